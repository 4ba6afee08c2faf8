// Stand-in for MultiType-FilePicker's ImagePickActivity (not served by any registry here).
package com.vincent.filepicker.activity;

import android.Manifest;
import android.database.Cursor;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.vincent.filepicker.filter.entity.ImageFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MultiType-FilePicker's ImagePickActivity (not served by any registry here): lists
 * the images in MediaStore and returns the chosen ones as ImageFile items under "ResultPickImage"
 * (see MediaPickActivity for the extras it reads).
 */
public class ImagePickActivity extends MediaPickActivity {
    public static final String RESULT_PICK_IMAGE = "ResultPickImage";

    @Override
    protected List<Parcelable> queryMedia() {
        List<Parcelable> found = new ArrayList<>();
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && matchesSuffix(path)) found.add(new ImageFile(path));
            }
        }
        return found;
    }

    @Override
    protected String label(Parcelable item) {
        return new File(((ImageFile) item).getPath()).getName();
    }

    @Override
    protected String resultKey() {
        return RESULT_PICK_IMAGE;
    }

    @Override
    protected String permission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }
}
