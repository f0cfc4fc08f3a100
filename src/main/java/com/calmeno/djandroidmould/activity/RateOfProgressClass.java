/*
 * Shows a modal progress dialog with a message line and a second text line for a progress figure,
 * which starts at "0%" and is updated through setRate. showDialog resets the back-key listener, so
 * setOnROPDCancelListioner must be called afterwards. setRate and setRateVis act on the text view
 * from the latest showDialog and do nothing before the first one; dissMiss dismisses the dialog
 * and drops it.
 */
package com.calmeno.djandroidmould.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calmeno.xianyun.R;

@SuppressLint("InflateParams")
public class RateOfProgressClass {
	private ProgressDialog progressDialog;
	private TextView progressTextView;
	private OnROPDCancelListioner myOnROPDCancelListioner;

	public void showDialog(Context context, String title, String mess,
			boolean touch, boolean backc) {
		// A listener set before this call is discarded here.
		myOnROPDCancelListioner = null;
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.rate_of_propress, null);
		TextView textView = (TextView) dialogView.findViewById(R.id.textView);
		// Built as in ProgressDialogClass: title "Upload" and mess "50 files" give "Upload,  50
		// files".
		String showmess = "";
		if (!TextUtils.isEmpty(title)) {
			showmess += title + ",  ";
		}
		showmess += mess;
		textView.setText(showmess);

		// Kept in a field so setRate can change it while the dialog is showing.
		progressTextView = (TextView) dialogView.findViewById(R.id.textView2);

		progressTextView.setText("0%");

		progressDialog = ProgressDialog.show(context, "", "", true, backc);

		progressDialog.setContentView(dialogView);
		progressDialog.setCanceledOnTouchOutside(touch);
		// The listener is called on back-key down even when backc is false. Without backc it keeps
		// the back key from the dialog, which an outside-touch cancel makes cancelable; with backc
		// the dialog's own back handling stays in place.
		progressDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only ACTION_DOWN counts, so one press notifies the listener once instead of
				// again on key up. It is notified on every back press, including when backc is
				// false and the dialog stays open; an outside-touch cancel does not reach it.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (myOnROPDCancelListioner != null) {
						myOnROPDCancelListioner.OnCancelListion();
					}
				}
				return keyCode == KeyEvent.KEYCODE_BACK && !backc;
			}
		});

	}

	public void setOnROPDCancelListioner(
			OnROPDCancelListioner listener) {
		this.myOnROPDCancelListioner = listener;
	}

	/**
	 * mess is shown exactly as given, for example "45%", so the caller formats it; like any view
	 * update it belongs on the UI thread.
	 */
	public void setRate(String mess) {
		if (progressTextView != null) {
			progressTextView.setText(mess);
		}
	}

	/**
	 * vis is a View visibility constant such as View.GONE.
	 */
	public void setRateVis(int vis) {
		if (progressTextView != null) {
			progressTextView.setVisibility(vis);
		}
	}

	/**
	 * progressTextView is not cleared, so setRate after this call only changes the detached view.
	 */
	public void dissMiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public interface OnROPDCancelListioner {
		public void OnCancelListion();
	}

}
