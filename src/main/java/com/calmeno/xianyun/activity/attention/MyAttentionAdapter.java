/*
 * Binds followed-person entries to list rows, where each row is a horizontal scroll view that can
 * be scrolled to reveal a cancel-follow button. getView fills a recycled row through its
 * ViewHolder and attaches new click and touch listeners bound to that row's position. The touch
 * listener tracks the scroll offset during a drag. On release or cancel it records in the entry's
 * showCancel flag whether the button is revealed, then snaps the row to one end. getView reads
 * that flag back, so recycled rows show each entry's own state, and removals act directly on the
 * caller's list.
 */
package com.calmeno.xianyun.activity.attention;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.djandroidmould.activity.SurfaceUtils;
import com.calmeno.xianyun.R;
import com.calmeno.xianyun.activity.otherpersonalhome.OTPersonalHomeAgainActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("InflateParams")
public class MyAttentionAdapter extends BaseAdapter {

	private final String TAG = MyAttentionAdapter.class.getSimpleName();

	private List<MyAttentionBeen> datas = new ArrayList<MyAttentionBeen>();
	/**
	 * Reassigned on every getView call, so it only holds the row currently being bound.
	 */
	private ViewHolder holder;
	private Context mContext;
	private LayoutInflater inflater;
	private FinalBitmap bitmap;
	/**
	 * One params object shared by every inflated row, giving each row's content the screen width
	 * and a height of 80dp.
	 */
	private LinearLayout.LayoutParams params;
	/** 显示取消按钮时的滚动位置（屏幕宽度加取消按钮宽度） */
	private int shWidth = 0;
	/** 屏幕宽度 */
	private int disWidth;

	public MyAttentionAdapter(Context context, List<MyAttentionBeen> datas, int disWidth) {
		// Keeps the caller's list itself rather than a copy, so the activity's later adds show up
		// after notifyDataSetChanged.
		this.datas = datas;
		mContext = context;
		this.disWidth = disWidth;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmap = FinalBitmap.create(mContext);
		LOG.d(TAG, "MyAttentionAdapter:" + this.disWidth);
		
		params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Overrides the WRAP_CONTENT width given above with the exact screen width.
		params.width = disWidth;
		params.height = SurfaceUtils.dip2px(mContext, 80);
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
		// The id is just the position, so ids shift whenever an entry is removed.
		return position;
	}
	
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final copy captured by the cancel-button listener below.
		final int _position = position;
		MyAttentionBeen path = datas.get(position);
		// Inflates and looks up the views only for a new row; a recycled row gets its holder back
		// from the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myattention_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.old_TextView = (TextView) convertView
					.findViewById(R.id.old_TextView);
			holder.school_textView = (TextView) convertView
					.findViewById(R.id.school_textView);
			holder.state_textView = (TextView) convertView
					.findViewById(R.id.state_textView);
			holder.class_textView1 = (TextView) convertView
					.findViewById(R.id.class_textView1);
			holder.class_textView2 = (TextView) convertView
					.findViewById(R.id.class_textView2);
			holder.class_textView4 = (TextView) convertView
					.findViewById(R.id.class_textView4);
			holder.class_teach = (TextView) convertView
					.findViewById(R.id.class_teach);
			holder.class_study = (TextView) convertView
					.findViewById(R.id.class_study);
			holder.pic_imageView = (ImageView) convertView
					.findViewById(R.id.pic_imageView);
			holder.sex_imageView = (ImageView) convertView
					.findViewById(R.id.sex_imageView);
			holder.cancel_att = (Button) convertView
					.findViewById(R.id.cancel_att);
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout);
			holder.relativeLayout.setLayoutParams(params);
			holder.horizontalScrollView = (HorizontalScrollView) convertView
					.findViewById(R.id.horizontalScrollView1);
			// The star views are gathered into an array so setStarNum can loop over them.
			initHeart(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/** 获取取消按钮的宽度 */
		if (shWidth == 0) {
			LOG.e(TAG, "shWidth==0");
			// Computed once, on the first bound row: for example, a width of 1080 and a button
			// width of 200 give 1280. HorizontalScrollView clamps scrollTo at its farthest
			// position, so any overshoot simply lands at the end.
			shWidth = disWidth+ holder.cancel_att.getWidth();
		}
		// A new listener on each bind, so a recycled button acts on the position it is bound to
		// now.
		holder.cancel_att.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelClick(_position);

			}
		});
		SurfaceUtils.showPic(path.getPic_path(), holder.pic_imageView, mContext,
				bitmap);
		// Any sex value other than "女" falls back to the male icon and text.
		if ("女".equals(path.getSex())) {
			holder.sex_imageView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.female));
			holder.class_teach.setText(mContext.getResources().getString(
					R.string.MyAttentionActivity_tv1_f));
			holder.class_study.setText(mContext.getResources().getString(
					R.string.MyAttentionActivity_tv2_f));
		} else {
			holder.sex_imageView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.male));
			holder.class_teach.setText(mContext.getResources().getString(
					R.string.MyAttentionActivity_tv1_m));
			holder.class_study.setText(mContext.getResources().getString(
					R.string.MyAttentionActivity_tv2_m));
		}
		holder.name.setText("" + path.getName());
		holder.old_TextView.setText("" + path.getAge());
		holder.school_textView.setText("" + path.getSchool());
		holder.state_textView.setText("" + path.getState());
		holder.class_textView1.setText("" + path.getClassName1());
		// isEmpty covers both null and "", so entries with no second course show blank text
		// instead of "null".
		if (TextUtils.isEmpty(path.getClassName2())) {
			holder.class_textView2.setText("");
		} else {
			holder.class_textView2.setText(path.getClassName2());
		}
		holder.class_textView4.setText("" + path.getClassName4());

		// For example, a star value of 3 lights the first three icons and greys the last two.
		setStarNum(holder.head_start, path.getStar());

		/** 显示取消按钮 */
		if (path.isShowCancel()) {
			// Restores this entry's stored scroll state, because a recycled view may still be
			// scrolled for a different entry.
			holder.horizontalScrollView.scrollTo(shWidth, 0);
			holder.cancel_att.setVisibility(View.VISIBLE);
		} else {
			holder.horizontalScrollView.scrollTo(0, 0);
			holder.cancel_att.setVisibility(View.INVISIBLE);
		}
		holder.pic_imageView.setOnClickListener(new ImageViewClick(position));

        // A new listener per bind, so its gesture flags start cleared for the entry now shown.
        holder.horizontalScrollView.setOnTouchListener(new ScrollViewTouch(holder.horizontalScrollView,holder.cancel_att,position));

		return convertView;
	}

	

    /**
	 * 取消关注
	 * 
	 * @param position
	 */
	private void cancelClick(int position) {
		LOG.d(TAG, "cancelClick:" + position);
		// Removing shifts every later entry down by one; notifyDataSetChanged rebinds the rows so
		// their listeners pick up the new positions.
		datas.remove(position);
		this.notifyDataSetChanged();
	}

	/**
	 * 星星等级
	 * 
	 * @param imageView
	 * @param len
	 */
	private void setStarNum(ImageView[] imageView, int len) {
		// Counts of 0 or less grey out all five stars, and counts of 5 or more light all of them.
		for (int i = 0; i < imageView.length; i++) {
			if (i < len) {
				imageView[i].setImageResource(R.drawable.star1);
			} else {
				imageView[i].setImageResource(R.drawable.starsmallgray);
			}
		}
	}


	public final class ViewHolder {
		public TextView name; // 姓名
		public TextView old_TextView;
		public TextView school_textView; // 学校
		public TextView state_textView; // 状态（毕业，在校等）
		public TextView class_textView1; // 课程1
		public TextView class_textView2; // 课程2
		public TextView class_textView4; // 课程4
		public Button cancel_att;// 取消关注按钮
		public TextView class_teach; // 老师
		public TextView class_study; // 学生
		public ImageView pic_imageView;
		public ImageView sex_imageView;
		/**
		 * Five star icons, filled in order by initHeart.
		 */
		public ImageView[] head_start;
		public RelativeLayout relativeLayout;
		public HorizontalScrollView horizontalScrollView;
	}
    /**
	 * 初始化星级图标
	 */
	private void initHeart(ViewHolder holder,
			View convertView) {
		// The fixed size of 5 matches the five star ids looked up below.
		holder.head_start = new ImageView[5];
		holder.head_start[0] = (ImageView) convertView
				.findViewById(R.id.head_start_1);
		holder.head_start[1] = (ImageView) convertView
				.findViewById(R.id.head_start_2);
		holder.head_start[2] = (ImageView) convertView
				.findViewById(R.id.head_start_3);
		holder.head_start[3] = (ImageView) convertView
				.findViewById(R.id.head_start_4);
		holder.head_start[4] = (ImageView) convertView
				.findViewById(R.id.head_start_5);

	}

    /**
     * 点击头像事件监听器
     */
    private class ImageViewClick implements View.OnClickListener{

        private int position;

        public ImageViewClick(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v){
            LOG.d(TAG,"ImageViewClick-onClick:"+position );
            // Ignores the stored position and opens the same screen for every avatar.
            Intent i = new Intent(mContext, OTPersonalHomeAgainActivity.class);
            mContext.startActivity(i);
        }
    };


    /**
     * 滚动条
     */
    @SuppressLint("ClickableViewAccessibility")
    protected class ScrollViewTouch implements View.OnTouchListener {
        private int position;
        /**
         * isStart and isEnd are set while moving and read on release; they stay set across
         * gestures until the other end is reached.
         */
        private boolean isStart = false;
        private boolean isEnd = false;
        private boolean click = false;
        /**
         * x is the horizontal touch position at press and ux the position at release; their
         * difference decides whether the gesture was a tap.
         */
        private float x, ux;
        private HorizontalScrollView horizontalScrollView;
        private Button delBtn;
        public ScrollViewTouch(HorizontalScrollView horizontalScrollView,Button delBtn, int position ){
            this.position = position;
            this.horizontalScrollView = horizontalScrollView;
            this.delBtn = delBtn;
            }
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    LOG.d(TAG, "ACTION_DOWN");
                    // Highlights the row while the finger is down; release and cancel reset it to
                    // transparent.
                    view.setBackgroundResource(R.color.gray_5ccc);
                    // Shows the button as soon as the finger presses, so it is visible while
                    // dragging; release or cancel hides it again if the entry ends up not showing
                    // it.
                    delBtn.setVisibility(View.VISIBLE);// 手指按下后显示取消按钮
                    click = true;
                    x = motionEvent.getX();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Any move first cancels the tap, but a small total drift on release can
                    // restore it.
                    click = false;
                    int scrollX = view.getScrollX();
                    int width = view.getWidth();
                    // The width of the scroll view's single child, which is the full scrollable
                    // width of the row.
                    int scrollViewMeasuredWidth = horizontalScrollView.getChildAt(0).getMeasuredWidth();
                    // Within 5px of the left edge counts as the start, allowing for slight
                    // imprecision in scrolling.
                    if (scrollX <= 5) {
                        LOG.d(TAG, "滑动到了顶端 view.getScrollY()=" + scrollX);
                        isStart = true;
                        isEnd = false;
                    }
                    // Reaching the end: for example, scrollX 200 plus a view width of 1080 is at
                    // least a child width of 1280.
                    if (scrollX + width >= scrollViewMeasuredWidth) {
                        LOG.d(TAG, "滑动到了底部 scrollX=" + scrollX);
                        LOG.d(TAG, "滑动到了底部 width=" + width);
                        LOG.d(TAG, "滑动到了底部 scrollViewMeasuredWidth="
                                + scrollViewMeasuredWidth);
                        isStart = false;
                        isEnd = true;
                    }
                    break;

                }
                case MotionEvent.ACTION_UP: {

                        view.setBackgroundResource(R.color.transparent);
                        LOG.d(TAG, "滑动ACTION_UP");
                        // 获取当前的ux值，并与x值进行比较
                        ux = motionEvent.getX();
                        // A drift of under 20px between press and release counts as a tap, even
                        // after some move events.
                        if (Math.abs(x-ux)<20) {
                            click = true;
                        }
                        // If neither end was reached, the entry keeps its previous showCancel
                        // value.
                        if (isStart) {
                            datas.get(position).setShowCancel(false);
                        } else if (isEnd) {
                            datas.get(position).setShowCancel(true);
                        }
                        // Snaps the row fully to one end so it never rests half-scrolled.
                        if (datas.get(position).isShowCancel()) {
                            horizontalScrollView.scrollTo(shWidth, 0);
                            delBtn.setVisibility(View.VISIBLE);
                            horizontalScrollView.postInvalidate();
                        } else {
                            horizontalScrollView.scrollTo(0, 0);
                            delBtn.setVisibility(View.INVISIBLE);
                            horizontalScrollView.postInvalidate();
                        }

                    if(click){
                        LOG.d(TAG,"单击:"+position );
                        MyAttentionBeen path = datas.get(position);
                        // A tap on a row that is showing the button closes it instead of opening
                        // the profile.
                        if(path.isShowCancel()){
                            datas.get(position).setShowCancel(false);
                            MyAttentionAdapter.this.notifyDataSetChanged();
                        }else{
                            Intent i = new Intent(mContext, OTPersonalHomeAgainActivity.class);
                            mContext.startActivity(i);
                        }

                    }
                    break;
                }
                // Same as the settling step on release, but with no tap handling.
                case MotionEvent.ACTION_CANCEL: {

                        view.setBackgroundResource(R.color.transparent);
                        LOG.w(TAG, "滑动ACTION_CANCEL");
                        if (isStart) {
                            datas.get(position).setShowCancel(false);
                        } else if (isEnd) {
                            datas.get(position).setShowCancel(true);
                        }
                        if (datas.get(position).isShowCancel()) {
                            horizontalScrollView.scrollTo(shWidth, 0);
                            delBtn.setVisibility(View.VISIBLE);
                            horizontalScrollView.postInvalidate();
                        } else {
                            horizontalScrollView.scrollTo(0, 0);
                            delBtn.setVisibility(View.INVISIBLE);
                            horizontalScrollView.postInvalidate();
                        }

                    break;
                }

                default:
                    click = false;
                    LOG.e(TAG, "滑动default");
                    break;
            }

            // Returning false lets the HorizontalScrollView still handle the events and do its own
            // scrolling.
            return false;
        }



    }
}
