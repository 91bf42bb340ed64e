/*
 * Keeps a cached list of the article models shown by an EldersNewsAdapter, kept in step through
 * the AdapterDataObserver that getDataObserver hands out. Each change callback first edits
 * allArticles, which holds one entry per non-null adapter Bundle. rebuildArticles then copies the
 * non-null models from it into articles, the list getArticles returns. The observer has to be
 * registered on the adapter before the cache follows it.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 监听 {@link EldersNewsAdapter} 的数据变化，同步缓存其中的文章列表（去除空项）
 */
public class ArticleListSync {
    /**
     * One entry per non-null adapter Bundle, in adapter order; an entry is null when its Bundle
     * has no article under the key. LinkedList keeps the middle inserts and removals cheap.
     */
    private final List<ArticleModel> allArticles = new LinkedList<>();
    /**
     * The non-null entries of allArticles, rebuilt from scratch after every change callback.
     */
    private final List<ArticleModel> articles = new ArrayList<>();

    private final EldersNewsAdapter adapter;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // A full change rescans every adapter position rather than trying to patch the cache.
            allArticles.clear();

            try {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    Bundle item = adapter.getItemAt(i);

                    if (item != null) {
                        ArticleModel articleModel = item.getParcelable("p_article_obj_key");

                        allArticles.add(articleModel);
                    }
                }

            } catch (Exception ignore) {

            }

            // Runs even when the scan threw, so articles then holds whatever was collected before
            // the failure.
            rebuildArticles();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);

            try {
                // slot counts the non-null Bundles before positionStart, because allArticles skips
                // null Bundles. Example: positions 0 to 2 where position 1 is null, inserting at 3
                // gives slot 2.
                int slot = 0;
                for (int j = 0; j < positionStart; j++) {
                    if (adapter.getItemAt(j) != null) {
                        slot++;
                    }
                }

                for (int i = positionStart; i < positionStart + itemCount; i++) {
                    Bundle item = adapter.getItemAt(i);

                    if (item != null) {
                        ArticleModel articleModel = item.getParcelable("p_article_obj_key");

                        // Inserts at the slot matching adapter position i, shifting later slots to the right.
                        allArticles.add(slot++, articleModel);
                    }
                }

            } catch (Exception ignore) {

            }

            rebuildArticles();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);

            try {
                // Starts at positionStart and stops after itemCount removals or at the end of the
                // list. A start past the end throws, and the catch swallows it.
                Iterator<ArticleModel> iterator = allArticles.listIterator(positionStart);

                int index = 0;

                while (iterator.hasNext() && index < itemCount) {
                    iterator.next();
                    iterator.remove();

                    index++;
                }

            } catch (Exception ignore) {

            }

            rebuildArticles();
        }
    };

    public ArticleListSync(EldersNewsAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Callers must register this observer on the adapter; nothing here registers it.
     */
    public RecyclerView.AdapterDataObserver getDataObserver() {
        return dataObserver;
    }

    /**
     * Returns the live field rather than a copy, so its contents change on every rebuild.
     */
    public List<ArticleModel> getArticles() {
        return articles;
    }

    private void rebuildArticles() {
        articles.clear();

        for (ArticleModel article : allArticles) {
            if (article == null) {
                continue;
            }

            articles.add(article);
        }
    }
}
