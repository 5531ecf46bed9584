/*
 * Runs the cube wallpaper's settings screen: it loads stored preferences from PrefsStore into
 * pending fields and widgets through refreshUi, then lets the user change them without writing
 * anything until Save. Frames are picked in a multi-select dialog, built-in backgrounds in a list
 * dialog, and a gallery image through an activity-result launcher. Cube count and spacing come
 * from two spinners, and the colour effect from a toggle. Decoded bitmaps are scaled to the screen
 * and put in the shared LRU cache, keyed by "Default" plus the background index or by the image
 * path; clearing or replacing a choice removes its entry. Save copies the pending fields into
 * settings and then notifies settingsListener, while Reset restores defaults and reloads the UI.
 * onCreate must run before onCreateView, because it sets the activity, settings and screen size
 * that the view code reads.
 */
package com.bramemex.live_wallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.CursorLoader;

import com.bramemex.live_wallpaper.convert.StringConverter;
import com.bramemex.live_wallpaper.service.MyPreferenceActivity;
import com.bramemex.live_wallpaper.service.PrefsStore;
import com.bramemex.live_wallpaper.service.SharedCache;
import com.bramemex.live_wallpaper.service.WallpaperRenderer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CubeSettingsFragment extends Fragment {

    /**
     * selectedImagePath holds the file path from the last gallery pick. savedImagePath is the
     * pending path that Save stores, or empty for none. selectedFrames is the pending
     * comma-separated list of 1-based frame numbers, for example "1,3".
     */
    private String selectedImagePath = "", savedImagePath = "",selectedFrames = "";
    /**
     * Spinner position p stands for a cube count of p + 1, so refreshUi selects getCubeNumber() -
     * 1.
     */
    private String[] cubeNumbers =  {"1", "2", "3", "4", "5"};
    private boolean colorEffectEnabled = false;
    /**
     * cubeCount is parsed from the spinner's item text, and spacePosition is an index into
     * FrameResources.spaceValues. backgroundIndex indexes FrameResources.backgroundImages, where 0
     * is the entry that the clear link restores. The screen sizes are filled by readScreenSize.
     */
    private int cubeCount = 0, spacePosition = 0, screenWidth, screenHeight,backgroundIndex = 0;
    private WallpaperRenderer renderer;
    /**
     * Called once Save has stored every pending value.
     */
    private StringConverter settingsListener;
    /**
     * Assigned by a cast in onCreate, so a host activity of any other type throws
     * ClassCastException.
     */
    private MyPreferenceActivity activity;
    private Spinner cubeNumSpinner, spaceSpinner;
    /**
     * Holds the most recently opened frame or background dialog; the button listeners close
     * whichever one is current.
     */
    private Dialog dialog;
    private FrameAdapter frameAdapter;
    private BackgroundAdapter backgroundAdapter;
    private WindowManager windowManager;
    private Display display;
    private DisplayMetrics displayMetrics;

    private ImageView bgImageView, galleryImageView;
    private TextView selectImagesText, versionText, saveText, cancelText, resetText,framesText,clearBgText,clearGalleryText;
    private ToggleButton colorEffectToggle;

    /**
     * frameNames is rebuilt from FrameResources.frameNumbers each time the frame dialog opens, and
     * FrameAdapter reads its size as the row count.
     */
    private ArrayList<String> frameNames,selectedFrameList;
    /**
     * Keys are 0-based list positions, not frame numbers; a missing key reads as false.
     */
    private SparseBooleanArray checkedFrames;
    private PrefsStore settings;


    public CubeSettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Shows a confirmation dialog that cannot be cancelled, so only its two buttons close it. OK
     * clears cached bitmaps, resets both the pending fields and the stored settings to defaults,
     * and then reloads the widgets from settings.
     */
    private void showResetDialog(String alertMsg) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setTitle("Reset");
        dialog.setContentView(R.layout.dialog_exit);
        ((TextView) dialog.findViewById(R.id.dialog_exit_textView_title)).setText(alertMsg + "");

        TextView button_ok = dialog.findViewById(R.id.dialog_exit_button_ok);
        TextView button_no = dialog.findViewById(R.id.dialog_exit_button_no);

        button_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // These removals must come before the settings are overwritten, because their keys
                // are built from the values still stored.
                SharedCache.getInstance().getCache().remove("Default"+settings.getBgNumber());
                SharedCache.getInstance().getCache().remove(settings.getBgImagePath());
                SharedCache.getInstance().getCache().evictAll();

                // savedImagePath has to be cleared here, because refreshUi only assigns it when a
                // stored path is non-empty.
                savedImagePath = "";
                backgroundIndex = 0;
                selectedFrames = "";
                colorEffectEnabled = false;
                cubeCount=1;
                spacePosition=0;

                settings.setBgImagePath("");
                settings.setBgNumber(0);
                // Reset also clears the colour theme and the selected images list, which Save
                // never writes.
                settings.setColorThemes(1);
                settings.setFrameNumbers("");
                settings.setImagesList("");
                settings.setColorEffect(false);
                // A stored cube number of 1 makes refreshUi select spinner position 0.
                settings.setCubeNumber(1);
                settings.setSpaceNumber(0);

                refreshUi();

                dialog.dismiss();
            }
        });

        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Registered at field initialisation, so registration happens while the fragment is
     * constructed, before it starts. Cancelled or empty results only show a toast. Otherwise the
     * path is resolved, the image is decoded, scaled and cached under that path, and the preview
     * is shown.
     */
    ActivityResultLauncher<Intent> imagePickerLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {

        @Override
        public void onActivityResult(ActivityResult result) {
            if (result==null  || result.getResultCode() != Activity.RESULT_OK || result.getData()==null) {
                Toast.makeText(activity, "photo selection fail.!", Toast.LENGTH_SHORT).show();
            } else {
                InputStream inputStream;
                try {
                    // This path becomes both the cache key and what Save stores; refreshUi later
                    // reopens it as a file URI.
                    selectedImagePath = getRealPath(result.getData().getData());

                    inputStream = activity.getContentResolver().openInputStream(result.getData().getData());
                    // A null stream with "" and -1 would select decodeBitmap's fallback; a
                    // non-null stream selects the stream branch.
                    Bitmap bitmap = scaleBitmap(decodeBitmap(inputStream, "", -1), screenWidth, screenHeight);
                    if (selectedImagePath != null && bitmap != null) {
                        SharedCache.getInstance().getCache().put(selectedImagePath, bitmap);
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    galleryImageView.setImageBitmap(bitmap);
                    clearGalleryText.setVisibility(View.VISIBLE);
                } catch (FileNotFoundException e) {
                    // On a read failure the path is emptied, so savedImagePath below also becomes
                    // empty and Save would clear the stored image.
                    selectedImagePath = "";
                    e.printStackTrace();
                } catch (IOException e) {
                    selectedImagePath = "";
                    e.printStackTrace();
                }
                // Drops the cached bitmap of the previously stored gallery image, whatever the
                // outcome of this pick.
                SharedCache.getInstance().getCache().remove(settings.getBgImagePath());
                savedImagePath = selectedImagePath;
            }
        }
    });


    /**
     * Queries the MediaStore DATA column for the URI on the calling thread, through
     * loadInBackground, and returns the value in the first row. getColumnIndexOrThrow throws if
     * the provider has no such column.
     */
    private String getRealPath(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this.activity, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String absoluteUrl = cursor.getString(column_index);
        cursor.close();
        return absoluteUrl;
    }




    /**
     * display must be set before this runs; onCreate assigns it just before the call.
     */
    private void readScreenSize() {
        displayMetrics = new DisplayMetrics();

        display.getMetrics(displayMetrics);
        // Width in pixels is the figure scaleBitmap scales against; height is passed along with
        // it.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    /**
     * Counts the comma-separated names in the stored images list: "a,b" gives "2 Images Selected",
     * one name gives the singular label, and an empty list gives "Select Images". split drops
     * trailing empty strings, so "a," counts as 1.
     */
    public void updateSelectedCount() {
        int countSelectedImages = 0;
        if (!settings.getImagesList().equalsIgnoreCase("")) {
            List<String> namesList = Arrays.asList(settings.getImagesList().split(","));
            countSelectedImages = namesList.size();
        }


        if (countSelectedImages > 0) {
            if (countSelectedImages > 1) {
                selectImagesText.setText(countSelectedImages + " Images Selected");
            } else {
                selectImagesText.setText(countSelectedImages + " Image Selected");
            }
        } else {

            selectImagesText.setText("Select Images");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Resets the title, for example when returning from SelectImagesFragment; any
            // exception, such as from a missing action bar, is ignored.
            activity.getSupportActionBar().setTitle("Settings");
        } catch (Exception e) {
        }

    }

    /**
     * Shared by every decode; the fallback placeholder at the end reuses whatever inSampleSize the
     * last attempt left in it.
     */
    BitmapFactory.Options mOptions;

    // Decodes image and scales it to reduce memory consumption
    public Bitmap decodeBitmap(InputStream inputStream, String path, int sourceId) {

        Bitmap bitmap = null;
        mOptions = new BitmapFactory.Options();
        mOptions.inScaled = true;
        mOptions.inMutable = true;

        if (inputStream != null) {

            // Marked at its start, so that each attempt decodes the whole stream again.
            inputStream = new BufferedInputStream(inputStream);
            inputStream.mark(Integer.MAX_VALUE);
            int sampleSize = 1;
            int isDecode = 0;
            while (isDecode == 0 && sampleSize <= 8) {
                try {
                    // Rewinds to the mark at the start before every attempt, so a failed partial
                    // read doesn't shift the next one.
                    inputStream.reset();
                    mOptions.inSampleSize = sampleSize;
                    bitmap = BitmapFactory.decodeStream(inputStream, null, mOptions);
                    if (bitmap != null) {
                        isDecode = 1;
                    }
                } catch (OutOfMemoryError e) {
                    // The printed figure is the sample size that the next attempt will use.
                    System.out.println("-----OutOfMemoryError" + (sampleSize + 1));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                sampleSize++;
            }

            try {
                // Closing the buffered wrapper also closes the caller's stream.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Only the file-path branch reads EXIF data, because it needs a path for
            // ExifInterface.
            if (!path.equalsIgnoreCase("")) {
                int sampleSize = 1;
                int isDecode = 0;
                while (isDecode == 0 && sampleSize <= 8) {
                    try {
                        mOptions.inSampleSize = sampleSize;
                        bitmap = BitmapFactory.decodeFile(path, mOptions);
                        if (bitmap != null) {
                            isDecode = 1;
                        }
                    } catch (OutOfMemoryError e) {
                        System.out.println("-----OutOfMemoryError" + (sampleSize + 1));
                    }
                    sampleSize++;
                }

                int rotate = 0;
                if (bitmap != null) {
                    try {
                        ExifInterface exif = new ExifInterface(path);
                        int orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);

                        // Only the three rotation tags are mapped; any other value, such as a
                        // flip, leaves rotate at 0.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotate = 270;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotate = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotate = 90;
                                break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (rotate != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotate);
                        // With a rotation matrix, createBitmap returns a new bitmap turned by the
                        // EXIF angle, for example portrait from a sensor-landscape shot tagged 90.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                                true);
                    }
                }
            } else if (sourceId != -1) {
                int sampleSize = 1;
                int isDecode = 0;
                while (isDecode == 0 && sampleSize <= 8) {
                    try {
                        mOptions.inSampleSize = sampleSize;
                        bitmap = BitmapFactory.decodeResource(this.activity.getResources(), sourceId, mOptions);
                        if (bitmap != null) {
                            isDecode = 1;
                        }
                    } catch (OutOfMemoryError e) {
                        System.out.println("-----OutOfMemoryError" + (sampleSize + 1));
                    }
                    sampleSize++;
                }
            }
        }
        // Reached when every attempt failed or no source was given, so callers get the placeholder
        // image instead of null.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.empty_img, mOptions);
        }
        return bitmap;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activity = (MyPreferenceActivity) getActivity();
        activity.getSupportActionBar().setTitle("Settings");
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);

        // permitAll removes every StrictMode check on this thread, and this screen reads files and
        // runs cursor queries on the main thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        settings = new PrefsStore(activity);


        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        display = windowManager.getDefaultDisplay();
        readScreenSize();

         // Loads an ad on every other opening: counts 0, 2 and 4 load one and 1 and 3 don't,
         // because the count is incremented only after the check.
         if(settings.getTotalSettingsCount()%2 == 0){
            activity.loadInterstitial(activity.getResources().getString(R.string.interstitial_ad_unit_id_settingscreen));
        }
        settings.setTotalSettingsCount(settings.getTotalSettingsCount()+1);

        // The renderer serves here only as the source of the default settings listener.
        renderer = new WallpaperRenderer(activity);
        // The listener used on save; setSettingsListener can replace it.
        settingsListener = renderer.getSettingsListener();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_cube_settings, container, false);

        framesText = rootView.findViewById(R.id.fragment_select_images_frame_tv_clear);
        colorEffectToggle  =  rootView.findViewById(R.id.ToggleButton_color_effect);
        bgImageView = rootView.findViewById(R.id.fragment_select_images_img_bg);
        clearBgText = rootView.findViewById(R.id.fragment_select_tv_clear);
        galleryImageView = rootView.findViewById(R.id.fragment_select_images_img_bg_gallary);
        clearGalleryText = rootView.findViewById(R.id.fragment_select_tv_clear_gallary);
        selectImagesText = rootView.findViewById(R.id.fragment_select_images_btn);
        versionText = rootView.findViewById(R.id.fragment_cube_settings_version);

        saveText = rootView.findViewById(R.id.fragment_select_images_tv_save);
        cancelText = rootView.findViewById(R.id.fragment_select_images_tv_cancel);
        resetText = rootView.findViewById(R.id.fragment_select_images_tv_reset);

        cubeNumSpinner = rootView.findViewById(R.id.fragment_select_images_spn_cube_num);
        // The cube spinner gets an empty suffix; the space spinner's suffix makes its rows read as
        // the value followed by "Points".
        SpinnerRowAdapter spinnerRowAdapter = new SpinnerRowAdapter(activity, R.layout.spinner_row, cubeNumbers,"");

        spinnerRowAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        cubeNumSpinner.setAdapter(spinnerRowAdapter);

        spaceSpinner = rootView.findViewById(R.id.fragment_select_images_space_num);

        SpinnerRowAdapter spaceSpinnerRowAdapter = new SpinnerRowAdapter(activity, R.layout.spinner_row, FrameResources.spaceValues,"Points");

        spaceSpinnerRowAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spaceSpinner.setAdapter(spaceSpinnerRowAdapter);


        versionText.setText("Version : 2.1.2");


        // Only updates the pending flag; nothing is stored until Save.
        colorEffectToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                colorEffectEnabled = b;
            }
        });

        // Must run after both spinners have adapters, because it calls setSelection on them, and
        // after the views are bound. It also needs settings and the screen size, which onCreate sets up.
        refreshUi();


        // Created once per view; each opening of the dialog clears it and checks the pending frames,
        // so checks from a cancelled dialog or from before a reset are dropped.
        checkedFrames = new SparseBooleanArray();

        framesText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // frameNames must be set before FrameAdapter is created, because its getCount
                // reads it.
                frameNames = new ArrayList<String>(Arrays.asList(FrameResources.frameNumbers));
                selectedFrameList = new ArrayList<String>();

                checkedFrames.clear();
                if (!selectedFrames.equalsIgnoreCase("")) {
                    // Each pending number is checked at its 0-based position; for example "2,5"
                    // checks positions 1 and 4.
                    for (int i = 0; i < Arrays.asList(selectedFrames.split(",")).size(); i++) {
                        selectedFrameList.add(Arrays.asList(selectedFrames.split(",")).get(i));
                        // Frame numbers are 1-based, while list positions are 0-based: "3"
                        // marks position 2. A non-numeric entry throws NumberFormatException.
                        checkedFrames.put(Integer.parseInt(Arrays.asList(selectedFrames.split(",")).get(i)) - 1, true);
                    }
                }
                // The dialog cannot be cancelled from outside, so Cancel leaves selectedFrames as
                // it was and Save replaces it.
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dailog_multiple_frames_select);

                ListView listView = dialog.findViewById(R.id.multiple_frames_select_listView);
                frameAdapter = new FrameAdapter();
                listView.setAdapter(frameAdapter);
                dialog.setCancelable(false);
                dialog.show();

                TextView cancelButton = dialog.findViewById(R.id.multiple_frames_select_button_cancel);
                TextView saveButton = dialog.findViewById(R.id.multiple_frames_select_button_save);

                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                saveButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Names are gathered in list order, so the result is sorted by position no
                        // matter in what order the boxes were ticked.
                        ArrayList<String> stateList = new ArrayList<String>();
                        for (int i = 0; i < frameNames.size(); i++) {
                            if (checkedFrames.get(i)) {
                                stateList.add(frameNames.get(i));
                            }
                        }

                        // Joins the names through ArrayList.toString: "[1, 3]" becomes "1,3", and
                        // an empty list becomes "".
                        String frames = stateList.toString().replace("[", "").replace("]", "").replace(", ", ",");
                        selectedFrames = frames;

                        dialog.cancel();

                        // Only the label changes here; selectedFrames has already been set to the
                        // empty string.
                        if (frames.equalsIgnoreCase("")) {
                            frames = "Select Frames";
                        }

                        framesText.setText("Frames - " + frames);
                    }
                });
            }
        });


        bgImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a list of the built-in backgrounds; tapping a row chooses it and closes
                // the dialog.
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dailog_bg_image_select);

                ListView listView = dialog.findViewById(R.id.dailog_bg_image_listView);

                backgroundAdapter = new BackgroundAdapter();
                listView.setAdapter(backgroundAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Removes the entry cached for the stored background number, then caches
                        // the tapped one under a key such as "Default3" for position 3.
                        SharedCache.getInstance().getCache().remove("Default"+settings.getBgNumber());

                        // A null stream, empty path and resource id select decodeBitmap's resource
                        // branch.
                        Bitmap bitmap = scaleBitmap(decodeBitmap(null, "", FrameResources.backgroundImages[position]), screenWidth, screenHeight);
                        SharedCache.getInstance().getCache().put("Default" + position, bitmap);

                        bgImageView.setImageResource(FrameResources.backgroundImages[position]);
                        // Position 0 is the default background, so the clear link is hidden for
                        // it, as in refreshUi and the clear handler.
                        if (position != 0) {
                            clearBgText.setVisibility(View.VISIBLE);
                        } else {
                            clearBgText.setVisibility(View.GONE);
                        }
                        backgroundIndex = position;

                        dialog.cancel();
                    }
                });

                dialog.setCancelable(false);
                dialog.show();

                TextView cancelButton = dialog.findViewById(R.id.dailog_bg_image_button_cancel);

                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });

        clearBgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedCache.getInstance().getCache().remove("Default" + settings.getBgNumber());

                bgImageView.setImageResource(FrameResources.backgroundImages[0]);
                clearBgText.setVisibility(View.GONE);
                backgroundIndex = 0;
                // Unlike the other choices, this is written to settings at once, so Cancel does
                // not bring the old background back.
                settings.setBgNumber(0);
            }
        });

        galleryImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks from the external image collection; the result arrives in
                // imagePickerLauncher.
                Intent imgPicker = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                imgPicker.setType("image/*");

                imagePickerLauncher.launch(imgPicker);
            }
        });

        clearGalleryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cache entry for the stored image is removed now, but the stored path itself
                // stays until Save writes the empty pending path.
                SharedCache.getInstance().getCache().remove(settings.getBgImagePath());

                galleryImageView.setImageResource(R.drawable.gallery_img);
                clearGalleryText.setVisibility(View.GONE);
                savedImagePath = "";
            }
        });

        selectImagesText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                // Replaces the whole content view with the image selection screen and adds it to
                // the back stack, so Back returns to this screen.
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack("FragmentSelectImages");
                SelectImagesFragment fragment = new SelectImagesFragment();
                transaction.replace(android.R.id.content, fragment, "FragmentSelectImages");

                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        });

        cubeNumSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // getSelectedItem returns the raw string from cubeNumbers ("1" to "5"), not the
                // suffixed display text, so it always parses.
                cubeCount = Integer.parseInt(cubeNumSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });


        spaceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Stores the index rather than the value; position 2 stands for the third entry of
                // FrameResources.spaceValues.
                spacePosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });


        saveText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the pending frames differ from the stored ones, the cached bitmaps keyed by
                // each name in the stored images list are evicted.
                if (!selectedFrames.equalsIgnoreCase(settings.getFrameNumbers())) {

                    if (!settings.getImagesList().equalsIgnoreCase("")) {

                        LruCache<Object, Object> imgCache = SharedCache.getInstance().getCache();
                        for (int i = 0; i < Arrays.asList(settings.getImagesList().split(",")).size(); i++) {
                            imgCache.remove(Arrays.asList(settings.getImagesList().split(",")).get(i));
                        }
                    }
                }

                // All six pending values are written before the listener runs.
                settings.setBgImagePath(savedImagePath);
                settings.setBgNumber(backgroundIndex);
                settings.setFrameNumbers(selectedFrames);
                settings.setColorEffect(colorEffectEnabled);
                settings.setCubeNumber(cubeCount);
                settings.setSpaceNumber(spacePosition);

                settingsListener.convert("RealPath", false);

                // Pops back to the previous screen, or finishes the activity when the back stack
                // is empty.
                activity.onBackPressed();
            }
        });

        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the whole activity without storing pending edits; only a background clear
                // has already been written.
                activity.finish();
            }
        });

        resetText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDialog("Do you really want to Reset?");
            }
        });

        return rootView;
    }

    /**
     * Scales both axes by screenWidth divided by the shorter side, so the shorter side matches the
     * screen width. For example, with a width of 1080, a 4000x3000 image gets 1080/3000 = 0.36 and
     * becomes 1440x1080, then is rotated to 1080x1440. The source bitmap is recycled when a
     * different bitmap is returned, so callers must not use it afterwards; null in gives null out.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
        Bitmap bitmapDraw = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            float scaleWidth = ((float) screenWidth)
                    / ((height > width) ? width : height);
            // A width of 0 gives a factor of 0, which falls back to 1, leaving the image at its
            // own size.
            if (scaleWidth <= 0.0f) {
                scaleWidth = 1.0f;
            }

            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.preScale(scaleWidth, scaleWidth);

            // Landscape images are turned 90 degrees so the result is always portrait.
            if (width > height) {
                matrix.postRotate(90);
            }

            bitmapDraw = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                    matrix, true);
            if (bitmapDraw != null) {
                if (!bitmapDraw.isRecycled()) {
                    System.gc();
                    // createBitmap may hand back the source itself, which must stay alive
                    if (bitmap != null && bitmap != bitmapDraw) {
                        bitmap.recycle();
                    }
                }
            }
        }
        return bitmapDraw;
    }

    /**
     * Rows of the frame dialog. Each row's thumbnail comes from FrameResources.frameImages at the
     * same position, so that array must be at least as long as frameNumbers. The checkbox and the
     * row itself both write to checkedFrames.
     */
    private class FrameAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Replaced on every getView call; it only holds the row being bound at the time.
         */
        private ViewHolder holder;

        @Override
        public int getCount() {
            return frameNames.size();
        }

        @Override
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            holder = new ViewHolder();

            if (inflater == null)
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Rows are inflated only when no recycled view is given; recycled rows carry their
            // holder in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_item_dialog_fram_selection, null);
                holder.titleText = convertView.findViewById(R.id.row_item_dialog_txt);
                holder.thumbImage = convertView.findViewById(R.id.row_item_dialog_img);
                holder.checkBox = convertView.findViewById(R.id.row_item_dialog_cbx);
                holder.frameLayout = convertView.findViewById(R.id.row_item_dialog_ll);

                convertView.setTag(holder);

            } else
                holder = (ViewHolder) convertView.getTag();

            holder.titleText.setText("Frame " + frameNames.get(position));
            holder.thumbImage.setImageResource(FrameResources.frameImages[position]);

            // The check state is always set from checkedFrames, because a recycled row may still
            // show another position's state.
            if (checkedFrames.get(position)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // The position goes in the tag, so the listener knows which entry to update even after
            // the row is reused.
            holder.checkBox.setTag(position);
            holder.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    if (cb.isChecked()) {
                        checkedFrames.put((Integer) cb.getTag(), true);
                    } else {
                        checkedFrames.put((Integer) cb.getTag(), false);
                    }
                }
            });

            holder.frameLayout.setTag(position);
            holder.frameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the row flips the entry, then redraws the list so the checkbox shows
                    // the new state.
                    if (checkedFrames.get(Integer.parseInt(v.getTag().toString()))) {
                        checkedFrames.put((Integer) v.getTag(), false);
                    } else {
                        checkedFrames.put((Integer) v.getTag(), true);
                    }
                    FrameAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Keeps a row's child views in its tag, so they are looked up only once; frameLayout stays
     * null in background rows.
     */
    class ViewHolder {
        TextView titleText;
        ImageView thumbImage;
        CheckBox checkBox;
        LinearLayout frameLayout;
    }

    /**
     * Rows of the background dialog, built from the frame row layout with the checkbox hidden.
     * Taps are handled by the list's item click listener.
     */
    private class BackgroundAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ViewHolder holder;

        public BackgroundAdapter() {

        }

        @Override
        public int getCount() {
            return FrameResources.backgroundImages.length;
        }

        @Override
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            holder = new ViewHolder();

            if (inflater == null)
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_item_dialog_fram_selection, null);
                holder.titleText = convertView.findViewById(R.id.row_item_dialog_txt);
                holder.thumbImage = convertView.findViewById(R.id.row_item_dialog_img);
                holder.checkBox = convertView.findViewById(R.id.row_item_dialog_cbx);

                convertView.setTag(holder);

            } else
                holder = (ViewHolder) convertView.getTag();

            // Titles count from 1, so position 0 reads "Background 1".
            holder.titleText.setText("Background " + (position + 1));

            holder.thumbImage.setImageResource(FrameResources.backgroundImages[position]);

            holder.checkBox.setVisibility(View.GONE);

            return convertView;
        }
    }

    /**
     * Draws the closed spinner as the item text followed by a space and the suffix. Only getView
     * is overridden, so the open drop-down uses ArrayAdapter's own rows, which show the plain item
     * text.
     */
    public class SpinnerRowAdapter extends ArrayAdapter<Object> {
        private Context context;
        private String[] items;
        int layoutResId;
        String suffix = "";


        public SpinnerRowAdapter(Context context, int layoutResourceId, String[] items, String suffix) {
            super(context, layoutResourceId, items);
            this.layoutResId = layoutResourceId;
            this.context = context;
            this.items = items;
            this.suffix = suffix;

        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates a row only when there is no view to reuse.
            if (row == null)
                row = inflater.inflate(layoutResId, null);

            TextView txt = row.findViewById(R.id.tvItem);
            txt.setText(items[position] + " " + suffix);

            return row;
        }
    }

    /**
     * Copies every stored value into its pending field and widget, so leaving without Save keeps
     * the stored state. It needs the views bound and the spinner adapters set.
     */
    public void refreshUi() {
        if (!settings.getFrameNumbers().equalsIgnoreCase("")) {
            selectedFrames = settings.getFrameNumbers();
            framesText.setText("Frames - " + settings.getFrameNumbers());
        } else {
            selectedFrames = "";
            framesText.setText("Select Frames");
        }

        colorEffectEnabled = settings.isColorEffect();
        colorEffectToggle.setChecked(settings.isColorEffect());

        backgroundIndex = settings.getBgNumber();
        // The stored number is used directly as an index into backgroundImages.
        bgImageView.setImageResource(FrameResources.backgroundImages[settings.getBgNumber()]);
        // The link is only hidden here; for other numbers it keeps its current visibility.
        if (settings.getBgNumber() == 0) {
            clearBgText.setVisibility(View.GONE);
        }

        cubeCount = settings.getCubeNumber();
        // A stored count of 3 selects position 2.
        cubeNumSpinner.setSelection(settings.getCubeNumber() - 1);

        spacePosition = settings.getSpaceNumber();
        spaceSpinner.setSelection(settings.getSpaceNumber());

        // The stored path is reopened as a file URI and decoded for the preview only; the result
        // is not cached here.
        if (settings.getBgImagePath() != null && !settings.getBgImagePath().equalsIgnoreCase("")) {


            savedImagePath = settings.getBgImagePath();
            selectedImagePath = settings.getBgImagePath();

            if (selectedImagePath != null && !selectedImagePath.equalsIgnoreCase("")) {
                try {
                    Uri uri = Uri.fromFile(new File(selectedImagePath));
                    InputStream inputStream = activity.getContentResolver().openInputStream(uri);
                    Bitmap bitmap = scaleBitmap(decodeBitmap(inputStream, "", -1), screenWidth, screenHeight);

                    if (inputStream != null) {
                        inputStream.close();
                    }
                    galleryImageView.setImageBitmap(bitmap);
                    clearGalleryText.setVisibility(View.VISIBLE);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else {
            galleryImageView.setImageResource(R.drawable.gallery_img);
            clearGalleryText.setVisibility(View.GONE);
        }

        updateSelectedCount();
    }

    /**
     * onCreate also assigns settingsListener, so a value set before onCreate runs is replaced.
     */
    public void setSettingsListener(StringConverter settingsListener) {
        this.settingsListener = settingsListener;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate behaves like Back and does not save.
        if (item.getItemId() == android.R.id.home) {
            activity.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
