package biblia.jfa.gratis;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import bible.database.BibleDatabaseHelper;
import biblia.jfa.gratis.levaoadqki.InvocaMultid;
import stubs.StubBackend;

/** Does the host's part for the app under Robolectric: what the device and the launcher would do, and no more. */
public final class AppHost {

    static {
        // On a device getDatabasePath has made this folder; BibleDatabaseHelper opens it relative to the working directory.
        new File("data/data/biblia.jfa.gratis/databases").mkdirs();
    }

    private AppHost() {
    }

    /** The stub backend, when this class started it. */
    public static StubBackend backend;

    /** Starts the stub backend, grants what the installer grants and starts the init providers a device creates when the process starts. */
    public static void prepare() {
        if (backend == null) {
            try {
                backend = StubBackend.start();
            } catch (BindException runningAlready) {
                System.out.println("Backend already running: " + runningAlready.getMessage());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "biblia.jfa.gratis.firebaseinitprovider");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "biblia.jfa.gratis.FacebookInitProvider");
        forgetEarlierScreens();
    }

    /** A new process holds no screens: AppCompat's static list of live screens and night mode still hold those of earlier tests. */
    private static void forgetEarlierScreens() {
        try {
            Field screens = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            screens.setAccessible(true);
            ((Collection<?>) screens.get(null)).clear();
            Field nightMode = AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
            nightMode.setAccessible(true);
            nightMode.setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the app has its database ready and open, as the home and chapters screens leave it. */
    public static BibleDatabaseHelper database() {
        for (int i = 0; i < 100 && !RespeiIncorru.databaseReady; i++) idle(100);
        BibleDatabaseHelper database = BibleDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        if (!database.isOpen()) database.openDatabase();
        return database;
    }

    /** Launches the app as the launcher does. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), InvocaMultid.class.getName());
        return opened(Robolectric.buildActivity(InvocaMultid.class, main).setup());
    }

    /** Runs the main looper and lets the app's threads work until a screen starts another one, then starts it as the system would. */
    public static Activity next(long maxMillis) {
        for (long waited = 0; waited < maxMillis; waited += 100) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return start(intent);
            }
            idle(100);
        }
        return null;
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return opened(Robolectric.buildActivity(screen, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private static Activity opened(ActivityController<? extends Activity> screen) {
        screens.add(screen);
        return screen.get();
    }

    /** Closes the screens opened here, as the system does when the process ends, so that their loaders close their cursors. */
    public static void finish() {
        for (ActivityController<? extends Activity> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException closedAlready) {
                System.out.println("Screen closed already: " + closedAlready);
            }
        }
        screens.clear();
    }

    /** Lets time pass on the main looper while other threads run. */
    public static void idle(long millis) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Touches the middle of a view with a finger, as the touchscreen would, and lets the screen react. */
    public static void tap(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        float x = xy[0] + view.getWidth() / 2f;
        float y = xy[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** Prints the screen's class and visible texts, and writes its screenshot under target/screens. */
    public static List<String> show(Activity activity) {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + activity.getClass().getName() + ": " + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("../screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                System.out.println("No screenshot: " + e);
            }
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
