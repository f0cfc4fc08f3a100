/*
 * Shows a full-width popup at the bottom of the screen with up to three choice rows and a cancel
 * row, and sends each tap to an abstract callback that the subclass implements. Each show method
 * goes through getPopupWindow, which dismisses any popup still held in the shared popupWindow
 * field and builds a new one in initPopuptWindow, and then calls showAtLocation on it. A mode
 * string, ONE, TWO or OTHER, decides how many rows stay visible. Each image id either hides its
 * icon (HIDDENPIC), keeps the layout's icon (ORIGINALPIC), or is used as a drawable resource.
 * Every row handler dismisses the popup and clears the field before it calls its callback.
 */
package com.calmeno.djandroidmould.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmeno.xianyun.R;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public abstract class PopupWindowActivity extends DJActivity {
	// Sentinel image id: the row's icon is set to View.GONE. The single-row and two-row variants
	// pass it for the rows they don't use.
	public static final int HIDDENPIC = -1;
	// Sentinel image id that leaves the layout's own icon unchanged; any value other than these
	// two is passed to setImageResource.
	public static final int ORIGINALPIC = 0;
	private PopupWindow popupWindow;
	// Mode tags checked with equals in initPopuptWindow: ONE hides the second and third rows, TWO
	// hides the third, and OTHER (or any other string) keeps all three.
	private final String ONE = "one";
	private final String TWO = "two";
	private final String OTHER = "other";

	// v only supplies the window to attach to; the popup is placed at the bottom with zero offsets
	// whatever v's position is.
	public void showSinglePopupWindow(String titlestr, String tv1str, int imgid1, View v) {
		getPopupWindow(titlestr, tv1str, null, null, ONE, imgid1, HIDDENPIC, HIDDENPIC);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	public void showTwoPopupWindow(String titlestr, String tv1str, String tv2str, int imgid1, int imgid2, View v) {
		getPopupWindow(titlestr, tv1str, tv2str, null, TWO, imgid1, imgid2, HIDDENPIC);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	public void showThreePopupWindow(String titlestr, String tv1str, String tv2str, String tv3str, int imgid1, int imgid2, int imgid3, View v) {
		getPopupWindow(titlestr, tv1str, tv2str, tv3str, OTHER, imgid1, imgid2, imgid3);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	// Returns nothing; it leaves the new popup in popupWindow, which the show methods then
	// dereference. The second check is always true once the first block has run, so every call
	// builds a fresh popup.
	private void getPopupWindow(String titlestr, String tv1str, String tv2str, String tv3str, String single, int imgid1, int imgid2, int imgid3) {
		// Dismissing first keeps a second show call from stacking a popup on top of one still
		// visible.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		if (popupWindow == null) {
			initPopuptWindow(titlestr, tv1str, tv2str, tv3str, single, imgid1, imgid2, imgid3);
		}
	}

	// An override must assign popupWindow, or the show method that called it fails with a
	// NullPointerException on showAtLocation.
	protected void initPopuptWindow(String titlestr, String tv1str, String tv2str, String tv3str, String single, int imgid1, int imgid2, int imgid3) {
		View view = getLayoutInflater().inflate(R.layout.popup_add_photo, null, false);
		TextView title = (TextView) view.findViewById(R.id.title);
		// Null or empty text keeps the layout's default text; the three row texts follow the same
		// rule.
		if (!TextUtils.isEmpty(titlestr)) {
			title.setText(titlestr);
		}

		TextView tv1 = (TextView) view.findViewById(R.id.textView1);
		if (!TextUtils.isEmpty(tv1str)) {
			tv1.setText(tv1str);
		}
		TextView tv2 = (TextView) view.findViewById(R.id.textView2);
		if (!TextUtils.isEmpty(tv2str)) {
			tv2.setText(tv2str);
		}
		TextView tv3 = (TextView) view.findViewById(R.id.textView3);
		if (!TextUtils.isEmpty(tv3str)) {
			tv3.setText(tv3str);
		}

		ImageView imgView1 = (ImageView) view.findViewById(R.id.imgView1);
		if (imgid1 == HIDDENPIC) {
			imgView1.setVisibility(View.GONE);
		} else if (imgid1 != ORIGINALPIC) {
			imgView1.setImageResource(imgid1);
		}
		ImageView imgView2 = (ImageView) view.findViewById(R.id.imgView2);
		if (imgid2 == HIDDENPIC) {
			imgView2.setVisibility(View.GONE);
		} else if (imgid2 != ORIGINALPIC) {
			imgView2.setImageResource(imgid2);
		}
		ImageView imgView3 = (ImageView) view.findViewById(R.id.imgView3);
		if (imgid3 == HIDDENPIC) {
			imgView3.setVisibility(View.GONE);
		} else if (imgid3 != ORIGINALPIC) {
			imgView3.setImageResource(imgid3);
		}

		LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);
		LinearLayout from_camera = (LinearLayout) view.findViewById(R.id.from_camera);// 拍照
		LinearLayout from_phone = (LinearLayout) view.findViewById(R.id.from_phone);// 从本地选择图片
		LinearLayout from_other = (LinearLayout) view.findViewById(R.id.from_other);
		// Rows are hidden, not removed, so their click listeners below are still attached.
		if (ONE.equals(single)) {
			from_phone.setVisibility(View.GONE);
			from_other.setVisibility(View.GONE);
		} else if (TWO.equals(single)) {
			from_other.setVisibility(View.GONE);
		}

		// Focusable (last argument true), full screen width, height wrapping the content.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		popupWindow.setAnimationStyle(R.style.Goblin_Animation_PopupWindow);// 设置动画
		// The empty BitmapDrawable gives the popup a non-null background, which on many platform
		// versions is needed before an outside touch or the back key will dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景

		// touching the content area closes the popup
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				// Returning false leaves the touch event unconsumed.
				return false;
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				LOG.d(getTAG(), "cancel");
				// Clearing the field after dismiss lets the next show start from null; the null
				// and isShowing guard makes a repeated tap harmless.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;

				}
				// Called even if the popup was already gone, so the subclass is always told about
				// the cancel.
				choicePopupWindowCancel();
			}
		});

		// The rows map in layout order: from_camera to choicePopupWindowFirst, from_phone to
		// choicePopupWindowSecond, from_other to choicePopupWindowThird.
		from_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LOG.d(getTAG(), "from_camera");
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				choicePopupWindowFirst();
			}
		});

		from_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LOG.d(getTAG(), "from_phone");
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				choicePopupWindowSecond();
			}
		});

		from_other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LOG.d(getTAG(), "from_other");
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				choicePopupWindowThird();
			}
		});

	}

	// Each callback runs on the UI thread after the popup has been dismissed; the subclass decides
	// what each row does.
	protected abstract void choicePopupWindowFirst();

	protected abstract void choicePopupWindowSecond();

	protected abstract void choicePopupWindowThird();

	protected abstract void choicePopupWindowCancel();

}
