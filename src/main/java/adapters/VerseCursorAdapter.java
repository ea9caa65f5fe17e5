package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import biblia.jfa.gratis.R;

public class VerseCursorAdapter extends SimpleCursorAdapter {
    // chapter screen; the lists use 0 favorites, 1 highlights, 2 notes
    private static final int CHAPTER_SCREEN = -1;

    private final int screenMode;

    public VerseCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        this(context, layout, cursor, from, to, flags, CHAPTER_SCREEN);
    }

    public VerseCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags,
                              int screenMode) {
        super(context, layout, cursor, from, to, flags);
        this.screenMode = screenMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (!(view.getTag() instanceof ViewHolder)) {
            ViewHolder holder = new ViewHolder();
            holder.verseNumber = (TextView) view.findViewById(screenMode == CHAPTER_SCREEN
                    ? R.id.pybdtcDegolou : R.id.ver_num);
            holder.verseText = (TextView) view.findViewById(R.id.aamontTrabalh);
            holder.chapterNumber = (TextView) view.findViewById(R.id.ver_chap);
            holder.bookName = (TextView) view.findViewById(R.id.ver_book);
            holder.commentText = (TextView) view.findViewById(R.id.ver_comment);
            holder.noteText = (TextView) view.findViewById(R.id.ver_note);
            holder.subtitleView = (TextView) view.findViewById(R.id.ver_subtitle);
            holder.menuIcon = (ImageView) view.findViewById(R.id.ver_menu);
            holder.shareIcon = (ImageView) view.findViewById(R.id.ver_share);
            view.setTag(holder);
        }
        return view;
    }

    public static class ViewHolder {
        public TextView verseNumber;
        public TextView verseText;
        public TextView chapterNumber;
        public TextView bookName;
        public TextView commentText;
        public TextView noteText;
        public TextView subtitleView;
        public ImageView menuIcon;
        public ImageView shareIcon;
    }
}
