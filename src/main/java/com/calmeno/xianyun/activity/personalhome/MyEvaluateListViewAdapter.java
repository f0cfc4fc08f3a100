/*
 * Shows a list of MyEvaluateBeen records as rows of the my_evaluate_item layout in a ListView.
 * getView inflates a row only when no recycled view is passed in. It caches the row's child views
 * in a ViewHolder kept as the view's tag, then refills every field from the record at that
 * position. Each record's three integer scores are drawn as rows of five heart images, and
 * setRedHeartNum turns the first N hearts red and the rest gray.
 */
package com.calmeno.xianyun.activity.personalhome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;

import io.rong.imkit.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价Adapter
 */
@SuppressLint("InflateParams")
public class MyEvaluateListViewAdapter extends BaseAdapter {

	private final String TAG = MyEvaluateListViewAdapter.class.getName();
	// 上下文
	private Context mContext;
	/**
	 * Points at the holder of the row most recently bound; each getView call overwrites it, so it
	 * only refers to the current row during that call.
	 */
	private ViewHolder holder;
	// 数据
	private List<MyEvaluateBeen> datas = new ArrayList<MyEvaluateBeen>();
	// Inflater
	private LayoutInflater inflater;

	public MyEvaluateListViewAdapter(Context context,List<MyEvaluateBeen> datas) {
		// The caller's list is kept as given, replacing the empty initializer, so a null list
		// makes getCount throw a NullPointerException.
		this.datas = datas;
		this.mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LOG.d(TAG, "MyEvaluateListViewAdapter");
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
		// The position doubles as the row id, so an item's id changes when items before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyEvaluateBeen item = datas.get(position);
		// A non-null convertView is a recycled row that already carries its ViewHolder as its tag,
		// so the findViewById lookups run once per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_evaluate_item, null);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			holder.formwho_item = (TextView) convertView.findViewById(R.id.formwho_item);
			holder.name_item = (TextView) convertView.findViewById(R.id.name_item);
			holder.formtime_item = (TextView) convertView.findViewById(R.id.formtime_item);
			holder.comment_item = (TextView) convertView.findViewById(R.id.comment_item);
			initHeart(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Even positions get white_f2 and odd ones white_f7, so position 0 gets f2 and position 1
		// gets f7; both branches set a color because a recycled row still has its old one.
		if (position % 2 == 0) {
			holder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white_f2));
		} else {
			holder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white_f7));
		}
		holder.formwho_item.setText("来自 " + item.getFormwho());
		// Concatenating with an empty string shows a null name as the text "null" instead of
		// throwing.
		holder.name_item.setText("" + item.getName());
		// A null time shows as empty; otherwise the string must parse as a long, and a non-numeric
		// value throws NumberFormatException out of getView.
		if (item.getFormtime() == null) {
			holder.formtime_item.setText("");
		} else {
			holder.formtime_item.setText("" + TimeUtils.formatData(Long.parseLong(item.getFormtime())));
		}
		holder.comment_item.setText("" + item.getComment());
		// All fifteen hearts are set on every bind, so a recycled row never keeps hearts from an
		// earlier item.
		setRedHeartNum(holder.profession_heart, item.getProfession());
		setRedHeartNum(holder.glamour_heart, item.getGlamour());
		setRedHeartNum(holder.colorvalue_heart, item.getColorvalue());
		return convertView;
	}
	/**
	 * 设置心;redHeartNum大于心的个数，则全变红；小于，则红的在心的左边排列，其他的变回灰
	 * @param hearts
	 * @param redHeartNum 需要变红的个数
	 */
	private void setRedHeartNum(ImageView[] hearts, int redHeartNum) {
		// With five hearts and redHeartNum 3, indexes 0 to 2 turn red and 3 to 4 turn gray; 0 or
		// less leaves all gray, and 5 or more makes all red.
		for (int i = 0; i < hearts.length; i++) {
			if (i < redHeartNum) {
				hearts[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.heart_red));
			} else {
				hearts[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.heart_gray));
			}
		}
	}
	/**
	 * 初始化心
	 * @param holder
	 * @param convertView
	 */
	private void initHeart(ViewHolder holder, View convertView){
		// In each array, index i holds the view whose id ends in i+1.
		holder.profession_heart = new ImageView[5];
		holder.profession_heart[0] = (ImageView) convertView.findViewById(R.id.profession_heart_1);
		holder.profession_heart[1] = (ImageView) convertView.findViewById(R.id.profession_heart_2);
		holder.profession_heart[2] = (ImageView) convertView.findViewById(R.id.profession_heart_3);
		holder.profession_heart[3] = (ImageView) convertView.findViewById(R.id.profession_heart_4);
		holder.profession_heart[4] = (ImageView) convertView.findViewById(R.id.profession_heart_5);
		holder.glamour_heart = new ImageView[5];
		holder.glamour_heart[0] = (ImageView) convertView.findViewById(R.id.glamour_heart_1);
		holder.glamour_heart[1] = (ImageView) convertView.findViewById(R.id.glamour_heart_2);
		holder.glamour_heart[2] = (ImageView) convertView.findViewById(R.id.glamour_heart_3);
		holder.glamour_heart[3] = (ImageView) convertView.findViewById(R.id.glamour_heart_4);
		holder.glamour_heart[4] = (ImageView) convertView.findViewById(R.id.glamour_heart_5);
		holder.colorvalue_heart = new ImageView[5];
		holder.colorvalue_heart[0] = (ImageView) convertView.findViewById(R.id.colorvalue_heart_1);
		holder.colorvalue_heart[1] = (ImageView) convertView.findViewById(R.id.colorvalue_heart_2);
		holder.colorvalue_heart[2] = (ImageView) convertView.findViewById(R.id.colorvalue_heart_3);
		holder.colorvalue_heart[3] = (ImageView) convertView.findViewById(R.id.colorvalue_heart_4);
		holder.colorvalue_heart[4] = (ImageView) convertView.findViewById(R.id.colorvalue_heart_5);
	}
	
	/**
	 * Created only in getView and stored as the row's tag, so a recycled row can be rebound
	 * without findViewById.
	 */
	public final class ViewHolder {
		public RelativeLayout  relativeLayout;
		public TextView formwho_item; 		// 来自 
		public TextView name_item; 		// 课程名
		public TextView formtime_item; 		// 时间
		public ImageView[] profession_heart; 		// 专业心数
		public ImageView[] glamour_heart; 			// 魅力心数
		public ImageView[] colorvalue_heart; 		// 颜值心数
		public TextView comment_item; 		// 评价内容
		
	}
	
	
}
