package bible.database;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import biblia.jfa.gratis.gerareacazia.AppHelper;
import biblia.jfa.gratis.RespeiIncorru;
import biblia.jfa.gratis.levaoadqki.QueiraFazen;

public class VerseLinkMovementMethod extends LinkMovementMethod {

    private static VerseLinkMovementMethod instance;

    public static VerseLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new VerseLinkMovementMethod();
        }
        return instance;
    }

    final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

    });

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

            if (link.length != 0) {
                String ref = link[0].getURL();
                if (ref.startsWith("B")) {
                    Context context = RespeiIncorru.getAppContext();
                    AppHelper appHelper = AppHelper.INSTANCE;
                    BibleDatabaseHelper databaseHelper = BibleDatabaseHelper.getInstance(context);
                    SharedPreferences preferences = appHelper.getPreferences(context);

                    int bookId;
                    int capQuant, capNum, versNum;
                    String[] links = ref.split(" ");
                    String[] codigos = links[0].split(":");
                    String[] nums = links[1].split(":");
                    String codigo = codigos[1];
                    String t = nums[0];
                    String v = nums[1].split("-")[0];
                    capNum = Integer.parseInt(t);
                    versNum = Integer.parseInt(v);
                    String nomeLivro = databaseHelper.getBookNameByNumber(Integer.parseInt(codigo));
                    bookId = databaseHelper.getBookIdByNumber(Integer.parseInt(codigo));
                    capQuant = databaseHelper.getChapterCount(bookId);

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("last" + nomeLivro, String.valueOf(capNum));
                    editor.putInt("lastBook", bookId);
                    editor.apply();

                    Intent comptLivro = new Intent(context, QueiraFazen.class);
                    comptLivro.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    comptLivro.putExtra("Book", bookId);
                    comptLivro.putExtra("Chap", capNum);
                    comptLivro.putExtra("Ver", versNum);
                    comptLivro.putExtra("ChapQuant", capQuant);
                    comptLivro.putExtra("BookName", nomeLivro);

                    context.startActivity(comptLivro);
                    return true;
                } else {
                    return gestureDetector.onTouchEvent(event);
                }
            } else {
                return gestureDetector.onTouchEvent(event);
            }

        } else {
            return gestureDetector.onTouchEvent(event);
        }

    }

}
