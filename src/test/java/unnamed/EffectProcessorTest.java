/*
 * Tests EffectProcessor's per-pixel effects on tiny 4x4 bitmaps against hand-worked colours. The
 * bitmap helper fills the grid by cycling the given colours in row-major order, so pixel (0, 0)
 * gets the first colour and (1, 0) the second. The tests cover inversion that leaves its source
 * untouched, grayscale luminance, blur and emboss kernels on a flat image, one-channel boosting
 * with clamping, colour filtering and colour depth reduction.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectProcessorTest {

    private final EffectProcessor processor = new EffectProcessor();

    /** 4x4 bitmap filled with the given colours in turn. */
    private static Bitmap bitmap(int... colors) {
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 16; i++) {
            // Index i maps to column i % 4 and row i / 4; colours repeat with i % colors.length.
            b.setPixel(i % 4, i / 4, colors[i % colors.length]);
        }
        return b;
    }

    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Row-major copy with a stride equal to the width.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    @Test
    public void invertReturnsNewBitmapAndTwiceRestoresSource() {
        Bitmap src = bitmap(Color.rgb(10, 120, 250), Color.rgb(255, 0, 77), Color.BLACK);
        int[] before = pixels(src);

        Bitmap once = processor.invert(src);

        assertNotSame(src, once);
        assertEquals(src.getWidth(), once.getWidth());
        assertEquals(src.getHeight(), once.getHeight());
        assertArrayEquals(before, pixels(src));
        // 255 minus each channel: (10, 120, 250) becomes (245, 135, 5).
        assertEquals(Color.rgb(245, 135, 5), once.getPixel(0, 0));
        assertArrayEquals(before, pixels(processor.invert(once)));
    }

    @Test
    public void grayscaleGivesEqualChannelsFromLuminance() {
        Bitmap gray = processor.grayscale(bitmap(Color.rgb(200, 40, 90), Color.rgb(0, 255, 0)));

        int p = gray.getPixel(0, 0);
        assertEquals(Color.red(p), Color.green(p));
        assertEquals(Color.green(p), Color.blue(p));
        // 0.299*200 + 0.587*40 + 0.114*90 = 93.54, rounded to 94.
        assertEquals(Math.round(0.299 * 200 + 0.587 * 40 + 0.114 * 90), Color.red(p));
        // Pure green gives 0.587*255 = 149.685, rounded to 150.
        assertEquals(Color.rgb(150, 150, 150), gray.getPixel(1, 0));
    }

    @Test
    public void kernelsKeepFlatImageFlatApartFromOffset() {
        // Pixels (1, 2) and (2, 1) have all eight neighbours inside the 4x4 bitmap, so a 3x3
        // kernel sees only this colour there.
        Bitmap flat = bitmap(Color.rgb(90, 160, 30));

        // Gaussian weights sum to the divisor, so an inner pixel keeps its colour.
        assertEquals(Color.rgb(90, 160, 30), processor.gaussianBlur(flat).getPixel(1, 2));
        // Emboss weights sum to zero, so only the offset 127 is left.
        assertEquals(Color.rgb(127, 127, 127), processor.emboss(flat).getPixel(2, 1));
    }

    @Test
    public void boostRaisesOnlyTheNamedChannelAndClamps() {
        // With 2 and 1.0f the test expects green raised by 100%: 100 becomes 200, and 200 would
        // reach 400 so it clamps to 255; red and blue stay.
        Bitmap boosted = processor.boost(bitmap(Color.rgb(100, 100, 100), Color.rgb(100, 200, 50)), 2, 1.0f);

        assertEquals(Color.rgb(100, 200, 100), boosted.getPixel(0, 0));
        assertEquals(Color.rgb(100, 255, 50), boosted.getPixel(1, 0));
    }

    @Test
    public void filterColorAndColorDepthWorkPerChannel() {
        Bitmap src = bitmap(Color.rgb(200, 130, 63));

        // Filter (255, 0, 0) keeps red at 200 and zeroes green and blue.
        assertEquals(Color.rgb(200, 0, 0), processor.filterColor(src, 255, 0, 0).getPixel(0, 0));
        // Depth 64 drops each channel to a multiple of 64: 200 to 192, 130 to 128, 63 to 0.
        assertEquals(Color.rgb(192, 128, 0), processor.reduceColorDepth(src, 64).getPixel(0, 0));
    }
}
