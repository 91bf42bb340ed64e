/*
 * Binds one channel row: header image with an optional round colour background, title, slogan
 * line, subscribe button, end icon, divider, and day or night colours. bind runs for every
 * position a recycled holder takes, so it sets or resets each view it touches rather than relying
 * on earlier state. Clicks on the row and on the subscribe button both open the channel through
 * the same handler. applyTheme reads the night mode setting on each bind, so a rebind picks up a
 * change of mode.
 */
package com.zalrito.SYLATO_Phone.view.discover.channel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.channel.ChannelButtonStyler;
import com.zalrito.SYLATO_Phone.view.channellist.ChannelListSkin;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelActionHandler;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;

public class DiscoverChannelItemViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    final Context context;
    @NonNull
    private final View view;

    @NonNull
    final ConstraintLayout recommendLayout;
    @NonNull
    final ImageView headerIcon;
    @NonNull
    final ImageView endIcon;
    @NonNull
    final TextView titleView;
    @NonNull
    final TextView subtitleView;
    @NonNull
    final TextView subscribeView;
    @NonNull
    final View dividerView;
    @NonNull
    final View headerSpace;

    /**
     * Supplies the item background selector, the add icon and the day divider colour used in bind
     * and applyTheme.
     */
    @NonNull
    private final ChannelListSkin skin;

    /**
     * Looks up each child view once; the ids must exist in the item layout the adapter inflates,
     * because the fields are marked non-null.
     */
    DiscoverChannelItemViewHolder(@NonNull Context context,
                                  @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.skin = new ChannelListSkin(context);
        this.view = itemView;

        this.recommendLayout = (ConstraintLayout) itemView.findViewById(R.id.channel_recommend_item);
        this.headerIcon = (ImageView) itemView.findViewById(R.id.messagelist_headericon);
        this.headerIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.endIcon = (ImageView) itemView.findViewById(R.id.messagelist_endicon);
        this.endIcon.setScaleType(ImageView.ScaleType.CENTER);
        this.titleView = (TextView) itemView.findViewById(R.id.messagelist_title);
        this.subtitleView = (TextView) itemView.findViewById(R.id.messagelist_subtitle);
        this.subscribeView = (TextView) itemView.findViewById(R.id.channel_subscribe);
        this.dividerView = itemView.findViewById(R.id.list_divider);
        this.headerSpace = itemView.findViewById(R.id.header_space);
    }

    public void bind(final ChannelModel channel, boolean lastDivider) {
        //默认按无图处理
        String pic_url = channel.getPic();
        // With no picture, any pending image request is cleared first, so a load started for an
        // earlier channel on this recycled holder cannot land later; then the image and background
        // are removed.
        if (TextUtils.isEmpty(pic_url)) {
            GlideProvider.with(context).clear(headerIcon);
            headerIcon.setImageDrawable(null);
            ViewCompat.setBackground(headerIcon, null);
            headerSpace.setVisibility(View.GONE);
        } else {
            // centerCrop fits the loaded image to the view and dontAnimate skips Glide's
            // transition, so a rebound row shows its image without a fade.
            ImageLoaderHelper.applyDefaults(context, GlideProvider.with(context).load(pic_url))
                    .centerCrop()
                    .dontAnimate()
                    .into(headerIcon);
            headerIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            headerIcon.setVisibility(View.VISIBLE);
            headerSpace.setVisibility(View.GONE);
            String colorStr = channel.getBlock_color();

            // Only values starting with "#" are parsed; anything else clears the icon background.
            if (!TextUtils.isEmpty(colorStr) && colorStr.startsWith("#")) {
                // An oval drawn behind the centred image gives the round coloured frame.
                GradientDrawable frameDrawable = new GradientDrawable();
                frameDrawable.setShape(GradientDrawable.OVAL);

                // Color.parseColor accepts forms such as "#FF8800" or "#80FF8800"; a value like
                // "#FF880" passes the check but fails to parse, and the catch falls back to gray,
                // so binding still completes.
                try {
                    frameDrawable.setColor(Color.parseColor(channel.getBlock_color()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // default color;
                    int defaultColor = Color.GRAY;
                    frameDrawable.setColor(defaultColor);
                }

                ViewCompat.setBackground(headerIcon, frameDrawable);
            } else {
                ViewCompat.setBackground(headerIcon, null);
            }
        }

        titleView.setText(channel.getTitle());

        // This text is replaced or hidden below: the row ends up showing the slogan when it is
        // non-empty, and no subtitle line at all otherwise.
        subtitleView.setText(channel.getStitle());
        bindSubscribe(channel);
        // Reset to visible first because this holder may have hidden it for an earlier channel;
        // child-channel or custom channels then hide it with INVISIBLE, which keeps its space.
        endIcon.setVisibility(View.VISIBLE);
        if (channel.isExitChildChannel()) {
            endIcon.setVisibility(View.INVISIBLE);
        }

        if (channel.isCustom()) {
            endIcon.setVisibility(View.INVISIBLE);
        }

        String custom = channel.getSlogan();
        if (!TextUtils.isEmpty(custom)) {
            subtitleView.setText(custom);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        // Each bind installs new click listeners that capture this channel, replacing those of the
        // previous channel on a recycled holder.
        view.setBackgroundResource(skin.itemSelector);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new handler is built on each click, with
                // OpenBlockType.OpenFromSubscriptionCategory as the open type, and the same
                // routing is used for the subscribe button.
                ChannelActionHandler channelActionHandler = new ChannelActionHandler(context, OpenBlockType.OpenFromSubscriptionCategory);
                channelActionHandler.routeChannelClick(channel);
            }
        });

        subscribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChannelActionHandler channelActionHandler = new ChannelActionHandler(context, OpenBlockType.OpenFromSubscriptionCategory);
                channelActionHandler.routeChannelClick(channel);
            }
        });
        // The adapter passes true only for the last channel row, so that row has no divider.
        dividerView.setVisibility(lastDivider ? View.GONE : View.VISIBLE);
        applyTheme();
    }

    private void bindSubscribe(@NonNull ChannelModel channel) {
        // The end icon always shows the skin's add icon; only its visibility differs by channel.
        endIcon.setImageResource(skin.addIcon);

        String strSearchSubscribe = context.getString(R.string.channel_search_item_button_title);
        // The same string is passed for both text arguments, so the button label is the same
        // whichever of them the styler uses.
        ChannelButtonStyler.setSearchSubscribeStyle(subscribeView, 2, strSearchSubscribe, strSearchSubscribe);
    }

    /**
     * Sets backgrounds and text colours explicitly in both modes, so a recycled row last drawn in
     * the other mode is fully repainted.
     */
    public void applyTheme() {
        if (PersonalizeSettings.isNightMode(context)) {
            recommendLayout.setBackground(getDrawable(ThemeManager.themeColor));
            dividerView.setBackground(getDrawable(R.color.discover_night_tab_select_color));
            titleView.setTextColor(getColor(R.color.discover_night_text_color));
            subtitleView.setTextColor(getColor(R.color.discover_night_text_color));
        } else {
            recommendLayout.setBackground(getDrawable(R.color.white));
            dividerView.setBackground(getDrawable(skin.dividerColor));
            titleView.setTextColor(getColor(R.color.discover_more_item_selected_txt_color));
            subtitleView.setTextColor(getColor(R.color.discover_search_subscribe_color));
        }
    }


    /**
     * Both helpers use the Resources overloads that take no theme, reading values from the
     * context's resources.
     */
    private int getColor(int id) {
        Resources res = context.getResources();
        return res.getColor(id);
    }

    private Drawable getDrawable(int id) {
        Resources res = context.getResources();
        return res.getDrawable(id);
    }
}
