/*
 * Drives the photo editor screen under Robolectric with native graphics and checks what it draws
 * by rendering views into bitmaps and sampling pixels. A test puts a solid 20x20 bitmap into the
 * static ImageHolder.sourceBitmap, builds the activity, then alternates taps with layout passes so
 * view sizes are real before each draw. Colours are compared per channel within a tolerance,
 * because scaling and blending can shift values by a step. The last test follows the flow into
 * SaveShareActivity through ImageHolder.finalBitmap and the started intent.
 */
package fashion.point.snv.weddinganniversaryphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import unnamed.ImageHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {

    /**
     * Source colour; inverted it becomes (255-200, 255-100, 255-50) = (55, 155, 205), the value
     * the effect tests expect.
     */
    static final int PHOTO = Color.rgb(200, 100, 50);

    @Before
    public void runTasksInline() {
        // AsyncTask work now runs on the calling thread, so one click plus one main-looper idle is
        // enough for an effect result to reach the screen.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static EditImageActivity startEditor(Bitmap source) {
        // The photo reaches the editor only through this static field, so it is set before the
        // activity is built; null gives an editor with no photo.
        ImageHolder.sourceBitmap = source;
        EditImageActivity activity = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        // Lays out once so the first shownCentre call sees non-zero view sizes.
        layOut(activity);
        return activity;
    }

    static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // Every pixel has the same colour, so any sampled point of the photo should read back this
        // colour however it is scaled.
        bitmap.eraseColor(color);
        return bitmap;
    }

    static void layOut(EditImageActivity activity) {
        View root = activity.getWindow().getDecorView();
        // Fixed 480x800 exact specs give the window real sizes; without a layout pass view widths
        // stay zero and Bitmap.createBitmap in shownCentre would throw.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Taps a view the way a user does, then lets the effect task and the main looper finish. */
    static void tap(EditImageActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        layOut(activity);
    }

    /** The colour at the centre of the photo as the editor draws it. */
    static int shownCentre(EditImageActivity activity) {
        View photo = activity.findViewById(R.id.rel);
        // Draws the view itself rather than reading the source bitmap, so effects and overlays
        // count exactly as composed on screen.
        Bitmap drawn = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        photo.draw(new Canvas(drawn));
        return drawn.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
    }

    static void assertColor(int expected, int actual, int tolerance) {
        // Alpha is ignored and the tolerance applies to each channel alone, so 1 accepts 54..56,
        // 154..156 and 204..206 around the inverted colour.
        assertTrue(Integer.toHexString(actual) + " ~ " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
                        && Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance);
    }

    @Test
    public void effectButtonShowsTheEffectAndNoEffectRestoresThePhoto() {
        EditImageActivity activity = startEditor(solid(PHOTO));
        assertColor(PHOTO, shownCentre(activity), 1);

        tap(activity, R.id.iv_effect);
        // Opening effects hides the frame panel, so only one panel shows at a time.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_effects).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rel_frame).getVisibility());
        tap(activity, R.id.effect_invert);
        assertColor(Color.rgb(55, 155, 205), shownCentre(activity), 1);

        // Choosing no effect must show the source colour again.
        tap(activity, R.id.no_effect);
        assertColor(PHOTO, shownCentre(activity), 1);
    }

    @Test
    public void effectWithoutPhotoAsksForOne() {
        EditImageActivity activity = startEditor(null);
        // With a null photo the effect tap ends in a toast rather than a drawn result.
        tap(activity, R.id.effect_grayscale);
        assertEquals("Please take image first..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overlayBlendsAtFiftyOnTheEffectResult() {
        EditImageActivity activity = startEditor(solid(PHOTO));
        // Invert is tapped without opening the effects panel; the overlay must then blend over the
        // inverted image, not the source.
        tap(activity, R.id.effect_invert);
        tap(activity, R.id.iv_bokeh);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_bokeh).getVisibility());
        tap(activity, R.id.imgOverlay1);

        int overlay = BitmapFactory.decodeResource(activity.getResources(), R.drawable.overlay1).getPixel(0, 0);
        int inverted = Color.rgb(55, 155, 205);
        // Overlay at alpha 50 of 255 over the inverted photo: each channel is (base*205 +
        // overlay*50)/255, so with an overlay red of 0 red is 55*205/255 = 44 after integer
        // division.
        int expected = Color.rgb((Color.red(inverted) * 205 + Color.red(overlay) * 50) / 255,
                (Color.green(inverted) * 205 + Color.green(overlay) * 50) / 255,
                (Color.blue(inverted) * 205 + Color.blue(overlay) * 50) / 255);
        // Tolerance 2 allows for rounding in the blend.
        assertColor(expected, shownCentre(activity), 2);
    }

    @Test
    public void nextCapturesFrameOverPhotoForTheSaveScreen() {
        EditImageActivity activity = startEditor(solid(PHOTO));
        // After this tap the capture's corner is expected to carry frame2's top-left colour.
        tap(activity, R.id.f2);
        tap(activity, R.id.iv_next);

        // Next leaves its capture in the static ImageHolder.finalBitmap, which the save screen is
        // then expected to show.
        Bitmap capture = ImageHolder.finalBitmap;
        View saving = activity.findViewById(R.id.rel_saving);
        assertEquals(saving.getWidth(), capture.getWidth());
        int frame = BitmapFactory.decodeResource(activity.getResources(), R.drawable.frame2).getPixel(0, 0);
        // Tolerance 8 covers scaling of frame and photo into the capture; pixel (1, 1) stays just
        // off the very edge.
        assertColor(frame, capture.getPixel(1, 1), 8);
        assertColor(PHOTO, capture.getPixel(capture.getWidth() / 2, capture.getHeight() / 2), 8);
        // Guards against a pass where frame and photo happen to share a colour.
        assertNotEquals(capture.getPixel(1, 1), capture.getPixel(capture.getWidth() / 2, capture.getHeight() / 2));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveShareActivity.class.getName(), next.getComponent().getClassName());
        // The editor finishes after handing over, so back does not return to it.
        assertTrue(activity.isFinishing());
        // Builds the save screen from the exact intent the editor started.
        SaveShareActivity save = Robolectric.buildActivity(SaveShareActivity.class, next).setup().get();
        ImageView shown = save.findViewById(R.id.iv_save_image);
        assertEquals(capture, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }
}
