package fashion.point.snv.weddinganniversaryphoto;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageChooserActivityTest {

    @Test
    public void launcherShowsChoices() {
        ImageChooserActivity activity = Robolectric.buildActivity(ImageChooserActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_gallery).getVisibility());
    }
}
