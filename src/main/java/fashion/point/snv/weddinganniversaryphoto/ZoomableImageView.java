package fashion.point.snv.weddinganniversaryphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// SKELETON: to be filled in
public class ZoomableImageView extends ImageView {

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
