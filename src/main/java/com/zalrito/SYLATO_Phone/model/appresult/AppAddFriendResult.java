/*
 * Holds a friend-suggestion response made of an info object and a list of titled groups of users,
 * and flattens those groups into one list of display rows. Gson or the Parcel constructor fills
 * userlist, but models is derived: it only changes when handleData runs. Only info and userlist go
 * into the parcel, each behind a presence byte. A copy rebuilt from a parcel therefore starts with
 * an empty models list until handleData is called again.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.AddFriendInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AddFriendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AddFriendListItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppAddFriendResult extends AppBasicProResult {
    private AddFriendInfoModel info;
    private List<AddFriendItemModel> userlist;
    /**
     * Derived from userlist by handleData and never parceled. The initializer runs in both
     * constructors, so models starts out empty rather than null.
     */
    private List<AddFriendListItemModel> models = new ArrayList<>();

    public List<AddFriendItemModel> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<AddFriendItemModel> userlist) {
        this.userlist = userlist;
    }

    public List<AddFriendListItemModel> getModels() {
        return models;
    }

    public void setModels(List<AddFriendListItemModel> models) {
        this.models = models;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // A 0 or 1 byte ahead of each value lets the reader tell null apart from a present value.
        // The Parcel constructor reads these bytes in the same order.
        if (this.info == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeValue(this.info);
        }
        if (this.userlist == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeList(this.userlist);
        }
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppAddFriendResult>() {
        }.getType();
    }

    public static final Parcelable.Creator<AppAddFriendResult> CREATOR = new Parcelable.Creator<AppAddFriendResult>() {
        @Override
        public AppAddFriendResult createFromParcel(Parcel parcel) {
            return new AppAddFriendResult(parcel);
        }

        @Override
        public AppAddFriendResult[] newArray(int size) {
            return new AppAddFriendResult[size];
        }
    };

    public AppAddFriendResult() {
    }

    protected AppAddFriendResult(Parcel parcel) {
        super(parcel);
        // Reads must follow the write order: the info flag and value first, then the userlist flag
        // and list.
        if (parcel.readByte() == 1) {
            this.info = (AddFriendInfoModel) parcel.readValue(AddFriendInfoModel.class.getClassLoader());
        } else {
            this.info = null;
        }
        if (parcel.readByte() == 1) {
            this.userlist = new ArrayList();
            parcel.readList(this.userlist, AddFriendItemModel.class.getClassLoader());
            // The early return skips the null assignment below, which only runs when the flag byte
            // was 0.
            return;
        }
        this.userlist = null;
    }

    /**
     * Appends one row per user, copying the user's group title and using the group's hashCode as
     * the header id, so all rows from one group share an id. For example, group A with 2 users and
     * group B with 3 users give 5 rows, and the first two carry A's title and id. Groups with a
     * null or empty user list add no rows. The method appends without clearing.
     */
    private void handleDate(List<AddFriendItemModel> groups) {
        if (groups == null || groups.size() <= 0) {
            return;
        }
        if (this.models == null) {
            this.models = new ArrayList();
        }
        for (int i = 0; i < groups.size(); i++) {
            AddFriendItemModel addFriendItemModel = groups.get(i);
            List<SnsUserModel> users = addFriendItemModel.getlist();
            // The hash is computed once per group, so every row from that group gets the same
            // header id.
            int hashCode = addFriendItemModel.hashCode();
            if (users != null && users.size() > 0) {
                for (int j = 0; j < users.size(); j++) {
                    AddFriendListItemModel addFriendListItemModel = new AddFriendListItemModel();
                    addFriendListItemModel.setTitle(addFriendItemModel.getTitle());
                    addFriendListItemModel.setModel(users.get(j));
                    addFriendListItemModel.setHeaderId(hashCode);
                    this.models.add(addFriendListItemModel);
                }
            }
        }
    }

    public AddFriendInfoModel getInfo() {
        return this.info;
    }

    public void setInfo(AddFriendInfoModel addFriendInfoModel) {
        this.info = addFriendInfoModel;
    }

    /**
     * Clearing before the rebuild means repeated calls do not duplicate rows. If setModels put
     * null here, the method does nothing and models stays null.
     */
    public void handleData() {
        if (this.models == null) {
            return;
        }
        this.models.clear();
        handleDate(this.userlist);
    }
}
