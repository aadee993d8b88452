/*
 * Drives the app one screen at a time inside a single test. After the host setup it resolves the
 * launcher activity through the package manager, then loops. Each round builds and sets up the
 * activity named by the pending intent, idles the main looper until that activity starts another
 * or fifty ticks pass, and saves a screenshot. The loop ends at the first screen that starts
 * nothing, so it follows only navigations the app makes by itself and never taps anything.
 */
package com.zaldalor.olm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;
import com.zaldalor.olm.wiring.RetrofitBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import olm.standin.ApiStandIn;

/**
 * Starts the app in its host, Robolectric, as a user starts it from the launcher: the API
 * stand-in on a free localhost port with the base-URL setting pointed at it, the Picasso provider,
 * then the launcher activity. The host starts each activity that the app asks for and idles the
 * main looper while the app's own code goes on; every screen reached is saved as
 * target/screens/NN-Activity.png and named on the console.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiStandIn api = ApiStandIn.start();
        // Must be set before any activity builds Retrofit, because RetrofitBuilder reads the
        // property at build time.
        System.setProperty(RetrofitBuilder.BASE_URL_PROPERTY, api.baseUrl());
        Robolectric.setupContentProvider(PicassoProvider.class);
        Application app = RuntimeEnvironment.getApplication();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first activity that matches the launcher filter; an empty result would throw
        // here.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Intent next = launcher.setClassName(app, info.activityInfo.name);
        int screen = 0;
        while (next != null) {
            // setup() runs create, start, resume and visible, so the view is laid out and can be
            // drawn.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            next = null;
            // Each tick advances the looper clock by 100 ms and sleeps 20 ms of real time so
            // OkHttp's threads can deliver replies. Fifty ticks give a screen 5 s of looper time,
            // and at least 1 s of wall time, to move on.
            for (int tick = 0; tick < 50 && next == null; tick++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                // getNextStartedActivity takes the intent off the queue, so each started activity
                // is built once.
                next = shadowOf(app).getNextStartedActivity();
            }
            System.out.println("Showing " + activity.getClass().getSimpleName());
            // The screenshot is taken after the wait, so it shows whatever the screen's requests
            // loaded. The counter gives file names such as 03-AboutActivity.
            save(activity, String.format("%02d-%s", ++screen, activity.getClass().getSimpleName()));
        }
        api.stop();
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view already has a size because setup() laid it out. NATIVE graphics mode
        // makes draw() render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
