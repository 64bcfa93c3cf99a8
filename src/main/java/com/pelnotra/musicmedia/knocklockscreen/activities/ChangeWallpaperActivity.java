/*
 * Lets the user choose a lock-screen wallpaper, either from bundled drawables shown in a
 * horizontal list or from the device gallery. Both paths store a URI string with
 * LockPrefs.setWallpaper and draw the choice into the preview with Glide. A bundled drawable id is
 * turned into that string by LockPrefs.resourceUri, while a gallery pick stores the returned
 * content URI as it is. On entry the preview shows whatever LockPrefs.getWallpaper returns.
 */
package com.pelnotra.musicmedia.knocklockscreen.activities;

import adapters.WallpaperAdapter;
import com.bumptech.glide.Glide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelnotra.musicmedia.knocklockscreen.R;

import java.util.ArrayList;

import util.LockPrefs;

public class ChangeWallpaperActivity extends AppCompatActivity {

    private ImageView btnAddImage, previewImage, btnBack;
    private RecyclerView recyclerView;
    private static int pickRequestCode = 1;

    private void initViews() {
        previewImage = (ImageView) findViewById(R.id.imageView);
        btnAddImage = (ImageView) findViewById(R.id.btn_add_img);
        btnBack = (ImageView) findViewById(R.id.btn_back);

        Glide.with(this).load(LockPrefs.getWallpaper(this)).into(previewImage);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Each tap in the list previews the drawable and saves it at once, with no separate
        // confirm step, so leaving the screen keeps the last wallpaper tapped.
        recyclerView.setAdapter(new WallpaperAdapter(getWallpaperIds(), this, new WallpaperAdapter.OnWallpaperClickListener() {
            @Override
            public void onWallpaperClick(int wallpaperId) {
                Glide.with(ChangeWallpaperActivity.this).load(wallpaperId).into(previewImage);
                String uriPath = LockPrefs.resourceUri(wallpaperId);
                LockPrefs.setWallpaper(uriPath, ChangeWallpaperActivity.this);
            }
        }));

        // The list's size does not change with its contents, which lets RecyclerView skip some
        // layout passes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        btnAddImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Asks an app that handles ACTION_PICK on external images to return one. If starting it
     * throws, for example when no such app exists, the error is only logged and the screen stays
     * as it is.
     */
    private void pickImage() {
        try {
            Intent i = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, pickRequestCode);
        } catch (Exception e) {
            Log.i("Error",e.toString());
        }
    }


    /**
     * Returns a new list of the fourteen bundled wallpaper ids on each call, in display order from
     * bg_1 to bg_14.
     */
    final ArrayList<Integer> getWallpaperIds() {
        ArrayList<Integer> result = new ArrayList<>();
        result.add(R.drawable.bg_1);
        result.add(R.drawable.bg_2);
        result.add(R.drawable.bg_3);
        result.add(R.drawable.bg_4);
        result.add(R.drawable.bg_5);
        result.add(R.drawable.bg_6);
        result.add(R.drawable.bg_7);
        result.add(R.drawable.bg_8);
        result.add(R.drawable.bg_9);
        result.add(R.drawable.bg_10);
        result.add(R.drawable.bg_11);
        result.add(R.drawable.bg_12);
        result.add(R.drawable.bg_13);
        result.add(R.drawable.bg_14);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply carries a chosen image. Any other result, such as backing out of
        // the picker, shows a toast and leaves the saved wallpaper unchanged.
        if (resultCode == RESULT_OK) {
            try {
                Uri selectedImage = data.getData();

                // The URI is saved before it is loaded. A null intent or URI throws on the line
                // above and is caught below, so nothing is saved in that case.
                LockPrefs.setWallpaper(selectedImage.toString(), this);
                Glide.with(this).load(selectedImage).into(previewImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, R.string.not_select_photo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_wallpaper);
        initViews();
    }
}
