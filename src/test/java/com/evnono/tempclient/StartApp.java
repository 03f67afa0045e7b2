/*
 * Finds the launcher activity through the package manager, builds it and photographs it. It then
 * follows the steps system property, where each step clicks through to a new screen that is built
 * and photographed in turn. Each next screen is taken from the shadow's record of started
 * activities. NATIVE graphics mode makes the views draw real pixels into the bitmaps.
 */
package com.evnono.tempclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the server stand-in, launches the app's launcher activity
 * as Android would and writes a screenshot of each screen it reaches. -Dsteps=agree,login:admin/EG123456
 * presses 同意并继续 and then logs in.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    /**
     * Numbers the screenshots; the pre-increment makes the first file screen-1.png.
     */
    private int shot = 0;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        screenshot(screen);
        // With no property, split gives one empty step, which falls through to continue, so only
        // the launch screen is photographed.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.equals("agree")) {
                screen.findViewById(R.id.btn_agreeprivacy).performClick();
            } else if (step.startsWith("login:")) {
                // Drops the six characters of login: and splits the rest at the slash into user
                // and password.
                String[] login = step.substring(6).split("/");
                ((EditText) screen.findViewById(R.id.edit_user)).setText(login[0]);
                ((EditText) screen.findViewById(R.id.edit_pwd)).setText(login[1]);
                screen.findViewById(R.id.view_round).performClick();
                screen.findViewById(R.id.btn_login).performClick();
                // screen is reassigned below, so the lambda needs this effectively final copy.
                Activity from = screen;
                waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            } else {
                // An unknown step builds no new screen and takes no screenshot.
                continue;
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            waitFor(() -> true);
            screenshot(screen);
        }
    }

    private void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // An exact 1080 by 1920 measure and layout give the decor view a fixed portrait size,
        // matching the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen-" + (++shot) + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + activity.getClass().getSimpleName() + ": " + file);
    }
}
