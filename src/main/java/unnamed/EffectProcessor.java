package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * Photo effects used by EditImageActivity. Every method leaves src untouched and returns a new
 * ARGB_8888 bitmap of the same size, computed per pixel on an int array (getPixels/setPixels).
 * Alpha is always kept. Channel results are clamped to 0..255.
 */
public class EffectProcessor {

    /** Maps one ARGB pixel to another. */
    private interface PixelOp {
        int apply(int p);
    }

    /** Maps one channel value 0..255 to a (not yet clamped) new value. */
    private interface ChannelOp {
        double apply(int c);
    }

    /** Black or white by luminance (threshold mid grey). */
    public Bitmap applyBlackFilter(Bitmap src) {
        // Luminance below 128 becomes black and the rest white; alpha is kept.
        return map(src, p -> (p & 0xFF000000) | (luma(p) < 128 ? 0 : 0xFFFFFF));
    }

    /** Multiplies one channel (1 red, 2 green, 3 blue) by 1 + percent. */
    public Bitmap boost(Bitmap src, int type, float percent) {
        // With percent 0.5, red 200 becomes 300 and is clamped to 255.
        int[] same = lut(c -> c), up = lut(c -> c * (1 + percent));
        return tables(src, type == 1 ? up : same, type == 2 ? up : same, type == 3 ? up : same);
    }

    /** Brightness: adds value to each channel. */
    public Bitmap applyLevel(Bitmap src, int value) {
        // The value may be negative: +40 turns 230 into 255, and -40 turns 30 into 0.
        int[] t = lut(c -> c + value);
        return tables(src, t, t, t);
    }

    /** Scales each channel by given / 255, so 255, 0, 0 keeps only red. */
    public Bitmap filterColor(Bitmap src, double red, double green, double blue) {
        // With red = 128, a red of 200 becomes 100.
        return tables(src, lut(c -> c * red / 255), lut(c -> c * green / 255), lut(c -> c * blue / 255));
    }

    /** Snaps each channel down to a multiple of offset. */
    public Bitmap reduceColorDepth(Bitmap src, int offset) {
        // An offset of 0 or less becomes step 1, which changes nothing and avoids dividing by
        // zero. With 64, 200 becomes 192.
        int step = Math.max(1, offset);
        int[] t = lut(c -> c / step * step);
        return tables(src, t, t, t);
    }

    /** Contrast with factor ((100 + value) / 100)^2 around mid grey. */
    public Bitmap adjustContrast(Bitmap src, double value) {
        // A value of 0 gives factor 1, 100 gives 4, and -100 gives 0, which turns every channel to
        // 128.
        double factor = Math.pow((100 + value) / 100, 2);
        int[] t = lut(c -> ((c / 255.0 - 0.5) * factor + 0.5) * 255);
        return tables(src, t, t, t);
    }

    public Bitmap emboss(Bitmap src) {
        // The weights sum to 0, so flat areas land on the 127 offset.
        return convolve(src, new double[]{-1, 0, -1, 0, 4, 0, -1, 0, -1}, 1, 127);
    }

    public Bitmap engrave(Bitmap src) {
        // The weights sum to 0, so flat areas become 95.
        return convolve(src, new double[]{-2, 0, 0, 0, 2, 0, 0, 0, 0}, 1, 95);
    }

    /** Noise: about a third of the pixels get a random colour OR-ed in. */
    public Bitmap applyFlea(Bitmap src) {
        Random random = new Random();
        // Each call gets a new Random, so the noise differs every time. OR only sets bits, so the
        // noise never darkens a channel. Values below 0x1000000 leave alpha as it was.
        return map(src, p -> random.nextInt(3) == 0 ? p | random.nextInt(0x1000000) : p);
    }

    public Bitmap gaussianBlur(Bitmap src) {
        // The weights sum to 16, so dividing by 16 keeps flat areas unchanged.
        return convolve(src, new double[]{1, 2, 1, 2, 4, 2, 1, 2, 1}, 16, 0);
    }

    /** c' = 255 * (c / 255)^(1 / gamma), one lookup table per channel. */
    public Bitmap adjustGamma(Bitmap src, double red, double green, double blue) {
        return tables(src, gamma(red), gamma(green), gamma(blue));
    }

    /** Luminance 0.299R + 0.587G + 0.114B in all three channels. */
    public Bitmap grayscale(Bitmap src) {
        return map(src, p -> {
            int y = luma(p);
            return (p & 0xFF000000) | y << 16 | y << 8 | y;
        });
    }

    /** Rotates the hue by level degrees. */
    public Bitmap adjustHue(Bitmap src, int level) {
        float[] hsv = new float[3];
        return map(src, p -> {
            Color.colorToHSV(p, hsv);
            // The modulo is applied twice so negative hues wrap into 0..360; -30 becomes 330.
            hsv[0] = ((hsv[0] + level) % 360 + 360) % 360;
            // The unsigned shift gives alpha as 0..255.
            return Color.HSVToColor(p >>> 24, hsv);
        });
    }

    public Bitmap invert(Bitmap src) {
        int[] t = lut(c -> 255 - c);
        return tables(src, t, t, t);
    }

    /** Sharpen. */
    public Bitmap meanRemoval(Bitmap src) {
        return convolve(src, new double[]{-1, -1, -1, -1, 9, -1, -1, -1, -1}, 1, 0);
    }

    /** Multiplies the HSV saturation by level, at most 1. */
    public Bitmap adjustSaturation(Bitmap src, int level) {
        float[] hsv = new float[3];
        return map(src, p -> {
            Color.colorToHSV(p, hsv);
            // Level is an int, so 0 gives grey and 1 changes nothing.
            hsv[1] = Math.min(1f, hsv[1] * level);
            return Color.HSVToColor(p >>> 24, hsv);
        });
    }

    /** Grayscale, then each channel = gray + depth * its weight. */
    public Bitmap sepiaToning(Bitmap src, int depth, double red, double green, double blue) {
        return map(src, p -> {
            int y = luma(p);
            return argb(p, y + depth * red, y + depth * green, y + depth * blue);
        });
    }

    /** Box blur with the centre weighted by value. */
    public Bitmap smooth(Bitmap src, double value) {
        // The weights sum to value + 8, so dividing by that keeps flat areas unchanged.
        return convolve(src, new double[]{1, 1, 1, 1, value, 1, 1, 1, 1}, value + 8, 0);
    }

    /** Each pixel AND-ed with shadingColor. */
    public Bitmap shade(Bitmap src, int shadingColor) {
        // Alpha is forced into the mask, so the AND never clears it.
        return map(src, p -> p & (shadingColor | 0xFF000000));
    }

    /** Rotates the chroma (I, Q of YIQ) by degree, keeping the luminance Y. */
    public Bitmap tint(Bitmap src, int degree) {
        double sin = Math.sin(Math.PI * degree / 180), cos = Math.cos(Math.PI * degree / 180);
        return map(src, p -> {
            int r = p >> 16 & 0xFF, g = p >> 8 & 0xFF, b = p & 0xFF;
            double y = 0.299 * r + 0.587 * g + 0.114 * b;
            double i = 0.596 * r - 0.274 * g - 0.322 * b;
            double q = 0.211 * r - 0.523 * g + 0.312 * b;
            // This is a plane rotation of (I, Q); 0 degrees leaves the colour as it was.
            double i2 = i * cos - q * sin, q2 = i * sin + q * cos;
            // The rotated colour is turned back from YIQ into R, G and B.
            return argb(p, y + 0.956 * i2 + 0.621 * q2, y - 0.272 * i2 - 0.647 * q2,
                    y - 1.106 * i2 + 1.703 * q2);
        });
    }

    /**
     * 3x3 convolution: kernel is row by row, each sum is divided by factor and shifted by offset.
     * Edge pixels are copied unchanged.
     */
    private static Bitmap convolve(Bitmap src, double[] kernel, double factor, double offset) {
        int w = src.getWidth(), h = src.getHeight();
        // The sums read from in while results go to out, so new values never feed their
        // neighbours. The clone keeps the edges as they were.
        int[] in = pixels(src), out = in.clone();
        // Images less than 3 pixels wide or high come back unchanged.
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                double r = 0, g = 0, b = 0;
                for (int k = 0; k < 9; k++) {
                    // k / 3 and k % 3 give the row and column, offset by -1 around the centre.
                    int p = in[(y + k / 3 - 1) * w + x + k % 3 - 1];
                    r += kernel[k] * (p >> 16 & 0xFF);
                    g += kernel[k] * (p >> 8 & 0xFF);
                    b += kernel[k] * (p & 0xFF);
                }
                out[y * w + x] = argb(in[y * w + x], r / factor + offset, g / factor + offset,
                        b / factor + offset);
            }
        }
        return create(out, w, h);
    }

    private static int[] gamma(double gamma) {
        // Gamma 2 takes 64 to 255 × √(64/255) ≈ 128.
        return lut(c -> 255 * Math.pow(c / 255.0, 1 / gamma));
    }

    /** 256-entry table of op, rounded and clamped. */
    private static int[] lut(ChannelOp op) {
        int[] t = new int[256];
        for (int c = 0; c < 256; c++) {
            // Each op runs 256 times here instead of once per pixel.
            t[c] = clamp(op.apply(c));
        }
        return t;
    }

    private static Bitmap tables(Bitmap src, int[] r, int[] g, int[] b) {
        return map(src, p -> (p & 0xFF000000) | r[p >> 16 & 0xFF] << 16 | g[p >> 8 & 0xFF] << 8 | b[p & 0xFF]);
    }

    private static Bitmap map(Bitmap src, PixelOp op) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            px[i] = op.apply(px[i]);
        }
        return create(px, src.getWidth(), src.getHeight());
    }

    private static int[] pixels(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        return px;
    }

    private static Bitmap create(int[] px, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int luma(int p) {
        return clamp(0.299 * (p >> 16 & 0xFF) + 0.587 * (p >> 8 & 0xFF) + 0.114 * (p & 0xFF));
    }

    /** Alpha of p with the given channels, rounded and clamped. */
    private static int argb(int p, double r, double g, double b) {
        return (p & 0xFF000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(double v) {
        // The value is rounded first, then limited to 0..255.
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }
}
