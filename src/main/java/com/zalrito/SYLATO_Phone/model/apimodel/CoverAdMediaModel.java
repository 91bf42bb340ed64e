/*
 * Describes one cover (splash) ad creative: its kind, its main picture and extra images, colour,
 * flags and an optional linked article. It can be filled two ways, by Gson through the field and
 * serialized names or by fillWithJSONObject walking an org.json object, which builds the nested
 * image, video, gif and article models along the way. Flags arrive as strings, and the boolean
 * helpers treat only the exact value "Y" as true. Parcelable support writes and reads every field
 * in one fixed order after the base-class fields.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoverAdMediaModel extends BasicProObject {
    private static final long serialVersionUID = 1L;
    public static final Parcelable.Creator<CoverAdMediaModel> CREATOR = new Parcelable.Creator<CoverAdMediaModel>() {
        @Override
        public CoverAdMediaModel createFromParcel(Parcel source){
            return new CoverAdMediaModel(source);
        }

        @Override
        public CoverAdMediaModel[] newArray( int size ){
            return new CoverAdMediaModel[size];
        }
    };

    /**
     * These snake_case fields have no SerializedName, so Gson matches them by field name, and
     * those names equal the JSON keys read in fillWithJSONObject.
     */
    private String ad_id;
    private String type;
    private String html5_zip_url;
    @SerializedName("can_collapse")
    private String canCollapse;

    private int display_type = 0;   //开屏显示形式（动、静）
    @SerializedName("pic_v")
    private CoverAdExtraImageModel picImage;
    @SerializedName("extra_image")
    private ArrayList<CoverAdExtraImageModel> mExtraImages;
    @SerializedName("bg_color")
    private String bgColor;
    @SerializedName("html5_destroy_on_hide")
    private String html5DestroyOnHide;
    @SerializedName("is_vr")
    private String isVrFlag;
    /**
     * video and gif also carry no annotation and map from JSON keys with the same names.
     */
    private CoverVideoModel video;
    private BaseMediaModel gif;

    @SerializedName("is_chain")
    private String linkageFlag;
    @SerializedName("chain_info")
    private ArticleModel linkageItemObj;


    public CoverAdMediaModel(){
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Nested Parcelables need their
     * own class loader, and a null nested object written by writeParcelable comes back as null.
     */
    protected CoverAdMediaModel(Parcel in){
        super(in);
        this.ad_id = in.readString();
        this.type = in.readString();
        this.html5_zip_url = in.readString();
        this.canCollapse = in.readString();
        this.display_type = in.readInt();
        this.picImage = in.readParcelable(CoverAdExtraImageModel.class.getClassLoader());
        this.mExtraImages = in.createTypedArrayList(CoverAdExtraImageModel.CREATOR);
        this.bgColor = in.readString();
        this.html5DestroyOnHide = in.readString();
        this.isVrFlag = in.readString();
        this.video = in.readParcelable(CoverVideoModel.class.getClassLoader());
        this.gif = in.readParcelable(BaseMediaModel.class.getClassLoader());
        this.linkageFlag = in.readString();
        this.linkageItemObj = in.readParcelable(ArticleModel.class.getClassLoader());
    }

    public String getAd_id(){
        return ad_id;
    }

    public int getDisplay_type(){
        return display_type;
    }

    /**
     * Like the other flag helpers, puts the literal first, so null or any other value, including
     * lowercase "y", gives false.
     */
    public boolean shouldDestroyOnHide(){
        return "Y".equals(html5DestroyOnHide);
    }

    /**
     * Overwrites only what the JSON supplies. Scalar strings fall back to StoragePaths.EMPTY and
     * display_type falls back to 0 when a key is missing. The extra images, picture, video, gif
     * and linked article are replaced only when their nested object or array exists, so earlier
     * values remain otherwise.
     */
    public void fillWithJSONObject( JSONObject jsonObject ){
        if(jsonObject == null){
            return;
        }
        ad_id = jsonObject.optString( "ad_id", StoragePaths.EMPTY );
        type = jsonObject.optString( "type", StoragePaths.EMPTY );
        bgColor =jsonObject.optString( "bg_color", StoragePaths.EMPTY );
        html5_zip_url = jsonObject.optString( "html5_zip_url", StoragePaths.EMPTY );
        canCollapse = jsonObject.optString( "can_collapse", StoragePaths.EMPTY );
        // Each array slot produces one CoverAdExtraImageModel, so a three-element extra_image
        // array gives a list of three; an empty array gives an empty, non-null list.
        JSONArray extraImagesArray = jsonObject.optJSONArray("extra_image");
        if(extraImagesArray != null){
            mExtraImages = new ArrayList<>();
            for(int i=0;i<extraImagesArray.length();i++){
                JSONObject extraImageJsonObj = extraImagesArray.optJSONObject(i);
                CoverAdExtraImageModel tmpExtraImageModel = new CoverAdExtraImageModel();
                tmpExtraImageModel.fillWithJSONObject(extraImageJsonObj);
                mExtraImages.add(tmpExtraImageModel);
            }
        }
        // pic_v is copied field by field: a missing w or h becomes 0, and a missing url becomes
        // StoragePaths.EMPTY.
        JSONObject picImageJSONObj = jsonObject.optJSONObject( "pic_v" );
        if(picImageJSONObj != null){
            picImage = new CoverAdExtraImageModel();
            picImage.setW( picImageJSONObj.optInt("w", 0) );
            picImage.setH( picImageJSONObj.optInt("h", 0) );
            picImage.setUrl( picImageJSONObj.optString("url", StoragePaths.EMPTY) );
            // Unlike url, cuttable_area is read with the one-argument optString, which yields an
            // empty string for a missing key.
            picImage.setCuttableArea( picImageJSONObj.optString("cuttable_area") );
        }

        display_type = jsonObject.optInt("display_type",0);
        html5DestroyOnHide = jsonObject.optString("html5_destroy_on_hide", StoragePaths.EMPTY);
        isVrFlag = jsonObject.optString("is_vr", StoragePaths.EMPTY);

        JSONObject videoJSONObj = jsonObject.optJSONObject("video");
        if(videoJSONObj != null){
            // The fresh instance is passed to convertFromJson along with the nested object's JSON
            // text, and the field then holds whatever that call returns.
            video = new CoverVideoModel();
            video = convertFromJson(video, videoJSONObj.toString());
        }

        JSONObject gifJSONObj = jsonObject.optJSONObject("gif");
        if(gifJSONObj != null){
            gif = new BaseMediaModel();
            gif = convertFromJson(gif, gifJSONObj.toString());
        }

        // The one-argument optString here turns a missing is_chain into an empty string rather
        // than StoragePaths.EMPTY.
        linkageFlag = jsonObject.optString("is_chain");
        JSONObject mLinkageItemJsonObj = jsonObject.optJSONObject("chain_info");
        if (mLinkageItemJsonObj != null){
            linkageItemObj = new ArticleModel();
            linkageItemObj.fillWithJSONObject(mLinkageItemJsonObj);
        }
    }

    public boolean isVrAd(){
        return "Y".equals(isVrFlag);
    }

    public void setAd_id( String ad_id ){
        this.ad_id = ad_id;
    }

    /**
     * Width, height, URL and cuttable area all delegate to picImage. Without it, the numeric
     * getters give 0 and the string getters give null.
     */
    public int getW(){
        return picImage == null ? 0 : picImage.getW();
    }
    public void setPicImage( CoverAdExtraImageModel picImage ){
        this.picImage = picImage;
    }

    public int getH(){
        return picImage == null ? 0 : picImage.getH();
    }

    public String getUrl(){
        return picImage == null ? null : picImage.getUrl();
    }

    public String getType(){
        return type;
    }

    public void setType( String type ){
        this.type = type;
    }

    public String getHtml5_zip_url(){
        return html5_zip_url;
    }

    public void setHtml5_zip_url( String html5_zip_url ){
        this.html5_zip_url = html5_zip_url;
    }

    /**
     * type is compared case-sensitively, so a value such as "HTML5" matches none of isHtml5, isGif
     * or isVideo.
     */
    public boolean isHtml5(){
        return "html5".equals( type );
    }

    public boolean isGif(){
        return "gif".equals( type );
    }

    public boolean isVideo(){
        return "video".equals( type );
    }

    public boolean canCollapse(){
        return "Y".equals( canCollapse );
    }

    public String getBgColor(){
        return bgColor;
    }

    public String getHtml5DestroyOnHide(){
        return html5DestroyOnHide;
    }

    public ArrayList<CoverAdExtraImageModel> getExtraImages(){
        return mExtraImages;
    }

    public void setmExtraImages( ArrayList<CoverAdExtraImageModel> mExtraImages ){
        this.mExtraImages = mExtraImages;
    }

    public String getCuttableArea(){
        return picImage == null ? null : picImage.getCuttableArea();
    }

    public CoverVideoModel getVideo(){
        return video;
    }

    public BaseMediaModel getGif(){
        return gif;
    }

    public String getLinkageFlag() {
        return linkageFlag;
    }

    public ArticleModel getLinkageItemObj() {
        return linkageItemObj;
    }

    @Override
    public Type getGsonType(){
        return new TypeToken<CoverAdMediaModel>(){
        }.getType();
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ){
        // Base-class fields go first. The order below must stay identical to the Parcel
        // constructor, or every later field is read into the wrong slot.
        super.writeToParcel(dest,flags );
        dest.writeString( this.ad_id );
        dest.writeString( this.type );
        dest.writeString( this.html5_zip_url );
        dest.writeString( this.canCollapse );
        dest.writeInt( this.display_type );
        dest.writeParcelable(this.picImage, flags);
        // A typed list is written inline with its element count and no class name, which is why
        // the constructor reads it back with CoverAdExtraImageModel.CREATOR rather than a class
        // loader.
        dest.writeTypedList( this.mExtraImages );
        dest.writeString( this.bgColor );
        dest.writeString( this.html5DestroyOnHide );
        dest.writeString( this.isVrFlag );
        dest.writeParcelable(this.video, flags);
        dest.writeParcelable(this.gif, flags);
        dest.writeString( this.linkageFlag );
        dest.writeParcelable(this.linkageItemObj, flags);
    }
}
