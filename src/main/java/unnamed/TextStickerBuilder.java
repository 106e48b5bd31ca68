/*
 * The setters store values and return the builder for chaining, starting from empty text, black
 * and 28 sp. Each call to build() makes a new paint and measures the sticker once, so later setter
 * calls leave stickers already built unchanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Builds a sticker that draws one line of text. The size is in sp, converted with the display's
 * metrics, and a null typeface means the default one.
 */
public class TextStickerBuilder {

    private final DisplayMetrics metrics;
    private String text = "";
    private int color = Color.BLACK;
    private float size = 28f;
    private Typeface typeface;

    public TextStickerBuilder(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public TextStickerBuilder setText(String text) {
        // Null becomes the empty string, so measuring and drawing always get a string.
        this.text = text == null ? "" : text;
        return this;
    }

    public TextStickerBuilder setTextColor(int color) {
        this.color = color;
        return this;
    }

    public TextStickerBuilder setTextSize(float size) {
        this.size = size;
        return this;
    }

    public TextStickerBuilder setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /**
     * The sticker is sized to the text's advance and the font's ascent to descent.
     */
    public StickerItem build() {
        final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The size in sp is turned into pixels with the display metrics taken in the constructor.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, metrics));
        paint.setTypeface(typeface == null ? Typeface.DEFAULT : typeface);
        final String label = text;
        final Paint.FontMetricsInt font = paint.getFontMetricsInt();
        // Rounding the advance up makes the box cover the whole text, and the floor of 1 keeps an
        // empty label from giving a zero-width box.
        final int width = Math.max(1, (int) Math.ceil(paint.measureText(label)));
        // Ascent is negative, so descent minus ascent is the full line height; an ascent of -30
        // and a descent of 8 give 38.
        final int height = Math.max(1, font.descent - font.ascent);
        return new StickerItem() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            protected void drawContent(Canvas canvas) {
                // Putting the baseline at -ascent places the top of the ascent on the box's y = 0,
                // so the text fills the height measured above.
                canvas.drawText(label, 0, -font.ascent, paint);
            }
        };
    }
}
