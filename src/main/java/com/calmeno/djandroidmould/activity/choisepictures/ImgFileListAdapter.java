/*
 * Adapter over a list of string maps, one per folder. Each row reads the keys filename, filecount
 * and imgpath, so whoever builds the list must use those exact keys and must give the count as
 * text. The cover picture is loaded by a FinalBitmap created once per adapter.
 */
package com.calmeno.djandroidmould.activity.choisepictures;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeno.xianyun.R;

/**
 * 图片文件夹列表：首张图片、文件夹名和图片数
 */
public class ImgFileListAdapter extends BaseAdapter {
	private final Context context;
	private final List<HashMap<String, String>> data;
	private final FinalBitmap bitmap;

	public ImgFileListAdapter(Context context, List<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
		this.bitmap = FinalBitmap.create(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; every field is set again below, so no values from
		// the previous row remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.imgfileadapter, parent, false);
		}
		// A key missing from the map yields null, and the TextView then shows nothing for that
		// field.
		HashMap<String, String> row = data.get(position);
		((TextView) convertView.findViewById(R.id.textView1)).setText(row.get("filename"));
		((TextView) convertView.findViewById(R.id.textView2)).setText(row.get("filecount"));
		bitmap.display((ImageView) convertView.findViewById(R.id.imageView1), row.get("imgpath"));
		return convertView;
	}
}
