/*
 * Adapts a list of image paths to list rows that each show one image. Tapping a row opens
 * ShowSinglePictureActivity with the path, and a long press is consumed after logging. Rows are
 * recycled through a ViewHolder kept in the row's tag. Images load as in the profile screen:
 * prefixed paths as drawable ids, others through FinalBitmap.
 */
package com.calmeno.xianyun.activity.personalhome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.picbrowse.ShowSinglePictureActivity;
import com.calmeno.xianyun.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("InflateParams")
public class PicListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> datas = new ArrayList<String>();
	/**
	 * Reused across getView calls; it only holds the holder for the row being bound in the current
	 * call.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	private final String TAG = PicListViewAdapter.class.getSimpleName();
	private FinalBitmap bitmap;

	public PicListViewAdapter(Context context, List<String> datas) {
		super();
		// Stores the caller's list, replacing the empty one created above; getCount and getView
		// read it directly.
		this.datas = datas;
		this.mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmap = FinalBitmap.create(mContext);
		LOG.d(TAG, "PicListViewAdapter");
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
		// The position also serves as the id, so a row's id changes when items are inserted or
		// removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String path = datas.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout_* attributes on the row root in the XML are not
			// applied.
			convertView = inflater.inflate(R.layout.pic_llistview_item, null);
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout);
			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are rebuilt on every bind, because a recycled row may now show a different
		// position and path.
		holder.relativeLayout.setOnClickListener(new MyOnClickListener(path,
				position));
		holder.relativeLayout.setOnLongClickListener(new MyOnLongClickListener(
				path, position));

		// 带此前缀的路径表示应用内的drawable资源id
		if (path != null && path.startsWith("应用自带的的图片资源前缀&_&：")) {
			String spath = path.replace("应用自带的的图片资源前缀&_&：", "");
			holder.imageView1.setImageDrawable(mContext.getResources()
					.getDrawable(Integer.valueOf(spath)));
		} else {
			bitmap.configLoadfailImage(R.drawable.picture_error);
			bitmap.configLoadingImage(R.drawable.picture_loading);
			bitmap.display(holder.imageView1, path);
		}
		return convertView;
	}

	public final class ViewHolder {
		public ImageView imageView1;
		public RelativeLayout relativeLayout;
	}

	private class MyOnClickListener implements View.OnClickListener {
		private String path;
		private int position;

		public MyOnClickListener(String path, int position) {
			this.position = position;
			this.path = path;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "onClick-position:" + position + "\t\tpath:" + path);
			Intent intent = new Intent(mContext,
					ShowSinglePictureActivity.class);
			intent.putExtra("name", path);
			mContext.startActivity(intent);
		}
	}

	private class MyOnLongClickListener implements View.OnLongClickListener {
		private String path;
		private int position;

		public MyOnLongClickListener(String path, int position) {
			this.position = position;
			this.path = path;
		}

		@Override
		public boolean onLongClick(View v) {
			LOG.d(TAG, "onLongClick-position:" + position + "\t\tpath:" + path);
			// Returning true consumes the long press, so the click listener does not also fire.
			return true;
		}
	}
}
