/*
 * Shows a message in a custom layout on an AlertDialog with a transparent background; the layout's
 * confirm button dismisses it. showDialogFinish goes through the same path and then finishes the
 * activity once that dialog is dismissed. A null message logs an error and shows nothing.
 */
package com.calmeno.djandroidmould.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calmeno.xianyun.R;

/**
 * Message dialog that stays until its button is pressed.
 */
public class DialogClass {
	private final String TAG = "DialogClass";
	/**
	 * Holds only the most recent dialog: each show call replaces it, and the button listener
	 * dismisses whatever this field refers to at click time.
	 */
	private AlertDialog alertDialog;

	public void showDialog(Context context, String mess) {
		show(context, mess);
	}

	/** Closes the activity when the dialog closes. */
	public void showDialogFinish(final DJActivity context, String mess) {
		// show returns false for a null message; then no dialog exists, no listener is attached
		// and the activity is not finished.
		if (show(context, mess)) {
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					context.finish();
				}
			});
		}
	}

	private boolean show(Context context, String mess) {
		if (mess == null) {
			LOG.e(TAG, "showDialog-mess不能为空");
			return false;
		}
		alertDialog = new AlertDialog.Builder(context).create();
		// The window background is made transparent, so only the custom layout's own background is
		// visible.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
		alertDialog.show();
		Window window = alertDialog.getWindow();
		// The content view and its views are set up only after show(), and the window's views are
		// looked up after that.
		window.setContentView(R.layout.notice_dialog);
		((TextView) window.findViewById(R.id.textView1)).setText(mess);
		window.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		return true;
	}
}
