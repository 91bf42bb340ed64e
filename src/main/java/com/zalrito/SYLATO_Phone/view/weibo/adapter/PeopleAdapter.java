/*
 * A FansAdapter whose provider reads a private copy of the list passed in. appendData adds results
 * to that copy and redraws, so the caller's list is never changed.
 */
package com.zalrito.SYLATO_Phone.view.weibo.adapter;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;
import com.zalrito.SYLATO_Phone.view.weibo.callback.AdapterProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户搜索结果，行与粉丝列表相同；加载更多的结果接在后面。
 */
public class PeopleAdapter extends FansAdapter {
    private final List<ArticleWriterModel> people;

    public PeopleAdapter(Context context, ArrayList<ArticleWriterModel> people) {
        // Copies the list first. The cast to List picks the private constructor; without it, this
        // call would resolve to this constructor again.
        this(context, (List<ArticleWriterModel>) new ArrayList<ArticleWriterModel>(people));
    }

    private PeopleAdapter(final Context context, final List<ArticleWriterModel> people) {
        // The provider reads the same list that is stored in people, so getCount and getItem see
        // appended results at once.
        super(context, new AdapterProvider() {
            @Override
            public int getCount() {
                return people.size();
            }

            @Override
            public Object getItem(int position) {
                return position >= 0 && position < people.size() ? people.get(position) : null;
            }
        });
        this.people = people;
    }

    public void appendData(ArrayList<ArticleWriterModel> list) {
        // A null list makes addAll throw.
        people.addAll(list);
        notifyDataSetChanged();
    }
}
