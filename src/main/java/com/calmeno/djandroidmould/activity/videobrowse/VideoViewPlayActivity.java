/*
 * Shows a video whose path comes from the launching intent in a VideoView. A MediaController
 * supplies the on-screen playback controls. All setup happens in onCreate.
 */
package com.calmeno.djandroidmould.activity.videobrowse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;

/**
 * VideoView 播放视频<br>
 */
public class VideoViewPlayActivity extends DJActivity {

	public static final String PATHKEY = "path";

	private final String TAG = "VideoViewPlayActivity";

	private VideoView videoView;

	// 文件全路径
	private String filePath = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoviewplay);

		LOG.d(TAG, "onCreate");

		Intent intent = this.getIntent();

		if (intent.getExtras() != null) {
			this.filePath = (String) intent.getExtras().get(PATHKEY);
			LOG.d(TAG, "filePath:" + this.filePath);
		}

		Uri uri = Uri.parse(filePath);

		// 初始化控件
		videoView = (VideoView) findViewById(R.id.videoView1);
		MediaController mediaController = new MediaController(this);
		// Attaching the controller ties its play, pause and seek buttons to this view's playback.
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(uri);
		videoView.requestFocus();
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
