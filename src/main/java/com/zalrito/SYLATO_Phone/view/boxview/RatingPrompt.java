/*
 * Shows the market rating dialog once an eligible user reaches a fifth list refresh.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;

/**
 * 根据一定的规则弹出评分提示
 */
public class RatingPrompt {
    /*
    * 根据一定规则弹出评分提示
    * 目前规则是：满足应用市场评论策略且列表第五次刷新
    */
    public static void showScorePromptIfNeeded(FragmentActivity activity) {
        if(!AppSettings2.getInstance(activity).isScoreDialogEligible()){
            return;
        }
        // The stored count is raised by one on each call. Example: a stored 4 becomes 5, which
        // resets the rating state and shows the dialog instead of saving the count.
        int articleListCount = AppSettings2.getInstance(activity).getArticleListCount();
        //用以记录列表刷新次数
        articleListCount++;
        if (articleListCount >= 5) {
            AppSettings2.getInstance(activity).resetScoreDialog();
            MarketScoreDialogFragment.newInstance().show(activity.getSupportFragmentManager(),"MarketScoreDialogFragment");
        }else{
            AppSettings2.getInstance(activity).setArticleListCount(articleListCount);
        }
    }
}
