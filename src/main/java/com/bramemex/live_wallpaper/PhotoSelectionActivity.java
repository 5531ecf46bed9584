/*
 * Lets the user pick device images to add to the stored image list. Each onResume checks storage
 * permission, queries MediaStore for image file paths newest first, leaves out paths already in
 * the PrefsStore list, and shows the rest in a grid whose adapter tracks taps by position. Saving
 * appends the selected paths to the comma-joined list, capped at 30 in total, and finishes with
 * RESULT_OK so the caller can reload the list.
 */
package com.bramemex.live_wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bramemex.live_wallpaper.service.PrefsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoSelectionActivity extends Activity {

    private TextView saveText, cancelText;
    /**
     * Device image paths shown in the grid; rebuilt on every resume and read directly by the
     * adapter.
     */
    private ArrayList<String> imagePaths;
    private PrefsStore prefs;
    private PermissionHelper permissionHelper;
    /**
     * Set once the permission has been requested. The answer resumes the activity, which then only
     * checks the permission, so a denial is not asked again on every resume.
     */
    private boolean permissionRequested = false;

    /**
     * With 25 stored paths and 8 selected, max stays 8 and limit is 5, so max drops to 5, a toast
     * is shown and only the first 5 selected paths in grid order are appended.
     */
    public void saveSelection() {
        ArrayList<String> total = new ArrayList<>();

        // An empty string split on commas yields one empty element, so an empty stored list is
        // skipped to avoid adding a blank path.
        if (!prefs.getImagesList().equalsIgnoreCase("")) {
            List<String> items = Arrays.asList(prefs.getImagesList().split(","));
            for (int i = 0; i < items.size(); i++) {
                total.add(items.get(i));
            }
        }

        // With 30 or more stored paths nothing is added, but the list is still written back and
        // the activity still returns RESULT_OK.
        if (total.size() < 30) {

            int max = adapter.getSelectedPaths().size(); // setting max for image selection
            // Caps the selection on its own at 30 before the remaining-space check below.
            if (max > 30) {
                max = 30;
                Toast.makeText(this, "you can select maximum 30 images", Toast.LENGTH_SHORT).show();
            }
            int limit = (30 - total.size());

            if (limit > 0) {
                if (max > limit) {
                    max = limit;
                    Toast.makeText(this, "you can select maximum 30 images", Toast.LENGTH_SHORT).show();
                }
                for (int i = 0; i < max; i++) {
                    total.add(adapter.getSelectedPaths().get(i));
                }

            }
        } else {
            Toast.makeText(this, "You have alreday selected 30 images", Toast.LENGTH_SHORT).show();
        }
        // ArrayList.toString gives "[a, b]"; stripping the brackets and the ", " separators stores
        // "a,b", and an empty list becomes an empty string.
        prefs.setImagesList(total.toString().replace("[", "").replace("]", "").replace(", ", ","));

        Intent returnIntent = new Intent();
        // The result intent is empty; the caller reloads the list from preferences, not from this
        // intent.
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_grid);
        prefs = new PrefsStore(this);
        permissionHelper = new PermissionHelper(this);

        saveText = findViewById(R.id.ac_image_grid_tv_save);
        saveText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSelection();
            }
        });

        cancelText = findViewById(R.id.ac_image_grid_tv_cancel);
        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        gridView = findViewById(R.id.ac_image_grid_gridview);

        // Shared Glide options for every cell: an animated placeholder while loading, an
        // empty-image drawable on failure, and disk caching of both source and transformed images.
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.progress_animation);
        requestOptions.error(R.drawable.empty_img);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    RequestOptions requestOptions;

    private SelectablePhotoAdapter adapter;

    @Override
    protected void onResume() {
        super.onResume();
        imagePaths = new ArrayList<>();
        boolean granted = permissionRequested ? permissionHelper.isWriteStoragePermissionGranted()
                : permissionHelper.requestPermissionIfNeeded();
        permissionRequested = true;
        if (granted) {
            final String[] columns = {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID};
            // Sorting by DATE_TAKEN descending puts the newest photos first.
            final String orderBy = MediaStore.Images.Media.DATE_TAKEN;

            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    orderBy + " DESC");
            // Each row's DATA file path is kept unless it is already in the stored list, so images
            // added earlier are not offered again.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if(!Arrays.asList(prefs.getImagesList().split(",")).contains(cursor.getString(dataColumnIndex))) {
                    imagePaths.add(cursor.getString(dataColumnIndex));
                }
            }
            cursor.close();
        } else {
            // Without permission the grid still gets an adapter, over an empty list.
            Toast.makeText(this, "Permission not granted to access local storage.", Toast.LENGTH_LONG).show();
        }
        // A new adapter on every resume clears any earlier taps.
        adapter = new SelectablePhotoAdapter(this, imagePaths);
        gridView.setAdapter(adapter);
    }

    GridView gridView;

    /**
     * Grid adapter that marks cells by position in a SparseBooleanArray and reports the marked
     * paths in position order.
     */
    public class SelectablePhotoAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        SparseBooleanArray selectedItems;
        ArrayList<String> paths = new ArrayList<>();

        public SelectablePhotoAdapter(Context context, ArrayList<String> pathList) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            selectedItems = new SparseBooleanArray();
            paths = pathList;
        }

        /**
         * Returns marked paths in grid order, which saveSelection relies on when it keeps only the
         * first entries.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> selectedPaths = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                if (selectedItems.get(i)) {
                    selectedPaths.add(paths.get(i));
                }
            }
            return selectedPaths;
        }

        @Override
        public int getCount() {
            // Reads the activity's imagePaths, the same list onResume passes in as paths.
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled cells reuse the inflated view, so the image, tag and background are set again
         * every time to match the current position.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {

            if (view == null) {
                view = inflater.inflate(R.layout.row_multiphoto_item, null);
            }

            ImageView imageView = view.findViewById(R.id.imageView1);

            RequestManager requestManager = Glide.with(getApplicationContext());
            requestManager.setDefaultRequestOptions(requestOptions);
            requestManager.load("file://"+imagePaths.get(position))
                    .into(imageView);
            // The click listener reads this tag, so a recycled view toggles the position it now
            // shows.
            view.setTag(position);

            view.setBackgroundColor(selectedItems.get(position) ? Color.BLUE : Color.TRANSPARENT);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles the mark and repaints the cell blue when selected and transparent
                    // when not.
                    if (selectedItems.get((int) v.getTag())) {
                        selectedItems.put((int) v.getTag(), false);
                        v.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        selectedItems.put((int) v.getTag(), true);
                        v.setBackgroundColor(Color.BLUE);
                    }
                }
            });
            return view;
        }
    }
}
