/*
 * Walks the first-launch path, from the welcome screen through the agreement to the home screen,
 * under Robolectric with native graphics and a fixed 360x640 dp xhdpi screen, and saves each
 * screen as a PNG. Each next screen is built from the intent the previous one started, so the
 * steps have to run in this order.
 */
package com.jallevel.pigpigcalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jallevel.pigpigcalculator.about.WelcomeActivity;
import com.jallevel.pigpigcalculator.about.agree;
import com.jallevel.pigpigcalculator.frament.Home1Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as on a first launch: WelcomeActivity, the agreement
 * (同意 is clicked), then Home1Activity. Each screen is saved as a PNG under target/screenshots/.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    private static void save(Activity activity, String name) throws Exception {
        // Idling first runs the posted layout work, so the decor view has its size before the
        // bitmap is sized from it.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's pixel size, so a view that has not been laid out,
        // with zero width, makes createBitmap throw here.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File f = new File("target/screenshots/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + f.getAbsolutePath());
    }

    @Test
    public void start() throws Exception {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        save(welcome.get(), "1-welcome");
        Intent toAgree = shadowOf(welcome.get()).getNextStartedActivity();
        agree consent = Robolectric.buildActivity(agree.class, toAgree).setup().get();
        save(consent, "2-agree");
        consent.findViewById(R.id.do_agree).performClick();
        // Pausing and resuming the welcome screen after the agreement lets it go on; the 200 ms
        // idle runs its delayed start of Home1Activity.
        welcome.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent toHome = shadowOf(welcome.get()).getNextStartedActivity();
        Home1Activity home = Robolectric.buildActivity(Home1Activity.class, toHome).setup().get();
        save(home, "3-home");
    }
}
