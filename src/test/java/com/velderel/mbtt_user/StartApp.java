package com.velderel.mbtt_user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.velderel.mbtt_user.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): Robolectric is its host here. WelcomeActivity runs against the backend replacement,
 * the splash routes on, and the screen it lands on is printed and drawn to target/screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity welcome = start(WelcomeActivity.class);
        Intent next = null;
        // Up to 100 rounds. If the splash starts nothing, next stays null and building the screen
        // below throws.
        for (int i = 0; i < 100 && next == null; i++) {
            // The real sleep gives request threads time to answer. idleFor moves the looper clock
            // on, so delayed posts such as the splash delay can fire.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(welcome).getNextStartedActivity();
        }
        // Robolectric only records the started intent, so the next screen is built here from it.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View view = screen.getWindow().getDecorView();
        // The decor view has its size only after setup and idle have laid it out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Showing " + screen.getClass().getSimpleName() + "; picture: " + png.getAbsolutePath());
    }
}
