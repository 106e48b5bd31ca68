/*
 * Computes the fit-centre placement on every draw from the current view size, so the image follows
 * size changes; a null bitmap draws nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws one bitmap scaled to fit the view, centred.
 */
public class ImageCanvasView extends View {

    private final Bitmap bitmap;

    public ImageCanvasView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // For example, a 400x200 bitmap in a 300x300 view gets scale min(0.75, 1.5) = 0.75. It is
        // drawn 300x150 at left 0, top 75.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2;
        canvas.drawBitmap(bitmap, null,
                new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale), null);
    }
}
