package com.calmeno.djandroidmould.activity.surfaceflow;

import java.util.List;

/**
 * 定义界面的流向（按照某种限制）
 *
 */
public interface ISurfaceFlow {
    /**
     * @param step
     * @return 取出此流程里相应的数据 ，可以再筛选
     */
    public List<ESurfaceStepDate> getSurfaceStepDate(ESurfaceStepDate step);

    /**
     * @return 此流程的ID
     */
    public String getFlowId();

}
