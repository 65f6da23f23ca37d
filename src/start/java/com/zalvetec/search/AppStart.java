package com.zalvetec.search;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README): Robolectric as the host creates AppApplication and the manifest's launcher
 * activity, with the stand-in game server running, follows the screens the app opens until it
 * settles, saves target/start.png of the screen it reached and prints that screen's class.
 * Not a test: it asserts nothing, and `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestHelper.server();
        Activity screen = TestHelper.launch();
        for (Activity next = TestHelper.awaitNext(); next != null; next = TestHelper.awaitNext()) {
            screen = next;
        }
        View view = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + screen.getClass().getName());
    }
}
