package com.zendetra.tzfgt.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import org.apache.commons.lang3.StringUtils;

import com.zendetra.tzfgt.R;
import com.zendetra.tzfgt.tools.LoadDialog;
import com.zendetra.tzfgt.ui.application.BaseApplication;

//摄像头
/**
 * Plays one camera's stream. ActivityCamerasList passes the stream address it got from the server
 * under "url"; the loading dialog stays until the stream starts or fails.
 */
public class ActivityCameraVideo extends BaseActivity {

	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_video);
		BaseApplication.getInstance().addActivity(this);
		initTitle(R.string.camera_video_title);
		mVideoView = (VideoView) findViewById(R.id.vv_camera_video);

		String url = getIntent().getStringExtra("url");
		if (StringUtils.isBlank(url)) {
			toast(getString(R.string.camera_video_no_url));
			finish();
			return;
		}
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				LoadDialog.dismiss();
				mVideoView.start();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LoadDialog.dismiss();
				toast(getString(R.string.camera_video_error));
				// Handled here, so VideoView shows no dialog of its own.
				return true;
			}
		});
		LoadDialog.show(this);
		mVideoView.setVideoURI(Uri.parse(url.trim()));
	}

	@Override
	protected void onDestroy() {
		LoadDialog.dismiss();
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
		super.onDestroy();
	}
}
