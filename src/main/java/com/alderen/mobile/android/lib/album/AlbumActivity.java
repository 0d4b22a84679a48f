/*
 * Builds a picture picker. onCreate reads the mode and limit from the intent, loads every image
 * path from MediaStore into images, and binds the grid. Taps either finish at once with one path
 * or toggle membership in selected, which the adapter reads to fade cells and updateConfirm reads
 * for the counter. AlbumImageLoader decodes thumbnails off the main thread and is shut down in
 * onDestroy.
 */
package com.alderen.mobile.android.lib.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alderen.mobile.android.lib.R;
import com.alderen.mobile.android.lib.view.EqualImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures, newest first. Started with the action "extras_sigle_mode", a tap
 * returns that picture's path as a String under EXTRAS. Otherwise taps select up to
 * "extra_image_select_count" pictures (1 when absent) and the confirm button returns their paths as
 * an ArrayList under EXTRAS.
 */
public class AlbumActivity extends Activity {

    /** Result key for the chosen path(s); CutPhotoActivity reads its output folder and returns its file under it too. */
    public static final String EXTRAS = "extras";

    private final List<String> images = new ArrayList<String>();
    /**
     * Selected paths in tap order; this same list is placed in the result intent.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    private boolean singleMode;
    private int maxCount;
    private TextView tvConfirm;
    private AlbumImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity_layout);
        singleMode = "extras_sigle_mode".equals(getIntent().getAction());
        // When the extra is absent the limit is 1, so only one picture can be selected and the
        // counter shows a maximum of 1.
        maxCount = getIntent().getIntExtra("extra_image_select_count", 1);
        ((TextView) findViewById(R.id.common_head_layout_tv_title)).setText(R.string.album_title);
        tvConfirm = (TextView) findViewById(R.id.common_head_layout_tv_right);
        // In single mode the confirm view stays as the layout left it, since a tap already
        // returns.
        if (!singleMode) {
            tvConfirm.setVisibility(View.VISIBLE);
            updateConfirm();
        }
        // Three decode threads; LIFO makes the rows just scrolled into view load before older
        // requests.
        imageLoader = new AlbumImageLoader(3, AlbumImageLoader.Type.LIFO);

        // Only the DATA column (the file path) is read, newest modification first; a null cursor
        // leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }

        GridView grid = (GridView) findViewById(R.id.album_activity_layout_gv_images);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                if (singleMode) {
                    setResult(RESULT_OK, new Intent().putExtra(EXTRAS, path));
                    finish();
                    return;
                }
                // remove returns true when the path was already selected, so a second tap
                // deselects; only new selections are checked against maxCount.
                if (!selected.remove(path)) {
                    // At the limit, for example 3 of 3 selected, a fourth tap shows a toast and
                    // changes nothing.
                    if (selected.size() >= maxCount) {
                        Toast.makeText(AlbumActivity.this, getString(R.string.album_max, maxCount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selected.add(path);
                }
                // Redraws the visible cells so the faded state follows the selection.
                adapter.notifyDataSetChanged();
                updateConfirm();
            }
        });
    }

    private void updateConfirm() {
        tvConfirm.setText(getString(R.string.album_confirm, selected.size(), maxCount));
    }

    public void onClickListener(View v) {
        // Confirm with nothing selected, and any other view such as back, closes without setting a
        // result.
        if (v.getId() == R.id.common_head_layout_tv_right && !selected.isEmpty()) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRAS, selected));
        }
        finish();
    }

    /** Selected pictures are shown faded. */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells arrive as the EqualImageView built below, which keeps them square in
            // the grid.
            EqualImageView imageView = (EqualImageView) convertView;
            if (imageView == null) {
                imageView = new EqualImageView(AlbumActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            String path = images.get(position);
            imageView.setAlpha(selected.contains(path) ? 0.4f : 1f);
            // The loader tags the view with this path, so a late decode for the cell's previous
            // path is not shown.
            imageLoader.loadImage(path, imageView);
            return imageView;
        }
    };

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts running decodes and drops queued ones before the activity goes.
        imageLoader.onDestory();
        super.onDestroy();
    }
}
