/*
 * Boots SplashActivity through Robolectric's full create-start-resume sequence, sends
 * android.util.Log output to standard output, prints the class of the activity it asked to start,
 * then renders its window into a PNG. NATIVE graphics mode makes drawing produce real pixels, so
 * the image shows the actual layout.
 */
package org.cocos2d.trunk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: launches SplashActivity, prints its log and where it forwarded,
 * and draws the window into target/screen.png. Run with mvn test -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Null when the splash screen stayed on, for example while it shows the privacy page or
        // the offline dialog, hence the "none" branch.
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Forwarded to: " + (next == null ? "none" : next.getComponent().getClassName()));
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
