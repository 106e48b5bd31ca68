// Stand-in for the colour-chooser dialog library that the editor uses: opens a ColorDialog, whose
// swatch taps reach the activity as ColorChooser.Listener.onColorChosen.
package unnamed;

import android.app.Activity;

public class ColorChooser {

    public interface Listener {
        void onColorChosen(ColorDialog dialog, int color);
    }

    public static void open(Activity activity, int tag) {
        new ColorDialog(activity, tag, null).show();
    }

    public static void openWithColor(Activity activity, int tag, int color) {
        new ColorDialog(activity, tag, color).show();
    }
}
