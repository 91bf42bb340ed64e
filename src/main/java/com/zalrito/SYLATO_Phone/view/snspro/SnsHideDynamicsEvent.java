/*
 * Pairs a dynamics model with a hide flag, both set once in the constructor and read through
 * getters. The model reference is stored exactly as passed, not copied.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

/**
 * 发表动态界面接收点击屏蔽标签事件
 *
 */
public class SnsHideDynamicsEvent {
    public SnsHideDynamicsEvent(model.SnsDynamicsModel data, boolean hide){
        this.dynamics = data;
        this.hide=hide;
    }

    private model.SnsDynamicsModel dynamics;
    public model.SnsDynamicsModel getDynamics(){
        return dynamics;
    }

    private boolean hide;
    public boolean getHide(){
        return hide;
    }

}
