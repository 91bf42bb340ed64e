/*
 * Lists personal letter conversations for a channel, with data fetched by a LetterDataLoader that
 * the channel constructor creates and gives this view as its callback. A PersonalLetterAdapter
 * built on that loader is created on the first refresh or page, and later data only notifies it.
 * The header is a LetterHeadView titled with the trimmed channel title. Tapping a row opens
 * WeiboLetterChatActivity, with the conversation model serialized into a Bundle.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticlePersonalLetterModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadCallback;
import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadListener;
import com.zalrito.SYLATO_Phone.view.weibo.adapter.PersonalLetterAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.loader.LetterDataLoader;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.LetterHeadView;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.ScrollLayout;
import com.zalrito.SYLATO_Phone.view.weibo.weibodetail.WeiboLetterChatActivity;

import java.util.List;

public class WeiboLetterView extends NoAddBaseHandleView implements AdapterView.OnItemClickListener {


    /**
     * Kept only when the callback passed to setCallback is also a HeadListener.
     */
    private HeadListener headListener = null;

    /**
     * Null until the first showRefreshData or showMoreData; onItemClick ignores taps while it is
     * null, and onReset releases it and sets it back to null.
     */
    private PersonalLetterAdapter letterAdapter = null;

    public WeiboLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The loader is also the data source for PersonalLetterAdapter, which is why showRefreshData
     * and showMoreData cast dataLoader to LetterDataLoader.
     */
    public WeiboLetterView(Context context, ChannelModel channel, ChannelStyle channelStyle) {
        super(context, channel, channelStyle);
        dataLoader = new LetterDataLoader(channel, context);
        dataLoader.setCallback(this);
        setOnItemClickListener(this);
    }

    @Override
    protected final View createHeadView() {
        // headView must be assigned before onViewReady writes the title into it.
        headView = new LetterHeadView(context);
        onViewReady();
        ((LetterHeadView) headView).applyTitleColor(channelStyle.headStyle);
        return headView;
    }

    @Override
    protected final void onViewReady() {
        // Unlike the home view, this has no fallback: both the channel and its title must be
        // non-null.
        String title = channel.getTitle().trim();
        headView.setTitle(title);
    }

    @Override
    public final void setCallback(HeadCallback headCallback1) {
        if (headCallback1 instanceof HeadListener) {
            this.headListener = (HeadListener) headCallback1;
        }
        headView.setCallback(headCallback1);

    }

    /**
     * Ignores taps during ScrollLayout animation, before an adapter exists, or past the adapter
     * count. The selected model is passed in a Bundle under "letterChat" together with the channel
     * pk and snsPk.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!ScrollLayout.animating) {
            if (letterAdapter != null) {
                if (position < letterAdapter.getCount()) {
                    ArticlePersonalLetterModel articlePersonalLetterModel = (ArticlePersonalLetterModel) letterAdapter.getItem(position);
                    Intent intent = new Intent();
                    intent.setClass(context, WeiboLetterChatActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("pk", channel.getPk());
                    bundle.putString("snsPk", snsPk);
                    bundle.putSerializable("ArticlePersonalLetterModel", articlePersonalLetterModel);
                    intent.putExtra("letterChat", bundle);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
                }
            }

        }
    }

    @Override
    protected final void showRefreshData(List<BasicModel> modelList) {
        // The base handling runs before the adapter is created or notified.
        super.showRefreshData(modelList);
        if (letterAdapter != null) {
            letterAdapter.notifyDataSetChanged();
        } else {
            letterAdapter = new PersonalLetterAdapter(context, (LetterDataLoader) dataLoader);
            setAdapter(letterAdapter);
        }
        headView.setWriteVisibility(0);
    }

    @Override
    protected final void showNewData(List<BasicModel> modelList) {
        // Only notifies an existing adapter; new data is not shown until a refresh or page creates
        // one.
        super.showNewData(modelList);
        if (letterAdapter != null) {
            letterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void showMoreData(List<BasicModel> modelList) {
        // Unlike showRefreshData, the base implementation is not called here.
        if (letterAdapter != null) {
            letterAdapter.notifyDataSetChanged();
        } else {
            letterAdapter = new PersonalLetterAdapter(context, (LetterDataLoader) dataLoader);
            setAdapter(letterAdapter);
        }
        headView.setWriteVisibility(0);
    }

    /**
     * Releasing and nulling the adapter makes the next refresh or page build a new one; the list
     * is detached through listView directly.
     */
    @Override
    public final void onReset() {
        if (letterAdapter != null) {
            letterAdapter.release();
            letterAdapter = null;
        }
        listView.setAdapter(null);
    }
}
