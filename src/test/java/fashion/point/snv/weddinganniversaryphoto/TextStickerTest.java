/*
 * Exercises the editor's text panel: typing a word, choosing a font and colours, placing the
 * result as a sticker that can be dragged until locked, and keeping it in the final capture. setUp
 * starts the editor on a plain white 200x200 photo with black text through
 * EditImageActivityTest.startEditor, so text shows up as exact black pixels. The static
 * TextSettings and EditImageActivity.currentTypeface fields carry choices between panel and
 * preview, so the tests set or read them directly. Back closes an open panel first and only then
 * the screen.
 */
package fashion.point.snv.weddinganniversaryphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ImageHolder;
import unnamed.TextSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerTest {

    private EditImageActivity activity;
    private View panel, stickers;
    private TextView preview;

    @Before
    public void setUp() {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // Static and shared with other tests, so it is set each time; black on white lets text be
        // counted with exact colour matches.
        TextSettings.textColor = Color.BLACK;
        activity = EditImageActivityTest.startEditor(photo);
        panel = activity.findViewById(R.id.rel_ad_text);
        stickers = activity.findViewById(R.id.sticker_view);
        preview = activity.findViewById(R.id.tv_display_text_second);
    }

    @Test
    public void textPanelAddsStickerToCapture() {
        typeLove();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Love", preview.getText().toString());
        GridView fonts = activity.findViewById(R.id.grid_names_styles_second);
        // Picks the fourth font; the preview must then use the very Typeface object held in
        // currentTypeface.
        fonts.performItemClick(fonts.getAdapter().getView(3, null, fonts), 3, 3);
        assertNotNull(preview.getTypeface());
        assertSame(EditImageActivity.currentTypeface, preview.getTypeface());
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // Captured before next so it can be compared with the final capture below.
        Bitmap unlocked = activity.captureFrame();
        activity.findViewById(R.id.iv_next).performClick();
        Bitmap shot = ImageHolder.finalBitmap;
        int cx = shot.getWidth() / 2, cy = shot.getHeight() / 2, text = 0, border = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                // Only black pixels inside a 160x80 box around the centre count as text.
                if (Math.abs(x - cx) < 80 && Math.abs(y - cy) < 40 && shot.getPixel(x, y) == Color.BLACK) {
                    text++;
                }
                // Any pixel that differs from the earlier capture counts; at least one must, as
                // the selection border is left out of the final capture.
                if (shot.getPixel(x, y) != unlocked.getPixel(x, y)) {
                    border++;
                }
            }
        }
        assertTrue("text pixels: " + text, text > 20);
        assertTrue("the selection border is left out of the final capture", border > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void colourChooserTakesTwoSteps() {
        activity.findViewById(R.id.iv_text).performClick();
        activity.findViewById(R.id.iv_text_color_second).performClick();
        // The first dialog sets the text colour; tapping a swatch closes it and opens a second
        // dialog.
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        tapSwatch(first, Color.RED);
        assertFalse(first.isShowing());
        assertEquals(Color.RED, preview.getCurrentTextColor());
        assertEquals(Color.RED, TextSettings.textColor);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        tapSwatch(second, Color.BLUE);
        // The second choice lands in TextSettings.pickedColor, not textColor.
        assertEquals(Color.BLUE, TextSettings.pickedColor);
        assertFalse(second.isShowing());
        // Back with the panel open only closes the panel.
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void dragMovesStickerUntilLocked() {
        typeLove();
        activity.findViewById(R.id.btn_done).performClick();
        int start = leftOfText();
        // Starts at the centre of the sticker view, where the new sticker is expected to sit.
        float x = stickers.getWidth() / 2f, y = stickers.getHeight() / 2f;
        drag(x, y, 60);
        // A 60-pixel drag moves the text's left edge by exactly 60.
        assertEquals(start + 60, leftOfText());
        // After testLock, the same drag started at the sticker's new place must leave it where it
        // is.
        activity.testLock(null);
        drag(x + 60, y, 60);
        assertEquals(start + 60, leftOfText());
    }

    @Test
    public void backClosesOpenPanelThenScreen() {
        activity.findViewById(R.id.iv_text).performClick();
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_text).performClick();
        activity.findViewById(R.id.btn_done).performClick();
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private void typeLove() {
        activity.findViewById(R.id.iv_text).performClick();
        ((EditText) activity.findViewById(R.id.et_add_text_second)).setText("Love");
    }

    private static void tapSwatch(Dialog dialog, int color) {
        // Swatches are found by a tag equal to their colour, compared as an Integer with equals.
        dialog.getWindow().getDecorView().findViewWithTag(color).performClick();
    }

    private void drag(float x, float y, float dx) {
        // All three events share one down time from the uptime clock, with event times 20 ms
        // apart.
        long t = SystemClock.uptimeMillis();
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** The left-most fully black pixel the sticker view draws. */
    private int leftOfText() {
        Bitmap drawn = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(drawn));
        // Scans column by column, so the first black pixel found lies in the left-most column
        // holding any; -1 when nothing black is drawn.
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                if (drawn.getPixel(x, y) == Color.BLACK) {
                    return x;
                }
            }
        }
        return -1;
    }
}
