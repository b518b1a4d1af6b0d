package com.lanlenor.artiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanlenor.artiles.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs MainActivity on Robolectric as on a device with OpenGL ES 3.0 and one camera,
 * lets frames run with the AR stand-in tracking a floor, and writes the screen to
 * target/screen.png. Run with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ArDevice.proxy(ArDevice.AD_CONFIG);
        // launch resets the static wall and sets up the device before the activity is created.
        MainActivity activity = ArDevice.launch().get();
        ArDevice.placeMarker(activity);
        // Thirty frames of 17 ms each is about half a second of tracking before the capture.
        ArDevice.frames(30);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes draw produce real pixels on the JVM.
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so target must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
