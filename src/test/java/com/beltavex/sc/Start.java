package com.beltavex.sc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.beltavex.sc.Activities.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): the host's part only. Runs the app from its launcher (Splash), signs in as
 * -Dapp.user / -Dapp.password (the seed's PSR by default) against the replacement server, and prints what the
 * Dashboard shows and saves it as target/dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        AppDriver.setUp();
        DashboardActivity d = AppDriver.signIn(System.getProperty("app.user", "PSR1"),
                System.getProperty("app.password", "1234"));
        View root = d.getWindow().getDecorView();
        System.out.println("Dashboard: " + AppDriver.texts(root));
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/dashboard.png");
        try (OutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
