/*
 * Maps the trace keys passed to CoverManager to localized labels from string resources; an unknown
 * key gives "", which CoverManager uses to skip that entry.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;

public class CoverTraceLabel {

    public static String getTraceLabel(@NonNull Context context, String traceKey) {
        // -1 means no key matched, and the method then returns "" instead of calling getString.
        int resId = -1;
        // A null traceKey throws NullPointerException from the string switch; keys coming from
        // CoverManager's ConcurrentHashMap are never null.
        switch (traceKey) {
            case "cold_launch_to_cover_show":
                resId = R.string.Cold_Launch_To_Cover_Show;
                break;
            case "logo_activity_show":
                resId = R.string.Logo_Activity_Show;
                break;
            case "logo_to_cover_show":
                resId = R.string.Logo_To_Cover_Show;
                break;
            case "cold_request_cover_success":
                resId = R.string.Cold_Request_Cover_Success;
                break;
            case "cold_request_cover_failed":
                resId = R.string.Cold_Request_Cover_Failed;
                break;
            case "logo_to_cover":
                resId = R.string.Logo_To_Cover;
                break;
            case "cover_ad_init":
                resId = R.string.Cover_Ad_Init;
                break;
            case "boxview_init_to_cover":
                resId = R.string.BoxView_Init_To_Cover;
                break;
            case "boxview_init_to_cover_show":
                resId = R.string.BoxView_Init_To_Cover_Show;
                break;
            case "cold_launch_to_boxview_show":
                resId = R.string.Cold_Launch_To_BoxView_Show;
                break;
            case "boxview_oncreate_to_start":
                resId = R.string.BoxView_Oncreate_To_Start;
                break;
            case "logo_activity_stay":
                resId = R.string.Logo_Activity_Stay;
                break;
            case "cover_data_covert_time":
                resId = R.string.Cover_Data_Covert_Time;
                break;
            default:
                break;
        }
        return resId == -1 ? "" : context.getString(resId);
    }
}
