/*
 * Base data for the menu dialogs: a type name, a title string array or array resource id, and a
 * gravity, saved to and restored from a Bundle so a dialog can be rebuilt. Subclasses call super
 * in saveState and restoreState and add their own keys to the same Bundle.
 */
package com.zalrito.SYLATO_Phone.view.components.dialogFragment;

import android.os.Bundle;
import android.view.Gravity;

/**
 * 弹出框的数据基类。需要序列化，方便重建
 */

public class DialogBuilder {

    /**
     * Holds a BuilderType constant's name, so getBuilderType can map it back with valueOf.
     */
    protected String typeName;

    protected int titleArrayId;

    protected int gravity=Gravity.CENTER;

    protected String[] titleArray;


    public DialogBuilder(){
        this(BuilderType.isBase);
    }

    public DialogBuilder(BuilderType builderType){
        this.typeName=builderType.name();
    }

    /**
     * @param savedInstanceState 恢复状态
     */
    public void restoreState(Bundle savedInstanceState) {
        typeName = savedInstanceState.getString("intent_extras_primary_key");
        titleArrayId = savedInstanceState.getInt("title_array_id_key");
        titleArray = savedInstanceState.getStringArray("title_array_name_key");
        // A missing key gives 0 rather than Gravity.CENTER, but saveState always writes this key.
        gravity=savedInstanceState.getInt("title_layout_gravity_key");
    }

    public Bundle saveState(){

        Bundle bundle = new Bundle();
        bundle.putString("intent_extras_primary_key",typeName);
        bundle.putInt("title_array_id_key",titleArrayId);
        bundle.putStringArray("title_array_name_key",titleArray);
        bundle.putInt("title_layout_gravity_key",gravity);
        return bundle;
    }

    public final BuilderType getBuilderType(){
        // valueOf throws if typeName is null or not a constant name, so the Bundle must come from
        // saveState.
        return BuilderType.valueOf(typeName);
    }

    public DialogBuilder setTitleArrayId(int titleArrayId) {
        this.titleArrayId = titleArrayId;
        return this;
    }

    public int getTitleArrayId() {
        return titleArrayId;
    }

    public DialogBuilder setTitleArray(String[] titleArray) {
        this.titleArray = titleArray;
        return this;
    }

    public String[] getTitleArray() {
        return titleArray;
    }

    public int getGravity() {
        return gravity;
    }

    public DialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public enum  BuilderType{
        isBase,
        isGroupPostComment,
        isArticleComment,
        isSnsComment;
    }


}
