package unnamed;

import android.graphics.Bitmap;

/**
 * Static hand-off of bitmaps between screens: the chooser sets sourceBitmap, the editor keeps its
 * latest effect in editedBitmap and sets finalBitmap for the save screen.
 */
public class ImageHolder {
    /**
     * These are static and null until a screen sets them; each is held until replaced.
     */
    public static Bitmap sourceBitmap;
    public static Bitmap editedBitmap;
    public static Bitmap finalBitmap;
}
