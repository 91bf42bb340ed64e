/*
 * Binds MenuItem2 rows to personal_center_item views for a sticky-header list and paints a themed
 * separator header for each group. getView first resets every optional widget to hidden, then
 * reveals the one the item's state asks for, and finally applies expiry rules for two item ids.
 * The adapter holds the caller's list by reference, so changes that PersonalCenterMenu makes to
 * those items appear the next time the rows are bound. Row clicks, theme selections and switch
 * toggles all go to one ItemClickListener, which receives the item's id.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;
import com.zalrito.SYLATO_Phone.view.components.RoundTextView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyHeaderAdapter;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButtonHelper;
import com.zalrito.SYLATO_Phone.view.sns.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sylato.support.rom.RomUtils;

import java.util.ArrayList;

/**
 * function:我的适配器
 */

public class PersonalCenterAdapter extends BaseAdapter implements StickyHeaderAdapter {
    private Context context;
    private ArrayList<MenuItem2> items;
    private ItemClickListener itemClickListener;
    /**
     * Colours and drawables used while binding; rebuilt from the context by
     * notifyDataSetInvalidated and replaced by setTheme.
     */
    private BoxViewStyle theme;
    private LayoutInflater inflater;

    public PersonalCenterAdapter(Context context, ArrayList<MenuItem2> menuItems) {
        this.context = context;
        this.items = menuItems;
        theme = new BoxViewStyle(context);
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * A fresh BoxViewStyle is created after the notification, so rows bound afterwards use a style
     * built from the current context.
     */
    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        theme = new BoxViewStyle(context);
    }

    /**
     * Unlike notifyDataSetInvalidated, this keeps the supplied style as given and only asks for a
     * rebind.
     */
    public void setTheme(BoxViewStyle theme) {
        this.theme = theme;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as left by release, counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end yields null instead of throwing.
        return getCount() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MenuItem2 item = items.get(position);
        ViewHolder holder = null;
        // 开关类型的条目不复用旧的View
        if (convertView == null || item.state == MenuItem2.MenuItemState.isCheckSwitcher) {
            convertView = inflater.inflate(R.layout.personal_center_item, parent, false);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder is null only for a freshly inflated view, because every view created here is
        // tagged with its holder below; switch rows always land here since they never read the
        // tag.
        if (holder == null) {
            holder = new ViewHolder();
            holder.container = (ConstraintLayout) convertView.findViewById(R.id.setting_item);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.menuIconView = (ImageView) convertView.findViewById(R.id.personal_center_item_icon);
            holder.subtitleView = (RoundTextView) convertView.findViewById(R.id.item_subtitle);
            holder.subtextView = (TextView) convertView.findViewById(R.id.item_subtext);
            // Subtext starts hidden and is shown again only when the item has a subtitle.
            holder.subtextView.setVisibility(View.GONE);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.item_subicon);
            holder.themeGroup = (PersonalThemeRadioGroup) convertView.findViewById(R.id.theme_subitem);
            holder.bubbleView = (ImageView) convertView.findViewById(R.id.item_sub_iv_bubble);
            // When RomUtils reports a match, a ROM-specific drawable replaces the layout's bubble
            // image; this runs once per inflated view.
            if (RomUtils.isSamsung()) {
                holder.bubbleView.setImageResource(R.drawable.icon_newboxview_tip_cycle_samsung);
            }
            holder.switchView = (SwitchButton) convertView.findViewById(R.id.item_check_switcherv);
            convertView.setTag(holder);
        }
        // The title shown comes from the titleRes string resource, so every item needs a valid
        // titleRes.
        holder.titleView.setText(item.titleRes);
        holder.titleView.setTextColor(theme.weiboContentColor);
        // -1 is the MenuItem2 default meaning no icon; INVISIBLE keeps the icon's space in the
        // layout.
        if (item.iconRes != -1) {
            holder.menuIconView.setVisibility(View.VISIBLE);
            holder.menuIconView.setImageResource(item.iconRes);
        } else {
            holder.menuIconView.setVisibility(View.INVISIBLE);
        }
        holder.subtitleView.setText(item.count);
        if (!TextUtils.isEmpty(item.subtitle)) {
            holder.subtextView.setText(item.subtitle);
            holder.subtextView.setVisibility(View.VISIBLE);
        } else {
            holder.subtextView.setText("");
            holder.subtextView.setVisibility(View.GONE);
        }
        // Reset every optional part before the state branches below, because a recycled view may
        // still show the badge, avatar, bubble or switch of the row it held before.
        holder.subtitleView.setBackground(false);
        holder.subtitleView.setTextColor(theme.channelItemNameSelectedColor);
        holder.subtextView.setTextColor(theme.snsFriendIntroductionColor);
        holder.avatarView.setVisibility(View.GONE);
        holder.bubbleView.setVisibility(View.GONE);
        holder.switchView.setVisibility(View.GONE);


        // Clearing the bitmap keeps a recycled row from showing the previous row's avatar.
        holder.avatarView.setImageBitmap(null);
        // The default row click reports the item's id; the theme and switch branches below remove
        // it, because those rows report through their own widgets.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item.id, v);
                }
            }
        });
        View hDiv = convertView.findViewById(R.id.divider);
        // INVISIBLE keeps the divider's space in the layout. The colour set in the else branch is
        // replaced at the end of getView by the night-mode divider colour.
        if (item.hideDivider) {
            hDiv.setVisibility(View.INVISIBLE);
        } else {
            hDiv.setVisibility(View.VISIBLE);
            hDiv.setBackgroundColor(theme.listDividerColor);
        }
        convertView.setBackgroundResource(theme.itemSelectorDrawable);
        convertView.setEnabled(true);

        // Theme row: the radio group selects themeIndex and reports changes to the same listener,
        // which also implements OnThemeSelectedListener.
        if (item.state == MenuItem2.MenuItemState.isChangeTheme) {
            holder.themeGroup.setVisibility(View.VISIBLE);
            holder.themeGroup.selectItem(item.themeIndex);
            holder.themeGroup.setOnCheckedChangeListener(itemClickListener);
            convertView.setOnClickListener(null);
        } else if (item.state == MenuItem2.MenuItemState.isShowNumber) {
            holder.themeGroup.setVisibility(View.GONE);
            // Badge styling applies only to a non-empty count; for example "3" gets the filled
            // background and white text, while null or "" keeps the plain look set above.
            if (item.count != null && !"".equals(item.count)) {
                holder.subtitleView.setBackground(true);
                holder.subtitleView.setTextColor(context.getResources().getColor(R.color.white));
            }
        } else if (item.state == MenuItem2.MenuItemState.isShowShareBubble) {
            holder.themeGroup.setVisibility(View.GONE);
            // The avatar is shown even without a URL; in that case a default avatar is drawn with
            // the same radius and border dimensions.
            holder.avatarView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.avatarUrl)) {
                // A circular displayer, with radius and white border taken from dimension
                // resources, is built on each bind; the circle avatar serves as both the stub
                // image and the empty-URI image.
                RoundedBitmapDisplayer displayer = new RoundedBitmapDisplayer(context);
                displayer.setShapeMode(RoundedBitmapDisplayer.ShapeMode.isPersonalCircle);
                displayer.setRadiusFromRes(R.dimen.personal_center_header_radius);
                displayer.setWhiteBorderWidthFromRes(R.dimen.personal_center_header_space);
                displayer.setScaleType(ImageView.ScaleType.FIT_XY);
                DisplayImageOptions options = ImageOptionsFactory.createDefaultOptionsBuilder()
                        .showStubImage(R.drawable.ic_circle_avatar)
                        .showImageForEmptyUri(R.drawable.ic_circle_avatar)
                        .displayer(displayer)
                        .build();
                ImageLoaderHelper.displayImage(item.avatarUrl, holder.avatarView, options, context);
            } else {
                ImageLoaderHelper.displayDefaultAvatar(context, holder.avatarView, null, R.dimen.personal_center_header_radius, R.dimen.personal_center_header_space);
            }
        } else if (item.state == MenuItem2.MenuItemState.isShowPointBubble) {
            holder.bubbleView.setVisibility(View.VISIBLE);
            holder.themeGroup.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.GONE);
        } else if (item.state == MenuItem2.MenuItemState.isCheckSwitcher) {
            // Switch rows always get a freshly inflated view, so this is the only checked-change
            // listener on this switch.
            holder.switchView.setVisibility(View.VISIBLE);
            holder.switchView.setFocusable(true);
            holder.switchView.setFocusableInTouchMode(true);
            SwitchButtonHelper.applyStyle(holder.switchView);
            // The stored value is applied before the listener is attached, so binding it does not
            // reach onItemClick through this listener.
            holder.switchView.setCheckedState(item.switchOn, false);
            // A final copy is captured so the callback reports the switch view itself, where the
            // row click reports the row.
            final View switchView = holder.switchView;
            holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(item.id, switchView);
                    }
                }
            });
            // Row clicks are removed for switch rows, so only toggling the switch reports the id.
            convertView.setOnClickListener(null);
        } else {
            holder.themeGroup.setVisibility(View.GONE);
        }

        // For the score and activity-centre items, an expiry time that has passed hides the
        // subtext and bubble even when the item's state asked for them. The stored time is then
        // set to "", and because isExpired treats "" as expired, these parts stay hidden on every
        // later bind until a new time is saved.
        switch (item.id) {
            case idOfActivityScore:
                if (isExpired(AppSettings.getInstance(context).getMallExpiredTime())) {
                    holder.subtextView.setVisibility(View.GONE);
                    holder.bubbleView.setVisibility(View.GONE);
                    AppSettings.getInstance(context).saveMallExpiredTime("");
                }
                break;
            case idOfActCenter:
                if (isExpired(AppSettings.getInstance(context).getClubExpiredTime())) {
                    holder.subtextView.setVisibility(View.GONE);
                    holder.bubbleView.setVisibility(View.GONE);
                    AppSettings.getInstance(context).saveClubExpiredTime("");
                }
                break;
            default:
                break;
        }
        // The final divider background depends only on night mode and replaces the theme colour
        // set earlier.
        if (PersonalizeSettings.isNightMode(context)) {
            hDiv.setBackground(context.getResources().getDrawable(R.color.divider_marquee_night));
        } else {
            hDiv.setBackground(context.getResources().getDrawable(R.color.sylato_list_divider_color));
        }
        return convertView;
    }

    /**
     * 活动过期返回true
     */
    boolean isExpired(String expiredTime) {
        // A null or empty value means no active period, so it counts as expired.
        if (expiredTime == null || "".equals(expiredTime)) {
            return true;
        } else {
            long time = 0;
            try {
                // The stored value is in seconds and is scaled to milliseconds; for example "90"
                // becomes 90000 ms after the epoch, which has long passed, so the result is true.
                time = Long.valueOf(expiredTime).longValue() * 1000;
            } catch (NumberFormatException e) {
                // 无法解析的时间按已过期处理
            }
            return (System.currentTimeMillis() > time);
        }
    }

    /**
     * Row and switch callbacks read this field at click time, but the theme radio group is handed
     * the listener at bind time, so for that group a change here takes effect only after a rebind.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.personal_center_sperate, parent, false);
        }
        // The height is forced from a dimension resource on every call, recycled views included,
        // overriding the height the layout gave.
        convertView.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.setting_heard_separate);
        convertView.setBackgroundColor(theme.settingBackgroundColor);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The item's group number (0 to 3 from PersonalCenterMenu) is the header id, so rows with
        // the same group share one separator header.
        return items.get(position).group;
    }

    /**
     * Child views of one row, cached as the row's tag so their lookups run once per inflated view.
     */
    private class ViewHolder {
        ImageView menuIconView;
        RoundTextView subtitleView;
        TextView subtextView;
        ImageView bubbleView;
        ImageView avatarView;
        TextView titleView;
        ConstraintLayout container;
        PersonalThemeRadioGroup themeGroup;
        SwitchButton switchView;
    }

    /**
     * The list cleared here is the same object passed to the constructor, so the caller's list is
     * emptied too; afterwards getCount reports 0.
     */
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        this.inflater = null;
        this.itemClickListener = null;
        this.theme = null;
        this.context = null;
    }

    /**
     * Extends the theme-selection callback so one object can serve both the rows and the theme
     * radio group.
     */
    public interface ItemClickListener extends PersonalThemeRadioGroup.OnThemeSelectedListener {
        void onItemClick(PersonalCenterMenu.MenuItemId id, View view);
    }

}
