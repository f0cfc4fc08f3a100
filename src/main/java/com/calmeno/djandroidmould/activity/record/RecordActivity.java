/*
 * Records a voice clip while the user holds a button, then offers playback and deletion of it. A
 * long press starts a RecordThread that writes into the folder passed under PATHKEY, along with a
 * one-second timer that drives the elapsed-time label. Releasing finishes the thread, while
 * sliding up more than 80 pixels cancels it. The thread reports back through recordhandler with
 * meter levels, the finished file name, or a failure. A kept clip is loaded into a MediaPlayer for
 * the play frame, and while the activity is resumed the proximity sensor switches the audio mode
 * between speaker and earpiece.
 */
package com.calmeno.djandroidmould.activity.record;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.EnsureDialogClass;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频录制
 */

@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class RecordActivity extends DJActivity implements SensorEventListener {
	
	// Intent extra key whose string value is the folder recordings are saved in; without it the
	// activity closes with a message.
	public static final String PATHKEY = "path";

	/**
	 * 录音布局——左录音按钮，右录音分贝变化
	 */
	private LinearLayout record;
	private TextView record_t;
	private ImageView record_img;
	/**
	 * 播放音频布局
	 */
	private RelativeLayout play_frame;
	private TextView play_t;
	private ImageView play_sound_img,delete_sound_img;
	/**
	 * 录音框
	 */
	private RelativeLayout record_container;
	private RelativeLayout record_cancel_container;
	private TextView record_time;
	private RecordThread rt;
	private ImageView sound_meter;
	
	// Raw screen Y of the press, compared against the finger during moves to detect the slide-up
	// cancel; 0 means no press is stored.
	private float point_y = 0;
	private Timer timer = new Timer();
	private AudioManager audioManager = null;//音频管理器
	private SensorManager sensorManager = null;//传感器管理器
	private Sensor mProximiny = null;//距离感应器
	private float f_proximiny;//传感器距离参数
	
	/**
	 * 录音文件保存的路径和文件名
	 */
	private String saveFilePath,saveFileName;
	
	
	private static final String TAG = "RecordActivity";
	

	// True from the long press until release, and guards against starting a second recording; it
	// also gates the up and move handling.
	private boolean isStartRecord = false; // 记录录音状态

	// Counts timer ticks rather than exact seconds: the first tick fires at once, so the value is
	// 1 immediately and 2 after one second.
	private int recordtime; // 记录录音时间长度
	private ChangeRecordTitme changerecordtitme;

	
	
	//录音音频播放器
	private MediaPlayer mp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		LOG.d(TAG,"onCreate");
		
		//判断路径
        Intent intent = getIntent();	
        // The path is read only when extras exist; otherwise saveFilePath stays null and the empty
        // check below finishes the activity.
        if (intent.getExtras()!=null) {
			saveFilePath = (String) intent.getExtras().get(PATHKEY);
	        LOG.d(TAG, "传递过来的参数："+saveFilePath);
        }
        
        //传感器控制
        audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);//声音设置，控制听筒扬声器切换
        sensorManager = (SensorManager) getSystemService(Service.SENSOR_SERVICE);//传感器监听
        mProximiny = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);//距离感应器
        
        // Views and listeners are wired up only when a folder was supplied.
        if (TextUtils.isEmpty(saveFilePath)) {
        	showMessFinish(getString(R.string.record_fair_no_path));
		}else {
			initView();
		}
        
        
        
	}

	private void initView() {
		record = (LinearLayout) findViewById(R.id.record);
		record_t = (TextView) findViewById(R.id.record_t);
		record_img = (ImageView) findViewById(R.id.record_img);
		play_frame = (RelativeLayout) findViewById(R.id.play_frame);
		play_sound_img = (ImageView) findViewById(R.id.play_sound_img);
		delete_sound_img = (ImageView) findViewById(R.id.delete_sound_img);
		record_time = (TextView) findViewById(R.id.record_time);
		record_container = (RelativeLayout) findViewById(R.id.record_container);
		record_cancel_container = (RelativeLayout) findViewById(R.id.record_cancel_container);
		sound_meter = (ImageView) findViewById(R.id.sound_meter);
		play_t = (TextView) findViewById(R.id.play_txt);
		play_t.setText("0''");
		
		// The touch listener sees every event before the long-click handling does, so returning
		// false on down keeps long-press detection working.
		record.setOnTouchListener(OnRecordTouchListener);
		record.setOnLongClickListener(new OnRecordLongClickListener());
		play_sound_img.setOnClickListener(OnPlaySoundClickListener);
		// Both buttons share one listener, which tells them apart by view identity.
		delete_sound_img.setOnClickListener(OnPlaySoundClickListener);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// pause stops the read loop and releases the recorder without converting, so a recording
		// interrupted by leaving the screen produces no MP3.
		if (rt!=null) {
			rt.pause();
		}
		// The listener is registered only between onResume and onPause, so speaker and earpiece
		// switching happens only while the screen is in front.
		sensorManager.unregisterListener(this);//注销传感器
		if (mp!=null) {
			if (mp.isPlaying()) {
				mp.pause();
				play_sound_img.setImageResource(R.drawable.button_pic_icon_edit_play);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		sensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);//注册传感器
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mp!=null) {
			mp.release();
		}
		// cancel joins the read loop before releasing the recorder, so this can block until the
		// current read returns.
		if (rt!=null) {
			rt.cancel();
			rt = null;
		}
	}

	private View.OnTouchListener OnRecordTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				LOG.d(TAG,"MotionEvent.ACTION_DOWN");
				// Raw Y is screen-relative, so the distance stays meaningful after the finger
				// leaves the button.
				point_y = event.getRawY();
				// 不消费按下事件，以便长按监听生效
				return false;
			case MotionEvent.ACTION_UP:
				LOG.d(TAG,"MotionEvent.ACTION_UP");
				if (isStartRecord) {
					isStartRecord = false;
					record_t.setTextColor(getResources().getColor(R.color.greenblue));
					record_cancel_container.setVisibility(View.GONE);
					record_t.setText(getString(R.string.record_start));
					record_img.setImageResource(R.drawable.button_pic_icon_edit_sound_off);
					
					if (changerecordtitme != null)
						changerecordtitme.cancel();
					if (timer != null)
						timer.cancel();
					// finish blocks until the loop ends, then converts in the background; the
					// container shows the waiting text until message 2 or -1 hides it.
					if (rt != null) {
						rt.finish();
						record_time.setText(getString(R.string.waiting));
					}
					else
						record_container.setVisibility(View.GONE);
					
					point_y = 0;
				}
				// The view sees the release too, so a press let go before the long-press timeout
				// starts no recording.
				return false;
			case MotionEvent.ACTION_MOVE:
				if (isStartRecord) {
					// Positive when the finger moves up. Example: a press at 900 and a move to 810
					// give 90 > 80, so the recording is discarded with no conversion;
					// isStartRecord stays true, so the later release takes the rt == null branch
					// and hides the container.
					float height = point_y - event.getRawY();
					if(point_y != 0 && height > 80) {
						record_container.setVisibility(View.GONE);
						record_cancel_container.setVisibility(View.VISIBLE);
						changerecordtitme.cancel();
						timer.cancel();
						if (rt != null) {
							rt.cancel();
							rt = null;
						}						
					}
				}
				break;
			}
			// Move and every other action are consumed here.
			return true;
		}
	};
	// 更改录音时间
	private Handler ChangeRecordTimeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// msg.obj is the boxed tick count. Example: 75 becomes "1'" + "15" = "1'15"; seconds
			// are not zero-padded, so 62 shows as "1'2".
			int time = (Integer) msg.obj;
			String minute = time / 60 + "'";
			String second = time % 60 + "";
			record_time.setText(minute+second);
		};
	};

	private class ChangeRecordTitme extends TimerTask {
		public void run() {
			Message message = new Message();
			// The current value is posted before it is incremented, so the label starts at 0.
			message.obj = recordtime;
			ChangeRecordTimeHandler.sendMessage(message);
			recordtime++;
		}
	}

	// 录音长按事件设置监听类
	private class OnRecordLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			LOG.d(TAG,"OnRecordLongClickListener：录音长按");
			if (isStartRecord) {
				LOG.e(TAG,"OnRecordLongClickListener：录音未完成");
				return false;
			}
			isStartRecord = true;
			record_t.setTextColor(getResources().getColor(R.color.white));
			record_container.setVisibility(View.VISIBLE);
			record_t.setText(getString(R.string.record_end));
			record_img.setImageResource(R.drawable.button_pic_icon_edit_sound_on);
			
			// RecordThread overrides start to set its run flag before the thread begins, so the
			// read loop is entered.
			rt = new RecordThread(recordhandler,saveFilePath);
			rt.start();

			recordtime = 0;
			// A fresh Timer is needed because a cancelled Timer can no longer schedule tasks.
			timer = new Timer();
			changerecordtitme = new ChangeRecordTitme();
			timer.schedule(changerecordtitme, 0, 1000);

			return true;
		}
	}
	
	private Handler recordhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Codes from RecordThread: 1 carries a meter level, 2 the finished MP3 name, and -1 a
			// failure during recording or conversion.
			if (msg.what == 1) {
				// Levels 1 to 9 pick the matching meter image; 0 and any other value show the base
				// image.
				int level = (Integer) msg.obj;
				
				switch (level) {
				case 1:
					sound_meter.setImageResource(R.drawable.btn_sound_meter1);
					break;
				case 2:
					sound_meter.setImageResource(R.drawable.btn_sound_meter2);
					break;
				case 3:
					sound_meter.setImageResource(R.drawable.btn_sound_meter3);
					break;
				case 4:
					sound_meter.setImageResource(R.drawable.btn_sound_meter4);
					break;
				case 5:
					sound_meter.setImageResource(R.drawable.btn_sound_meter5);
					break;
				case 6:
					sound_meter.setImageResource(R.drawable.btn_sound_meter6);
					break;
				case 7:
					sound_meter.setImageResource(R.drawable.btn_sound_meter7);
					break;
				case 8:
					sound_meter.setImageResource(R.drawable.btn_sound_meter8);
					break;
				case 9:
					sound_meter.setImageResource(R.drawable.btn_sound_meter9);
					break;
				default:
					sound_meter.setImageResource(R.drawable.btn_sound_meter);
					break;
				}
			} else if (msg.what == 2) {
				record_container.setVisibility(View.GONE);
	        	String filename = (String) msg.obj;
	            LOG.d(TAG, "filename:"+filename+"   recordtime:"+recordtime);
	            
	            // Fewer than two ticks means release came before about one second. Example: a
	            // release at 0.8 s leaves only the tick at 0, so recordtime is 1 and the file is
	            // deleted.
	            if (recordtime < 2) {
	            	try {
						// Only the bare name arrives, so it is joined with the same folder
						// RecordThread wrote into.
						File file = new File(saveFilePath+File.separator+filename);
						if (file.exists()) {
							file.delete();
						}						
					} catch (Exception e) {
						e.printStackTrace();
					}
	            	showMess(getString(R.string.record_error_mess_1));
				}else {
					saveFileName = filename;
					setRecordTime();
				}
	        }else if (msg.what == -1) {
	        	LOG.e(TAG, "录音失败");
				record_t.setTextColor(getResources().getColor(R.color.greenblue));
				record_cancel_container.setVisibility(View.GONE);
				record_t.setText(getString(R.string.record_start));
				record_img.setImageResource(R.drawable.button_pic_icon_edit_sound_off);
				changerecordtitme.cancel();
				if (rt != null) {
					rt.cancel();
					rt = null;
				}
				record_container.setVisibility(View.GONE);
				showMess(getString(R.string.record_error_mess_2));
			}
		};
	};
	
	/**
	 * 获取录音后音频的播放时间
	 */
	public void setRecordTime() {
		LOG.d(TAG, "setRecordTime");
		try {
			// The frame stays hidden until the duration is known, and it stays hidden if loading
			// throws.
			play_frame.setVisibility(View.INVISIBLE);//播放语音浮动布局先隐藏，避免出现语音时间是0秒的显示
			String voice_path = saveFilePath+File.separator+saveFileName;
			File file = new File(voice_path);
			if (!file.isFile()) {
				LOG.e(TAG, "音频文件不存在:"+voice_path);
			}else {
				if (voice_path == null) {//未加载音频音频时
					
				}else {//加载完成音频
					// Any previous player is released before it is replaced.
					if (mp!=null) {
						mp.release();
					}
					mp = new MediaPlayer();
					mp.setDataSource(voice_path);
					// 准备
					mp.prepare();
					// Whole seconds truncated, e.g. 2600 ms becomes 2.
					int voice_len = mp.getDuration() / 1000;
					LOG.i(TAG, "voice_len:"+voice_len);
					play_t.setText(voice_len+"\"");
					play_frame.setVisibility(View.VISIBLE);
					
					// 播放完成后恢复播放按钮图标
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							LOG.d(TAG, "放音结束");
							play_sound_img.setImageResource(R.drawable.button_pic_icon_edit_play);
						}
					});
					
				}

			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	public void playSound(View view) {
		LOG.d(TAG, "播放语音");
		// Toggles between pause and start; the completion listener set in setRecordTime restores
		// the play icon at the end.
		if (mp!=null) {
			if (mp.isPlaying()) {
				mp.pause();
				play_sound_img.setImageResource(R.drawable.button_pic_icon_edit_play);
			} else {
				mp.start();
				play_sound_img.setImageResource(R.drawable.button_pic_icon_edit_play_on);
			}
		}
	}



	//播放布局，播放、删除按钮点击事件
	private View.OnClickListener OnPlaySoundClickListener = new View.OnClickListener() {
	@Override
		public void onClick(View view) {
			if (view == play_sound_img) {
				playSound(view);
			}else if (view == delete_sound_img) {
				LOG.d(TAG, "删除语音");
				
				// Deletion happens only on confirm; the player is released and nulled first, so
				// playSound then does nothing.
				showEnsureDialog("删除语音?").setEnsureDialogListioner(new EnsureDialogClass.EnsureDialogListioner() {
					@Override
					public void OnConfirmListion() {
						LOG.w(TAG, "确定删除语音。");
						if (mp != null) {
							mp.release();
							mp = null;
						}
						new File(saveFilePath + File.separator + saveFileName).delete();
						play_frame.setVisibility(View.INVISIBLE);
					}
					@Override
					public void OnCancelListion() {
					}
				});
			}
		}



	};

	@Override
	protected String getTAG() {
		return TAG;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		f_proximiny = event.values[0];
		LOG.v(TAG, "onSensorChanged--> "+f_proximiny+"  |  "+mProximiny.getMaximumRange());
		//判断是听筒还是扬声器
		if (f_proximiny >= mProximiny.getMaximumRange()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			LOG.d(TAG, "扬声器放音");
		}else {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			LOG.d(TAG, "听筒放音");
		}
	}
}
