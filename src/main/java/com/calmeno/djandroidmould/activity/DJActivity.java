/*
 * Abstract base activity that gives subclasses one-call helpers for progress dialogs, message
 * dialogs, confirm dialogs and TextView text. It keeps at most one ProgressDialogClass and one
 * RateOfProgressClass at a time. Each show method dismisses and drops the existing one before
 * creating a new one, and the matching miss method dismisses and clears it. Subclasses supply
 * getTAG, which every logging call uses.
 */
package com.calmeno.djandroidmould.activity;

import android.app.Activity;
import android.widget.TextView;

import com.calmeno.xianyun.R;

public abstract class DJActivity extends Activity {
    /**
     * Holds the dialog from the latest showPDialog until missPDialog or the next showPDialog
     * dismisses it.
     */
    private ProgressDialogClass PDClass; // 等待进度条
    private RateOfProgressClass ROPClass; // 百分比进度提示

    // 是否显示界面层级和数量
    private static final boolean showTAGTitle = false;
    private boolean hadShowTAGTitle = false; // 是否显示界面层级和数量

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 实现，调用初始变量TAG
     */
    protected abstract String getTAG();


    /**
     * Public wrapper so code outside the subclass hierarchy can read the protected getTAG value.
     */
    public String getPubTAG() {
        return getTAG();
    }


    /**
     * 调用进度条提示 放弃了的dialog
     *
     * @param mess
     */
    protected ProgressDialogClass showPDialog(String mess) {
        LOG.d(getTAG(), "showDialog-default");
        // Forwards touch and backc as false to the three-argument overload.
        return showPDialog(mess, false, false);
    }

    protected ProgressDialogClass showPDialog(String mess, boolean backc) {
        LOG.d(getTAG(), "showDialog-backc");
        return showPDialog(mess, false, backc);
    }

    /**
     * touch and backc are passed unchanged to ProgressDialogClass.showDialog, with the waiting
     * string resource as the second text.
     */
    protected ProgressDialogClass showPDialog(String mess, boolean touch, boolean backc) {
        LOG.d(getTAG(), "showDialog");
        // Dismissing the previous dialog first avoids leaving one on screen whose reference is
        // lost, which no miss call could then reach.
        if (PDClass != null) {
            PDClass.dissMiss();// 消失
            PDClass = null;
        }
        PDClass = new ProgressDialogClass();
        PDClass.showDialog(this, mess, getString(R.string.waiting), touch, backc);
        return PDClass;
    }

    /**
     * 消失进度条提示
     */
    protected void missPDialog() {
        LOG.d(getTAG(), "missPDialog");
        if (PDClass != null) {
            PDClass.dissMiss();
            PDClass = null;
        }
    }

    /**
     * 调用进度条提示progress显示百分比
     *
     * @param mess
     */
    protected RateOfProgressClass showROPDialog(String mess) {
        LOG.d(getTAG(), "showDialog");
        if (ROPClass != null) {
            ROPClass.dissMiss();// 消失
            ROPClass = null;
        }
        ROPClass = new RateOfProgressClass();
        ROPClass.showDialog(this, mess, this.getString(R.string.waiting), false, false);
        return ROPClass;
    }

    /**
     * 消失进度条提示progress显示百分比
     */
    protected void missROPDialog() {
        LOG.d(getTAG(), "missROPDialog");
        if (ROPClass != null) {
            ROPClass.dissMiss();
            ROPClass = null;
        }
    }

    /**
     * 刷新百分比
     *
     * @param mess
     */
    protected void setROPRate(String mess) {
        // No-op when no percentage dialog was shown, so progress callbacks may call it before or
        // after the dialog exists.
        if (ROPClass != null) {
            ROPClass.setRate(mess);
        }
    }


    /**
     * 显示百分比是否显示
     *
     * @param vis
     */
    protected void setRateVis(int vis) {
        if (ROPClass != null) {
            ROPClass.setRateVis(vis);
        }
    }

    /**
     * 界面提示框
     *
     * @param mess
     */
    public void showMess(String mess) {
        // Messages that SurfaceUtils.isStrEmpty flags as empty show no dialog at all.
        if (!SurfaceUtils.isStrEmpty(mess)) {
            DialogClass dialogClass = new DialogClass();
            dialogClass.showDialog(this, mess);
        }
    }

    /**
     * 界面提示框
     *
     * @param mess
     */
    public void showMessFinish(String mess) {
        if (!SurfaceUtils.isStrEmpty(mess)) {
            DialogClass dialogClass = new DialogClass();
            dialogClass.showDialogFinish(this, mess);
        }
    }

    /**
     * 界面提示框
     *
     * @param mess
     */
    public EnsureDialogClass showEnsureDialog(String mess) {
        LOG.d(getTAG(), "showEnsureDialog-default");
        return showEnsureDialog(mess, null, null);
    }

    /**
     * 界面提示框
     *
     * @param mess
     */
    public EnsureDialogClass showEnsureDialog(String mess, String confirmstr, String cancelstr) {
        // The listener is cleared while the dialog is being shown, so attach an
        // EnsureDialogListioner to the returned object afterwards.
        EnsureDialogClass ensureDialogClass = new EnsureDialogClass();
        return ensureDialogClass.showEnsureDialog(this, mess, confirmstr, cancelstr);
    }

    /**
     * TextView设置文字，内容为空时设置为空串
     *
     * @param tv
     * @param mess
     */
    public void setTextView(TextView tv, String mess) {
        if (tv != null) {
            // Null tv is ignored; any mess that isStrEmpty flags is written as an empty string.
            if (SurfaceUtils.isStrEmpty(mess)) {
                tv.setText("");
            } else {
                tv.setText(mess);
            }
        }
    }

    /**
     * 界面提示框 时间1.5秒返回
     *
     * @param mess
     */
    public void showMessTime(String mess, int mill) {
        if (!SurfaceUtils.isStrEmpty(mess)) {
            DialogClassTime dialogClass = new DialogClassTime();
            // mill of 0 or less keeps DialogClassTime's default 1500 ms; e.g. 3000 shows the
            // message for three seconds.
            if (mill > 0) {
                dialogClass.setDisplayTime(mill);
            }
            dialogClass.showDialog(this, mess);
        }
    }

    public void showMessTime(String mess) {
        showMessTime(mess, 0);
    }

    /**
     * 界面提示框 时间1.5秒返回 关闭界面finsh
     *
     * @param mess
     */
    public void showMessTimeFinish(String mess, int mill) {
        if (!SurfaceUtils.isStrEmpty(mess)) {
            DialogClassTime dialogClass = new DialogClassTime();
            if (mill > 0) {
                dialogClass.setDisplayTime(mill);
            }
            // Closes the dialog and then finishes this activity once the display time has passed.
            dialogClass.showDialogFinish(this, mess);
        }
    }

    public void showMessTimeFinish(String mess) {
        showMessTimeFinish(mess, 0);
    }

}
