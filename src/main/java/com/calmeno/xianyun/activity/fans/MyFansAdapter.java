/*
 * Binds MyAttentionBeen entries into myfans_item rows for a ListView. getView inflates a row only
 * when nothing is recycled, caches its child views in a ViewHolder stored as the view's tag, and
 * on reuse takes the holder back and rebinds every field. Gender selects the icon and two label
 * strings, and the star value lights the first N of five star images. Tapping either the row or
 * its picture starts OTPersonalHomeAgainActivity. The constructor keeps the caller's list by
 * reference, so the caller's edits appear after notifyDataSetChanged.
 */
package com.calmeno.xianyun.activity.fans;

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
import com.calmeno.xianyun.activity.attention.MyAttentionBeen;
import com.calmeno.xianyun.activity.otherpersonalhome.OTPersonalHomeAgainActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("InflateParams")
public class MyFansAdapter extends BaseAdapter {

	private final String TAG = MyFansAdapter.class.getSimpleName();
	private List<MyAttentionBeen> datas = new ArrayList<MyAttentionBeen>();
	/**
	 * This holds only the holder of the row currently being bound, and each getView call
	 * overwrites it. For that reason the click listener captures the local aholder copy instead of
	 * this field.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	private Context mContext;
	private FinalBitmap bitmap;

	public final class ViewHolder {
		public TextView name;
		public TextView old_TextView;

		public TextView school_textView;
		public TextView state_textView;
		public TextView class_textView1;
		public TextView class_textView2;
		public TextView class_textView4;

		public ImageView pic_imageView;
		public ImageView sex_imageView;
		public RelativeLayout relativeLayout;

		public ImageView[] head_start;

		public TextView class_teach;
		public TextView class_study;

	}

	/**
	 * The inflater and the FinalBitmap loader are created once here and reused for every row. The
	 * context is also used to resolve resources and to start activities on clicks.
	 */
	public MyFansAdapter(Context mContext, List<MyAttentionBeen> datas) {
		super();
		this.datas = datas;
		this.mContext = mContext;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmap = FinalBitmap.create(mContext);
		LOG.d(TAG, "MyAttentionAdapter");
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
		// Row ids are simply positions, so an id follows the slot and not the entry when the list
		// changes.
		return position;
	}

	private void onItemClick(int position, ViewHolder holder) {

		LOG.d(TAG, "onItemClick:" + position);
		Intent intent = new Intent(mContext, OTPersonalHomeAgainActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final int aposition = position;
		final MyAttentionBeen path = datas.get(position);

		// A null convertView means there is no recycled row. In that case the layout is inflated
		// and its children are looked up once; otherwise the holder tagged on the view is reused.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.myfans_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);

			holder.old_TextView = (TextView) convertView
					.findViewById(R.id.old_TextView);
			holder.school_textView = (TextView) convertView
					.findViewById(R.id.school_textView);
			holder.state_textView = (TextView) convertView
					.findViewById(R.id.state_textView);
			holder.class_textView1 = (TextView) convertView
					.findViewById(R.id.class_textView1);
			holder.class_textView2 = (TextView) convertView
					.findViewById(R.id.class_textView2);
			holder.class_textView4 = (TextView) convertView
					.findViewById(R.id.class_textView4);
			holder.class_teach = (TextView) convertView
					.findViewById(R.id.class_teach);
			holder.class_study = (TextView) convertView
					.findViewById(R.id.class_study);

			holder.pic_imageView = (ImageView) convertView
					.findViewById(R.id.pic_imageView);
			holder.sex_imageView = (ImageView) convertView
					.findViewById(R.id.sex_imageView);

			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout);
			// The star array must be filled before the holder is tagged, because setStarNum
			// iterates holder.head_start on every bind.
			initHeart(holder, convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ViewHolder aholder = holder;

		// The listener is set again on every bind, so a recycled row opens for its current
		// position and not the one it was first built for.
		holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClick(aposition, aholder);
			}
		});
		SurfaceUtils.showPic(path.getPic_path(), holder.pic_imageView, mContext,
				bitmap);
		// Any sex value other than exactly "女", null included, falls into the male icon and male
		// labels.
		if ("女".equals(path.getSex())) {
			holder.sex_imageView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.female));
			holder.class_teach.setText(mContext.getResources().getString(
					R.string.MyAttentionActivity_tv1_f));
			holder.class_study.setText(mContext.getResources().getString(
					R.string.MyAttentionActivity_tv2_f));

		} else {
			holder.sex_imageView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.male));
			holder.class_teach.setText(mContext.getResources().getString(
					R.string.MyAttentionActivity_tv1_m));
			holder.class_study.setText(mContext.getResources().getString(
					R.string.MyAttentionActivity_tv2_m));
		}

		// Concatenating with an empty string turns each value into a String before it is passed to
		// setText.
		holder.name.setText("" + path.getName());
		holder.old_TextView.setText("" + path.getAge());
		holder.school_textView.setText("" + path.getSchool());
		holder.state_textView.setText("" + path.getState());
		holder.class_textView1.setText("" + path.getClassName1());

		// The empty case is cleared explicitly because a recycled row would otherwise keep the
		// previous row's text.
		if (TextUtils.isEmpty(path.getClassName2())) {
			holder.class_textView2.setText("");
		} else {
			holder.class_textView2.setText(path.getClassName2());
		}

		holder.class_textView4.setText("" + path.getClassName4());
		setStarNum(holder.head_start, path.getStar());

		holder.pic_imageView.setOnClickListener(new ImageViewClick(aposition));

		return convertView;
	}

	/**
	 * Slots with an index below len get star1 and the rest get starsmallgray. With len 3, indices
	 * 0 to 2 are lit and 3 and 4 are gray. A len of 0 or less leaves all five gray, and a len
	 * above 5 lights all five.
	 */
	private void setStarNum(ImageView[] imageView, int len) {
		for (int i = 0; i < imageView.length; i++) {
			if (i < len) {
				imageView[i].setImageResource(R.drawable.star1);
			} else {
				imageView[i].setImageResource(R.drawable.starsmallgray);
			}
		}
	}

	/**
	 * Collects the five star views in id order, so array index i is the star with id suffix i+1.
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
	 * Keeps the position only for the log line. The intent gets no extras, so every picture opens
	 * the same screen.
	 */
	private class ImageViewClick implements View.OnClickListener {

		private int position;

		public ImageViewClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "ImageViewClick-onClick:" + position);
			Intent intent = new Intent(mContext,
					OTPersonalHomeAgainActivity.class);
			mContext.startActivity(intent);
		}

	}

}
