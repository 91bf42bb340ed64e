/*
 * Sidebar entry of the friend message type, fixed to isContentMsg, that holds one SnsMessageModel.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;

public class BoxSidebarSnsModel extends BoxSidebarBaseModel {
    public BoxSidebarSnsModel(){
        super(BoxSidebarMenuType.isContentMsg);
    }

    /**
     * sns消息的模型
     */
    private SnsMessageModel snsMessageModel;

    public final SnsMessageModel getSnsMessageModel() {
        return snsMessageModel;
    }
    public final void setSnsMessageModel(SnsMessageModel snsMessageModel) {
        this.snsMessageModel = snsMessageModel;
    }
}
