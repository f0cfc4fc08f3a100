package com.calmeno.xianyun.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;

@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class SharePopupWindow  {

	private DJActivity mContext;
	private PopupWindow popupWindow;

	private SharePopupWindowListioner sharePopupWindowListioner;

	public interface SharePopupWindowListioner {
		public void shareListioner(final String type);
	}

	// These strings are what shareListioner receives, so listeners must compare against these
	// constants. Their order matches positions 0 to 8.
	public static final String TYPE_WEIBO = "微博";
	public static final String TYPE_HAIYOU = "好友圈";
	public static final String TYPE_SIXIN = "私信和群";
	public static final String TYPE_WEIXIN = "微信好友";
	public static final String TYPE_PENGYOU = "朋友圈";
	public static final String TYPE_HEIMINGDAN = "加入黑名单";
	public static final String TYPE_JUBAO = "举报";
	public static final String TYPE_LIANJIE = "复制链接";
	public static final String TYPE_FANHUI = "返回首页";

	public SharePopupWindow(DJActivity activity) {
		this.mContext = activity;
	}

	// Dims the host window to 40% while the sheet is shown. The dismiss listener sets it back to
	// 1.0.
	public void showPopupWindow(View parent) {
		getPopupWindow();
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		WindowManager.LayoutParams params = mContext.getWindow()
				.getAttributes();
		params.alpha = 0.4f;
		mContext.getWindow().setAttributes(params);
	}

	// Dismissing first leaves only one sheet live. Its dismiss restores full alpha, and
	// showPopupWindow then dims the window again.
	private void getPopupWindow() {

		dismissPW();
		initPopuptWindow();
	}

	private void initPopuptWindow() {

		@SuppressWarnings("deprecation")
		ImageView[] imageView = new ImageView[9];
		View selectPhoto = mContext.getLayoutInflater().inflate(
				R.layout.sharepopupwindow, null, false);
		Button cancel = (Button) selectPhoto.findViewById(R.id.cancel);

		imageView[0] = (ImageView) selectPhoto.findViewById(R.id.imageView1);
		imageView[1] = (ImageView) selectPhoto.findViewById(R.id.imageView2);
		imageView[2] = (ImageView) selectPhoto.findViewById(R.id.imageView3);
		imageView[3] = (ImageView) selectPhoto.findViewById(R.id.imageView4);
		imageView[4] = (ImageView) selectPhoto.findViewById(R.id.imageView5);
		imageView[5] = (ImageView) selectPhoto.findViewById(R.id.imageView6);
		imageView[6] = (ImageView) selectPhoto.findViewById(R.id.imageView7);
		imageView[7] = (ImageView) selectPhoto.findViewById(R.id.imageView8);
		imageView[8] = (ImageView) selectPhoto.findViewById(R.id.imageView9);

		// Focusable, so the back key goes to the sheet and closes it.
		popupWindow = new PopupWindow(selectPhoto, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true); // 设置默认获取焦点
		popupWindow
				.setAnimationStyle(R.style.Goblin_Animation_PopupWindow); // 设置动画效果
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = mContext.getWindow()
						.getAttributes();
				params.alpha = 1.0f;
				mContext.getWindow().setAttributes(params);
			}
		});

		// A non-null background lets outside touches dismiss the window on older platform
		// versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Touches on the content that no child handles reach here and close the sheet. Returning
		// false leaves the event unconsumed.
		selectPhoto.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPW();
				return false;
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LOG.d(mContext.getPubTAG(), "cancel");
				dismissPW();
			}
		});

		// Index i becomes the position used by the switch, so imageView1 to imageView9 map to
		// positions 0 to 8.
		for (int i = 0; i < imageView.length; i++) {
			imageView[i].setOnClickListener(new MyOnClick(i));
		}

	}

	// Nulling the field makes a second call a no-op.
	private void dismissPW() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	private class MyOnClick implements View.OnClickListener {

		private int position;

		public MyOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			LOG.d(mContext.getPubTAG(), "MyOnClick:" + position);
			// The sheet closes before the listener runs, and it closes even when no listener is
			// set.
			dismissPW();
			if (sharePopupWindowListioner != null) {
				switch (position) {
				case 0:
					sharePopupWindowListioner.shareListioner(TYPE_WEIBO);
					break;
				case 1:
					sharePopupWindowListioner.shareListioner(TYPE_HAIYOU);
					break;
				case 2:
					sharePopupWindowListioner.shareListioner(TYPE_SIXIN);
					break;
				case 3:
					sharePopupWindowListioner.shareListioner(TYPE_WEIXIN);
					break;
				case 4:
					sharePopupWindowListioner.shareListioner(TYPE_PENGYOU);
					break;
				case 5:
					sharePopupWindowListioner.shareListioner(TYPE_HEIMINGDAN);
					break;
				case 6:
					sharePopupWindowListioner.shareListioner(TYPE_JUBAO);
					break;
				case 7:
					sharePopupWindowListioner.shareListioner(TYPE_LIANJIE);
					break;
				case 8:
					sharePopupWindowListioner.shareListioner(TYPE_FANHUI);
					break;
				// Positions outside 0 to 8 report nothing.
				default:
					break;
				}
			}
		}
	}

	public void setSharePopupWindowListioner(
			SharePopupWindowListioner sharePopupWindowListioner) {
		this.sharePopupWindowListioner = sharePopupWindowListioner;
	}
}
