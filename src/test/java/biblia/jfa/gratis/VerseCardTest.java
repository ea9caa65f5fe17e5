package biblia.jfa.gratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import bible.database.BibleDatabaseHelper;
import bible.database.Task;
import biblia.jfa.gratis.gerareacazia.AppHelper;
import biblia.jfa.gratis.levaoadqki.PostosAzeit;
import biblia.jfa.gratis.levaoadqki.QueiraFazen;

/** The verse card: the daily and the random verse over a background, changing it, and sharing the card as a JPEG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VerseCardTest {

    private Application app;
    private BibleDatabaseHelper db;

    @After
    public void closeScreens() {
        AppHost.finish();
    }

    @Before
    public void setUp() {
        AppHost.prepare();
        app = RuntimeEnvironment.getApplication();
        db = AppHost.database();
    }

    private Activity card(Intent intent) {
        Activity card = AppHost.start(intent);
        AppHost.idle(1000);
        return card;
    }

    private String verseText(String bookName, int chapter, int verse) {
        for (int bookId = 1; bookId <= 66; bookId++) {
            if (bookName.equals(db.getBookNameById(bookId))) {
                Cursor c = db.getVerseCursor(db.getBookNumber(bookId), chapter, verse);
                String text = c.getCount() == 0 ? null : AppHelper.INSTANCE.formatText(c.getString(c.getColumnIndexOrThrow("texto")), "");
                c.close();
                return text;
            }
        }
        return null;
    }

    private static Drawable background(Activity card) {
        return card.findViewById(R.id.upreparoAgrada).getBackground();
    }

    /** Asserts that the card shows a verse of bible.db with its citation and returns {book, chapter, verse}. */
    private String[] assertShowsAVerseOfTheBible(Activity card) {
        String citation = ((TextView) card.findViewById(R.id.lcienciBelzebu)).getText().toString();
        String[] parts = citation.split("[ :]");
        String text = verseText(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        assertNotNull(citation, text);
        assertTrue(citation, ((TextView) card.findViewById(R.id.zhabitoPatro)).getText().toString().contains(text));
        return parts;
    }

    @Test
    public void randomCardShowsAVerseOfTheBibleChangesItsBackgroundAndOpensTheVerse() {
        Activity card = card(new Intent(app, PostosAzeit.class));
        AppHost.show(card);
        assertShowsAVerseOfTheBible(card);
        Drawable first = background(card);
        assertNotNull(first);

        card.findViewById(R.id.ycabecLancad).performClick();
        AppHost.idle(500);
        assertFalse(Arrays.equals(((GradientDrawable) first).getColors(), ((GradientDrawable) background(card)).getColors()));
        String[] shown = assertShowsAVerseOfTheBible(card);

        card.findViewById(R.id.lcienciBelzebu).performClick();
        Intent verse = shadowOf(card).getNextStartedActivity();
        assertEquals(QueiraFazen.class.getName(), verse.getComponent().getClassName());
        assertEquals(shown[0], verse.getStringExtra("BookName"));
        assertEquals(Integer.parseInt(shown[1]), verse.getIntExtra("Chap", 0));
        assertEquals(Integer.parseInt(shown[2]), verse.getIntExtra("Ver", 0));
    }

    @Test
    public void callCardOpensTheVerseWithItsBooksChapterCount() {
        Activity card = card(new Intent(app, PostosAzeit.class).putExtra("from", "call"));
        card.findViewById(R.id.zhabitoPatro).performClick();
        Intent verse = shadowOf(card).getNextStartedActivity();
        assertEquals(db.getChapterCount(verse.getIntExtra("Book", 0)), verse.getIntExtra("ChapQuant", 0));
    }

    @Test
    public void dailyCardFromTheMenuShowsTheStoredDailyVerse() {
        String psalm = verseText("Salmos", 1, 1);
        // as the daily notification stores it: bId|bookNumber|cNumber|vNumber|imgBg|chapQuant|bName|vText
        AppHelper.INSTANCE.getPreferences(app).edit().putString("dailyVerse", "19|190|1|1|2|3|Salmos|" + psalm).apply();
        Activity home = AppHost.start(new Intent(app, TraspasZombar.class).putExtra("Ref", "Splash"));
        AppHost.idle(1000);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_daily));
        Activity card = card(shadowOf(home).getNextStartedActivity());
        assertTrue(AppHost.show(card).containsAll(Arrays.asList("\"" + psalm + "\"", "Salmos 1:1")));
        assertArrayEquals(((GradientDrawable) ContextCompat.getDrawable(app, R.drawable.verse_bg_3)).getColors(),
                ((GradientDrawable) background(card)).getColors());

        card.findViewById(R.id.zhabitoPatro).performClick();
        Intent verse = shadowOf(card).getNextStartedActivity();
        assertEquals(19, verse.getIntExtra("Book", 0));
        assertEquals(1, verse.getIntExtra("Ver", 0));
        card.findViewById(R.id.ctvibjPorlhe).performClick();
        assertEquals(TraspasZombar.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheCardAsAJpegTheOtherAppCanReadWithTheText() throws Exception {
        Intent verse = new Intent(app, PostosAzeit.class).putExtra("v_text", verseText("João", 1, 1)).putExtra("b_name", "João")
                .putExtra("v_number", 1).putExtra("c_number", 1).putExtra("b_id", 43).putExtra("ChapQuant", 3).putExtra("imgBg", 0)
                .putExtra("ref", "Verses").putExtra("from", "verse");
        Activity card = card(verse);

        // no app on the device takes images: the text alone
        card.findViewById(R.id.wdezessNazire).performClick();
        Intent send = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.ReceiveActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter images = new IntentFilter(Intent.ACTION_SEND);
        images.addCategory(Intent.CATEGORY_DEFAULT);
        images.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, images);
        card.findViewById(R.id.wdezessNazire).performClick();
        send = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(verseText("João", 1, 1)));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("João 1:1"));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            BitmapFactory.decodeStream(in, null, options);
            assertEquals("image/jpeg", options.outMimeType);
            assertEquals(card.findViewById(R.id.upreparoAgrada).getWidth(), options.outWidth);
        }
    }

    @Test
    public void backgroundsIncludeTheImagesTaskSaved() {
        new Task(null).execute();
        File[] saved = null;
        for (int i = 0; i < 300 && (saved == null || saved.length == 0); i++) {
            AppHost.idle(100);
            saved = app.getFilesDir().listFiles((dir, name) -> name.startsWith("img_") && name.endsWith(".nomedia"));
        }
        assertTrue("no image saved", saved != null && saved.length > 0);
        Intent daily = new Intent(app, PostosAzeit.class).putExtra("v_text", verseText("Salmos", 1, 1)).putExtra("b_name", "Salmos")
                .putExtra("v_number", 1).putExtra("c_number", 1).putExtra("b_id", 19).putExtra("ChapQuant", 3).putExtra("imgBg", 4)
                .putExtra("from", "daily");
        Drawable background = background(card(daily));
        assertTrue(String.valueOf(background), background instanceof BitmapDrawable);
        Bitmap image = ((BitmapDrawable) background).getBitmap();
        assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
    }
}
