/*
 * Backs a list of feed items shown with year headers. The adapter holds one mutable list of
 * FeedModel, and the setters and editors change that list in place. On each bind, getItemView
 * reads the list by position and asks isNewDateGroup whether a year header belongs above the item
 * and whether the next item starts a new year. Row clicks go to the registered
 * OnItemClickListener2. Page source and page type are stored by setters and handed to each row
 * view on every bind, so they take effect only for rows bound after they are set.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;

import java.util.ArrayList;

public class SnsFeedAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<FeedModel> feeds;
    private final LayoutInflater inflater;

    protected AppSettings appSettings;

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }
    private OnItemClickListener2 itemClickListener;
    public void setItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Holder kept as the row's tag so a recycled row skips the findViewById lookup.
     */
    public class ViewTag {
        SnsPersonalListItemView listItemView;
    }

    public SnsFeedAdapter(Context context, ArrayList<FeedModel> feeds) {
        this.context = context;
        this.feeds = feeds;
        inflater = LayoutInflater.from(this.context);

        this.appSettings = AppSettings.getInstance(this.context);
    }

    /**
     * A null or empty list keeps the current feeds. A non-empty list that is a different object
     * first empties the old list object, which callers may still hold, and then replaces it.
     */
    public void setFeeds(ArrayList<FeedModel> feeds) {
        if (feeds == null) {
            return;
        }
        if (feeds.size() > 0) {
            if (this.feeds != null && this.feeds != feeds) {
                this.feeds.clear();
            }
            this.feeds = feeds;
        }
    }

    /**
     * Appends into the current list object, so any caller holding that list sees the new items
     * too; null or empty input changes nothing.
     */
    public void addFeeds(ArrayList<FeedModel> feeds) {
        if (feeds != null && feeds.size() > 0) {
            this.feeds.addAll(feeds);
        }
    }

    @Override
    public int getCount() {
        return this.feeds != null ? this.feeds.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return this.getFeed(position);
    }

    public FeedModel getFeed(int position) {
        // Out-of-range positions, including -1 and the count itself, give null rather than
        // throwing.
        if (this.getCount() > position && position > -1) {
            return this.feeds.get(position);
        }
        return null;
    }

    /**
     * Linear scan that returns the index of the first feed with this id, or -1 for an empty id or
     * no match.
     */
    public int indexOfFeed(String feedId) {
        if (!TextUtils.isEmpty(feedId)) {
            for (int i = 0; i < getCount(); i++) {
                FeedModel feed = getFeed(i);
                if (feedId.equals(feed.getFeed_id())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean replaceFeed(int position, FeedModel feeds) {
        if (this.getCount() > position && position > -1) {
            this.feeds.set(position, feeds);
            return true;
        }
        return false;
    }

    public boolean removeFeed(int position) {
        FeedModel feedModel = this.getFeed(position);
        if (feedModel != null) {
            // List.remove(Object) drops the first element equal to this feed, which is the one at
            // position unless an earlier element compares equal.
            return this.feeds.remove(feedModel);
        }
        return false;
    }

    public boolean updateFollowState(String feedAuthorId, boolean isFollow) {
        if (this.feeds == null || this.feeds.size() <= 0 || TextUtils.isEmpty(feedAuthorId)) {
            return false;
        }

        for (int i = 0; i < this.feeds.size(); i++) {
            if (feedAuthorId.equals(this.feeds.get(i).getUserModel().getUid())) {
                // Each matching feed gets a clone of its user model with the follow flag set,
                // rather than a change to the shared object, so other holders of the old model
                // keep its state.
                SnsUserModel userModel = (SnsUserModel) this.feeds.get(i).getUserModel().clone();
                if (userModel != null) {
                    if (userModel.isFollow() != isFollow) {
                        userModel.reversalFollow();
                    }
                    this.feeds.get(i).setUserModel(userModel);
                }
            }
        }
        // Returns true and refreshes for any non-empty list and id, even when no feed matched the
        // author.
        this.notifyDataSetChanged();
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        FeedModel feed = this.getFeed(position);
        if (feed == null) {
            return 0;
        }

        // Deleted feeds get type 1, but getView renders both types through the same row path.
        if (feed.isDeleted()) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
            case 1:
                convertView = getItemView(convertView, position, parent);
                break;
            default:
                break;
        }
        return convertView;
    }

    private View getItemView(View convertView, final int position, ViewGroup parent) {
        if (this.inflater == null) {
            return convertView;
        }

        ViewTag viewTag;
        // Only a FrameLayout convertView is reused with its stored ViewTag; anything else is
        // replaced by a newly inflated row.
        if (convertView != null && convertView instanceof FrameLayout) {
            viewTag = (ViewTag) convertView.getTag();
        } else {
            convertView = this.inflater.inflate(R.layout.sns_list_item, parent, false);
            viewTag = new ViewTag();
            viewTag.listItemView = (SnsPersonalListItemView) convertView.findViewById(R.id.sns_list_item_layout);
            convertView.setTag(viewTag);
        }

        FeedModel feedModel = getFeed(position);
        // The divider is reset to visible on each bind because a recycled row may still have it
        // hidden from its previous position.
        viewTag.listItemView.setDividerHidden(false);
        viewTag.listItemView.bindFeed(position, feedModel, pageSource);
        viewTag.listItemView.setTrackingParams(pageType, pageTag);

        boolean isHeaderVisible = isNewDateGroup(position);
        String headerTitle = isHeaderVisible ? formatTime(feedModel) : "";
        viewTag.listItemView.setYearHeader(isHeaderVisible, headerTitle);

        // Hide the divider when the next item starts a new year group
        int nextIndex = position + 1;
        if (nextIndex < feeds.size()) {
            FeedModel nextFeedModel = getFeed(nextIndex);
            if (nextFeedModel != null && isNewDateGroup(nextIndex)) {
                viewTag.listItemView.setDividerHidden(true);
            }
        }

        // A new listener per bind captures this bind's position, so a recycled row reports its
        // current index.
        viewTag.listItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

        return convertView;
    }

    private String formatTime(FeedModel feed) {
        if (feed == null || TextUtils.isEmpty(feed.getTimestamp())) {
            return "";
        }

        return DateUtils2.getYearFromTimestamp(feed.getTimestamp());
    }

    /**
     * Position 0 gets a header only when its year differs from the current year; later positions
     * get one when their year differs from the previous item's. Example: with current year Y and
     * items from Y, Y, Y-1, Y-1, only index 2 starts a group. An empty year on either side means
     * no header.
     */
    private boolean isNewDateGroup(int position) {
        if (position < 0) {
            return false;
        }

        FeedModel current = this.getFeed(position);
        if (position == (0) && current != null) {
            String curTime = formatTime(current);
            String yearString = DateUtils2.getCurrentYear();
            return (!TextUtils.isEmpty(curTime))
                    && (!TextUtils.isEmpty(yearString))
                    && (!curTime.equals(yearString));
        }

        FeedModel pre = this.getFeed(position - 1);
        if (pre == null || current == null) {
            return false;
        }

        String preTime = formatTime(pre);
        String curTime = formatTime(current);

        return (!TextUtils.isEmpty(preTime))
               && (!TextUtils.isEmpty(curTime))
               && (!preTime.equals(curTime));

    }

    private String pageSource;

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public boolean removeFeedById(String feedId) {
        // Returning right after the removal keeps the for-each iterator from stepping on past the
        // changed list; only the first feed with this id is removed.
        for (FeedModel feed : feeds) {
            if (feed.getFeed_id().equals(feedId)) {
                feeds.remove(feed);
                return true;
            }
        }

        return false;
    }

    public void setPageType(String path) {
        pageType = path;
    }
    private String pageType;
    private String pageTag;

    /**
     * Empties the list object in place instead of dropping it, so the adapter and any caller
     * sharing it stay on the same, now empty, list.
     */
    public void clearFeeds() {
        if (this.feeds != null) {
            this.feeds.clear();
        }
    }
}
