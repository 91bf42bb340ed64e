/*
 * Maps a ratio label and a variant label to a grid preset that describes how a group of items is
 * arranged. fromLabels resolves the labels to a PresetType, and getPreset builds a new
 * LayoutPreset on each call. Because each caller gets its own preset, callers can change marginDp,
 * selectedIndex and cachedIndex without affecting one another.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.text.TextUtils;

public class TemplateRegistry {
    public static final PresetType defaultType = PresetType.is6_1;

    /**
     * In every preset here, columnIndices and columnSpans have one entry per item. columnIndices
     * numbers the groups from 1 with no gaps, columnSpans gives each item's 1-based place within
     * its group, and rowSpans holds the item count of each group. Example for six-one: groups
     * 1,2,2,3,3,4 give rowSpans {1,2,2,1}.
     */
    public static final class LayoutPreset {
        int cachedIndex;
        public final float aspectRatio;
        public final int[] columnIndices;
        public final int columnCount;
        public final int[] columnSpans;
        public float marginDp;
        public final int[] rowSpans;
        public int selectedIndex;

        private LayoutPreset(float aspectRatio, int columnCount, int[] columnIndices, int[] columnSpans, int[] rowSpans) {
            this.aspectRatio = aspectRatio;
            this.columnCount = columnCount;
            this.columnIndices = columnIndices;
            this.columnSpans = columnSpans;
            this.rowSpans = rowSpans;
            this.marginDp = 5.3333335f;
        }
    }

    /**
     * For every type except isInsertAd, ratioValue equals the item count of its preset; isInsertAd
     * has no preset of its own.
     */
    public enum PresetType {
        is6_1(6, "6", "1"),
        is6_2(6, "6", "2"),
        is6_3(6, "6", "3"),
        is5_1(5, "5", "1"),
        is5_2(5, "5", "2"),
        is4_1(4, "4", "1"),
        is3_1(3, "3", "1"),
        is2_1(2, "2", "1"),
        is1_1(1, "1", "1"),
        isInsertAd(-1, "-1", "-1");
        
        public final int ratioValue;
        public final String variantLabel;
        public final String ratioLabel;

        /**
         * The second argument becomes ratioLabel and the third becomes variantLabel, so is6_2 has
         * ratio label 6 and variant label 2.
         */
        private PresetType(int value, String ratioArg, String variantArg) {
            this.ratioValue = value;
            this.ratioLabel = ratioArg;
            this.variantLabel = variantArg;
        }

        /**
         * An exact match on both labels wins. Otherwise the first type with the same ratioValue
         * and variant label 1 is used, and failing that, defaultType. Example: ("5", "9", 5) gives
         * is5_1, and ("7", "1", 7) gives is6_1. isInsertAd is reached only by an exact match,
         * because its variant label is not 1.
         */
        public static PresetType fromLabels(String ratio, String variant, int ratioValue) {
            for (PresetType type : values()) {
                if (TextUtils.equals(ratio, type.ratioLabel) && TextUtils.equals(variant, type.variantLabel)) {
                    return type;
                }
            }
            for (PresetType type2 : values()) {
                if (type2.ratioValue == ratioValue && TextUtils.equals(type2.variantLabel, "1")) {
                    return type2;
                }
            }
            return TemplateRegistry.defaultType;
        }
    }

    public static LayoutPreset getPreset(PresetType type) {
        switch (type) {
            case is1_1:
                return presetOneOne();
            case is2_1:
                return presetTwoOne();
            case is3_1:
                return presetThreeOne();
            case is4_1:
                return presetFourOne();
            case is5_1:
                return presetFiveOne();
            case is5_2:
                return presetFiveTwo();
            case is6_1:
                return presetSixOne();
            case is6_2:
                return presetSixTwo();
            case is6_3:
                return presetSixThree();
            // isInsertAd lands here and gets the six-one preset.
            default:
                return presetSixOne();
        }
    }

    public static LayoutPreset presetSixOne() {
        return new LayoutPreset(1.7777778f, 1, new int[]{1, 2, 2, 3, 3, 4}, new int[]{1, 1, 2, 1, 2, 1}, new int[]{1, 2, 2, 1});
    }

    public static LayoutPreset presetSixTwo() {
        return new LayoutPreset(1.7777778f, 3, new int[]{1, 1, 2, 3, 3, 4}, new int[]{1, 2, 1, 1, 2, 1}, new int[]{2, 1, 2, 1});
    }

    public static LayoutPreset presetSixThree() {
        return new LayoutPreset(1.7777778f, 1, new int[]{1, 2, 2, 3, 4, 4}, new int[]{1, 1, 2, 1, 1, 2}, new int[]{1, 2, 1, 2});
    }

    public static LayoutPreset presetFiveOne() {
        return new LayoutPreset(1.4210526f, 1, new int[]{1, 2, 2, 3, 3}, new int[]{1, 1, 2, 1, 2}, new int[]{1, 2, 2});
    }

    public static LayoutPreset presetFiveTwo() {
        return new LayoutPreset(1.4210526f, 3, new int[]{1, 1, 2, 3, 3}, new int[]{1, 2, 1, 1, 2}, new int[]{2, 1, 2});
    }

    public static LayoutPreset presetFourOne() {
        return new LayoutPreset(1.4210526f, 1, new int[]{1, 2, 2, 3}, new int[]{1, 1, 2, 1}, new int[]{1, 2, 1});
    }

    public static LayoutPreset presetThreeOne() {
        return new LayoutPreset(1.2f, 1, new int[]{1, 2, 2}, new int[]{1, 1, 2}, new int[]{1, 2});
    }

    public static LayoutPreset presetTwoOne() {
        return new LayoutPreset(1.2f, 1, new int[]{1, 2}, new int[]{1, 1}, new int[]{1, 1});
    }

    public static LayoutPreset presetOneOne() {
        // Only the single-item preset uses -1 as its aspect ratio.
        return new LayoutPreset(-1.0f, 1, new int[]{1}, new int[]{1}, new int[]{1});
    }
}
