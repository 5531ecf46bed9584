/*
 * Robolectric tests that drive GalleryActivity through its buttons, dialogs and lifecycle. They
 * check the intents it starts, the toasts and dialogs it shows, what it stores through PrefsStore,
 * its permission requests, its in-app update flow, and its ad and push setup. Most tests build a
 * fresh activity with start(), and stored settings carry across activities in one test because
 * they share the application.
 */
package com.bramemex.live_wallpaper;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramemex.live_wallpaper.service.PrefsStore;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible.
     */
    private static GalleryActivity start() {
        return Robolectric.buildActivity(GalleryActivity.class).setup().get();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The shadow records the intents that were started; this takes the next one, or null when
        // none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first view under root that shows the text, or null. */
    static View findText(View root, String text) {
        // contentEquals compares the characters, so a styled CharSequence still matches; the
        // search is depth first, with parents before children.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // The instanceof check in the loop condition makes plain views skip the loop.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void liveWallpaperOpensChooserOrSaysItCannot() {
        GalleryActivity activity = start();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, click(activity, R.id.main_tv_live_wallpaper).getAction());

        // From here on, an intent that no activity resolves fails to start, so the same click is
        // expected to show a toast instead.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.main_tv_live_wallpaper).performClick();
        assertEquals("your device not support these application", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        Intent intent = click(start(), R.id.main_tv_rate_us);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.bramemex.live_wallpaper&hl=en", intent.getDataString());
    }

    @Test
    public void otherAppsOpensTheDeveloperPage() {
        Intent intent = click(start(), R.id.main_tv_other_app);
        assertEquals("https://play.google.com/store/apps/developer?id=Bramemex&hl=en", intent.getDataString());
    }

    @Test
    public void shareSendsTheLinkAndCoolsTheButtonsDown() throws Exception {
        GalleryActivity activity = start();
        Intent chooser = click(activity, R.id.main_tv_share);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text must end with the app's store link, and the three buttons must then be
        // disabled.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.bramemex.live_wallpaper&hl=en"));
        int[] buttons = {R.id.main_tv_rate_us, R.id.main_tv_share, R.id.main_tv_other_app};
        for (int id : buttons) {
            assertFalse(activity.findViewById(id).isEnabled());
        }
        // After 2.5 seconds the main looper runs its pending tasks, and by then all three buttons
        // must be enabled again.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : buttons) {
            assertTrue(activity.findViewById(id).isEnabled());
        }
    }

    @Test
    public void exitAndBackAskBeforeFinishing() {
        GalleryActivity activity = start();
        activity.findViewById(R.id.main_tv_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(R.id.dialog_exit_textView_title)).getText().toString());
        // No closes the dialog and keeps the activity; back then brings up the exit dialog again,
        // and OK there finishes the activity.
        dialog.findViewById(R.id.dialog_exit_button_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_button_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dailyCountersResetOnceADayHasPassed() {
        PrefsStore prefs = new PrefsStore(app);
        start();
        // The first start must record a period start.
        long periodStart = prefs.getPeriodStart();
        assertTrue(periodStart > 0);

        prefs.setTotalSettingsCount(5);
        // 23 hours back is still within one day, so the counter keeps 5; 25 hours back starts a
        // new period, which zeroes the counter and moves the start forward.
        prefs.setPeriodStart(periodStart - TimeUnit.HOURS.toMillis(23));
        start();
        assertEquals(5, prefs.getTotalSettingsCount());

        prefs.setPeriodStart(periodStart - TimeUnit.HOURS.toMillis(25));
        start();
        assertEquals(0, prefs.getTotalSettingsCount());
        assertTrue(prefs.getPeriodStart() >= periodStart);
    }

    @Test
    public void storagePermissionIsAskedAtMostFourTimes() {
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        // An identity set: the same request object seen again adds nothing, so its size counts
        // distinct requests over seven looks, one after setup and six after pause and resume.
        Set<ShadowActivity.PermissionsRequest> requests = Collections.newSetFromMap(new IdentityHashMap<>());
        requests.add(shadow.getLastRequestedPermission());
        for (int i = 0; i < 6; i++) {
            controller.pause().resume();
            requests.add(shadow.getLastRequestedPermission());
        }
        // Only four requests are expected, the last one with request code 138 for write storage.
        assertEquals(4, requests.size());
        assertEquals(138, shadow.getLastRequestedPermission().requestCode);
        assertEquals(WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);

        // Once the permission is granted, a new activity asks for nothing.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void inAppUpdateIsStartedOfferedAndInstalled() {
        // The test inspects startedFlows and completedUpdates on the manager that the factory
        // gives for the application.
        AppUpdateManager updates = AppUpdateManagerFactory.create(app);
        start();
        assertTrue(updates.startedFlows.isEmpty());

        // With an available update reported, the next activity must start exactly one flow, with
        // request code 99.
        updates.setUpdate(new AppUpdateInfo(UpdateAvailability.UPDATE_AVAILABLE, InstallStatus.UNKNOWN));
        GalleryActivity activity = start();
        assertEquals(List.of(99), updates.startedFlows);

        // A downloaded state must show a visible prompt, and its Install button must complete the
        // update once and remove the prompt.
        updates.report(new InstallState(InstallStatus.DOWNLOADED));
        View content = activity.findViewById(android.R.id.content);
        assertTrue(findText(content, "New app is ready!").isShown());
        findText(content, "Install").performClick();
        assertEquals(1, updates.completedUpdates);
        assertNull(findText(content, "New app is ready!"));

        // After an installed state, a further downloaded state must not bring the prompt back.
        updates.report(new InstallState(InstallStatus.INSTALLED));
        updates.report(new InstallState(InstallStatus.DOWNLOADED));
        assertNull(findText(content, "New app is ready!"));
    }

    @Test
    public void bannerAdIsAskedForAndPushTopicSubscribed() {
        AdView adView = start().findViewById(R.id.adView);
        // Exactly one ad request is expected, along with a subscription to the versioned topic.
        assertEquals(1, adView.requests.size());
        assertTrue(FirebaseMessaging.getInstance().topics.contains("live_wallpaper_2.1.2"));
    }

    @Test
    public void applicationIsUILApplication() {
        // The application that Robolectric creates must be a UILApplication.
        assertTrue(app instanceof UILApplication);
    }
}
