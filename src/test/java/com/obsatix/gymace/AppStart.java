package com.obsatix.gymace;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.obsatix.gymace.pages.MainActivity;
import com.obsatix.gymace.stubs.LocalDriveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command of the README: starts the local Drive replacement, points the app at it,
 * starts the app and its launcher screen as Android would, and writes target/home.png.
 * Its name matches no test pattern, so plain test runs leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        LocalDriveServer drive = new LocalDriveServer();
        drive.start();
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit()
                .putString("drive_root_url", drive.getRootUrl()).commit();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String path = System.getProperty("user.dir") + "/target/home.png";
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen written to " + path + "; Drive replacement at " + drive.getRootUrl());
        drive.stop();
    }
}
