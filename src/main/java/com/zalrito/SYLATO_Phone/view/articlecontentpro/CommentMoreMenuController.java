/*
 * Shows the more menu for one comment in a list and routes the chosen item to an
 * OnItemClickCommentDetailListener. show() snapshots the writer model into menuItem and picks the
 * menu: copy and delete when the comment is the current user's and not deleted, otherwise copy,
 * report and shield. The network is checked both before the menu opens and on each item tap.
 * Shielding needs a login: without one, the controller subscribes to OpenEvent and starts the
 * login screen, and the next OpenEvent it receives opens the blacklist dialog. release dismisses
 * any open dialogs, ends the subscription and drops the activity.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.OpenEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.OnItemClickCommentDetailListener;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.ArticleCommentBuilder;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;
import com.zalrito.SYLATO_Phone.view.snspro.SnsBlackListDialogFragment;

import de.greenrobot.event.EventBus;

/**
 * 用于处理评论列表条目更多按钮
 * 会分别展示本人单独的反馈
 * 以及他人的反馈
 */

public class CommentMoreMenuController {
    private Activity activity;
    private OnItemClickCommentDetailListener listener;
    private ArticleWriterProModel writer;
    /**
     * The comment's position in its list, handed back to the listener with each action.
     */
    private int position;
    /**
     * Only one menu dialog is kept; showing the menu again dismisses the previous one.
     */
    private DefaultMenuDialogFragment menuDialog;

    /**
     * When true, the CommentTapMore event is skipped and report and shield use the CommentMenu
     * event names.
     */
    private boolean fromMenu=false;
    public CommentMoreMenuController(Activity activity, OnItemClickCommentDetailListener listener, ArticleWriterProModel writer, int position) {
        this.activity = activity;
        this.listener = listener;
        this.writer = writer;
        this.position = position;
    }

    /**
     * Returns this so the call can be chained before show().
     */
    public CommentMoreMenuController setFromMenu(boolean fromComment) {
        this.fromMenu = fromComment;

        return this;
    }

    /**
     * Must run before any menu handler, since they all read menuItem. A deleted comment by the
     * current user gets the other-user menu.
     */
    public void show(){
        menuItem = new ArticleCommentBuilder().setModel(writer).setPosition(position).setAuthorName(writer.getAutherName()).setContent(writer.getContent());
        boolean isCurUser = CommentUtils.isCurUser(activity, writer.getAutherPk())&&!writer.isDeleteStat();
        showMoreMenu(isCurUser);
    }

    private void showMoreMenu(boolean isCurUser) {
        if (activity==null){
            return;
        }
        if (this.menuDialog != null){
            this.menuDialog.dismiss();
            this.menuDialog = null;
        }
        if (!fromMenu){
            trackEvent(activity,"CommentTapMore");
        }



        // When offline, a toast is shown and no dialog opens, but any earlier dialog has already
        // been dismissed.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            DialogUtils.showToastResId(R.string.check_your_network_setting, Gravity.BOTTOM, activity);
            return;
        }


        // The title resource array and the enum names are picked by the same flag, so titles and
        // item kinds come from the matching owner or non-owner set.
        int comment_more_text_array = isCurUser ? R.array.comment_more_owner_menu_array : R.array.comment_more_menu_array;
        String[] strings = buildMenuItems(isCurUser);
        DialogBuilder builder = new DialogBuilder().setTitleArrayId(comment_more_text_array).setTitleArray(strings).setGravity(Gravity.START);
        menuDialog = DefaultMenuDialogFragment.newInstance(builder);
        menuDialog.setItemClickListener(createMenuListener());
        // Without a FragmentActivity nothing is shown, although menuDialog has still been created.
        if (activity instanceof FragmentActivity){
            FragmentManager supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            DefaultMenuDialogFragment.show(supportFragmentManager, menuDialog);
        }
    }


    /**
     * Returns names of VerticalMenuItem values: Copy and Delete for the owner, and Copy, Infom and
     * Shield for others.
     */
    private String[] buildMenuItems(boolean isCurUser){
        if (isCurUser) {
            return new String[]{VerticalItemMenuLayout.VerticalMenuItem.Comment_Copy.name(), VerticalItemMenuLayout.VerticalMenuItem.Comment_Delete.name()};
        } else{
            return new String[]{VerticalItemMenuLayout.VerticalMenuItem.Comment_Copy.name(), VerticalItemMenuLayout.VerticalMenuItem.Comment_Infom.name(), VerticalItemMenuLayout.VerticalMenuItem.Comment_Shield.name()};
        }

    }


    private VerticalItemMenuLayout.OnVerticalMenuItemClickListener createMenuListener() {
        return new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
            @Override
            public void onVerticalMenuItemClick(DialogBuilder builder, VerticalItemMenuLayout.VerticalMenuItem menuItem) {
                // Checked again on tap because the network state may have changed while the menu
                // was open. The menu is dismissed in either case.
                if (!NetworkUtils.isNetworkConnected(activity)) {
                    DialogUtils.showToastResId(R.string.check_your_network_setting, Gravity.BOTTOM, activity);
                    dismissMenuBackStack();
                    return;
                }
                switch (menuItem) {
                    case Comment_Copy:
                        onCopyClick();
                        break;
                    case Comment_Delete:
                        onDeleteClick();
                        break;
                    case Comment_Infom:
                        onComplainClick();
                        break;
                    case Comment_Shield:
                        onShieldClick();
                        break;
                    default:
                        break;
                }
                // Every item, including an unknown one, closes the menu afterwards.
                dismissMenuBackStack();

            }
        };
    }

    /**
     * 复制操作
     */
    private void onCopyClick(){
        // Copy passes the author name and content, while delete, report and shield pass the model
        // and position.
        trackEvent(activity,"CommentTapMoreCopyClick");
        if (listener!=null&&menuItem!=null) {
            listener.onClickCopyCommentEvent(menuItem.getAuthorName(), menuItem.getContent());
        }
    }

    /**
     * 举报操作
     */
    private void onComplainClick(){
        trackEvent(activity,fromMenu?"CommentMenuComplainClick":"CommentTapMoreComplainClick");
        if (listener!=null&&menuItem!=null) {
            listener.onClickInformCommentEvent(menuItem.getModel(), menuItem.getPosition());
        }
    }

    /**
     * Built by show() from writer. Menu, login and dialog callbacks read it later.
     */
    private ArticleCommentBuilder menuItem;
    /**
     * 屏蔽操作
     */
    private void onShieldClick(){
        // The shield event is tracked after the auth step, whether that step opened the dialog or
        // started login.
        checkShieldAuth();
        trackEvent(activity,fromMenu?"CommentMenuShieldClick":"CommentTapMoreShieldClick");
    }


    /**
     * 删除操作
     */
    private void onDeleteClick(){
        trackEvent(activity,"CommentTapMoreDeleteClick");
        if (listener!=null&&menuItem!=null) {
            listener.onClickDeleteCommentEvent(menuItem.getModel(), menuItem.getPosition());
        }
    }

    /**
     * Every event is sent with "CommentTapMore" as its second value. A null context or an empty
     * action sends nothing.
     */
    public static void trackEvent(@NonNull Context context,String action){
        if (context==null){
            return;
        }
        if (TextUtils.isEmpty(action)){
            return;
        }
        AnalyticsManager.getInstance().trackEvent(context,action,"CommentTapMore");
    }

    /**
     * When logged in, the blacklist dialog opens at once. Otherwise the controller subscribes to
     * OpenEvent before starting login, so an OpenEvent after login resumes the shield flow.
     */
    private void checkShieldAuth() {
        if (AppSettings.getInstance(activity).hasLoginUid()) {
            showBlackListDialog(menuItem.getModel().getAutherInfoObj());
        } else {
            registerEventBus();
            SnsLoginNavigator.startSnsLoginForResult(activity, 28, 28);// 进入登录界面;
        }
    }

    /**
     * Kept so that a repeated request dismisses the old dialog first, and so that the yes callback
     * can dismiss it.
     */
    private SnsBlackListDialogFragment blackListDialog;
    private void showBlackListDialog(SnsUserModel userModel) {
        if (this.blackListDialog != null) {
            this.blackListDialog.dismiss();
            this.blackListDialog = null;
        }
        if (activity instanceof FragmentActivity){
            FragmentActivity compatActivity = (FragmentActivity) activity;
            FragmentManager manager = compatActivity.getSupportFragmentManager();
            blackListDialog = SnsBlackListDialogFragment.newInstance(userModel);
            // On confirm, the dialog is closed first, then the listener gets the shield action
            // with the comment's model and position.
            blackListDialog.setYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (blackListDialog != null) {
                        blackListDialog.dismiss();
                        blackListDialog = null;
                    }
                    if (listener!=null&&menuItem!=null) {
                        listener.onClickShieldCommentEvent(menuItem.getModel(), menuItem.getPosition());
                    }
                }
            });
            blackListDialog.show(manager,SnsBlackListDialogFragment.dialogTag);
        }
    }

    /**
     * Unsubscribes at once, so only one OpenEvent is handled per login request. For the current
     * user's own comment, a toast is shown instead of the dialog.
     */
    public void onEventMainThread(OpenEvent openEvent) {
        unregisterEventBus();
        if (menuItem!=null&&menuItem.getModel()!=null&&activity!=null) {
            if (CommentUtils.isCurUser(activity, menuItem.getModel().getAutherPk())) {// 无法拉黑自己;
                DialogUtils.showToastResId(R.string.article_more_can_not_shield_self, Gravity.BOTTOM, activity);
                return;
            }
            showBlackListDialog(menuItem.getModel().getAutherInfoObj());
        }
    }
    /**
     * Unregistering first avoids a second registration, which greenrobot EventBus rejects with an
     * exception.
     */
    private void registerEventBus(){
        unregisterEventBus();
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus(){
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * If DefaultMenuDialogFragment.dismissExisting reports a closed dialog, nothing else happens;
     * otherwise the top back-stack entry, if any, is popped.
     */
    private void dismissMenuBackStack() {
        if (activity instanceof FragmentActivity) {
            FragmentActivity compatActivity = (FragmentActivity) activity;
            FragmentManager manager = compatActivity.getSupportFragmentManager();
            if (DefaultMenuDialogFragment.dismissExisting(manager)) {
                return;
            }
            if (manager.getBackStackEntryCount()>0){
                manager.popBackStack();
            }
        }
    }

    /**
     * Dialogs are dismissed only while the fragment manager is not destroyed. Nulling activity
     * afterwards makes later showMoreMenu calls and OpenEvent handling return at once.
     */
    public void release() {
        unregisterEventBus();

        if (activity instanceof FragmentActivity)   {
            FragmentActivity compatActivity = (FragmentActivity) activity;
            FragmentManager manager = compatActivity.getSupportFragmentManager();
            if (menuDialog!=null&&!manager.isDestroyed()) {
                menuDialog.dismiss();
            }
            if (blackListDialog!=null&&!manager.isDestroyed()) {
                blackListDialog.dismiss();
            }
        }
        blackListDialog = null;
        menuDialog = null;
        activity = null;
    }


}
