package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One sticker on the StickerView. Its content is drawn in its own box, (0, 0) to (width, height),
 * and the matrix places that box on the view.
 */
public abstract class StickerItem {

    /**
     * The matrix starts as identity, so a new sticker sits at the view's top-left.
     */
    private final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the content in the sticker's own coordinates.
     */
    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /**
     * The sticker's box in view coordinates.
     */
    public RectF getBounds() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        // The result is the box's axis-aligned bounds after the matrix.
        matrix.mapRect(bounds);
        return bounds;
    }

    /**
     * Whether the view point (x, y) falls inside the sticker's box.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one with zero scale, is never hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The edges count as inside.
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    public void move(float dx, float dy) {
        // The shift is in view pixels, applied after the existing transform.
        matrix.postTranslate(dx, dy);
    }
}
