/*
 * Supplies the fixed entries of flow Flow2, each with a user type and a current-flow id. 用户1 has
 * two screens, for ids 1 and 2, and 用户2 has one, for id 1. The step argument is ignored and a new
 * list is built on each call.
 */
package com.calmeno.djandroidmould.activity.surfaceflow;

import java.util.ArrayList;
import java.util.List;

public class Date2 implements ISurfaceFlow {
    public static final String  flowId = SurfaceFlow.Flow2;

    private List<ESurfaceStepDate> getDates() {
        List<ESurfaceStepDate> surfaceStepDate = new ArrayList<ESurfaceStepDate>();

        ESurfaceStepDate surfaceStepDate1 = new ESurfaceStepDate();
        surfaceStepDate1.setFlowId(flowId);
        surfaceStepDate1.setUserType("用户1");
        // 用户1 appears twice with different names, so ChoiceSurface needs the id too; user type
        // alone or id 1 alone returns null.
        surfaceStepDate1.setCurrentFlowId("1");
        surfaceStepDate1.setClassName("用户1的界面流2-1");
        surfaceStepDate.add(surfaceStepDate1);

        ESurfaceStepDate surfaceStepDate11 = new ESurfaceStepDate();
        surfaceStepDate11.setFlowId(flowId);
        surfaceStepDate11.setUserType("用户1");
        surfaceStepDate11.setCurrentFlowId("2");
        surfaceStepDate11.setClassName("用户1的界面流2-2");
        surfaceStepDate.add(surfaceStepDate11);

        ESurfaceStepDate surfaceStepDate12 = new ESurfaceStepDate();
        surfaceStepDate12.setFlowId(flowId);
        surfaceStepDate12.setUserType("用户2");
        surfaceStepDate12.setCurrentFlowId("1");
        surfaceStepDate12.setClassName("用户2的界面流2");
        surfaceStepDate.add(surfaceStepDate12);

        return surfaceStepDate;
    }

    @Override
    public List<ESurfaceStepDate> getSurfaceStepDate(ESurfaceStepDate step) {
        return getDates();
    }

    @Override
    public String getFlowId() {
        return flowId;
    }
}
