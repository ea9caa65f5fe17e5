package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import biblia.jfa.gratis.R;

public class ChapterAdapter extends SimpleCursorAdapter {

    public ChapterAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (!(view.getTag() instanceof ViewHolder)) {
            ViewHolder holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.msesseSubju);
            view.setTag(holder);
        }
        return view;
    }

    public static class ViewHolder {
        public TextView textView;
    }
}
