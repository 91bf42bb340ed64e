/*
 * Backs a list of users on the friend, follow, fan and like pages from an in-memory ArrayList.
 * getView picks the like-list row layout when the page type is isLikeUserFragment and the general
 * friend row otherwise, and caches each row's view holder in the view's tag. Callers change the
 * list through addItems, insertItem, removeItem and clearItems, none of which calls
 * notifyDataSetChanged, so the caller must do that. The attentionVisible and loading flags are
 * applied to every friend row at its next bind.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.util.ArrayList;

public class SnsFriendAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SnsUserModel> items;
    private SnsFriendAdapter.FriendItemListener itemListener;
    /**
     * Rows show the attention button by default.
     */
    private boolean attentionVisible = true;
    /**
     * Set only by showLoading; no method here sets it back to false.
     */
    private boolean loading = false;
    private SnsFriendActivity.PageType pageType;
    private FragmentManager fragmentManager;

    public SnsFriendAdapter(Context context, SnsFriendActivity.PageType pageType) {
        this.context = context;
        this.items = new ArrayList<SnsUserModel>();
        this.inflater = LayoutInflater.from(this.context);
        this.pageType = pageType;
    }

    public void setItemListener(SnsFriendAdapter.FriendItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setAttentionVisible(boolean var) {
        this.attentionVisible = var;
    }

    void showLoading() {
        this.attentionVisible = false;
        this.loading = true;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void addItems(ArrayList<SnsUserModel> users) {
        this.items.addAll(users);
    }

    public void insertItem(SnsUserModel user, int position) {
        // position must be between 0 and the current size, or ArrayList.add throws
        // IndexOutOfBoundsException.
        this.items.add(position, user);
    }

    public void removeItem(SnsUserModel user) {
        // Matches by uid rather than by reference, so a different model object for the same user
        // still removes the stored entry; only the first match is removed.
        if (user != null) {
            SnsUserModel rUser = this.findByUid(user.getUid());
            if (rUser != null) {
                this.items.remove(rUser);
            }
        }
    }

    public void clearItems() {
        this.items.clear();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public SnsUserModel getItemAt(int position) {
        // An out-of-range position returns null instead of throwing.
        return position >= 0 && position < this.items.size() ? this.items.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return this.getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift after insertItem or removeItem.
        return (long) position;
    }

    public SnsUserModel findByUid(String uid) {
        // An empty uid or empty list returns null without scanning; otherwise the first model with
        // an equal uid wins.
        if (this.items != null && this.items.size() > 0 && !TextUtils.isEmpty(uid)) {
            for (int i = 0; i < this.items.size(); i++) {
                SnsUserModel user = this.items.get(i);
                if (uid.equals(user.getUid())) {
                    return user;
                }
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = null;
        // pageType must not be null, because switching on a null enum throws NullPointerException.
        switch (pageType) {
            case isLikeUserFragment:
                mView = createLikeView(position, convertView, parent);
                break;
            default:
                mView = createFriendView(position, convertView, parent);
                break;
        }
        return mView;
    }

    // 其他列表界面用
    private View createFriendView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the layout params of the row's root element are
            // not applied.
            convertView = this.inflater.inflate(R.layout.sns_friend_list_item_view_layout, null);
        }
        // All rows from one adapter share one layout because pageType is fixed, so a recycled
        // view's tag always holds this holder type or nothing.
        SnsUserViewHolder viewHolder = (SnsUserViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SnsUserViewHolder(this.context, convertView);
            convertView.setTag(viewHolder);
        }
        SnsUserModel user = this.items.get(position);
        // bind must run before refreshState, which reads the bound user.
        viewHolder.setListener(this.itemListener);
        viewHolder.bind(user, position);
        viewHolder.setFragmentManager(fragmentManager);
        viewHolder.refreshState();
        // This runs after refreshState because refreshState sets the attention layout visible or
        // invisible; a false flag here then hides it.
        viewHolder.setAttentionVisible(this.attentionVisible);
        if (this.loading) {
            // Runs last so its visibility settings override those made above, including showing
            // the unblock view.
            viewHolder.showLoadingState();
        }
        return convertView;
    }

    // 点赞 界面用
    private View createLikeView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.sns_like_list_item_view_layout, null);
        }
        SnsUserViewHolder2 viewHolder = (SnsUserViewHolder2) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SnsUserViewHolder2(this.context, convertView);
            convertView.setTag(viewHolder);
        }
        SnsUserModel user = this.items.get(position);
        viewHolder.setListener(this.itemListener);
        // Like rows get only the listener and the model, without fragment manager, loading or
        // attention flags.
        viewHolder.bindUser(user, position);
        return convertView;
    }

    /**
     * onItemClick fires on a row tap; onAttentionClick carries the row position so the caller can
     * update that row.
     */
    public interface FriendItemListener {
        void onItemClick(SnsUserModel user);

        void onAttentionClick(SnsUserModel user, int position);
    }
}
