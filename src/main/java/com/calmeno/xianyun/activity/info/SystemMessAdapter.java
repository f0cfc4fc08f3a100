/*
 * Binds a list of SystemInfoBeen items to list rows, each showing a title, time, message text, an
 * optional image and register and delete buttons. getView inflates systemmessage_item only when no
 * recycled row is given, and keeps that row's child views in a ViewHolder stored as the row's tag.
 * The list passed to the constructor is kept by reference, so the delete button's removals change
 * the caller's list too, and notifyDataSetChanged then redraws the rows.
 */
package com.calmeno.xianyun.activity.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.dao.SystemMessageDao;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("InflateParams")
public class SystemMessAdapter extends BaseAdapter {
	private final String TAG = SystemMessAdapter.class.getSimpleName();

	/** 数据 */
	private List<SystemInfoBeen> datas = new ArrayList<SystemInfoBeen>();

	private LayoutInflater inflater;
	private Activity mContext;
	/**
	 * Shared by every getView call and overwritten each time, so it only points at the row
	 * currently being bound.
	 */
	private ViewHolder holder;
	private FinalBitmap bitmap;
	/**
	 * Points back at this adapter so DelButtonClick can call notifyDataSetChanged after a removal.
	 */
	private SystemMessAdapter instance;

	public SystemMessAdapter(Activity context, List<SystemInfoBeen> datas) {
		this.datas = datas;
		mContext = context;
		instance = this;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One loader serves every row for paths that do not carry the built-in resource prefix.
		bitmap = FinalBitmap.create(context);
		LOG.d(TAG, "SystemMessAdapter");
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		SystemInfoBeen path = datas.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.systemmessage_item, null);
			holder.s_title = (TextView) convertView.findViewById(R.id.s_title);
			holder.s_time = (TextView) convertView.findViewById(R.id.s_time);
			holder.s_mess = (TextView) convertView.findViewById(R.id.s_mess);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.s_register = (Button) convertView
					.findViewById(R.id.s_register);
			holder.s_delete = (Button) convertView.findViewById(R.id.s_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null or empty path hides the image, but the loading branch below still runs with that
		// path.
		if (!TextUtils.isEmpty(path.getPath())) {
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			holder.imageView.setVisibility(View.GONE);
		}
		// After the prefix is stripped, the rest must parse as an int resource id, otherwise
		// Integer.valueOf throws NumberFormatException.
		if (null != path.getPath()
				&& path.getPath().startsWith("应用自带的的图片资源前缀&_&：")) {// 应用自带的的图片资源前缀&_&：
			String spath = path.getPath().replace("应用自带的的图片资源前缀&_&：", "");
			holder.imageView.setImageDrawable(mContext.getResources()
					.getDrawable(Integer.valueOf(spath)));
		} else {
			// The placeholders are set again on every bind because the same loader serves all
			// rows.
			bitmap.configLoadfailImage(R.drawable.picture_error);
			bitmap.configLoadingImage(R.drawable.picture_loading);
			bitmap.display(holder.imageView, path.getPath());
		}

		// Appending "" shows a null field as the text "null" instead of passing null to setText.
		holder.s_title.setText(path.getTitle() + "");
		holder.s_time.setText(path.getTime() + "");
		holder.s_mess.setText(path.getInfo() + "");
		if (path.isNeedReg()) {
			holder.s_register.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so rows with and without it
			// line up the same.
			holder.s_register.setVisibility(View.INVISIBLE);
		}

		// Both listeners are replaced on every bind, because a recycled row still holds the
		// listeners of the item it showed before.
		holder.s_register.setOnClickListener(new RegButtonClick(path));
		holder.s_delete.setOnClickListener(new DelButtonClick(position));

		return convertView;
	}

	/** 删除按钮点击事件 */
	private class DelButtonClick implements View.OnClickListener {
		private int position;
		private SystemInfoBeen infoBeen;

		/**
		 * The position is fixed when the row is bound, and the item is looked up again at that
		 * index when clicked.
		 */
		public DelButtonClick(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			infoBeen = datas.get(position);
			LOG.d(TAG, "DelButtonClick-onClick:" + infoBeen.getTitle());
			SystemMessageDao dao = new SystemMessageDao(mContext);
			// The stored message is deleted by id first, then the in-memory entry at the same
			// index is removed.
			dao.delete(infoBeen.getId());
			datas.remove(position);
			// Rows are rebound after the removal, so every later row gets a listener with its new,
			// shifted position.
			instance.notifyDataSetChanged();
		}

	}

	/** 注册按钮点击事件 */
	private class RegButtonClick implements View.OnClickListener {
		private SystemInfoBeen infoBeen;

		public RegButtonClick(SystemInfoBeen infoBeen) {
			super();
			this.infoBeen = infoBeen;
		}

		@Override
		public void onClick(View v) {
			// A register click only logs the item's title.
			LOG.d(TAG, "RegButtonClick-onClick:" + infoBeen.getTitle());
		}

	}

	public final class ViewHolder {
		public Button s_delete;
		public Button s_register;
		public ImageView imageView;
		public TextView s_mess;
		public TextView s_time;
		public TextView s_title;
	}
}
