/*
 * Wraps a tab item model with a string tag and a changeable selected flag, so a tab can be shown
 * in a list and carried through a Parcel. Name, key, icons and the open-info model are read
 * straight from the wrapped item. Only selected can change after construction. writeToParcel and
 * the Parcel constructor must keep the same order: the item, then the tag, then selected as one
 * byte.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrito.SYLATO_Phone.model.apimodel.PersonalTabsItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

public class PersonalTabViewModel implements Parcelable {
    private final PersonalTabsItemModel tabItem;
    private final String tag;
    /**
     * The public constructor does not set this, so new instances start unselected. The adapter
     * sets it to true when a key matches.
     */
    private boolean selected;

    public PersonalTabViewModel(PersonalTabsItemModel tabItem, String tag) {
        this.tabItem = tabItem;
        this.tag = tag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.tabItem, flags);
        dest.writeString(this.tag);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public String getIcon() {
        return tabItem.getIcon();
    }

    public String getIconNight() {
        return tabItem.getIconNight();
    }

    public String getTag() {
        return tag;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Any byte other than 0 restores
     * selected as true.
     */
    protected PersonalTabViewModel(Parcel in) {
        this.tabItem = in.readParcelable(PersonalTabsItemModel.class.getClassLoader());
        this.tag = in.readString();
        this.selected = in.readByte() != 0;
    }

    /**
     * Lets the platform rebuild instances from a Parcel. This is needed because the click handler
     * stores the item in a Bundle as a Parcelable.
     */
    public static final Creator<PersonalTabViewModel> CREATOR = new Creator<PersonalTabViewModel>() {
        @Override
        public PersonalTabViewModel createFromParcel(Parcel source) {
            return new PersonalTabViewModel(source);
        }

        @Override
        public PersonalTabViewModel[] newArray(int size) {
            return new PersonalTabViewModel[size];
        }
    };

    public String getKey() {
        return tabItem.getKey();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return tabItem.getName();
    }

    public RecommendItemModel getOpenInfoProModel() {
        return tabItem.getOpenInfoProModel();
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
