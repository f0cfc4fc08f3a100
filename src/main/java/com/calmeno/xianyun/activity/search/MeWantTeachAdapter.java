/*
 * Turns the activity's entries into swipe-to-delete rows, each a horizontal scroll view whose
 * content is screen-wide and which scrolls by shWidth to reveal a delete button. Scrolling a row
 * to its end marks its entry as showing delete, scrolling back to the start hides it, and a short
 * tap either closes an open button or opens the edit screen. The entries' showDel flags and
 * editState mirror the activity's edit mode, and touch handlers call judgeEdit so the activity's
 * label follows. A delete click only sends a request tagged FLAG_DEL; the row disappears when the
 * activity gets the async result.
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
import com.calmeno.xianyun.api.TeachAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我要教适配器 
 * @ClassName: MeWantTeachAdapter 
 */
@SuppressLint("InflateParams")
public class MeWantTeachAdapter extends BaseAdapter {

	private final String TAG = MeWantTeachAdapter.class.getName();
	private MeWantTeachActivity mContext;
	private List<MeWantTeachBeen> datas = new ArrayList<MeWantTeachBeen>();
	private LayoutInflater inflater;// 自定义布局填充器
	/**
	 * Reassigned on every getView call, so it is only valid inside the call that set it.
	 */
	private ViewHolder holder;
	private int disWidth;
	/**
	 * Computed from the first row bound as screen width plus delete button width, e.g. 1080 + 200
	 * = 1280; if the button is not laid out yet its width is 0 and shWidth is just disWidth.
	 */
	private int shWidth = 0;// 默认为0，用于判断是否已获取delBtn宽度
	/**
	 * One LayoutParams object shared by every row's content view: screen width wide and 55dp tall.
	 */
	private LinearLayout.LayoutParams params;
	/**
	 * True while the activity is in delete mode; touch handlers clear it once judgeEdit reports
	 * the mode has ended.
	 */
	private boolean editState;

	public MeWantTeachAdapter(MeWantTeachActivity context, List<MeWantTeachBeen> datas, int disWidth) {
		this.datas = datas;
		this.mContext = context;
		this.disWidth = disWidth;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LOG.d(TAG, "SearchAdapter:" + this.disWidth);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.width = disWidth;
		params.height = SurfaceUtils.dip2px(mContext, 55.0F);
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
		// The id is the position, so ids shift when rows are removed.
		return position;
	}

	/**
	 * 显示删除按钮
	 * 
	 * @param show
	 *            true为显示，false为隐藏
	 */
	public void showDel(boolean show) {
		// Sets every entry's flag, then redraws so each row scrolls open or shut.
		for (MeWantTeachBeen d : datas) {
			d.setShowDel(show);
		}
		editState = show;
		this.notifyDataSetChanged();
	}

	/**
	 * 是否有删除按钮处于显示状态
	 * 
	 * @return true为有，false没有
	 */
	public boolean isHaveDel() {
		// True as soon as one entry shows its button; false for an empty list.
		boolean flag = false;
		for (MeWantTeachBeen d : datas) {
			if (d.isShowDel()) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MeWantTeachBeen path = datas.get(position);
		// New rows inflate the layout and cache their views in a ViewHolder on the tag; recycled
		// rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mewantteach_item, null);
			holder.className = (TextView) convertView.findViewById(R.id.textView);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			holder.button = (Button) convertView.findViewById(R.id.button);
			holder.view = convertView.findViewById(R.id.view);
			holder.view.setLayoutParams(params);
			holder.horizontalScrollView = (HorizontalScrollView) convertView.findViewById(R.id.horizontalScrollView);
			holder.delBtn = (Button) convertView.findViewById(R.id.delBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Appending "" turns a null name into the text "null".
		holder.className.setText(path.getClassName() + "");
		if (shWidth == 0) {
			LOG.e(TAG, "shWidth==0");
			shWidth = disWidth + holder.delBtn.getWidth();// 加上删除按钮宽度
		}
		// The scroll position is reset from the entry's flag, since a recycled row keeps the
		// scroll of whatever entry it last showed.
		if (path.isShowDel()) {
			holder.horizontalScrollView.scrollTo(shWidth, 0);
			holder.delBtn.setVisibility(View.VISIBLE);
		} else {
			holder.horizontalScrollView.scrollTo(0, 0);
			holder.delBtn.setVisibility(View.INVISIBLE);
		}

		// Listeners are made on each bind so they carry this row's current position.
		holder.delBtn.setOnClickListener(new DeleteClick(position));
		holder.horizontalScrollView.setOnTouchListener(new ScrollViewTouch(holder.horizontalScrollView, holder.delBtn, position));

		return convertView;
	}

	@SuppressLint("ClickableViewAccessibility")
	protected class ScrollViewTouch implements View.OnTouchListener {

		private int position;
		private float x, ux;
		/**
		 * isStart and isEnd persist across gestures, so a gesture with no MOVE reuses the last
		 * edge this listener saw.
		 */
		private boolean isStart = false, isEnd = false, click = false;
		private HorizontalScrollView horizontalScrollView;
		private Button delBtn;

		public ScrollViewTouch(HorizontalScrollView horizontalScrollView, Button delBtn, int position) {
			this.position = position;
			this.horizontalScrollView = horizontalScrollView;
			this.delBtn = delBtn;

		}

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			int scrollX = 0, scrollViewMeasuredWidth = 0;

			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:// 点击
				LOG.d(TAG, "ACTION_DOWN");
				view.setBackgroundResource(R.color.gray_5ccc);
				delBtn.setVisibility(View.VISIBLE);
				click = true;
				x = motionEvent.getX();
				break;
			case MotionEvent.ACTION_UP:// 滑动离开
				view.setBackgroundResource(R.color.transparent);
				LOG.d(TAG, "滑动ACTION_UP");
				ux = motionEvent.getX();

				// A release within 20px of the press counts as a tap even after movement, e.g.
				// down at 300 and up at 290.
				if (Math.abs(x - ux) < 20) {
					click = true;
				}
				// 调整delBtn显示或隐藏
				if (isStart) {
					// If neither edge was reached the entry keeps its previous state.
					datas.get(position).setShowDel(false);
				} else if (isEnd) {
					datas.get(position).setShowDel(true);
				}
				if (datas.get(position).isShowDel()) {
					horizontalScrollView.scrollTo(shWidth, 0);
					delBtn.setVisibility(View.VISIBLE);
				} else {
					horizontalScrollView.scrollTo(0, 0);
					delBtn.setVisibility(View.INVISIBLE);
				}

				if (click) {
					LOG.d(TAG, "className:" + position);
					MeWantTeachBeen path = datas.get(position);
					// A tap on an open row only closes it and lets the activity update its label;
					// a tap on a closed row opens the edit screen, passing the entry through that
					// activity's static field, and since it is started without a result,
					// onActivityResult is not called for it.
					if (path.isShowDel()) {
						datas.get(position).setShowDel(false);
						MeWantTeachAdapter.this.notifyDataSetChanged();
						mContext.judgeEdit();
					} else {
						Intent intent = new Intent(mContext, AddAndEditMeWantTeachActivity.class);
						AddAndEditMeWantTeachActivity.meWantTeachBeen = path;
						mContext.startActivity(intent);
					}
				} else {
					// After a swipe in delete mode, editState becomes false once judgeEdit reports
					// all buttons hidden.
					if (editState) {
						editState = !mContext.judgeEdit();
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL: // 滑动中取消
				view.setBackgroundResource(R.color.transparent);
				LOG.w(TAG, "滑动ACTION_CANCEL");
				// 调整delBtn显示或隐藏
				if (isStart) {
					datas.get(position).setShowDel(false);
				} else if (isEnd) {
					datas.get(position).setShowDel(true);
				}
				if (datas.get(position).isShowDel()) {
					horizontalScrollView.scrollTo(shWidth, 0);
					delBtn.setVisibility(View.VISIBLE);
				} else {
					horizontalScrollView.scrollTo(0, 0);
					delBtn.setVisibility(View.INVISIBLE);
				}
				if (editState) {
					editState = !mContext.judgeEdit();
				}
				break;
			case MotionEvent.ACTION_MOVE:// 滑动
				click = false;
				scrollX = view.getScrollX();
				int width = view.getWidth();
				scrollViewMeasuredWidth = horizontalScrollView.getChildAt(0).getMeasuredWidth();
				// The start counts as scrollX within 5px of 0; the end as visible width plus
				// scroll reaching the child's measured width, e.g. 1080 + 200 >= 1280. If both
				// hold, the end wins.
				if (scrollX <= 5) {
					// 滑动到顶端
					LOG.d(TAG, "滑动到了顶端 view.getScrollY()=" + scrollX);
					isStart = true;
					isEnd = false;
				}
				if (scrollX + width >= scrollViewMeasuredWidth) {
					// 滑动到底部
					LOG.d(TAG, "滑动到了底部 scrollX=" + scrollX);
					LOG.d(TAG, "滑动到了底部 width=" + width);
					LOG.d(TAG, "滑动到了底部 scrollViewMeasuredWidth=" + scrollViewMeasuredWidth);
					isStart = false;
					isEnd = true;
				}
				break;
			default:
				click = false;
				LOG.e(TAG, "滑动default");
				break;
			}
			// Returning false leaves the event to the scroll view so it keeps scrolling itself.
			return false;
		}

	}

	/**
	 * Sends a delete request for the entry's skill id with the current user; the list itself
	 * changes only in the activity's onAsyncResult, and a JSONException is only printed.
	 */
	protected class DeleteClick implements View.OnClickListener {
		private int position;

		public DeleteClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "DeleteClick:" + datas.get(position).getClassName());
			DJApplication app = (DJApplication) mContext.getApplication();
			TeachAPI api = new TeachAPI(mContext);
			try {
				api.deleteWantToTeach(MeWantTeachActivity.FLAG_DEL, app.getCurrentUser(), datas.get(position).getSkillId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Same tap rule as in ScrollViewTouch: close an open row, or else open the edit screen.
	 */
	protected class RelativeClick implements View.OnClickListener {

		private int position;

		public RelativeClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			LOG.d(TAG, "className:" + position);
			MeWantTeachBeen path = datas.get(position);
			if (path.isShowDel()) {
				datas.get(position).setShowDel(false);
				MeWantTeachAdapter.this.notifyDataSetChanged();
				mContext.judgeEdit();
			} else {
				Intent intent = new Intent(mContext, AddAndEditMeWantTeachActivity.class);
				AddAndEditMeWantTeachActivity.meWantTeachBeen = path;
				mContext.startActivity(intent);
			}
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	protected class RelativeTouch implements View.OnTouchListener {

		private int position;
		private float x, ux;

		public RelativeTouch(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {// 点击
				v.setBackgroundResource(R.color.white_b);
				x = ev.getX();
				// Consuming DOWN makes the view keep receiving the MOVE and UP events of the
				// gesture.
				return true;
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {// 离开
				v.setBackgroundResource(R.color.white);
				ux = ev.getX();
				if (x - ux > 20) {
					LOG.d(TAG, "左滑:" + position);
					if (!datas.get(position).isShowDel()) {
						datas.get(position).setShowDel(true);
						MeWantTeachAdapter.this.notifyDataSetChanged();
					}
					return true;
				} else if (x - ux < -20) {
					LOG.d(TAG, "右滑:" + position);
					if (datas.get(position).isShowDel()) {
						datas.get(position).setShowDel(false);
						MeWantTeachAdapter.this.notifyDataSetChanged();
					}
					return true;
				}
				LOG.d(TAG, "position:" + position);
				MeWantTeachBeen path = datas.get(position);
				if (path.isShowDel()) {
					datas.get(position).setShowDel(false);
					MeWantTeachAdapter.this.notifyDataSetChanged();
					mContext.judgeEdit();
					return true;
				} else {
					Intent intent = new Intent(mContext, AddAndEditMeWantTeachActivity.class);
					AddAndEditMeWantTeachActivity.meWantTeachBeen = path;
					mContext.startActivity(intent);
				}
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {// 滑动
				return true;
			} else {
				v.setBackgroundResource(R.color.white);
			}
			return false;
		}

	}

	/**
	 * Views of one row, cached on its tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public HorizontalScrollView horizontalScrollView;
		public RelativeLayout relativeLayout;
		private TextView className;
		public Button button;
		public Button delBtn;
		public View view;
	}

}
