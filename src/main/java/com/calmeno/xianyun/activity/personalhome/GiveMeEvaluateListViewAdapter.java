/*
 * Adapts a list of GiveMeEvaluateBeen records to give_me_evaluate_item rows in a ListView, reading
 * the caller's list by position for the count, the item and the view. Each getView call reuses a
 * recycled row when one is offered; otherwise it inflates a row and caches its child views in a
 * ViewHolder kept as the row's tag. It then stripes the background and writes the record's fields,
 * formatting the time through the app's own TimeUtils.
 */
package com.calmeno.xianyun.activity.personalhome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descrip:给我的点评动态列表适配器
 */
@SuppressLint("InflateParams") public class GiveMeEvaluateListViewAdapter extends BaseAdapter {
	private final String TAG = GiveMeEvaluateListViewAdapter.class.getName();
	private List<GiveMeEvaluateBeen> datas = new ArrayList<GiveMeEvaluateBeen>();
	private LayoutInflater inflater;
	private Context mContext;

	public GiveMeEvaluateListViewAdapter(Context context, List<GiveMeEvaluateBeen> datas) {
		super();
		// The list is kept by reference, not copied, so getCount and getView see the caller's
		// later edits.
		this.datas = datas;
		this.mContext = context;
		this.inflater = (LayoutInflater)mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		LOG.d(TAG, "GiveMeEvaluateListViewAdapter");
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
		// Positions double as ids, so an id stays stable only while the list order does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiveMeEvaluateBeen path = datas.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.give_me_evaluate_item, null);
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout);
			holder.formwho_item = (TextView) convertView
					.findViewById(R.id.formwho_item);
			holder.name_item = (TextView) convertView
					.findViewById(R.id.name_item);
			holder.formtime_item = (TextView) convertView
					.findViewById(R.id.formtime_item);
			holder.comment_item = (TextView) convertView
					.findViewById(R.id.comment_item);
			holder.profession_tv = (TextView) convertView
					.findViewById(R.id.profession_tv);
			holder.glamour_tv = (TextView) convertView
					.findViewById(R.id.glamour_tv);
			holder.colorvalue_tv = (TextView) convertView
					.findViewById(R.id.colorvalue_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Even positions get white_f2 and odd ones white_f7; for example, row 3 is white_f7.
		if (position % 2 == 0) {
			holder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white_f2));
		} else {
			holder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white_f7));
		}
		
		holder.formwho_item.setText("来自 "+path.getFormwho());
		// Concatenation with "" renders a null field as the text "null".
		holder.name_item.setText(""+path.getName());
		// 时间
		if (path.getFormtime()!=null&&!"".equals(path.getFormtime())) {
			holder.formtime_item.setText(""+TimeUtils.formatTime(Long.parseLong(path.getFormtime())));
		}else {
			holder.formtime_item.setText("");
		}
		holder.comment_item.setText(""+path.getComment());
		
		holder.profession_tv.setText(""+path.getProfession());
		holder.glamour_tv.setText(""+path.getGlamour());
		holder.colorvalue_tv.setText(""+path.getColorvalue());
		return convertView;
	}

	/**
	 * Reassigned in every getView call, so it carries no state from one row to the next.
	 */
	private ViewHolder holder;

	public final class ViewHolder {
		public RelativeLayout relativeLayout; 
		public TextView formwho_item;
		public TextView formtime_item;
		public TextView name_item;
		public TextView comment_item;
		public TextView profession_tv;
		public TextView glamour_tv;
		public TextView colorvalue_tv;
	}
}
