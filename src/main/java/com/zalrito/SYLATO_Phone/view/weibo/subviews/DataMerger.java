/*
 * Builds a new list on each call and leaves both inputs unchanged. Either input may be null, and
 * is then treated as empty.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 把广告和推荐频道并成一个列表：广告在前，其后是用户还没有添加的推荐频道。
 */
public class DataMerger {
    private final Context context;

    public DataMerger(Context context) {
        this.context = context;
    }

    public List<Object> merge(List<?> ads, List<?> recommends) {
        List<Object> merged = new ArrayList<>();
        if (ads != null) {
            merged.addAll(ads);
        }
        if (recommends != null) {
            for (Object item : recommends) {
                // Items that are not ChannelModel always pass through. A channel is dropped only
                // when SocialAccountUtils reports that its pk has already been added.
                if (!(item instanceof ChannelModel) || !SocialAccountUtils.isAddedBlock(((ChannelModel) item).getPk(), context)) {
                    merged.add(item);
                }
            }
        }
        return merged;
    }
}
