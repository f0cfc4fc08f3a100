/*
 * Adapter for the horizontal list: each string in the caller's list is an image path. getView
 * inflates or reuses an item view, attaches click and long-click listeners that log the path and
 * position, and passes the path to a FinalBitmap loader to display. The list is the caller's own
 * instance, so the caller's changes appear after notifyDataSetChanged.
 */
package com.calmeno.djandroidmould.activity.mylistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 横向ListView数据适配器
 */
@SuppressLint("InflateParams")
public class HorizontalListViewAdapter extends BaseAdapter {
	private final String TAG = "HorizontalListViewAdapter";
	/**
	 * The constructor replaces this empty list with the caller's list.
	 */
	private List<String> datas = new ArrayList<String>();
	private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound within that call.
     */
    private ViewHolder holder;
    private FinalBitmap bitmap;
    
	public HorizontalListViewAdapter(Context context,List<String> datas) {
		this.datas=datas;
		this.mContext=context;
		mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One FinalBitmap instance is created per adapter and reused for every row.
		bitmap=FinalBitmap.create(mContext);
		LOG.d(TAG, "HorizontalListViewAdapter");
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
		String path=datas.get(position);		
		
		// A null convertView means no recycled view is available, so a new item is inflated and
		// its children are cached in a ViewHolder stored as the view's tag. Recycled views read
		// that tag back instead of calling findViewById again.
		if(convertView == null){
			holder=new ViewHolder();  
			convertView=mInflater.inflate(R.layout.horizontallistview_item, null);
			holder.relativeLayout=(RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			holder.imageView1=(ImageView) convertView.findViewById(R.id.imageView1);
            
            convertView.setTag(holder);  
        }else{  
            holder=(ViewHolder) convertView.getTag();
        }

		// Listeners are replaced on every bind, so a recycled view reports the path and position
		// of the item it now shows.
		holder.relativeLayout.setOnClickListener(new MyOnClickListener(path,position));
		holder.relativeLayout.setOnLongClickListener(new MyOnLongClickListener(path,position));

		bitmap.configLoadfailImage(R.drawable.picture_error);
		bitmap.configLoadingImage(R.drawable.picture_loading);
		bitmap.display(holder.imageView1, path);
		return convertView;
	}
	
	public final class ViewHolder {
		/**
		 * 外层布局
		 */
		public RelativeLayout relativeLayout;
		/**
		 * 装图片的布局
		 */
		public ImageView imageView1;
	}
	
	private class MyOnClickListener implements View.OnClickListener{
		private int position;
		private String path;
		
		public MyOnClickListener(String path,int position) {
			this.position=position;
			this.path=path;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "onClick-position:"+position+"\t\tpath:"+path);
		}
		
	}
	
	private class MyOnLongClickListener implements View.OnLongClickListener{	
		private int position;
		private String path;
		
		public MyOnLongClickListener(String path,int position) {
			this.position=position;
			this.path=path;
		}
		@Override
		public boolean onLongClick(View v) {
			LOG.d(TAG, "onLongClick-position:"+position+"\t\tpath:"+path);
			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		}
	}

}
