/*
 * Binds a list of MassageBeen entries to rows of a list view and sends taps on a row or its
 * picture to other screens. getView reuses a recycled row through a ViewHolder kept in the view's
 * tag, then styles the row by entry type. TYPE_OT entries show their own name and picture, and the
 * picture opens that person's home screen. Every other type shows the type string as its title and
 * a fixed built-in picture, with the picture click turned off. The adapter reads the caller's list
 * directly, so changes the caller makes to it are seen by getCount, getView and the click
 * handlers.
 */
package com.calmeno.xianyun.activity.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.SurfaceUtils;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.info.SystemMessageActivity;
import com.calmeno.xianyun.activity.otherpersonalhome.OTPersonalHomeAgainActivity;
import com.calmeno.xianyun.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("InflateParams")
public class MassageAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list, so the initial empty list is never
	 * read.
	 */
	private List<MassageBeen> datas = new ArrayList<MassageBeen>();
	private LayoutInflater inflater;
	private Activity mContext;
	private final String TAG = MassageAdapter.class.getSimpleName();
	/**
	 * Shared across calls and reassigned on every getView, so it is only valid for the row being
	 * bound at that moment.
	 */
	private ViewHolder holder;
	/**
	 * Created once per adapter and passed to every showPic call in getView.
	 */
	private FinalBitmap bitmap;

	public MassageAdapter(Activity context, List<MassageBeen> datas) {
		this.datas = datas;
		this.mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmap = FinalBitmap.create(mContext);
		LOG.d(TAG, "SearchAdapter");
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever entries are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MassageBeen massage = datas.get(position);

		// A null convertView means a fresh row, so the layout is inflated and its children are
		// looked up once. A recycled row gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			// Inflated with no parent, which is the case the InflateParams suppression covers.
			convertView = inflater.inflate(R.layout.massage_item, null);

			holder.name_item = (TextView) convertView
					.findViewById(R.id.name_item);
			holder.note_item = (TextView) convertView
					.findViewById(R.id.note_item);
			holder.time_itme = (TextView) convertView
					.findViewById(R.id.time_itme);
			holder.mess_item = (TextView) convertView
					.findViewById(R.id.mess_item);
			holder.num_textView = (TextView) convertView
					.findViewById(R.id.num_textView);
			holder.picimageView = (ImageView) convertView
					.findViewById(R.id.picimageView);
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout);
			// Storing the holder in the tag lets later recycles skip every findViewById call.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (MassageBeen.TYPE_OT.equals(massage.getType())) {
			SurfaceUtils.setTextView(holder.name_item, massage.getName());

			holder.name_item.setTextColor(mContext.getResources().getColor(
					R.color.black));
			holder.note_item.setTextColor(mContext.getResources().getColor(
					R.color.black_32));
			// A new listener is made on each bind and captures this position. A recycled row
			// therefore never keeps the listener from its earlier position.
			holder.picimageView.setOnClickListener(new ImageViewClick(position));
			SurfaceUtils.showPic(massage.getPic_path(), holder.picimageView,
					mContext, bitmap);
		} else {
			// Non-TYPE_OT entries show the type string itself in the name slot, in a different
			// colour from chat rows.
			SurfaceUtils.setTextView(holder.name_item, massage.getType());
			holder.name_item.setTextColor(mContext.getResources().getColor(
					R.color.blue_5ad));
			holder.note_item.setTextColor(mContext.getResources().getColor(
					R.color.black_64));
			// setOnClickListener makes a view clickable even when passed null. Clickable is turned
			// off afterwards so a row recycled from a TYPE_OT row loses its picture tap.
			holder.picimageView.setOnClickListener(null);
			holder.picimageView.setClickable(false);
			// Each remaining type picks a fixed picture string for showPic. TYPE_MA and TYPE_SM
			// use the same string, and any other type, such as TYPE_MT or TYPE_CS, falls to the
			// last branch.
			if (MassageBeen.TYPE_AM.equals(massage.getType())) {
				SurfaceUtils.showPic("应用自带的的图片资源前缀&_&：2130837513",
						holder.picimageView, mContext, bitmap);
			} else if (MassageBeen.TYPE_MA.equals(massage.getType())) {
				SurfaceUtils.showPic("应用自带的的图片资源前缀&_&：2130838511",
						holder.picimageView, mContext, bitmap);
			} else if (MassageBeen.TYPE_TM.equals(massage.getType())) {// 教过我的
				SurfaceUtils.showPic("应用自带的的图片资源前缀&_&：2130838861",
						holder.picimageView, mContext, bitmap);
			} else if (MassageBeen.TYPE_SM.equals(massage.getType())) {// 系统消息
				SurfaceUtils.showPic(
						"应用自带的的图片资源前缀&_&：2130838511",
						holder.picimageView, mContext, bitmap);
			} else {
				SurfaceUtils.showPic("应用自带的的图片资源前缀&_&：2130838513",
						holder.picimageView, mContext, bitmap);
			}
		}
		// mess_item is hidden on every row, whatever the type.
		holder.mess_item.setVisibility(View.INVISIBLE);

		SurfaceUtils.setTextView(holder.note_item, massage.getNote());
		SurfaceUtils.setTextView(holder.time_itme, massage.getTime());

		// Both branches set visibility because rows are recycled. For example, messnum 3 shows
		// "3", while 0 or a negative count hides the badge that the row's previous entry may have
		// shown.
		if (massage.getMessnum() <= 0) {
			holder.num_textView.setVisibility(View.INVISIBLE);
		} else {
			holder.num_textView.setVisibility(View.VISIBLE);
			SurfaceUtils.setTextView(holder.num_textView,
					massage.getMessnum() + "");
		}

		// Replaced on every bind, like the picture listener, so the click always refers to the
		// current position.
		holder.relativeLayout.setOnClickListener(new RelativeLayoutClick(
				position));

		return convertView;
	}

	/**
	 * Caches the child views of one row so rebinding a recycled row costs no lookups.
	 */
	public final class ViewHolder {
		public TextView name_item;
		public TextView note_item;
		public TextView time_itme;
		public TextView mess_item;
		public TextView num_textView;
		public ImageView picimageView;
		public RelativeLayout relativeLayout;
	}

	/**
	 * Reads datas.get(position) when the click happens, not when the row was bound. If the list
	 * changes in between, the entry now at that index decides the target.
	 */
	private class RelativeLayoutClick implements View.OnClickListener {
		private int position;

		public RelativeLayoutClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "RelativeLayoutClick-onClick:" + position);
			// TYPE_MT, TYPE_TM, TYPE_AM and TYPE_MA all open TeachMeOrMeTeachActivity, with the
			// type passed in the "类型" extra. TYPE_SM opens SystemMessageActivity with no extras.
			if (MassageBeen.TYPE_MT.equals(datas.get(position).getType())) {// 我教过的
				Intent intent = new Intent(mContext,
						TeachMeOrMeTeachActivity.class);
				intent.putExtra("类型", MassageBeen.TYPE_MT);
				mContext.startActivity(intent);
			} else if (MassageBeen.TYPE_TM.equals(datas.get(position).getType())) {// 教过我的
				Intent intent = new Intent(mContext,
						TeachMeOrMeTeachActivity.class);
				intent.putExtra("类型", MassageBeen.TYPE_TM);
				mContext.startActivity(intent);
			} else if (MassageBeen.TYPE_AM.equals(datas.get(position).getType())) {// 关注我的
				Intent intent = new Intent(mContext,
						TeachMeOrMeTeachActivity.class);
				intent.putExtra("类型", MassageBeen.TYPE_AM);
				mContext.startActivity(intent);
			} else if (MassageBeen.TYPE_MA.equals(datas.get(position).getType())) {// 我关注的
				Intent intent = new Intent(mContext,
						TeachMeOrMeTeachActivity.class);
				intent.putExtra("类型", MassageBeen.TYPE_MA);
				mContext.startActivity(intent);
			} else if (MassageBeen.TYPE_SM.equals(datas.get(position).getType())) {// 系统消息
				Intent intent = new Intent(mContext,
						SystemMessageActivity.class);
				mContext.startActivity(intent);
			} else {
				// Any other type, including TYPE_OT and TYPE_CS, opens a chat with the entry's
				// Friend.
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("friend", datas.get(position).getFriend());
				mContext.startActivity(intent);
			}
		}

	}

	/**
	 * Attached only to TYPE_OT rows. It opens the home screen of the friend whose picture was
	 * tapped.
	 */
	private class ImageViewClick implements View.OnClickListener {
		private int position;

		public ImageViewClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "ImageViewClick-onClick:" + position);
			UserInfo uInfo = new UserInfo();
			// The friend id is turned into a string by concatenation, so the entry must carry a
			// non-null Friend.
			uInfo.setUserId("" + datas.get(position).getFriend().getFriendId());
			Intent intent = new Intent(mContext,
					OTPersonalHomeAgainActivity.class);
			intent.putExtra("userInfo", uInfo);
			mContext.startActivity(intent);
		}

	}

}
