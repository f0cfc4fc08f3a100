/*
 * Returns a new SurfaceFlow on each call; its lookup map is shared static state.
 */
package com.calmeno.djandroidmould.activity.surfaceflow;

/**
 * 取出流程的一个实例
 *
 */
public class SurfaceFlowFactory {

    public static ISurfaceFlow getInstance(){
        return new SurfaceFlow();
    }
}
