/*
 * Boots the app as the launcher would and inspects the screen it ends on. It starts the local API
 * server and launches the package's launch activity. It then advances the main looper's clock past
 * that activity's delay and starts whatever activity it opened. After giving network replies time
 * to post back, it gathers the visible text of that activity's window and any dialog windows above
 * it, prints the text, and composites those windows into one PNG under target.
 */
package cn.evmerix.zhongpin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import cn.evmerix.stubs.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a device would, under Robolectric, against the stand-in API server on a local port:
 * the manifest's launcher, then what it opens after its delay, the first screen filled from the server.
 * Prints the text of the visible screen and saves a PNG of it. Run: see README ("Start the app").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        ApiServer server = TestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = launch(launch);
        // Advances Robolectric's clock by 1.5 s so the first activity's delayed work runs and
        // starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The started activity is only recorded by Robolectric, so it is built and brought up
        // here.
        Activity main = launch(shadowOf(activity).getNextStartedActivity());
        long end = System.currentTimeMillis() + 3000; // the server's answers arrive on OkHttp's threads
        while (System.currentTimeMillis() < end) {
            // Each idle runs whatever the OkHttp threads have posted to the main looper since the
            // last pass.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<View> windows = new ArrayList<>(); // the activity's window, then the dialogs over it
        windows.add(main.getWindow().getDecorView());
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Activity windows have type TYPE_BASE_APPLICATION, and main's window is already
            // listed, so only other windows, such as dialogs, are added.
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                windows.add(window);
            }
        }
        StringBuilder text = new StringBuilder(main.getClass().getName()).append('\n');
        for (View window : windows) {
            collectText(window, text);
        }
        System.out.println(text);
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the main window's size, and every other window is drawn inside it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) { // each window where the window manager places it, dimming behind dialogs
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // A dim amount of 0.5 paints black at alpha 127 over everything drawn so far,
                // before the dialog itself is drawn.
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            // Places a window of its own size inside the bitmap by its gravity, shifted by its x
            // and y offsets.
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        File png = new File("target/app-start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png);
        server.stop();
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent names its activity by class name, which is loaded and checked to be an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes its window
        // visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void collectText(View view, StringBuilder text) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees add
        // no text.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        // Children are visited depth-first, so the text follows view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
