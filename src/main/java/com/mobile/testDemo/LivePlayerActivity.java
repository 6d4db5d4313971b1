/*
 * Shows a live camera stream on a SurfaceView, with buttons to start or stop playback, capture a
 * picture, record a clip, toggle audio and pick a camera. A camera string returned by the camera
 * list screen becomes the player URI, and playback begins once the surface exists. Start and stop
 * each run on their own worker thread, and each first joins the other's last thread so creating
 * and tearing down the player never overlap. Results come back as what-codes through a Handler
 * bound to the UI thread, whose handleMessage updates the buttons, the progress bar and
 * mPlayState.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.mediaplayer.MediaPlayer;
import com.mobile.mediaplayer.MediaPlayerFactory;
import com.mobile.mediaplayer.MediaPlayerMessageCallback;
import com.mobile.util.CLog;
import com.zendetra.tzfgt.R;

import java.util.Random;

public class LivePlayerActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback,
        Handler.Callback, MediaPlayerMessageCallback {
    
    private final String TAG = getClass().getSimpleName();
    
    /**
     * Handler what-codes: 1 (used as a literal) marks playback started, this one marks a failed
     * start, and the next marks a finished stop.
     */
    private final int FAILED_START_PLAYER = 2;
    
    private final int FINISH_STOP_PLAYER = 3;
    
    private SurfaceView mLiveView = null;
    
    private SwitchButton mAudioButton = null;
    
    private SwitchButton mPlayButton = null;
    
    private Button mRecordButton = null;
    
    private Button mCaptureButton = null;
    
    private ImageButton mAddCameraButton = null;
    
    /**
     * These three flags mirror the player's toggles; stopPlay clears the audio and record flags
     * from the stop thread.
     */
    private boolean mAudioState = false;
    
    private boolean mPlayState = false;
    
    private boolean mRecordState = false;
    
    /**
     * Rebuilt from mCameraInfo on every startPlay.
     */
    private Uri mUri = null;
    
    /**
     * Holds the last random value used in a picture name; nextInt covers the whole int range, so
     * it can be negative, e.g. -42 gives "mlh-42.jpg".
     */
    private int mPictureIndex = 0;
    
    private int mRecordIndex = 0;
    
    private Random mRandom = null;
    
    private MediaPlayer mPlayer = null;
    
    public static final String ACTIVITY_NAME = "ActivityName";
    
    /**
     * Serves as both the request code and the ACTIVITY_NAME extra value, and onActivityResult
     * matches on it.
     */
    private final int PLAYER_FETCH_CAMERA = 0;
    
    private final String CAMERA_INFO = "CameraInfo";
    
    /**
     * Set when a non-empty camera string arrives, so surfaceCreated starts playback; handleMessage
     * clears it after success or failure, so later surface re-creations only reattach the existing
     * player.
     */
    private boolean mIsGetCameraInfo = false;
    
    private String mCameraInfo = "";
    
    private Handler mMessageHandler = null;
    
    private ProgressBar mWaittingStartBar = null;
    
    /**
     * These two fields are assigned on the UI thread and read by the other worker thread's join,
     * which keeps start and stop in sequence.
     */
    private Thread mStartThread = null;
    
    private Thread mStopThread = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getView looks up views, and getView must run before
        // initView reads mLiveView's layout params.
        setContentView(R.layout.activity_live_player);
        
        // 查找所有view
        getView();
        
        // 初始化界面
        initView();
        
        // 初始化随机数和消息处理器
        initLive();
    }
    
    private void getView() {
        mLiveView = (SurfaceView)findViewById(R.id.start_live_surface_view);
        // With this callback registered, surface creation can trigger start() when a camera has
        // just been chosen.
        mLiveView.getHolder().addCallback(this);
        
        mPlayButton = (SwitchButton)findViewById(R.id.switch_play_button);
        
        mCaptureButton = (Button)findViewById(R.id.capture_picture_btn);
        mRecordButton = (Button)findViewById(R.id.record_clip_btn);
        mAudioButton = (SwitchButton)findViewById(R.id.switch_audio_btn);
        mAddCameraButton = (ImageButton)findViewById(R.id.add_camera_btn);
        mWaittingStartBar = (ProgressBar)findViewById(R.id.waitting_start_bar);
    }
    
    private void initView() {
        // 设置surfaceView高宽
        int w = (int)ScreenInfoUtil.getScreenWidth(this);
        // Height is three quarters of the width, giving a 4:3 view; e.g. width 1080 gives 3240 / 4
        // = 810 pixels.
        double h = 3f * ScreenInfoUtil.getScreenWidth(this);
        h = h / 4f;
        ViewGroup.LayoutParams params = mLiveView.getLayoutParams();
        params.height = (int)h;
        params.width = w;
        mLiveView.setLayoutParams(params);
    }
    
    private void initLive() {
        // Unseeded, so each activity instance draws a different sequence of file indexes.
        mRandom = new Random();
        createMessageHandler();
    }
    
    private void createMessageHandler() {
        mMessageHandler = new Handler(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "requestCode: " + requestCode + "resultCode: " + resultCode);
        switch (requestCode) {
            case PLAYER_FETCH_CAMERA:
                // fetchCamera hid the add button, so a cancelled pick shows it again.
                if (resultCode == Activity.RESULT_CANCELED) {
                    mAddCameraButton.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // The bar stays up until handleMessage reports a start success or failure,
                    // after surfaceCreated calls start().
                    mWaittingStartBar.setVisibility(View.VISIBLE);
                    if (data == null) {
                        Log.e(TAG, "onActivityResult: data is null!");
                        return;
                    }
                    String info = data.getStringExtra(CAMERA_INFO);
                    // A missing or empty string leaves both mCameraInfo and the flag unchanged.
                    if (info != null && !info.equals("")) {
                        mIsGetCameraInfo = true;
                        mCameraInfo = info;
                    }
                }
                break;
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_play_button:
                playBtnEvent();
                break;
            case R.id.capture_picture_btn:
                captureBtnEvent();
                break;
            case R.id.record_clip_btn:
                recordBtnEvent();
                break;
            case R.id.switch_audio_btn:
                audioBtnEvent();
                break;
            case R.id.add_camera_btn:
                fetchCamera();
                break;
            default:
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // stop() only launches a thread, so finish() proceeds without waiting; onDestroy then
        // skips a second stop while that thread is alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stop();
            finish();
        }
        return false;
    }
    
    private void playBtnEvent() {
        // 设置播放按钮不可点击，媒体播放器启动播放成功/失败后，按钮才可以点击
        mPlayButton.setEnabled(false);
        // mPlayState changes only in handleMessage, so during a pending start or stop it holds the
        // previous outcome; the disabled button blocks a second toggle meanwhile.
        if (mPlayState) {// 停止播放
            mWaittingStartBar.setVisibility(View.VISIBLE);
            stop();
        } else {// 开始播放
            mAddCameraButton.setVisibility(View.INVISIBLE);
            mWaittingStartBar.setVisibility(View.VISIBLE);
            start();
        }
    }
    
    private void start() {
        Runnable runnable = new Runnable() {
            
            @Override
            public void run() {
                // Waiting for the last stop means a new player is never built while the old one is
                // still being torn down; an interrupted join is only logged and the start
                // continues.
                try {
                    if (mStopThread != null) {
                        mStopThread.join();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                // Success posts nothing here; the started message arrives later through
                // onMessageCallback.
                boolean isSuccess = startPlay();
                if (!isSuccess) {
                    sendMessage(FAILED_START_PLAYER);
                }
                
            }
        };
        mStartThread = new Thread(runnable, "Start Playing Thread");
        if (mStartThread != null) {
            mStartThread.start();
        }
    }
    
    private void stop() {
        Runnable runnable = new Runnable() {
            
            @Override
            public void run() {
                try {
                    // Waiting for the last start lets stopPlay see the player that start created.
                    if (mStartThread != null) {
                        mStartThread.join();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                stopPlay();
                // Posted even when stopPlay found no player, so the UI resets to the stopped state
                // either way.
                sendMessage(FINISH_STOP_PLAYER);
            }
        };
        mStopThread = new Thread(runnable, "StopPlayThread");
        if (mStopThread != null) {
            mStopThread.start();
        }
    }
    
    private boolean startPlay() {
        if (mPlayer != null) {
            int state = mPlayer.getState();
            // 状态1：播放器已在播放
            if (state == 1) {
                return true;
            }
        }
        
        // Any other player state, or no player, falls through to building a new player from the
        // chosen camera string.
        mUri = Uri.parse(mCameraInfo);
        try {
            // The callback is attached before start so messages produced by starting reach
            // onMessageCallback.
            mPlayer = MediaPlayerFactory.createMediaPlayer(mUri);
            
            // 设置消息回调
            mPlayer.setMessageCallback(this);
            mPlayer.start(mLiveView);
            return true;
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (PNetSDKException e) {
            e.printStackTrace();
        } catch (DNetSDKException e) {
            e.printStackTrace();
        }
        // Any of the four SDK exceptions ends here, and the start thread posts
        // FAILED_START_PLAYER.
        return false;
    }
    
    private boolean stopPlay() {
        if (mPlayer == null) {
            return false;
        }
        
        // 先停掉音频和录像
        if (mAudioState) {
            mPlayer.stopAudio();
            mAudioState = false;
        }
        if (mRecordState) {
            try {
                stopRecord();
                mRecordState = false;
            } catch (MediaPlayerException e) {
                e.printStackTrace();
            }
        }
        mPlayer.stop();
        // With mPlayer null, capture, record and audio handlers return early until the next start.
        mPlayer = null;
        return true;
    }
    
    private boolean captureBtnEvent() {
        if (mPlayer == null) {
            return false;
        }
        try {
            // Each capture draws a new random index, so file names differ between shots unless two
            // draws happen to match.
            mPictureIndex = mRandom.nextInt();
            mPlayer.capture(FilePathUtil.getPictureDirPath().getAbsolutePath(), "mlh" + mPictureIndex + ".jpg");
            AudioPlayUtil.playAudioFile(this, R.bool.abc_action_bar_embed_tabs);
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    private void recordBtnEvent() {
        // The flag flips only when the call does not throw, so a failed start or stop leaves the
        // toggle where it was.
        if (mRecordState) {
            try {
                stopRecord();
                mRecordState = false;
            } catch (MediaPlayerException e) {
                e.printStackTrace();
            }
        } else {
            try {
                startRecord();
                mRecordState = true;
            } catch (MediaPlayerException e) {
                e.printStackTrace();
            }
        }
    }
    
    private void startRecord() throws MediaPlayerException {
        if (mPlayer == null) {
            return;
        }
        // Names follow the capture pattern, e.g. index 7 gives "mlhRecord7.mp4" in the video
        // directory.
        mRecordIndex = mRandom.nextInt();
        mPlayer.startRecord(FilePathUtil.getVideoDirPath().getAbsolutePath(), "mlhRecord" + mRecordIndex + ".mp4");
    }
    
    private void stopRecord() throws MediaPlayerException {
        if (mPlayer == null) {
            return;
        }
        mPlayer.stopRecord();
    }
    
    private void audioBtnEvent() {
        // The flag and button change only inside startAudio or stopAudio, and only when a player
        // exists.
        if (mAudioState) {
            stopAudio();
        } else {
            startAudio();
        }
    }
    
    private void startAudio() {
        if (mPlayer == null) {
            return;
        }
        try {
            mPlayer.startAudio();
            mAudioButton.setButtonOn();
            // Set after setButtonOn, so an exception from startAudio leaves both the button and
            // the flag off.
            mAudioState = true;
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }
    
    private void stopAudio() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.stopAudio();
        mAudioButton.setButtonOff();
        mAudioState = false;
    }
    
    /**
     * 打开摄像机列表，选择要播放的摄像机
     */
    private void fetchCamera() {
        // The result returns through onActivityResult under the same request code.
        Intent intent = new Intent(this, CameraListActivity.class);
        intent.putExtra(ACTIVITY_NAME, PLAYER_FETCH_CAMERA);
        startActivityForResult(intent, PLAYER_FETCH_CAMERA);
        // Restored on a cancelled pick or by handleMessage after a failure or stop.
        mAddCameraButton.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            return;
        }
        
        // A freshly chosen camera starts new playback; otherwise an existing player is reattached
        // to the new surface, e.g. when the activity returns from the background.
        if (mIsGetCameraInfo) {
            start();
        } else {
            if (mPlayer == null) {
                return;
            }
            try {
                mPlayer.createViewSurface(holder);
            } catch (PlayerException e) {
                e.printStackTrace();
            } catch (MediaPlayerException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlayer == null) {
            return;
        }
        // Only the surface is released; the player stays alive so surfaceCreated can reattach it.
        mPlayer.destroyViewSurface();
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        
    }
    
    @Override
    protected void onDestroy() {
        // A stop already under way, such as from the back key, is not repeated.
        if (mStopThread == null || !mStopThread.isAlive()) {
            stop();
        }
        super.onDestroy();
    }
    
    private void sendMessage(int arg) {
        Message msg = new Message();
        msg.what = arg;
        if (mMessageHandler != null) {
            // The handler was built on the UI thread in onCreate, so handleMessage runs there even
            // when this is called from a worker or player thread.
            mMessageHandler.sendMessage(msg);
        }
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        
        switch (what) {
        
            // 播放已开始
            case 1:
                
                mPlayButton.setButtonOn();
                mPlayState = true;
                
                mAddCameraButton.setVisibility(View.INVISIBLE);
                mWaittingStartBar.setVisibility(View.GONE);
                // Clearing the flag makes the next surfaceCreated reattach instead of starting
                // again.
                mIsGetCameraInfo = false;
                // 设置播放按钮可点击，媒体播放器启动播放成功/失败后，按钮才可以点击
                mPlayButton.setEnabled(true);
                break;
            
            case FAILED_START_PLAYER:
                mPlayButton.setButtonOff();
                mPlayState = false;
                
                mWaittingStartBar.setVisibility(View.GONE);
                mAddCameraButton.setVisibility(View.VISIBLE);
                mIsGetCameraInfo = false;
                // 设置播放按钮可点击，媒体播放器启动播放成功/失败后，按钮才可以点击
                mPlayButton.setEnabled(true);
                break;
            
            case FINISH_STOP_PLAYER:
                mPlayButton.setButtonOff();
                mPlayState = false;
                
                mAddCameraButton.setVisibility(View.VISIBLE);
                mWaittingStartBar.setVisibility(View.GONE);
                // Matches stopPlay clearing mAudioState.
                mAudioButton.setButtonOff();
                // 设置播放按钮可点击，停止播放完成后，按钮才可以点击
                mPlayButton.setEnabled(true);
                break;
            
            default:
                break;
        }
        // Returning false lets Handler's own handleMessage run as well, which does nothing for a
        // plain Handler.
        return false;
    }
    
    /**
     * 媒体播放器消息回调，通知界面播放已开始
     */
    @Override
    public void onMessageCallback(int message, int param01, int param02) {
        // Every player message, whatever its code, is posted as started; posting instead of
        // touching views here keeps UI work on the handler's thread.
        sendMessage(1);
        CLog.e(TAG, "message: " + message);
    }
}
