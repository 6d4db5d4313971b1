/*
 * Plays one local video file on a surface view with on-screen controls for start, pause, resume,
 * stop, fast, slow, audio toggle, snapshot capture and seeking. onCreate builds the player from a
 * fixed file URI and wires every control and the surface callbacks to this activity. While
 * playback runs, a daemon Timer polls the player's played time once a second and posts it through
 * MyHandler, which updates the elapsed-time text and seek bar on the handler's thread. The
 * player's finished callback is also routed through MyHandler into stop(). mCurrentPlaybackStatus,
 * mTimer and mTimerTask are shared by all these paths, so each pause, stop or seek cancels the
 * timer before another is started.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
import com.zendetra.tzfgt.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class FilePlayerActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback,
        MediaPlayerMessageCallback, SeekBar.OnSeekBarChangeListener {

    private final String TAG = "FilePlayerActivity";
    private final int FILE_FINISHED = 0x01;
    private final String PLAYING_BEGIN_TIME = "00:00:00";
    /**
     * Handler message codes: UPDATE_PLAYING_TIME (0) carries elapsed time in arg1, while
     * FILE_FINISHED (1) is also the player callback id forwarded unchanged, so the two must stay
     * distinct.
     */
    private final int UPDATE_PLAYING_TIME = 0x00;
    /**
     * These status codes are compared directly with mMediaPlayer.getState() results in play(),
     * audio(), fast(), slow() and the surface and seek callbacks.
     */
    private final int STATUS_STOP = 0x00;
    private final int STATUS_PLAYING = 0x01;
    private final int STATUS_PAUSE = 0x02;
    private final int TIMEER_TIME = 1000;
    private final int SLEEP_TIME = 500;
    /**
     * Last status this activity set or read from the player; surfaceCreated uses it to decide
     * whether to resume after the surface returns.
     */
    private int mCurrentPlaybackStatus = STATUS_STOP;
    /**
     * File length from the player, used as the seek bar maximum and formatted by changeTimeFormat
     * as seconds; it stays 0 until start() has run.
     */
    private long mTotalTime = 0;
    private float mScreenDensity = 0;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private SurfaceView mFilePlayerSurfaceView = null;
    private ImageButton mStartPlaybackBtn = null;
    private ImageButton mAudioImageButton = null;
    private ImageButton mCaputerImageButton = null;
    private ImageButton mFastImageButton = null;
    private ImageButton mSlowImageButton = null;
    private ImageButton mStopImageButton = null;
    private ImageButton mPauseImageButton = null;
    private TextView mPlaybackBeginTimeTxt = null;
    private TextView mPlaybackEndTimeTxt = null;
    private RelativeLayout mSurfaceViewLayout = null;
    private RelativeLayout mCenterLayout = null;
    private SeekBar mPlaybackTimeBar = null;
    /**
     * Created during construction on the activity's thread without an explicit Looper, so its
     * messages are handled on the thread that built the activity, not on the timer thread.
     */
    private Handler mMessageHandler = new MyHandler();
    private Toast mToast = null;
    private TimerTask mTimerTask = null;
    private MediaPlayer mMediaPlayer = null;
    private boolean mAudioIsOpen = false;
    private boolean DEBUG = true;
    /**
     * Static, so one timer reference is shared across instances of this activity; stopTimer nulls
     * it after cancelling.
     */
    private static Timer mTimer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getScreenInformation must run before setUpView because the surface layout size is
        // computed from mScreenWidth.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filepalyer);
        removeSystemTitleBar();
        getScreenInformation();
        initFilePlayer();
        setUpView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                pressKeyBack();
                break;
        }
        // Returns false for every key, including Back after pressKeyBack has already stopped
        // playback and finished the activity.
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_Start_Playback:
                play();
                break;
            case R.id.iv_pause_playing:
                pause();
                break;
            case R.id.iv_Audio:
                audio();
                break;
            case R.id.iv_Capture:
                capture();
                break;
            case R.id.iv_Fast:
                fast();
                break;
            case R.id.iv_Slow:
                slow();
                break;
            case R.id.iv_Stop:
                stop();
                break;
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            if (DEBUG) {
                Log.e(TAG, "surfaceCreated fail, holder is null !");
            }
            return;
        }
        if (mMediaPlayer == null) {
            if (DEBUG) {
                Log.e(TAG, "surfaceCreated fail, mMediaPlayer is null !");
            }
            return;
        }
        // If the surface was lost while playing, surfaceDestroyed paused playback and set
        // STATUS_PAUSE, so playback is resumed here before the new surface is attached.
        if (STATUS_PAUSE == mCurrentPlaybackStatus) {
            resume();
        }
        try {
            // Attaches the new holder to the player; exceptions are only printed, leaving the
            // player without a surface.
            mMediaPlayer.createViewSurface(holder);
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            // Pauses a running playback before the surface is released, which also stops the
            // progress timer.
            if (STATUS_PLAYING == mMediaPlayer.getState()) {
                pause();
            }
            mMediaPlayer.destroyViewSurface();
        }
    }

    //get the device screen information
    private void getScreenInformation() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Density is only printed; width and height feed the surface layout in setUpView.
        mScreenDensity = dm.density;
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        System.out.println(mScreenWidth);
        System.out.println(mScreenHeight);
        System.out.println(mScreenDensity);
    }

    private void initFilePlayer() {

        Uri uri = Uri.parse("file:///mnt/sdcard/player/20121029/no_voice_one.mp4");
        try {
            // On MediaPlayerException mMediaPlayer stays null, and every control handler then
            // returns early on its null check.
            mMediaPlayer = MediaPlayerFactory.createMediaPlayer(uri);
            Log.e(TAG, "mMediaPlayer is " + mMediaPlayer);
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }

    private void removeSystemTitleBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    //set up the video play back view and back bottom view
    private void setUpView() {

        // surface view
        mFilePlayerSurfaceView = (SurfaceView) findViewById(R.id.fpsv_surfaceview);
        SurfaceHolder playerHolder = mFilePlayerSurfaceView.getHolder();
        // Registers this activity for surfaceCreated and surfaceDestroyed so the player's view
        // surface follows the SurfaceView's lifetime.
        playerHolder.addCallback(this);
        mStartPlaybackBtn = (ImageButton) findViewById(R.id.iv_Start_Playback);
        mPauseImageButton = (ImageButton) findViewById(R.id.iv_pause_playing);
        // The pause button starts hidden; start, pause, resume and exitPlayback keep exactly one
        // of the start and pause buttons visible.
        mPauseImageButton.setVisibility(View.INVISIBLE);
        mPauseImageButton.setOnClickListener(this);
        mStartPlaybackBtn.setOnClickListener(this);
        mAudioImageButton = (ImageButton) findViewById(R.id.iv_Audio);
        mAudioImageButton.setOnClickListener(this);
        mCaputerImageButton = (ImageButton) findViewById(R.id.iv_Capture);
        mCaputerImageButton.setOnClickListener(this);
        mFastImageButton = (ImageButton) findViewById(R.id.iv_Fast);
        mFastImageButton.setOnClickListener(this);
        mSlowImageButton = (ImageButton) findViewById(R.id.iv_Slow);
        mSlowImageButton.setOnClickListener(this);
        mStopImageButton = (ImageButton) findViewById(R.id.iv_Stop);
        mStopImageButton.setOnClickListener(this);
        // playback end time text
        mPlaybackEndTimeTxt = (TextView) findViewById(R.id.pbe_playback_time);
        //play back begin time
        mPlaybackBeginTimeTxt = (TextView) findViewById(R.id.pbb_playback_time);
        mPlaybackTimeBar = (SeekBar) findViewById(R.id.sb_playback_time);
        mPlaybackTimeBar.setOnSeekBarChangeListener(this);
        mSurfaceViewLayout = (RelativeLayout) findViewById(R.id.film_sufaceview_layout);
        mCenterLayout = (RelativeLayout) findViewById(R.id.film_center_layout);

        //set the surface view layout params
        RelativeLayout.LayoutParams paramSurfaceView = new RelativeLayout.LayoutParams(mScreenWidth,
                mScreenWidth * 3 / 4);

        int centerKey= Gravity.CENTER;
        // The surface area is screen width wide and three quarters of it tall, a 4:3 box: a
        // 1080-pixel-wide screen gives 1080 by 810.
        mSurfaceViewLayout.setLayoutParams(paramSurfaceView);
        mCenterLayout.setGravity(centerKey);

        mPlaybackEndTimeTxt.setText(PLAYING_BEGIN_TIME);
        mPlaybackBeginTimeTxt.setText(PLAYING_BEGIN_TIME);
    }

    private void pressKeyBack() {
        if (null != mMediaPlayer) {
            // Stops the player, then resets the controls to their idle look before finishing the
            // activity.
            mMediaPlayer.stop();
        }
        exitPlayback();
        this.finish();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        stopTimer(); //等待滑动完成再开启进度条线程
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Maps the thumb position back to a time: with max set to mTotalTime this is the progress
        // itself, e.g. max 200 and progress 50 give scale 0.25 and dragPos 50, sent as 50000 to
        // setPlayedTime.
        float scale = (float) mPlaybackTimeBar.getProgress() / mPlaybackTimeBar.getMax();
        long dragPos = (long) (mTotalTime * scale);

        if (null != mMediaPlayer) {
            if (null == seekBar) {
                return;
            } else {
                // Seeking from pause first resumes, which also starts a timer that the stopTimer
                // call below cancels.
                if (STATUS_PAUSE == mMediaPlayer.getState()) {
                    resume();
                }
                try {
                    mMediaPlayer.setPlayedTime(dragPos * 1000, null);
                } catch (MediaPlayerException e) {
                    e.printStackTrace();
                } catch (PlayerException e) {
                    e.printStackTrace();
                } catch (PNetSDKException e) {
                    e.printStackTrace();
                } catch (DNetSDKException e) {
                    e.printStackTrace();
                }
                // Blocks the calling thread for 500 ms so the player settles on the new position
                // before polling restarts.
                SystemClock.sleep(SLEEP_TIME);
                //更新时间
                stopTimer();
                updatePlayingTime();
            }

        }
    }

    //start or pause play
    private void play() {
        if (null == mMediaPlayer) {
            return;
        }
        // The player's own state, not the cached field, picks the action, so one button cycles
        // stop to playing, playing to pause, pause to playing.
        mCurrentPlaybackStatus = mMediaPlayer.getState();
        switch (mCurrentPlaybackStatus) {
            case STATUS_STOP:
                start();
                break;
            case STATUS_PLAYING:
                pause();
                break;
            case STATUS_PAUSE:
                resume();
                break;
        }
    }

    private void start() {

        if (null == mFilePlayerSurfaceView) {
            return;
        }

        try {
            // Exceptions here are only printed; the UI below still switches to the playing look.
            mMediaPlayer.start(mFilePlayerSurfaceView);
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (PNetSDKException e) {
            e.printStackTrace();
        } catch (DNetSDKException e) {
            e.printStackTrace();
        }

        mStartPlaybackBtn.setVisibility(View.INVISIBLE);
        mPauseImageButton.setVisibility(View.VISIBLE);
        try {
            // Registers for onMessageCallback so the end of the file reaches
            // handlePlaybackFinished.
            mMediaPlayer.setMessageCallback(this);
            mTotalTime = mMediaPlayer.getFileLengthOfTime();
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
        String txt = changeTimeFormat((int) mTotalTime);
        mPlaybackEndTimeTxt.setText(txt);
        // Max and progress share the player's time unit, so elapsed time from the timer can be
        // passed straight to setProgress.
        mPlaybackTimeBar.setMax((int) mTotalTime);
        //update the playing time
        updatePlayingTime();
        mCurrentPlaybackStatus = STATUS_PLAYING;
    }

    /**
     * Has no null check on mMediaPlayer; its callers check it first.
     */
    private void pause() {
        try {
            mMediaPlayer.pause();
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (PNetSDKException e) {
            e.printStackTrace();
        } catch (DNetSDKException e) {
            e.printStackTrace();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
        //stop update the time
        stopTimer();
        // Shows the play icon on the start button so it reads as resume while paused.
        mStartPlaybackBtn.setBackgroundResource(R.drawable.ic_action_play);
        mStartPlaybackBtn.setVisibility(View.VISIBLE);
        mPauseImageButton.setVisibility(View.INVISIBLE);
        mCurrentPlaybackStatus = STATUS_PAUSE;
    }

    private void resume() {
        try {
            mMediaPlayer.resume();
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (PNetSDKException e) {
            e.printStackTrace();
        } catch (DNetSDKException e) {
            e.printStackTrace();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
        // Restarts one-second polling so the elapsed time moves again.
        updatePlayingTime();
        mStartPlaybackBtn.setVisibility(View.INVISIBLE);
        mPauseImageButton.setVisibility(View.VISIBLE);
        mCurrentPlaybackStatus = STATUS_PLAYING;
    }

    //open or stop the audio
    private void audio() {
        if (null == mMediaPlayer) {
            return;
        }
        // Audio can be switched only while the player reports STATUS_PLAYING; otherwise the click
        // is ignored.
        if (STATUS_PLAYING != mMediaPlayer.getState()) {
            return;
        }
        if (mAudioIsOpen) {
            mMediaPlayer.stopAudio();
            mAudioImageButton.setBackgroundResource(R.drawable.pic_type);
            mAudioIsOpen = false;
        } else {
            try {
                mMediaPlayer.startAudio();
            } catch (PlayerException e) {
                e.printStackTrace();
            } catch (MediaPlayerException e) {
                e.printStackTrace();
            }
            mAudioImageButton.setBackgroundResource(R.drawable.record_type);
            mAudioIsOpen = true;
        }
    }

    //    capture the picture
    private void capture() {
        if (null == mMediaPlayer) {
            return;
        }
        // The file name is built from the current time down to milliseconds, so captures taken in
        // different milliseconds get different names.
        String pictureName = getPictureName();
        if (pictureName == null) {
            return;
        }
        try {
            mMediaPlayer.capture(FilePathUtil.getPictureDirPath().getAbsolutePath(),
                    pictureName);
            //capture succeed
            AudioPlayUtil.playAudioFile(this, R.raw.camera);
            myToast(R.string.files_capture_succeed);

        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }

    //stop play back
    private void stop() {
        if (null == mMediaPlayer) {
            if (DEBUG) {
                Log.e(TAG, "handleStop() fail, mMediaPlayer is null !");
            }
            return;
        }
        // The timer is cancelled before the player stops, so no further elapsed-time posts are
        // scheduled for a stopped player.
        stopTimer();
        mMediaPlayer.stop();
        mCurrentPlaybackStatus = STATUS_STOP;
        // Resets the seek bar, both time texts and the buttons; mTotalTime keeps its value until
        // the next start.
        exitPlayback();
    }

    //fast play back
    private void fast() {
        // Fast and slow playback are ignored unless the player reports STATUS_PLAYING.
        if (null == mMediaPlayer || STATUS_PLAYING != mMediaPlayer.getState()) {
            return;
        } else {
            try {
                mMediaPlayer.fast();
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
    }

    //slow play back
    private void slow() {
        if (null == mMediaPlayer || STATUS_PLAYING != mMediaPlayer.getState()) {
            return;
        } else {
            try {
                mMediaPlayer.slow();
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
    }

    //update the playing time
    private void handleUpdatePlayingTime(Message msg) {
        //change the format
        String startTime = changeTimeFormat(msg.arg1);
        // arg1 is the played time posted by the timer task, formatted the same way as the total
        // time.
        mPlaybackBeginTimeTxt.setText(startTime);
        mPlaybackTimeBar.setProgress(msg.arg1);
    }

    //handle playback finished
    private void handlePlaybackFinished() {
        // Runs on the handler's thread after the player's finished callback, so stop() can update
        // views.
        stop();
    }

    //exit play back
    private void exitPlayback() {
        mPlaybackTimeBar.setProgress(0);
        mPlaybackBeginTimeTxt.setText(PLAYING_BEGIN_TIME);
        mPlaybackEndTimeTxt.setText(PLAYING_BEGIN_TIME);
        mAudioImageButton.setBackgroundResource(R.drawable.pic_type);
        mStartPlaybackBtn.setBackgroundResource(R.drawable.ic_action_start);
        mStartPlaybackBtn.setVisibility(View.VISIBLE);
        mPauseImageButton.setVisibility(View.INVISIBLE);
    }


    //stop the playing time task
    private void stopTimer() {
        // Both references are nulled, so repeated calls, as from pause followed by stop, are
        // no-ops.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }


    //update the playing time thread
    private void updatePlayingTime() {
        // A daemon Timer, so its thread does not keep the process alive.
        mTimer = new Timer(true);
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (null != mMediaPlayer) {
                    long passedTime = 0;
                    try {
                        // Runs on the timer's thread; if getPlayedTime throws, 0 is posted and the
                        // elapsed display jumps back to 00:00:00 for that tick.
                        passedTime = mMediaPlayer.getPlayedTime();
                    } catch (MediaPlayerException e) {
                        e.printStackTrace();
                    } catch (PlayerException e) {
                        e.printStackTrace();
                    }
                    sendMessage(UPDATE_PLAYING_TIME, passedTime);
                }
            }
        };

        if (null == mTimerTask) {
            if (DEBUG) {
                Log.e(TAG, "mTimerTask is " + mTimerTask);
            }
            return;
        }
        // First run immediately, then every 1000 ms until stopTimer cancels it.
        mTimer.schedule(mTimerTask, 0, TIMEER_TIME);
    }

    //change the time format: 00:00:00
    private String changeTimeFormat(int time) {
        // Treats time as seconds, so 3725 gives hour 1, minute 2, second 5 and "01:02:05".
        int sec = time;
        int hour = sec / 3600;
        // Subtracting whole hours leaves the remainder inside the hour, e.g. 3725 - 3600 = 125,
        // which splits into 2 minutes and 5 seconds.
        int second = time - hour * 3600;
        int minute = second / 60;
        second = (second - minute * 60) % 60;
        String result = String.format("%02d:%02d:%02d", hour, minute, second);
        return result;
    }


    //get the captured picture name : xxxx.jpg  , xxxx stands for the date
    private String getPictureName() {
        // The numeric part is year, month, day, hour, minute, second and millisecond as
        // 4+2+2+2+2+2+3 = 17 digits, with a fixed suffix and .jpg appended.
        Calendar cal = Calendar.getInstance();
        if (cal == null) {
            Log.e(TAG, "getPictureName, calendar is null");
            return null;
        }
        // Calendar.MONTH is zero-based, so 1 is added to give months 01 to 12.
        String captureTime = String.format("%04d%02d%02d%02d%02d%02d%03d",
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                cal.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND)
        );
        String picName = captureTime+ "笨笨007.jpg";
        return picName;
    }

    // toast the hint string
    private void myToast(int id) {
        // A single Toast is reused so repeated captures change its text instead of queueing new
        // toasts.
        if (null == mToast) {
            mToast = Toast.makeText(this, getString(id), Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(id);
        }
        mToast.show();
    }

    //send the message to handler
    private void sendMessage(int what, long arg1) {
        Message message = new Message();
        message.what = what;
        // Narrows the long to int because Message.arg1 is an int; posting also hands the value
        // from the timer thread to the handler's thread.
        message.arg1 = (int)arg1;
        if (null != mMessageHandler) {
            mMessageHandler.sendMessage(message);
        }
    }


    //the message call back when play finished
    @Override
    public void onMessageCallback(int messageId, int HanderHandle, int data) {
        // Only the finished message id is forwarded; every other player message is ignored.
        if (messageId == FILE_FINISHED) {
            sendMessage(FILE_FINISHED, 0);
        }
    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Dispatches on the code set by sendMessage; unknown codes are dropped.
            switch (msg.what) {
                case UPDATE_PLAYING_TIME:
                    handleUpdatePlayingTime(msg);
                    break;
                case FILE_FINISHED:
                    handlePlaybackFinished();
                    break;
            }
        }
    }


}
