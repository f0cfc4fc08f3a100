/*
 * Binds SearchBeen2 records into rows built from the search_item_student layout, reusing recycled
 * rows through a ViewHolder kept in the view's tag. Each bind fills the need text, distance,
 * formatted date, note, name, age, photo and gender icon, and attaches fresh click listeners.
 * Tapping the row opens WantStudyActivity with a Bundle holding UserInfo, Record and the order
 * flag, while tapping the photo opens OTPersonalHomeAgainActivity. OrderClick and DialogClick
 * compare the record's id with the logged-in user from DJApplication and show a short message
 * through DJActivity.showMessTime instead of opening a screen when it is the user's own record.
 */
package com.calmeno.xianyun.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.SurfaceUtils;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.chat.ChatActivity;
import com.calmeno.xianyun.activity.otherpersonalhome.OTPersonalHomeAgainActivity;
import com.calmeno.xianyun.entity.Friend;
import com.calmeno.xianyun.entity.Record;
import com.calmeno.xianyun.entity.UserInfo;
import com.calmeno.xianyun.enums.Gender;
import com.calmeno.xianyun.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("InflateParams")
public class SearchAdapter2 extends BaseAdapter {

	private final String TAG = SearchAdapter2.class.getSimpleName();

	private List<SearchBeen2> datas = new ArrayList<SearchBeen2>();
	/**
	 * Typed as DJActivity rather than Context because the listeners call getApplication and
	 * showMessTime on it.
	 */
	private DJActivity mContext;
	private LayoutInflater inflater;
	private FinalBitmap bitmap;

	public SearchAdapter2(DJActivity mContext, List<SearchBeen2> datas) {
		super();
		this.datas = datas;
		this.mContext = mContext;
		this.inflater = (LayoutInflater) mContext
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
		return position;
	}

	/**
	 * Shared by all getView calls and reassigned at the start of each one, so it is only
	 * meaningful during the current bind.
	 */
	private ViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SearchBeen2 path = datas.get(position);
		if (convertView == null) {
			holder = new ViewHolder();

			// Inflated with a null parent only when no recycled view is available. Otherwise the
			// branch below reuses the cached holder.
			convertView = inflater.inflate(R.layout.search_item_student, null);
			holder.title_textView = (TextView) convertView
					.findViewById(R.id.title_textView);
			holder.d_textView = (TextView) convertView
					.findViewById(R.id.d_textView);
			holder.pay_tv = (TextView) convertView.findViewById(R.id.pay_tv);
			holder.mess_tv = (TextView) convertView.findViewById(R.id.mess_tv);

			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.old_tv = (TextView) convertView.findViewById(R.id.old_tv);
		

			holder.pic_imageView = (ImageView) convertView
					.findViewById(R.id.pic_imageView);
			holder.sex_imageView = (ImageView) convertView
					.findViewById(R.id.sex_imageView);

			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is rewritten on each bind, so a recycled row never keeps text from its
		// previous record.
		SurfaceUtils.setTextView(holder.title_textView, path.getNeed());
		// A distance of 2 is shown as 2km.
		SurfaceUtils.setTextView(holder.d_textView, path.getDis()+"km");
		// pay_tv receives the record's date as formatted by TimeUtils.formatTime.
		SurfaceUtils.setTextView(holder.pay_tv,
				TimeUtils.formatTime(path.getDate()));
		SurfaceUtils.setTextView(holder.mess_tv, path.getNote());
		SurfaceUtils.setTextView(holder.name_tv, path.getName());
		SurfaceUtils.setTextView(holder.old_tv, path.getAge() + "岁");
		SurfaceUtils.showPic(path.getPic_path(), holder.pic_imageView,
				mContext, bitmap);

		// Sex is a numeric code compared with the Gender codes. The female code gets the female
		// icon, and both the male code and any other code get the male icon.
		if (Gender.FEMALE.getCode() == path.getSex()) {
			holder.sex_imageView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.female));
		} else if(Gender.MALE.getCode() == path.getSex()){
			holder.sex_imageView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.male));
		}else{
			holder.sex_imageView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.male));
		}
	
		// Replaced on every bind so taps act on the record now shown in a recycled row.
		holder.relativeLayout.setOnClickListener(new RelativeClick(position,path));
		holder.pic_imageView.setOnClickListener(new ImageViewClick(position,path));
		return convertView;
	}

	private class RelativeClick implements View.OnClickListener {

		private int position;
		private SearchBeen2 student;
		public RelativeClick(int position,SearchBeen2 student) {
			this.position = position;
			this.student = student;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "position:" + position);
			Intent intent = new Intent(mContext,
					WantStudyActivity.class);
			Bundle bundle = new Bundle();
			// The receiving activity reads the keys userInfo, record and order from this Bundle.
			bundle.putSerializable("userInfo",new UserInfo(student));
			bundle.putSerializable("record", new Record(student));
			bundle.putBoolean("order", student.isOrder());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Checks self-ordering first, then either opens WantStudyActivity or shows a waiting message
	 * when the record is already ordered.
	 */
	private class OrderClick implements View.OnClickListener {

		private SearchBeen2 searchBeen;
		private TextView tv;
		private int position;
		public OrderClick(SearchBeen2 searchBeen,TextView tv,int position) {
			this.searchBeen = searchBeen;
			this.tv = tv;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "OrderClick:" + position);

			DJApplication app = (DJApplication) mContext.getApplication();
			// A match with the logged-in user's id shows a message and returns before any intent
			// is built.
			if(searchBeen.getId() == app.getCurrentUser().getIdLong()){
				mContext.showMessTime("不能预约自己~");
				return;
			}
			
			if (!searchBeen.isOrder()) {
				Intent intent = new Intent(mContext,
						WantStudyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("userInfo",new UserInfo(searchBeen));
				bundle.putSerializable("record", new Record(searchBeen));
				// Unlike RelativeClick, no order flag is added here, since this branch only runs
				// when the record is not yet ordered.
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}else{
				mContext.showMessTime("预约申请已发送给TA了，\n耐心等待TA的确认吧~");
			}
		}
		
	}

	/**
	 * Opens ChatActivity with a Friend built from the record and the current user's id, unless the
	 * record belongs to the current user.
	 */
	private class DialogClick implements View.OnClickListener {

		private int position;
		private SearchBeen2 student;
		public DialogClick(int position,SearchBeen2 student) {
			this.position = position;
			this.student = student;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "DialogClick:" + position);
			DJApplication app = (DJApplication) mContext.getApplication();
			if(student.getId() == app.getCurrentUser().getIdLong()){
				//不能对话自己
				mContext.showMessTime("不能对话自己~");
			}else{
				Intent intent = new Intent(mContext,ChatActivity.class);
				// The current user's id is parsed from a String, so a non-numeric id makes
				// Long.parseLong throw a NumberFormatException.
				intent.putExtra("friend",new Friend(student,Long.parseLong(app.getCurrentUser().getId())));
				mContext.startActivity(intent);
			}	
		}
	}

	/**
	 * Opens the record's profile page, the same way tapping the photo works in SearchAdapter.
	 */
	private class ImageViewClick implements View.OnClickListener {

		private int position;
		private SearchBeen2 student;
		public ImageViewClick(int position,SearchBeen2 student) {
			this.position = position;
			this.student = student;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "ImageViewClick-onClick:" + position);
			Intent intent = new Intent(mContext,
					OTPersonalHomeAgainActivity.class);
			intent.putExtra("userInfo", new UserInfo(student));
			mContext.startActivity(intent);
		}
	}

	
	/**
	 * When ordered, the view shows the list_menu icon with green text. Otherwise it shows
	 * list_menu2 with gray text, and the label is chosen by the sex code: female, male, or a
	 * neutral form for any other code.
	 */
	private void setOrderState(TextView tv ,boolean orderState,int sex){
		if(orderState){
			tv.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(R.drawable.list_menu),
					null,null, null);
			tv.setText("已预约");
			tv.setTextColor(mContext.getResources().getColor(R.color.greenc6b));
		}else{
			tv.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(R.drawable.list_menu2),
					null,null, null);
			tv.setTextColor(mContext.getResources().getColor(R.color.gray555));
			if(Gender.FEMALE.getCode() == sex){
				tv.setText("预约她");
			}else if(Gender.MALE.getCode() == sex){
				tv.setText("预约他");
			}else{
				tv.setText("预约TA");
			}
		}
		
	}
	
	/**
	 * Holds the row's child views, found once after inflation and then reused through the view's
	 * tag.
	 */
	public final class ViewHolder {
	
		public RelativeLayout relativeLayout;
		public TextView title_textView, d_textView, pay_tv, mess_tv;
		
		public TextView name_tv, old_tv;
		
		public ImageView pic_imageView, sex_imageView;
	}

}
