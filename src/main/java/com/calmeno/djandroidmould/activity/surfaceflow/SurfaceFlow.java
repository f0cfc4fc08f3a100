/*
 * Gathers every flow's entries into a static map keyed by flow id and answers lookups from it. The
 * map is filled once, on the first lookup, by creating each class in flowClassNames through
 * reflection, and later instances reuse it.
 */
package com.calmeno.djandroidmould.activity.surfaceflow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 取出此条流程里的所有数据
 *
 */
public class SurfaceFlow implements ISurfaceFlow {
    public static final String  Flow1 = "界面流1";
    public static final String  Flow2 = "界面流2";

    private String[] flowClassNames = {Date1.class.getName(),Date2.class.getName()};

    public static Map<String, List<ESurfaceStepDate>> haspSurfaceStepDate;

    private void getDate(ESurfaceStepDate step){
        haspSurfaceStepDate = new HashMap<String, List<ESurfaceStepDate>>();
        ISurfaceFlow flow;
        for(String className : flowClassNames){
            try {
                // A class that fails to load or cast is printed and skipped, so its flow id then
                // yields null.
                flow = (ISurfaceFlow) Class.forName(className).newInstance();
                haspSurfaceStepDate.put(flow.getFlowId(),flow.getSurfaceStepDate(step));
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public List<ESurfaceStepDate> getSurfaceStepDate(ESurfaceStepDate step) {
        if(haspSurfaceStepDate == null ){
            getDate(step);
        }

        return  haspSurfaceStepDate.get(step.getFlowId());
    }

    @Override
    public String getFlowId() {
        return null;
    }
}
