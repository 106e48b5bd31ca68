/*
 * Pinching scales the whole view through its scale and pivot properties, not the image matrix. The
 * detector's listener keeps a running zoom across gestures and moves the pivot to each step's
 * focus.
 */
package fashion.point.snv.weddinganniversaryphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image is zoomed by pinching, from its fitted size up to four times that,
 * around the pinch's focus.
 */
public class ZoomableImageView extends ImageView {

    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each step's factor multiplies the running zoom, and the result is clamped to
                // 1..4; for example, 3.5 times 1.5 gives 5.25, which becomes 4.
                zoom = Math.max(1f, Math.min(4f, zoom * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(zoom);
                setScaleY(zoom);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true even when no scale was detected keeps this view receiving the rest of the
        // gesture.
        return true;
    }
}
