/*
 * Shows a full-screen grid of book names read from the Bible database so the user can pick one and
 * jump to it. show builds a dialog, binds a cursor from getBookRange(0, 100) to a grid, checks the
 * grid item whose id equals bookNumber, and scrolls near it. A tap saves the chosen id under
 * "lastBook", starts ChegasMiste with the id and name, then calls release. Because the enum has a
 * single instance, the adapter, cursor and dialog fields are shared by every call, and each show
 * replaces the previous references.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import adapters.BookCursorAdapter;
import biblia.jfa.gratis.gerareacazia.AppHelper;
import biblia.jfa.gratis.BaseActivity;
import biblia.jfa.gratis.R;
import biblia.jfa.gratis.levaoadqki.ChegasMiste;
import bible.database.BibleDatabaseHelper;

public enum BookListDialog {
    INSTANCE;

    private BookCursorAdapter adapter;
    private Cursor cursor;
    private Dialog dialog;

    /**
     * Tears down whatever the last show left behind: it detaches the cursor from the adapter
     * before closing it, then dismisses and drops the dialog. Each field is null-checked, so
     * calling it before any show, or twice, does nothing extra.
     */
    public void release() {
        if (adapter != null) {
            adapter.swapCursor(null);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    public void show(final Context input, final int bookNumber) {
        // Casting to BaseActivity means a non-activity context throws ClassCastException here.
        Activity a = (BaseActivity) input;
        AppHelper appHelper = AppHelper.INSTANCE;
        SharedPreferences preferences;
        BibleDatabaseHelper dbHelper = BibleDatabaseHelper.getInstance(input);
        // The cursor is opened before the dialog exists and is only bound to the adapter further
        // down, once the listeners are in place.
        cursor = dbHelper.getBookRange(0, 100);
        preferences = appHelper.getPreferences(input);
        // create new window
        dialog = new Dialog(input, R.style.popupRationaleStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        LayoutInflater layoutInflater = LayoutInflater.from(input);
        final LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.dissera_auguri, null);
        // The minimum height shrinks as the font scale grows: with scaledDensity 2.0 it is 4000 /
        // 2.0 = 2000 pixels.
        layout.setMinimumHeight((int) (4000.0F / input.getResources().getDisplayMetrics().scaledDensity));
        dialog.setContentView(layout);
        // Dismissing by the close icon, back key or release all pass through here, so the cursor
        // is detached and closed on every path.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (adapter != null) adapter.swapCursor(null);
                if (cursor != null) cursor.close();
            }
        });
        //sets up CursorAdapter
        String[] from = new String[]{"nombre", };
        int[] to = new int[]{R.id.idivisInsens,};
        final GridView gridView = ((GridView) layout.findViewById(R.id.eencurWegni));
        gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        adapter = new BookCursorAdapter(input, R.layout.gomorra_santos, null, from, to, 0) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The adapter field is assigned only after this constructor returns, hence the
                // null check. The row id, not the position, is compared with bookNumber.
                if (adapter != null && (int) adapter.getItemId(position) == bookNumber) { // checks the item of the given book
                    gridView.setItemChecked(position, true);
                }
                return view;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on each row view carrying a BookCursorAdapter.ViewHolder tag whose title
                // shows the book name.
                String bookName = ((BookCursorAdapter.ViewHolder) view.getTag()).title.getText().toString();
                SharedPreferences.Editor edit = preferences.edit();
                // The row id is saved as the last book so it can be read back from preferences
                // later.
                edit.putInt("lastBook", (int) id);
                edit.apply();
                view.setSelected(true);
                Intent intent = new Intent(input, ChegasMiste.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("Book", (int) id);
                intent.putExtra("BookName", bookName);
                input.startActivity(intent);
                // Release runs after startActivity, so the cursor and dialog are freed once the
                // new screen has been requested.
                release();
            }

        });
        adapter.swapCursor(cursor);
        gridView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after the current pass, once the grid holds the new cursor; a
                // bookNumber of 10 asks for position 8.
                gridView.setSelection(bookNumber - 2);
            }
        });
        ((ImageView) layout.findViewById(R.id.cruz_de_salir)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The dialog is not shown if the activity is already finishing.
        if (!a.isFinishing()) dialog.show();
    }
}
