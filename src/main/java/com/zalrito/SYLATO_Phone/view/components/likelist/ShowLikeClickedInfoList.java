/*
 * A row widget that shows a post's like button, its formatted like count and a strip of liker
 * avatars, and toggles the current user's like optimistically. bindLikeData loads the liker list,
 * pads it with placeholders and rebuilds the icons through uiHandler. A click flips liked and
 * likeCount at once, adds or removes the user's own avatar and submits a LikeFeedbackTask to a
 * single-thread executor, which reverses the change if the result is -1. addAvatarIcon and
 * removeAvatarAt share visibleIconCount and containerWidth to keep the strip inside the measured
 * width. Changes go out as local broadcasts and EventBus FlockLikeEvents.
 */
package com.zalrito.SYLATO_Phone.view.components.likelist;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.flock.FlockLikeEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.PostFlockInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppLikeListAvatar;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolUserHelper;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.post.PostLikeCache;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.nineoldandroids.animation.Animator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@TargetApi(value=11)
public class ShowLikeClickedInfoList
extends RelativeLayout {
    LinearLayout avatarContainer;
    ImageView likeButton;
    TextView likeCountView;
    Context context;
    int itemSize;
    String discussionId;
    String postId;
    /**
     * Sent as form_where in every broadcast and request. It defaults to the runtime class name.
     */
    String formWhere = this.getClass().getName();
    /**
     * Starts with the signed-in user's uid, name and icon from SnsUserStore, or with none of them.
     * bindLikeData or removeLike may replace it with the matching list entry.
     */
    AppLikeListAvatar currentUser;
    int likeCount;
    int containerWidth;
    boolean liked;
    /**
     * Avatars in display order. Index 0 ends up leftmost because icons are inserted at the front
     * in reverse order.
     */
    Stack<AppLikeListAvatar> likeAvatars;
    boolean rendered;
    /**
     * Count of icons treated as shown. addAvatarIcon and removeAvatarAt use it as the boundary
     * between shown children and hidden spare children.
     */
    int visibleIconCount;
    public static String PLACEHOLDER_UID;
    public static String SELF_UID;
    private Handler uiHandler;
    boolean preDrawDone;
    /**
     * Set on a click when the user has a uid and cleared by message 444 on uiHandler. While it is
     * set, taps do nothing.
     */
    boolean clickLocked;
    int avatarSpacing;
    /**
     * A single-thread pool, so like requests run one at a time in click order. It is shut down on
     * detach and recreated on attach.
     */
    private ExecutorService executor;
    private PostFlockInfoModel flockInfo;
    private final int initialAvatarCount = 3;
    /**
     * Dimension resource id passed to each user-bound icon through setSizeResId.
     */
    int iconSizeResId;

    static {
        // PLACEHOLDER_UID fills slots for likers missing from the list. SELF_UID marks the current
        // user's avatar when that user has no uid or no icon.
        PLACEHOLDER_UID = "-111";
        SELF_UID = "-112";
    }

    /**
     * Both constructors set the same defaults before initViews, which needs context already
     * assigned.
     */
    public ShowLikeClickedInfoList(Context context) {
        super(context);
        this.likeAvatars = new Stack();
        this.rendered = false;
        this.preDrawDone = false;
        this.clickLocked = false;
        this.avatarSpacing = 20;
        this.context = context;
        this.initViews();
    }

    public ShowLikeClickedInfoList(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.likeAvatars = new Stack();
        this.rendered = false;
        this.preDrawDone = false;
        this.clickLocked = false;
        this.avatarSpacing = 20;
        this.context = context;
        this.initViews();
    }

    /**
     * Rebinds the widget to a post, where a likeState of 1 means liked. The icon rebuild is posted
     * to uiHandler, but the broadcast at the end is sent right away, before that rebuild runs.
     */
    public void bindLikeData(Stack<AppLikeListAvatar> stack, String discussionId, String postId, int likeCount, int likeState, PostFlockInfoModel flockInfo) {
        this.likeAvatars.clear();
        this.discussionId = discussionId;
        this.postId = postId;
        this.likeCount = likeCount;
        this.flockInfo = flockInfo;
        int expectedCount = likeCount;
        String uid = this.currentUser.getUid();
        // A liked user without a uid gets a SELF_UID avatar at the front. That avatar counts
        // toward likeCount, so one fewer placeholder is padded: likeCount 10 gives expectedCount
        // 9.
        if (uid == null && likeState == 1) {
            AppLikeListAvatar appLikeListAvatar = new AppLikeListAvatar();
            appLikeListAvatar.setUid(SELF_UID);
            this.likeAvatars.add(appLikeListAvatar);
            expectedCount = likeCount - 1;
        }
        for (int i = 0; i < stack.size(); ++i) {
            if (uid != null) {
                AppLikeListAvatar appLikeListAvatar = stack.get(i);
                // The list entry for the signed-in user replaces currentUser, so a later removal
                // matches the same data. The liked value set here is overwritten below from
                // likeState.
                if (uid.equals(appLikeListAvatar.getUid())) {
                    this.currentUser = appLikeListAvatar;
                    this.liked = true;
                }
            }
            this.likeAvatars.add(stack.get(i));
        }
        // Pad with placeholder avatars for likers missing from the list, at most 15
        if (stack.size() < expectedCount) {
            // Example: likeCount 40 with 5 listed likers leaves 35 missing. Since 35 exceeds 15,
            // expectedCount becomes 20 and 15 placeholders are added.
            if (expectedCount - stack.size() > 15) {
                expectedCount = 15 + stack.size();
            }
            for (int i = 0; i < expectedCount - stack.size(); ++i) {
                AppLikeListAvatar appLikeListAvatar = new AppLikeListAvatar();
                appLikeListAvatar.setUid(PLACEHOLDER_UID);
                this.likeAvatars.add(appLikeListAvatar);
            }
        }
        boolean isLiked = likeState == 1;
        this.liked = isLiked;
        if (this.liked) {
            this.likeButton.setImageResource(R.drawable.theme_context_like_clicked);
        } else {
            this.likeButton.setImageResource(R.drawable.theme_context_like_unclicked);
        }
        this.likeButton.setEnabled(true);
        this.likeCountView.setText(this.formatLikeCount(this.likeCount));
        // Deferred through uiHandler, so the rebuild runs as a later message and reads the
        // container width at that time.
        this.uiHandler.post(new Runnable(){

            @Override
            public void run() {
                ArrayList<LikeAvatarIcon> loadedIcons = new ArrayList<LikeAvatarIcon>();
                for (int i = 0; i < ShowLikeClickedInfoList.this.avatarContainer.getChildCount(); ++i) {
                    LikeAvatarIcon likeAvatarIcon = (LikeAvatarIcon)ShowLikeClickedInfoList.this.avatarContainer.getChildAt(i);
                    // Icons whose user uid is null stay in place and every other icon is removed.
                    // Visible ones are first subtracted from visibleIconCount.
                    if (likeAvatarIcon.getUserData().getUid() == null) continue;
                    loadedIcons.add(likeAvatarIcon);
                }
                for (LikeAvatarIcon likeAvatarIcon : loadedIcons) {
                    if (likeAvatarIcon.getVisibility() == View.VISIBLE) {
                        --ShowLikeClickedInfoList.this.visibleIconCount;
                    }
                    ShowLikeClickedInfoList.this.avatarContainer.removeView(likeAvatarIcon);
                }
                ShowLikeClickedInfoList.this.containerWidth = ShowLikeClickedInfoList.this.avatarContainer.getWidth() - ShowLikeClickedInfoList.this.avatarContainer.getPaddingLeft();
                // Three more icons are built than fit, leaving hidden spares ready to slide in.
                // Width 500, itemSize 80 and spacing 20 give 500 / 100 + 3 = 8, capped at
                // likeAvatars.size().
                int iconCount = ShowLikeClickedInfoList.this.containerWidth / (ShowLikeClickedInfoList.this.itemSize + ShowLikeClickedInfoList.this.avatarSpacing) + 3;
                if (iconCount > ShowLikeClickedInfoList.this.likeAvatars.size()) {
                    iconCount = ShowLikeClickedInfoList.this.likeAvatars.size();
                }
                // Icons are added from the last index down because addAvatarIcon inserts at
                // position 0, which leaves likeAvatars[0] leftmost.
                int index = iconCount - 1;
                while (index >= 0) {
                    LikeAvatarIcon likeAvatarIcon = new LikeAvatarIcon(ShowLikeClickedInfoList.this.context);
                    likeAvatarIcon.setSizeResId(ShowLikeClickedInfoList.this.iconSizeResId);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ShowLikeClickedInfoList.this.itemSize, ShowLikeClickedInfoList.this.itemSize);
                    // 16 is Gravity.CENTER_VERTICAL.
                    layoutParams.gravity = 16;
                    layoutParams.leftMargin = ShowLikeClickedInfoList.this.avatarSpacing;
                    likeAvatarIcon.bind(ShowLikeClickedInfoList.this.likeAvatars.get(index), ShowLikeClickedInfoList.this.uiHandler);
                    ShowLikeClickedInfoList.this.addAvatarIcon(likeAvatarIcon, layoutParams);
                    --index;
                }
                if (ShowLikeClickedInfoList.this.liked) {
                    ShowLikeClickedInfoList.this.likeButton.setImageResource(R.drawable.theme_context_like_clicked);
                }
                ShowLikeClickedInfoList.this.likeCountView.setText(ShowLikeClickedInfoList.this.formatLikeCount(ShowLikeClickedInfoList.this.likeCount));
                ShowLikeClickedInfoList.this.rendered = true;
            }
        });
        // Uses the incoming likeState: 1 maps to add and any other value maps to remove.
        this.broadcastLikeChanged(this.discussionId, this.postId, this.formWhere, this.likeCount, likeState);
    }

    private String formatLikeCount(int count) {
        return PostLikeCache.formatLikeNum(count);
    }

    private void initViews() {
        LayoutInflater.from(this.context).inflate(R.layout.like_click_info_list, this, true);
        this.avatarContainer = (LinearLayout)this.findViewById(R.id.man_clicked_like_avatar);
        this.likeButton = (ImageView)this.findViewById(R.id.like_button);
        // The button stays disabled until bindLikeData enables it, so taps before data is bound
        // reach no listener.
        this.likeButton.setEnabled(false);
        this.likeCountView = (TextView)this.findViewById(R.id.like_num);
        this.executor = Executors.newFixedThreadPool(1);
        this.likeButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Every tap drops clickability, and it returns only when uiHandler receives
                // message 444.
                ShowLikeClickedInfoList.this.likeButton.setClickable(false);
                // Without flockInfo, the event carries position -1 and empty strings.
                String flockAppId = ShowLikeClickedInfoList.this.flockInfo == null ? "" : ShowLikeClickedInfoList.this.flockInfo.getFlockAppId();
                int flockPosition = ShowLikeClickedInfoList.this.flockInfo == null ? -1 : ShowLikeClickedInfoList.this.flockInfo.getFlockListPosition();
                String flockItemPk = ShowLikeClickedInfoList.this.flockInfo == null ? "" : ShowLikeClickedInfoList.this.flockInfo.getFlockItemPk();
                if (!ShowLikeClickedInfoList.this.clickLocked) {
                    // Users without a uid never set clickLocked. For them, the only lock is the
                    // clickability dropped above.
                    if (!TextUtils.isEmpty(ShowLikeClickedInfoList.this.currentUser.getUid())) {
                        ShowLikeClickedInfoList.this.clickLocked = true;
                    }
                    // likeStep is the amount one like adds to or takes from the count. It is read
                    // from KolUserHelper on each tap.
                    int likeStep = KolUserHelper.getUserLevelFlag(ShowLikeClickedInfoList.this.getContext());
                    if (ShowLikeClickedInfoList.this.liked) {
                        ShowLikeClickedInfoList.this.likeCount -= likeStep;
                        // The count is clamped at 0, so 1 minus a step of 3 shows 0.
                        if (ShowLikeClickedInfoList.this.likeCount < 0) {
                            ShowLikeClickedInfoList.this.likeCount = 0;
                        }
                        ShowLikeClickedInfoList.this.likeCountView.setText(ShowLikeClickedInfoList.this.formatLikeCount(ShowLikeClickedInfoList.this.likeCount));
                        ShowLikeClickedInfoList.this.removeLike(ShowLikeClickedInfoList.this.currentUser);
                        ShowLikeClickedInfoList.this.liked = false;
                        ShowLikeClickedInfoList.this.likeButton.setImageResource(R.drawable.theme_context_like_unclicked);
                        // Only a user with an icon sends a server remove. Otherwise the change is
                        // announced locally, with the same extras LikeRequestTask broadcasts on
                        // success.
                        if (!TextUtils.isEmpty(ShowLikeClickedInfoList.this.currentUser.getIcon())) {
                            // Between onDetachedFromWindow and the next attach the executor is
                            // shut down, so this view sends no requests.
                            if (!ShowLikeClickedInfoList.this.executor.isShutdown()) {
                                // The count sent is the already updated value, so a success
                                // broadcast carries the new count.
                                new LikeFeedbackTask(ShowLikeClickedInfoList.this.context).executeOnExecutor(ShowLikeClickedInfoList.this.executor, new String[]{"remove", ShowLikeClickedInfoList.this.discussionId, ShowLikeClickedInfoList.this.postId, ShowLikeClickedInfoList.this.formWhere, "" + ShowLikeClickedInfoList.this.likeCount, flockAppId});
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.like.changed");
                            Bundle bundle = new Bundle();
                            bundle.putString("discussion_id", ShowLikeClickedInfoList.this.discussionId);
                            bundle.putString("post_id", ShowLikeClickedInfoList.this.postId);
                            bundle.putString("form_where", ShowLikeClickedInfoList.this.formWhere);
                            bundle.putInt("like_num", ShowLikeClickedInfoList.this.likeCount);
                            bundle.putString("like_action", "remove");
                            intent.putExtras(bundle);
                            LocalBroadcastManager.getInstance(ShowLikeClickedInfoList.this.context).sendBroadcast(intent);
                        }
                        // Posted right away, whatever the request later returns.
                        EventBus.getDefault().post(new FlockLikeEvent(flockPosition, flockItemPk, false));
                    } else {
                        ShowLikeClickedInfoList.this.liked = true;
                        ShowLikeClickedInfoList.this.likeCount += likeStep;
                        ShowLikeClickedInfoList.this.likeCountView.setText(ShowLikeClickedInfoList.this.formatLikeCount(ShowLikeClickedInfoList.this.likeCount));
                        ShowLikeClickedInfoList.this.addCurrentUserAvatar(ShowLikeClickedInfoList.this.currentUser);
                        ShowLikeClickedInfoList.this.likeButton.setImageResource(R.drawable.theme_context_like_clicked);
                        // An add request is sent whether or not the user has an icon, unlike the
                        // remove path.
                        if (!ShowLikeClickedInfoList.this.executor.isShutdown()) {
                            new LikeFeedbackTask(ShowLikeClickedInfoList.this.context).executeOnExecutor(ShowLikeClickedInfoList.this.executor, new String[]{"add", ShowLikeClickedInfoList.this.discussionId, ShowLikeClickedInfoList.this.postId, ShowLikeClickedInfoList.this.formWhere, "" + ShowLikeClickedInfoList.this.likeCount, flockAppId});
                        }
                        EventBus.getDefault().post(new FlockLikeEvent(flockPosition, flockItemPk, true));
                    }
                }
            }

        });
        this.currentUser = new AppLikeListAvatar();
        // A null result from SnsUserStore leaves currentUser with no uid, name or icon.
        if (SnsUserStore.readSylatoInfo(this.context) != null) {
            this.currentUser.setUid(SnsUserStore.readSylatoInfo(this.context).getUid());
            this.currentUser.setName(SnsUserStore.readSylatoInfo(this.context).getUsername());
            this.currentUser.setIcon(SnsUserStore.readSylatoInfo(this.context).getIcon());
        }
        // Fill the row with empty avatar slots once the layout width is known
        this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){

            @Override
            public boolean onPreDraw() {
                // Only the first pre-draw does work. slotCount is width / (itemSize + spacing)
                // with no spares, so 500 / 100 gives 5 empty slots, and each one counts as visible
                // through addAvatarIcon.
                if (!ShowLikeClickedInfoList.this.preDrawDone) {
                    ShowLikeClickedInfoList.this.containerWidth = ShowLikeClickedInfoList.this.avatarContainer.getWidth() - ShowLikeClickedInfoList.this.avatarContainer.getPaddingLeft();
                    int slotCount = ShowLikeClickedInfoList.this.containerWidth / (ShowLikeClickedInfoList.this.itemSize + ShowLikeClickedInfoList.this.avatarSpacing);
                    int slot = 0;
                    while (slot < slotCount) {
                        LikeAvatarIcon likeAvatarIcon = new LikeAvatarIcon(ShowLikeClickedInfoList.this.context);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ShowLikeClickedInfoList.this.itemSize, ShowLikeClickedInfoList.this.itemSize);
                        layoutParams.gravity = 16;
                        layoutParams.leftMargin = ShowLikeClickedInfoList.this.avatarSpacing;
                        likeAvatarIcon.bind(new AppLikeListAvatar(), ShowLikeClickedInfoList.this.uiHandler);
                        likeAvatarIcon.setBackgroundDrawable(ShowLikeClickedInfoList.this.context.getResources().getDrawable(R.drawable.like_list_avatar_bg));
                        ShowLikeClickedInfoList.this.addAvatarIcon(likeAvatarIcon, layoutParams);
                        ++slot;
                    }
                    ShowLikeClickedInfoList.this.preDrawDone = true;
                }
                return true;
            }
        });
        // The listeners above read uiHandler only when they run later, after this assignment.
        // Message 444 unlocks clicking.
        this.uiHandler = new Handler(new Handler.Callback(){

            @Override
            public boolean handleMessage(Message message) {
                // Returning false lets the Handler's own handleMessage see the message as well.
                if (message.what == 444) {
                    ShowLikeClickedInfoList.this.likeButton.setClickable(true);
                    ShowLikeClickedInfoList.this.clickLocked = false;
                }
                return false;
            }
        });
    }

    public int getItem_size() {
        return this.itemSize;
    }

    public void setItem_size(int sizeResId) {
        // itemSize always comes from theme_like_list_avatar_size. The argument is kept only as
        // iconSizeResId for user icons.
        this.itemSize = this.context.getResources().getDimensionPixelSize(R.dimen.theme_like_list_avatar_size);
        this.iconSizeResId = sizeResId;
    }

    private void removeAvatarAt(final int index) {
        // Indexes past the visible icons are ignored.
        if (index > this.visibleIconCount - 1) {
            return;
        }
        final LikeAvatarIcon likeAvatarIcon = (LikeAvatarIcon)this.avatarContainer.getChildAt(index);
        if (likeAvatarIcon == null) {
            return;
        }
        likeAvatarIcon.dismissing = true;
        // Icons from index to one past the visible range are marked to slide left into the gap. A
        // lone icon has nothing to shift.
        if (this.avatarContainer.getChildCount() != 1) {
            for (int i = index; i < this.visibleIconCount + 1 && i < this.avatarContainer.getChildCount(); ++i) {
                ((LikeAvatarIcon)this.avatarContainer.getChildAt(i)).slidingRight = false;
                ((LikeAvatarIcon)this.avatarContainer.getChildAt(i)).slidingLeft = true;
            }
        }
        likeAvatarIcon.dismissAnimator.addListener(new Animator.AnimatorListener(){

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At animation end, the child at position visibleIconCount (a hidden spare) is
                // shown. The child now at index is then looked up again and removed.
                if (ShowLikeClickedInfoList.this.avatarContainer.getChildAt(ShowLikeClickedInfoList.this.visibleIconCount) != null) {
                    ShowLikeClickedInfoList.this.avatarContainer.getChildAt(ShowLikeClickedInfoList.this.visibleIconCount).setVisibility(View.VISIBLE);
                }
                ShowLikeClickedInfoList.this.avatarContainer.removeView(ShowLikeClickedInfoList.this.avatarContainer.getChildAt(index));
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

        });
        likeAvatarIcon.dismissAnimator.setTarget(likeAvatarIcon);
        likeAvatarIcon.dismissAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Shutdown blocks new submissions while the view is detached. Tasks already queued still
        // run.
        this.executor.shutdown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching after a detach needs a new pool, because a shut-down executor accepts no
        // tasks.
        if (this.executor.isShutdown()) {
            this.executor = Executors.newFixedThreadPool(1);
        }
    }

    /**
     * A user without an icon is given SELF_UID, the marker removeLike checks for at position 0.
     * Apart from that, both branches build the same icon.
     */
    private void addCurrentUserAvatar(final AppLikeListAvatar appLikeListAvatar) {
        if (!TextUtils.isEmpty(appLikeListAvatar.getIcon())) {
            LikeAvatarIcon likeAvatarIcon = new LikeAvatarIcon(this.context);
            likeAvatarIcon.setSizeResId(this.iconSizeResId);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.itemSize, this.itemSize);
            layoutParams.gravity = 16;
            layoutParams.leftMargin = this.avatarSpacing;
            likeAvatarIcon.bind(appLikeListAvatar, this.uiHandler);
            this.addAvatarIcon(likeAvatarIcon, layoutParams);
        } else {
            appLikeListAvatar.setUid(SELF_UID);
            LikeAvatarIcon likeAvatarIcon = new LikeAvatarIcon(this.context);
            likeAvatarIcon.setSizeResId(this.iconSizeResId);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.itemSize, this.itemSize);
            layoutParams.gravity = 16;
            layoutParams.leftMargin = this.avatarSpacing;
            likeAvatarIcon.bind(appLikeListAvatar, this.uiHandler);
            this.addAvatarIcon(likeAvatarIcon, layoutParams);
        }
    }

    private void removeLike(AppLikeListAvatar avatar) {
        if (TextUtils.isEmpty(avatar.getIcon())) {
            // Without an icon, only a SELF_UID avatar at the front is removed.
            // addCurrentUserAvatar always inserts at position 0.
            LikeAvatarIcon firstIcon = (LikeAvatarIcon)this.avatarContainer.getChildAt(0);
            if (firstIcon.getUserData().getUid() != null && firstIcon.getUserData().getUid().equals(SELF_UID)) {
                this.removeAvatarAt(0);
            }
        } else {
            // When one child is left, it is removed without checking its uid.
            if (this.avatarContainer.getChildCount() == 1) {
                this.removeAvatarAt(0);
                return;
            }
            if (avatar.getUid() == null) {
                return;
            }
            int index = -1;
            // Only visible icons are searched. The matched icon's data becomes currentUser, so a
            // later re-add reuses it.
            for (int i = 0; i < this.visibleIconCount; ++i) {
                LikeAvatarIcon likeAvatarIcon = (LikeAvatarIcon)this.avatarContainer.getChildAt(i);
                if (!avatar.getUid().equals(likeAvatarIcon.getUserData().getUid())) continue;
                this.currentUser = likeAvatarIcon.getUserData();
                index = i;
                break;
            }
            if (index != -1) {
                this.removeAvatarAt(index);
            }
        }
    }

    private void addAvatarIcon(LikeAvatarIcon likeAvatarIcon, LinearLayout.LayoutParams layoutParams) {
        // The first icon is appended and counted without setting any slide flags.
        if (this.avatarContainer.getChildCount() == 0) {
            this.avatarContainer.addView(likeAvatarIcon, layoutParams);
            ++this.visibleIconCount;
            return;
        }
        if (this.avatarContainer.getChildCount() > 0) {
            // Every visible icon is flagged to slide right, making room for the new icon at
            // position 0.
            for (int i = 0; i < this.avatarContainer.getChildCount(); ++i) {
                LikeAvatarIcon childIcon = (LikeAvatarIcon)this.avatarContainer.getChildAt(i);
                if (childIcon == null || childIcon.getVisibility() != View.VISIBLE) continue;
                childIcon.slidingRight = true;
            }
            // When the row is full, hide the last visible icon instead of growing the count
            if ((this.visibleIconCount + 1) * (this.itemSize + this.avatarSpacing) > this.containerWidth) {
                // Example: visibleIconCount 5, itemSize 80, spacing 20 and containerWidth 500 give
                // 6 × 100 = 600 > 500, so child 4 is hidden and the count stays at 5.
                LikeAvatarIcon lastIcon = (LikeAvatarIcon)this.avatarContainer.getChildAt(this.visibleIconCount - 1);
                this.avatarContainer.getChildCount();
                if (lastIcon != null) {
                    lastIcon.dismissing = true;
                    lastIcon.setVisibility(View.GONE);
                    this.avatarContainer.addView(likeAvatarIcon, 0, layoutParams);
                }
            } else {
                this.avatarContainer.addView(likeAvatarIcon, 0, layoutParams);
                ++this.visibleIconCount;
            }
        }
        System.out.println(this.visibleIconCount);
    }

    private void broadcastLikeChanged(String discussionId, String postId, String formWhere, int likeNum, int likeState) {
        // Only a likeState of 1 maps to add.
        String likeAction = "remove";
        if (likeState == 1) {
            likeAction = "add";
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.like.changed");
        Bundle bundle = new Bundle();
        bundle.putString("discussion_id", discussionId);
        bundle.putString("post_id", postId);
        bundle.putString("form_where", formWhere);
        bundle.putInt("like_num", likeNum);
        bundle.putString("like_action", likeAction);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * An inner class, so it can reach this view's fields and undo the optimistic update made on
     * click.
     */
    public class LikeFeedbackTask
    extends LikeRequestTask {
        public LikeFeedbackTask(Context context) {
            super(context);
        }

        @Override
        protected Integer sendLikeRequest(String ... params) {
            return super.sendLikeRequest(params);
        }

        @Override
        protected void onLikeResult(Integer result) {
            super.onLikeResult(result);
            // A result of -1 triggers the rollback. The parent broadcasts only on 1, so a
            // rolled-back change is never broadcast.
            if (result == -1) {
                new ToastHelper(this.context).showWithGravity("\u70b9\u8d5e\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u70b9\u8d5e", 0, 80);
                int likeStep = KolUserHelper.getUserLevelFlag(ShowLikeClickedInfoList.this.getContext());
                // A failed remove restores liked, adds likeStep back and re-adds the user's
                // avatar. A failed add does the reverse, with the same clamp at 0 as the click
                // path.
                if ("remove".equals(this.action)) {
                    ShowLikeClickedInfoList.this.liked = true;
                    ShowLikeClickedInfoList.this.likeCount += likeStep;
                    if (ShowLikeClickedInfoList.this.likeButton != null) {
                        ShowLikeClickedInfoList.this.likeButton.setImageResource(R.drawable.theme_context_like_clicked);
                    }
                    ShowLikeClickedInfoList.this.addCurrentUserAvatar(ShowLikeClickedInfoList.this.currentUser);
                } else {
                    this.likeNum--;
                    ShowLikeClickedInfoList.this.liked = false;
                    ShowLikeClickedInfoList.this.likeCount -= likeStep;
                    if (ShowLikeClickedInfoList.this.likeCount < 0) {
                        ShowLikeClickedInfoList.this.likeCount = 0;
                    }
                    if (ShowLikeClickedInfoList.this.likeButton != null) {
                        ShowLikeClickedInfoList.this.likeButton.setImageResource(R.drawable.theme_context_like_unclicked);
                    }
                    ShowLikeClickedInfoList.this.removeLike(ShowLikeClickedInfoList.this.currentUser);
                }
                // The count label is refreshed after either rollback.
                ShowLikeClickedInfoList.this.likeCountView.setText(ShowLikeClickedInfoList.this.formatLikeCount(ShowLikeClickedInfoList.this.likeCount));
            }
        }

    }

}
