/*
 * Describes one push notification switch in a settings tree, where a node can hold child switches
 * in sons and marks itself as a parent through menu. Gson fills it from JSON using the
 * SerializedName keys, while pk, toggleFlag and sons map by field name. A Parcel round trip writes
 * base-class data and then the eight fields in a fixed order, which the protected constructor
 * reads back identically. equals and hashCode cover all eight fields and recurse into sons through
 * list equality, so two trees match only when every nested node matches.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PushSwitchModel extends BasicProObject implements Cloneable {

    private static final long serialVersionUID = -7582460189192115301L;

    private String pk;
    @SerializedName("menu")
    //1：表示是父节点 0表示不是父节点
    private String menu;
    @SerializedName("push_type")
    private String pushType;
    @SerializedName("title")
    private String title;
    @SerializedName("android_push_topic")
    private String pushTopic;
    @SerializedName("extend_android_push_topic")
    private ArrayList<String> mExtendAndroidPushTopic;
    //推送开关默认为打开
    private String toggleFlag = "0";
    private ArrayList<PushSwitchModel> sons;

    public PushSwitchModel() {
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<PushSwitchModel>() {
        }.getType();
    }

    /**
     * Delegates to the superclass clone; if that throws, the stack trace is printed and null is
     * returned, so callers must handle a null result.
     */
    @Override
    protected Object clone() {
        Object abject = null;
        try {
            abject = super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return abject;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getToggleFlag() {
        return toggleFlag;
    }

    public void setToggleFlag(String toggleFlag) {
        this.toggleFlag = toggleFlag;
    }

    public final void setPushTopic(String pushTopic) {
        this.pushTopic = pushTopic;
    }

    public final String getPushTopic() {
        return pushTopic;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public ArrayList<PushSwitchModel> getSons() {
        return sons;
    }

    public void setSons(ArrayList<PushSwitchModel> sons) {
        this.sons = sons;
    }
    
    public String getMenu() {
    	return menu;
    }
    
    /**
     * True only for the string 1; null, 0 or any other value means the node is not a parent.
     */
    public boolean isMenu(){
    	return "1".equals(menu);
    }

    public ArrayList<String> getExtendAndroidPushTopic() {
        return mExtendAndroidPushTopic;
    }


    public void setExtendAndroidPushTopic(ArrayList<String> mExtendAndroidPushTopic) {
        this.mExtendAndroidPushTopic = mExtendAndroidPushTopic;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PushSwitchModel)) return false;

        PushSwitchModel that = (PushSwitchModel) o;

        // Each field is compared null-safely: two nulls match, but one null against a value does
        // not.
        if (pk != null ? !pk.equals(that.pk) : that.pk != null) return false;
        if (menu != null ? !menu.equals(that.menu) : that.menu != null) return false;
        if (pushType != null ? !pushType.equals(that.pushType) : that.pushType != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (pushTopic != null ? !pushTopic.equals(that.pushTopic) : that.pushTopic != null)
            return false;
        if (mExtendAndroidPushTopic != null ? !mExtendAndroidPushTopic.equals(that.mExtendAndroidPushTopic) : that.mExtendAndroidPushTopic != null) {
            return false;
        }
        if (toggleFlag != null ? !toggleFlag.equals(that.toggleFlag) : that.toggleFlag != null)
            return false;
        // List equality calls equals on each child, so the comparison walks the whole subtree.
        return sons != null ? sons.equals(that.sons) : that.sons == null;

    }

    @Override
    public int hashCode() {
        // Combines the same eight fields that equals compares, in the same order, with 31 as the
        // multiplier and 0 for null, so objects that are equal also hash equally; base-class
        // fields are in neither.
        int result = pk != null ? pk.hashCode() : 0;
        result = 31 * result + (menu != null ? menu.hashCode() : 0);
        result = 31 * result + (pushType != null ? pushType.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (pushTopic != null ? pushTopic.hashCode() : 0);
        result = 31 * result + (mExtendAndroidPushTopic != null ? mExtendAndroidPushTopic.hashCode() : 0);
        result = 31 * result + (toggleFlag != null ? toggleFlag.hashCode() : 0);
        result = 31 * result + (sons != null ? sons.hashCode() : 0);
        return result;
    }

    public static final Creator<PushSwitchModel> CREATOR = new Creator<PushSwitchModel>() {
        @Override
        public PushSwitchModel createFromParcel(Parcel source) {
            return new PushSwitchModel(source);
        }

        @Override
        public PushSwitchModel[] newArray(int size) {
            return new PushSwitchModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.menu);
        dest.writeString(this.pushType);
        dest.writeString(this.title);
        dest.writeString(this.pushTopic);
        dest.writeStringList(this.mExtendAndroidPushTopic);
        dest.writeString(this.toggleFlag);
        // writeTypedList writes each child through its own writeToParcel, so the tree is flattened
        // recursively; a null sons list is recorded as null.
        dest.writeTypedList(this.sons);
    }

    protected PushSwitchModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.menu = in.readString();
        this.pushType = in.readString();
        this.title = in.readString();
        this.pushTopic = in.readString();
        this.mExtendAndroidPushTopic = in.createStringArrayList();
        this.toggleFlag = in.readString();
        // Rebuilds the children with this class's CREATOR, which recurses into this constructor
        // for every nested node; a list written as null comes back as null rather than empty.
        this.sons = in.createTypedArrayList(PushSwitchModel.CREATOR);
    }
}
