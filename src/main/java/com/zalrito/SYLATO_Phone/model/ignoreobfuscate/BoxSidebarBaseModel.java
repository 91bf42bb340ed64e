/*
 * Base model for box sidebar menu entries. Each entry carries a BoxSidebarMenuType and a flag
 * marking the last entry of its type. The predicates compare that type with fixed enum constants.
 * Parcelable support packs both fields into one Bundle keyed by name.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 盒子滑动菜单基础模型
 */
public class BoxSidebarBaseModel implements Parcelable {
    /**
     * 当前孙菜单的类型
     */
    public BoxSidebarMenuType mBoxSidebarItemType;
    /**
     * Defaults to false; readFromParcel also gives false when the bundle lacks the key.
     */
    protected boolean isTheTypeEnd = false;
    /**
     * Subclasses pass their fixed menu type here.
     */
    protected BoxSidebarBaseModel(BoxSidebarMenuType mBoxSidebarItemType){
        this.mBoxSidebarItemType = mBoxSidebarItemType;
    }
    public final void setTheTypeEnd(boolean isTheTypeEnd){
        this.isTheTypeEnd = isTheTypeEnd;
    }
    public boolean isTheTypeEnd(){
        return isTheTypeEnd;
    }
    /**
     * 获取当前菜单的类型
	 */
    final public BoxSidebarMenuType getmBoxSlideMenuType(){
        return mBoxSidebarItemType;
    }
    /**
     * 检测当前菜单是否是广告头部菜单
     */
    public boolean isAdHeader(){
        // Enum constants are compared by identity, so a null type makes every predicate false.
        return this.mBoxSidebarItemType == BoxSidebarMenuType.isHeader;
    }

    /**
     * 检测是否当前菜单是否是热点滑动菜单
     * @return true 当前菜单是热点菜单 false 当前菜单不是热点菜单
     */
    public boolean isHotspot(){
        return this.mBoxSidebarItemType == BoxSidebarMenuType.isContentHotspot;
    }

    /**
     * 检测当前菜单是否是朋友消息菜单
     * @return  true 当前菜单是朋友消息菜单 false 当前菜单不是朋友消息菜单
     */
    public boolean isSnsMsg(){
        return this.mBoxSidebarItemType == BoxSidebarMenuType.isContentMsg;
    }

    /**
     * This path skips the type constructor, so a null bundle leaves the type null.
     */
    public BoxSidebarBaseModel(Parcel in){
        readFromParcel(in);
    }
    /**
     * @see Parcelable
     */
    public void readFromParcel(Parcel in) {
        Bundle bundle = in.readBundle();
        if (bundle != null) {
            // The loader lets the bundle find BoxSidebarMenuType's CREATOR when it unparcels the
            // type.
            bundle.setClassLoader(getClass().getClassLoader());
            mBoxSidebarItemType = bundle.getParcelable("mBoxSidebarItemType");
            isTheTypeEnd = bundle.getBoolean("isTheTypeEnd");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Bundle bundle = new Bundle();
        // The enum is stored through its own Parcelable implementation, which writes its ordinal.
        bundle.putParcelable("mBoxSidebarItemType", mBoxSidebarItemType);
        bundle.putBoolean("isTheTypeEnd",isTheTypeEnd);
        out.writeBundle(bundle);
    }
    public static final Parcelable.Creator<BoxSidebarBaseModel> CREATOR = new Parcelable.Creator<BoxSidebarBaseModel>() {

        @Override
        public BoxSidebarBaseModel createFromParcel(Parcel in) {
            return new BoxSidebarBaseModel(in);
        }

        @Override
        public BoxSidebarBaseModel[] newArray(int size) {
            return new BoxSidebarBaseModel[size];
        }
    };
}
