package unnamed;

import android.graphics.Bitmap;

// SKELETON: to be filled in
public class EffectProcessor {

    public Bitmap applyBlackFilter(Bitmap src) {
        return src;
    }

    public Bitmap boost(Bitmap src, int type, float percent) {
        return src;
    }

    public Bitmap applyLevel(Bitmap src, int value) {
        return src;
    }

    public Bitmap filterColor(Bitmap src, double red, double green, double blue) {
        return src;
    }

    public Bitmap reduceColorDepth(Bitmap src, int offset) {
        return src;
    }

    public Bitmap adjustContrast(Bitmap src, double value) {
        return src;
    }

    public Bitmap emboss(Bitmap src) {
        return src;
    }

    public Bitmap engrave(Bitmap src) {
        return src;
    }

    public Bitmap applyFlea(Bitmap src) {
        return src;
    }

    public Bitmap gaussianBlur(Bitmap src) {
        return src;
    }

    public Bitmap adjustGamma(Bitmap src, double red, double green, double blue) {
        return src;
    }

    public Bitmap grayscale(Bitmap src) {
        return src;
    }

    public Bitmap adjustHue(Bitmap src, int level) {
        return src;
    }

    public Bitmap invert(Bitmap src) {
        return src;
    }

    public Bitmap meanRemoval(Bitmap src) {
        return src;
    }

    public Bitmap adjustSaturation(Bitmap src, int level) {
        return src;
    }

    public Bitmap sepiaToning(Bitmap src, int depth, double red, double green, double blue) {
        return src;
    }

    public Bitmap smooth(Bitmap src, double value) {
        return src;
    }

    public Bitmap shade(Bitmap src, int shadingColor) {
        return src;
    }

    public Bitmap tint(Bitmap src, int degree) {
        return src;
    }

}
