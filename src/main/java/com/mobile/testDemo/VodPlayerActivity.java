/*
 * Plays back recorded video from a camera chosen in a separate picker activity, with controls to
 * pause, resume, seek, change speed, take snapshots, record and toggle audio. The picker result
 * supplies the stream URI and the recording's start and end times, and playback starts once the
 * video surface exists. Starting, stopping and seeking run on worker threads, and the start and
 * stop threads join each other so the two never overlap. Results from those threads and player
 * callbacks come back as handler messages, and handleMessage alone moves mPlayerState and updates
 * the controls. While playing, a timer task reports the played position, which drives the seek bar
 * and the elapsed-time text.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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

public class VodPlayerActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback, Handler.Callback, MediaPlayerMessageCallback, SeekBar.OnSeekBarChangeListener{
    public final static String ACTIVITY_NAME = "ActivityName";
    private final String TAG = getClass().getSimpleName();//当前程序运行日志标志
    private final String CAMERA_INFO = "CameraInfo"; //摄像头信息

    // 消息类型
    private final int PLAYER_FETCH_CAMERA = 0;      // 添加摄像头获取摄像头播放界面
    /**
     * Message codes are posted through sendMessage and handled in handleMessage. The value 1 is
     * left free here because PLAYBACK_STARTED below also serves as the message sent when the
     * player reports the start.
     */
    private final int FAILED_START_PLAYER = 2;      // 启动播放失败
    private final int FINISH_STOP_PLAYER = 4;       // 停止播放
    private final int UPDATE_PLAYED_TIME = 5;       // 修改播放时间
    private final int PLAYBACK_FINISHED = 6;        // 点播结束
    private final int FAILED_PAUSE_PLAYER = 7;      // 暂停播放失败
    private final int FINISH_PAUSE_PLAYER = 8;      // 暂停播放
    private final int FAILED_RESUME_PLAYER = 9;     // 恢复播放失败
    private final int FINISH_RESUME_PLAYER = 10;    // 恢复播放

    // 播放相关标识
    private final int PLAYBACK_STARTED = 1;         // 点播播放状态
    private final int PLAYBACK_STOPED = 2;          // 点播停止状态
    private final int PLAYBACK_PAUSED = 3;          // 点播暂停状态
    /**
     * Holds one of the three PLAYBACK_* values, and only handleMessage assigns it. playBtnEvent
     * reads it to choose between start, pause and resume.
     */
    private int mPlayerState = PLAYBACK_STOPED;        // 播放器状态

    private SurfaceView mLiveView = null;       // 显示视频的控件
    private SwitchButton mPlayButton = null;    // 开始/暂停控件
    private Button mCaptureButton = null;       // 拍照控件
    private Button mRecordButton = null;        // 录像控件
    private SwitchButton mAudioButton = null;   // 音频控件
    private ImageButton mAddCameraButton = null;// 添加摄像头控件
    private ProgressBar mWaittingStartBar = null; // 等待监控开始界面圈圈控件
    private SeekBar mPlayedTimeSeekBar = null;  // 已播放时间控件
    private TextView mPlayedTimeTxt = null;     // 已播放时间控件
    private TextView mEndTimeTxt = null;        // 结束时间控件

    private Random mRandom = null;              // 随机数
    private Handler mMessageHandler = null;     // 消息处理句柄
    /**
     * start() and stop() each store their worker here so the other worker can join it first.
     * Without this, a stop could run while a start is still creating the player, or the reverse.
     */
    private Thread mStartThread = null;         // 开始线程
    private Thread mStopThread = null;          // 停止线程

    /**
     * Set in startPlay from the camera info and passed again to the player when seeking.
     */
    private Uri mUri = null;
    private MediaPlayer mPlayer = null;         // 播放句柄
    /**
     * Created when the start message arrives and dropped to null when playback stops, finishes or
     * the user begins dragging the seek bar, so a null value means no periodic position updates.
     */
    protected Timer mTimer;

    private String mCameraInfo = "";            // 摄像头信息
    /**
     * Set when the picker returns valid camera info. surfaceCreated checks it to start playback
     * and then clears it.
     */
    private boolean mIsGetCameraInfo = false;   // 是否已经获取到摄像头信息标识
    private boolean mAudioState = false;        // 音频播放标志
    private boolean mRecordState = false;       // 录像状态
    private int mPictureIndex = 0;              // 图片编号
    private int mRecordIndex = 0;               // 录像编号

    private long mStartTime = 0;                // 录像开始时间
    private long mEndTime = 0;                  // 录像结束时间
    /**
     * The seek position in seconds at the last drag. Each position report adds it to the player's
     * played time, and a stop resets it to 0.
     */
    private int mSeekBarInitValue = 0;          // seekbar初值

    /**
     * 生命周期函数
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vodplayer);

        // getView must run before initView, which resizes mLiveView through its layout params.
        getView();                              // 获取界面控件
        initView();                             // 初始化界面控件
        initLive();                             // 初始化点播直播信息
    }


    /**
     * 获取界面控件
     */
    private void getView() {
        mLiveView = (SurfaceView) findViewById(R.id.LiveView);
        // Registering here routes surface creation and destruction to this activity, which starts
        // playback or attaches and detaches the player's view surface in response.
        mLiveView.getHolder().addCallback(this);

        mPlayButton = (SwitchButton) findViewById(R.id.btnPlay);
        mCaptureButton = (Button) findViewById(R.id.btnCapture);
        mRecordButton = (Button) findViewById(R.id.btnRecord);
        mAudioButton = (SwitchButton) findViewById(R.id.btnAudio);
        mAddCameraButton = (ImageButton) findViewById(R.id.btnAddCamera);
        mWaittingStartBar = (ProgressBar) findViewById(R.id.Progress_Play);
        mPlayedTimeSeekBar = (SeekBar) findViewById(R.id.skbVodProgress);
        mPlayedTimeTxt = (TextView) findViewById(R.id.txtPlayedTime);
        mEndTimeTxt = (TextView) findViewById(R.id.txtEndTime);

        mPlayedTimeSeekBar.setOnSeekBarChangeListener(this);
    }


    /**
     * 初始化界面控件，视频显示区域按宽高比4:3设置
     */
    private void initView() {
        final int WIDTH_RATIO = 4;
        final int HEIGHT_RATIO = 3;
        // Height is three quarters of the screen width, for example 1080 wide gives 3 * 1080 / 4 =
        // 810 high.
        int width = (int)ScreenInfoUtil.getScreenWidth(this);
        double height = HEIGHT_RATIO * ScreenInfoUtil.getScreenWidth(this);
        height = height / WIDTH_RATIO;

        ViewGroup.LayoutParams layoutParams = mLiveView.getLayoutParams();
        layoutParams.height = (int)height;
        layoutParams.width = width;
        mLiveView.setLayoutParams(layoutParams);
    }

    /**
     * 初始化点播直播相关信息
     */
    private void initLive() {
        // Seeded by default, so each time the activity is created it produces a different
        // sequence of numbers.
        mRandom = new Random();
        // The handler is created on the main thread in onCreate, so handleMessage runs there and
        // may touch the views.
        createMessageHandler();
    }


    /**
     * 创建消息句柄
     */
    private void createMessageHandler() {
        mMessageHandler = new Handler(this);
    }


    /**
     * 当添加摄像头界面返回回来的处理函数
     * @param requestCode
     * 请求标识
     * @param resultCode
     * 结果返回标识
     * @param data
     * 返回的intent包含的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the camera picker started in fetchCamera are handled, and other
        // request codes are ignored.
        if (requestCode == PLAYER_FETCH_CAMERA) {
            // Only the picker was closed in this case, so the add-camera button is shown again.
            if (resultCode == Activity.RESULT_CANCELED) {      // 用户没有选择摄像头
                mAddCameraButton.setVisibility(View.VISIBLE);
                return;
            } else {                    // 用户选择了摄像头
                mWaittingStartBar.setVisibility(View.VISIBLE);

                // 判断摄像头数据是否为null 如果摄像头数据为null 则播放失败
                if (data == null) {
                    CLog.e(TAG, "onActivityResult: data is null!");
                    sendMessage(FAILED_START_PLAYER);
                    return;
                }

                // 获取摄像头信息 如果没有获取到摄像头信息 则播放失败
                String cameraInfo = data.getStringExtra(CAMERA_INFO);
                if (cameraInfo == null || cameraInfo.equals("")) {
                    sendMessage(FAILED_START_PLAYER);
                    return;
                }

                // 获取到摄像头相关信息
                mStartTime = data.getLongExtra("StartTime", 0);
                mEndTime = data.getLongExtra("EndTime", 0);

                // 将录像时长（毫秒）转换成时分秒格式
                long time_span = mEndTime - mStartTime;
                // For a span of 3,725,000 ms: hours = 1, minutes = 125,000 / 60,000 = 2, and
                // seconds = (3,725,000 - 3,600,000 - 120,000) / 1000 = 5, giving "01:02:05".
                int hours = (int) ((time_span) / (60 * 60 * 1000));
                int minutes = (int) ((time_span % (60 * 60 * 1000)) / (60 * 1000));
                int seconds = (int) (time_span - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000;
                String endTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);

                // The seek bar works in whole seconds, so the 3,725,000 ms example gives a maximum
                // of 3725. Math.abs keeps the maximum non-negative if the end time precedes the
                // start time.
                mPlayedTimeSeekBar.setMax((int) Math.abs((mEndTime - mStartTime) / (1000)));
                mEndTimeTxt.setText(endTime);
                // Playback is not started here. surfaceCreated starts it when the video surface is
                // created again after returning from the picker.
                mIsGetCameraInfo = true;
                mCameraInfo = cameraInfo;
            }
        }
    }


    /**
     * 当用户按下手机物理返回键的监听函数
     * @param keyCode
     * 按键代码
     * @param event
     * 事件
     * @return
     * 始终返回false
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The stop runs on its own thread, so finish() is called without waiting for the player to
        // stop.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stop();                         // 停止当前播放
            finish();                       // 结束当前Activity
        }
        return false;
    }

    /**
     * 拖动条开始拖动事件，停止播放时间的更新
     * @param seekBar
     * 拖动条
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping the timer keeps position updates from moving the thumb while the user drags it.
        // A new timer is only created on the next start message.
        if (mTimer != null) {
            mTimer.stopTime();
            mTimer = null;
        }
    }


    /**
     * 拖动条停止拖动事件
     * @param seekBar
     * 拖动条
     */
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // 没有播放器或没有拖动条时不进行任何处理
        if (mPlayer != null && seekBar != null) {
            // The spinner stays visible until a start or failure message, or a failed seek, hides
            // it.
            mWaittingStartBar.setVisibility(View.VISIBLE);
            mSeekBarInitValue = seekBar.getProgress();       // seekbar的初值
            // Passing true installs a touch listener that consumes every touch, so the bar cannot
            // be dragged again while the seek runs. Touches are let through again when a failed
            // seek returns or handleMessage handles a start, start failure, pause or resume message.
            disableSeekbar(true);
            final int progress = seekBar.getProgress();// 获取拖动条的进度（秒）
            // Audio and recording are stopped before seeking, so either one must be turned on
            // again after the jump.
            stopAudio();
            stopRecord();
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The seek is done off the main thread because setPlayTime blocks on the
                    // player call.
                    setPlayTime(progress * 1000);// 将单位秒转换为毫秒
                }
            }, "LocalTimeThread");
            th.start();
        }
    }

    /**
     * 设置播放时间
     * @param playtime
     * 播放时间（毫秒）
     */
    synchronized private void setPlayTime(long playtime) {
        // synchronized keeps two seek threads from calling the player at once. A successful seek
        // returns without touching the UI, leaving the spinner and the seek bar lock to the next
        // player start message.
        try {
            if (mPlayer == null) {
                return;
            }
            mPlayer.setPlayedTime(playtime, mUri);
            return;
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (PNetSDKException e) {
            e.printStackTrace();
        } catch (DNetSDKException e) {
            e.printStackTrace();
        }
        // This part is reached only when the seek threw, so the spinner is hidden and the bar
        // unlocked on the main thread through the handler.
        if (mMessageHandler != null) {
            mMessageHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWaittingStartBar.setVisibility(View.INVISIBLE);
                    disableSeekbar(false);
                }
            });
        }
    }


    /**
     * 根据错误码停止播放
     * @param errorCode
     * 错误码
     */
    private void handleDNetSDKException(int errorCode) {
        // Only codes 7 and 29 stop playback, each with its own message text, and any other code is
        // ignored.
        if (errorCode != 7) {
            if (errorCode == 29) {
                stop();
                Toast.makeText(this, "DVR操作失败", Toast.LENGTH_LONG);
            }
        } else {
            stop();
            Toast.makeText(this, "链接服务器失败", Toast.LENGTH_LONG);
        }
    }

    /**
     * Each call replaces the previous touch listener, so the last call decides. True makes onTouch
     * consume every touch so the bar cannot move, and false passes touches on to the SeekBar.
     */
    private void disableSeekbar(final boolean isEnable) {
        if (mPlayedTimeSeekBar == null) {
            return;
        }
        mPlayedTimeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
            	if(isEnable){
                	return true;
                }else{
                	return false;
                }
            }
        });
    }


    /**
     * 按钮点击事件监听
     * @param view
     * 发生点击事件的按钮
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.btnPlay:                          // 播放按钮
                playBtnEvent();                         // 播放按钮事件
                break;
            case R.id.btnAddCamera:                     // 添加摄像头按钮
                fetchCamera();
                break;
            case R.id.btnCapture:                       // 抓拍按钮
                captureBtnEvent();                      // 抓拍按钮事件
                break;
            case R.id.btnRecord:                        // 录像按钮
                recordBtnEvent();                       // 录像按钮事件
                break;
            case R.id.btnAudio:                         // 音频按钮
                audioBtnEvent();                        // 音频按钮事件
                break;
            case R.id.btnFast:
                fastBtnEvent();
                break;
            case R.id.btnSlow:
                slowBtnEvent();
                break;
        }
    }


    /**
     * 播放按钮事件
     */
    private void playBtnEvent() {
        // The button stays disabled until handleMessage receives the outcome. For a start that is
        // the player's start message or FAILED_START_PLAYER.
        mPlayButton.setEnabled(false);
        mWaittingStartBar.setVisibility(View.VISIBLE);

        // A successful start sends no message here. The UI switches to playing only when the
        // player's callback reports code 1.
        if (mPlayerState == PLAYBACK_STOPED) { // 停止播放
            start();                    // 播放事件
        } else if (mPlayerState == PLAYBACK_STARTED) {    // 播放
            // Pause and resume run synchronously on the main thread, and their result is turned
            // into a message so handleMessage applies the state change in one place.
            boolean state = pause();
            if (state) {                // 暂停播放成功
                sendMessage(FINISH_PAUSE_PLAYER);
            } else {                    // 暂停播放失败
                sendMessage(FAILED_PAUSE_PLAYER);
            }
        } else if (mPlayerState == PLAYBACK_PAUSED) {     // 暂停
            boolean state = resume();
            if (state) {                // 恢复播放成功
                sendMessage(FINISH_RESUME_PLAYER);
            } else {                    // 恢复播放失败
                sendMessage(FAILED_RESUME_PLAYER);
            }
        }
    }

    /**
     * 启动点播
     */
    private void start() {
        // The player is created on this worker thread rather than the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waiting for a pending stop ensures stopPlay has cleared mPlayer before
                    // startPlay checks it and creates a new one.
                    if (mStopThread != null) {
                        mStopThread.join();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Only failure is reported from here, and success is reported later by the player
                // callback.
                boolean isSuccess = startPlay();
                if (isSuccess == false) {
                    sendMessage(FAILED_START_PLAYER);
                }
            }
        }, "Start Playing Thread");
        mStartThread = thread;
        if (mStartThread != null) {
            mStartThread.start();
        }
    }



    private boolean startPlay() {
        boolean isSuccess = true;

        // A player whose getState() returns 1 is treated as already running, and no second player
        // is created.
        if (mPlayer != null) {
            if (mPlayer.getState() == 1) {  // 播放已经开始
                return true;
            }
        }

        try {
            // mCameraInfo is the string returned by the picker and is used directly as the stream
            // URI. Any of the four exception types from creating or starting the player makes the
            // method return false.
            mUri = Uri.parse(mCameraInfo);
            mPlayer = MediaPlayerFactory.createMediaPlayer(mUri);
            mPlayer.setMessageCallback(this);
            mPlayer.start(mLiveView);
        } catch (MediaPlayerException e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (PlayerException e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (PNetSDKException e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (DNetSDKException e) {
            e.printStackTrace();
            isSuccess = false;
        }
        CLog.e(TAG, "startPlayer...");

        return isSuccess;
    }


    /**
     * 停止点播
     */
    private void stop() {
        // Both the back key and the end of playback trigger this stop, and FINISH_STOP_PLAYER is
        // always sent afterwards, even when there was no player to stop.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Joining the start thread keeps stopPlay from running before the player
                    // exists, which would leave a newly started player running.
                    if (mStartThread != null) {
                        mStartThread.join();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Runs off the main thread, so it touches player state and flags but no views. The
                // views are reset when FINISH_STOP_PLAYER is handled.
                stopPlay();
                sendMessage(FINISH_STOP_PLAYER);
            }
        }, "StopPlayThread");
        mStopThread = thread;
        if (mStopThread != null) {
            mStopThread.start();
        }
    }


    /**
     * 调用底层停止点播播放接口
     * @return
     * 是否执行了停止操作
     */
    private boolean stopPlay() {
        // Returns false with no player, and true after audio, recording and the player itself have
        // been stopped and mPlayer cleared.
        if (mPlayer == null) {
            return false;
        }
        if (mAudioState) {
            mPlayer.stopAudio();
            mAudioState = false;
        }
        // stopRecord checks mPlayer, which is still set here because mPlayer is only cleared after
        // this point.
        if (mRecordState) {
            stopRecord();
            mRecordState = false;
        }

        mPlayer.stop();
        mPlayer = null;
        CLog.e(TAG, "stopPlayer...");

        return true;
    }


    /**
     * 重新启动点播
     * @return
     * 重新启动点播是否成功
     */
    private boolean resume() {
        // Returns false when there is no player or when the resume call throws. playBtnEvent then
        // keeps the paused state.
        try {
            if (mPlayer == null) {
                return false;
            }
            mPlayer.resume();
            return true;
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (PNetSDKException e) {
            e.printStackTrace();
        } catch (DNetSDKException e) {
            e.printStackTrace();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 暂停点播
     * @return
     * 暂停点播是否成功
     */
    private boolean pause() {
        // Same pattern as resume: false with no player or on any of the four exceptions, true once
        // the player call returns normally.
        try {
            if (mPlayer == null) {
                return false;
            }
            mPlayer.pause();
            return true;
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (PNetSDKException e) {
            e.printStackTrace();
        } catch (DNetSDKException e) {
            e.printStackTrace();
        } catch (MediaPlayerException e){
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 抓拍按钮事件
     */
    private void captureBtnEvent() {
        if (mPlayer == null) {
            return;
        }
        try {
            // A random index names the snapshot, so names are not sequential and may include a
            // minus sign, as in "mlh-42.jpg".
            mPictureIndex = mRandom.nextInt();
            mPlayer.capture(FilePathUtil.getPictureDirPath().getAbsolutePath(), "mlh" + mPictureIndex + ".jpg");
            AudioPlayUtil.playAudioFile(this, R.bool.abc_action_bar_embed_tabs);
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }


    /**
     * 录像按键事件
     */
    private void recordBtnEvent() {

        // The flag flips on every press, and startRecord and stopRecord themselves return without
        // effect when there is no player.
        if (mRecordState) {         // 录像状态
            stopRecord();
            mRecordState = false;
        } else {
            startRecord();
            mRecordState = true;
        }
    }


    /**
     * 开始录像
     */
    private void startRecord() {
        if (mPlayer == null) {
            return;
        }

        // The recording is named in the same random way as snapshots, for example
        // "mlhRecord123.mp4" in the video folder.
        mRecordIndex = mRandom.nextInt();
        try {
            mPlayer.startRecord(FilePathUtil.getVideoDirPath().getAbsolutePath(), "mlhRecord" + mRecordIndex + ".mp4");
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }


    /**
     * 停止录像
     */
    private void stopRecord() {
        // Also called from stopPlay, seeking and the record button, so it must tolerate a missing
        // player.
        if (mPlayer == null) {
            return;
        }

        mPlayer.stopRecord();
    }


    /**
     * 音频按钮事件
     */
    private void audioBtnEvent() {
        // mAudioState mirrors the audio button. It is set only after the player call succeeds and
        // is cleared by stopAudio or stopPlay.
        if (mAudioState) {
            stopAudio();
        } else {
            startAudio();
        }
    }


    /**
     * 打开音频
     */
    private void startAudio() {
        if (mPlayer == null) {
            return;
        }

        try {
            // The button and the flag change only after startAudio returns, so an exception leaves
            // both showing audio as off.
            mPlayer.startAudio();
            mAudioButton.setButtonOn();
            mAudioState = true;
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }


    /**
     * 停止音频
     */
    private void stopAudio() {
        if (mPlayer == null) {
            return;
        }

        // Unlike startAudio, this call has no exception handling, and the button and the flag are
        // reset right after it.
        mPlayer.stopAudio();
        mAudioButton.setButtonOff();
        mAudioState = false;
    }


    /**
     *  添加摄像头事件
     */
    private void fetchCamera() {
        Intent intent = new Intent(this, CameraListActivity.class);
        intent.putExtra(ACTIVITY_NAME, 1);              // 表明当前的调用者的activity
        // The button is hidden while the picker is open. It is shown again on cancel, start
        // failure or stop.
        startActivityForResult(intent, PLAYER_FETCH_CAMERA);
        mAddCameraButton.setVisibility(View.INVISIBLE);
    }


    /**
     * 加速按钮事件
     */
    private void fastBtnEvent() {
        // Fast and slow are only forwarded to the player. Exceptions are logged, and no speed
        // state is kept in this activity.
        if (mPlayer == null) {
            return;
        }

        try {
            mPlayer.fast();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (PNetSDKException e) {
            e.printStackTrace();
        } catch (DNetSDKException e) {
            e.printStackTrace();
        }
    }


    /**
     * 减速按钮事件
     */
    private void slowBtnEvent() {
        if (mPlayer == null) {
            return;
        }

        try {
            mPlayer.slow();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (PNetSDKException e) {
            e.printStackTrace();
        } catch (DNetSDKException e) {
            e.printStackTrace();
        }
    }


    /**
     * 当surface第一次创建时调用的函数
     * @param holder
     * 表示所创建的surface的SurfaceHolder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            return;
        }

        // New camera info takes priority: playback starts and the flag is cleared so later surface
        // creations only reattach the view.
        if (mIsGetCameraInfo) {                     // 当获取到摄像头信息的时候开始播放
            start();                                // 播放事件响应函数
            mIsGetCameraInfo = false;
        } else {
            // Without new camera info, an existing player gets the new surface to draw on, for
            // example after the activity returns to the foreground.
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


    /**
     * 当surface的size或者格式改变事件捕捉
     * @param holder
     * 表示所要改变的surface的SurfaceHolder
     * @param format
     * 新的surface格式
     * @param width
     * 新的surface的宽度
     * @param height
     * 新的surface的高度
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


    /**
     * 当销毁surface是调用的函数
     * @param holder
     * 表示所要销毁的surface的SurfaceHolder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlayer == null) {
            return;
        }

        // Detaches the player from the dying surface. surfaceCreated reattaches it through
        // createViewSurface.
        mPlayer.destroyViewSurface();
    }


    /**
     * 定义消息并发送
     * @param what
     * 消息标识
     */
    private void sendMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        // Messages are dropped if the handler has not been created, and messages from worker
        // threads reach handleMessage on the main thread.
        if (mMessageHandler != null) {
            mMessageHandler.sendMessage(msg);
        }
    }


    /**
     * 定义带数据的信息并发送
     * @param what
     * 消息标识
     * @param data
     * 消息携带数据
     */
    private void sendMessage(int what, Bundle data) {
        // A message with null data is not sent, so an update without position data has no effect.
        if (data == null) {
            return;
        }

        Message msg = new Message();
        msg.what = what;
        msg.setData(data);
        if (mMessageHandler != null) {
            mMessageHandler.sendMessage(msg);
        }
    }


    /**
     * 消息处理函数
     * @param msg
     * 信息
     * @return
     * 始终返回false
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage run too. Each outcome case
        // re-enables the play button and hides the spinner.
        switch (msg.what) {
            case FAILED_START_PLAYER:               // 开始播放失败
                mPlayButton.setButtonOff();         // 播放按键状态设置为“Play”
                mPlayerState = PLAYBACK_STOPED;                // 播放状态设置为停止播放
                mWaittingStartBar.setVisibility(View.INVISIBLE);
                mAddCameraButton.setVisibility(View.VISIBLE);
                mIsGetCameraInfo = false;
                mPlayButton.setEnabled(true);
            	disableSeekbar(false);
                break;
            // Sent when the player callback reports code 1. The value is the same constant used as
            // the playing state.
            case PLAYBACK_STARTED:
                mPlayButton.setButtonOn();          // 播放按钮设置为“Pause”按钮
                mPlayerState = PLAYBACK_STARTED;               // 播放状态为“播放”状态
                mAddCameraButton.setVisibility(View.INVISIBLE);
                mWaittingStartBar.setVisibility(View.INVISIBLE);
                mIsGetCameraInfo = false;
                mPlayButton.setEnabled(true);
                // Position updates begin only after the player reports the start. startTime is
                // given the update task and 1000.
                mTimer = new Timer();
                mTimer.startTime(new updatePlaybackTime(), 1000);
            	disableSeekbar(false);
                break;
            // Resets the displayed position and the seek offset to zero, so the next playback
            // starts counting from the beginning.
            case FINISH_STOP_PLAYER:
                mPlayButton.setButtonOff();
                mPlayerState = PLAYBACK_STOPED;
                mAddCameraButton.setVisibility(View.VISIBLE);
                mWaittingStartBar.setVisibility(View.INVISIBLE);
                mAudioButton.setButtonOff();
                mPlayButton.setEnabled(true);
                mPlayedTimeTxt.setText("00:00:00");
                mPlayedTimeSeekBar.setProgress(0);
                mSeekBarInitValue = 0;
                if (mTimer != null) {
                    mTimer.stopTime();
                    mTimer = null;
                }
                break;
            // A failed pause and a successful resume both leave the video playing, so they share
            // the "playing" outcome.
            case FAILED_PAUSE_PLAYER:
            case FINISH_RESUME_PLAYER:
                mPlayButton.setButtonOn();
                mPlayerState = PLAYBACK_STARTED;
                mWaittingStartBar.setVisibility(View.INVISIBLE);
                mPlayButton.setEnabled(true);
                disableSeekbar(false);
                break;
            // A successful pause and a failed resume both leave the video paused, so they share
            // the "paused" outcome.
            case FINISH_PAUSE_PLAYER:
            case FAILED_RESUME_PLAYER:              // 继续播放失败
                mPlayButton.setButtonOff();
                mPlayerState = PLAYBACK_PAUSED;
                mWaittingStartBar.setVisibility(View.INVISIBLE);
                mPlayButton.setEnabled(true);
                disableSeekbar(false);
                break;
            case UPDATE_PLAYED_TIME:                // 更新已播放时长
                // PlaybackPos is in seconds, already offset by the last seek, and is used for both
                // the bar and the text.
                Bundle data = msg.getData();
                if (data != null) {
                    int playedTimevalue = data.getInt("PlaybackPos");
                    mPlayedTimeSeekBar.setProgress(playedTimevalue);
                    mPlayedTimeTxt.setText(getPlayedTimeString(playedTimevalue));
                }
                break;
            // The stop worker also sends FINISH_STOP_PLAYER, which resets the controls.
            case PLAYBACK_FINISHED:             // 点播结束
                stop();                         // 停止当前点播
                if (mTimer != null) {
                    mTimer.stopTime();
                    mTimer = null;
                }
                break;
            default:
                break;
        }

        return false;
    }


    /**
     * 将播放秒数转换成常用的时间格式 “01:13:11”
     * @param playedTimeValue
     * 播放秒数的值
     * @return
     * 播放时间的字符串
     */
    private String getPlayedTimeString(int playedTimeValue) {
        int hours;
        int minutes;
        int seconds;

        // For 4391 seconds: seconds = 4391 % 60 = 11, minutes = 73 % 60 = 13, and hours = 4391 /
        // 3600 = 1, giving "01:13:11".
        seconds = playedTimeValue % 60;
        minutes = (playedTimeValue / 60) % 60;
        hours = playedTimeValue / (60 * 60);

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }


    /**
     * 处理播放器抛出的消息的回调函数
     * @param msgID
     * 消息类型编号
     * @param param1
     * 消息
     * @param param2
     * 附带数据
     */
    @Override
    public void onMessageCallback(int msgID, int param1, int param2) {
        // Player events are passed to handleMessage as messages instead of being handled here, so
        // all view and state changes stay in handleMessage.
        switch (msgID) {
            case 1:                             // 视频开始播放
                sendMessage(PLAYBACK_STARTED);
                break;
            // The timer is stopped here right away, and handleMessage later stops it again and
            // clears mTimer.
            case 101:                           // 视频播放完成
                sendMessage(PLAYBACK_FINISHED);
                if (mTimer != null) {
                    mTimer.stopTime();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The timer task is handed to mTimer.startTime when playback starts. Each run sends the
     * position and then calls mTimer.updataTime.
     */
    private class updatePlaybackTime implements Runnable {
        @Override
        public void run() {
            try {
                if (mPlayer != null) {
                    long playedTimevalue = mPlayer.getPlayedTime();
                    Bundle data = new Bundle();
                    // Adding mSeekBarInitValue turns the player's played time into a position on
                    // the whole recording, so after a seek to 120 seconds a played time of 5 shows
                    // as 125.
                    data.putInt("PlaybackPos", (int)playedTimevalue + mSeekBarInitValue);
                    sendMessage(UPDATE_PLAYED_TIME, data);
                }
                // Runs even when there is no player, and is skipped once mTimer has been cleared
                // by a stop or a drag.
                if (mTimer != null) {
                    mTimer.updataTime();
                }
            } catch (MediaPlayerException e) {
                e.printStackTrace();
            } catch (PlayerException e) {
                e.printStackTrace();
            }
        }
    }
}
