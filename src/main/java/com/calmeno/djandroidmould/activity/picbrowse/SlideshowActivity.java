/*
 * Plays a list of picture paths as a slideshow in a ViewFlipper, with looping music and a counter
 * such as "3/7". onCreate reads the list and calls getDatas, which builds one page per path and
 * clicks play once to start. The status field drives the flow: 0 before the first click, 1 while a
 * Timer posts a SlideHandler message every 4 seconds, and 2 when paused, the only state in which
 * swipes change pages. Touching the flipper shows the header and controls, and a one-shot timer
 * hides them 4 seconds later.
 */
package com.calmeno.djandroidmould.activity.picbrowse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;

/**
 * 照片幻灯片播放界面
 * 
 */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class SlideshowActivity extends DJActivity {
	private final String TAG = "SlideshowActivity";

	public static final String LISTKEY = "list";

	private FinalBitmap fb;
	private Context mContext;
	private RelativeLayout header;
	private RelativeLayout playshare;
	private ViewFlipper vf;
	private ImageView playButton;
	protected LinearLayout play;
	protected ImageView share;
	private TextView tips;
	private List<String> photos;
	private MediaPlayer mp;
	private static final boolean playMusice = true;
	// 0 means not yet started, 1 playing and 2 paused; PlayClickListener makes the transitions.
	private int status = 0;
	// Created with the activity on the main thread, so its messages are handled on the UI thread,
	// where the flipper may be changed.
	private SlideHandler slideHandler = new SlideHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slideshow);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContext = this;
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			photos = intent.getStringArrayListExtra(LISTKEY);
			LOG.d(TAG, "photos.size:" + photos.size());
		}
		fb = FinalBitmap.create(this);// 初始化FinalBitmap模块
		header = (RelativeLayout) findViewById(R.id.header);
		playshare = (RelativeLayout) findViewById(R.id.playshare);
		vf = (ViewFlipper) findViewById(R.id.viewfilpper);
		playButton = (ImageView) findViewById(R.id.play_t);
		play = (LinearLayout) findViewById(R.id.play);
		tips = (TextView) findViewById(R.id.tips);
		vf.setOnTouchListener(new VPTouchListener());

		playButton.setOnClickListener(new PlayClickListener());
		getDatas();
	}

	private void getDatas() {
		LOG.d(TAG, "getDatas");
		if (photos != null && photos.size() >= 1) {
			if (playMusice) {
				loadMusice();
			}
			// 下载图片
			for (String photo : photos) {
				View view = addImageByBitmap(photo);
				vf.addView(view);
			}
			// getDisplayedChild is zero-based, so with five photos the first page reads "1/5".
			tips.setText((vf.getDisplayedChild() + 1) + "/" + vf.getChildCount());
			// Runs PlayClickListener while status is still 0, which starts the music if needed,
			// schedules the timer and sets status to 1.
			playButton.performClick();
		} else {
			showMessFinish(getString(R.string.no_pic_mess));
		}
	}

	private void loadMusice() {
		if (mp != null) {
			mp.release();
		}
		// If creating or starting the player fails, the exception is only printed and the slides
		// run on; a null player is skipped by the checks elsewhere.
		try {
			mp = MediaPlayer.create(SlideshowActivity.this, R.raw.test);
			mp.setLooping(true);
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View addImageByBitmap(String path) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_picture_image, null);
		ImageView iv = (ImageView) view.findViewById(R.id.vf_image);
		fb.configLoadfailImage(R.drawable.picture_error);
		fb.configLoadingImage(R.drawable.picture_loading);
		fb.display(iv, path);
		return view;
	}

	@SuppressLint("HandlerLeak")
	private class SlideHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Does nothing once paused (status 2) or once the screen is leaving, so a tick already
			// queued at that moment changes no page.
			if ((status == 1 || status == 0) && !thisfinish) {
				super.handleMessage(msg);
				vf.showNext();
				tips.setText((vf.getDisplayedChild() + 1) + "/"
						+ vf.getChildCount());
			}
		}
	};

	private class SlideTask extends TimerTask {
		public void run() {
			// Runs on the Timer's thread, so it only posts an empty message and leaves the view
			// work to SlideHandler.
			Message msg = new Message();
			slideHandler.sendMessage(msg);
		}
	}

	/*************************** 按钮监听器 ****************************/

	private Timer timer = new Timer();

	private class PlayClickListener implements View.OnClickListener {

		public void onClick(View v) {
			LOG.d(TAG, "PlayClickListener-status:" + status);
			if (status == 0) {
				if (playMusice) {
					if (mp != null && !mp.isPlaying()) {
						mp.start();
					}
				}
				playButton.setImageResource(R.drawable.btn_pause);
				SlideTask task = new SlideTask();
				timer = new Timer();
				// First tick after 4000 ms, then one every 4000 ms.
				timer.schedule(task, 4000, 4000);
				status = 1;
			} else if (status == 1) {
				vf.clearAnimation();
				playButton.setImageResource(R.drawable.btn_play);
				// A cancelled Timer cannot schedule again, so the resume branch builds a new one.
				timer.cancel();
				timer.purge();
				timer = null;
				if (playMusice) {

					if (mp != null && mp.isPlaying()) {
						mp.pause();
					}
				}
				status = 2;
			} else {
				if (playMusice) {
					if (mp != null && !mp.isPlaying()) {
						mp.start();
					}
				}
				playButton.setImageResource(R.drawable.btn_pause);
				timer = new Timer();
				SlideTask task = new SlideTask();
				timer.schedule(task, 4000, 4000);
				status = 1;
			}

		}
	}

	/*************************** 触摸监听器 ****************************/
	private boolean thisfinish = false;

	private class VPTouchListener implements View.OnTouchListener {
		Animation rInAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.viewpicture_right_in);
		Animation rOutAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.viewpicture_right_out);
		Animation lInAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.viewpicture_left_in);
		Animation lOutAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.viewpicture_left_out);
		private float X = 0f;
		private VPTouchHandler vpTouchHandler = new VPTouchHandler();

		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				LOG.i(TAG, "ACTION_DOWN");
				X = event.getRawX();
				// isTouch is true only while the bars are hidden, so a press during the 4 second
				// display neither reschedules nor extends it.
				if (vpTouchHandler.isTouch()) {
					header.setVisibility(View.VISIBLE);
					playshare.setVisibility(View.VISIBLE);
					vpTouchHandler.setTouch(false);
					Timer timer = new Timer();
					timer.schedule(new VPTouchTask(vpTouchHandler), 4000);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Swipes count only while paused; in state 0 or 1 a release does nothing.
				if (status == 2) {
					// Positive when the finger moved left: pressing at 500 and releasing at 390
					// gives 110, over 80, so the next page is shown; releasing at 610 gives -110
					// and shows the previous one. Moves of 80 pixels or less change nothing.
					float offSet = X - event.getRawX();
					LOG.i(TAG, "ACTION_UP");
					if (X != 0f && offSet > 80) {
						LOG.i(TAG, "EDGE_LEFT");
						vf.setInAnimation(lInAnim);
						vf.setOutAnimation(lOutAnim);
						vf.showNext();
						tips.setText((vf.getDisplayedChild() + 1) + "/"
								+ vf.getChildCount());
					} else if (X != 0f && offSet < -80) {
						LOG.i(TAG, "EDGE_RIGHT");
						vf.setInAnimation(rInAnim);
						vf.setOutAnimation(rOutAnim);
						vf.showPrevious();
						tips.setText((vf.getDisplayedChild() + 1) + "/"
								+ vf.getChildCount());
					}
				}
			}
			// Consuming every event, including ACTION_DOWN, keeps the matching ACTION_UP coming to
			// this listener.
			return true;
		}
	}

	@SuppressLint("HandlerLeak")
	private class VPTouchHandler extends Handler {
		private boolean isTouch;

		public VPTouchHandler() {
			setTouch(true);
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs on the UI thread after VPTouchTask's 4000 ms delay; setting the flag back lets
			// the next press show the bars again.
			header.setVisibility(View.GONE);
			playshare.setVisibility(View.GONE);
			setTouch(true);

		}

		public boolean isTouch() {
			return isTouch;
		}

		public void setTouch(boolean isTouch) {
			this.isTouch = isTouch;
		}
	};

	private class VPTouchTask extends TimerTask {
		private VPTouchHandler vpTouchHandler;

		public VPTouchTask(VPTouchHandler vpTouchHandler) {
			this.vpTouchHandler = vpTouchHandler;
		}

		public void run() {
			Message msg = new Message();
			vpTouchHandler.sendMessage(msg);
		}
	}

	/*************************** 回调方法 ****************************/

	/**
	 * 返回按钮点击事件
	 * 
	 * @param v
	 */
	public void back(View v) {
		// Setting the flag first stops any SlideHandler message still queued from advancing the
		// flipper.
		thisfinish = true;
		finish();
	}

	@Override
	public void onDestroy() {
		LOG.d(TAG, "onDestroy");
		if (timer != null) {
			timer.cancel();
		}
		if (playMusice) {
			if (mp != null) {
				mp.release();
			}
		}
		super.onDestroy();

	}

	@Override
	public void onPause() {
		try {
			// Leaving the screen ends the slideshow: the flag halts queued slides, the music
			// stops, the activity finishes and its pages are removed.
			thisfinish = true;
			if (playMusice) {
				if (mp != null) {
					if (mp.isPlaying()) {
						mp.stop();
					}
				}
			}
			finish();
			vf.stopFlipping();
			vf.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected String getTAG() {
		return TAG;
	}
}
