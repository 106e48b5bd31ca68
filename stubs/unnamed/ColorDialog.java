// Stand-in for the colour-chooser dialog library's dialog: a grid of plain colour swatches, each
// tagged with its colour. A tap dismisses the dialog and then tells the activity.
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

public class ColorDialog extends Dialog {

    static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE,
            Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY, 0xFFFF9800, 0xFF9C27B0, 0xFF795548};

    private final int tag;

    /** chosen, when not null, gets a border, and comes first if it is not one of COLORS. */
    ColorDialog(final Activity activity, int tag, Integer chosen) {
        super(activity);
        this.tag = tag;
        int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(4);
        boolean known = chosen == null;
        for (int c : COLORS) {
            known |= chosen != null && c == chosen;
        }
        for (int i = known ? 0 : -1; i < COLORS.length; i++) {
            final int color = i < 0 ? chosen : COLORS[i];
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(color);
            swatch.setStroke(chosen != null && color == chosen ? size / 8 : 1, Color.DKGRAY);
            View cell = new View(activity);
            cell.setBackground(swatch);
            cell.setTag(color);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    ((ColorChooser.Listener) activity).onColorChosen(ColorDialog.this, color);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            grid.addView(cell, params);
        }
        setContentView(grid);
    }

    public String getDialogTag() {
        return String.valueOf(tag);
    }
}
