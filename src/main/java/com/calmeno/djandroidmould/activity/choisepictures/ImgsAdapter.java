/*
 * Grid adapter for one folder's picture paths. Every cell first shows the loading drawable; Util
 * then decodes a thumbnail on a worker thread and posts it back on the main thread. Tick state
 * lives in a SparseBooleanArray keyed by position, not in the recycled CheckBox, so the owner must
 * report every change through setCheckBoxClick. Clicks go to OnItemClickClass together with the
 * cell's CheckBox, so the owner can flip it.
 */
package com.calmeno.djandroidmould.activity.choisepictures;

import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.calmeno.xianyun.R;

/**
 * 一个文件夹里的图片网格，每格可勾选
 */
public class ImgsAdapter extends BaseAdapter {

	public interface OnItemClickClass {
		void OnItemClick(View v, int Position, CheckBox checkBox);
	}

	private final Context context;
	private final List<String> data;
	private final OnItemClickClass onItemClickClass;
	private final Util util;
	/**
	 * Positions that were never set read as false, so every picture starts unticked.
	 */
	private final SparseBooleanArray checked = new SparseBooleanArray();

	public ImgsAdapter(Context context, List<String> data, OnItemClickClass onItemClickClass) {
		this.context = context;
		this.data = data;
		this.onItemClickClass = onItemClickClass;
		this.util = new Util(context);
	}

	/** Keeps a cell's tick while the grid recycles its views. */
	public void setCheckBoxClick(int position, boolean isChecked) {
		checked.put(position, isChecked);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.imgsitem, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
		// Restores this position's tick, overriding whatever the recycled CheckBox last showed.
		checkBox.setChecked(checked.get(position));
		// The placeholder is set first, so a recycled cell does not keep showing the previous
		// picture while the new thumbnail decodes.
		imageView.setImageResource(R.drawable.picture_loading);
		util.imgExcute(imageView, new ImgCallBack() {
			@Override
			public void resultImgCall(ImageView view, Bitmap bitmap) {
				// A null bitmap, as from an unreadable file, leaves the placeholder in place.
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				}
			}
		}, data.get(position));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickClass.OnItemClick(v, position, checkBox);
			}
		});
		return convertView;
	}
}
