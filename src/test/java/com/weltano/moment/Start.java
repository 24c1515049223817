/*
 * Runs the app's first screen as a program: main runs this class through JUnit, printing each
 * failure's trace and exiting with 0 on success and 1 otherwise. Before the test, the back-end
 * server is started on the port from the system property moment.port and its root address is
 * published as moment.server. The test then finds the app's launcher activity, opens it, lays its
 * window out at 1080x1920 and writes the drawing to target/start.png.
 */
package com.weltano.moment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The program's start: the back-end stand-in, then the launcher activity under Robolectric;
 * the first screen is written to target/start.png.
 * mvn -q test-compile exec:exec  (a port may follow as -Dmoment.port=8080)
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) throws Exception {
        // runClasses applies the RobolectricTestRunner named in @RunWith, so the Android
        // environment exists only inside it.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The stand-in starts first, in the app's sandbox (so the IM stand-in shares its accounts) */
    @BeforeClass
    public static void startServer() throws Exception {
        // Integer.getInteger gives 0 when moment.port is unset or not a number.
        BackendServer server = BackendServer.start(Integer.getInteger("moment.port", 0));
        System.setProperty("moment.server", server.root());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.weltano.moment");
        // The class is loaded from the launch intent's component, so whichever activity the
        // manifest marks as launcher is opened; the cast assumes it is an Activity.
        Class<?> type = Class.forName(launch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        android.app.Activity activity = Robolectric.buildActivity((Class<android.app.Activity>) type, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // Nothing lays the window out here, so it is measured and laid out explicitly; the native
        // graphics mode makes draw produce real pixels for the PNG.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("first screen: " + type.getSimpleName() + " -> " + png.getAbsolutePath());
    }
}
