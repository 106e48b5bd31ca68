package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;

// SKELETON: to be filled in
public class TextStickerBuilder {

    public TextStickerBuilder(Context context) {
    }

    public TextStickerBuilder setText(String text) {
        return this;
    }

    public TextStickerBuilder setTextColor(int color) {
        return this;
    }

    public TextStickerBuilder setTextSize(float size) {
        return this;
    }

    public TextStickerBuilder setTypeface(Typeface typeface) {
        return this;
    }

    public StickerItem build() {
        return new StickerItem() {
            @Override
            public void draw(Canvas canvas) {
            }
        };
    }
}
