/*
 * Backs the chat message list, showing the item list in reverse so that row 0 is the last element.
 * getView picks a right-hand layout for rows whose type is ChatBeen.TYPE_M and a left-hand layout
 * with an avatar for all others. It then shows a card, voice, picture or text body depending on
 * the item's flags. Click listeners hold their ChatBeen: checkbox taps write the checked flag back
 * into the data, which getReportInfo later collects. Voice taps post to the handler given at
 * construction, and card answers run on a background thread that calls back into ChatActivity.
 */
package com.calmeno.xianyun.activity.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.SurfaceUtils;
import com.calmeno.djandroidmould.activity.picbrowse.ShowSinglePictureActivity;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.otherpersonalhome.OTPersonalHomeAgainActivity;
import com.calmeno.xianyun.api.OrderAPI;
import com.calmeno.xianyun.entity.ReportInfo;
import com.calmeno.xianyun.entity.UserInfo;
import com.calmeno.xianyun.enums.CardStatus;
import com.calmeno.xianyun.enums.OrderTime;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;

/**
 * 聊天消息列表适配器
 * 
 */
@SuppressLint("InflateParams")
public class ChatAdapter extends BaseAdapter {

	private final String TAG = ChatAdapter.class.getSimpleName();

	/**
	 * Replaced by the caller's list in the constructor, so changes the caller makes to that list
	 * show here on the next refresh. The checked flags on its items are the only record of the
	 * user's selection.
	 */
	private List<ChatBeen> datas = new ArrayList<ChatBeen>();

	private ChatActivity mContext;
	private LayoutInflater inflater;
	private Handler recordhandler;
	/**
	 * When true, a checkbox is shown beside each message from the other side so messages can be
	 * selected.
	 */
	private boolean showCheck;
	private FinalBitmap bitmap;

	/**
	 * Must equal the number of distinct values getItemViewType returns, so the ListView only hands
	 * a left-layout row back for reuse as another left-layout row.
	 */
	private static final int TYPE_COUNT = 2;
	private static final int TYPE_M = 0;
	private static final int TYPE_O = 1;

	public ChatAdapter(ChatActivity context, List<ChatBeen> datas,
			boolean showCheck, Handler recordhandler) {
		this.datas = datas;
		this.recordhandler = recordhandler;
		this.mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmap = FinalBitmap.create(mContext);
		this.showCheck = showCheck;
		LOG.d(TAG, "MyOrderListViewAdapter");
	}

	/**
	 * Maps a list row to an index counted from the end, e.g. with 5 items row 0 reads index 4 and
	 * row 4 reads index 0. Any row past the end gives a negative difference and is clamped to 0.
	 */
	private int dataPosition(int position, int data_size) {
		return (data_size - 1) - position < 0 ? 0 : (data_size - 1) - position;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(dataPosition(position, datas.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Uses the same reversed index and TYPE_M test as getView, so the recycled view always matches
	 * the layout getView would inflate.
	 */
	@Override
	public int getItemViewType(int position) {
		return ChatBeen.TYPE_M.equals(datas.get(dataPosition(position, datas.size()))
				.getType()) ? TYPE_M : TYPE_O;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * Reassigned on every getView call to the holder of the row being bound; the listeners below
	 * receive their views as arguments rather than reading this field later.
	 */
	private ViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatBeen path = datas.get(dataPosition(position, datas.size()));

		// Only new rows are inflated and looked up. pic_img is found only in the left layout, so
		// it stays null for rows of type TYPE_M and is only touched below for other types.
		if (convertView == null) {
			holder = new ViewHolder();
			if (ChatBeen.TYPE_M.equals(path.getType())) {
				convertView = inflater.inflate(R.layout.chat_item2_right, null);
			} else {
				convertView = inflater.inflate(R.layout.chat_item2_left, null);
				holder.pic_img = (ImageView) convertView
						.findViewById(R.id.pic_img);
			}
			holder.title_time = (TextView) convertView
					.findViewById(R.id.title_time);
			holder.bottom_time = (TextView) convertView
					.findViewById(R.id.bottom_time);

			// 文字 id
			holder.textView = (TextView) convertView
					.findViewById(R.id.textView);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			holder.voiceButton = (Button) convertView
					.findViewById(R.id.voiceButton);
			holder.imgMsg = (ImageView) convertView.findViewById(R.id.imgMsg);

			holder.rl = (RelativeLayout) convertView
					.findViewById(R.id.RelativeLayout);

			// 卡片id
			holder.linearLayout1 = (LinearLayout) convertView
					.findViewById(R.id.linearLayout1);
			holder.linearLayout2 = (LinearLayout) convertView
					.findViewById(R.id.linearLayout2);
			holder.d_textView0 = (TextView) convertView
					.findViewById(R.id.d_textView0);
			holder.d_textView1 = (TextView) convertView
					.findViewById(R.id.d_textView1);
			holder.d_textView2 = (TextView) convertView
					.findViewById(R.id.d_textView2);
			holder.d_textView3 = (TextView) convertView
					.findViewById(R.id.d_textView3);
			holder.d_textView4 = (TextView) convertView
					.findViewById(R.id.d_textView4);
			holder.d_textView5 = (TextView) convertView
					.findViewById(R.id.d_textView5);
			holder.d_bt_l = (TextView) convertView.findViewById(R.id.d_bt_l);
			holder.d_bt_r = (TextView) convertView.findViewById(R.id.d_bt_r);
			holder.cardStatus = (TextView) convertView
					.findViewById(R.id.cardStatus);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Messages of type TYPE_M never get a visible checkbox; INVISIBLE keeps its space so row
		// alignment does not shift.
		if (showCheck && !ChatBeen.TYPE_M.equals(path.getType())) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.INVISIBLE);
		}
		// Set on every bind because a recycled row still carries the checkbox state of the message
		// it showed before.
		holder.checkBox.setChecked(path.isChecked());

		holder.checkBox.setOnClickListener(new CheckBoxClick(path,
				holder.checkBox));

		// Attached to every row, even non-voice ones, where the button is hidden and cannot be
		// tapped.
		holder.voiceButton.setOnClickListener(new VoiceButtonClick(path));

		// Each branch sets the visibility of all four body views so a recycled row never shows
		// leftovers from a different message kind.
		if (path.isDialog()) {
			holder.linearLayout1.setVisibility(View.VISIBLE);
			holder.textView.setVisibility(View.GONE);
			holder.voiceButton.setVisibility(View.GONE);
			holder.imgMsg.setVisibility(View.GONE);
			SurfaceUtils.setTextView(holder.d_textView0, path.getDialogMess0());
			SurfaceUtils.setTextView(holder.d_textView1, path.getDialogMess1());
			SurfaceUtils.setTextView(holder.d_textView2, path.getDialogMess2());
			SurfaceUtils.setTextView(holder.d_textView3, path.getDialogMess3());
			// dialogMess4 holds codes joined by '|', e.g. "x|y" splits into two codes that
			// OrderTime turns into names.
			SurfaceUtils.setTextView(holder.d_textView4,
					OrderTime.getNamesByCodes(path.getDialogMess4().split("\\|")));
			SurfaceUtils.setTextView(holder.d_textView5, path.getDialogMess5());
			// Own cards get no buttons. Cards from the other side with an AGREE or DENY status
			// show the status name instead of buttons. All other cards get ignore and agree
			// buttons.
			if (ChatBeen.TYPE_M.equals(path.getType())) {
				// 如果是自己发的卡片
				holder.d_bt_l.setVisibility(View.INVISIBLE);
				holder.d_bt_r.setVisibility(View.INVISIBLE);
			} else if (path.getCardStatus() == CardStatus.AGREE.getCode()
					|| path.getCardStatus() == CardStatus.DENY.getCode()) {
				// 如果已经操作
				holder.d_bt_l.setVisibility(View.GONE);
				holder.d_bt_r.setVisibility(View.GONE);
				holder.cardStatus.setVisibility(View.VISIBLE);
				holder.cardStatus.setText(CardStatus.getNameByCode(path
						.getCardStatus()));
			} else {
				holder.d_bt_l.setVisibility(View.VISIBLE);
				holder.d_bt_r.setVisibility(View.VISIBLE);
				holder.cardStatus.setVisibility(View.GONE);
				// Fresh listeners are made on each bind, so their in-progress flags start false
				// again whenever the row is redrawn.
				holder.d_bt_l.setOnClickListener(new IgnoreClick(path));
				holder.d_bt_r.setOnClickListener(new AgreeClick(path));
			}
		} else if (path.isVoice()) {
			holder.linearLayout1.setVisibility(View.GONE);
			holder.textView.setVisibility(View.GONE);
			holder.voiceButton.setVisibility(View.VISIBLE);
			// Shows the stored duration followed by two apostrophes, e.g. 12 becomes "12''".
			holder.voiceButton.setText(path.getDuration() + "''");
			holder.imgMsg.setVisibility(View.GONE);
		} else if (path.isImage()) {
			holder.linearLayout1.setVisibility(View.GONE);
			holder.textView.setVisibility(View.GONE);
			holder.voiceButton.setVisibility(View.GONE);

			// Decodes the full file on every bind. A null result, from a missing or unreadable
			// file, is logged and hides the picture a recycled row may still show.
			Bitmap bitmap = BitmapFactory.decodeFile(path.getMess()); // 从这个路径的文件解析成Bitmap对象
			if (bitmap == null) {
				LOG.e(TAG, "path: " + path.getMess());
				holder.imgMsg.setVisibility(View.GONE);
			} else {
				LOG.d(TAG,"图片大小："+bitmap.getWidth()+"×"+bitmap.getHeight());
				holder.imgMsg
						.setImageDrawable(new BitmapDrawable(bitmap));
				holder.imgMsg.setVisibility(View.VISIBLE);
				holder.imgMsg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ShowSinglePictureActivity.class);
						intent.putExtra("name", path.getMess());
						mContext.startActivity(intent);
					}
				});
			}
		} else {
			holder.linearLayout1.setVisibility(View.GONE);
			holder.textView.setVisibility(View.VISIBLE);
			holder.voiceButton.setVisibility(View.GONE);
			holder.imgMsg.setVisibility(View.GONE);
			SurfaceUtils.setTextView(holder.textView, path.getMess());
		}

		// bottom_time is filled by the ChatBeen constructor from the send time; title_time is only
		// what a caller set on the item.
		SurfaceUtils.setTextView(holder.bottom_time, path.getBottom_time());
		SurfaceUtils.setTextView(holder.title_time, path.getTitle_time());

		// Rows with no title time collapse that line, so only items with a title time show a
		// header.
		if (TextUtils.isEmpty(path.getTitle_time())) {
			holder.title_time.setVisibility(View.GONE);
		} else {
			holder.title_time.setVisibility(View.VISIBLE);
		}

		// The avatar is loaded through the FinalBitmap field; the decoded Bitmap declared in the
		// picture branch is out of scope here.
		if (!ChatBeen.TYPE_M.equals(path.getType())) {
			SurfaceUtils.showPic(path.getPic_path(), holder.pic_img, mContext,
					bitmap);
			// Passes the row position, not the item, so the click resolves the item again when it
			// happens.
			holder.pic_img.setOnClickListener(new ImageViewClick(position));
		}

		if (TextUtils.isEmpty(path.getTitle_time())) {
			holder.title_time.setVisibility(View.GONE);
		} else {
			holder.title_time.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the views found in a row so getView does no lookups on reuse; fields missing from a
	 * layout stay null.
	 */
	public final class ViewHolder {

		// 左边
		public ImageView pic_img;

		public TextView title_time;
		public TextView bottom_time;

		public TextView textView;

		public CheckBox checkBox;
		public Button voiceButton;
		public ImageView imgMsg;

		// 卡片
		public RelativeLayout rl;

		public LinearLayout linearLayout1;
		public LinearLayout linearLayout2;

		public TextView d_textView0;
		public TextView d_textView1;
		public TextView d_textView2;
		public TextView d_textView3;
		public TextView d_textView4;
		public TextView d_textView5;
		public TextView d_bt_l;
		public TextView d_bt_r;
		public TextView cardStatus;

	}

	/**
	 * 打印选中的位置
	 */
	public void finish() {
		// Indices are in stored order and start at 1, e.g. a checked first element logs 1 even
		// though it is shown in the last row.
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).isChecked()) {
				LOG.d(TAG, "选择的位置:" + (i + 1));
			}
		}
	}

	/**
	 * 获取选择的数据
	 */
	public ArrayList<ReportInfo> getReportInfo() {
		// Wraps each checked item in a ReportInfo, in stored order; returns an empty list when
		// nothing is checked.
		ArrayList<ReportInfo> list = new ArrayList<>();
		for (ChatBeen cb : datas) {
			if (cb.isChecked()) {
				LOG.d(TAG, "report msg id: " + cb.getMsgId());
				list.add(new ReportInfo(cb));
			}
		}
		return list;
	}

	/**
	 * CheckBoxClick 勾选消息
	 * 
	 */
	private class CheckBoxClick implements OnClickListener {
		private CheckBox checkBox;
		private int position;
		private ChatBeen cb;

		/**
		 * Receives the row's checkbox directly, so onClick reads the box that was tapped even
		 * after the shared holder field moves on.
		 */
		public CheckBoxClick(ChatBeen cb, CheckBox checkBox) {
			this.cb = cb;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "check msg:" + cb.getMsgId());
			// 设置到对应的消息上去
			for (int i = 0; i < datas.size(); i++) {
				// Copies the new checkbox state onto every item with the same message id, so
				// duplicate entries of one message stay in step.
				if (datas.get(i).getMsgId() == cb.getMsgId()) {
					datas.get(i).setChecked(checkBox.isChecked());
				}
			}
		}
	}

	/**
	 * ImageViewClick 查看对方信息
	 * 
	 */
	private class ImageViewClick implements OnClickListener {
		private int position;

		public ImageViewClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "ImageViewClick-onClick:" + position);
			// Reverses the position the same way getView did, then opens the profile screen with a
			// UserInfo carrying only the friend id.
			ChatBeen cb = datas.get(dataPosition(position, datas.size()));
			UserInfo friend = new UserInfo();
			friend.setUserId(cb.getFriendId() + "");
			Intent intent = new Intent(mContext,
					OTPersonalHomeAgainActivity.class);
			intent.putExtra("userInfo", friend);
			mContext.startActivity(intent);
		}
	}

	/**
	 * VoiceButtonClick 播放语音消息
	 * 
	 */
	private class VoiceButtonClick implements OnClickListener {
		private ChatBeen chatBeen;

		public VoiceButtonClick(ChatBeen chatBeen) {
			this.chatBeen = chatBeen;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "voice msg: " + chatBeen.getMess());
			Message msg = new Message();
			// The handler given to the constructor gets what code 3 with the message content as
			// obj; playback is left to that handler.
			msg.what = 3;
			msg.obj = chatBeen.getMess();
			recordhandler.sendMessage(msg);
		}
	}

	/**
	 * AgreeClick 同意邀约
	 * 
	 */
	private class AgreeClick implements OnClickListener {
		private ChatBeen cb;

		/**
		 * Per-listener flag that drops repeated taps while its background thread is still running.
		 */
		private boolean isOngoing = false;

		public AgreeClick(ChatBeen cb) {
			this.cb = cb;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "AgreeClick:");
			if (!isOngoing) {
				isOngoing = true;
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Runs off the main thread. It reads the current user's stored info, sends
						// a card-operation message marking this card AGREE, then asks the server
						// to agree to the order.
						DJApplication app = (DJApplication) mContext
								.getApplication();
						UserInfo uInfo = mContext.uInfoDao.getUserInfo(app
								.getCurrentUser().getId());
						mContext.sendCardOp(uInfo.getName() + "已同意您的邀约",
								"您已同意对方的邀约", uInfo.getName(),
								uInfo.getPortrait(), cb.getMsgId(), CardStatus.AGREE.getCode());
						// Cleared once the chat message is sent but before the server call, so
						// another tap can start during that call.
						isOngoing = false;
						OrderAPI api = new OrderAPI(mContext);
						try {
							// A JSONException from building the request is only printed; the card
							// message has already been sent by then.
							api.agreeOrder(1, app.getCurrentUser(),
									cb.getOrderId());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}

	}

	/**
	 * IgnoreClick 拒绝邀约
	 * 
	 */
	private class IgnoreClick implements OnClickListener {
		private ChatBeen cb;

		/**
		 * Same double-tap guard as in AgreeClick, but separate, so an ignore and an agree on one
		 * card do not block each other.
		 */
		private boolean isOngoing = false;

		public IgnoreClick(ChatBeen cb) {
			this.cb = cb;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "IgnoreClick:");
			if (!isOngoing) {
				isOngoing = true;
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Same steps as AgreeClick, but with the DENY code, the refusal texts and
						// ignoreOrder with 2 as its first argument.
						DJApplication app = (DJApplication) mContext.getApplication();
						UserInfo uInfo = mContext.uInfoDao.getUserInfo(app
								.getCurrentUser().getId());
						mContext.sendCardOp(uInfo.getName() + "已拒绝您的邀约",
								"您已拒绝对方的邀约", uInfo.getName(),
								uInfo.getPortrait(), cb.getMsgId(), CardStatus.DENY.getCode());
						isOngoing = false;
						OrderAPI api = new OrderAPI(mContext);
						try {
							// A JSONException here is only printed, after the refusal message has
							// already gone out.
							api.ignoreOrder(2, app.getCurrentUser(),
									cb.getOrderId());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}

	}
}
