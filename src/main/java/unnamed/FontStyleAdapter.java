/*
 * Supplies the cells of a font grid. Each call reuses a recycled TextView when given one and
 * restyles it fully, so a reused cell never keeps another position's font. Typefaces are cached in
 * an array parallel to the names and filled lazily the first time a position is shown.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The font grid: cell i shows a sample word in the font from assets named fontNames[i]. Each
 * font is loaded once and kept.
 */
public class FontStyleAdapter extends BaseAdapter {

    private final Context context;
    private final String[] fontNames;
    private final Typeface[] typefaces;

    public FontStyleAdapter(Context context, String[] fontNames) {
        this.context = context;
        this.fontNames = fontNames;
        // There is one slot per font name, and each slot stays null until that position is first
        // displayed.
        this.typefaces = new Typeface[fontNames.length];
    }

    @Override
    public int getCount() {
        return fontNames.length;
    }

    @Override
    public Object getItem(int position) {
        return fontNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any other kind of recycled view is ignored and a fresh TextView is built instead.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        if (typefaces[position] == null) {
            // The asset is read on the first display of the position, and later calls reuse the
            // cached Typeface.
            typefaces[position] = Typeface.createFromAsset(context.getAssets(), fontNames[position]);
        }
        cell.setText("Love");
        cell.setTextSize(22);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(8, 16, 8, 16);
        cell.setTypeface(typefaces[position]);
        return cell;
    }
}
