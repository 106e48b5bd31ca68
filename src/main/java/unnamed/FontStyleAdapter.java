package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

// SKELETON: to be filled in
public class FontStyleAdapter extends BaseAdapter {

    private final Context context;
    private final String[] fontNames;

    public FontStyleAdapter(Context context, String[] fontNames) {
        this.context = context;
        this.fontNames = fontNames;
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
        return new TextView(context);
    }
}
