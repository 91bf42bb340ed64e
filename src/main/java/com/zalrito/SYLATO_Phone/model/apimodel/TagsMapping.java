/*
 * Stores thirteen string lists keyed by channel and lets one be looked up by key string. It also
 * flattens the object into an Android Parcel and back, and gives Gson its type. In a parcel, the
 * fields of BasicProObject come first. Each list follows as a presence byte, 1 for present and 0
 * for null, and then the list itself. The Parcel constructor reads exactly the sequence that
 * writeToParcel writes. A field that is added, removed or moved must therefore change in both
 * methods and in getValues.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Tag 映射表
 */
public class TagsMapping extends BasicProObject {

    private static final long serialVersionUID = 4021117600451393543L;

    /**
     * Parcelable unmarshalling finds this field by name and builds each instance through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<TagsMapping> CREATOR = new Parcelable.Creator<TagsMapping>() {

        @Override
        public TagsMapping createFromParcel(Parcel source) {
            return new TagsMapping(source);
        }

        @Override
        public TagsMapping[] newArray(int size) {
            return new TagsMapping[size];
        }
    };

    /**
     * The parcel must be positioned at the start of this object's data; super consumes the base
     * fields before the first presence byte is read.
     */
    public TagsMapping(Parcel source) {
        super(source);
        // Any byte other than 1 leaves the field null and reads no list, which matches
        // writeToParcel writing only the 0 byte for a null list.
        if (source.readByte() == 1){
            znews = new ArrayList<>();
            // readList appends into the new list and uses the String class loader to resolve
            // elements, so the elements come back as strings.
            source.readList(znews, String.class.getClassLoader());
        }else {
            znews = null;
        }
        // The second presence byte and list; each pair read here must sit at the same position as
        // the pair that writeToParcel writes for the same field.
        if (source.readByte() == 1){
            zent = new ArrayList<>();
            source.readList(zent, String.class.getClassLoader());
        }else {
            zent = null;
        }
        if (source.readByte() == 1){
            zsport = new ArrayList<>();
            source.readList(zsport, String.class.getClassLoader());
        }else {
            zsport = null;
        }
        if (source.readByte() == 1){
            ztech = new ArrayList<>();
            source.readList(ztech, String.class.getClassLoader());
        }else {
            ztech = null;
        }
        if (source.readByte() == 1){
            zfin = new ArrayList<>();
            source.readList(zfin, String.class.getClassLoader());
        }else {
            zfin = null;
        }
        if (source.readByte() == 1){
            zlife = new ArrayList<>();
            source.readList(zlife, String.class.getClassLoader());
        }else {
            zlife = null;
        }
        if (source.readByte() == 1){
            zflash = new ArrayList<>();
            source.readList(zflash, String.class.getClassLoader());
        }else {
            zflash = null;
        }
        if (source.readByte() == 1){
            zlocalnews = new ArrayList<>();
            source.readList(zlocalnews, String.class.getClassLoader());
        }else {
            zlocalnews = null;
        }
        if (source.readByte() == 1){
            zdaily = new ArrayList<>();
            source.readList(zdaily, String.class.getClassLoader());
        }else {
            zdaily = null;
        }
        if (source.readByte() == 1){
            zstarbuck = new ArrayList<>();
            source.readList(zstarbuck, String.class.getClassLoader());
        }else {
            zstarbuck = null;
        }
        if (source.readByte() == 1){
            znightread = new ArrayList<>();
            source.readList(znightread, String.class.getClassLoader());
        }else {
            znightread = null;
        }
        if (source.readByte() == 1){
            zteatime = new ArrayList<>();
            source.readList(zteatime, String.class.getClassLoader());
        }else {
            zteatime = null;
        }
        // The thirteenth and last pair; nothing of this class follows it in the parcel.
        if (source.readByte() == 1){
            zclubbing = new ArrayList<>();
            source.readList(zclubbing, String.class.getClassLoader());
        }else {
            zclubbing = null;
        }
    }

    /**
     * Returns 0 because the parcel carries no file descriptors for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base fields first and then thirteen byte-and-list pairs in constructor order.
     * With znews=["a"] and zent=null, the output starts with 1, the list ["a"], and then 0 for
     * zent.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Only null is written as 0. An empty list writes 1 followed by an empty list and comes
        // back empty, not null.
        if (znews == null){
            dest.writeByte((byte) 0);
        }else {
            dest.writeByte((byte) 1);
            dest.writeList(znews);
        }
        // Second pair, read back into zent by the constructor's second block.
        if (zent == null){
            dest.writeByte((byte) 0);
        }else {
            dest.writeByte((byte) 1);
            dest.writeList(zent);
        }
        if (zsport == null){
            dest.writeByte((byte) 0);
        }else {
            dest.writeByte((byte) 1);
            dest.writeList(zsport);
        }
        if (ztech == null){
            dest.writeByte((byte) 0);
        }else {
            dest.writeByte((byte) 1);
            dest.writeList(ztech);
        }
        if (zfin == null){
            dest.writeByte((byte) 0);
        }else {
            dest.writeByte((byte) 1);
            dest.writeList(zfin);
        }
        if (zlife == null){
            dest.writeByte((byte) 0);
        }else {
            dest.writeByte((byte) 1);
            dest.writeList(zlife);
        }
        if (zflash == null){
            dest.writeByte((byte) 0);
        }else {
            dest.writeByte((byte) 1);
            dest.writeList(zflash);
        }
        if (zlocalnews == null){
            dest.writeByte((byte) 0);
        }else {
            dest.writeByte((byte) 1);
            dest.writeList(zlocalnews);
        }
        if (zdaily == null){
            dest.writeByte((byte) 0);
        }else {
            dest.writeByte((byte) 1);
            dest.writeList(zdaily);
        }
        if (zstarbuck == null){
            dest.writeByte((byte) 0);
        }else {
            dest.writeByte((byte) 1);
            dest.writeList(zstarbuck);
        }
        if (znightread == null){
            dest.writeByte((byte) 0);
        }else {
            dest.writeByte((byte) 1);
            dest.writeList(znightread);
        }
        if (zteatime == null){
            dest.writeByte((byte) 0);
        }else {
            dest.writeByte((byte) 1);
            dest.writeList(zteatime);
        }
        // The last pair; its position must stay last to match the constructor.
        if (zclubbing == null){
            dest.writeByte((byte) 0);
        }else {
            dest.writeByte((byte) 1);
            dest.writeList(zclubbing);
        }
    }

    /**
     * The anonymous TypeToken subclass keeps TagsMapping as its type argument; each call builds a
     * new Type object.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<TagsMapping>() {
        }.getType();
    }

    /** znews 对应的标签名 */
    private ArrayList<String> znews;

    /** zent 对应的标签名 */
    private ArrayList<String> zent;

    /** zsport 对应的标签名 */
    private ArrayList<String> zsport;

    /** ztech 对应的标签名 */
    private ArrayList<String> ztech;

    /** zfin 对应的标签名 */
    private ArrayList<String> zfin;

    /** zlife 对应的标签名 */
    private ArrayList<String> zlife;

    /** zflash 对应的标签名 */
    private ArrayList<String> zflash;

    /** zlocalnews 对应的标签名 */
    private ArrayList<String> zlocalnews;

    /** zdaily 对应的标签名 */
    private ArrayList<String> zdaily;

    /** zstarbuck 对应的标签名 */
    private ArrayList<String> zstarbuck;

    /** znightread 对应的标签名 */
    private ArrayList<String> znightread;

    /** zteatime 对应的标签名 */
    private ArrayList<String> zteatime;

    /** zclubbing 对应的标签名 */
    private ArrayList<String> zclubbing;

    /**
     * Returns the stored list itself, so changes made through it also change this object.
     */
    public final ArrayList<String> getZnews() {
        return znews;
    }

    /**
     * Stores the given reference as it is. A null value is allowed and travels as a 0 presence
     * byte.
     */
    public final void setZnews(ArrayList<String> znews) {
        this.znews = znews;
    }

    public ArrayList<String> getZent() {
        return zent;
    }

    public void setZent(ArrayList<String> zent) {
        this.zent = zent;
    }

    public ArrayList<String> getZsport() {
        return zsport;
    }

    public void setZsport(ArrayList<String> zsport) {
        this.zsport = zsport;
    }

    public ArrayList<String> getZtech() {
        return ztech;
    }

    public void setZtech(ArrayList<String> ztech) {
        this.ztech = ztech;
    }

    public ArrayList<String> getZfin() {
        return zfin;
    }

    public void setZfin(ArrayList<String> zfin) {
        this.zfin = zfin;
    }

    public ArrayList<String> getZlife() {
        return zlife;
    }

    public void setZlife(ArrayList<String> zlife) {
        this.zlife = zlife;
    }

    public ArrayList<String> getZflash() {
        return zflash;
    }

    public void setZflash(ArrayList<String> zflash) {
        this.zflash = zflash;
    }

    public ArrayList<String> getZlocalnews() {
        return zlocalnews;
    }

    public void setZlocalnews(ArrayList<String> zlocalnews) {
        this.zlocalnews = zlocalnews;
    }

    public ArrayList<String> getZdaily() {
        return zdaily;
    }

    public void setZdaily(ArrayList<String> zdaily) {
        this.zdaily = zdaily;
    }

    public ArrayList<String> getZstarbuck() {
        return zstarbuck;
    }

    public void setZstarbuck(ArrayList<String> zstarbuck) {
        this.zstarbuck = zstarbuck;
    }

    public ArrayList<String> getZnightread() {
        return znightread;
    }

    public void setZnightread(ArrayList<String> znightread) {
        this.znightread = znightread;
    }

    public ArrayList<String> getZteatime() {
        return zteatime;
    }

    public void setZteatime(ArrayList<String> zteatime) {
        this.zteatime = zteatime;
    }

    public ArrayList<String> getZclubbing() {
        return zclubbing;
    }

    public void setZclubbing(ArrayList<String> zclubbing) {
        this.zclubbing = zclubbing;
    }

    /**
     * Returns the stored list for an exact, case-sensitive key, or null when the key is unknown or
     * that list is absent. "zent" returns the zent list and "ZENT" returns null.
     */
    public ArrayList<String> getValues(String channelPk){
        ArrayList<String> values = null;
        // A switch on a String throws NullPointerException for a null key, so channelPk must not
        // be null.
        switch (channelPk){
            case "znews":
                values = znews;
                break;
            case "zent":
                values = zent;
                break;
            case "zsport":
                values = zsport;
                break;
            case "ztech":
                values = ztech;
                break;
            case "zfin":
                values = zfin;
                break;
            case "zlife":
                values = zlife;
                break;
            case "zflash":
                values = zflash;
                break;
            case "zlocalnews":
                values = zlocalnews;
                break;
            case "zdaily":
                values = zdaily;
                break;
            case "zstarbuck":
                values = zstarbuck;
                break;
            case "znightread":
                values = znightread;
                break;
            case "zteatime":
                values = zteatime;
                break;
            case "zclubbing":
                values = zclubbing;
                break;
            // Any key not listed above leaves values null.
            default:
                break;
        }
        return values;
    }
}
