/*
 * Picks at most one fixed ad article for each show-order slot of a list. loadFixAds stores the ad
 * list and whether the result was normal. refresh then drops articles whose remaining show count
 * is below 1, groups the rest by show order, removes the article last shown in a slot when that
 * slot has alternatives, and picks one at random per slot. getArticleAt maps a list position to a
 * slot. markShown decrements the in-memory count and records the article per slot, and
 * saveShowCounts merges those counts into AppSettings2. Call loadFixAds before refresh, and
 * refresh before getArticleAt.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFixAdResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RecommendArticleSorter {

    /**
     * Subtracted from list positions in getArticleAt to turn them into show-order slots.
     */
    private int offset = 0;
    /**
     * Exclusive upper bound on show order; while it is 0, getArticleAt returns null for any
     * non-negative order.
     */
    private int limit = 0;

    private List<ArticleModel> fixAds;
    /**
     * Set from AppBasicProResult.isNormal; refresh builds slots only when this is true.
     */
    private boolean fixAdsValid;

    /*处理结果*/
    private SparseArray<ArticleModel> positionedArticles; // 每个位置的热天天广告

    private HashMap<String, Integer> showCounts; // 手机设置里面文章剩余展示次数
    /**
     * Written by markShown and read by dedupeByOrder; only clearPinned empties it.
     */
    private HashMap<Integer, ArticleModel> pinnedByOrder;  // 每个位置上次展现的文章

    /**
     * 刷新广告位最新数据
     */
    public void refresh(Context context) {
        // Clearing first means that an abnormal result leaves no article for getArticleAt to
        // return.
        this.clearPositions();
        if (!this.fixAdsValid) {
            return;
        }
        this.positionedArticles = this.buildPositions(this.fixAds, context);
    }


    private SparseArray<ArticleModel> buildPositions(List<ArticleModel> books, Context context) {
        if (books == null) {
            // With no ad list, positionedArticles becomes null and getArticleAt returns null.
            return null;
        }
        List<ArticleModel> filtered = this.filterByShowCount(books, context);
        return this.dedupeByOrder(filtered);
    }

    /**
     * 按剩余展现次数过滤
     */
    private List<ArticleModel> filterByShowCount(@NonNull List<ArticleModel> books, Context context) {
        if (context != null) {
            // Counts are reloaded from settings on each refresh with a context, so saveShowCounts
            // must run beforehand for markShown decrements to carry over.
            this.showCounts = AppSettings2.getInstance(context).getHotAdShowTimes();
        }
        if (this.showCounts == null) {
            this.showCounts = new HashMap<>();
        }

        List<ArticleModel> retList = new ArrayList<>();
        retList.addAll(books);
        int retListSize = retList.size();
        for (int i = 0; i < retListSize; i++) {
            ArticleModel articleModel = retList.get(i);
            if (articleModel == null) {
                continue;
            }
            String pk = articleModel.getPk();

            // An article with no stored count starts from its own showNum.
            int remainShowCount = articleModel.getShowNumInt() + 0;
            if (this.showCounts.containsKey(pk)) {
                remainShowCount = this.showCounts.get(pk);
            } else {
                // Seeding the map lets markShown decrement this article later and saveShowCounts
                // store it.
                this.showCounts.put(pk, remainShowCount);
            }
            if (remainShowCount < 1) {
                // Example: a stored count of 0 removes the article; the decrements of i and
                // retListSize keep the scan on the element that shifted into slot i.
                retList.remove(i);
                i--;
                retListSize--;
            }
        }

        return retList;
    }

    /**
     * 去重，同一位置有多个时，剔除该位置上次展现过的那一个
     */
    private SparseArray<ArticleModel> dedupeByOrder(List<ArticleModel> books) {
        if (this.pinnedByOrder == null) {
            this.pinnedByOrder = new HashMap<>();
        }

        SparseArray<List<ArticleModel>> groupedBooks = new SparseArray<>();
        int bookSize = books.size();
        for (int i = 0; i < bookSize; i++) {
            ArticleModel book = books.get(i);
            if (book == null) {
                continue;
            }
            // Articles sharing a show order compete for the same slot.
            int order = book.getShowOrderInt();
            List<ArticleModel> bookList = groupedBooks.get(order);
            if (bookList == null) {
                bookList = new ArrayList<>();
                bookList.add(book);
                groupedBooks.put(order, bookList);
            } else {
                bookList.add(book);
            }
        }

        // 重复位置已置顶过，则剔除掉重复的
        for (int i = 0; i < groupedBooks.size(); i++) {
            int order = groupedBooks.keyAt(i);
            List<ArticleModel> bookList = groupedBooks.valueAt(i);
            // A slot with a single candidate keeps it even if that article was the one shown last
            // time.
            if (bookList.size() <= 1) {
                continue;
            }
            ArticleModel pinnedArticle = this.pinnedByOrder.get(order);
            if (pinnedArticle == null) {
                continue;
            }

            String pinnedArticlePK = pinnedArticle.getPk();
            for (int j = 0; j < bookList.size(); j++) {
                ArticleModel articleModel = bookList.get(j);
                if (articleModel != null && pinnedArticlePK.equals(articleModel.getPk())) {
                    // Every entry with the pinned pk is removed, and j is stepped back so the
                    // shifted element is not skipped.
                    bookList.remove(j);
                    j--;
                }
            }
        }

        // 每个位置挑选一本
        return this.pickRandomPerPosition(groupedBooks);
    }

    private SparseArray<ArticleModel> pickRandomPerPosition(SparseArray<List<ArticleModel>> groupedBooks) {
        SparseArray<ArticleModel> ret = new SparseArray<>();
        for (int i = 0; i < groupedBooks.size(); i++) {
            int order = groupedBooks.keyAt(i);
            List<ArticleModel> bookList = groupedBooks.valueAt(i);
            if (bookList == null) {
                continue;
            }
            int bookListSize = bookList.size();
            // Math.random is in [0,1), so the product floors to 0..size-1. Example: size 3 and 0.7
            // give 2.1, which selects index 2.
            int select = (int) (Math.random() * bookListSize);
            ret.put(order, bookList.get(select));
        }
        return ret;
    }

    public ArticleModel getArticleAt(int position) {
        // Example: offset 2 and position 5 give slot 3, which is returned only if its show order 3
        // is below limit.
        position = position - this.offset;
        if (this.positionedArticles == null) {
            return null;
        }
        ArticleModel articleModel = this.positionedArticles.get(position);
        if (articleModel == null) {
            return null;
        }
        return articleModel.getShowOrderInt() < this.limit ? articleModel : null;
    }

    public void markShown(ArticleModel book) {
        if (book == null) {
            return;
        }
        if (this.showCounts == null) {
            return;
        }
        // Only pks seeded by a refresh are counted; other articles are ignored, including for
        // pinning.
        if (this.showCounts.containsKey(book.getPk())) {
            int remainCount = this.showCounts.get(book.getPk()) - 1;
            this.showCounts.put(book.getPk(), remainCount);
            if (this.pinnedByOrder == null) {
                this.pinnedByOrder = new HashMap<>();
            }
            // Pinning lets the next refresh skip this article in its slot when alternatives exist.
            this.pinnedByOrder.put(book.getShowOrderInt(), book);
        }
    }

    public void saveShowCounts(Context context) {
        if (this.showCounts != null && context != null) {
            // Merging keeps stored counts for pks that are not in the current ad list.
            HashMap<String, Integer> oldCounts = AppSettings2.getInstance(context).getHotAdShowTimes();
            for (String key : this.showCounts.keySet()) {
                oldCounts.put(key, this.showCounts.get(key));
            }
            JSONObject jsonObject = new JSONObject(oldCounts);
            // The merged map is written as a JSON object string.
            AppSettings2.getInstance(context).saveHotAdShowTimes(jsonObject.toString());
        }
        // Slots are emptied after saving, so getArticleAt returns null until the next refresh.
        this.clearPositions();
    }

    public void clearPinned() {
        // Forgetting the last shown articles lets the next refresh pick any candidate per slot.
        if (this.pinnedByOrder != null) {
            this.pinnedByOrder.clear();
        }
    }

    private void clearPositions() {
        if (this.positionedArticles != null) {
            this.positionedArticles.clear();
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void loadFixAds(AppGetFixAdResult result) {
        // result is dereferenced here, so it must not be null.
        this.fixAds = result.getFixAdList();
        this.fixAdsValid = AppBasicProResult.isNormal(result);
    }

}
