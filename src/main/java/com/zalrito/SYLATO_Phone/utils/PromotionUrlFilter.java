/*
 * Tells whether a URL belongs to one of the listed promotion pages by plain substring matching.
 * Scheme, query string and surrounding text do not matter, and the first hit returns true.
 */
package com.zalrito.SYLATO_Phone.utils;

/**
 * 处理一些地址过滤工作
 */
public class PromotionUrlFilter {

    public static final String[] promotionUrls = new String[]{
           "newsapp.example/app/global_message.php", //全局的message
           "newsapp.example/app/follow_promote.php",//关注页广告
           "newsapp.example/app/daily_hot_promote.php",
           "newsapp.example/app/find_promotion.php",//查找广告
           "newsapp.example/app/find.php", //查找地址
           "newsapp.example/app/message_center_promotion.php" //消息中心广告
    };

    public final static boolean isPromotionUrl(String url) {
        for (String promotionUrl : promotionUrls) {
            if (url.contains(promotionUrl)) {
                return true;
            }
        }
        return false;
    }
}
