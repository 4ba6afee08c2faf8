// Shared part of the stand-ins for MultiType-FilePicker's ImagePickActivity and VideoPickActivity (the library is not served by any registry here).
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shared part of the stand-ins for MultiType-FilePicker's ImagePickActivity and VideoPickActivity
 * (the library is not served by any registry here). Shows the device's media from MediaStore in a
 * plain ListView, newest first, and returns the chosen items with RESULT_OK as an
 * ArrayList<Parcelable> extra. Intent extras read: "MaxNumber" (int, default 9; 1 returns on the
 * first tap, more shows a Done button), "Suffix" (String[], optional: only files with one of these
 * extensions are listed) and "IsNeedCamera" (accepted, but no camera entry is offered). Asks for
 * the media read permission first if it is missing.
 */
public abstract class MediaPickActivity extends Activity {
    public static final String MAX_NUMBER = "MaxNumber";
    public static final String SUFFIX = "Suffix";

    private static final int REQUEST_PERMISSION = 1;

    protected int maxNumber;
    protected String[] suffix;
    private final List<Parcelable> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView list;

    /** The items to list, newest first. */
    protected abstract List<Parcelable> queryMedia();

    /** The text shown for an item. */
    protected abstract String label(Parcelable item);

    /** The result extra name, "ResultPickImage" or "ResultPickVideo". */
    protected abstract String resultKey();

    /** The read permission this picker needs on this SDK. */
    protected abstract String permission();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxNumber = Math.max(1, getIntent().getIntExtra(MAX_NUMBER, 9));
        suffix = getIntent().getStringArrayExtra(SUFFIX);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        adapter = new ArrayAdapter<>(this, maxNumber > 1
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        if (maxNumber > 1) {
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            Button done = new Button(this);
            done.setText(android.R.string.ok);
            done.setOnClickListener(v -> finishWith(checkedItems()));
            root.addView(done);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (maxNumber == 1) {
                ArrayList<Parcelable> one = new ArrayList<>();
                one.add(items.get(position));
                finishWith(one);
            } else if (list.getCheckedItemCount() > maxNumber) {
                list.setItemChecked(position, false);
            }
        });
        setContentView(root);

        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission()) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission()}, REQUEST_PERMISSION);
        } else {
            load();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) load();
    }

    private void load() {
        items.clear();
        adapter.clear();
        try {
            items.addAll(queryMedia());
        } catch (RuntimeException e) {
            // No permission or no media provider: the list stays empty.
        }
        for (Parcelable p : items) adapter.add(label(p));
        adapter.notifyDataSetChanged();
    }

    /** True if path ends with one of the wanted extensions, or no extension filter was given. */
    protected boolean matchesSuffix(String path) {
        if (suffix == null || suffix.length == 0) return true;
        if (path == null) return false;
        String lower = path.toLowerCase(Locale.ROOT);
        for (String s : suffix) {
            if (s != null && lower.endsWith("." + s.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    private ArrayList<Parcelable> checkedItems() {
        ArrayList<Parcelable> chosen = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < items.size(); i++) {
            if (checked != null && checked.get(i)) chosen.add(items.get(i));
        }
        return chosen;
    }

    private void finishWith(ArrayList<Parcelable> chosen) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(resultKey(), chosen);
        setResult(RESULT_OK, data);
        finish();
    }
}
