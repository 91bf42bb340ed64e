/*
 * Builds the recommendation groups to display from a server result. In each group it drops items
 * already read (unless kept) and items that point at the block currently shown. It then trims or
 * fills each group to its show_num and discards groups left empty. Both findRecommendModelList
 * overloads apply the same rules to different result types. The other helpers read an item's open
 * type, its special info or its display title.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleDSPResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RecommendUtil {
    /**
     * 过滤已读的
     * @param appResult
     * @param now_block_pk
     * @return
     */
    public static List<RecommendModel> findRecommendModelList(AppGetRecommendResult appResult, String now_block_pk) {
        List<RecommendModel> resultArray = new ArrayList<>();
        // A null result gives null. A result that is not normal gives an empty list.
        if (appResult == null) {
            return null;
        }
            if(appResult.isNormal() ) {
                List<RecommendModel> recommendArray = appResult.getmRecommendModelList();
                for (int i = 0; recommendArray != null && i < recommendArray.size(); i++) {
                    RecommendModel recommendModel = recommendArray.get(i);
                    // Each group is copied into a new model so that its item list can be filtered
                    // without changing the server result.
                    RecommendModel currentReadModel = new RecommendModel();
                    int show_num = recommendModel.getShow_num();
                        currentReadModel.setShow_num(recommendModel.getShow_num());
                        currentReadModel.setTitle(recommendModel.getTitle());
                        currentReadModel.setSort(recommendModel.getSort());

                    List<RecommendItemModel> list = recommendModel.getItemList();
                    List<RecommendItemModel> list_other = new ArrayList<>();
                    List<RecommendItemModel> list_top = new ArrayList<>();

                    for (int j = 0; list!= null && j < list.size(); j++) {

                        RecommendItemModel recommendItemModel = list.get(j);
                        // This depends on RecommendReadInfoUtil having been loaded. An empty or
                        // null pk always counts as unread.
                        boolean isRead = RecommendReadInfoUtil.isRead(recommendItemModel.getPk());
                        //如果是顶置的就不关心是否已读，一定要展示
                        if(recommendItemModel.isKeep()){
                            isRead=false;
                        }
                        boolean top = recommendItemModel.isTop();
                        //如果这个类型是阻塞的，那么久过滤掉
                        boolean isBlock=false;

                        //如果是区块的，那么久一定要去掉这个区块
                        if (recommendItemModel.isBlock() && now_block_pk != null && now_block_pk.equals(recommendItemModel.getBlock_info().getPk())){
                            isBlock = true;
                        }

                        if (!isRead && !isBlock) {
                            if (top) {
                                list_top.add(recommendItemModel);
                                // This break stops the whole scan, so items after this point are
                                // never considered. With show_num 0, the first top item is added
                                // and the scan breaks at once.
                                if (show_num >= 0 && list_top.size() >= show_num) {
                                    break;
                                }
                            } else {
                                list_other.add(recommendItemModel);
                            }
                        }
                    }

                    // A negative show_num means no limit: all unread top items come first, then
                    // all other unread items, in their server order.
                    if (show_num < 0) {
                        list_top.addAll(list_other);
                        currentReadModel.setItemList(list_top);
                    } else if (show_num <= list_top.size() && show_num >= 0) {
                        // Because the scan breaks once enough top items are collected, this
                        // removes items only when show_num is 0. In that case the single collected
                        // top item is dropped and the group ends up empty.
                        int num = list_top.size() - show_num;
                        for (int k = 0; k < num; k++) {
                            int index = list_top.size() - 1;
                            list_top.remove(index);
                        }
                        currentReadModel.setItemList(list_top);
                    } else {
                        if (list_other.size() > 0) {
                            Random random = new Random();
                            // Example: with show_num 3, top items [A, B] and other items [C, D,
                            // E], the group gets A, B and one of C, D or E picked at random. If
                            // too few other items remain, the group stays short.
                            int list_other_num = show_num - list_top.size();
                            for (int k = 0; k < list_other_num; k++) {
                                int other_size = list_other.size();
                                if (other_size == 0) {
                                    break;
                                }
                                // Removing the chosen item from list_other means it cannot be
                                // picked twice.
                                list_top.add(list_other.remove(random.nextInt(other_size)));
                            }
                        }
                        currentReadModel.setItemList(list_top);
                    }
                    // Groups whose filtered list is empty are left out of the result.
                    if (currentReadModel.getItemList().size() > 0) {
                        resultArray.add(currentReadModel);
                    }
                }
            }

        return resultArray;
    }

    /**
     * Applies the same filtering, trimming and filling as the overload above. This overload has no
     * isNormal check, and it reads its groups from getRecommendModel.
     */
    public static List<RecommendModel> findRecommendModelList(AppGetArticleDSPResult appGetArticleDSPResult, String now_block_pk) {
        List<RecommendModel> resultArray = new ArrayList<>();
        if (appGetArticleDSPResult == null) {
            return null;
        }
        List<RecommendModel> recommendArray = appGetArticleDSPResult.getRecommendModel();
        for (int i = 0; recommendArray != null && i < recommendArray.size(); i++) {
            RecommendModel recommendModel = recommendArray.get(i);
            RecommendModel currentReadModel = new RecommendModel();
            int show_num = recommendModel.getShow_num();
            currentReadModel.setShow_num(recommendModel.getShow_num());
            currentReadModel.setTitle(recommendModel.getTitle());
            currentReadModel.setSort(recommendModel.getSort());

            List<RecommendItemModel> list = recommendModel.getItemList();
            List<RecommendItemModel> list_other = new ArrayList<>();
            List<RecommendItemModel> list_top = new ArrayList<>();

            for (int j = 0; list!= null && j < list.size(); j++) {

                RecommendItemModel recommendItemModel = list.get(j);
                boolean isRead = RecommendReadInfoUtil.isRead(recommendItemModel.getPk());
                //如果是顶置的就不关心是否已读，一定要展示
                if(recommendItemModel.isKeep()){
                    isRead=false;
                }
                boolean top = recommendItemModel.isTop();
                //如果这个类型是阻塞的，那么久过滤掉
                boolean isBlock=false;

                //如果是区块的，那么久一定要去掉这个区块
                if (recommendItemModel.isBlock() && now_block_pk != null && now_block_pk.equals(recommendItemModel.getBlock_info().getPk())){
                    isBlock = true;
                }

                if (!isRead && !isBlock) {
                    if (top) {
                        list_top.add(recommendItemModel);
                        if (show_num >= 0 && list_top.size() >= show_num) {
                            break;
                        }
                    } else {
                        list_other.add(recommendItemModel);
                    }
                }
            }

            if (show_num < 0) {
                list_top.addAll(list_other);
                currentReadModel.setItemList(list_top);
            } else if (show_num <= list_top.size() && show_num >= 0) {
                int num = list_top.size() - show_num;
                for (int k = 0; k < num; k++) {
                    int index = list_top.size() - 1;
                    list_top.remove(index);
                }
                currentReadModel.setItemList(list_top);
            } else {
                if (list_other.size() > 0) {
                    Random random = new Random();
                    int list_other_num = show_num - list_top.size();
                    for (int k = 0; k < list_other_num; k++) {
                        int other_size = list_other.size();
                        if (other_size == 0) {
                            break;
                        }
                        list_top.add(list_other.remove(random.nextInt(other_size)));
                    }
                }
                currentReadModel.setItemList(list_top);
            }
            if (currentReadModel.getItemList().size() > 0) {
                resultArray.add(currentReadModel);
            }
        }

        return resultArray;
    }

    /**
     * 获取文章的打开方式
     * @param recommendItemModel
     * @return
     */
    public static String getArticleOpenType(RecommendItemModel recommendItemModel) {
        // Returns null if the item, its article or its special info is missing.
        if (recommendItemModel != null) {
            ArticleModel article = recommendItemModel.getArticle();
            if (article != null) {
                SpecialInfoModel specialInfo = article.getSpecial_info();
                if (specialInfo != null) {
                    return specialInfo.getOpen_type();
                }
            }
        }
        return null;
    }

    public static SpecialInfoModel getContentSpecialInfo(@NonNull RecommendItemModel recommendItemModel) {
        String type = recommendItemModel.getType();
        SpecialInfoModel specialInfo = null;
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        // Only items of type "a" or "weekend" can yield special info. Every other type, and an
        // empty type, gives null.
        switch (type) {
            case "a":
            case "weekend":
                ArticleModel article = recommendItemModel.getArticle();
                if (article == null) {
                    break;
                }
                specialInfo = article.getSpecial_info();
                break;
            default:
        }

        return specialInfo;
    }

    public static String getTitle(@NonNull RecommendItemModel mRecommendItemModel){
        String title = mRecommendItemModel.getThumbnail_title();
        // For non-ad items, an empty thumbnail title falls back to the plain title. Ads always use
        // the thumbnail title, even when it is empty.
        if(!mRecommendItemModel.isAd()) {
            if (TextUtils.isEmpty(title)) {
                title = mRecommendItemModel.getTitle();
            }
        }
        return TextFormatUtils.formatParagraphs(title);
    }

}
