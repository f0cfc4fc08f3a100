/*
 * Binds BlackListBeen rows to the black_list_item layout for the block-list ListView. It holds the
 * caller's list object, so changes the activity makes appear after notifyDataSetChanged. Each row
 * shows a photo, a sex icon, text fields, up to two optional category labels and a five-image star
 * rating. A delete button is shown only while showDelBtn is true. Tapping the photo opens the
 * other-user home screen with a UserInfo built from that row. Tapping delete sends an unblock
 * request whose result goes to BlackListActivity.instance.
 */
package com.calmeno.xianyun.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.SurfaceUtils;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.otherpersonalhome.OTPersonalHomeAgainActivity;
import com.calmeno.xianyun.api.UserAPI;
import com.calmeno.xianyun.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 黑名单列表
 *
 */
@SuppressLint("InflateParams")
public class BlackListAdapter extends BaseAdapter {

	private final String TAG = BlackListAdapter.class.getSimpleName();
	
	/**
	 * Replaced in the constructor by the caller's list; the starting ArrayList is never used for
	 * display.
	 */
	private List<BlackListBeen> datas = new ArrayList<BlackListBeen>();
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder holder;
	private boolean showDelBtn = false;
	
	public BlackListAdapter(Activity context, List<BlackListBeen> datas) {
		this.datas = datas;
		this.mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmap = FinalBitmap.create(mContext);
		LOG.d(TAG, "SearchAdapter");
	}

	/**
	 * Redraws every row so each delete button follows the new flag.
	 */
	public void showDelBtn(boolean isShow) {
		showDelBtn = isShow;
		this.notifyDataSetChanged();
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
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BlackListBeen path = datas.get(position);
		// New rows are inflated and their views looked up once, with the holder stored in the
		// view's tag. Recycled rows just read the holder back.
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.black_list_item, null);
			
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.old_TextView = (TextView) convertView
					.findViewById(R.id.old_TextView);
			holder.school_textView = (TextView) convertView
					.findViewById(R.id.school_textView);
			holder.state_textView = (TextView) convertView
					.findViewById(R.id.state_textView);
			holder.dis_textView = (TextView) convertView
					.findViewById(R.id.dis_textView);
			holder.get_textView = (TextView) convertView
					.findViewById(R.id.get_textView);
			holder.class_textView1 = (TextView) convertView
					.findViewById(R.id.class_textView1);
			holder.class_textView2 = (TextView) convertView
					.findViewById(R.id.class_textView2);
			holder.class_textView3 = (TextView) convertView
					.findViewById(R.id.class_textView3);

			holder.pic_imageView = (ImageView) convertView
					.findViewById(R.id.pic_imageView);
			
			holder.sex_imageView = (ImageView) convertView.findViewById(R.id.sex_imageView);
			
			holder.delBtn = (Button) convertView.findViewById(R.id.del_btn);
			
			// The five star views are also looked up only once per inflated row.
			initHeart(holder, convertView);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Listeners are set again on every bind, because a recycled view may now show a different
		// row; each one captures this row's object or position.
		holder.delBtn.setOnClickListener(new DelButtonClick(path));
		holder.relativeLayout.setOnClickListener(new MyClick(position));
		
		// The row's picture path, the target view and the shared FinalBitmap are passed to
		// showPic.
		SurfaceUtils.showPic(path.getPic_path(), holder.pic_imageView, mContext, bitmap);
		
		// Only the exact string "女" selects the female icon; any other value, including null, gets
		// the male icon.
		if ("女".equals(path.getSex())) {
			holder.sex_imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.female));
		} else {
			holder.sex_imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.male));
		}
		
		// Appending "" turns each value into a String for setText.
		holder.name.setText(path.getName() + "");
		holder.old_TextView.setText(path.getAge() + "");
		holder.school_textView.setText(path.getSchool() + "");
		holder.dis_textView.setText(path.getDis() + "");
		holder.state_textView.setText(path.getState() + "");
		holder.get_textView.setText(path.getExchange() + "");
		holder.class_textView1.setText(path.getClassName1() + "");
		
		// INVISIBLE rather than GONE keeps the label's space, so the third label stays in place
		// when the second is empty or null.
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
		
		// Shows as many star images as the row's star value.
		setStarNum(holder.head_start, path.getStar());
		
		holder.pic_imageView.setOnClickListener(new ImageViewClick(position));
		
		// GONE removes the button from the layout entirely while not in edit mode.
		if (showDelBtn) {
			holder.delBtn.setVisibility(View.VISIBLE);
		} else {
			holder.delBtn.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Shows the first len images and hides the rest. For len 3, indexes 0–2 are visible and 3–4
	 * invisible; len 0 or below hides all, and any len of 5 or more shows all five.
	 */
	private void setStarNum(ImageView[] imageView, int len) {
		for (int i = 0; i < imageView.length; i++) {
			if (i < len) {
				imageView[i].setVisibility(View.VISIBLE);
			} else {
				imageView[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void initHeart(ViewHolder holder, View convertView) {
		// Fixed order head_start_1 to head_start_5, so index i is star i+1 for setStarNum.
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
	 * Caches a row's child views in the row's tag so getView does not search for them again on
	 * reuse.
	 */
	public final class ViewHolder {
		public RelativeLayout relativeLayout;
		public TextView name;
		/**年龄*/
		public TextView old_TextView;
		/**学校*/
		public TextView school_textView;
		/**是否在校*/
		public TextView state_textView;
		/**距离*/
		public TextView dis_textView;
		/**价格*/
		public TextView get_textView;
		/**类别*/
		public TextView class_textView1;
		/**类别*/
		public TextView class_textView2;
		/**类别*/
		public TextView class_textView3;

		/**头像*/
		public ImageView pic_imageView;
		
		public ImageView sex_imageView;
		
		public Button delBtn;
		
		public ImageView[] head_start;
	}
	
	// ----------------------------------------------------------------变量
	// --------------------------------
	private LayoutInflater inflater;
	/**
	 * Kept as an Activity so click handlers can call startActivity and getApplication on it.
	 */
	private Activity mContext;
	private FinalBitmap bitmap;

	// ---------------------------------------------------------------点击事件
	// -------------------------------
	
	private class ImageViewClick implements OnClickListener {

		/**
		 * Position captured at bind time; onClick reads datas at that index when the click
		 * happens.
		 */
		private int position;

		public ImageViewClick(int position) {
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "ImageViewClick-onClick:" + position);
			Intent intent = new Intent(mContext, OTPersonalHomeAgainActivity.class);
			// The row is converted to a UserInfo and sent under the "userInfo" key.
			intent.putExtra("userInfo", new UserInfo(datas.get(position)));
			mContext.startActivity(intent);
		}

	}

	private class DelButtonClick implements OnClickListener {

		/**
		 * The row whose delete button was bound; its target id is sent with the unblock request.
		 */
		private BlackListBeen black;
		
		public DelButtonClick(BlackListBeen black) {
			this.black = black;
		}
		
		@Override
		public void onClick(View v) {
			LOG.d(TAG, "移除黑名单");
			DJApplication djApplication = (DJApplication) mContext.getApplication();
			try {
				// The API is bound to the activity instance, so the FLAG_UNBLOCK result reaches
				// that activity's onAsyncResult. Any exception is printed and nothing is sent.
				UserAPI userAPI = new UserAPI(BlackListActivity.instance);
				userAPI.unBlock(BlackListActivity.FLAG_UNBLOCK,
						djApplication.getCurrentUser(), black.getTargetId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private class MyClick implements OnClickListener {
		private int position;

		public MyClick(int po) {
			position = po;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "MyClick:" + position);
		}
	}
	
}
