/*
 * Binds each MeWantStudyBeen to a row built around a HorizontalScrollView whose spacer view is as
 * wide as the screen, with a delete button past it, so scrolling the row left reveals the button.
 * Each bean's showDel flag decides the row's state, and getView and the touch handlers snap the
 * row fully open or closed from it. ScrollViewTouch, attached on every bind, turns a drag that
 * reaches either end into that flag, and a short tap into either closing the row or opening
 * MeWantStudyActivity for editing. DeleteClick only sends the delete request; the row leaves the
 * list when the activity receives the async result.
 */
package com.calmeno.xianyun.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.SurfaceUtils;
import com.calmeno.xianyun.DJApplication;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.api.LearnAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@SuppressLint("InflateParams")
public class MeWantStudyListAdapter extends BaseAdapter {

	private final String TAG = MeWantStudyListAdapter.class.getSimpleName();

	/**是否是编辑状态*/
	private boolean editState;

	/**
	 * The same list object the activity holds, so rows it adds or removes show up after
	 * notifyDataSetChanged.
	 */
	private List<MeWantStudyBeen> datas = new ArrayList<MeWantStudyBeen>();
	private MeWantStudyListActivity mContext;
	private LayoutInflater inflater;
	/** 屏幕宽度*/
	private int disWidth;

	/**
	 * Reassigned on every getView call; listeners take the views they need when constructed
	 * instead of reading this field later.
	 */
	private ViewHolder holder;
	
	
	/**本条item 向左移动后 滚动的宽度*/
	private int shWidth=0;
	
	/**
	 * One LayoutParams object shared by every row's spacer view: screen-wide and 55 dp tall, so
	 * the content fills the screen and the delete button sits just beyond it.
	 */
	private LinearLayout.LayoutParams params;

	// 通过将从外部传递进来的信息添加到各自的集合当中，在findview的时候加载进去
	public MeWantStudyListAdapter(MeWantStudyListActivity context, List<MeWantStudyBeen> datas,int disWidth) {
		this.datas = datas;
		this.mContext = context;
		this.disWidth=disWidth;
		
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LOG.d(TAG, "SearchAdapter:"+disWidth);
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.width=disWidth;
		params.height=SurfaceUtils.dip2px(mContext, 55);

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
		// The row position doubles as the id.
		return position;
	}

	/**显示删除按钮*/
	public void showDel(boolean show) {
		// Sets every row's flag alike and records the mode, so ScrollViewTouch knows whether to
		// ask the activity to leave edit mode.
		for (MeWantStudyBeen d : datas) {
			d.setShowDel(show);
		}
		editState=show;
		notifyDataSetChanged();
	}
	
	/**是否有可删除项*/
	public boolean isHaveDel(){
		// True as soon as any row still shows its delete button; an empty list gives false.
		for (MeWantStudyBeen d : datas) {
			if(d.isShowDel())
				return true;
		}
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MeWantStudyBeen path = datas.get(position);
		// Only new rows inflate the layout and apply the spacer params; recycled rows reuse the
		// views stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.mewantteach_item, null);
			holder.className = (TextView) convertView
					.findViewById(R.id.textView);
			
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout);
			
			holder.button = (Button) convertView
					.findViewById(R.id.button);
			
			holder.view = (View) convertView
					.findViewById(R.id.view);
			
			holder.view.setLayoutParams(params);
			

			
			holder.horizontalScrollView = (HorizontalScrollView) convertView
					.findViewById(R.id.horizontalScrollView);
		
			
			holder.delBtn = (Button) convertView
					.findViewById(R.id.delBtn);

			
			// 将holder保存到convertView中以便下一次重复使用
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Concatenating with an empty string shows a null class name as the text null instead of
		// failing.
		holder.className.setText(""+path.getClassName());

			
		
		// Computed once, from the first bound row: a 1080 px screen and a 200 px button give 1280.
		// HorizontalScrollView clamps scrollTo to its maximum, so the offset lands on the far end.
		// If the button is not yet laid out, its width is 0 and the offset is just the screen
		// width.
		if(shWidth==0){
			LOG.e(TAG, "shWidth==0");
			shWidth=disWidth+holder.delBtn.getWidth();
		}
		
		
		
		
			
		// Recycled rows keep their old scroll position, so every bind snaps the row to its own
		// flag.
		if(path.isShowDel()){
			holder.horizontalScrollView.scrollTo(shWidth, 0);
			holder.delBtn.setVisibility(View.VISIBLE);
		}else{
			holder.horizontalScrollView.scrollTo(0, 0);
			holder.delBtn.setVisibility(View.INVISIBLE);
		}
			
		
		// New listeners on each bind hold this row's position and views.
		holder.delBtn.setOnClickListener(new DeleteClick(position));
		holder.horizontalScrollView.setOnTouchListener(new ScrollViewTouch(holder.horizontalScrollView, holder.delBtn, position));

		return convertView;
	}

	protected class DeleteClick implements View.OnClickListener {

		private int position;

		public DeleteClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			LOG.d(TAG, "DeleteClick:" + datas.get(position).getClassName());


			// Sends the delete for this row's record id with the application's current user; a
			// JSONException while building the request is only printed.
			DJApplication app=(DJApplication) mContext.getApplication();
			LearnAPI api = new LearnAPI(mContext);
			try {
				api.deleteWantToLearn(1, app.getCurrentUser(), datas.get(position).getRecordId());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	protected class RelativeClick implements View.OnClickListener {

		private int position;

		public RelativeClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			LOG.d(TAG, "className:" + position);

			// On an open row a tap just closes it and lets the activity reset its label; on a
			// closed row it opens the editor, passing the bean through a static field instead of
			// the intent.
			MeWantStudyBeen path = datas.get(position);
			if (path.isShowDel()) {
				datas.get(position).setShowDel(false);
				notifyDataSetChanged();
				mContext.judgeEdit();
			} else {
	
				Intent intent = new Intent(mContext, MeWantStudyActivity.class);
				MeWantStudyActivity.meWantStudyBeen = path;
				mContext.startActivity(intent);
			}

		}

	};

	
	@SuppressLint("ClickableViewAccessibility")
	protected class RelativeTouch implements View.OnTouchListener {

		private int position;

		public RelativeTouch(int position) {
			this.position = position;
		}

		private float x;
		private float ux;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.color.white_b);

				x = event.getX();
				return true;
			}

			else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.color.white);

				ux = event.getX();
				// Horizontal travel of more than 20 px counts as a swipe: down at 300 and up at
				// 250 gives 50, a left swipe that opens the row, while a rightward one closes it.
				if (x - ux > 20) {
					LOG.d(TAG, "左滑:" + position);
					if (!datas.get(position).isShowDel()) {
						datas.get(position).setShowDel(true);
						notifyDataSetChanged();
					}

					return true;
				} else if (x - ux < -20) {
					LOG.d(TAG, "右滑:" + position);

					if (datas.get(position).isShowDel()) {
						datas.get(position).setShowDel(false);
						notifyDataSetChanged();

					}

					return true;
				}


				LOG.d(TAG, "position:" + position);

				// Shorter travel is treated as a tap, with the same effect as RelativeClick.
				final MeWantStudyBeen path = datas.get(position);
				if (path.isShowDel()) {
					datas.get(position).setShowDel(false);
					notifyDataSetChanged();
					mContext.judgeEdit();
					
					return true;
				} else {
					
					Intent intent = new Intent(mContext,MeWantStudyActivity.class);
					MeWantStudyActivity.meWantStudyBeen = path;
					mContext.startActivity(intent);
				}

				return false;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				return true;

			} else {
				v.setBackgroundResource(R.color.white);
				return false;
			}
		}

	};


	@SuppressLint("ClickableViewAccessibility")
	protected class ScrollViewTouch implements View.OnTouchListener {
		
		/**
		 * Set by the last move event that found the row at its left or right end; a new instance
		 * is created on every bind, so both start false.
		 */
		private boolean isStart=false;
		private boolean isEnd=false;
		
		private boolean click=false;
		
		private HorizontalScrollView horizontalScrollView;
		private Button delBtn;
		
		private int position;

		public ScrollViewTouch(HorizontalScrollView horizontalScrollView,Button delBtn,int position) {
			this.position = position;
			this.horizontalScrollView=horizontalScrollView;
			this.delBtn=delBtn;
		}

		private float x;
		private float ux;

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				LOG.d(TAG, "ACTION_DOWN");
				view.setBackgroundResource(R.color.gray_5ccc);
				delBtn.setVisibility(View.VISIBLE);
				// Assumed to be a tap until a move event says otherwise.
				click=true;
				x = event.getX();
				break;

			case MotionEvent.ACTION_MOVE:
				click=false;
				
				int scrollX = view.getScrollX();
				int width = view.getWidth();
				int scrollViewMeasuredWidth = horizontalScrollView.getChildAt(0).getMeasuredWidth();
				
			
				
				// Within 5 px of the start counts as fully closed.
				if(scrollX<=5){
					LOG.d(TAG, "滑动到了顶端 view.getScrollY()="+scrollX);
					isStart=true;
					isEnd=false;
				}
				
				// The right end is reached once scroll plus visible width covers the child: with a
				// 1080 px view and a 1280 px child, at scrollX 200 or more.
				if ((scrollX + width) >= scrollViewMeasuredWidth) {
					LOG.d(TAG, "滑动到了底部 scrollX="+scrollX);
					LOG.d(TAG, "滑动到了底部 width="+width);
					LOG.d(TAG, "滑动到了底部 scrollViewMeasuredWidth="+scrollViewMeasuredWidth);
					
					isStart=false;
					isEnd=true;
				}
				

				//不消费掉动作处理，可以保证滑动事件无论从哪里开始都可以拉动
				return false;

			case MotionEvent.ACTION_UP:
				view.setBackgroundResource(R.color.transparent);
				LOG.d(TAG, "滑动ACTION_UP");
				
				// Ending within 20 px of the down point restores the tap even if move events
				// arrived.
				ux = event.getX();
				//滑动距离小于判断距离
				if (Math.abs(x - ux) < 20) {
					click=true;
				}
				
				// A drag that never reached an end leaves the flag unchanged, so the row springs
				// back to its previous state.
				if(isStart)
					datas.get(position).setShowDel(false);
				else if(isEnd)
					datas.get(position).setShowDel(true);
				
				if (datas.get(position).isShowDel()) {
					horizontalScrollView.scrollTo(shWidth, 0);
					delBtn.setVisibility(View.VISIBLE);
				} else {
					horizontalScrollView.scrollTo(0, 0);
					delBtn.setVisibility(View.INVISIBLE);
				}
			
				
				

				// A tap on a closed row opens the editor with RESULT_EDIT, so the activity
				// replaces the row when it returns.
				if(click){
					LOG.d(TAG, "className:" + position);

					final MeWantStudyBeen path = datas.get(position);
					if (path.isShowDel()) {
						datas.get(position).setShowDel(false);
						notifyDataSetChanged();

						mContext.judgeEdit();
					} else {

						
						Intent intent = new Intent(mContext,
								MeWantStudyActivity.class);
						MeWantStudyActivity.meWantStudyBeen = path;
						mContext.startActivityForResult(intent, MeWantStudyListActivity.RESULT_EDIT);

					}

				}else{
					// After a drag, edit mode stays on only while the activity finds some row
					// still open; judgeEdit returns true when it has reset its label.
					if (editState) {
						editState= !mContext.judgeEdit();
					}
				}
				
				
				break;
				
			// Cancel, as when a parent takes over the gesture, applies the same end-based snapping
			// but never counts as a tap.
			case MotionEvent.ACTION_CANCEL:
					view.setBackgroundResource(R.color.transparent);
					LOG.w(TAG, "滑动ACTION_CANCEL");
					//当达到顶端，则将该条变为不可删除
					if(isStart)
						datas.get(position).setShowDel(false);
					else if(isEnd)
						datas.get(position).setShowDel(true);
					

					
					//父滚动或其他时，根据是否有删除按钮滚到固定位置
					if (datas.get(position).isShowDel()) {
						horizontalScrollView.scrollTo(shWidth, 0);
						delBtn.setVisibility(View.VISIBLE);
					} else {
						horizontalScrollView.scrollTo(0, 0);
						delBtn.setVisibility(View.INVISIBLE);
					}
					
					
					//当启动了其他条目时，正处于编辑中的，取消编辑
					if (editState) {
						editState= !mContext.judgeEdit();
					}

					break;
				
			default:

				LOG.e(TAG, "滑动default");
				click=false;
				
			}

			// Returning false for every action lets the HorizontalScrollView do its own scrolling.
			return false;
		}

	};
	
	
	/**
	 * Row views cached in each convertView's tag; relativeLayout and button are looked up but not
	 * configured here.
	 */
	public final class ViewHolder {
		public HorizontalScrollView horizontalScrollView;
		public RelativeLayout relativeLayout;

		private TextView className;

		public Button delBtn;
		public Button button;
		public View view;

	}

}
