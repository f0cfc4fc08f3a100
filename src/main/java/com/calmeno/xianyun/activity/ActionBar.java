package com.calmeno.xianyun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.Constants;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.chat.MassageActivity;
import com.calmeno.xianyun.activity.home.LoginActivity;
import com.calmeno.xianyun.activity.personalhome.PersonalHomeAgainActivity;
import com.calmeno.xianyun.activity.search.SearchActivity;
import com.calmeno.xianyun.enums.AfterLogin;

/**
 * Bottom tab bar with three tabs. It highlights the tab of the activity that hosts it, and
 * switching tabs finishes that activity.
 */
public class ActionBar extends LinearLayout {
	
	@SuppressWarnings("unused")
	private static final String TAG = ActionBar.class.getSimpleName();
	
	
	
	private Context mContext;
	protected DJApplication mApp;
	
	private LinearLayout dialogue;
	private LinearLayout find;
	private LinearLayout mine;
	private TextView num_message;
	
	private final int H_SET_NUM = 1;
	
	/**
	 * Posts the count to myHandler, so the badge is updated on the looper of the thread that built
	 * this view, whichever thread calls this.
	 */
	public void setMessageNum (int num) {
		Message msg = new Message();

		msg.arg1 = num;
		msg.what = H_SET_NUM;
		myHandler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message inputMessage) {
			switch (inputMessage.what) {
			case H_SET_NUM:
				int num = inputMessage.arg1;
				
				// A zero or negative count hides the badge but keeps its space, because INVISIBLE
				// still takes part in layout.
				if (num <= 0) {
					num_message.setVisibility(View.INVISIBLE);
				} else {
					num_message.setVisibility(View.VISIBLE);
					num_message.setText(""+num);
				}
			
			default:
				break;
			}

			super.handleMessage(inputMessage);
		}
	};

	public ActionBar(Context context) {
		this(context, null);
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.action_bar, this);
		
		dialogue = (LinearLayout) findViewById(R.id.dialogue);
		find = (LinearLayout) findViewById(R.id.find);
		mine = (LinearLayout) findViewById(R.id.mine);
		num_message = (TextView) findViewById(R.id.num_message);
		
		// The layout editor's context is not an Activity, so the cast and the wiring below only
		// run on a device.
		if (!isInEditMode()) {
			
			mApp = (DJApplication) ((Activity) mContext).getApplication();
			
			dialogue.setOnClickListener(DialogueClickListener);
			find.setOnClickListener(FindClickListener);
			mine.setOnClickListener(PersonalHomeClickListener);
			
			// This is an exact class match, so a subclass of these activities gets no highlighted
			// tab.
			if (mContext.getClass() == MassageActivity.class) {
				ImageView dialogue = (ImageView) findViewById(R.id.dialogue_i);
				dialogue.setImageResource(R.drawable.talkselect);
			} else if (mContext.getClass() == SearchActivity.class) {
				ImageView find = (ImageView) findViewById(R.id.find_i);
				find.setImageResource(R.drawable.findselect);
			} else if (mContext.getClass() == PersonalHomeAgainActivity.class) {
				ImageView mine = (ImageView) findViewById(R.id.mine_i);
				mine.setImageResource(R.drawable.meselect);
			}
		}
		
	}
	
	


	private View.OnClickListener DialogueClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LOG.i(TAG, "DialogueClickListener");
			// Tapping the tab of the current activity does nothing.
			if (mContext.getClass() != MassageActivity.class) {
				Intent intent = new Intent(mContext, MassageActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of stacking a new
				// one. Finishing the current activity afterwards keeps tab switches from piling
				// up.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION); 
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}
		}
	};

	private View.OnClickListener FindClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LOG.i(TAG, "FindClickListener");
			if (mContext.getClass() != SearchActivity.class) {
				Intent intent = new Intent(mContext, SearchActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION); 
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}
		}
	};
	
	
	

	private View.OnClickListener PersonalHomeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LOG.i(TAG, "PersonalHomeClickListener");
			if (mContext.getClass() != PersonalHomeAgainActivity.class) {
				// With no login id, go to login and pass USER_PAGE as AFTER_LOGIN. This path sets
				// no clear-top flags.
				if (mApp.getCurrentUser().getLoginId() == null) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra(Constants.AFTER_LOGIN, AfterLogin.USER_PAGE.getCode());
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				} else {
					Intent intent = new Intent(mContext, PersonalHomeAgainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NO_ANIMATION); 
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				}
			}
		}
	};

}
