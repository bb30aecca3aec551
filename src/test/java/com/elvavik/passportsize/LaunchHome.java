/*
 * Starts the app's launcher activity under Robolectric with native graphics and writes its whole
 * window to a PNG file. The activity is found through the package manager from a MAIN/LAUNCHER
 * intent limited to this package, then built and taken through setup so its decor view is laid
 * out. That view is drawn into a bitmap of the same size and compressed to the path from the
 * screenshot system property.
 */
package com.elvavik.passportsize;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches the manifest's launcher activity as the host does and saves a picture of
 * its screen to the PNG named by -Dscreenshot (default home.png). Run with mvn test -Dtest=LaunchHome.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchHome {
    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match; if the package declares no launcher activity the list is
        // empty and the test stops here with an index error.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<?> activityClass = Class.forName(launcher.activityInfo.name);
        View screen = Robolectric.buildActivity(activityClass.asSubclass(android.app.Activity.class), main)
                .setup().get().getWindow().getDecorView();
        // The size comes from the decor view as laid out by setup; ARGB_8888 keeps alpha in the
        // saved picture.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        String file = System.getProperty("screenshot", "home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the pixels.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the screen of " + activityClass.getName() + " to " + file);
    }
}
