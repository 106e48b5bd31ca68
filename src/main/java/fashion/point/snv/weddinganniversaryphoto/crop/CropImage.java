package fashion.point.snv.weddinganniversaryphoto.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import fashion.point.snv.weddinganniversaryphoto.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image at "image-path" in place. The rectangle is kept in image pixels and drawn through
 * the fit-centre scale; "aspectX"/"aspectY" above 0 fix its ratio. "scale" is ignored: no output
 * size is asked for, so the crop is written at image resolution.
 */
public class CropImage extends Activity {

    /** The crop rectangle, in image pixels. */
    public Rect cropRect;
    private Bitmap bitmap;
    private String path;
    private int aspectX, aspectY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("image-path");
        aspectX = getIntent().getIntExtra("aspectX", 0);
        aspectY = getIntent().getIntExtra("aspectY", 0);
        // A missing path or an undecodable file both leave bitmap null.
        bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            // Nothing to crop: the caller gets RESULT_CANCELED.
            finish();
            return;
        }
        setContentView(R.layout.activity_crop);
        cropRect = initialRect(bitmap.getWidth(), bitmap.getHeight());
        ((FrameLayout) findViewById(R.id.fl_crop)).addView(new CropView(this));
        findViewById(R.id.btn_crop_save).setOnClickListener(v -> save());
        findViewById(R.id.btn_crop_cancel).setOnClickListener(v -> finish());
    }

    private boolean hasAspect() {
        return aspectX > 0 && aspectY > 0;
    }

    // The central 80% of the image; with an aspect, the largest centred rect of that ratio in it.
    private Rect initialRect(int w, int h) {
        // The central 80%: a 1000×600 image gives 800×480.
        int cw = w * 8 / 10, ch = h * 8 / 10;
        // The ratios are compared by cross-multiplying in long, so large sizes times the aspect
        // values cannot overflow. At 1:1, 800·1 > 480·1, so the width shrinks to 480.
        if (hasAspect() && (long) cw * aspectY > (long) ch * aspectX) {
            cw = ch * aspectX / aspectY;
        } else if (hasAspect()) {
            ch = cw * aspectY / aspectX;
        }
        // Tiny images would round to 0 (1 × 8 / 10 = 0), so each side is kept at least 1 pixel.
        cw = Math.max(cw, 1);
        ch = Math.max(ch, 1);
        // The rect is centred: with w = 1000 and cw = 480, it spans 260..740.
        return new Rect((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
    }

    private void save() {
        // This is a copy, so clipping it to the image does not change the rectangle on screen.
        Rect r = new Rect(cropRect);
        // With no overlap or an empty result nothing is written, and the activity stays open.
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || r.isEmpty()) {
            return;
        }
        Bitmap out = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        // The crop overwrites the source file it was read from.
        try (FileOutputStream stream = new FileOutputStream(path)) {
            // RESULT_OK is set only when compression succeeded. Otherwise finish() leaves the
            // caller with RESULT_CANCELED.
            if (out.compress(Bitmap.CompressFormat.JPEG, 95, stream)) {
                setResult(RESULT_OK, new Intent().putExtra("image-path", path));
            }
        } catch (IOException e) {
            Log.e("CropImage", "cannot write " + path, e);
        }
        finish();
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /** Shows the image and the rectangle; a drag moves it, or resizes it near an edge. */
    static class CropView extends View {

        /**
         * These are bit flags: a corner is two of them OR-ed, such as LEFT | TOP. MOVE is never
         * combined.
         */
        private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;
        private final CropImage crop;
        private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint dimPaint = new Paint(), framePaint = new Paint();
        private final float slop;
        private final Rect start = new Rect();
        private int mode;
        private float downX, downY;

        CropView(CropImage crop) {
            super(crop);
            this.crop = crop;
            // The touch zone is 24dp; at density 3 that is 72 px.
            slop = 24 * getResources().getDisplayMetrics().density;
            dimPaint.setColor(0x99000000);
            framePaint.setColor(0xFFFFFFFF);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(slop / 12); // 2dp
        }

        // Fit-centre scale from image to view pixels.
        private float scale() {
            Bitmap b = crop.bitmap;
            // This is 0 while the view has no size, which onTouchEvent checks before dividing by
            // it.
            return Math.min(getWidth() / (float) b.getWidth(), getHeight() / (float) b.getHeight());
        }

        // Maps a rect in image pixels to view pixels.
        private RectF toView(Rect r) {
            float s = scale();
            // This is the letterbox offset that centres the scaled image in the view.
            float dx = (getWidth() - crop.bitmap.getWidth() * s) / 2;
            float dy = (getHeight() - crop.bitmap.getHeight() * s) / 2;
            return new RectF(dx + r.left * s, dy + r.top * s, dx + r.right * s, dy + r.bottom * s);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF image = toView(new Rect(0, 0, crop.bitmap.getWidth(), crop.bitmap.getHeight()));
            RectF r = toView(crop.cropRect);
            canvas.drawBitmap(crop.bitmap, null, image, imagePaint);
            // Dim the image outside the rectangle.
            canvas.save();
            // Only the part outside the crop frame gets the dim fill.
            canvas.clipRect(r, Region.Op.DIFFERENCE);
            canvas.drawRect(image, dimPaint);
            canvas.restore();
            canvas.drawRect(r, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            float s = scale(), x = e.getX(), y = e.getY();
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                RectF r = toView(crop.cropRect);
                // Edge zones shrink on a small rect, so that its middle still moves it.
                float sx = Math.min(slop, r.width() / 4), sy = Math.min(slop, r.height() / 4);
                mode = x < r.left + sx ? LEFT : x > r.right - sx ? RIGHT : 0;
                mode |= y < r.top + sy ? TOP : y > r.bottom - sy ? BOTTOM : 0;
                // The hit area is grown by slop on every side, so a touch just outside the frame
                // still grabs an edge.
                r.inset(-slop, -slop);
                // Touches outside the grown rect, or before layout, start nothing. Returning false
                // then stops this gesture's later events.
                mode = s <= 0 || !r.contains(x, y) ? 0 : mode == 0 ? MOVE : mode;
                start.set(crop.cropRect);
                downX = x;
                downY = y;
                return mode != 0;
            }
            if (e.getActionMasked() == MotionEvent.ACTION_MOVE && mode != 0) {
                // Measured from the touch-down point, so rounding does not add up.
                drag(Math.round((x - downX) / s), Math.round((y - downY) / s),
                        Math.round(2 * slop / s));
                invalidate();
            } else if (e.getActionMasked() != MotionEvent.ACTION_MOVE) {
                // Up or cancel ends the drag, so stray moves do nothing.
                mode = 0;
            }
            return true;
        }

        private void drag(int dx, int dy, int min) {
            int w = crop.bitmap.getWidth(), h = crop.bitmap.getHeight();
            int l = start.left, t = start.top, r = start.right, b = start.bottom;
            if (mode == MOVE) {
                // The offset is limited so the whole rect stays inside the image, between -left
                // and w - right.
                dx = clamp(dx, -l, w - r);
                dy = clamp(dy, -t, h - b);
                crop.cropRect.set(l + dx, t + dy, r + dx, b + dy);
                return;
            }
            // The minimum is kept between 1 and the image's smaller side.
            min = Math.max(1, Math.min(min, Math.min(w, h)));
            l = (mode & LEFT) != 0 ? clamp(l + dx, 0, r - min) : l;
            // The right edge is checked against the left edge as it stands now, so the width never
            // drops below min.
            r = (mode & RIGHT) != 0 ? clamp(r + dx, l + min, w) : r;
            t = (mode & TOP) != 0 ? clamp(t + dy, 0, b - min) : t;
            b = (mode & BOTTOM) != 0 ? clamp(b + dy, t + min, h) : b;
            if (crop.hasAspect()) {
                // Keep the ratio: size by the width if a side edge is held, else by the height,
                // within the room beyond the edges that stay put.
                float ax = crop.aspectX, ay = crop.aspectY;
                // The width comes from the side edge if one is dragged; otherwise it comes from
                // the height times ax / ay.
                float cw = (mode & (LEFT | RIGHT)) != 0 ? r - l : (b - t) * ax / ay;
                // The room is measured from the edge that stays put. Dragging LEFT anchors
                // start.right, so the width can reach start.right.
                float maxW = (mode & LEFT) != 0 ? start.right : w - start.left;
                float maxH = (mode & TOP) != 0 ? start.bottom : h - start.top;
                // At 4:3 with maxW 800 and maxH 300, the width is capped at 300 × 4 / 3 = 400.
                cw = Math.max(1, Math.min(cw, Math.min(maxW, maxH * ax / ay)));
                int nw = Math.round(cw), nh = Math.max(1, Math.round(cw * ay / ax));
                // The rect is rebuilt from the anchored edge, so the opposite edge does not move.
                l = (mode & LEFT) != 0 ? start.right - nw : start.left;
                t = (mode & TOP) != 0 ? start.bottom - nh : start.top;
                r = l + nw;
                b = t + nh;
            }
            crop.cropRect.set(l, t, r, b);
        }
    }
}
