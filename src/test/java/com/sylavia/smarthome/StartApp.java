package com.sylavia.smarthome;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.Controllers;

/**
 * The start command (README): starts the stand-ins, launches the app from its launcher activity
 * as Android would, prints what each screen shows and saves a picture of it under target/.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestApp.standIns();
        TestApp.seed(TestApp.home(),
                TestApp.house("Edificio", Controllers.BUILDING_ESN, 2, "", "admin", "1234"));
        Login login = TestApp.launch().get();
        show("login", login);
        MainActivity main = TestApp.tapHouse(login, 0);
        if (main != null) show("main", main);
        TestApp.close();
    }

    static void show(String name, Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        TestApp.layout(root, 1080, 1920);
        Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File f = new File("target", "start-" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== " + a.getClass().getSimpleName() + " (" + a.getTitle() + ") ===");
        System.out.print(TestApp.text(root));
        System.out.println("=== picture: " + f.getAbsolutePath());
    }
}
