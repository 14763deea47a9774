package com.sytetor.snapcheats.wordwars;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.DefinitionServer;
import standin.GeoServer;
import standin.OcrServer;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the stand-in servers, launches the manifest's launcher
 * activity under Robolectric, the app's host here, and saves a picture of its window to
 * target/title-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Both ports go to one server; the three register calls add their handlers to it, and all
        // of them must run before start.
        StandInServer servers = new StandInServer(8443, 443);
        OcrServer.register(servers, RuntimeEnvironment.getApplication());
        DefinitionServer.register(servers);
        GeoServer.register(servers);
        servers.start();
        TitleActivity activity = Robolectric.buildActivity(TitleActivity.class).setup().get();
        // Forty rounds of idling plus a 25 ms sleep give roughly one second in which background
        // threads can post results for the main looper to run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows from the screen
        // qualifiers in @Config.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, so a target directory must already exist
        // there or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/title-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        servers.stop();
    }
}
