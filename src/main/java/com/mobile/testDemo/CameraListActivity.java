package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Camera picker of the demo players. It lists the camera addresses the user has added (kept in
 * the demo's preferences) and returns the one tapped with RESULT_OK under "CameraInfo". For the
 * playback screen (ActivityName 1) the address carries the recording span as
 * "startTime=<ms>" and "endTime=<ms>", which are returned as the "StartTime" and "EndTime" extras.
 */
public class CameraListActivity extends Activity {
    private static final String ACTIVITY_NAME = "ActivityName";
    private static final String CAMERA_INFO = "CameraInfo";
    private static final int FROM_VOD_PLAYER = 1;
    private static final String PREFS = "mobile_demo_cameras";
    private static final String KEY_CAMERAS = "cameras";

    private final List<String> mCameras = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    private EditText mAddressEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("摄像头列表");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout addRow = new LinearLayout(this);
        addRow.setOrientation(LinearLayout.HORIZONTAL);
        mAddressEdit = new EditText(this);
        mAddressEdit.setHint("摄像头地址，如 rtsp://...");
        mAddressEdit.setSingleLine(true);
        addRow.addView(mAddressEdit, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button addButton = new Button(this);
        addButton.setText("添加");
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCamera(mAddressEdit.getText().toString().trim());
            }
        });
        addRow.addView(addButton);
        root.addView(addRow);

        ListView listView = new ListView(this);
        loadCameras();
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mCameras);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pickCamera(mCameras.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1f));

        setContentView(root);
    }

    private void loadCameras() {
        mCameras.clear();
        String saved = getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_CAMERAS, "");
        for (String line : saved.split("\n")) {
            if (!TextUtils.isEmpty(line)) {
                mCameras.add(line);
            }
        }
    }

    private void addCamera(String address) {
        if (TextUtils.isEmpty(address) || address.contains("\n") || mCameras.contains(address)) {
            return;
        }
        mCameras.add(address);
        SharedPreferences.Editor editor = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
        editor.putString(KEY_CAMERAS, TextUtils.join("\n", mCameras));
        editor.apply();
        mAdapter.notifyDataSetChanged();
        mAddressEdit.setText("");
    }

    private void pickCamera(String address) {
        Intent data = new Intent();
        data.putExtra(CAMERA_INFO, address);
        if (getIntent().getIntExtra(ACTIVITY_NAME, 0) == FROM_VOD_PLAYER) {
            data.putExtra("StartTime", readTime(address, "starttime"));
            data.putExtra("EndTime", readTime(address, "endtime"));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /** The number after "name=" (any case) in the address, or 0 when there is none. */
    private static long readTime(String address, String name) {
        Matcher matcher = Pattern.compile("(?i)(?:^|[&?;/|])" + name + "=(\\d+)").matcher(address);
        if (matcher.find()) {
            try {
                return Long.parseLong(matcher.group(1));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
