/*
 * Row holder for the personal info item. With no user model in the Bundle it shows the login icons
 * and hides the account layer; with a model it shows the name and avatar. A tap on a login icon
 * posts a PersonalItemEvent with an empty Bundle to the RxEventBus identity stored at bind;
 * EldersPersonalFragment observes these for its own identity.
 */
package com.zalrito.SYLATO_Phone.elder.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;

public class PersonalInfoViewHolder extends BaseViewHolder
        implements View.OnClickListener {

    private final View layout;
    private final SnsAvatarIcon avatarIcon;
    private final TextView accountName;

    private final View loginIconLayer;
    private final ImageView wechatIcon, qqIcon, sinaIcon, phoneIcon;

    /**
     * Bus identity taken from the Bundle at the last bind; when empty, clicks post nothing.
     */
    private String eventKey;

    private PersonalInfoViewHolder(@NonNull View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.personal_user_info_layer);
        avatarIcon = itemView.findViewById(R.id.personal_avatar_iv);
        accountName = itemView.findViewById(R.id.personal_account_name);
        loginIconLayer = itemView.findViewById(R.id.personal_login_ic_layer);

        wechatIcon = itemView.findViewById(R.id.personal_login_wx_ic);
        qqIcon = itemView.findViewById(R.id.personal_login_qq_ic);
        sinaIcon = itemView.findViewById(R.id.personal_login_sina_ic);
        phoneIcon = itemView.findViewById(R.id.personal_login_tel_ic);

        // The holder itself handles all four icon clicks and tells them apart by view id in
        // onClick.
        wechatIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
    }

    public static PersonalInfoViewHolder create(ViewGroup container) {
        Context context = container.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View target = inflater.inflate(R.layout.elders_personal_info_item, container, false);
        return new PersonalInfoViewHolder(target);
    }

    @Override
    public void bind(Bundle data) {
        SnsUserModel userModel =
                data.getParcelable("p_user_model_obj_key");
        // Stored on every bind, because a recycled holder can be rebound with another item's
        // Bundle.
        eventKey = RxEventBus.getIdentity(data);
        if (userModel == null) {
            loginIconLayer.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            // wechatIcon, qqIcon and sinaIcon follow boolean flags that default to false, so a
            // missing flag hides its icon; phoneIcon's visibility is not changed here.
            boolean sinaVisible = data.getBoolean("b_info_sina_is_visible_key");
            sinaIcon.setVisibility(sinaVisible ? View.VISIBLE : View.GONE);
            boolean qqVisible = data.getBoolean("b_info_qq_is_visible_key");
            qqIcon.setVisibility(qqVisible ? View.VISIBLE : View.GONE);
            boolean wechatVisible = data.getBoolean("b_info_wechat_is_visible_key");
            wechatIcon.setVisibility(wechatVisible ? View.VISIBLE : View.GONE);
        } else {
            loginIconLayer.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            // The colour is resolved at bind time, so a skin change followed by
            // notifyDataSetChanged recolours the name.
            accountName.setTextColor(skin.support.content.res.SkinCompatResources.getColor(accountName.getContext(), R.color.sylato_main_title_color));
            accountName.setText(userModel.getName());
            avatarIcon.bindUser(userModel, false);
        }
        // The background is reset in both the logged-in and logged-out cases.
        itemView.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(itemView.getContext(), R.color.sylato_main_background));
    }

    @Override
    public void onClick(View v) {
        // Without an identity from bind, no event is posted.
        if (TextUtils.isEmpty(eventKey)) return;
        switch (v.getId()) {
            case R.id.personal_login_wx_ic:
                RxEventBus.forIdentity(eventKey).post(PersonalItemEvent.ITEM_WECHAT_LOGIN_CLICK, Bundle.EMPTY);
                break;
            case R.id.personal_login_qq_ic:
                RxEventBus.forIdentity(eventKey).post(PersonalItemEvent.ITEM_QQ_LOGIN_CLICK, Bundle.EMPTY);
                break;
            case R.id.personal_login_sina_ic:
                RxEventBus.forIdentity(eventKey).post(PersonalItemEvent.ITEM_SINA_LOGIN_CLICK, Bundle.EMPTY);
                break;
            case R.id.personal_login_tel_ic:
                RxEventBus.forIdentity(eventKey).post(PersonalItemEvent.ITEM_PHONE_LOGIN_CLICK, Bundle.EMPTY);
                break;
            default:
                break;
        }
    }
}
