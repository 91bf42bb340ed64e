/*
 * A transparent activity that shows a two-row menu (reply, report) for one comment, whose comment,
 * article and channel keys arrive as intent extras built by ParamsBuilder. onCreate looks up an
 * existing menu fragment by tag, creates and shows one only when none is found, and attaches its
 * listeners each time. A menu choice is mapped to an item type. Reply starts ReplyCommentActivity.
 * Report sends a request on a thread pool and posts the server's message back through a Handler,
 * which shows it as a notification. Each choice then dismisses the menu, and when the menu reports
 * dismissal the activity finishes with a fade.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.CommentService;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.lang.ref.WeakReference;

/**
 *
 *    当前Activity用来相关操作的选择，如回复当前评论，举报当前评论
 *
 */
public class CommentItemMenuActivity extends BaseActivity implements CommentItemMenuLayout.OnMenuItemClickListener, DefaultMenuDialogFragment.DismissListener {

    /**
     * Extra keys written by ParamsBuilder and read back in onItemClickEvent.
     */
    static final String ARG_DATA_COMMENT_PK = "arg_data_comment_pk";
    static final String ARG_DATA_ARTICLE_PK = "arg_data_article_pk";
    static final String ARG_DATA_CHANNEL_PK = "arg_data_channel_pk";

    /**
     * Message.what value that marks a report result for the handler.
     */
    public static final int INFORM_CALLBACK = 94;
    /**
     * Created the first time a report is chosen.
     */
    private Handler mHandler;

    private DefaultMenuDialogFragment mPostSendMenuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before calling super.onCreate, so the value is already in place while the base
        // class's onCreate runs.
        backgroundType = BaseActivity.BackgroundType.isTransparent;
        super.onCreate(savedInstanceState);
        mPostSendMenuFragment = (DefaultMenuDialogFragment)getSupportFragmentManager().findFragmentByTag("vertical_menu_tag");
        if(mPostSendMenuFragment == null) {
            // The menu's rows: reply and report, named in the order of the title array.
            String[] itemNames = {VerticalItemMenuLayout.VerticalMenuItem.Is_Article_Reply.name(), VerticalItemMenuLayout.VerticalMenuItem.Is_Article_Inform.name()};
            DialogBuilder menuItemBuilder = new DialogBuilder().setTitleArrayId(R.array.mine_message_sns_comment_menu_array).setTitleArray(itemNames);
            mPostSendMenuFragment = DefaultMenuDialogFragment.newInstance(menuItemBuilder);
            DefaultMenuDialogFragment.show(getSupportFragmentManager(), mPostSendMenuFragment);
        }
        // Attached on every create, including when the fragment survived recreation, so its
        // callbacks reach this activity instance.
        mPostSendMenuFragment.setDismissListener(this);
        mPostSendMenuFragment.setItemClickListener(verticakItemMenuListener);
    }

    /**
     * Shows the server's report message as a notification with the app's default title.
     * FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code before
     * making a new one.
     */
    void showCommentTip(String msg){
        Intent cancelIntent = new Intent("");
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 1002, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);//获取PendingIntent
        NotificationHelper.showNotification(this, 1002, msg, getResources().getString(R.string.sylato_notification_default_title), msg, contentIntent,true);
    }

    /**
     * The quit button and back only dismiss the menu; finishing happens in onMenuDismissed.
     */
    public void onMenuClickQuitEvent(View v) {
        back();
    }

    @Override
    public void onBackPressed(){
        back();
    }

    private void back(){
        DefaultMenuDialogFragment.dismissExisting(this.getSupportFragmentManager());
    }

    @Override
    public void onItemClickEvent(CommentItemMenuLayout.ItemType itemType) {
        // The extras must have been supplied with the ParamsBuilder keys; the same comment key is
        // used both as the comment and as the comment being replied to.
        Bundle args = getIntent().getExtras();
        switch(itemType) {
            case isReply:
                // 点击回复
                Intent intent = new Intent(this,ReplyCommentActivity.class);
                // The reply screen reads the comment, article and channel from the reply builder.
                // The menu is then dismissed by back() below, as happens for every item type.
                intent.putExtras(new ReplyCommentDataBuilder().setCommentPk(args.getString(ARG_DATA_COMMENT_PK))
                        .setReplyCommentPk(args.getString(ARG_DATA_COMMENT_PK)).setArticlePk(args.getString(ARG_DATA_ARTICLE_PK))
                        .setBlockPk(args.getString(ARG_DATA_CHANNEL_PK))
                        .setReplyUrl(SnsApiService.getInstance().getCommonApiResult().getInfo().getComment_reply_url()).build());
                this.startActivityForResult(intent,1);
                ReplyCommentActivity.overridePendingTransition(this);
                break;

            case isInform:
                // 点击举报
                if(mHandler == null) {
                    mHandler = new CommentItemMenuActivityHandler(this);
                }
                // Copied into final locals so the background Runnable can capture them.
                final String commentPk = args.getString(ARG_DATA_COMMENT_PK);
                final String articlePk = args.getString(ARG_DATA_ARTICLE_PK);
                final String blockPk = args.getString(ARG_DATA_CHANNEL_PK);
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The address lookup and the report request run on a pool thread, off the
                        // thread that handles the menu click.
                        String url = SnsApiService.getInstance().getCommonApiResult().getInfo().getReport_url();
                        CommentService commentReportRequest = new CommentService(CommentItemMenuActivity.this);
                        AppCommentProResult appCommentProResult = commentReportRequest.reportComment(url, commentPk, articlePk, blockPk, false);
                        // A null result sends no message, so no tip is shown.
                        if(appCommentProResult != null) {
                            Message message = Message.obtain();
                            message.what = INFORM_CALLBACK;
                            message.obj = appCommentProResult.getMsg();
                            mHandler.sendMessage(message);
                        }

                    }
                });

                break;
        }
        // Runs for every item type, including isScanner and isDelete, which have no case above, so
        // the menu always closes. It also closes while a report may still be running.
        back();
    }

    @Override
    public void onMenuDismissed() {
        this.finish();
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }


    /**
     * Created in onItemClickEvent on the thread that handles menu clicks, so handleMessage runs on
     * that thread's looper and the notification is posted from there, not from the pool thread.
     */
    private static class CommentItemMenuActivityHandler extends Handler {
        private CommentItemMenuActivity mActivity;
        public CommentItemMenuActivityHandler(CommentItemMenuActivity activity) {
            WeakReference<CommentItemMenuActivity> mWeakActivity = new WeakReference<CommentItemMenuActivity>(activity);
            mActivity = mWeakActivity.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mActivity != null) {
                switch (msg.what) {
                    case INFORM_CALLBACK:
                        if(msg != null && msg.obj != null)
                        mActivity.showCommentTip(String.valueOf(msg.obj));
                        break;
                }
            }
        }
    }

    /**
     * Converts the dialog's item enum to this activity's item type. Any other dialog item stays
     * isScanner, which onItemClickEvent only answers by dismissing the menu.
     */
    VerticalItemMenuLayout.OnVerticalMenuItemClickListener verticakItemMenuListener = new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
        @Override
        public void onVerticalMenuItemClick(DialogBuilder menuItemBuilder, VerticalItemMenuLayout.VerticalMenuItem itemType) {
            CommentItemMenuLayout.ItemType type = CommentItemMenuLayout.ItemType.isScanner;
            switch (itemType) {
                case Is_Article_Inform:
                    type = CommentItemMenuLayout.ItemType.isInform;
                    break;
                case Is_Article_Reply:
                    type = CommentItemMenuLayout.ItemType.isReply;
                    break;
                case Is_Article_Delete:
                    type = CommentItemMenuLayout.ItemType.isDelete;
                    break;
            }
            CommentItemMenuActivity.this.onItemClickEvent(type);
        }
    };

    /**
     * Builds the extras Bundle for starting this activity. build returns the same Bundle it fills,
     * so later setter calls still change it.
     */
    public static class ParamsBuilder {

        private Bundle params;

        public ParamsBuilder() {
            params = new Bundle();
        }

        public ParamsBuilder setArticlePk(String articlePk) {
            params.putString(ARG_DATA_ARTICLE_PK, articlePk);
            return this;
        }

        public ParamsBuilder setChannelPk(String cpk) {
            params.putString(ARG_DATA_CHANNEL_PK, cpk);
            return this;
        }

        public ParamsBuilder setCommentPk(String commentPk) {
            params.putString(ARG_DATA_COMMENT_PK, commentPk);
            return this;
        }

        public Bundle build() {
            return params;
        }
    }
}
