package unnamed;

import android.app.Activity;

// SKELETON: to be filled in
public class ColorChooser {

    public interface Listener {
        void onColorChosen(ColorDialog dialog, int color);
    }

    public static void open(Activity activity, int tag) {
    }

    public static void openWithColor(Activity activity, int tag, int color) {
    }
}
