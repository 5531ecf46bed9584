/*
 * Home screen activity with buttons that open the system live wallpaper chooser, rate the app,
 * share a store link, open the developer page and exit through a confirm dialog. onCreate wires
 * these buttons, resets the daily counters kept in PrefsStore once a full day has passed, loads a
 * banner ad and starts a flexible Play in-app update check whose listener shows an install
 * snackbar. onResume asks for storage permission through PermissionHelper at most four times per
 * creation, and onDestroy unregisters the install listener registered in onCreate.
 */
package com.bramemex.live_wallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bramemex.live_wallpaper.service.PrefsStore;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class GalleryActivity extends Activity {

    /**
     * Bound in onCreate; the share handler disables and later re-enables the rate, share and
     * other-app views together.
     */
    private TextView rateUsText, shareText, otherAppText, exitText, liveWallpaperText;

    /**
     * Builds the store developer page URL from the comp_name string resource and opens it with a
     * plain ACTION_VIEW.
     */
    public void openDeveloperPage() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.comp_name) + "&hl=en");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; the activity only finishes when the dialog's OK button is
        // tapped.
        showExitDialog("Do you want to exit?");
    }

    /**
     * Holds the period start and the three counters that onCreate resets once a day has passed.
     */
    private PrefsStore prefs;
    /**
     * Cooldown timer for the share button; replaced on each share tap and cancelled from its own
     * tick when the countdown reaches zero.
     */
    private Timer cooldownTimer;
    /**
     * Ticks left before the three buttons are re-enabled; set back to 3 when a cooldown ends.
     */
    private int countdown = 3;

    /**
     * Counts permission prompts since onCreate; onResume stops prompting once it reaches 4.
     */
    private int permissionRequestCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // A VmPolicy built with no detect options replaces the process VM policy with one that
        // checks nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // permitAll lets this thread do disk and network work without StrictMode reporting it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The topic name is the topic_name string with a fixed suffix appended, and that combined
        // name is what the device subscribes to.
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.topic_name) + "2.1.2");
        prefs = new PrefsStore(this);
        // Reset here so the four-prompt limit in onResume counts from each activity creation.
        permissionRequestCount = 0;

        liveWallpaperText = findViewById(R.id.main_tv_live_wallpaper);
        rateUsText = findViewById(R.id.main_tv_rate_us);
        shareText = findViewById(R.id.main_tv_share);
        otherAppText = findViewById(R.id.main_tv_other_app);
        exitText = findViewById(R.id.main_tv_exit);


        // Must exist before the first onResume, which calls it.
        permissionHelper = new PermissionHelper(this);

        long now = Calendar.getInstance().getTimeInMillis();

        // Zero means no period has been stored yet, so the first launch starts one now and the
        // diff below becomes 0.
        if(prefs.getPeriodStart()==0){
            prefs.setPeriodStart(now);
        }


        long diff = now - prefs.getPeriodStart();

        // toDays truncates, so a reset needs a full 24 hours: with a start at 09:00, a launch at
        // 08:59 the next day gives 0 days and keeps the counters, while 09:00 gives 1 and resets
        // them.
        long days = TimeUnit.MILLISECONDS.toDays(diff);

        if(days>0){
            // The new period starts at this launch, not at a day boundary, so each period begins
            // at the first launch after the last one expired.
            prefs.setPeriodStart(now);
            prefs.setTotalHomeScreenCount(0);
            prefs.setTotalSettingsCount(0);
            prefs.setTotalTimesCount(0);
        }

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // Create a listener for app update install states
        installStateListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    // After the update is downloaded, ask the user to install it.
                    showUpdateReadySnackbar();
                } else if (state.installStatus() == InstallStatus.INSTALLED) {
                    // No further state updates needed, unregister the listener.
                    if(appUpdateManager != null) {
                        appUpdateManager.unregisterListener(installStateListener);
                    }
                } else {
                    // Any other install status is only printed to standard output.
                    System.out.println("----- InstallStateUpdatedListener: state: " + state.installStatus());
                }
            }
        };

        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        // Listen for install state changes.
        appUpdateManager.registerListener(installStateListener);

        // Check whether an update is available.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // A flexible update downloads in the background while the user keeps using the
                // app; its DOWNLOADED state later arrives through installStateListener.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE,
                                // The current activity making the update request.
                                GalleryActivity.this,
                                // Include a request code to later monitor this update request.
                                updateRequestCode);
                    } catch (IntentSender.SendIntentException e) {
                        // If the flow cannot be started the error is only printed and the screen
                        // carries on without updating.
                        e.printStackTrace();
                    }
                }  else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    // Covers an update whose download finished before this check, so the user
                    // still gets the install prompt.
                    showUpdateReadySnackbar();

                } else {
                    // Reached when no flexible update is available and nothing is waiting to
                    // install.
                    System.out.println("----- checkForAppUpdateAvailability: something else");
                }
            }
        });

        liveWallpaperText.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                // If no activity handles the chooser action, startActivity throws and the catch
                // shows a toast instead of crashing.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(GalleryActivity.this, "your device not support these application", Toast.LENGTH_LONG).show();
                }
            }
        });
        rateUsText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Uses this app's own package name, so the listing matches whichever package id
                // the build carries.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                        + getPackageName() + "&hl=en");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        shareText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {


                // Disabling the three views stops a second share or a store launch during the
                // cooldown.
                rateUsText.setEnabled(false);
                shareText.setEnabled(false);
                otherAppText.setEnabled(false);

                // Cancels any earlier timer before replacing the field, so only one timer ticks
                // the shared countdown.
                if (cooldownTimer != null) {
                    cooldownTimer.cancel();
                }

                cooldownTimer = new Timer();
                // The first tick runs at once, so from 3 the countdown reads 2 at 0 ms, 1 at 1000
                // ms and 0 at 2000 ms, re-enabling the buttons about two seconds after the tap.
                cooldownTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer ticks run on a background thread; posting to the UI thread keeps
                        // countdown and the view changes on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countdown--; // Decrease countdown each second
                                if (countdown == 0) {
                                    // Cooldown period ends when countdown reaches 0
                                    cooldownTimer.cancel();
                                    countdown = 3; // Reset countdown

                                    // Enable buttons after cooldown period ends
                                    rateUsText.setEnabled(true);
                                    shareText.setEnabled(true);
                                    otherAppText.setEnabled(true);
                                }
                            }
                        });
                    }
                }, 0, 1000); // Run every second (1000 milliseconds)

                String strMsg = "Let me recommend you this application \n"
                        + " https://play.google.com/store/apps/details?id="
                        + getPackageName() + "&hl=en";

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "3D Live Wallpaper");
                sendIntent.putExtra(Intent.EXTRA_TEXT, strMsg);
                sendIntent.setType("text/plain");
                // createChooser shows the share target picker every time, titled with the app
                // name.
                startActivity(Intent.createChooser(sendIntent, "3D Live Wallpaper"));
            }
        });
        otherAppText.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View view) {
                openDeveloperPage();
            }
        });
        exitText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same confirm dialog as a back press.
                showExitDialog("Do you want to exit?");
            }
        });


    }

    private PermissionHelper permissionHelper;

    @Override
    protected void onResume() {
        super.onResume();
        // Short-circuit order matters: once permissionRequestCount reaches 4,
        // requestPermissionIfNeeded is not called at all, so no further prompt appears.
        if (permissionRequestCount<4 && !permissionHelper.requestPermissionIfNeeded()) {
            // requestPermissionIfNeeded returns false only right after sending a request, so this
            // counts prompts, not resumes; answering a prompt resumes the activity again, so a
            // refused permission is asked at most four times.
            permissionRequestCount++;
        }
    }

    @Override
    protected void onDestroy() {
        // Without an installed update, nothing else unregisters the install state listener.
        if(appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
        super.onDestroy();
    }

    /**
     * Builds a title-less dialog from the dialog_exit layout that shows the given message with OK
     * and No buttons.
     */
    private void showExitDialog(String message) {

        final Dialog dialog = new Dialog(GalleryActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back and outside taps leave it open; only its two buttons close it.
        dialog.setCancelable(false);
        dialog.setTitle("Exit");
        dialog.setContentView(R.layout.dialog_exit);

        TextView txtText = dialog.findViewById(R.id.dialog_exit_textView_title);
        txtText.setText("" + message);

        TextView btnOk = dialog.findViewById(R.id.dialog_exit_button_ok);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first keeps the dialog window from outliving the finished activity.
                dialog.dismiss();
                finish();
            }
        });

        TextView btnNo = dialog.findViewById(R.id.dialog_exit_button_no);
        btnNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // In-app update manager.
    AppUpdateManager appUpdateManager;

    // Request code used when starting the update flow.
    public int updateRequestCode = 99;

    // Listens for install state changes of the update.
    InstallStateUpdatedListener installStateListener;

    /**
     * Shows an indefinite snackbar on the main container that stays until acted on; Install calls
     * completeUpdate, which installs the downloaded flexible update and restarts the app.
     */
    private void showUpdateReadySnackbar() {
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.main_ll_container), "New app is ready!", Snackbar.
                        LENGTH_INDEFINITE);

        snackbar.setAction("Install", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(appUpdateManager != null) {
                    appUpdateManager.completeUpdate();
                }
            }
        });

        snackbar.setActionTextColor(getResources().getColor(R.color.Violet));
        snackbar.show();
    }

}
