/*
 * Plain holder for one deletion record. With no serialization annotations, Gson maps each field by
 * its own name, so renaming a field changes the keys in the stored file.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

/**
 * 用户手动删除频道的记录（Gson 存入本地文件）：频道 pk、名称和删除时间
 */
public class AppGetBlockDeleteRecordResult {
    private String pk;
    private String channel_name;
    private String delete_time;

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setDelete_time(String delete_time) {
        this.delete_time = delete_time;
    }
}
