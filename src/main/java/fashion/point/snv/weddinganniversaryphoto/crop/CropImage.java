package fashion.point.snv.weddinganniversaryphoto.crop;

import android.app.Activity;

// SKELETON: to be filled in
public class CropImage extends Activity {
}
