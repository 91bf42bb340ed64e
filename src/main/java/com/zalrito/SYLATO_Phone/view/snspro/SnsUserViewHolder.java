/*
 * Holds the views of one user row, fills them from a SnsUserModel, and routes taps. A row tap
 * calls onItemClick, and a tap on the attention icon calls onAttentionClick unless the user is
 * mid-change. A tap on the unblock text opens SnsBlacklistDialog when a FragmentManager is set.
 * bind fills the name, note, attention button and avatar only when given a different model.
 * refreshState then switches between the loading spinner and the attention icon according to
 * isChange. Callers must bind a non-null user before calling refreshState. updateAttentionStyle is
 * static so other rows can reuse the same follow styling.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

public class SnsUserViewHolder {

    private Context context;
    private SnsAvatarIcon avatar;
    private ImageView attentionIcon;
    private View attentionLayout;
    private TextView nameView;
    private TextView introView;
    private SylatoLoading loadingView;
    private SnsUserModel user;
    /**
     * Updated on every non-null bind, so clicks report the row's current position even when the
     * model is unchanged.
     */
    private int position;
    private SnsFriendAdapter.FriendItemListener listener;
    private FragmentManager fragmentManager;
    private TextView unblockView;

    SnsUserViewHolder(Context context, View view) {
        this.context = context;
        this.bindViews(view);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    private void bindViews(View view) {
        this.avatar = (SnsAvatarIcon) view.findViewById(R.id.avatar_iv);
        this.attentionIcon = (ImageView) view.findViewById(R.id.attention_iv);
        this.attentionLayout = view.findViewById(R.id.attention_fl);
        this.nameView = (TextView) view.findViewById(R.id.name_tv);
        this.introView = (TextView) view.findViewById(R.id.introduce_tv);
        this.loadingView = (SylatoLoading) view.findViewById(R.id.send_loadingv);
        // The layout must contain R.id.unblock, or setting its click listener throws
        // NullPointerException.
        unblockView = (TextView) view.findViewById(R.id.unblock);
        unblockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUnblockClick();
            }
        });
        // The click listeners read the holder's fields when tapped, so rebinding changes what they
        // report without registering them again.
        this.attentionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SnsUserViewHolder.this.listener != null
                        && SnsUserViewHolder.this.user != null
                        && !SnsUserViewHolder.this.user.isChange()) {
                    SnsUserViewHolder.this.listener.onAttentionClick(SnsUserViewHolder.this.user, SnsUserViewHolder.this.position);
                }

            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SnsUserViewHolder.this.listener != null && SnsUserViewHolder.this.user != null) {
                    SnsUserViewHolder.this.listener.onItemClick(SnsUserViewHolder.this.user);
                }
            }
        });
    }

    private void onUnblockClick() {
        // Without a fragment manager the unblock tap does nothing.
        if (fragmentManager != null){
            new SnsBlacklistDialog(this.context, this.user).show(this.fragmentManager);
        }
    }

    void setListener(SnsFriendAdapter.FriendItemListener listener) {
        this.listener = listener;
    }

    public void bind(SnsUserModel user, int pos) {
        // Rebinding an equal model skips everything except the position update.
        if (user != null) {
            this.position = pos;
        }
        // Equality is checked with the model's equals; a null user leaves the row as it was.
        if (user != null && !user.equals(this.user)) {
            this.user = user;
            SpannableStringBuilder builder = RichTextBuilder.getInstance().buildUserName(this.user, this.context, this.nameView);
            Object[] spans = builder.getSpans(0, builder.length(), ForegroundColorSpan.class);

            // Removing foreground color spans makes the name use the TextView's own color.
            for (Object span : spans) {
                builder.removeSpan(span);
            }
            try {
                this.nameView.setText(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(this.user.getNote())) {
                this.introView.setVisibility(View.GONE);
            } else {
                this.introView.setVisibility(View.VISIBLE);
                this.introView.setText(this.user.getNote());
            }

            this.updateAttentionButton();
            this.updateAvatar();
        }
    }

    public void refreshState() {
        // The bound user must be non-null here, since isChange is called on it.
        if (this.user.isChange()) {
            this.loadingView.setVisibility(View.VISIBLE);
            this.loadingView.startAnimation();
            // While changing, the unattention background is shown and the icon is hidden, so only
            // the spinner appears inside the button.
            this.attentionLayout.setBackgroundResource(R.drawable.shape_sns_unattention_bg);
            this.attentionIcon.setVisibility(View.GONE);
        } else {
            this.loadingView.setVisibility(View.GONE);
            this.loadingView.stopAnimation();
            this.attentionIcon.setVisibility(View.VISIBLE);
            this.updateAttentionButton();
        }
    }

    void setAttentionVisible(boolean bool) {
        if (bool) {
            this.attentionLayout.setVisibility(View.VISIBLE);
        } else {
            this.attentionLayout.setVisibility(View.GONE);
        }
    }

    private void updateAttentionButton() {
        updateAttentionStyle(this.user, this.attentionLayout, this.attentionIcon);
        // The signed-in user's own row hides the button with INVISIBLE, which keeps its space in
        // the layout.
        if (!TextUtils.isEmpty(this.user.getUid())
                && this.user.getUid().equals(AppSettings.getInstance(this.context).getUid())) {
            this.attentionLayout.setVisibility(View.INVISIBLE);
            this.attentionIcon.setVisibility(View.INVISIBLE);
        } else {
            this.attentionLayout.setVisibility(View.VISIBLE);
            this.attentionIcon.setVisibility(View.VISIBLE);
        }
    }

    private void updateAvatar() {
        if (this.user != null) {
            this.avatar.setValue(this.user);
        }
    }

    static void updateAttentionStyle(SnsUserModel user, View attentionLayout, ImageView attentionIcon) {
        if (user != null && attentionIcon != null && attentionLayout != null) {
            // Following with direction "1" picks sns_friend_has_attention, and "3" picks
            // sns_friend_has_attention_each. Any other direction leaves the background and icon as
            // they were. Not following always sets the unattention background and icon.
            if (user.isFollow()) {
                if ("1".equals(user.getDirection())) {
                    attentionLayout.setBackgroundResource(R.drawable.shape_sns_attention_bg);
                    attentionIcon.setImageResource(R.drawable.sns_friend_has_attention);
                } else if ("3".equals(user.getDirection())) {
                    attentionLayout.setBackgroundResource(R.drawable.shape_sns_attention_bg);
                    attentionIcon.setImageResource(R.drawable.sns_friend_has_attention_each);
                }
            } else {
                attentionLayout.setBackgroundResource(R.drawable.shape_sns_unattention_bg);
                attentionIcon.setImageResource(R.drawable.sns_friend_attention);
            }

        }
    }

    void showLoadingState() {
        // Shows the attention area holding only the unblock text, with both the spinner and the
        // icon hidden.
        this.attentionLayout.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        this.attentionIcon.setVisibility(View.GONE);
        this.unblockView.setVisibility(View.VISIBLE);
    }

}
