/*
 * Plays a video whose path arrives in the launching intent, drawing frames on a SurfaceView
 * through a MediaPlayer, with play/pause, stop and seek controls. The start button's listener does
 * most of the work: on the first press, or after stop or completion, it resets, prepares and sizes
 * the player; otherwise it toggles pause. A Timer task copies the playback position into the seek
 * bar every 10 ms. The seek bar listener seeks to the dragged position and holds off those updates
 * during a drag. onDestroy cancels the timer and then releases the player under the task's lock.
 */
package com.calmeno.djandroidmould.activity.videobrowse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放视频<br>
 * 使用MediaPlayer和SurfaceView 播放视频
 */
@SuppressLint("ClickableViewAccessibility")
public class PlayVideoActivity extends DJActivity implements View.OnTouchListener{

	/**
	 * Extra key read in onCreate. A missing or empty value goes to showMessFinish, and no view is
	 * wired.
	 */
	public static final String PATHKEY = "path";

	private final String TAG = "PlayVideoActivity";

	private SurfaceView surfaceview; // 视频显示surfaceview
	private SurfaceHolder surfaceholder; // surfaceholder
	private MediaPlayer mediavideo = null; // 播放器
	private Button startvideo, stopvideo; // 播放按钮，停止按钮
	// 播放时间scrollbar
	private SeekBar seekbar_video;
	// 播放时间TimerTask
	private TimerTask timertaskvideo;

	// seekbar是否在滚动中
	private volatile boolean ischanging = false;
	// 是否正在播放
	private boolean isplaying = false;
	// 是否开启播放
	private boolean isopenvideo = true;

	// 当前屏幕
	private Display currDisplay;

	private RelativeLayout relativeLayout;
	private RelativeLayout viewLayout;

	// 文件全路径
	private String filePath = "";

	private Timer timer;

	/**
	 * Set by the error listener or by a failed prepare, so that the completion listener does not
	 * reset the controls after a failure. Nothing clears it again.
	 */
	private boolean playerr = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playvideo);

		LOG.d(TAG, "onCreate");

		Intent intent = this.getIntent();

		if (intent.getExtras() != null) {
			this.filePath = (String) intent.getExtras().get(PlayVideoActivity.PATHKEY);
			LOG.d(TAG, "filePath:" + this.filePath);
		}

		if (TextUtils.isEmpty(filePath)) {
			showMessFinish(getString(R.string.no_video_mess));
		} else {
			relativeLayout = (RelativeLayout) this.findViewById(R.id.relativeLayout);
			relativeLayout.setOnTouchListener(this);

			viewLayout = (RelativeLayout) this.findViewById(R.id.viewLayout);
			currDisplay = this.getWindowManager().getDefaultDisplay();
			// 播放器
			mediavideo = new MediaPlayer();
			// 播放时间Timer
			timer = new Timer();
			// 跟新播放Seekbar的TimerTask 实时跟新
			timertaskvideo = new TimerTask() {

				@Override
				public void run() {
					// This runs on the Timer thread. ischanging is volatile so a drag started on
					// the UI thread stops these updates from moving the thumb. Progress only
					// advances while the player is actually playing.
					// Locked with onDestroy's release, so the player is not polled once released.
					synchronized (this) {
						if (!ischanging && mediavideo != null && mediavideo.isPlaying()) {
							seekbar_video.setProgress(mediavideo.getCurrentPosition());
						}
					}
				}
			};

			seekbar_video = (SeekBar) this.findViewById(R.id.sebk2);
			startvideo = (Button) this.findViewById(R.id.btn3);
			stopvideo = (Button) this.findViewById(R.id.btn4);
			// Stop and seek stay disabled until the start listener has prepared the player, since
			// before that there is no source and no duration for the seek bar's max.
			stopvideo.setEnabled(false);
			surfaceview = (SurfaceView) this.findViewById(R.id.sufview);
			surfaceholder = surfaceview.getHolder();
			surfaceholder.setFixedSize(10, 10);
			surfaceholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			seekbar_video.setEnabled(false);
			// The first tick runs at once, then one every 10 ms. The task only moves the thumb
			// while the player is playing, so ticks before the first start do nothing.
			timer.schedule(timertaskvideo, 0, 10);

			// seekbar事件，用于跟具seekbar的滚动调整音视频播放时间
			seekbar_video.setOnSeekBarChangeListener(new SeekbarvideoEvent());

			startvideo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// When isopenvideo is false the player is already prepared, so the button only
					// switches between pause and resume. isplaying decides which of the two comes
					// next.
					if (!isopenvideo && isplaying) {
						isplaying = false;
						startvideo.setText(getString(R.string.playvideo_play));
						mediavideo.pause();
					} else if (!isopenvideo) {
						isplaying = true;
						startvideo.setText(getString(R.string.playvideo_pause));
						mediavideo.start();
					}

					// True on the first press and after stop or completion. A stopped player must
					// be prepared again before start, so it is reset and fully set up with new
					// listeners.
					if (isopenvideo) {

						mediavideo.reset();

						try {
							mediavideo.setDataSource(filePath);
						} catch (Exception e) {
							e.printStackTrace();
							PlayVideoActivity.this.showMessFinish(PlayVideoActivity.this.getString(R.string.playvideo_error));
							return;
						}

						mediavideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								// Skipped after an error, because onError returns false and
								// MediaPlayer then calls this listener too. Otherwise the controls
								// go back to the unopened state, so the next press prepares the
								// player again.
								if (!playerr) {

									LOG.d(TAG, "\u64ad\u653e\u7ed3\u675f");
									Toast.makeText(PlayVideoActivity.this, "\u64ad\u653e\u7ed3\u675f", Toast.LENGTH_LONG).show();

									isopenvideo = true;
									viewLayout.setVisibility(View.VISIBLE);
									startvideo.setText(getString(R.string.playvideo_play));
									stopvideo.setEnabled(false);
									seekbar_video.setEnabled(false);
								}

							}
						});

						mediavideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {

							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								LOG.w(TAG, "\u64ad\u653e\u51fa\u9519");
								playerr = true;
								PlayVideoActivity.this.showMessFinish(getString(R.string.playvideo_error));
								return false;
							}
						});

						mediavideo.setAudioStreamType(AudioManager.STREAM_MUSIC); // 音乐流类型
						mediavideo.setDisplay(surfaceholder); // 设置surface作为视频播放的渲染视图

						try {
							// prepare is synchronous, so this click blocks the UI thread until the
							// source is ready. A failure shows the network-error text and abandons
							// playback.
							mediavideo.prepare(); // 同步准备播放
						} catch (Exception e) {
							LOG.e(TAG, "\u51c6\u5907\u51fa\u9519:" + e.getMessage());
							playerr = true;
							PlayVideoActivity.this.showMessFinish(PlayVideoActivity.this.getString(R.string.playvideo_network_error));
							e.printStackTrace();
							return;
						}

						// 设置进度条滚动最大值
						seekbar_video.setMax(mediavideo.getDuration());

						int vWidth = mediavideo.getVideoWidth();
						int vHeight = mediavideo.getVideoHeight();

						// Fits the video inside the display and keeps its aspect ratio: each ratio
						// says how far one side can grow, and the smaller one wins. E.g. a 640x360
						// video on a 1080x1920 display gives wRatio 1.6875 and hRatio about 5.33,
						// so the size becomes 1080 by ceil(607.5)=608.
						float wRatio = (float) (currDisplay.getWidth()) / (float) vWidth;
						float hRatio = (float) (currDisplay.getHeight()) / (float) vHeight;

						LOG.d(TAG, "vW:" + vWidth + " W:" + currDisplay.getWidth() + "\tvH" + vHeight + " H:" + currDisplay.getHeight());

						float ratio = Math.min(wRatio, hRatio);

						LOG.d(TAG, "ratio:" + ratio);

						vWidth = (int) Math.ceil((float) vWidth * ratio);
						vHeight = (int) Math.ceil((float) vHeight * ratio);
						// 设置视频宽高
						surfaceholder.setFixedSize(vWidth, vHeight);

						// 设置按钮
						mediavideo.start();
						isopenvideo = false;
						isplaying = true;
						startvideo.setText(getString(R.string.playvideo_pause));
					}
					// 停止按钮、拖动条可用
					stopvideo.setEnabled(true);
					seekbar_video.setEnabled(true);

				}
			});

			// 停止按钮事件
			stopvideo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only stops the player. isopenvideo makes the next start press reset and
					// prepare it again.
					mediavideo.stop();
					isopenvideo = true;
					seekbar_video.setEnabled(false);
					startvideo.setText(getString(R.string.playvideo_play));
				}
			});
		}
	}

	/**
	 * 清理资源
	 */
	public void onDestroy() {
		super.onDestroy();
		// The timer is stopped before the player is released; a tick already running holds the
		// task's lock, so the release waits for it.
		if (timer != null) {
			timer.cancel();
		}
		if (mediavideo != null) {
			synchronized (timertaskvideo) {
				mediavideo.release();
				mediavideo = null;
			}
		}
	}

	/**********************/
	/*** 自定义播放事件实现 ***/
	/**********************/
	/**
	 * 播放进度条事件
	 *
	 */
	private class SeekbarvideoEvent implements SeekBar.OnSeekBarChangeListener {

		/**
		 * 进度改变
		 */
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		/**
		 * 开始触摸
		 */
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Set during a drag so that the timer task does not overwrite the thumb the user is
			// moving.
			ischanging = true;
		}

		/**
		 * 触摸结束
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {
			// 调整播放位置
			mediavideo.seekTo(seekBar.getProgress());
			// Seeks first, then lets the timer resume its updates from the new position.
			ischanging = false;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// A press on the root layout toggles the control overlay between visible and invisible. A
		// GONE overlay is left as it is.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LOG.d(TAG, "onTouch ACTION_DOWN");
			if (viewLayout.getVisibility() == View.INVISIBLE) {
				viewLayout.setVisibility(View.VISIBLE);
			} else if (viewLayout.getVisibility() == View.VISIBLE) {
				viewLayout.setVisibility(View.INVISIBLE);
			}

			break;

		default:
			break;
		}

		// Returning false does not consume the touch, so the rest of the gesture is not delivered
		// here. Only the ACTION_DOWN toggle is used.
		return false;
	}

	@Override
	protected String getTAG() {
		return TAG;
	}

}
