/*
 * Builds the action menu for a post whose upload is paused or has failed, choosing the entries
 * from the upload state and remembering the post's key for the click handler. SendPostTask
 * prepends a sent post to the cached post list of a group and topic in the background, allowing
 * only one such write at a time across all tasks. PostSendItem is the mutable record the list
 * adapter keeps for each upload.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostResult;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.post.write.PostUploadTask;

import java.util.ArrayList;
import java.util.Vector;

public class PostSendMenuHelper {
    Context context;
    String sendKey;
    public PostSendMenuHelper(Context context) {
        this.context = context;
    }

    /**
     * menuArray holds the enum names of the items, and arrayId points to the string array of their
     * titles. Any other state, such as running or done, returns null, so the caller must check the
     * result. sendKey is stored even when null is returned.
     */
    public DefaultMenuDialogFragment buildSendMenu(PostUploadTask.TaskState state, String key, VerticalItemMenuLayout.OnVerticalMenuItemClickListener listener) {
        String[] menuArray;
        sendKey = key;
        int arrayId;
        switch (state) {
            case STATE_PAUSE:
                arrayId = R.array.post_send_pause_array;
                menuArray = new String[]{VerticalItemMenuLayout.VerticalMenuItem.Post_ReSend.name(), VerticalItemMenuLayout.VerticalMenuItem.Post_ReEdit.name(), VerticalItemMenuLayout.VerticalMenuItem.Post_CancelSend.name()};
                break;
            case STATE_FAIL:
            case STATE_FAIL_SEND_TOO_MUCH://超过次数，直接当正常失败处理
                arrayId = R.array.post_send_failed_array;
                menuArray = new String[]{VerticalItemMenuLayout.VerticalMenuItem.Post_ReSend.name(), VerticalItemMenuLayout.VerticalMenuItem.Post_ReEdit.name(), VerticalItemMenuLayout.VerticalMenuItem.Post_CancelSend.name()};
                break;
            // Content rejected as sensitive or duplicate can only be edited again or cancelled,
            // with no resend. A silenced sender can only cancel.
            case STATE_FAIL_SENSITIVE_WORDS_OR_DUPLICATE_CONTENT:
                arrayId = R.array.post_send_sensitive_or_duplicate_content__array;
                menuArray = new String[]{VerticalItemMenuLayout.VerticalMenuItem.Post_ReEdit.name(), VerticalItemMenuLayout.VerticalMenuItem.Post_CancelSend.name()};
                break;
            case STATE_FAIL_SILENTED:
                arrayId = R.array.post_send_silented_array;
                menuArray = new String[]{VerticalItemMenuLayout.VerticalMenuItem.Post_CancelSend.name()};
                break;
            default:
                return null;
        }
        DialogBuilder builder = new DialogBuilder()
                .setTitleArrayId(arrayId)
                .setTitleArray(menuArray);
        DefaultMenuDialogFragment dialog = DefaultMenuDialogFragment.newInstance(builder);
        dialog.setItemClickListener(listener);
        return dialog;
    }

    /**
     * Returns the key passed to the most recent buildSendMenu call.
     */
    public String getSendKey() {
        return sendKey;
    }

    /**
     * Each task builds its own pendingPosts, so the null check in the constructor always succeeds
     * and the vector holds just the one post. The static running flag is shared by all tasks:
     * while one is writing, any other returns false and its post is not saved.
     */
    static class SendPostTask extends AsyncTask<String, String, Boolean> {

        String groupId;
        String topicId;
        DiscussionPostRepository dataStore;
        Context context;
        Vector<GroupPostModel> pendingPosts;
        private static boolean running = false; //控制只能同时发送一个帖子

        public SendPostTask(Context context, String groupId, String topicId, GroupPostModel newPendingPost) {
            this.context = context;
            this.dataStore = new DiscussionPostRepository(this.context);
            this.groupId = groupId;
            this.topicId = topicId;
            if (pendingPosts == null) {
                pendingPosts = new Vector<>();
            }
            pendingPosts.add(0, newPendingPost);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return sendPost(params);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onSendFinished(aBoolean);
        }

        /**
         * The params are not used. Returning true marks this task as the owner of the flag, so
         * only its onPostExecute clears running.
         */
        protected Boolean sendPost(String... params) {
            if (running) return false;
            running = true;
            uploadPosts(groupId, topicId);
            return true;
        }

        protected void onSendFinished(Boolean newJob) {
            super.onPostExecute(newJob);
            if (newJob) {
                running = false;
            }
        }

        /**
         * Nothing is saved when groupId is empty or no cache exists for this group and topic.
         * Otherwise the pending post goes in front of the cached topics, a missing topic list is
         * created first, and the result is written back.
         */
        private void uploadPosts(String groupId, String topicId) {
            if (TextUtils.isEmpty(groupId)) return;
            AppGroupPostResult result = dataStore.readGroupPostCache(groupId, topicId);
            if (result != null) {
                ArrayList<GroupPostModel> posts = result.getGroupTopics();
                if (posts == null) {
                    posts = new ArrayList<>();
                    result.setGroupTopics(posts);
                }
                posts.addAll(0, pendingPosts);
                pendingPosts = null;
                dataStore.saveGroupPost(groupId, topicId, result);
            }
        }
    }

    /**
     * The list adapter matches key against post pks. A progress of -1 means no progress is known,
     * which is also the value the adapter shows for rows that are not sending. state stays null
     * until it is set.
     */
    public static class PostSendItem {
        private String key;
        private GroupPostModel post;
        private PostUploadTask.TaskState state;
        private String errorMessage;
        private int progress = -1;
        private FlockItemModel flockItem;
        private boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public final String getKey() {
            return key;
        }

        public final void setKey(String extra) {
            this.key = extra;
        }

        public final PostUploadTask.TaskState getState() {
            return state;
        }

        public final void setState(PostUploadTask.TaskState state) {
            this.state = state;
        }

        public final String getErrorMessage() {
            return errorMessage;
        }

        public final void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public GroupPostModel getPost() {
            return post;
        }

        public FlockItemModel getFlockItem() {
            return flockItem;
        }

        public void setFlockItem(FlockItemModel flockItem) {
            this.flockItem = flockItem;
        }

        public void setPost(GroupPostModel post) {
            this.post = post;
        }
    }
}
