/*
 * Builds whatever activity the manifest names as launcher, from the real launch intent, and saves
 * a PNG of its drawn window. The output path comes from the start.png system property, defaulting
 * to target/start.png. It runs as a Robolectric test with native graphics so the normal test
 * runner can start it.
 */
package fashion.point.snv.weddinganniversaryphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does and draws the first screen to a PNG:
 * mvn -q test -Dtest=StartApp [-Dstart.png=path]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        // try-with-resources closes the file even when compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getSimpleName() + "; its window is drawn to " + png.getAbsolutePath());
    }
}
