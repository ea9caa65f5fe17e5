package biblia.jfa.gratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The start job: from the launcher, through the splash, to the home screen listing the books of bible.db. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @After
    public void closeScreens() {
        AppHost.finish();
    }

    @Test
    public void launcherOpensHomeWithTheBooks() {
        AppHost.prepare();
        Activity screen = AppHost.launch();
        AppHost.show(screen);
        screen = AppHost.next(20000);
        assertEquals(TraspasZombar.class, screen.getClass());
        AppHost.idle(2000);
        List<String> texts = AppHost.show(screen);
        assertTrue(texts.toString(), texts.contains("Gênesis"));
        assertTrue(texts.toString(), texts.contains("Êxodo"));
    }
}
