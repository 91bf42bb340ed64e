/*
 * Holds one loaded ad for display. The ad is either a single express view or a copied list of
 * native ad data, from which one entry is picked at random. Exposure, click and template-type
 * state travel with the ad for callers to read and update, and nothing in this class changes them
 * on its own.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import androidx.annotation.NonNull;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GdtAdBundle {
    private NativeExpressADView expressView;
    private List<NativeUnifiedADData> adList;
    /**
     * default as not exposed
     */
    private boolean exposed = false;
    /**
     * default as not clicked
     */
    private boolean clicked = false;
    /**
     * 模板类型，默认为 "1"
     */
    private String templateType = "1";

    GdtAdBundle(@NonNull NativeExpressADView expressView) {
        this.expressView = expressView;
    }

    GdtAdBundle(@NonNull List<NativeUnifiedADData> adList) {
        // Copies the caller's list, so later changes to that list do not alter the bundle.
        this.adList = new ArrayList<>();
        this.adList.addAll(adList);
    }

    public NativeExpressADView getExpressView() {
        return expressView;
    }

    public NativeUnifiedADData pickRandomAd() {
        // A bundle built from an express view has no list, so it returns null here, as it does for
        // an empty list.
        if (adList == null || adList.isEmpty()) {
            return null;
        }
        int size = adList.size();
        int pos = 0;
        // A one-element list always yields index 0 without creating a Random.
        if (size > 1) {
            Random random = new Random();
            pos = random.nextInt(size);
        }
        return adList.get(pos);
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isClicked() {
        return this.clicked;
    }

    /**
     * @param templateType 模板类型
     */
    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getTemplateType() {
        return this.templateType;
    }
}
