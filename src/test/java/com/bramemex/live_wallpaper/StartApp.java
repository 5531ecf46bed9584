/*
 * Builds the home activity and the settings activity and prints their visible text. It then takes
 * the wallpaper engine through the calls the system would make and lets it draw for one second.
 * Finally it counts frames and cube draws from the GL calls StubGpu recorded.
 */
package com.bramemex.live_wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bramemex.live_wallpaper.service.LiveWallpaperService;
import com.bramemex.live_wallpaper.service.MyPreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.StubGpu;

/**
 * The app's start under Robolectric, its host here: it does the system's part, starting the home
 * screen, the wallpaper's settings screen and the wallpaper, and prints what each shows.
 * Run it with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity home = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        System.out.println("== Home screen (GalleryActivity)");
        printTexts(home.findViewById(android.R.id.content));

        Activity settings = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
        // Runs the work the settings screen posts to the main looper, so its views hold stored
        // values when printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== Settings screen (MyPreferenceActivity), title: " + settings.getActionBar().getTitle());
        printTexts(settings.findViewById(android.R.id.content));

        // Empties the recorded calls so that only this engine's drawing is counted.
        StubGpu.calls.clear();
        WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
        // Drawing happens on another thread while the wallpaper is visible; the sleep gives it
        // time to draw frames.
        Thread.sleep(1000);
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        int frames = 0, cubeDraws = 0;
        // Iterates over a copy so that appends from the drawing thread cannot disturb the loop.
        for (List<Object> call : new ArrayList<>(StubGpu.calls)) {
            // Each frame starts with one glClear. A glDrawArrays whose second argument is 20 draws
            // a cube's last face, so it counts one cube.
            frames += call.get(0).equals("glClear") ? 1 : 0;
            cubeDraws += call.get(0).equals("glDrawArrays") && call.get(2).equals(20) ? 1 : 0;
        }
        System.out.println("== Wallpaper (LiveWallpaperService) on a 1080x1920 surface, visible for 1 s");
        // Integer division gives the average number of cubes per frame; the check on zero frames
        // avoids dividing by zero.
        System.out.println("frames drawn: " + frames + ", cubes per frame: " + (frames == 0 ? 0 : cubeDraws / frames));
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Spinner is tested before ViewGroup so its selected item is printed instead of recursing
        // into its children.
        if (view instanceof Spinner) {
            System.out.println("  [" + ((Spinner) view).getSelectedItem() + "]");
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
