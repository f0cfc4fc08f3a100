/*
 * Binds GiveMeEvaluateBeen records to give_me_evaluate_item rows of a ListView. The caller's list
 * is kept and read by position in getCount, getItem and getView. getView inflates a row only when
 * no recycled view is offered, and caches the row's child views in a ViewHolder set as its tag. It
 * then stripes the background and fills each text field, formatting the time through the imkit
 * TimeUtils.
 */
package com.calmeno.xianyun.activity.otherpersonalhome;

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
import com.calmeno.xianyun.activity.personalhome.GiveMeEvaluateBeen;

import io.rong.imkit.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descrip:给我的点评动态列表适配器
 */
@SuppressLint("InflateParams") public class OTGiveMeEvaluateListViewAdapter extends BaseAdapter {
	private final String TAG = OTGiveMeEvaluateListViewAdapter.class.getSimpleName();
	private List<GiveMeEvaluateBeen> datas = new ArrayList<GiveMeEvaluateBeen>();
	private LayoutInflater inflater;
	private Context mContext;
	
	public OTGiveMeEvaluateListViewAdapter(Context context, List<GiveMeEvaluateBeen> datas) {
		super();
		// Kept by reference, so the field's initial empty list is always replaced, and this
		// adapter reads whatever later edits the caller makes to its own list.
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
		// The id is the position itself, so an id changes when rows are inserted or removed above
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiveMeEvaluateBeen path = datas.get(position);
		// Only a freshly inflated row looks up its children; recycled rows take them from the tag
		// set below.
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
		// Stripes the list: row 0 gets white_f7, row 1 white_f2, row 2 white_f7 again.
		if (position % 2 == 0) {
			holder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white_f7));
		} else {
			holder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white_f2));
		}
		
		holder.formwho_item.setText("来自 "+path.getFormwho());
		holder.name_item.setText(""+path.getName());
		// 时间
		if (path.getFormtime()!=null&&!"".equals(path.getFormtime())) {
			holder.formtime_item.setText(""+TimeUtils.formatData(Long.parseLong(path.getFormtime())));
		}else {
			holder.formtime_item.setText("");
		}
		// Joining with "" shows a null comment as the text "null" instead of failing.
		holder.comment_item.setText(""+path.getComment());
		
		holder.profession_tv.setText(""+path.getProfession());
		holder.glamour_tv.setText(""+path.getGlamour());
		holder.colorvalue_tv.setText(""+path.getColorvalue());
		return convertView;
	}

	/**
	 * Scratch slot overwritten on every getView call; each row's lasting holder is the one stored
	 * in its tag.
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
