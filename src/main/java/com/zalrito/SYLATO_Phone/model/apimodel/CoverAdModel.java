/*
 * Groups the cover-ad data from one response: a list of ad creatives, a list of play triggers, a
 * play-order (weight) model and a pull-order model. fillWithJSONObject walks an org.json object
 * and hands each part to the nested model's own parser, except pull_order, which goes through
 * convertFromJson. Gson can fill the annotated fields through their serialized names. Parcelable
 * support writes the two lists and two nested objects after the base-class fields, and the Parcel
 * constructor reads them back in the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoverAdModel extends BasicProObject{
    private static final long serialVersionUID = 1L;
    public static final Parcelable.Creator<CoverAdModel> CREATOR = new Parcelable.Creator<CoverAdModel>() {
        @Override
        public CoverAdModel createFromParcel(Parcel source){
            return new CoverAdModel(source);
        }

        @Override
        public CoverAdModel[] newArray( int size ){
            return new CoverAdModel[size];
        }
    };

    @SerializedName( "datas" )
    private List<CoverAdMediaModel> coverAdMediaModels = null;//媒体数组
    /**
     * Has no SerializedName. fillWithJSONObject fills it from the cover array nested under play,
     * while Gson would look for a key that matches the field name.
     */
    private List<CoverAdPlayModel> coverAdPlayModels = null;//广告触发时机数组
    @SerializedName( "play_order" )
    private CoverPlayOrderModel coverPlayOrderModel;//广告权重
    @SerializedName( "pull_order" )
    private CoverPullOrderModel coverPullOrderModel;//下载顺序


    public CoverAdModel(){
    }

    protected CoverAdModel(Parcel in){
        super(in);
        // Read order must match writeToParcel; a list written as null comes back null from
        // createTypedArrayList.
        this.coverAdMediaModels = in.createTypedArrayList( CoverAdMediaModel.CREATOR );
        this.coverAdPlayModels = in.createTypedArrayList( CoverAdPlayModel.CREATOR );
        this.coverPlayOrderModel = in.readParcelable( CoverPlayOrderModel.class.getClassLoader() );
        this.coverPullOrderModel = in.readParcelable( CoverPullOrderModel.class.getClassLoader() );
    }

    /**
     * Lists are built only from non-empty arrays, so a missing or empty datas or play.cover leaves
     * the matching list unchanged, which is null on a fresh instance. The nested order objects
     * likewise keep their previous value when absent.
     */
    public void fillWithJSONObject( JSONObject jsonObject ){
        if(jsonObject == null){
            return;
        }
        //解析datas
        JSONArray datas = jsonObject.optJSONArray( "datas" );
        if(datas != null && datas.length() > 0){
            this.coverAdMediaModels = new ArrayList<>();
            for(int i = 0; i < datas.length(); i++){
                // optJSONObject returns null for a slot that is not an object. That null still
                // goes to CoverAdMediaModel.fillWithJSONObject, which returns at once, so a blank
                // model is added and the list keeps one entry per slot.
                JSONObject dataJSONObj = datas.optJSONObject( i );
                CoverAdMediaModel coverAdMediaModel = new CoverAdMediaModel();
                coverAdMediaModel.fillWithJSONObject( dataJSONObj );
                coverAdMediaModels.add( coverAdMediaModel );
            }
        }

        //解析play
        JSONObject play = jsonObject.optJSONObject( "play" );
        if(play != null){
            JSONArray cover = play.optJSONArray( "cover" );
            if(cover != null && cover.length() > 0){
                this.coverAdPlayModels = new ArrayList<>();
                for(int i = 0; i < cover.length(); i++){
                    JSONObject coverJSOBj = cover.optJSONObject( i );
                    CoverAdPlayModel coverAdPlayModel = new CoverAdPlayModel();
                    coverAdPlayModel.fillWithJSONObject( coverJSOBj );
                    coverAdPlayModels.add( coverAdPlayModel );
                }
            }
        }

        //解析play_order
        JSONObject play_order = jsonObject.optJSONObject( "play_order" );
        if(null != play_order){
            coverPlayOrderModel = new CoverPlayOrderModel();
            coverPlayOrderModel.fillWithJSONObject( play_order );
        }

        //解析pull_order
        JSONObject pull_order = jsonObject.optJSONObject( "pull_order" );
        if(null != pull_order){
            coverPullOrderModel = new CoverPullOrderModel();
            // Unlike play_order, the pull order is parsed by convertFromJson from the object's
            // JSON text, and the field keeps the returned object rather than the instance made
            // just before.
            coverPullOrderModel = convertFromJson( coverPullOrderModel, pull_order.toString() );
        }
    }


    /**
     * Null when no non-empty datas array was parsed and no list was set or unparcelled.
     */
    public List<CoverAdMediaModel> getCoverAdMediaModels(){
        return coverAdMediaModels;
    }

    public void setCoverAdMediaModels( List<CoverAdMediaModel> coverAdMediaModels ){
        this.coverAdMediaModels = coverAdMediaModels;
    }

    public List<CoverAdPlayModel> getCoverAdPlayModels(){
        return coverAdPlayModels;
    }

    public void setCoverAdPlayModels( List<CoverAdPlayModel> coverAdPlayModels ){
        this.coverAdPlayModels = coverAdPlayModels;
    }

    public CoverPlayOrderModel getCoverPlayOrderModel(){
        return coverPlayOrderModel;
    }

    public void setCoverPlayOrderModel( CoverPlayOrderModel coverPlayOrderModel ){
        this.coverPlayOrderModel = coverPlayOrderModel;
    }

    public CoverPullOrderModel getCoverPullOrderModel(){
        return coverPullOrderModel;
    }

    @Override
    public Type getGsonType(){
        return new TypeToken<CoverAdModel>(){
        }.getType();
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ){
        // Writes base-class data first, then the two typed lists and the two nested objects, in
        // the same order the Parcel constructor reads them.
        super.writeToParcel( dest,flags );
        dest.writeTypedList( this.coverAdMediaModels );
        dest.writeTypedList( this.coverAdPlayModels );
        dest.writeParcelable( this.coverPlayOrderModel, flags );
        dest.writeParcelable( this.coverPullOrderModel, flags );
    }
}
