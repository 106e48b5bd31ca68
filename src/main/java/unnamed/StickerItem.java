package unnamed;

import android.graphics.Canvas;

// SKELETON: to be filled in
public abstract class StickerItem {

    public abstract void draw(Canvas canvas);
}
