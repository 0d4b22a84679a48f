/*
 * Crops a picture to a square and saves it on request. onCreate decodes the file once, keeps the
 * centred square in the square field and shows it. onClickListener, wired from the layout, either
 * writes that same bitmap through ViewUtil.saveBitmap and sets the result, or just closes.
 */
package com.alderen.mobile.android.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderen.mobile.android.lib.R;
import com.alderen.mobile.android.lib.album.AlbumImageLoader;
import com.alderen.mobile.android.lib.album.AlbumActivity;
import com.alderen.mobile.android.lib.util.ViewUtil;

/**
 * Shows the centre square of the picture in the intent's data (a file Uri); confirm saves it as a
 * new JPEG in the folder given under AlbumActivity.EXTRAS and returns that file's path under the
 * same key.
 */
public class CutPhotoActivity extends Activity {

    private Bitmap square;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cut_photo_activity_layout);
        ((TextView) findViewById(R.id.common_head_layout_tv_title)).setText(R.string.cut_photo_title);
        TextView tvConfirm = (TextView) findViewById(R.id.common_head_layout_tv_right);
        tvConfirm.setText(R.string.cut_photo_confirm);
        tvConfirm.setVisibility(View.VISIBLE);

        // Decoded near 1024 pixels a side: a 4000x3000 photo is sampled by 2 to 2000x1500, because
        // halving again would drop below 1024. An unreadable file closes the screen with no
        // result.
        Bitmap bitmap = AlbumImageLoader.decode(getIntent().getData().getPath(), 1024);
        if (bitmap == null) {
            finish();
            return;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // From 2000x1500, side is 1500 and the crop starts at x 250, y 0.
        square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        ((ImageView) findViewById(R.id.cut_photo_activity_layout_iv_photo)).setImageBitmap(square);
    }

    public void onClickListener(View v) {
        if (v.getId() == R.id.common_head_layout_tv_right) {
            String path = ViewUtil.saveBitmap(square, getIntent().getStringExtra(AlbumActivity.EXTRAS), 100);
            setResult(RESULT_OK, new Intent().putExtra(AlbumActivity.EXTRAS, path));
        }
        // Any other view, such as a back button, closes with the default cancelled result.
        finish();
    }
}
