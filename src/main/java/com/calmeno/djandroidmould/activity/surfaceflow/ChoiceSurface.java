/*
 * Picks one screen class name for a step by loading every entry of the step's flow through
 * SurfaceFlowFactory and matching each entry against the step's user type and current-flow id.
 * When the step gives both, an entry must match both; when it gives only one, that one decides;
 * when it gives neither, the result is null. Null also comes back when the flow id is missing, the
 * flow has no entries, an entry belongs to another flow, nothing matches, or matching entries name
 * different classes.
 */
package com.calmeno.djandroidmould.activity.surfaceflow;

import android.text.TextUtils;

import com.calmeno.djandroidmould.activity.LOG;

import java.util.List;

/**
 * 根据一些条件（ESurfaceStepDate）来选取
 *
 */
public class ChoiceSurface {
    private static final String TAG = "ChoiceSurface";

    /**
     * 正常操作  传入的类
     */
    public static final int FINISHWORK = 1503031649;

    /**
     * @param step
     * @return 根据规则选出相应的界面
     */
    public static String getSurfaceName(ESurfaceStepDate step) {
        if (step == null || TextUtils.isEmpty(step.getFlowId())) {
            LOG.v(TAG, "没有分类");
            return null;
        }

        String backmess = null;

        List<ESurfaceStepDate> surfaceStepDate = SurfaceFlowFactory.getInstance().getSurfaceStepDate(step);
        if (surfaceStepDate == null || surfaceStepDate.size() < 0) {
            LOG.v(TAG, "没有数据");
            return null;
        }

        LOG.d(TAG, "可能的选择：" + surfaceStepDate.size());

        // Cleared once two matching entries name different classes; it never turns true again, so
        // the result stays null from then on.
        boolean onlyOne = true;//保证只是一个

        // Example with Date2's entries: a Flow2 step with user 用户1 and current id 2 matches only
        // the second entry and returns 用户1的界面流2-2, while user 用户1 alone matches two entries with
        // different names and returns null.
        for (ESurfaceStepDate sfsd : surfaceStepDate) {
            if (!step.getFlowId().equals(sfsd.getFlowId())) {
                LOG.v(TAG, "数据出错");
                backmess = null;
                break;
            }

            if (!TextUtils.isEmpty(step.getUserType()) && !TextUtils.isEmpty(step.getCurrentFlowId())) {
                //提供UserType 和 CurrentFlowId  User 二级深度
                if (step.getUserType().equals(sfsd.getUserType()) && step.getCurrentFlowId().equals(sfsd.getCurrentFlowId())) {
                    // Repeated entries with the same class name keep the result valid.
                    if (TextUtils.isEmpty(backmess)) {
                        backmess = sfsd.getClassName();
                    } else if (!backmess.equals(sfsd.getClassName())) {
                        onlyOne = false;
                    }
                }
            } else if (!TextUtils.isEmpty(step.getUserType())) {
                //提供UserType               User 一级深度
                if (step.getUserType().equals(sfsd.getUserType())) {
                    if (TextUtils.isEmpty(backmess)) {
                        backmess = sfsd.getClassName();
                    } else if (!backmess.equals(sfsd.getClassName())) {
                        onlyOne = false;
                    }
                }
            } else if (!TextUtils.isEmpty(step.getCurrentFlowId())) {
                //提供CurrentFlowId          Sys  二级深度
                if (step.getCurrentFlowId().equals(sfsd.getCurrentFlowId())) {
                    if (TextUtils.isEmpty(backmess)) {
                        backmess = sfsd.getClassName();
                    } else if (!backmess.equals(sfsd.getClassName())) {
                        onlyOne = false;
                    }
                }
            } else {
                //什么都没有
                LOG.v(TAG, "没有有效搜索条件");
                backmess = null;
                break;
            }

            if (!onlyOne) {
                LOG.v(TAG, "数据不唯一");
                backmess = null;
            }
        }

        return backmess;
    }
}
