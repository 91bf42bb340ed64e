/*
 * Decides, for a bubble type, whether its message entry should refresh and which API URL to call.
 * The type is resolved to its root and its bubble looked up in MessageBubbleManager2; the bubble's
 * needRefresh sets the tag only when its refresh key differs from the one MessageRecorderManager
 * stored. The URL comes from the bubble's action_info when that is non-empty, else from a per-type
 * promote URL in the shared SnsApiService common result.
 */
package com.zalrito.SYLATO_Phone.view.bubble;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageActionInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.MessageRefreshInfoModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

/**
 * 专门处理消息入口刷新状态
 */

public class MessageRefreshHelper {

    /**
     * Without a bubble the refresh tag keeps the new model's default, and the URL comes from the
     * promote fallback.
     */
    public static MessageRefreshInfoModel getRefreshInfo(MessageBubbleType type2, Context context) {
        MessageRefreshInfoModel model = new MessageRefreshInfoModel();

        MessageBubbleManager2 manager = MessageBubbleManager2.getInstance(context);

        //  用根节点类型查询
        MessageBubbleType rootType = MessageBubbleType.resolveRoot(type2);
        // 查找气泡模型
        MessageBubbleModel bubbleModel = manager.getBubble(rootType);

        if (bubbleModel != null) {
            String oldRefreshKey = bubbleModel.getRefresh_key();
            // type2 is passed unresolved because isRefreshKeyMatch resolves it to the root itself.
            // A null or empty bubble refresh key never matches, so needRefresh then decides the
            // tag.
            boolean match = MessageRecorderManager.getInstance().isRefreshKeyMatch(oldRefreshKey,type2, context);
            //  refresh_key无更新，不刷新入口
            if (!match) {
                // When the stored key equals the bubble's, the tag stays at the model default, so
                // an already-recorded bubble does not set a refresh.
                model.setRefreshTag(bubbleModel.needRefresh());
            }
        }

        //  有效的API地址: MessageBubbleModel.action_info
        // 只要不为空，则返回有效地址
        boolean isOk = applyActionApiUrl(model, bubbleModel, context);
        if (!isOk) {
            //  无action_info属性则全部使用引流api
            String fallbackUrl = getPromoteUrl(rootType);
            model.setValidApiUrl(fallbackUrl);
        }

        return model;
    }


    /**
     * Returns true only for a non-empty action_info api_url; on false the model's URL is left
     * untouched for the caller to fill.
     */
    private static boolean applyActionApiUrl(MessageRefreshInfoModel model, MessageBubbleModel bubbleModel, Context context) {
        if (bubbleModel != null) {
            MessageActionInfoModel actionInfoModel = bubbleModel.getAction_info();
            if (actionInfoModel != null) {
                String apiUrl = actionInfoModel.getApi_url();
                if (!TextUtils.isEmpty(apiUrl)) {
                    model.setValidApiUrl(apiUrl);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取引流地址
     */
    private static String getPromoteUrl(MessageBubbleType type2) {

        // Root types without a case here yield null, which getRefreshInfo then stores as the URL.
        // Each case calls getInfo() without a null check, so the common API result must already be
        // loaded.
        String api_url = null;
        AppCommonApiResult appCommonApiResult = SnsApiService.getInstance().getCommonApiResult();
        switch (type2) {
            case PC_PROMOTION_API: //  我的引流
                api_url = appCommonApiResult.getInfo().getPersonal_promote_url();
                break;
            case MS_PROMOTION_API: //  订阅号消息通知引流
                api_url = appCommonApiResult.getInfo().getSubscription_promote_url();
                break;
            case HD_PROMOTION_API: //  热点精选引流
                api_url = appCommonApiResult.getInfo().getDaily_hot_promote_url();
                break;
            case MS_BLOCK_MSGS_API: //  订阅号消息拉黑引流
                api_url = appCommonApiResult.getInfo().getSubscription_block_url();
                break;
            case SC_CATEGORY_API: //  精选分类
                api_url = appCommonApiResult.getInfo().getFind_content_repository_url();
                break;
            case SC_FIND_API: //  精选
                api_url = appCommonApiResult.getInfo().getFind_quality_content_url();
                break;
            case SC_PROMOTION_API: //  精选引流
                api_url = appCommonApiResult.getInfo().getFind_quality_promote_url();
                break;
        }
        return api_url;
    }


    /**
     * 获取刷新标记
     *
     * @param type2   气泡类型
     * @param context 上下文
     * @return 刷新标记
     */
    public static int getRefreshTag2(MessageBubbleType type2, Context context) {

        // Runs the full lookup, including the URL fallback, and returns only the tag.
        MessageRefreshInfoModel model = getRefreshInfo(type2, context);

        return model.getRefreshTag();
    }

    public static MessageBubbleModel getBubbleModel(MessageBubbleType type, Context context) {
        // Unlike getRefreshInfo, the type is used as given and not resolved to its root.
        MessageBubbleManager2 manager = MessageBubbleManager2.getInstance(context);
        return manager.getBubble(type);
    }


}
