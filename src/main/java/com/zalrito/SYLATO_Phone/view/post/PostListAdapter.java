/*
 * Backs a ListView of group posts and mixes in posts that are still being uploaded. sendingItems
 * holds one upload entry per post, matched to rows by post pk, and addSendingItem inserts or
 * replaces that post in postList so its row shows upload state, error and progress. getView reuses
 * rows and caches the item view in the row tag, then bindItem pushes the post, its big-image flag
 * and its send status. Clicks read back the position stored on the item view and are dropped for
 * rows still in sendingItems. Apart from markBigImages, the methods that change the data do not
 * call notifyDataSetChanged, so the caller must refresh the list.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.DrawableFactory;
import com.zalrito.SYLATO_Phone.view.post.PostSendMenuHelper.PostSendItem;
import com.zalrito.SYLATO_Phone.view.post.write.PostUploadTask;
import com.zalrito.SYLATO_Phone.view.post.write.SendPostController;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.util.ArrayList;

public class PostListAdapter extends BaseAdapter implements View.OnClickListener{

    private Context context;
    private ArrayList<GroupPostModel> postList;
    private LayoutInflater inflater;
    /**
     * Upload entries, newest first, each keyed by the pk of the post it belongs to.
     */
    private ArrayList<PostSendItem> sendingItems;
    private OnPostItemClickListener itemClickListener;
    private BasePostListItemView.PostItemListener itemViewListener;
    /**
     * A position gets the flag when markBigImages finds a local picture for that post's first
     * thumbnail. Nothing in this class ever sets a flag back to false.
     */
    private SparseBooleanArray bigImageFlags;
    /**
     * groupId and topicId choose the cached post list that a successfully sent post is written
     * into by SendPostTask.
     */
    private String groupId;
    private String topicId;
    private boolean compactMode;

    public void setItemViewListener(BasePostListItemView.PostItemListener itemViewListener) {
        this.itemViewListener = itemViewListener;
    }

    public void setItemClickListener(OnPostItemClickListener l) {
        itemClickListener = l;
    }

    public PostListAdapter(Context context, ArrayList<GroupPostModel> postList, boolean compactMode) {
        this.context = context;
        this.postList = postList;
        this.inflater = LayoutInflater.from(context);
        this.sendingItems = new ArrayList<>();
        this.bigImageFlags = new SparseBooleanArray();
        this.compactMode = compactMode;
    }

    /**
     * A null or empty list is ignored, so the current rows stay. Otherwise the old list is cleared
     * before it is dropped, which also empties it for any caller still holding it, and the given
     * list itself becomes the adapter's data.
     */
    public void setData(ArrayList<GroupPostModel> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        if (postList != null) {
            postList.clear();
        }
        postList = list;
        bigImageFlags.clear();
    }

    /**
     * Appends only when the adapter already has rows. With an empty or null current list the new
     * rows are silently dropped, so the first page must go through setData.
     */
    public void appendData(ArrayList<GroupPostModel> list) {
        if (postList != null && postList.size() > 0 && list != null && list.size() > 0) {
            postList.addAll(list);
        }
    }

    public ArrayList<GroupPostModel> getData() {
        return postList;
    }

    public void clearData() {
        if (postList != null) {
            postList.clear();
        }
        bigImageFlags.clear();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (postList != null) {
            count = postList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getPost(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Returns null instead of throwing for a position out of range; for example, with 5 posts,
     * positions 5 and -1 both give null.
     */
    public GroupPostModel getPost(int position) {
        GroupPostModel item = null;
        if (getCount() > position && position > -1) {
            item = postList.get(position);
        }
        return item;
    }

    /**
     * Linear scan that returns the first row whose pk equals postPk, or -1 for an empty key or no
     * match.
     */
    public int findPositionByPk(String postPk) {
        if (!TextUtils.isEmpty(postPk)) {
            for (int i = 0; i<getCount();i++) {
                GroupPostModel post = getPost(i);
                if (postPk.equals(post.getPk())) {
                    return i;
                }
            }
        }
        return -1;
    }


    public boolean replacePost(int index, GroupPostModel newPost) {
        if (getCount() > index && index > -1) {
            postList.set(index, newPost);
            return true;
        }
        return false;
    }

    /**
     * Removes through remove(Object), which drops the first list element equal to the post found
     * at index.
     */
    public boolean removePost(int index) {
        GroupPostModel post = getPost(index);
        if (post != null) {
            return postList.remove(post);
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView that is not a FrameLayout (or is null) is replaced by a freshly inflated
        // post_list_item row.
        if (!(convertView instanceof FrameLayout)) {
            convertView = inflater.inflate(R.layout.post_list_item, parent, false);
        }

        // The tag caches the item view, so its listener, click handler and ripple background are
        // set up only once per inflated row, not on every bind.
        PostListItemView item = (PostListItemView) convertView.getTag();
        if (item == null) {
            item = (PostListItemView) convertView.findViewById(R.id.post_list_item_layout);
            item.setPostListItemViewListener(this.itemViewListener);
            item.setOnClickListener(this);
            Drawable drawable = DrawableFactory.createDefaultRippleDrawable(context);
            if(drawable != null){
                item.setBackgroundDrawable(drawable);
            }
            convertView.setTag(item);
        }

        GroupPostModel post = getPost(position);

        bindItem(position, post, item);

        return convertView;
    }

    /**
     * A null post or item view skips binding entirely, leaving whatever the row last showed.
     */
    public void bindItem(int position, GroupPostModel post, PostListItemView item) {
        if (post == null || item == null) {
            return;
        }

        // bigImageFlags is keyed by position; it is shifted when a row is inserted at the top and
        // cleared when the data is replaced or cleared.
        item.setHasBigImage(bigImageFlags.get(position));
        item.bindPost(post, position, compactMode);
        item.refreshStats();

        item.setTag(R.id.postlist_item_click_index_key, position);//绑定点击时使用的位置
        // A row whose post is still sending shows its state, error and progress. Every other row
        // is reset to STATE_DONE with an empty error and progress -1, so a recycled row does not
        // keep the send status of the post it showed before.
        PostSendItem sendItem = findSendingItem(post.getPk());
        if (sendItem != null) {
            item.bindSendStatus(true, sendItem.getState(), sendItem.getErrorMessage(), sendItem.getProgress());
        } else {
            item.bindSendStatus(false, PostUploadTask.TaskState.STATE_DONE, "", -1);
        }
    }


    @Override
    public void onClick(View view) {
        // The position comes from the tag set in bindItem. Rows that are still sending ignore the
        // click, so an unsent post cannot be opened.
        Integer index = (Integer) view.getTag(R.id.postlist_item_click_index_key);
        if (index != null && itemClickListener != null && !isSendingPost(index)) {
            itemClickListener.onItemClick(view, index);
        }
    }

    /**
     * Both indices must be below the list size, and the range includes endIndex. For example, with
     * 4 posts, 0..3 scans all four rows, while 0..4 does nothing. A post is flagged when
     * AppService returns a non-empty local path for the URL of its first thumbnail. The list is
     * refreshed only if at least one flag was set.
     */
    public void markBigImages(int startIndex, int endIndex) {
        if (startIndex < postList.size() && endIndex < postList.size()) {
            boolean modified = false;
            for (int i = startIndex; i <= endIndex; i++) {
                GroupPostModel post = getPost(i);
                if (post != null) {
                    ArrayList<ArticleMediaModel> urls = post.getThumbnailMedias();
                    if (urls != null && urls.size() > 0) {
                        ArticleMediaModel media = urls.get(0);
                        String picPath = AppService.getInstance().getPicPath(media.getUrl());
                        if (!TextUtils.isEmpty(picPath)) {
                            bigImageFlags.put(i, true);
                            modified = true;
                        }
                    }
                }
            }
            if (modified) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Hands the entries to SendPostController, then removes every current sending entry and its
     * row before re-adding the new ones. It walks extra backwards because addSendingItem puts new
     * entries at index 0. For example, extra [A, B, C] is added as C, B, A, which leaves
     * sendingItems as [A, B, C] and, for posts not already listed, A on top.
     */
    public void restoreSendingItems(@NonNull Context context, ArrayList<PostSendItem> extra) {
        if (extra == null || extra.isEmpty()) {
            return;
        }
        SendPostController.getInstance(this.context).addPosts(context, extra);
        clearSentItems();
        for (int i = extra.size() - 1; i >= 0; i--) {
            addSendingItem(extra.get(i));
        }
    }

    public void addSendingItem(PostSendItem extra) {
        if (extra == null || extra.getPost() == null) return;
        String postKey = extra.getKey();
        GroupPostModel post = extra.getPost();
        PostSendItem oldItem = findSendingItem(postKey);
        String oldKey = "";
        if (oldItem != null) {
            oldKey = oldItem.getKey();
        }
        // A finished upload leaves sendingItems and is prepended to the group's cached post list
        // in the background. Its row is still inserted or replaced by the final call below.
        if (extra.getState() == PostUploadTask.TaskState.STATE_SUCCESS) {
            removeSendingItemByPk(postKey);
            PostSendMenuHelper.SendPostTask task = new PostSendMenuHelper.SendPostTask(context, groupId, topicId, post);
            task.execute();
        } else {
            SnsUserModel user = SnsUserStore.getSnsUser(context);
            if (post.getUserModel() == null) {
                post.setUserModel(user);
            }
            ArrayList<ArticleMediaModel> urls = post.getThumbnailMedias();
            if (urls != null && urls.size() > 0) {
                ArticleMediaModel media = urls.get(0);
                String url = media.getUrl();
                if (!TextUtils.isEmpty(url) && (!url.startsWith("http:") && !url.startsWith("file:"))) {
                    media.setUrl("file://" + url);
                }
            }
            // Adding at the old entry's index and then removing the old entry keeps the
            // replacement in the same place.
            if (oldItem == null) {//插到最前
                sendingItems.add(0, extra);
            } else {//在原位插入
                int index = sendingItems.indexOf(oldItem);
                sendingItems.add(index, extra);
                sendingItems.remove(oldItem);
            }
        }

        // oldKey stays empty when no entry matched, and an empty key never finds a post in
        // insertOrReplacePost.
        insertOrReplacePost(postKey, oldKey, post);
    }

    /**
     * Updates only the stored progress and returns the post so the caller can refresh that row. It
     * returns null for an empty key or a key with no entry.
     */
    public GroupPostModel updateSendingProgress(String extra, int progress) {
        if (TextUtils.isEmpty(extra)) return null;
        for (PostSendItem item : sendingItems) {
            if (TextUtils.equals(extra, item.getKey())) {
                item.setProgress(progress);
                return item.getPost();
            }
        }
        return null;
    }

    public void markSendingRunning(String extra) {
        PostSendItem item = findSendingItem(extra);
        if (item != null) {
            item.setState(PostUploadTask.TaskState.STATE_RUNNING);
        }
    }

    public void removeSendingItem(String extra) {
        removePostByPk(extra);
        removeSendingItemByPk(extra);
    }

    /**
     * Returns STATE_DONE for a post that is not sending, the same default that bindItem shows.
     */
    public PostUploadTask.TaskState getSendingState(String extra) {
        PostSendItem item = findSendingItem(extra);
        if (item != null) {
            return item.getState();
        }
        return PostUploadTask.TaskState.STATE_DONE;
    }

    /**
     * 找到发送中的帖子
     */
    private PostSendItem findSendingItem(String extra) {
        // Compares each entry's key with the given value and returns the first match. It returns
        // null when there are no entries or after release.
        if (sendingItems == null || sendingItems.isEmpty()) return null;
        for (PostSendItem item : sendingItems) {
            if (item != null && item.getKey().equals(extra)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Both ends are inclusive. Positions outside the list give null from getPost and are skipped,
     * so the range may run past the end.
     */
    public int indexOfPost(String itemId, int startIndex, int endIndex) {
        for (int i = startIndex; i < endIndex + 1; i++) {
            GroupPostModel post = getPost(i);
            if (post != null && post.getPk().equals(itemId)) {
                return i;
            }
        }
        return -1;
    }

    private void removeSendingItemByPk(String pk) {
        PostSendItem item = findSendingItem(pk);
        if (item != null) {
            sendingItems.remove(item);
        }
    }

    /**
     * Drops every row whose pk belongs to a sending entry, then empties sendingItems.
     */
    private void clearSentItems() {
        for (PostSendItem item : sendingItems) {
            if (item != null) {
                removePostByPk(item.getKey());
            }
        }
        sendingItems.clear();

    }

    private void removePostByPk(String pk) {
        for (GroupPostModel post : postList) {
            // Returning right after the removal stops the for-each loop before it could go on over
            // the list it just changed.
            if (post.getPk().equals(pk)) {
                postList.remove(post);
                return;
            }
        }
    }

    /**
     * Looks for an existing row by the new key first, then by the old key. A new post goes to the
     * top, and the flags move down one place so they stay with their rows. A replacement keeps its
     * index, so the flags need no change.
     */
    private void insertOrReplacePost(String key, String oldKey, GroupPostModel post) {
        GroupPostModel oldItem = findPostByPk(key, postList);
        if (oldItem == null) {//oldkey可以为空，为空的情况直接返回null
            oldItem = findPostByPk(oldKey, postList);
        }
        if (oldItem == null) {//新建item
            postList.add(0, post);
            shiftBigImageFlags();
        } else {//替换原有的item，插入到原位
            int index = postList.indexOf(oldItem);
            postList.add(index, post);
            postList.remove(oldItem);
        }
    }

    private void shiftBigImageFlags() {
        // Every flagged position moves up by one; for example, flags at {0, 2} become {1, 3}.
        SparseBooleanArray shifted = new SparseBooleanArray();
        for (int i = 0; i < bigImageFlags.size(); i++) {
            shifted.put(bigImageFlags.keyAt(i) + 1, bigImageFlags.valueAt(i));
        }
        bigImageFlags = shifted;
    }

    private GroupPostModel findPostByPk(String key, ArrayList<GroupPostModel> posts) {
        GroupPostModel post = null;
        if (posts == null) return null;
        for (GroupPostModel item : posts) {
            String itemKey = item.getPk();
            // Rows with an empty pk never match, so an empty key finds nothing.
            if (!TextUtils.isEmpty(itemKey) && itemKey.equals(key)) {
                post = item;
                break;
            }
        }
        return post;
    }

    private boolean isSendingPost(int pos) {
        GroupPostModel post = getPost(pos);
        if (post != null) {
            PostSendItem item = findSendingItem(post.getPk());
            return item != null;
        }
        return false;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * After release, getCount returns 0 and the adapter no longer holds the context, listener or
     * sending entries.
     */
    public void release() {
        if (postList != null) {
            postList.clear();
            postList = null;
        }
        topicId = null;
        inflater = null;
        itemViewListener = null;
        if (sendingItems != null) {
            sendingItems.clear();
            sendingItems = null;
        }
        groupId = null;
        context = null;
    }


    public interface OnPostItemClickListener {
        public void onItemClick(View view, int position);
    }
}
