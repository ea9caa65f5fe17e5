/*
 * Shows a dialog with a slider that previews and saves the reading font size. The slider's changes
 * go into a single preferences editor that is applied only when OK is pressed. Cancel and the
 * close icon leave the editor unapplied, so the stored "fontSize" stays as it was. On OK, unless
 * daily is 7, the current activity class is started again with the passed verse, book, chapter,
 * chapter count, name and daily values so it can redraw with the new size.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import biblia.jfa.gratis.BaseActivity;
import biblia.jfa.gratis.R;
import biblia.jfa.gratis.gerareacazia.AppHelper;

public enum FontSizeDialog {
    INSTANCE;

    private Dialog dialog;

    /**
     * Dismisses, cancels and forgets the dialog; safe to call when nothing is showing because of
     * the null check.
     */
    public void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    public void show(Context context, final int verse, final int book, final int chapter, final int chapQty,
                     final String bookName, final int daily) {
        AppHelper appHelper = AppHelper.INSTANCE;
        Activity a = (BaseActivity) context;
        SharedPreferences preferences = appHelper.getPreferences(context);
        // One editor collects every slider move; nothing reaches storage until apply is called on
        // OK.
        final SharedPreferences.Editor editor = preferences.edit();
        // layout
        dialog = new Dialog(context, R.style.popupRationaleStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final FrameLayout layout = (FrameLayout) layoutInflater.inflate(R.layout.adufe_aponta, null);
        layout.setMinimumHeight((int) (2000.0F / context.getResources().getDisplayMetrics().scaledDensity));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        // With no saved value the slider starts at 0.
        int current = preferences.getInt("fontSize", 0);
        TextView ok = (TextView) layout.findViewById(R.id.ok);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        ((ImageView) layout.findViewById(R.id.cruz_de_salir)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(layout);
        if (!a.isFinishing()) dialog.show();
        SeekBar sb = (SeekBar) layout.findViewById(R.id.majudanoAceita);
        // The listener is attached after this call, so setting the saved value neither writes to
        // the editor nor resizes the preview text.
        sb.setProgress(current);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                editor.putInt("fontSize", progress);
                TextView text = (TextView) layout.findViewById(R.id.bperdoaAssina);
                // Preview size grows by 4 per step from 20: progress 2 gives 28.
                text.setTextSize(progress * 4 + 20);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.apply();
                // When daily is 7 the size is only saved and no activity is restarted.
                if (daily != 7) {
                    // Restarting the same activity class with the same extras reopens the current
                    // passage under the new font size.
                    Intent intent = new Intent(context, context.getClass());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Ver", verse);
                    intent.putExtra("Book", book);
                    intent.putExtra("Chap", chapter);
                    intent.putExtra("ChapQuant", chapQty);
                    intent.putExtra("BookName", bookName);
                    intent.putExtra("Daily", daily);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.retirar_depois, R.anim.guerr_edarv);
                }
                release();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel skips apply, so the slider's pending changes are discarded with the
                // editor.
                release();
            }
        });
    }
}
