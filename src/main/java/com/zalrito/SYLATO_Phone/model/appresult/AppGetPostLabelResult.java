/*
 * Receives grouped post labels, each group holding a title and a list of topics, and flattens them
 * into one row per topic with a header id per group. Only post_label_list travels through a
 * Parcel. models starts as an empty list and is filled solely by handleData, which must be called
 * after the groups are set or unparceled before getModels returns any rows.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.PostLabelItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PostLabelListItemModel;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppGetPostLabelResult extends AppBasicProResult {
    private List<PostLabelItemModel> post_label_list;
    /**
     * Derived from post_label_list by handleData and never parceled. It is initialised even on the
     * Parcel path, so it is empty after unparceling.
     */
    private List<PostLabelListItemModel> models = new ArrayList<>();


    public AppGetPostLabelResult() {
    }

    protected AppGetPostLabelResult(Parcel in) {
        super(in);
        // A presence byte of 0x01 means a non-null list was written; otherwise the group list is
        // restored as null.
        if (in.readByte() == 0x01) {
            post_label_list = new ArrayList<PostLabelItemModel>();
            in.readList(post_label_list, PostLabelItemModel.class.getClassLoader());
        } else {
            post_label_list = null;
        }
    }


    public List<PostLabelItemModel> getpost_label_list() {
        return post_label_list;
    }

    public void setpost_label_list(List<PostLabelItemModel> post_label_list) {
        this.post_label_list = post_label_list;
    }


    public List<PostLabelListItemModel> getModels() {
        return models;
    }

    public void setModels(List<PostLabelListItemModel> models) {
        this.models = models;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (post_label_list == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(post_label_list);
        }
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetPostLabelResult>() {
        }.getType();
    }

    public static final Parcelable.Creator<AppGetPostLabelResult> CREATOR = new Parcelable.Creator<AppGetPostLabelResult>() {
        @Override
        public AppGetPostLabelResult createFromParcel(Parcel in) {
            return new AppGetPostLabelResult(in);
        }

        @Override
        public AppGetPostLabelResult[] newArray(int size) {
            return new AppGetPostLabelResult[size];
        }
    };

    /**
     * Appends one PostLabelListItemModel per topic, copying its group's title and using the
     * group's hashCode as header id, so all rows of one group share an id. For groups with 3 and 2
     * topics it adds 5 rows, the first 3 sharing group 0's id. Groups with a null or empty topic
     * list add nothing.
     */
    private void handleDate(List<PostLabelItemModel> post_label_list){
        if(post_label_list!=null&&post_label_list.size()>0){
            if(models==null){
                models = new ArrayList<>();
            }
            for (int i = 0; i <post_label_list.size() ; i++) {
                PostLabelItemModel itemModel = post_label_list.get(i);
                List<TopicModel>  lists=itemModel.getlist();
                int headerId = itemModel.hashCode();
                if(lists!=null&&lists.size()>0){
                    for (int j = 0; j <lists.size() ; j++) {
                        PostLabelListItemModel model = new PostLabelListItemModel();
                        model.setTitle(itemModel.getTitle());
                        model.setModel(lists.get(j));
                        model.setHeaderId(headerId);
                        models.add(model);
                    }
                }
            }


        }


    }

    public void handleData(){
        // A null models list, reachable through setModels(null), makes this call do nothing rather
        // than recreate the list.
        if(models==null){
            return;
        }
        // Clearing first makes repeated calls rebuild the rows rather than duplicate them.
        models.clear();
        handleDate(post_label_list);

    }
}
