package fashion.point.snv.weddinganniversaryphoto.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.StickerItem;

// SKELETON: to be filled in
public class StickerView extends View {

    public interface a {
        void a(StickerItem sticker);

        void b(StickerItem sticker);

        void c(StickerItem sticker);

        void d(StickerItem sticker);

        void e(StickerItem sticker);

        void f(StickerItem sticker);

        void g(StickerItem sticker);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(a listener) {
    }

    public void b(StickerItem sticker, int position) {
    }

    public void a(boolean locked) {
    }

    public boolean f() {
        return false;
    }
}
