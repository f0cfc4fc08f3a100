/*
 * Lets a screen receive the previous step's data before it starts.
 */
package com.calmeno.djandroidmould.activity.surfaceflow;

/**
 * 接受上一环节的数据 传入界面的构造方法
 *
 */
public interface ISurfaceInit<T> {
    public void initSurface(ESurfaceGeneralData<T> mess);
}
