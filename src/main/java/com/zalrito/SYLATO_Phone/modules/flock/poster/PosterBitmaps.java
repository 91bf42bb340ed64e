/*
 * Holds one poster model together with the bitmaps loaded for it, so a renderer gets everything it
 * draws in a single object. Every field starts as null and stays null until its setter is called.
 * Setters store what they are given without checks, and getters return it unchanged.
 */
package com.zalrito.SYLATO_Phone.modules.flock.poster;

import android.graphics.Bitmap;

import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;

import java.util.ArrayList;

// Bitmaps of one Poster
public class PosterBitmaps {

    /**
     * The model the bitmaps were loaded from, kept so that drawing code can read its text and
     * layout data next to the images.
     */
    private FlockPosterModel poster;
    private Bitmap posterImage;
    private Bitmap flockLogo;
    private Bitmap flockLogoRound;
    private Bitmap shareUserLogo;
    private Bitmap mpQrcode;
    /**
     * The caller's list is stored by reference, not copied. It may be null, and its length need
     * not match itemMedias.
     */
    private ArrayList<Bitmap> itemLogos;
    /**
     * The caller's list is stored by reference. When it is set, it holds one entry per poster
     * item.
     */
    private ArrayList<Bitmap> itemMedias;
    private Bitmap blurBackground;

    public void setPoster(FlockPosterModel poster) {
        this.poster = poster;
    }

    public FlockPosterModel getPoster() {
        return poster;
    }

    public Bitmap getPosterImage() {
        return posterImage;
    }

    public void setPosterImage(Bitmap posterImage) {
        this.posterImage = posterImage;
    }

    public Bitmap getFlockLogo() {
        return flockLogo;
    }

    public void setFlockLogo(Bitmap flockLogo) {
        this.flockLogo = flockLogo;
    }

    public Bitmap getFlockLogoRound() {
        return flockLogoRound;
    }

    public void setFlockLogoRound(Bitmap flockLogoRound) {
        this.flockLogoRound = flockLogoRound;
    }

    public Bitmap getShareUserLogo() {
        return shareUserLogo;
    }

    public void setShareUserLogo(Bitmap shareUserLogo) {
        this.shareUserLogo = shareUserLogo;
    }

    public Bitmap getMpQrcode() {
        return mpQrcode;
    }

    public void setMpQrcode(Bitmap mpQrcode) {
        this.mpQrcode = mpQrcode;
    }

    public ArrayList<Bitmap> getItemLogos() {
        return itemLogos;
    }

    public void setItemLogos(ArrayList<Bitmap> itemLogos) {
        this.itemLogos = itemLogos;
    }

    public ArrayList<Bitmap> getItemMedias() {
        return itemMedias;
    }

    public void setItemMedias(ArrayList<Bitmap> itemMedias) {
        this.itemMedias = itemMedias;
    }

    public Bitmap getBlurBackground() {
        return blurBackground;
    }

    public void setBlurBackground(Bitmap blurBackground) {
        this.blurBackground = blurBackground;
    }

}
