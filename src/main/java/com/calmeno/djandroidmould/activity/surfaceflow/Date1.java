/*
 * Supplies the fixed entries of flow Flow1, one per user type (用户1 and 用户2), each naming its own
 * screen and setting no current-flow id. The step argument is ignored and a new list is built on
 * each call, so selection in this flow works by user type.
 */
package com.calmeno.djandroidmould.activity.surfaceflow;

import java.util.ArrayList;
import java.util.List;

public class Date1 implements ISurfaceFlow {
    /**
     * Key under which SurfaceFlow stores this list.
     */
    public static final String  flowId = SurfaceFlow.Flow1;

    private List<ESurfaceStepDate> getDates() {
        List<ESurfaceStepDate> surfaceStepDate = new ArrayList<ESurfaceStepDate>();

        ESurfaceStepDate surfaceStepDate1 = new ESurfaceStepDate();
        surfaceStepDate1.setFlowId(flowId);
        surfaceStepDate1.setUserType("用户1");
        surfaceStepDate1.setClassName("用户1的界面流1");
        surfaceStepDate.add(surfaceStepDate1);

        ESurfaceStepDate surfaceStepDate11 = new ESurfaceStepDate();
        surfaceStepDate11.setFlowId(flowId);
        surfaceStepDate11.setUserType("用户2");
        surfaceStepDate11.setClassName("用户2的界面流1");
        surfaceStepDate.add(surfaceStepDate11);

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
