/*
 * Exercises the wallpaper's settings screen, its background, frame and reset dialogs, the image
 * list page and the photo picker under Robolectric. It checks what each screen shows and what each
 * writes to PrefsStore and the shared bitmap cache. Each test seeds preferences or the MediaStore
 * first, then opens MyPreferenceActivity through open(), which runs the main looper so posted work
 * finishes. It then clicks views and asserts on views, toasts, dialogs and stored values. The
 * cache is one process-wide object, so it is emptied before every test, and addImage with pathOf
 * gives the file paths the screens use as list entries and cache keys.
 */
package com.bramemex.live_wallpaper;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.collection.LruCache;

import com.bramemex.live_wallpaper.service.MyPreferenceActivity;
import com.bramemex.live_wallpaper.service.PrefsStore;
import com.bramemex.live_wallpaper.service.SharedCache;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The runner's application, so the PrefsStore built on it reads and writes the same
     * preferences the activities read when opened.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsStore prefs = new PrefsStore(app);
    /**
     * A singleton shared with the screens under test, so entries put here are what the screens
     * find, and what they leave stays for the next test unless evicted.
     */
    private final LruCache<Object, Object> cache = SharedCache.getInstance().getCache();
    /**
     * Used only by identity: assertSame and assertNotSame on cache entries show whether a screen
     * replaced a cached bitmap or left it alone.
     */
    private final Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

    @Before
    public void clearCache() {
        // Without this, bitmaps cached by one test would still be present in the next, since the
        // singleton lives for the whole process.
        cache.evictAll();
    }

    private static MyPreferenceActivity open() {
        // setup() runs create, start and resume. The idle that follows runs work the screen posts
        // to the main looper, so the views are filled in before any assertion reads them.
        MyPreferenceActivity activity = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Robolectric holds posted runnables until the looper is idled, so every helper that
        // triggers UI work calls this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int shownResource(Activity activity, int id) {
        // Compares by the resource id the shown drawable was built from, which lets tests check
        // R.drawable ids instead of pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles after the click so dialogs, page switches and preference writes that the click
        // posts have finished before the caller asserts.
        idle();
    }

    private static int count(Activity activity, int gridId) {
        // Counts adapter items, not visible child views, so it works before the grid has been laid
        // out.
        return ((AdapterView<?>) activity.findViewById(gridId)).getAdapter().getCount();
    }

    /**
     * Inserts a row with the given DATE_TAKEN, which decides the picker's order, and writes a real
     * 40x30 PNG through the provider so the row has decodable content.
     */
    private Uri addImage(String name, long dateTaken) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        ContentResolver resolver = app.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    private String pathOf(Uri uri) {
        // Reads the DATA column, the file path the provider assigned to the row; the screens store
        // this path in preferences and use it as the cache key, so tests compare against it.
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void opensShowingTheStoredValuesAndUpGoesBack() {
        // Stored values map to views: bgNumber 2 shows background_3, cube number 3 selects spinner
        // position 2 and space number 1 selects position 1. So the cube spinner is one lower than
        // the stored number, while the space spinner is not.
        prefs.setFrameNumbers("1,3");
        prefs.setColorEffect(true);
        prefs.setBgNumber(2);
        prefs.setCubeNumber(3);
        prefs.setSpaceNumber(1);
        prefs.setImagesList("a.png,b.png");
        MyPreferenceActivity activity = open();

        // The page title and the up affordance are set on the action bar when the activity opens.
        assertEquals("Settings", activity.getActionBar().getTitle());
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("Frames - 1,3", text(activity, R.id.fragment_select_images_frame_tv_clear));
        assertTrue(((ToggleButton) activity.findViewById(R.id.ToggleButton_color_effect)).isChecked());
        assertEquals(R.drawable.background_3, shownResource(activity, R.id.fragment_select_images_img_bg));
        assertEquals(2, ((Spinner) activity.findViewById(R.id.fragment_select_images_spn_cube_num)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.fragment_select_images_space_num)).getSelectedItemPosition());
        // No gallery background path was stored, so the gallery slot shows its placeholder; the
        // two names in the image list give the button text "2 Images Selected".
        assertEquals(R.drawable.gallery_img, shownResource(activity, R.id.fragment_select_images_img_bg_gallary));
        assertEquals("2 Images Selected", text(activity, R.id.fragment_select_images_btn));
        assertEquals("Version : 2.1.2", text(activity, R.id.fragment_cube_settings_version));

        // The home item must finish the activity rather than open another page.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /**
     * Position 3 becomes cube number 4 and position 2 becomes space number 2 once saved, as the
     * save test checks.
     */
    private static void choose(Activity activity) {
        ((Spinner) activity.findViewById(R.id.fragment_select_images_spn_cube_num)).setSelection(3);
        ((Spinner) activity.findViewById(R.id.fragment_select_images_space_num)).setSelection(2);
        ((ToggleButton) activity.findViewById(R.id.ToggleButton_color_effect)).setChecked(true);
        // Runs the selection callbacks the spinners post, so the fragment has seen the choices
        // before save or cancel is clicked.
        idle();
    }

    @Test
    public void saveWritesTheChoicesAndCancelWritesNothing() {
        MyPreferenceActivity activity = open();
        choose(activity);
        click(activity, R.id.fragment_select_images_tv_cancel);
        assertTrue(activity.isFinishing());
        // Cancel leaves the fresh preference values in place: 1 cube, space 0 and colour effect
        // off.
        assertEquals(1, prefs.getCubeNumber());
        assertEquals(0, prefs.getSpaceNumber());
        assertFalse(prefs.isColorEffect());

        activity = open();
        choose(activity);
        // A one-element array lets the lambda record the key it was called with.
        String[] heard = new String[1];
        ((CubeSettingsFragment) activity.getFragmentManager().findFragmentByTag("FragmentCubeSettings"))
                .setSettingsListener((key, value) -> heard[0] = key);
        // Save writes all three choices, calls the listener with the key "RealPath" and then
        // finishes the activity.
        click(activity, R.id.fragment_select_images_tv_save);
        assertEquals(4, prefs.getCubeNumber());
        assertEquals(2, prefs.getSpaceNumber());
        assertTrue(prefs.isColorEffect());
        assertEquals("RealPath", heard[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundIsPickedFromTheListAndClearedAtOnce() {
        prefs.setBgNumber(3);
        MyPreferenceActivity activity = open();
        // The dialog lists every entry of FrameResources.backgroundImages. Clicking position 2
        // dismisses it, caches that image under "Default2" and shows background_3 with the clear
        // link.
        click(activity, R.id.fragment_select_images_img_bg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dailog_bg_image_listView);
        assertEquals(FrameResources.backgroundImages.length, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);

        assertFalse(dialog.isShowing());
        assertTrue(cache.get("Default2") instanceof Bitmap);
        assertEquals(R.drawable.background_3, shownResource(activity, R.id.fragment_select_images_img_bg));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_select_tv_clear).getVisibility());

        // Clear acts without Save: it writes bgNumber 0 at once, shows background_1 and hides
        // itself again.
        click(activity, R.id.fragment_select_tv_clear);
        assertEquals(0, prefs.getBgNumber());
        assertEquals(R.drawable.background_1, shownResource(activity, R.id.fragment_select_images_img_bg));
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_select_tv_clear).getVisibility());
    }

    @Test
    public void galleryImageIsResolvedCachedSavedAndCleared() throws Exception {
        Uri uri = addImage("gallery.png", 1);
        MyPreferenceActivity activity = open();
        click(activity, R.id.fragment_select_images_img_bg_gallary);
        // The gallery slot starts an ACTION_PICK for a result; feeding back the inserted row's uri
        // makes the screen resolve it to its file path and cache the decoded bitmap under that
        // path.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        String path = pathOf(uri);
        assertTrue(cache.get(path) instanceof Bitmap);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_select_tv_clear_gallary).getVisibility());
        click(activity, R.id.fragment_select_images_tv_save);
        // Save stores the resolved path, not the uri.
        assertEquals(path, prefs.getBgImagePath());

        activity = open();
        click(activity, R.id.fragment_select_images_img_bg_gallary);
        // A cancelled pick with no data only shows a toast and changes nothing.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("photo selection fail.!", ShadowToast.getTextOfLatestToast());

        // Clear removes the cached bitmap and restores the placeholder; the following Save stores
        // an empty path.
        click(activity, R.id.fragment_select_tv_clear_gallary);
        assertNull(cache.get(path));
        assertEquals(R.drawable.gallery_img, shownResource(activity, R.id.fragment_select_images_img_bg_gallary));
        click(activity, R.id.fragment_select_images_tv_save);
        assertEquals("", prefs.getBgImagePath());
    }

    @Test
    public void framesAreCheckedInTheDialogAndStoredOnSave() {
        // Stored "2" checks the row at position 1, so frame numbers are one-based positions in
        // FrameResources.frameNumbers.
        prefs.setFrameNumbers("2");
        prefs.setImagesList("x.png,y.png");
        cache.put("x.png", bitmap);
        MyPreferenceActivity activity = open();
        click(activity, R.id.fragment_select_images_frame_tv_clear);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.multiple_frames_select_listView);
        ListAdapter adapter = list.getAdapter();
        assertEquals(FrameResources.frameNumbers.length, adapter.getCount());
        assertTrue(((CheckBox) adapter.getView(1, null, list).findViewById(R.id.row_item_dialog_cbx)).isChecked());
        assertFalse(((CheckBox) adapter.getView(0, null, list).findViewById(R.id.row_item_dialog_cbx)).isChecked());
        // Clicking rows 0, 1 and 2 turns on frame 1, turns off the stored frame 2 and turns on
        // frame 3, giving "Frames - 1,3".
        for (int position = 0; position < 3; position++) {
            adapter.getView(position, null, list).findViewById(R.id.row_item_dialog_ll).performClick();
        }
        dialog.findViewById(R.id.multiple_frames_select_button_save).performClick();
        assertEquals("Frames - 1,3", text(activity, R.id.fragment_select_images_frame_tv_clear));
        click(activity, R.id.fragment_select_images_frame_tv_clear);
        dialog = ShadowDialog.getLatestDialog();
        list = dialog.findViewById(R.id.multiple_frames_select_listView);
        // Row 3 is toggled, then the dialog is cancelled. Reopening and saving unchanged must
        // still show only 1,3, so cancel discards unsaved toggles.
        list.getAdapter().getView(3, null, list).findViewById(R.id.row_item_dialog_ll).performClick();
        dialog.findViewById(R.id.multiple_frames_select_button_cancel).performClick();
        click(activity, R.id.fragment_select_images_frame_tv_clear);
        ShadowDialog.getLatestDialog().findViewById(R.id.multiple_frames_select_button_save).performClick();
        assertEquals("Frames - 1,3", text(activity, R.id.fragment_select_images_frame_tv_clear));

        click(activity, R.id.fragment_select_images_tv_save);
        assertEquals("1,3", prefs.getFrameNumbers());
        // Saving with changed frames replaces the cached bitmap for the stored image x.png.
        assertNotSame(bitmap, cache.get("x.png"));

        cache.put("x.png", bitmap);
        // A save with unchanged frames leaves the same bitmap object in the cache.
        click(open(), R.id.fragment_select_images_tv_save);
        assertSame(bitmap, cache.get("x.png"));
    }

    @Test
    public void resetWritesTheDefaultsOnlyOnOk() {
        prefs.setFrameNumbers("1");
        prefs.setImagesList("x.png");
        prefs.setColorEffect(true);
        prefs.setCubeNumber(4);
        prefs.setSpaceNumber(2);
        prefs.setBgNumber(1);
        prefs.setColorThemes(3);
        cache.put("x.png", bitmap);
        MyPreferenceActivity activity = open();
        click(activity, R.id.fragment_select_images_tv_reset);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you really want to Reset?", ((TextView) dialog.findViewById(R.id.dialog_exit_textView_title)).getText().toString());
        // "No" only closes the dialog; the stored cube number stays at 4.
        dialog.findViewById(R.id.dialog_exit_button_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(4, prefs.getCubeNumber());

        click(activity, R.id.fragment_select_images_tv_reset);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_button_ok).performClick();
        assertEquals(0, cache.size());
        // The concatenation is empty only if frames, image list and gallery path are all empty.
        assertEquals("", prefs.getFrameNumbers() + prefs.getImagesList() + prefs.getBgImagePath());
        assertFalse(prefs.isColorEffect());
        // After OK, the defaults are 1 cube, space 0, background 0 and colour theme 1, and the
        // visible page is refreshed to match without reopening.
        assertEquals(1, prefs.getCubeNumber());
        assertEquals(0, prefs.getSpaceNumber() + prefs.getBgNumber());
        assertEquals(1, prefs.getColorThemes());
        assertEquals("Select Frames", text(activity, R.id.fragment_select_images_frame_tv_clear));
        assertEquals("Select Images", text(activity, R.id.fragment_select_images_btn));
        assertEquals(0, ((Spinner) activity.findViewById(R.id.fragment_select_images_spn_cube_num)).getSelectedItemPosition());
        assertFalse(((ToggleButton) activity.findViewById(R.id.ToggleButton_color_effect)).isChecked());
    }

    @Test
    public void interstitialIsAskedForOnEveryOtherOpening() {
        String unit = app.getString(R.string.interstitial_ad_unit_id_settingscreen);
        // loadedUnits keeps growing across tests in the process, so only the growth from this
        // count is checked.
        int before = Collections.frequency(InterstitialAd.loadedUnits, unit);
        open();
        open();
        open();
        // Three openings raise the settings count to 3 but request only two loads, so loads happen
        // on alternate openings, starting with the first.
        assertEquals(before + 2, Collections.frequency(InterstitialAd.loadedUnits, unit));
        assertEquals(3, prefs.getTotalSettingsCount());
    }

    @Test
    public void imageListRemovesMarkedImagesAndApplyGoesBack() {
        prefs.setImagesList("p1.png,p2.png,p3.png");
        cache.put("p1.png", bitmap);
        cache.put("p2.png", bitmap);
        MyPreferenceActivity activity = open();
        // The images button switches the same activity to the list page. The grid has an entry for
        // every stored path, including p3.png, which has no cached bitmap.
        click(activity, R.id.fragment_select_images_btn);
        assertEquals("Select Image", activity.getActionBar().getTitle());
        assertEquals(3, count(activity, R.id.fragment_select_images_gridview));
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_select_images_tv_empty).getVisibility());

        // With nothing marked, Remove only shows a toast and keeps the list.
        click(activity, R.id.fragment_select_images_tv_remove_img);
        assertEquals("Please select at least one image.", ShadowToast.getTextOfLatestToast());
        assertEquals("p1.png,p2.png,p3.png", prefs.getImagesList());

        AdapterView<?> grid = activity.findViewById(R.id.fragment_select_images_gridview);
        // Marking goes through the grid's item click with the row view at position 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        click(activity, R.id.fragment_select_images_tv_remove_img);
        // Removing drops the marked path from the stored list and from the cache, and leaves other
        // cached bitmaps alone.
        assertEquals("p2.png,p3.png", prefs.getImagesList());
        assertNull(cache.get("p1.png"));
        assertEquals(bitmap, cache.get("p2.png"));

        // Apply returns to the settings page and refreshes the image count from the stored list.
        click(activity, R.id.fragment_select_images_tv_apply_img);
        assertEquals("Settings", activity.getActionBar().getTitle());
        assertEquals("2 Images Selected", text(activity, R.id.fragment_select_images_btn));
    }

    @Test
    public void photoPickerAddsNewestDeviceImagesNotYetStored() throws Exception {
        // Inserted out of date order, so the picker's newest-first order can be checked.
        addImage("old.png", 1000);
        Uri newest = addImage("new.png", 3000);
        addImage("mid.png", 2000);
        ActivityController<PhotoSelectionActivity> denied = Robolectric.buildActivity(PhotoSelectionActivity.class).setup();
        // Without storage permission the picker shows a toast, shows an empty grid and asks for
        // the permission.
        assertEquals("Permission not granted to access local storage.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(denied.get(), R.id.ac_image_grid_gridview));
        ShadowActivity.PermissionsRequest asked = shadowOf(denied.get()).getLastRequestedPermission();
        denied.pause().resume();
        // Resuming while still denied must not ask again: the last request is the same object.
        assertSame(asked, shadowOf(denied.get()).getLastRequestedPermission());
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        denied.pause().resume();
        // Once granted, resuming loads all three device images.
        assertEquals(3, count(denied.get(), R.id.ac_image_grid_gridview));

        MyPreferenceActivity activity = open();
        click(activity, R.id.fragment_select_images_btn);
        // With an empty stored list, the list page shows its empty text and hides Remove.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_select_images_tv_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_select_images_tv_remove_img).getVisibility());
        click(activity, R.id.fragment_select_images_tv_select_img);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        PhotoSelectionActivity picker = Robolectric.buildActivity(PhotoSelectionActivity.class, intent).setup().get();
        AdapterView<?> grid = picker.findViewById(R.id.ac_image_grid_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // The picker toggles selection on a click of the row view itself. Position 0 holds the
        // image with the latest DATE_TAKEN, as the stored path shows.
        grid.getAdapter().getView(0, null, grid).performClick();
        click(picker, R.id.ac_image_grid_tv_save);
        // The picker writes its choice to preferences itself, then returns RESULT_OK and finishes.
        assertEquals(pathOf(newest), prefs.getImagesList());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        // Delivering the picker's result makes the list page reload, now with one entry.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        assertEquals(1, count(activity, R.id.fragment_select_images_gridview));

        ActivityController<PhotoSelectionActivity> again = Robolectric.buildActivity(PhotoSelectionActivity.class).setup();
        // A new picker lists only the two images whose paths are not already stored.
        assertEquals(2, count(again.get(), R.id.ac_image_grid_gridview));
        click(again.get(), R.id.ac_image_grid_tv_cancel);
        assertTrue(again.get().isFinishing());
        // Cancel finishes the picker and leaves the stored list unchanged.
        assertEquals(pathOf(newest), prefs.getImagesList());
    }

    @Test
    public void pickerSaveStopsAtThirtyStoredImages() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        addImage("a.png", 1);
        addImage("b.png", 2);
        // Twenty-nine copies of one name count as 29 entries, so duplicates take up room toward
        // the limit.
        prefs.setImagesList(String.join(",", Collections.nCopies(29, "s.png")));
        PhotoSelectionActivity picker = Robolectric.buildActivity(PhotoSelectionActivity.class).setup().get();
        AdapterView<?> grid = picker.findViewById(R.id.ac_image_grid_gridview);
        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(1, null, grid).performClick();
        // With 29 stored and 2 picked, only one fits. Save shows the limit toast and the list
        // reaches exactly 30.
        click(picker, R.id.ac_image_grid_tv_save);
        assertEquals("you can select maximum 30 images", ShadowToast.getTextOfLatestToast());
        assertEquals(30, prefs.getImagesList().split(",").length);

        // At 30, saving adds nothing and shows a different toast.
        click(Robolectric.buildActivity(PhotoSelectionActivity.class).setup().get(), R.id.ac_image_grid_tv_save);
        assertEquals("You have alreday selected 30 images", ShadowToast.getTextOfLatestToast());
        assertEquals(30, prefs.getImagesList().split(",").length);
    }
}
