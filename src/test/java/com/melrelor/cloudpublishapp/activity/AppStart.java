/*
 * Walks the app from its launcher intent through real screens, saving a screenshot of each one.
 * Every screen after the first is built from the intent the previous screen started, via next and
 * show. save waits on a readiness check, draws the window twice around half a second of
 * main-looper time, and numbers the file with the shared shots counter. The login screen is filled
 * with the inherited account constants, two tabs of the main screen are clicked until their
 * pictures load, and the launcher intent is shown a second time with a check on the ad picture.
 */
package com.melrelor.cloudpublishapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.views.login.EditTextIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * The README's start command (not part of the test suite): the cloud stand-in on 127.0.0.1, the
 * manifest's launcher activity under Robolectric, then the screens it leads to. Each screen
 * reached is printed and saved as target/start-N-Screen.png; the login screen is filled in with
 * the stand-in's seeded account, the main screen's orders and programme tabs are shown, and the
 * app is then opened again to its start screen's ad.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends StandInTest {

    /**
     * Counts saved screenshots so that file names are numbered, starting at 1, in the order the
     * screens were reached.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = show(launch);
        // Follows each screen's started activity until the login screen appears, so every screen
        // the launcher passes through before login is saved in turn.
        while (!(screen instanceof LoginActivity)) {
            screen = show(next(screen));
        }
        ((EditTextIcon) screen.findViewById(R.id.et_login_phone)).getEditText().setText(PHONE);
        ((EditTextIcon) screen.findViewById(R.id.et_login_password)).getEditText().setText(PASSWORD);
        click(screen.findViewById(R.id.mrl_login_btn));
        Activity main = show(next(screen));
        // the orders tab (示例) and the programme tab (节目单), with the platform's pictures
        ViewGroup tabs = main.findViewById(R.id.tabbar);
        click(tabs.getChildAt(1));
        // This check passes only once some picture inside the orders pager is visible and has an
        // image.
        save(main, "orders", () -> drawn(main.findViewById(R.id.vp_taoping)));
        click(tabs.getChildAt(3));
        save(main, "programmes", () -> drawn(main.findViewById(R.id.rv_program_group)));
        // the app opened again, now logged in: the start screen shows the platform's ad picture
        show(launch, s -> ((SimpleDraweeView) s.findViewById(R.id.sdv_appad)).getHierarchy().hasImage());
    }

    private static Intent next(final Activity screen) throws Exception {
        // Peeking first keeps the wait from consuming the intent; getNextStartedActivity then
        // removes it from the shadow's queue.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private Activity show(Intent intent) throws Exception {
        return show(intent, s -> true);
    }

    /** Shows the screen once ready holds, and saves it after a fade-in's time. */
    private Activity show(Intent intent, Predicate<Activity> ready) throws Exception {
        // The activity class comes from the intent's component, so an intent without a component
        // throws here; asSubclass rejects a class that is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        save(screen, null, () -> ready.test(screen));
        return screen;
    }

    /** Whether a picture on screen under root is drawn. */
    private static boolean drawn(View root) {
        // A drawee counts only if isShown, which requires every ancestor to be visible, so a
        // picture on a hidden page is ignored. Other views are searched depth first.
        if (root instanceof SimpleDraweeView) {
            return root.isShown() && ((SimpleDraweeView) root).getHierarchy().hasImage();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (drawn(((ViewGroup) root).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private void save(Activity screen, String part, Callable<Boolean> ready) throws Exception {
        waitFor(ready);
        String name = screen.getClass().getSimpleName() + (part == null ? "" : "-" + part);
        View decor = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot)); // a picture's first draw starts its fade-in
        // Idling the main looper for 500 ms lets the fade-in run to its end before the second draw
        // overwrites the bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        decor.draw(new Canvas(shot));
        // The file is written under the relative target directory, which must already exist for
        // the stream to open.
        File file = new File("target", "start-" + (++shots) + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + screen.getClass().getName() + (part == null ? "" : " " + part) + " (" + file + ")");
    }
}
