/*
 * Binds a list of SearchBeen records into rows built from the search_item_teacher layout. getView
 * inflates a row only when no recycled view is given and caches its child views in a ViewHolder
 * stored as the view's tag. On every call it refills the texts, photo, gender icon, up to three
 * class labels and a five-icon star rating from the record at that position. Tapping the row or
 * the photo opens OTPersonalHomeAgainActivity with a UserInfo built from that record.
 */
package com.calmeno.xianyun.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.calmeno.xianyun.activity.otherpersonalhome.OTPersonalHomeAgainActivity;
import com.calmeno.xianyun.entity.UserInfo;
import com.calmeno.xianyun.enums.Gender;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Silences the lint warning caused by inflating rows with a null parent in getView.
 */
@SuppressLint("InflateParams")
public class SearchAdapter extends BaseAdapter {

	private final String TAG = SearchAdapter.class.getSimpleName();

	/**
	 * The constructor replaces this default list with the caller's list. Later changes to that
	 * list show up in getCount and getView, and a null list makes getCount throw a
	 * NullPointerException.
	 */
	private List<SearchBeen> datas = new ArrayList<SearchBeen>();
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Created once per adapter and passed to SurfaceUtils.showPic, so every row's photo goes
	 * through the same FinalBitmap instance.
	 */
	private FinalBitmap bitmap;
	
	public SearchAdapter(Context mContext, List<SearchBeen> datas) {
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
		// The id is just the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	/**
	 * Shared by all getView calls and overwritten at the start of each one, so it only refers to
	 * the row currently being bound.
	 */
	private ViewHolder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SearchBeen path = datas.get(position);
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater
					.inflate(R.layout.search_item_teacher, null);

			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout);
			
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.old_TextView = (TextView) convertView
					.findViewById(R.id.old_TextView);
			holder.school_textView = (TextView) convertView
					.findViewById(R.id.school_textView);
			holder.dis_textView = (TextView) convertView
					.findViewById(R.id.dis_textView);

			holder.class_textView1 = (TextView) convertView
					.findViewById(R.id.class_textView1);
			holder.class_textView2 = (TextView) convertView
					.findViewById(R.id.class_textView2);
			holder.class_textView3 = (TextView) convertView
					.findViewById(R.id.class_textView3);

			holder.pic_imageView = (ImageView) convertView
					.findViewById(R.id.pic_imageView);
			holder.sex_imageView = (ImageView) convertView
					.findViewById(R.id.sex_imageView); 			
	
			// Must run before setTag so the cached holder carries the star array that setStarNum
			// reads on every bind.
			initHeart(holder,convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are replaced on every bind, so a recycled row opens the record it shows now,
		// not the one it showed before.
		holder.relativeLayout.setOnClickListener(new MyClick(position,path));
		SurfaceUtils.showPic(path.getPic_path(), holder.pic_imageView,
				mContext,bitmap);

		// The constant is compared first, so a null sex does not throw and falls into the male
		// icon branch, as does any value other than the female name.
		if (Gender.FEMALE.getName().equals(path.getSex())) {
			holder.sex_imageView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.female));
		} else {
			holder.sex_imageView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.male));
		}
		
		holder.name.setText(path.getName() + "");
		// Age 23 is shown as 23岁. Appending to a null name or school shows the text null.
		holder.old_TextView.setText(path.getAge() + "岁");
		holder.school_textView.setText(path.getSchool() + "");
		holder.dis_textView.setText( path.getDis()+"km");
		// INVISIBLE keeps the label's space so the other labels stay in place. The VISIBLE branch
		// is needed because a recycled row may have hidden this label for an earlier record.
		if (TextUtils.isEmpty(path.getClassName1())) {
			holder.class_textView1.setVisibility(View.INVISIBLE);
		} else {
			holder.class_textView1.setVisibility(View.VISIBLE);
			holder.class_textView1.setText(path.getClassName1() + "");
		}
		if (TextUtils.isEmpty(path.getClassName2())) {
			holder.class_textView2.setVisibility(View.INVISIBLE);
		} else {
			holder.class_textView2.setVisibility(View.VISIBLE);
			holder.class_textView2.setText(path.getClassName2() + "");
		}
		if (TextUtils.isEmpty(path.getClassName3())) {
			holder.class_textView3.setVisibility(View.INVISIBLE);
		} else {
			holder.class_textView3.setVisibility(View.VISIBLE);
			holder.class_textView3.setText(path.getClassName3() + "");
		}
		
		// With star 3, icons 0 to 2 get star1 and icons 3 and 4 get starsmallgray. Zero or a
		// negative value greys all five, and 5 or more fills all five.
		setStarNum(holder.head_start, path.getStar());
		holder.pic_imageView.setOnClickListener(new ImageViewClick(position,path));
		return convertView;
	}

	private void setStarNum(ImageView[] imageView, int len) {
		for (int i = 0; i < imageView.length; ++i) {
			if (i < len) {
				imageView[i].setImageResource(R.drawable.star1);
			} else {
				imageView[i].setImageResource(R.drawable.starsmallgray);
			}
		}
	}

	/**
	 * Fills the five-slot array from head_start_1 to head_start_5 in order, so index i is the
	 * (i+1)th star from the layout.
	 */
	private void initHeart(ViewHolder holder, View convertView) {
		holder.head_start = new ImageView[5];
		holder.head_start[0] = (ImageView) convertView
				.findViewById(R.id.head_start_1);
		holder.head_start[1] = (ImageView) convertView
				.findViewById(R.id.head_start_2);
		holder.head_start[2] = (ImageView) convertView
				.findViewById(R.id.head_start_3);
		holder.head_start[3] = (ImageView) convertView
				.findViewById(R.id.head_start_4);
		holder.head_start[4] = (ImageView) convertView
				.findViewById(R.id.head_start_5);
	}

	/**
	 * Captures the record at bind time. The position is only used in the log line.
	 */
	private class MyClick implements View.OnClickListener {

		private int position;
		private SearchBeen teacher;
		
		public MyClick(int position,SearchBeen teacher) {
			this.position = position;
			this.teacher =teacher;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "MyClick:" + position);
			Intent intent = new Intent(mContext,
					OTPersonalHomeAgainActivity.class);
			intent.putExtra("userInfo", new UserInfo(teacher));
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Leads to the same screen and extra as MyClick, so tapping the photo and tapping the row
	 * behave alike.
	 */
	private class ImageViewClick implements View.OnClickListener {

		private int position;
		private SearchBeen teacher;
		public ImageViewClick(int position,SearchBeen teacher) {
			this.position = position;
			this.teacher = teacher;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "ImageViewClick-onClick:" + position);
			Intent intent = new Intent(mContext,
					OTPersonalHomeAgainActivity.class);
			intent.putExtra("userInfo", new UserInfo(teacher));
			mContext.startActivity(intent);
		}
	}

	/**
	 * Holds the row's child views, looked up once per inflated row and reused through the view's
	 * tag.
	 */
	public final class ViewHolder {
		public RelativeLayout relativeLayout;
		public TextView name,old_TextView, school_textView,
				dis_textView,class_textView1,class_textView2,class_textView3;
		public ImageView[] head_start;
		public ImageView pic_imageView,sex_imageView;	
	
		
	}

}
