/*
 * Takes flow data from a static holder that initSurface fills and reads its first TestData item.
 * When the holder carries a Handler, it replies with a FINISHWORK message holding that item, with
 * its text set to "返回", and the same position. initSurface must run before onCreate, and onDestroy
 * clears the holder.
 */
package com.calmeno.djandroidmould.activity.surfaceflow;

import android.os.Bundle;
import android.os.Message;

import com.calmeno.djandroidmould.activity.DJActivity;
import com.calmeno.djandroidmould.activity.LOG;
import com.calmeno.xianyun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据传输例子
 *
 */
public class Activity1 extends DJActivity implements ISurfaceInit<TestData> {
    public static final String TAG = "Activity1";

    /**
     * Static so the data can be handed over before the instance exists; every Activity1 shares it,
     * so a new initSurface call replaces it.
     */
    public static ESurfaceGeneralData<TestData> esgData;
    private TestData testData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        LOG.d(TAG, "onCreate");

        if (esgData != null && esgData.getData() != null && esgData.getData().size() > 0) {
            testData = esgData.getData().get(0);
        } else {
            // With no holder or an empty list, the layout stays shown but no reply is sent.
            return;
        }

        LOG.d(TAG, "Mess:" + testData.getMess());
        LOG.d(TAG, "Position:" + esgData.getPosition());

        if (esgData.getHandler() != null) {
            testData.setMess("返回");
            List<TestData> ld = new ArrayList<TestData>();
            ld.add(testData);

            ESurfaceGeneralData<TestData> nesgData = new ESurfaceGeneralData<TestData>();
            nesgData.setPosition(esgData.getPosition());
            nesgData.setData(ld);

            Message msg = esgData.getHandler().obtainMessage();
            msg.obj = nesgData;
            msg.what = ChoiceSurface.FINISHWORK;
            esgData.getHandler().sendMessage(msg);
        }

    }

    @Override
    public void onDestroy() {
        esgData = null;
        super.onDestroy();
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    @Override
    public void initSurface(ESurfaceGeneralData<TestData> mess) {
        esgData = mess;
    }
}
