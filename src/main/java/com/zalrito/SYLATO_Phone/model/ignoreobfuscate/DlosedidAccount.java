/*
 * Holds one user's actions together with the uid and the server's last operation time, and finds,
 * updates or removes actions by pk. When actions enter only through addAction, each pk appears at
 * most once.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import java.util.ArrayList;
import java.util.List;

public class DlosedidAccount {
    private String uid;// 用户id
    private List<DlosedidAction> actions;// 文章的收藏列表
    private String last_time;//服务器最后操作时间

    public DlosedidAccount(){
        actions = new ArrayList<DlosedidAction>();
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public List<DlosedidAction> getActions() {
        return actions;
    }
    public void setActions(List<DlosedidAction> actions) {
        this.actions = actions;
    }
    public String getLast_time() {
        return last_time;
    }
    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }
    /**
     * Linear scan returning the first index whose pk matches, or -1; every stored action needs a
     * non-null pk or equals throws.
     */
    public int isExistAction(String pk){
        for(DlosedidAction action : this.actions){
            if(action.getPk().equals(pk)){
                return this.actions.indexOf(action);
            }
        }
        return  -1;
    }
    public void addAction(DlosedidAction action){
        if(action != null && action.getPk() != null){
            int  temp = this.isExistAction(action.getPk());
            if(temp != -1){
                // An existing entry is updated in place: the stored object stays and only pk,
                // time, title and type are copied into it.
                this.actions.get(temp).setPk(action.getPk());
                this.actions.get(temp).setTime(action.getTime());
                this.actions.get(temp).setTitle(action.getTitle());
                this.actions.get(temp).setType(action.getType());
            }else {
                this.actions.add(action);
            }
        }
    }
    public DlosedidAction removeAction(DlosedidAction action){
        if(action != null && action.getPk() != null){
            int  temp = this.isExistAction(action.getPk());
            if(temp != -1){
                // Returns the stored instance, which may be a different object from the argument.
                return this.actions.remove(temp);
            }
        }
        return null;
    }
}
