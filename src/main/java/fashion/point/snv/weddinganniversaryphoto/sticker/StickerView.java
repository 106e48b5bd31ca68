package fashion.point.snv.weddinganniversaryphoto.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import unnamed.StickerItem;

/**
 * Holds the stickers over the photo. While unlocked, a touched sticker is selected, framed by a
 * thin border and can be dragged. Locked, it ignores touches and draws no border, so a capture of
 * the photo shows only the stickers.
 */
public class StickerView extends View {

    /**
     * Callbacks: added, clicked, deleted, drag finished, zoom finished, flipped, double tapped.
     * This view has no delete, zoom or flip gestures, so onStickerDeleted,
     * onStickerZoomFinished and onStickerFlipped are never called.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(StickerItem sticker);

        void onStickerClicked(StickerItem sticker);

        void onStickerDeleted(StickerItem sticker);

        void onStickerDragFinished(StickerItem sticker);

        void onStickerZoomFinished(StickerItem sticker);

        void onStickerFlipped(StickerItem sticker);

        void onStickerDoubleTapped(StickerItem sticker);
    }

    private final List<StickerItem> stickers = new ArrayList<>();
    /** Stickers added for the centre before this view had a size. */
    private final List<StickerItem> toCentre = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStickerOperationListener listener;
    private StickerItem selected, lastTapped;
    private long lastTapTime;
    private boolean locked, moved;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.GRAY);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Adds and selects a sticker. Position 1 puts it in the centre of the view.
     */
    public void addSticker(StickerItem sticker, int position) {
        stickers.add(sticker);
        // The new sticker is selected, so it shows the border.
        selected = sticker;
        // For any other position the matrix is untouched, which leaves the sticker at the view's
        // top-left.
        if (position == 1) {
            // Before layout the size is 0, and centring would put the sticker off-screen, so it
            // waits for onSizeChanged.
            if (getWidth() > 0 && getHeight() > 0) {
                centre(sticker);
            } else {
                toCentre.add(sticker);
            }
        }
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    private void centre(StickerItem sticker) {
        sticker.move((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pending stickers are centred on the first real size only; later resizes do not move
        // them.
        if (w > 0 && h > 0) {
            for (StickerItem sticker : toCentre) {
                centre(sticker);
            }
            toCentre.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerItem sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!locked && selected != null) {
            canvas.drawRect(selected.getBounds(), borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false lets touches reach the views beneath while locked.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                StickerItem hit = null;
                // The list is scanned from the end, because later stickers are drawn on top, so
                // the topmost one wins.
                for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                    if (stickers.get(i).contains(x, y)) {
                        hit = stickers.get(i);
                    }
                }
                // Touching empty space deselects, and returning false drops the rest of the
                // gesture.
                selected = hit;
                moved = false;
                invalidate();
                if (hit == null) {
                    return false;
                }
                lastX = x;
                lastY = y;
                if (listener != null) {
                    // Clicked fires on every touch-down, including the second tap of a double tap.
                    listener.onStickerClicked(hit);
                }
                // A second tap on the same sticker in time is a double tap; a third starts anew.
                boolean doubleTap = hit == lastTapped
                        && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
                lastTapped = doubleTap ? null : hit;
                lastTapTime = event.getEventTime();
                if (doubleTap && listener != null) {
                    listener.onStickerDoubleTapped(hit);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    // Moves are relative to the previous event.
                    selected.move(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    moved = true;
                    invalidate();
                }
                return selected != null;
            case MotionEvent.ACTION_UP:
                // Drag finished is reported only if the sticker actually moved.
                if (selected != null && moved && listener != null) {
                    listener.onStickerDragFinished(selected);
                }
                moved = false;
                return selected != null;
            default:
                return selected != null;
        }
    }
}
