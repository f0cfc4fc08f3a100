/*
 * Shows a two-button confirm dialog from the alert_notice_dialog layout and reports the choice
 * through EnsureDialogListioner. showEnsureDialog clears any previous listener and returns this,
 * so callers set the listener on the returned object afterwards. Each button closes the dialog
 * before calling its listener method, and without a listener a click only closes it.
 */
package com.calmeno.djandroidmould.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calmeno.xianyun.R;

//确认/取消提示框，通过接口回调结果
public class EnsureDialogClass
{
	private EnsureDialogListioner ensureDialogListioner;
	private final String TAG="EnsureDialogClass";

	public EnsureDialogClass()
	{
	}

	protected EnsureDialogClass showEnsureDialog(Context context, String mess, String confirmstr, String cancelstr)
	{
		LOG.d(TAG, "showEnsureDialog");
		ensureDialogListioner = null;
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
		// Touches outside the dialog do not close it.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.alert_notice_dialog);
		TextView messTV = (TextView) window.findViewById(R.id.textView1);
		// Concatenation turns a null mess into the text null instead of throwing.
		messTV.setText("" + mess);
		Button confirm = (Button) window.findViewById(R.id.confirm);
		// When isStrEmpty flags confirmstr, the layout's own label stays.
		if (!SurfaceUtils.isStrEmpty(confirmstr))
		{
			confirm.setText(confirmstr);
		}
		confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LOG.d(TAG, "showEnsureDialog-确定");
				// Cancelling first means the listener runs after the dialog is already closed.
				alertDialog.cancel();
				if (ensureDialogListioner != null)
				{
					ensureDialogListioner.OnConfirmListion();
				}
			}
		});

		Button cancel = (Button) window.findViewById(R.id.cancel);
		if (!SurfaceUtils.isStrEmpty(cancelstr))
		{
			cancel.setText(cancelstr);
		}
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LOG.d(TAG, "showEnsureDialog-取消");
				alertDialog.cancel();
				if (ensureDialogListioner != null)
				{
					ensureDialogListioner.OnCancelListion();
				}
			}
		});
		return this;
	}

	public void setEnsureDialogListioner(EnsureDialogListioner ensureDialogListioner)
	{
		this.ensureDialogListioner = ensureDialogListioner;
	}

	public interface EnsureDialogListioner
	{
		public void OnCancelListion();

		public void OnConfirmListion();

	}
}
