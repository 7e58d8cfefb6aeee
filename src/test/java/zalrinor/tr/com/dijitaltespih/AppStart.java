package zalrinor.tr.com.dijitaltespih;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.takvim.TakvimServer;

/**
 * The host's part of starting the app (README: Start): a device online over Wi-Fi, the stand-in
 * prayer-time server of stubs/ on this machine, the launcher activity started, and every screen the
 * app starts on its way up started too and left again with Back, as a user would. Then it writes
 * a picture of the launcher's screen to target/screens/main.png and prints the texts on screen.
 * Not a test: surefire's default names do not match it, so only the start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TakvimServer server = Device.startServer();
        Device.online();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started;
        while ((started = shadowOf(main.get()).getNextStartedActivity()) != null) {
            Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(screen, started).setup();
            idle();
            System.out.println("Opened on the way: " + screen.getSimpleName());
            opened.pause().stop().destroy();
        }
        main.pause().resume();
        idle();

        View root = main.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: MainActivity -> target/screens/main.png");
        printTexts(root);
        server.stop();
    }

    /** Lets the main looper run what the app posted, background downloads included. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
