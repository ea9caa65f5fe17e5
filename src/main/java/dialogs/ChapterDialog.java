package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import biblia.jfa.gratis.BaseActivity;
import biblia.jfa.gratis.R;
import biblia.jfa.gratis.gerareacazia.AppHelper;
import biblia.jfa.gratis.levaoadqki.QueiraFazen;

public enum ChapterDialog {
    INSTANCE;

    private Dialog dialog;

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    public void show(final Context input, final int bookId, final int chapterCount, final String bookName) {
        Activity a = (BaseActivity) input;
        final SharedPreferences preferences = AppHelper.INSTANCE.getPreferences(input);
        // create new window
        dialog = new Dialog(input, R.style.popupRationaleStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(input).inflate(R.layout.dissera_auguri, null);
        layout.setMinimumHeight((int) (4000.0F / input.getResources().getDisplayMetrics().scaledDensity));
        dialog.setContentView(layout);
        // chapter numbers 1..chapterCount
        List<String> chapters = new ArrayList<>();
        for (int i = 1; i <= chapterCount; i++) {
            chapters.add(String.valueOf(i));
        }
        final GridView gridView = ((GridView) layout.findViewById(R.id.eencurWegni));
        gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        gridView.setNumColumns(5);
        gridView.setAdapter(new ArrayAdapter<>(input, R.layout.fsdza_sempre, R.id.msesseSubju, chapters));
        final int current = Integer.parseInt(preferences.getString("last" + bookName, "1"));
        if (current >= 1 && current <= chapterCount) {
            gridView.setItemChecked(current - 1, true);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int selectedChapter = position + 1;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("last" + bookName, String.valueOf(selectedChapter));
                editor.apply();
                view.setSelected(true);
                Intent verses = new Intent(input, QueiraFazen.class);
                verses.putExtra("Book", bookId);
                verses.putExtra("Chap", selectedChapter);
                verses.putExtra("ChapQuant", chapterCount);
                verses.putExtra("BookName", bookName);
                input.startActivity(verses);
                dismiss();
            }
        });
        gridView.post(new Runnable() {
            @Override
            public void run() {
                gridView.setSelection(current - 1);
            }
        });
        ((ImageView) layout.findViewById(R.id.cruz_de_salir)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (!a.isFinishing()) dialog.show();
    }
}
