/*
 * Player screen: onCreate binds the name and video views, then feeds them the intent's extras and
 * starts playback; onPause pauses and onDestroy stops playback to release the stream.
 */
package com.nornezo.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.nornezo.vodshow.R;

/**
 * Plays the "URL" extra in a VideoView and shows the "NAME" extra. "LIVE" true marks a live
 * stream, whose controller has no seek buttons.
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
		// initView must run first, since initData writes into the views it finds.
		initView();
		initData(getIntent());
	}

	private void initView() {
		mVideoView = (VideoView) findViewById(R.id.player_video);
		mTvName = (TextView) findViewById(R.id.player_name);
	}

	private void initData(Intent intent) {
		mTvName.setText(intent.getStringExtra(NAME));
		// The MediaController's second argument turns the rewind and fast-forward buttons on or
		// off, so live streams (LIVE true) get none; a missing LIVE extra counts as on-demand.
		mVideoView.setMediaController(new MediaController(this, !intent.getBooleanExtra(LIVE, false)));
		mVideoView.setVideoURI(Uri.parse(intent.getStringExtra(URL)));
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
