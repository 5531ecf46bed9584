/*
 * Runs LiveWallpaperService's engine and the renderers against StubGpu, whose calls list holds
 * every GL call as its name followed by its arguments. GLUtils.texImage2D is shadowed, so every
 * texture bitmap is kept in upload order. Tests set preferences, start the engine, wait for a
 * number of glClear calls and hide it, then assert on call counts, arguments and texture pixels.
 * Native graphics mode gives real pixels to read. Setup clears the cache, the calls and the
 * textures, and teardown destroys the engine so no drawing thread outlives a test.
 */
package com.bramemex.live_wallpaper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLUtils;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.microedition.khronos.egl.StubGpu;
import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperTest.UploadedTextures.class)
public class WallpaperTest {
    /**
     * RGB values without alpha, to match centre, which masks alpha off.
     */
    private static final int RED = 0xFF0000, BLUE = 0x0000FF, GREEN = 0x00FF00, WHITE = 0xFFFFFF;
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsStore prefs = new PrefsStore(app);
    private WallpaperService.Engine engine;
    private SurfaceHolder holder;

    /** Keeps the bitmaps uploaded as textures, in order. */
    @Implements(GLUtils.class)
    public static class UploadedTextures {
        /**
         * Synchronized because the drawing thread adds bitmaps while the test thread reads them.
         */
        static final List<Bitmap> bitmaps = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            bitmaps.add(bitmap);
        }
    }

    @Before
    public void clear() {
        SharedCache.getInstance().getCache().evictAll();
        StubGpu.calls.clear();
        UploadedTextures.bitmaps.clear();
    }

    @After
    public void stopWallpaper() {
        // Null when a test never started the engine or already destroyed it itself.
        if (engine != null) {
            engine.onSurfaceDestroyed(holder);
            engine.onDestroy();
        }
    }

    /** Does the system's part: engine, surface of 1080x1920, visible. */
    private void startWallpaper() {
        engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
    }

    /** Waits for the frames, then hides the wallpaper and lets the frame being drawn end. */
    private void drawFramesAndHide(int frames) throws InterruptedException {
        // Polls at most 500 times 20 ms, about 10 s, for the wanted number of glClear calls. The
        // 200 ms sleep after hiding lets a frame in progress finish, so later counts stay stable.
        for (int i = 0; i < 500 && calls("glClear").size() < frames; i++) {
            Thread.sleep(20);
        }
        engine.onVisibilityChanged(false);
        Thread.sleep(200);
    }

    private static List<List<Object>> calls(String name) {
        // Copies before streaming because the drawing thread may still be appending.
        return new ArrayList<>(StubGpu.calls).stream().filter(call -> call.get(0).equals(name)).collect(Collectors.toList());
    }

    /** Cubes drawn: each draws its last face from vertex 20. */
    private static int cubesDrawn() {
        return (int) calls("glDrawArrays").stream().filter(call -> call.get(2).equals(20)).count();
    }

    private String writeImage(String name, int rgb) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | rgb);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    @Test
    public void drawsTheBackgroundAndMovingTurningCubesContinuously() throws Exception {
        // Two cubes are asked for; the spacing value 4 is only stored, and the assertions check
        // movement, not spacing.
        prefs.setCubeNumber(2);
        prefs.setSpaceNumber(4);
        startWallpaper();
        drawFramesAndHide(150);

        // One texture for the background, then six per cube, uploaded once and not every frame: 1
        // + 2 * 6 bitmaps.
        assertEquals(List.of(1, 6, 6), calls("glGenTextures").stream().map(call -> call.get(1)).collect(Collectors.toList()));
        assertEquals(1 + 2 * 6, UploadedTextures.bitmaps.size());
        int frames = calls("glClear").size();
        assertTrue(frames >= 150);
        assertEquals(2 * frames, cubesDrawn());
        List<List<Object>> translations = calls("glTranslatef");
        List<List<Object>> rotations = calls("glRotatef");
        // Three translations per frame. Entries three apart are the same slot in consecutive
        // frames, and their first argument moves both down and up, so motion reverses.
        assertEquals(3 * frames, translations.size());
        boolean left = false, right = false;
        for (int i = 3; i < translations.size(); i += 3) {
            float step = (Float) translations.get(i).get(1) - (Float) translations.get(i - 3).get(1);
            left |= step < 0;
            right |= step > 0;
        }
        assertTrue("bounces at the bounds", left && right);
        // The first argument of the first recorded rotation differs from that of the seventh, so
        // the rotation changes over time.
        assertTrue(!rotations.get(0).get(1).equals(rotations.get(6).get(1)));
    }

    @Test
    public void showsTheStoredImagesFrameGalleryBackgroundBlendingAndColour() throws Exception {
        prefs.setImagesList(writeImage("red.png", RED) + "," + writeImage("blue.png", BLUE));
        prefs.setFrameNumbers("2");
        prefs.setBgImagePath(writeImage("green.png", GREEN));
        prefs.setColorEffect(true);
        prefs.setColorThemes(3);
        startWallpaper();
        drawFramesAndHide(2);

        // The first upload is the stored gallery background.
        assertEquals(GREEN, centre(UploadedTextures.bitmaps.get(0)));
        for (int face = 0; face < 6; face++) {
            Bitmap bitmap = UploadedTextures.bitmaps.get(1 + face);
            assertEquals(256, bitmap.getWidth());
            // The six faces are 256 pixels wide and take the stored images in turn: 0, 2 and 4
            // red, the others blue. Each corner gets the same colour from stored frame 2.
            assertEquals(face % 2 == 0 ? RED : BLUE, centre(bitmap));
            assertEquals(0xC8C8D2, bitmap.getPixel(0, 0) & 0xFFFFFF);
        }
        // Colour effect with theme 3 gives glColor4f(0, 1, 0, 1) and turns blending on.
        assertTrue(calls("glColor4f").contains(List.of("glColor4f", 0.0f, 1.0f, 0.0f, 1.0f)));
        assertTrue(calls("glEnable").contains(List.of("glEnable", GL10.GL_BLEND)));
    }

    @Test
    public void facesWrapAroundTheStoredListsAndFallBackToPlaceholders() throws Exception {
        GL10 gl = (GL10) StubGpu.gl();
        // With no stored images, a face gets a grey placeholder. WallpaperTexture with bgNumber 2
        // then uploads a 64-pixel-wide bitmap, the seventh upload after the six faces.
        new CubeRenderer(app, 0, 0).loadTextures(gl);
        assertEquals(0xAAAAAA, centre(UploadedTextures.bitmaps.get(0)));
        prefs.setBgNumber(2);
        new WallpaperTexture(app, 100, 100).loadTexture(gl);
        assertEquals(0x781E1E, centre(UploadedTextures.bitmaps.get(6)));
        assertEquals(64, UploadedTextures.bitmaps.get(6).getWidth());

        prefs.setImagesList(String.join(",", writeImage("r.png", RED), writeImage("g.png", GREEN),
                writeImage("b.png", BLUE), writeImage("w.png", WHITE)));
        prefs.setFrameNumbers("1,3");
        UploadedTextures.bitmaps.clear();
        new CubeRenderer(app, 1, 1).loadTextures(gl);
        new CubeRenderer(app, 0, 0).loadTextures(gl);
        // Faces wrap around the four images: the cube built with 1, 1 starts at the third image
        // and the cube built with 0, 0 starts at the first. Each cube's corners take one of the
        // two stored frames.
        int[] expected = {BLUE, WHITE, RED, GREEN, BLUE, WHITE, RED, GREEN, BLUE, WHITE, RED, GREEN};
        for (int face = 0; face < 12; face++) {
            assertEquals(expected[face], centre(UploadedTextures.bitmaps.get(face)));
            assertEquals(face < 6 ? 0xE63232 : 0xE6BE28, UploadedTextures.bitmaps.get(face).getPixel(0, 0) & 0xFFFFFF);
        }
    }

    @Test
    public void settingsSavedWhileACubeIsDrawnApplyFromTheNextFrameWithTexturesAndColour() throws Exception {
        prefs.setCubeNumber(3);
        WallpaperRenderer renderer = new WallpaperRenderer(app);
        GL10 recording = (GL10) StubGpu.gl();
        // The save runs on its own thread, as it would when sent from the settings screen.
        Thread save = new Thread(() -> renderer.getSettingsListener().convert("RealPath", false));
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
            // On the second glPushMatrix, while the frame is still drawing cubes, the preferences
            // change and the save starts. join(300) bounds the wait in case the save waits for the
            // frame to end.
            if (method.getName().equals("glPushMatrix") && calls("glPushMatrix").size() == 2 && !save.isAlive()) {
                prefs.setCubeNumber(1);
                prefs.setColorThemes(2);
                save.start();
                save.join(300);
            }
            // Every call, including the one that triggered the save, is still forwarded to the
            // recording GL.
            return method.invoke(recording, args);
        });
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 1080, 1920);
        renderer.onDrawFrame(gl);
        save.join();
        // The frame in progress finishes with the old three cubes.
        assertEquals(3, cubesDrawn());

        StubGpu.calls.clear();
        renderer.onDrawFrame(gl);
        assertEquals(1, cubesDrawn());
        // The next frame reloads textures for the one remaining cube and uses theme 2's colour,
        // red.
        assertEquals(List.of(1, 6), calls("glGenTextures").stream().map(call -> call.get(1)).collect(Collectors.toList()));
        assertTrue(calls("glColor4f").contains(List.of("glColor4f", 1.0f, 0.0f, 0.0f, 1.0f)));
    }

    @Test
    public void hiddenItStopsAndShownAgainItDrawsTheNewSettingsUntilDestroyed() throws Exception {
        startWallpaper();
        drawFramesAndHide(5);
        int frames = calls("glClear").size();
        Thread.sleep(300);
        // Once hidden, no further frames are drawn, even after 300 ms.
        assertEquals(frames, calls("glClear").size());

        prefs.setCubeNumber(3);
        StubGpu.calls.clear();
        engine.onVisibilityChanged(true);
        drawFramesAndHide(5);
        // On becoming visible again, the engine reads the new cube number and draws three cubes in
        // every frame.
        assertEquals(3 * calls("glClear").size(), cubesDrawn());

        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        engine = null;
        // Destroying the engine must end its GLThread threads.
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("GLThread")));
    }

    @Test
    public void settingsEntryIsMyPreferenceActivity() throws Exception {
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        // Resolves the wallpaper service declared in the manifest; WallpaperInfo reads its
        // settings activity from the service's meta-data.
        ResolveInfo service = app.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA).get(0);
        assertEquals(LiveWallpaperService.class.getName(), service.serviceInfo.name);
        assertEquals(MyPreferenceActivity.class.getName(), new WallpaperInfo(app, service).getSettingsActivity());
    }
}
