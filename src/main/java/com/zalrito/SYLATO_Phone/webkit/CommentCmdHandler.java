/*
 * Connects a web page's comment commands to a native bottom comment bar and a reply screen.
 * handleParams dispatches on the command type. "send" opens the reply activity directly, "show"
 * stores the client params and the share callback and then lazily builds the bar inside the
 * webview content container, and "hide" hides the bar. The reply activity is started with request
 * code 14, and onActivityResult feeds its draft or returned text back through
 * setRestoreCommentContent into the bar controller. buildResponse turns a sent comment carried in
 * a Bundle into a javascript: callback string. commentParam is shared state read by the bar click,
 * the reply bundle and the draft logic; destroy releases the controller and detaches the bar.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBarController;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCommentBottomNewBarView;

public class CommentCmdHandler extends ZkCmdBaseHandler implements ArticleCommentBarController.ReplyHost {
    /**
     * Set only by "show"; "send" passes its params straight through without storing them. Every
     * draft and reply-bundle path returns early while this is null.
     */
    @Nullable private ZkCmdClientParam commentParam;
    /**
     * Looked up lazily in showBar. If the activity has no webview_content_view, the bar is never
     * created and show/hide do nothing.
     */
    @Nullable private FrameLayout container;
    @Nullable private View barView;
    /**
     * Read only when the bar is first built, so a later "show" with a different callback does not
     * change an existing bar.
     */
    @Nullable private String shareJsCallback;
    /**
     * Created together with the bar and released in destroy; setRestoreCommentContent is a no-op
     * until it exists.
     */
    @Nullable private ArticleCommentBarController presenter;

    /**
     * @return true表示已经处理，或没有实际有效的参数；返回false表示需要等待进一步操作
     */
    @Override
    boolean handleParams(@NonNull ZkCmdProtocolParams params, @NonNull Activity activity) {
        final String type = params.getType();
        // "send" and "show" return false so the caller treats them as still pending. "hide" and
        // unknown types fall through to true.
        switch (type) {
            case "send":
                openReplyPage(activity, params.getClientParams());
                return false;
            case "show":
                // Each "show" replaces the stored params, so later bar clicks and draft restores
                // use the newest ones.
                this.commentParam = params.getClientParams();
                this.shareJsCallback = params.getShareJsCallback();
                showBar(activity, true);
                return false;
            case "hide":
                showBar(activity, false);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 构建发送成功后的评论数据
     *
     * @param callbackName js回调函数
     * @param type         评论命令
     * @param bundle       回传数据
     * @return 构建失败返回null，否则返回评论Json字符串
     */
    @Nullable
    @Override
    String buildResponse(@NonNull String callbackName, @NonNull String type, @Nullable Bundle bundle) {
        String script = null;
        // Only "send" produces a script. A null bundle, a missing model or an empty pk all yield
        // null, so no callback is made.
        if (bundle != null) {
            switch (type) {
                case "send":
                    ArticleWriterProModel model = bundle.getParcelable("comment_model_args_key");
                    if (model == null) {
                        return null;
                    }
                    String pk = model.getPk();
                    if (TextUtils.isEmpty(pk)) {
                        return null;
                    }
                    String content = bundle.getString("args_reply_content_pk_key");
                    String mainPk = bundle.getString("args_main_comment_pk_key");
                    // For example, callbackName "onSent" gives "javascript:onSent(<comment
                    // json>)", where the JSON is built from the model, the reply content and the
                    // main comment pk.
                    script = String.format("javascript:%s(%s)", callbackName, ZkCmdJsonUtils.buildCommentJson(model, content, mainPk));
                    break;
                default:
                    break;
            }
        }
        return script;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The controller is released first. Nulling it and the views lets a later showBar rebuild
        // everything from scratch.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (container != null && barView != null) {
            barView.setOnClickListener(null);
            container.removeView(barView);
            container = null;
            barView = null;
        }
        commentParam = null;
    }

    @NonNull
    private static Bundle buildReplyBundle(@NonNull ZkCmdClientParam param) {
        // The same pk is used as both the reply comment pk and the comment pk, so the reply screen
        // targets exactly the comment the page named.
        String commentPk = param.getCommentPk();
        return new ReplyCommentDataBuilder()
                .setArticlePk(param.getContentPk())
                .setReplyUrl(param.getSendCommentUrl())
                .setReplyCommentPk(commentPk)
                .setCommentPk(commentPk)
                .setReplyAuthor(param.getAuthor())
                .setMainCommentPk(param.getMainCommentPk())
                .build();
    }


    private void showBar(@NonNull final Activity activity, boolean show) {
        // 延迟初始化
        if (container == null) {
            // The lookup is retried on every call until the container is found.
            container = activity.findViewById(R.id.webview_content_view);
        }
        if (container == null) {
            return;
        }
        // The bar is built once; later calls only reset its text and toggle its visibility.
        if (barView == null) {
            ArticleCommentBottomNewBarView barView = new ArticleCommentBottomNewBarView(activity);
            barView.setBackgroundColor(Color.WHITE);
            // A full-width bar 50dp tall, pinned to the bottom of the FrameLayout by gravity.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(activity, 50));
            params.gravity = Gravity.BOTTOM;
            // 设置点击
            presenter = new ArticleCommentBarController(activity, barView);
            presenter.setBarClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commentParam is read when the click happens rather than when the listener is
                    // created, so it follows the latest "show".
                    openReplyPage(activity, commentParam);
                }
            });
            // 设置分享的按钮
            setupShareButton(barView);
            presenter.setReplyHost(this);
            this.barView = barView;
            container.addView(this.barView, params);
        }
        // Every show or hide resets the bar text. With an author set it clears the text; otherwise
        // it asks the controller to restore the draft for the content pk with no input.
        setRestoreCommentContent(false, null, false);
        this.barView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setupShareButton(@NonNull final ArticleCommentBottomNewBarView barView) {
        // 当前仅处理超话
        if (TextUtils.isEmpty(shareJsCallback)) {
            return;
        }
        final String jsCallback = shareJsCallback;
        final Context context = barView.getContext();
        // 第一步隐藏一些控件
        View dividerView = barView.findViewById(R.id.comment_content_divider);
        if (dividerView != null) {
            dividerView.setVisibility(View.GONE);
        }
        View topDivider = barView.findViewById(R.id.top_divider);
        if (topDivider != null) {
            topDivider.setVisibility(View.GONE);
        }
        // 第二步创建分享的控件
        ImageView shareView = new ImageView(context);
        // The id is needed so the ConstraintSet below can connect this view.
        shareView.setId(R.id.super_topic_bottom_share);
        shareView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        shareView.setImageResource(R.drawable.ic_toolbar_share_super_topic);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    // Invokes the page's share function with an empty object, for example
                    // "javascript:share({})".
                    evaluateJs(webView, String.format("javascript:%s({})", jsCallback));
                }
            }
        });
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shareView.setPadding(0, 0, DensityUtils.dpToPx(context, 2), 0);
        barView.addView(shareView, params);
        // 调整一下占位的评论的样式等
        TextView contentTextView = barView.findViewById(R.id.comment_content_tv);
        if (contentTextView != null) {
            contentTextView.setTag(R.id.comment_area_show_pen_flag, true);
            contentTextView.setCompoundDrawables(null, null, null, null);
            contentTextView.setBackgroundResource(R.drawable.article_super_topic_comment_bg);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentTextView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The text view is freed from its right-to-left link and stretched across the parent.
            // The 54dp right margin leaves room for the share icon at the right edge.
            layoutParams.rightToLeft = ConstraintSet.UNSET;
            layoutParams.startToStart = ConstraintSet.PARENT_ID;
            layoutParams.endToEnd = ConstraintSet.PARENT_ID;
            layoutParams.leftMargin = DensityUtils.dpToPx(context, 20);
            layoutParams.rightMargin = DensityUtils.dpToPx(context, 54);
            layoutParams.topMargin = DensityUtils.dpToPx(context, 8);
            layoutParams.bottomMargin = DensityUtils.dpToPx(context, 8);
            contentTextView.setLayoutParams(layoutParams);
            contentTextView.setGravity(Gravity.CENTER_VERTICAL);
            contentTextView.setPadding(DensityUtils.dpToPx(context, 16), 0, 0, 0);
        }
        // 约束布局，调整大小
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning after addView captures the share view as well. It is then pinned to the parent's
        // top, bottom and right, and its left edge is tied to the text view's right.
        constraintSet.clone(barView);
        constraintSet.connect(R.id.super_topic_bottom_share, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(R.id.super_topic_bottom_share, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(R.id.super_topic_bottom_share, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        constraintSet.connect(R.id.super_topic_bottom_share, ConstraintSet.LEFT, R.id.comment_content_tv, ConstraintSet.RIGHT);
        // 隐藏发送按钮
        View sendView = barView.findViewById(R.id.comment_send_tv);
        // INVISIBLE keeps the send view in the layout, unlike GONE.
        sendView.setVisibility(View.INVISIBLE);
        // Applied last so that every constraint change above takes effect together.
        constraintSet.applyTo(barView);
    }

    private static void openReplyPage(@Nullable Activity activity, @Nullable ZkCmdClientParam param) {
        // A "send" command without client params does nothing.
        if (activity == null || param == null) {
            return;
        }
        Bundle bundle = buildReplyBundle(param);
        Intent intent = new Intent(activity, ReplyCommentActivity.class);
        intent.putExtras(bundle);
        // 添加标识，返回数据类型需要使用到
        intent.putExtra("reply_flag", "ZkCommentCmdPresent");
        // Request code 14 is the only one onActivityResult accepts.
        activity.startActivityForResult(intent, 14);
        ReplyCommentActivity.overridePendingTransition(activity);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or results that arrive before any "show", are ignored.
        if (requestCode != 14 || commentParam == null) {
            return;
        }
        switch (resultCode) {
            // Result 2 restores the draft even when an author is set. needSendPassBackComment is
            // true only when there is no author.
            case 2:
                // 实现草稿数据恢复功能
                setRestoreCommentContent(true, null, commentParam.getAuthor() == null);
                break;
            case 3: {
                String input = data.getStringExtra("args_reply_content_key");
                // 已经拿到具体的值之后，需要清空，防止二次接收
                data.putExtra("args_reply_content_key", "");
                // Defaults to false when the reply screen did not send this flag.
                boolean need = data.getBooleanExtra("args_need_pass_back_comment_key", false);
                setRestoreCommentContent(false, input, need);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public Bundle getCommentReplyBundleData() {
        // Returns null when replying to a specific author, so the controller gets a bundle only
        // for comments without an author.
        if (commentParam == null || commentParam.getAuthor() != null) {
            return null;
        }
        return buildReplyBundle(commentParam);
    }

    @Override
    public void setRestoreCommentContent(boolean isRestore, String input, boolean needSendPassBackComment) {
        if (commentParam == null || presenter == null) {
            return;
        }
        // 如果评论入口存在回复用户的情况，仅支持直接回复评论，不支持内容草稿
        if (commentParam.getAuthor() != null && !isRestore) {
            presenter.setCommentText(null);
        } else {
            presenter.restoreDraft(commentParam.getContentPk(), input, needSendPassBackComment);
        }
    }

    @Override
    public ReplyCommentDataBuilder getReplyCommentDataBuilder() {
        return null;
    }
}
