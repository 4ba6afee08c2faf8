// Stand-in for MultiType-FilePicker's VideoPickActivity (not served by any registry here).
package com.vincent.filepicker.activity;

import android.Manifest;
import android.database.Cursor;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.vincent.filepicker.filter.entity.VideoFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MultiType-FilePicker's VideoPickActivity (not served by any registry here): lists
 * the videos in MediaStore and returns the chosen ones as VideoFile items (path, name, duration in
 * ms) under "ResultPickVideo" (see MediaPickActivity for the extras it reads).
 */
public class VideoPickActivity extends MediaPickActivity {
    public static final String RESULT_PICK_VIDEO = "ResultPickVideo";

    @Override
    protected List<Parcelable> queryMedia() {
        List<Parcelable> found = new ArrayList<>();
        try (Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DURATION}, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && matchesSuffix(path)) found.add(new VideoFile(path, c.getString(1), c.getLong(2)));
            }
        }
        return found;
    }

    @Override
    protected String label(Parcelable item) {
        VideoFile v = (VideoFile) item;
        return v.getName() != null ? v.getName() : v.getPath();
    }

    @Override
    protected String resultKey() {
        return RESULT_PICK_VIDEO;
    }

    @Override
    protected String permission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }
}
