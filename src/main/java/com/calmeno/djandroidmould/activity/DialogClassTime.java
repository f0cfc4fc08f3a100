/*
 * Shows a short-lived message dialog on a transparent background using the notice_dialog_time
 * layout. A Handler bound to the calling thread's Looper cancels it after display_time
 * milliseconds. showDialogFinish does the same and also finishes the given DJActivity when the
 * timer fires. setDisplayTime only affects dialogs shown after it is called, because the delay is
 * read when the timer is posted.
 */
package com.calmeno.djandroidmould.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import com.calmeno.xianyun.R;

public class DialogClassTime
{
	private final String TAG = "DialogClassTime";
	private AlertDialog alertDialog;// 提示框
	private int display_time = 1500;// 多久后提示框关闭
	
	/**
	 * 提示框
	 * 
	 * @param mess
	 *            提示信息
	 */
	public void showDialog(Context context, String mess)
	{
		try
		{
			// A null message logs an error and shows nothing.
			if (mess == null)
			{
				LOG.e(TAG, "showDialog-mess不能为空");
				return;
			}
			alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
			alertDialog.setCanceledOnTouchOutside(false);
			// The content view is set after show() so the custom layout replaces the content the
			// dialog builds when first shown.
			alertDialog.show();
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.notice_dialog_time);
			TextView alerttextView1 = (TextView) window.findViewById(R.id.textView1);
			alerttextView1.setText(mess);
			// 延时关闭提示框
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// Skips cancel if the dialog was already closed before the timer fired.
						if (alertDialog != null && alertDialog.isShowing())
						{
							alertDialog.cancel();
						}
					}
					catch (Exception e)
					{
						LOG.e(TAG, "showDialog-Exception:" + e.getMessage());
						e.printStackTrace();
					}
				}

			}, display_time);
		}
		catch (Exception e)
		{
			LOG.e(TAG, "showDialog-Exception:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 提示框后关闭界面
	 * 
	 * @param mess
	 *            提示信息
	 */
	public void showDialogFinish(final DJActivity context, String mess)
	{
		try
		{
			if (mess == null)
			{
				LOG.e(TAG, "showDialog-showDialogFinish不能为空");
				return;
			}
			alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.notice_dialog_time);
			TextView alerttextView1 = (TextView) window.findViewById(R.id.textView1);
			alerttextView1.setText(mess);

			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						if (alertDialog != null && alertDialog.isShowing())
						{
							alertDialog.cancel();
						}
						// The activity is finished even when the dialog had already been closed.
						if (context != null)
						{
							context.finish();
						}
					}
					catch (Exception e)
					{
						LOG.e(TAG, "showDialog-Exception:" + e.getMessage());
						e.printStackTrace();
					}

				}

			}, display_time);
		}
		catch (Exception e)
		{
			LOG.e(TAG, "showDialog-Exception:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	//设置提示框存在时间
	public void setDisplayTime(int mill){
		display_time=mill;
	}
}
