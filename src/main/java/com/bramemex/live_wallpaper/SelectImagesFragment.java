/*
 * Shows the image paths stored in PrefsStore as a grid and lets the user add, remove or apply
 * them. The select button starts PhotoSelectionActivity through an activity-result launcher, and
 * the grid is reloaded from preferences when it returns RESULT_OK. Taps toggle marks in a
 * SparseBooleanArray shared by the fragment and its adapter, and remove drops marked paths from
 * preferences and from the SharedCache LRU. refreshSelectedPaths rebuilds the list and a fresh
 * adapter each time, which also clears every mark. The host must be a MyPreferenceActivity with a
 * support action bar.
 */
package com.bramemex.live_wallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bramemex.live_wallpaper.service.MyPreferenceActivity;
import com.bramemex.live_wallpaper.service.PrefsStore;
import com.bramemex.live_wallpaper.service.SharedCache;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressLint("NewApi")
public class SelectImagesFragment extends Fragment {

    /**
     * Host activity cast in onCreate; used as context for toasts, Glide loads and the picker
     * intent.
     */
    private MyPreferenceActivity activity;
    private TextView selectImagesText, removeImagesText, applyImagesText, emptyText;
    /**
     * Paths parsed by refreshSelectedPaths and read directly by the adapter's getCount and
     * getView.
     */
    private ArrayList<String> selectedPaths;
    private PrefsStore prefs;
    RequestOptions requestOptions; // glide options


    /**
     * Marks keyed by grid position; replaced by each new SelectImageAdapter, so no mark survives a
     * refresh.
     */
    private SparseBooleanArray selectedItems;

    private GridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        activity = (MyPreferenceActivity) getActivity();
        activity.getSupportActionBar().setTitle("Select Image");
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);

        // On API levels above Gingerbread, permitAll lets the main thread do disk and network work
        // without StrictMode reporting it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.progress_animation);
        requestOptions.error(R.drawable.empty_img);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);

        prefs = new PrefsStore(activity);

        // Asks the host to load an interstitial ad with the home screen ad unit id.
        activity.loadInterstitial(activity.getResources().getString(

                R.string.interstitial_ad_unit_id_homescreen));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_select_images, container, false);

        selectImagesText = view.findViewById(R.id.fragment_select_images_tv_select_img);
        removeImagesText = view.findViewById(R.id.fragment_select_images_tv_remove_img);
        applyImagesText = view.findViewById(R.id.fragment_select_images_tv_apply_img);
        emptyText = view.findViewById(R.id.fragment_select_images_tv_empty);


        gridView = view.findViewById(R.id.fragment_select_images_gridview);
        // Runs only after the text views and grid are bound, since it sets their visibility and
        // the adapter.
        refreshSelectedPaths();

        selectImagesText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent photoPicker = new Intent(activity, PhotoSelectionActivity.class);
                // The launcher's callback reloads the grid once the picker finishes.
                photoPickerLauncher.launch(photoPicker);

            }
        });

        applyImagesText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Apply only triggers the host's back handling; select and remove have already
                // saved the list to preferences.
                activity.onBackPressed();
            }
        });

        // The stored list is rebuilt from preferences, the marked paths are dropped, and each
        // removed path is also removed from the shared cache.
        removeImagesText.setOnClickListener(v -> {
            ArrayList<String> total = new ArrayList<>();
            // An empty string split on commas yields one empty element, so an empty stored list is
            // skipped.
            if (!prefs.getImagesList().equalsIgnoreCase("")) {
                for (int i = 0; i < Arrays.asList(prefs.getImagesList().split(",")).size(); i++) {
                    total.add(Arrays.asList(prefs.getImagesList().split(",")).get(i));
                }
            }

            ArrayList<String> paths = adapter.getSelectedPaths();
            if (paths.size() > 0) {

                LruCache<Object, Object> cache = SharedCache.getInstance().getCache();

                for (int i = 0; i < paths.size(); i++) {
                    // Stored "a,b,c" with b marked gives total [a, c], saved as "a,c"; a marked
                    // path that is not stored is skipped, and remove drops only the first equal
                    // entry.
                    if(total.contains(paths.get(i))){
                        total.remove(paths.get(i));
                        cache.remove(paths.get(i));
                    }
                }

                prefs.setImagesList(total.toString().replace("[", "").replace("]", "").replace(", ", ","));
                // Rebuilds the grid from the saved list, which also clears the marks.
                refreshSelectedPaths();
            } else {
                Toast.makeText(activity, "Please select at least one image.", Toast.LENGTH_SHORT).show();
            }
        });

        // Reads the tag set in getView, which holds the same index as position.
        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            if (selectedItems.get((int) view1.getTag())) {
                selectedItems.put((int) view1.getTag(), false);
                view1.setBackgroundColor(Color.TRANSPARENT);
            } else {
                selectedItems.put((int) view1.getTag(), true);
                view1.setBackgroundColor(Color.BLUE);
            }
        });
        return view;
    }

    /**
     * Adapter over the fragment's stored paths; it sets no click listener on cells, since the
     * grid's item click listener handles taps.
     */
    public class SelectImageAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<String> paths = new ArrayList<>();
        ImageView imageView;

        public SelectImageAdapter(Context context, ArrayList<String> pathList) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // Resetting the fragment's selectedItems here is what clears the marks on every
            // refreshSelectedPaths.
            selectedItems = new SparseBooleanArray();
            paths = pathList;
        }

        /**
         * Returns the marked stored paths in grid order, using the position keys in selectedItems.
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
            // Reads the fragment's selectedPaths, the same list refreshSelectedPaths passes in as
            // paths.
            return selectedPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            if (view == null) {
                view = inflater.inflate(R.layout.row_multiphoto_item, null);
            }

            // The imageView field is overwritten on each call, so it only holds the most recently
            // bound cell's image view.
            imageView = view.findViewById(R.id.imageView1);


            RequestManager requestManager = Glide.with(activity.getApplicationContext());
            requestManager.setDefaultRequestOptions(requestOptions);
            requestManager.load("file://" + selectedPaths.get(position))
                    .into(imageView);

            // The tag is read by the grid's item click listener; the background is redrawn so a
            // recycled cell shows its own position's mark.
            view.setTag(position);
            view.setBackgroundColor(selectedItems.get(position) ? Color.BLUE : Color.TRANSPARENT);

            return view;
        }
    }

    private SelectImageAdapter adapter;

    /**
     * Parses the comma-joined list from preferences into selectedPaths, shows the empty message
     * and hides remove when none are stored, and installs a new adapter.
     */
    public void refreshSelectedPaths() {
        selectedPaths = new ArrayList<>();
        if (!prefs.getImagesList().equalsIgnoreCase("")) {
            for (int i = 0; i < Arrays.asList(prefs.getImagesList().split(",")).size(); i++) {
                selectedPaths.add(Arrays.asList(prefs.getImagesList().split(",")).get(i));
            }
        }

        if (selectedPaths.size() > 0) {
            emptyText.setVisibility(View.GONE);
            removeImagesText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            removeImagesText.setVisibility(View.GONE);
        }
        adapter = new SelectImageAdapter(activity, selectedPaths);
        gridView.setAdapter(adapter);
    }


    /**
     * Registered in a field initializer, during fragment construction, which meets the AndroidX
     * rule that registerForActivityResult runs before the fragment is created.
     */
    ActivityResultLauncher<Intent> photoPickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),

            result -> {
                // Cancel in the picker finishes without setting a result, which arrives here as
                // RESULT_CANCELED and shows this toast.
                if (result.getResultCode() != Activity.RESULT_OK) {
                    Toast.makeText(activity, "photo selection fail.!", Toast.LENGTH_SHORT).show();
                } else {
                    if (!result.getData().equals(null)) {

                        // The picker has already written the new list to preferences, so reloading
                        // from there picks it up.
                        refreshSelectedPaths();

                    } else {
                        Toast.makeText(activity, "Intent is Null", Toast.LENGTH_SHORT).show();
                    }
                }
            });
}
