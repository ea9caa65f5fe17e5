package notes;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import bible.database.BibleDatabaseHelper;
import biblia.jfa.gratis.R;
import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.gerareacazia.AppHelper;
import biblia.jfa.gratis.levaoadqki.AgoraPraze;
import biblia.jfa.gratis.levaoadqki.HerancaOlhos;
import biblia.jfa.gratis.levaoadqki.QueiraFazen;
import biblia.jfa.gratis.levaoadqki.UngirasTabern;

public enum NotesManager {
    INSTANCE;

    private AlertDialog dialog;

    public void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // source: 0 chapter screen, 1 favorites, 2 notes, 3 highlights
    public void openNote(final Context context, int verseId, final int source) {
        release();
        final AppHelper appHelper = AppHelper.INSTANCE;
        final BibleDatabaseHelper database = BibleDatabaseHelper.getInstance(context);
        if (!database.isOpen()) database.openDatabase();

        Cursor cursor = database.getVerseById(verseId);
        if (cursor == null) return;
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }
        final int verse = cursor.getInt(cursor.getColumnIndexOrThrow("numero"));
        final int chapter = cursor.getInt(cursor.getColumnIndexOrThrow("capitulo"));
        final int bookId = cursor.getInt(cursor.getColumnIndexOrThrow("libro"));
        final String verseText = cursor.getString(cursor.getColumnIndexOrThrow("texto"));
        cursor.close();

        // notes are stored by book_number; getNoteText returns "text|date|_id"
        final int bookNumber = database.getBookNumber(bookId);
        final int noteId = database.getNoteId(bookNumber, chapter, verse);
        String noteText = "";
        String note = database.getNoteText(bookNumber, chapter, verse);
        if (note != null) {
            int idSep = note.lastIndexOf('|');
            int dateSep = idSep > 0 ? note.lastIndexOf('|', idSep - 1) : -1;
            noteText = dateSep >= 0 ? note.substring(0, dateSep) : note;
        }

        final EditText editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setMinLines(3);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setHint(R.string.smortoTempest);
        editText.setText(noteText);
        editText.setSelection(editText.length());
        FrameLayout container = new FrameLayout(context);
        int padding = appHelper.dpToPx(context, 20);
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(editText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        String bookName = database.getBookNameById(bookId);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(bookName + " " + chapter + ":" + verse)
                .setMessage(Html.fromHtml(appHelper.formatText(verseText, RespeiIncorru.textMode)))
                .setView(container)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        String text = editText.getText().toString().trim();
                        if (!text.equals("")) {
                            database.saveNote(bookNumber, chapter, verse, text);
                            backToScreen(context, source, 1);
                        } else if (noteId != 0) {
                            database.deleteNote(noteId);
                            backToScreen(context, source, 2);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        if (noteId != 0) {
            builder.setNeutralButton(R.string.note_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    database.deleteNote(noteId);
                    backToScreen(context, source, 2);
                }
            });
        }

        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dialog.show();
    }

    // From: 1 note saved, 2 note deleted
    private void backToScreen(Context context, int source, int from) {
        dialog = null;
        Intent intent;
        switch (source) {
            case 1:
                intent = new Intent(context, AgoraPraze.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 2:
                intent = new Intent(context, UngirasTabern.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case 3:
                intent = new Intent(context, HerancaOlhos.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            default:
                intent = new Intent(context, QueiraFazen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
        }
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("From", from);
        context.startActivity(intent);
    }
}
