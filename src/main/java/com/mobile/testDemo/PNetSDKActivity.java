/*
 * Drives recorded-video playback through a NetSDKEngine as a test screen. onCreate builds the
 * engine from a fixed URI and registers this activity as its data listener. The start, stop and
 * locate buttons call the engine, with start building a playback URI whose query carries a start
 * and end time in epoch milliseconds. Each incoming data packet bumps a counter shown on the UI
 * thread, and onDestroy stops playback and detaches the listener.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.PNetSDKException;
import com.mobile.netSDK.DataAndMessageCallback;
import com.mobile.netSDK.NetSDKEngine;
import com.mobile.netSDK.NetSDKEngineFactory;
import com.mobile.util.CLog;
import com.zendetra.tzfgt.R;

import java.util.Calendar;

public class PNetSDKActivity extends Activity implements DataAndMessageCallback, View.OnClickListener {    
    /** 功能：平台侧录像回放测试界面 */
    private final String TAG  = getClass().toString();
    private TextView mPackageInfoTextView = null;
    /**
     * Incremented on the data callback thread and read inside the UI runnable.
     */
    private long mPackageIndex = 0;
    private Uri mUri = null;
    private NetSDKEngine mNetSDKEngine = null;
    /**
     * Counts start calls that did not throw.
     */
    private int mClickNum = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnet_sdk);
        getView();
        initLive();
    }

    @Override
    protected void onDestroy() {
        // Stopping and detaching the listener before destruction keeps later packets from reaching
        // this activity's views.
        if (mNetSDKEngine != null) {
            mNetSDKEngine.playbackStop();
            mNetSDKEngine.setDataAndMessageListener(null);
        }
        super.onDestroy();
    }

    private void initLive() {
        // 根据Uri创建NetSDKEngine
        Uri uri = Uri.parse("rtsp://10.64.49.35:554/hc8://10.99.101.79:8000:0:1:admin:YOUR_PASSWORD?1:1:1:1");

        mUri = uri;
        if (mUri == null) {
            Log.e(TAG, "Uri is null!");
            return;
        }
        // The factory chooses the engine from the URI; registering this listener routes packets to
        // onDataCallback.
        mNetSDKEngine = NetSDKEngineFactory.createNetSDKEngine(uri);
        mNetSDKEngine.setDataAndMessageListener(this);
    }
    
    private void getView() {
        mPackageInfoTextView = (TextView)findViewById(R.id.new_value);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                start();
                break;
            case R.id.stop:
                stop();
                break;
            case R.id.location:
                location();
                break;
            default:
                break;
        }
    }
    
    private void start() {
        if (mNetSDKEngine == null) {
            return;
        }
        
        // mUri is null only if initLive returned early, which also leaves the engine unset.
        if (mUri == null) {
            return;
        }
        
        try {
            Uri uri = getPlatfromPlayback(mClickNum);
            if (uri == null) {
                CLog.e(getClass().getSimpleName(), "mUri is null!");
                return;
            }
            
            mNetSDKEngine.playbackStart(uri);
            // Incremented only after playbackStart returns without throwing.
            mClickNum++;
            
        } catch (PNetSDKException e) {
            e.printStackTrace();
        } catch (DNetSDKException e) {
            e.printStackTrace();
        }
    }
    
    private void stop() {
        if (mNetSDKEngine == null) {
            return;
        }
        
        if (mUri == null) {
            return;
        }
        mNetSDKEngine.playbackStop();
    }
    
    private void location() {
        if (mNetSDKEngine == null) {
            return;
        }
        
        try {
            Calendar calendar = Calendar.getInstance();
            // set() leaves the millisecond field from getInstance(), so the located time carries
            // the current millisecond.
            calendar.set(2012, 11, 10, 10, 0, 0);
            mNetSDKEngine.playbackLocate(calendar.getTimeInMillis(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private Uri getPlatfromPlayback(int index) {
        Uri uri;
        Calendar calendar = Calendar.getInstance();
        calendar.set(2012, 11, 10, 11, 0, 0);
        long startTime = calendar.getTimeInMillis();
        
        CLog.e(getClass().getSimpleName(), "long millis time: " + startTime);
        // The same calendar is reused, so both times share one millisecond value and the window is
        // exactly 46,799,000 ms (12 h 59 min 59 s).
        calendar.set(2012, 11, 10, 23, 59, 59);
        long endTime = calendar.getTimeInMillis();
        // The query is key=value pairs joined by '&', with the two times written as epoch
        // milliseconds.
        StringBuilder str = new StringBuilder();
        str.append("rtsp://10.64.49.34:6454/pcnvr://pcnvrAddr=127.0.0.1");
        str.append("&pcnvrPort=");
        str.append("6402");
        str.append("&readSessionID=");
        str.append("YOUR_SESSION_ID");
        
        str.append("&playMode=0|");
        
        str.append("&startTime=");
        str.append(startTime);
        str.append("&endTime=");
        str.append(endTime);
        str.append("&deviceName=");
        str.append("admin");
        str.append("&devicePassword=");
        str.append("YOUR_PASSWORD");
        
        uri = Uri.parse(str.toString());
        
        return uri;
    }

    @Override
    public void onDataCallback(int dataType, byte[] data, final int dataLength) {
        // The runnable reads mPackageIndex when it runs, not when it is posted, so under fast
        // packets the shown number can skip values; dataLength is final so the runnable can
        // capture it.
        mPackageIndex++;
        
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPackageInfoTextView != null) {
                    mPackageInfoTextView.setText("PackageNo: \n" + mPackageIndex + "\nPackageSize: \n" + dataLength);
                }
                
            }
        });
        
    }

    @Override
    public void onMessageCallback(int messageNo, int dataType, byte[] data) {
        
    }
    
}
