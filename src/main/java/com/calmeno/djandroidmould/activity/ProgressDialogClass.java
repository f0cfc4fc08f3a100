/*
 * Shows a modal, indeterminate ProgressDialog whose content is replaced by a custom layout with
 * one message line, and passes a cancel on to an optional listener. showDialog resets the
 * listener, so setOnPDCancelListioner must be called after showDialog; dissMiss dismisses the most
 * recently shown dialog.
 */
package com.calmeno.djandroidmould.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calmeno.xianyun.R;

@SuppressLint("InflateParams")
public class ProgressDialogClass {
	private ProgressDialog progressDialog;
	private OnPDCancelListion myOnCancelListionClass;

	public void showDialog(Context context, String title, String mess,
			boolean touch, boolean backc) {
		// A listener set before this call is discarded here.
		myOnCancelListionClass = null;
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.mypropressstyle, null);
		TextView textView = (TextView) dialogView.findViewById(R.id.textView);
		// Example: title "Upload" and mess "please wait" give "Upload,  please wait"; an empty
		// title gives just the message, and a null mess is appended as the text "null".
		String showmess = "";
		if (!TextUtils.isEmpty(title)) {
			showmess += title + ",  ";
		}
		showmess += mess;
		textView.setText(showmess);
		// Title and message are left empty because setContentView below replaces the standard
		// layout; the dialog is indeterminate and cancelable only if backc is true.
		progressDialog = ProgressDialog.show(context, "", "", true, backc);

		progressDialog.setContentView(dialogView);
		progressDialog.setCanceledOnTouchOutside(touch);
		// An outside-touch cancel makes the dialog cancelable; without backc the back key is kept
		// from it.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK && !backc;
			}
		});
		// Fires on any cancel, whether from the back key or an outside touch, but not on dissMiss,
		// because a plain dismiss is not a cancel.
		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (myOnCancelListionClass != null) {
					myOnCancelListionClass.OnCancelListion();
				}
			}

		});
	}

	public void setOnPDCancelListioner(OnPDCancelListion myOnCancelListionClass) {
		this.myOnCancelListionClass = myOnCancelListionClass;
	}

	/**
	 * The field keeps the dismissed dialog, so a second call only dismisses it again.
	 */
	public void dissMiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public interface OnPDCancelListion {
		public void OnCancelListion();
	}

}
