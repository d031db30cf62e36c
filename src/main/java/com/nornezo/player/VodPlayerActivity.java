package com.nornezo.player;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.nornezo.common.utils.ShowMessage;
import com.nornezo.vodshow.R;

/**
 * Plays the "URL" extra in a VideoView and shows the "NAME" extra. "LIVE" true marks a live
 * stream: its controller has no seek buttons and the end of the stream does not close the screen.
 */
public class VodPlayerActivity extends Activity {

	private static final String URL = "URL";
	private static final String NAME = "NAME";
	private static final String LIVE = "LIVE";

	private VideoView mVideoView;
	private TextView mTvName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vod_player);
		initView();
		initData(getIntent());
	}

	private void initView() {
		mVideoView = (VideoView) findViewById(R.id.player_video);
		mTvName = (TextView) findViewById(R.id.player_name);
	}

	private void initData(Intent intent) {
		String url = intent.getStringExtra(URL);
		final boolean live = intent.getBooleanExtra(LIVE, false);
		mTvName.setText(intent.getStringExtra(NAME));
		if (TextUtils.isEmpty(url)) {
			ShowMessage.showToast(getApplicationContext(), getString(R.string.data_loading_error));
			finish();
			return;
		}
		mVideoView.setMediaController(new MediaController(this, !live));
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (!live) {
					finish();
				}
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				ShowMessage.showToast(getApplicationContext(), "播放失败");
				return true;
			}
		});
		mVideoView.setVideoURI(Uri.parse(url));
		mVideoView.requestFocus();
		mVideoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVideoView.pause();
	}

	@Override
	protected void onDestroy() {
		mVideoView.stopPlayback();
		super.onDestroy();
	}
}
