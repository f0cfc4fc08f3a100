/*
 * Binds a list of string maps to the platform's one-line list row, showing each map's title value;
 * a map without that key shows an empty row. The list is held by reference, so the owner changes
 * it and calls notifyDataSetChanged to refresh. Row views are inflated only when none is recycled.
 */
package com.calmeno.djandroidmould.activity.listviewrefresh;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 刷新示例的列表：每行显示数据里的 "title"
 */
public class ClickToRefreshListViewAdapter extends BaseAdapter {
	private final Context context;
	private final List<Map<String, String>> datas;

	public ClickToRefreshListViewAdapter(Context context, List<Map<String, String>> datas) {
		this.context = context;
		this.datas = datas;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(datas.get(position).get("title"));
		return convertView;
	}
}
