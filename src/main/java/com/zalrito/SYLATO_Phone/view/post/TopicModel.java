/*
 * Holds one topic, which Gson fills from JSON (snake_case names mapped by @SerializedName) and
 * which is written to and read from a Parcel through BasicProObject. All fields are strings,
 * counts included: getRemindDescri caps the remind count for display, and getCanOpenDiscussion
 * reads the can_open flag. equals and hashCode use the same twelve fields and leave out
 * isTempSubscribed, addPostUrl and canOpen. The parcel constructor reads fields in the exact order
 * writeToParcel writes them, after the superclass's own data.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;

public class TopicModel extends BasicProObject {

    /**
     * Pins the Java serialization version; isTempSubscribed is transient and so is not part of it.
     */
    private static final long serialVersionUID = 6308912216899644921L;

    private String pk;
    private String title;
    private String stitle;
    private String pic;

    @SerializedName("large_pic")
    private String largePic;

    @SerializedName("api_url")
    private String apiUrl;

    @SerializedName("block_color")
    private String blockColor;

    @SerializedName("subscribe_count")
    private String subscribeCount;

    @SerializedName("post_count")
    private String postCount;

    private String remind;
    @SerializedName("add_post_url")
    private String addPostUrl;

    @SerializedName("can_open")
    private String canOpen;

    @SerializedName("post_label")
    private String post_label;

    @SerializedName("weburl")
    private String weburl;

    /**
     * Being transient keeps this local flag out of Java serialization, and Gson skips transient
     * fields by default; it is still written to the Parcel.
     */
    private transient boolean isTempSubscribed = false;


    public TopicModel() {

    }

    public final String getPk() {
        return pk;
    }

    public final void setPk(String pk) {
        this.pk = pk;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getStitle() {
        return stitle;
    }

    public final void setStitle(String stitle) {
        this.stitle = stitle;
    }

    public final String getPic() {
        return pic;
    }

    public final void setPic(String pic) {
        this.pic = pic;
    }

    public final String getLargePic() {
        return largePic;
    }

    public final void setLargePic(String largePic) {
        this.largePic = largePic;
    }

    public final String getApiUrl() {
        return apiUrl;
    }

    public final void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public final String getBlockColor() {
        return blockColor;
    }

    public final void setBlockColor(String blockColor) {
        this.blockColor = blockColor;
    }

    public final String getSubscribeCount() {
        return subscribeCount;
    }

    public final void setSubscribeCount(String subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public final String getPostCount() {
        return postCount;
    }

    public final void setPostCount(String postCount) {
        this.postCount = postCount;
    }

    /**
     * Returns remind unchanged unless it parses as an integer above 99, in which case it returns
     * "99+". For example, "150" gives "99+" and "42" gives "42". A non-numeric value is logged and
     * returned as is, because remindCount stays -1; null and empty values pass straight through.
     */
    public final String getRemindDescri() {
        String retRemind = remind;
        if (!TextUtils.isEmpty(remind)) {
            int remindCount = -1;
            try {
                remindCount = Integer.valueOf(remind);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (remindCount > 99) {
                retRemind = "99+";
            }
        }
        return retRemind;
    }

    public final void setRemind(String remind) {
        this.remind = remind;
    }

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures TopicModel as the type Gson reads into.
        return new TypeToken<TopicModel>() {
        }.getType();
    }

    /*implements Parcelable*/
    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Combines the fields that equals compares with the usual multiplier of 31, counting null as
     * 0, so equal models hash equally.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((apiUrl == null) ? 0 : apiUrl.hashCode());
        result = prime * result
                + ((blockColor == null) ? 0 : blockColor.hashCode());
        result = prime * result
                + ((largePic == null) ? 0 : largePic.hashCode());
        result = prime * result + ((pic == null) ? 0 : pic.hashCode());
        result = prime * result + ((pk == null) ? 0 : pk.hashCode());
        result = prime * result
                + ((postCount == null) ? 0 : postCount.hashCode());
        result = prime * result + ((remind == null) ? 0 : remind.hashCode());
        result = prime * result
                + ((stitle == null) ? 0 : stitle.hashCode());
        result = prime
                * result
                + ((subscribeCount == null) ? 0 : subscribeCount.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((post_label == null) ? 0 : post_label.hashCode());
        result = prime * result + ((weburl == null) ? 0 : weburl.hashCode());
        return result;
    }

    /**
     * Compares field by field, with two nulls counting as equal; the instanceof check lets a
     * subclass instance equal a TopicModel that has the same fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof TopicModel))
            return false;
        TopicModel other = (TopicModel) obj;
        if (apiUrl == null) {
            if (other.apiUrl != null) {
                return false;
            }
        } else if (!apiUrl.equals(other.apiUrl)) {
            return false;
        }

        if (blockColor == null) {
            if (other.blockColor != null) {
                return false;
            }
        } else if (!blockColor.equals(other.blockColor)) {
            return false;
        }

        if (largePic == null) {
            if (other.largePic != null) {
                return false;
            }
        } else if (!largePic.equals(other.largePic)) {
            return false;
        }

        if (pic == null) {
            if (other.pic != null) {
                return false;
            }
        } else if (!pic.equals(other.pic)) {
            return false;
        }

        if (pk == null) {
            if (other.pk != null) {
                return false;
            }
        } else if (!pk.equals(other.pk)) {
            return false;
        }

        if (postCount == null) {
            if (other.postCount != null) {
                return false;
            }
        } else if (!postCount.equals(other.postCount)) {
            return false;
        }

        if (remind == null) {
            if (other.remind != null) {
                return false;
            }
        } else if (!remind.equals(other.remind)) {
            return false;
        }

        if (stitle == null) {
            if (other.stitle != null) {
                return false;
            }
        } else if (!stitle.equals(other.stitle)) {
            return false;
        }

        if (subscribeCount == null) {
            if (other.subscribeCount != null) {
                return false;
            }
        } else if (!subscribeCount.equals(other.subscribeCount)) {
            return false;
        }

        if (title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!title.equals(other.title)) {
            return false;
        }

        if (post_label == null) {
            if (other.post_label != null) {
                return false;
            }
        } else if (!post_label.equals(other.post_label)) {
            return false;
        }

        if (weburl == null) {
            if (other.weburl != null) {
                return false;
            }
        } else if (!weburl.equals(other.weburl)) {
            return false;
        }
        return true;
    }

    public final boolean isTempSubscribed() {
        return isTempSubscribed;
    }

    public final void setTempSubscribed(boolean isTempSubscribed) {
        this.isTempSubscribed = isTempSubscribed;
    }


    public final String getAdd_post_url() {
        return addPostUrl;
    }

    public final void setAdd_post_url(String addPostUrl) {
        this.addPostUrl = addPostUrl;
    }

    public final String getCanOpen() {
        return canOpen;
    }

    public final void setCanOpen(String canOpen) {
        this.canOpen = canOpen;
    }

    /**
     * Discussion can open unless can_open is exactly "N"; null, empty, lowercase "n" and any other
     * value all count as open.
     */
    public final boolean getCanOpenDiscussion() {
        return !"N".equals(canOpen);
    }

    public String getPost_label() {
        return post_label;
    }

    public void setPost_label(String post_label) {
        this.post_label = post_label;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }


    /**
     * Parcelable needs this creator; createFromParcel delegates to the protected parcel
     * constructor.
     */
    public static final Parcelable.Creator<TopicModel> CREATOR = new Parcelable.Creator<TopicModel>() {
        @Override
        public TopicModel createFromParcel(Parcel in) {
            return new TopicModel(in);
        }

        @Override
        public TopicModel[] newArray(int size) {
            return new TopicModel[size];
        }
    };


    /**
     * Mirrors writeToParcel's order; a field added to one method must take the same position in
     * the other.
     */
    protected TopicModel(Parcel in) {
        super(in);
        pk = in.readString();
        title = in.readString();
        stitle = in.readString();
        pic = in.readString();
        largePic = in.readString();
        apiUrl = in.readString();
        blockColor = in.readString();
        subscribeCount = in.readString();
        postCount = in.readString();
        remind = in.readString();
        // The flag is true only if the byte read back is 1.
        isTempSubscribed = (in.readByte() == 1);
        addPostUrl = in.readString();
        canOpen = in.readString();
        post_label = in.readString();
        weburl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, matching super(in), which reads first in the parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(pk);
        dest.writeString(title);
        dest.writeString(stitle);
        dest.writeString(pic);
        dest.writeString(largePic);
        dest.writeString(apiUrl);
        dest.writeString(blockColor);
        dest.writeString(subscribeCount);
        dest.writeString(postCount);
        dest.writeString(remind);
        // Written as one byte because the parcel constructor reads it back with readByte.
        dest.writeByte((byte) (isTempSubscribed ? 1 : 0));
        dest.writeString(addPostUrl);
        dest.writeString(canOpen);
        dest.writeString(post_label);
        dest.writeString(weburl);
    }
}
