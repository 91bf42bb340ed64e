/*
 * Turns a list of SettingItem rows into list-view rows, with one inflated layout per
 * SettingItemType. getView reuses a recycled row only when createView tagged it with the same
 * type, has bindView fill it from the item, then sets the divider and the row-level click handling
 * that most types get. Row taps, summary taps, switch toggles, increment steps and theme picks go
 * to listeners installed through the setters. Colours and drawables come from the shared
 * BoxViewStyle, which refreshColors rewrites for day or night on every notifyDataSetChanged. After
 * release the list, listeners, style and context are gone, and the adapter must not be used again.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.flock.TouchDelegateComposite;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.ViewEnableDelayer;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewStyle;
import com.zalrito.SYLATO_Phone.view.components.FontSizeChangeView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButtonHelper;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeRadioGroup;
import com.zalrito.SYLATO_Phone.view.sns.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sylato.support.rom.RomUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns off lint's CutPasteId check, which flags the same view id being looked up into several
 * variables; ids such as setting_item and setting_check_item_name are looked up from more than one
 * row type here.
 */
@SuppressLint({"CutPasteId"})
public class SettingItemAdapter extends BaseAdapter {
    // When the caller passes a list, this is that list itself, not a copy: later changes to it
    // show after notifyDataSetChanged, and release clears it.
    private List<SettingItem> items;
    private LayoutInflater inflater;
    private Context context;
    private OnItemClickListener2 itemClickListener;
    private OnIncrementClickListener incrementClickListener;
    // Read on every bind; refreshColors rewrites its fields in place, so any other holder of the
    // same BoxViewStyle sees the new colours as well.
    private BoxViewStyle colorScheme;
    private final int spanCount = 2;
    // These four fields hold the views of whichever font row bindFontItem bound last; each font
    // bind overwrites them.
    TextView bottomColorView = null;
    TextView topColorView = null;
    TextView fontTextView = null;
    ImageView loadingView = null;
    // Handed to each theme row's radio group when that row is bound, so a listener set later
    // reaches only rows bound afterwards; null is passed on as is.
    private PersonalThemeRadioGroup.OnThemeSelectedListener themeChangeListener = null;

    // Receives row taps, summary taps, switch toggles and sync-row releases; the view passed
    // differs by source: the row layout, the summary text, the switch, or the sync row's action
    // text.
    public interface OnItemClickListener2 {
        void onItemClick(SettingItem itemInfo, View view);
    }

    // delta is +2 from the increment button's increase side and -2 from its decrease side; view is
    // the whole row.
    public interface OnIncrementClickListener {
        void onIncrementClick(SettingItem itemInfo, View view, int delta);
    }

    // Ids are positions, so an item's id changes when items before it are added or removed.
    @Override
    public long getItemId(int position) {
        return position;
    }

    // A null list becomes an empty ArrayList; context must not be null, since the inflater is
    // fetched from it at once.
    public SettingItemAdapter(List<SettingItem> objects, Context context, BoxViewStyle style) {
        if (objects == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = objects;
        }
        this.context = context;
        // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.colorScheme = style;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    // Builds or reuses the row, has bindView fill it, then applies the parts common to every type;
    // every row layout must contain R.id.divider and R.id.setting_item, because both are looked up
    // here for each type.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SettingItem item = this.items.get(position);
        SettingItem.SettingItemType viewType = item.type;
        View view = convertView;
        // Reuses only a row that createView tagged with this same type, and identity comparison is
        // enough for enum constants; checkbox rows are inflated anew on every call, so their
        // SwitchButton never carries a listener or state from an earlier bind.
        if (view == null || view.getTag() != viewType || viewType == SettingItem.SettingItemType.isCheckBoxPreference) {
            view = createView(viewType, parent);
        }
        bindView(position, view);
        View dividerView = view.findViewById(R.id.divider);
        // INVISIBLE rather than GONE keeps the divider's space in the layout.
        if (item.hideDivider) {
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
            dividerView.setBackgroundColor(this.colorScheme.listDividerColor);
        }
        View itemLayout = view.findViewById(R.id.setting_item);
        // Sync, theme, checkbox and simple-text rows get no row click, since they report through
        // their own touch listener, radio group or switch, or not at all; because this runs after
        // bindView, the plain background set here replaces the selector that bindView gives sync
        // and simple-text rows.
        if (viewType != SettingItem.SettingItemType.isHandleSyncPreference && viewType != SettingItem.SettingItemType.isChangeTheme && viewType != SettingItem.SettingItemType.isCheckBoxPreference && viewType != SettingItem.SettingItemType.isSimpleTextPrefrence) {
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    new ViewEnableDelayer(clickedView, 1000L);
                    // Clicks before setItemClickListener or after release are dropped; the
                    // listener is read at click time, so replacing it also affects rows already
                    // bound.
                    if (SettingItemAdapter.this.itemClickListener != null) {
                        SettingItemAdapter.this.itemClickListener.onItemClick(item, clickedView);
                    }
                }
            });
            itemLayout.setBackgroundResource(this.colorScheme.itemSelectorDrawable);
        } else {
            itemLayout.setBackgroundColor(this.colorScheme.mainBackgroundColor);
            itemLayout.setOnClickListener(null);
        }
        return view;
    }

    // Inflates the layout for one type without attaching it to the parent, since the list attaches
    // rows itself, and tags it with the type for the reuse test in getView. Each current
    // SettingItemType has a case; a constant added without one would make this return null and
    // getView fail on it.
    View createView(SettingItem.SettingItemType viewType, ViewGroup parent) {
        View view = null;
        switch (viewType) {
            case isCheckBoxPreference:
            case isSimpleDialogPreference:
                view = this.inflater.inflate(R.layout.setting_simple_item, parent, false);
                break;
            case isListPreference:
                view = this.inflater.inflate(R.layout.setting_list_item, parent, false);
                break;
            case isOnlyJumpPreference:
                view = this.inflater.inflate(R.layout.setting_check_item, parent, false);
                break;
            case isIncrementPreference:
                view = this.inflater.inflate(R.layout.setting_increment_item, parent, false);
                break;
            case isListChildPreference:
                view = this.inflater.inflate(R.layout.setting_list_child_item, parent, false);
                break;
            case isFontPreference:
                view = this.inflater.inflate(R.layout.setting_list_font_item, parent, false);
                break;
            case isAccountPreference:
                view = this.inflater.inflate(R.layout.setting_simple_account_item, parent, false);
                break;
            case isHandleSyncPreference:
                view = this.inflater.inflate(R.layout.setting_list_handle_item, parent, false);
                break;
            case isChangeTheme:
                view = this.inflater.inflate(R.layout.setting_change_theme_item, parent, false);
                break;
            case isSimpleTextPrefrence:
                view = this.inflater.inflate(R.layout.setting_simple_text_item, parent, false);
                break;
        }
        if (view != null) {
            view.setTag(viewType);
        }
        return view;
    }

    // Fills a row from the item at position, and every case returns on its own. Because rows are
    // recycled, each view property a case touches (visibility, listeners, colours) is set on both
    // sides of its conditions, so nothing from an earlier item remains.
    void bindView(int position, View convertView) {
        final SettingItem item = this.items.get(position);
        SettingItem.SettingItemType viewType = item.type;
        switch (viewType) {
            case isCheckBoxPreference:
            case isSimpleDialogPreference:
                View icon = convertView.findViewById(R.id.setting_simple_item_icon);
                icon.setVisibility(View.GONE);
                TextView name = (TextView) convertView.findViewById(R.id.setting_simple_item_name);
                name.setText(item.title);
                TextView description = (TextView) convertView.findViewById(R.id.setting_simple_item_summary);
                name.setTextColor(this.colorScheme.weiboContentColor);
                // With a clickIntent, the summary becomes its own tap target, reported through
                // notifySummaryClick and given a touch delegate built from the
                // setting_item_summery_touch_expend_size dimension on the left, right and bottom
                // sides. Otherwise the listener and delegate are removed, so a recycled dialog row
                // does not keep another item's summary tap.
                if (item.clickIntent != null) {
                    description.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            SettingItemAdapter.this.notifySummaryClick(item, view);
                        }
                    });
                    int extraPadding = this.context.getResources().getDimensionPixelSize(R.dimen.setting_item_summery_touch_expend_size);
                    TouchDelegateComposite.attachTouchDelegate(description, new Rect(extraPadding, 0, extraPadding, extraPadding), "Summary");
                    description.setTextColor(ContextCompat.getColor(this.context, R.color.private_info_line_color));
                } else {
                    description.setTextColor(this.colorScheme.channelItemNameSelectedColor);
                    description.setOnClickListener(null);
                    TouchDelegateComposite.removeTouchDelegate(description);
                }
                // A null, empty or whitespace-only summary hides the text view; for example "  "
                // trims to "" and is hidden.
                if (item.summary == null || item.summary.trim().equals("")) {
                    description.setVisibility(View.GONE);
                } else {
                    description.setVisibility(View.VISIBLE);
                    description.setText(item.summary);
                }
                SwitchButton btn = (SwitchButton) convertView.findViewById(R.id.setting_simple_item_btn);
                // Only checkbox rows use the switch: switchOn chooses its on or off style while
                // checked sets its state, so the two fields are independent.
                if (viewType != SettingItem.SettingItemType.isSimpleDialogPreference) {
                    if (item.switchOn) {
                        SwitchButtonHelper.applyOnStyle(btn);
                    } else {
                        SwitchButtonHelper.applyOffStyle(btn);
                    }
                    // The listener is attached after the state is set, and checkbox rows are
                    // always freshly inflated, so binding the state cannot reach a listener set by
                    // this adapter.
                    btn.setCheckedState(item.checked, false);
                    btn.setEnabled(true);
                    // isChecked is not written back to item.checked; the listener has to update
                    // the item, or the next rebind shows the old state again.
                    btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (SettingItemAdapter.this.itemClickListener != null) {
                                SettingItemAdapter.this.itemClickListener.onItemClick(item, buttonView);
                            }
                        }
                    });
                    return;
                }
                // Dialog rows hide the switch; only the item keyed newVersionCheckEntry_pk with
                // hasNewVersion set shows the new-version marker, and every other dialog row hides
                // it.
                btn.setVisibility(View.GONE);
                if ("newVersionCheckEntry_pk".equals(item.key) && item.hasNewVersion) {
                    convertView.findViewById(R.id.setting_isnew_version).setVisibility(View.VISIBLE);
                    return;
                } else {
                    convertView.findViewById(R.id.setting_isnew_version).setVisibility(View.GONE);
                    return;
                }
            case isListPreference:
                View iconView = convertView.findViewById(R.id.setting_list_item_icon);
                iconView.setVisibility(View.GONE);
                TextView tx_name = (TextView) convertView.findViewById(R.id.setting_list_item_name);
                tx_name.setText(item.title);
                TextView tx_info = (TextView) convertView.findViewById(R.id.setting_list_item_summary);
                if (item.summary == null || item.summary.trim().equals("")) {
                    tx_info.setVisibility(View.GONE);
                } else {
                    tx_info.setVisibility(View.VISIBLE);
                    tx_info.setText(item.summary);
                }
                TextView tx_value = (TextView) convertView.findViewById(R.id.setting_list_value);
                tx_value.setText(item.value);
                // With showTip, the tip view is shown using the Samsung drawable on Samsung ROMs
                // and the layout's own drawable elsewhere.
                if (item.showTip) {
                    ImageView tipCycleImage = (ImageView) convertView.findViewById(R.id.setting_list_tip_cycle);
                    if (RomUtils.isSamsung()) {
                        tipCycleImage.setImageResource(R.drawable.icon_newboxview_tip_cycle_samsung);
                    }
                    tipCycleImage.setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.setting_list_tip_cycle).setVisibility(View.GONE);
                }
                tx_name.setTextColor(this.colorScheme.weiboContentColor);
                // In night mode, summary and value take a fixed night colour resource instead of
                // the scheme's secondary colour.
                if (PersonalizeSettings.isNightMode(this.context)) {
                    int summaryNightColor = this.context.getResources().getColor(R.color.setting_summary_night_color);
                    tx_info.setTextColor(summaryNightColor);
                    tx_value.setTextColor(summaryNightColor);
                } else {
                    tx_info.setTextColor(this.colorScheme.channelItemNameSelectedColor);
                    tx_value.setTextColor(this.colorScheme.channelItemNameSelectedColor);
                }
                // The logout row is drawn red and centred, and it returns before the gravity
                // restore below.
                if ("logout".equals(item.key)) {
                    // Keeps the layout's own gravity so a recycled row can get it back.
                    if (tx_name.getTag() == null) {
                        tx_name.setTag(tx_name.getGravity());
                    }
                    tx_name.setTextColor(this.colorScheme.themeRedColor);
                    tx_name.setGravity(Gravity.CENTER_HORIZONTAL);
                    return;
                }
                // Any other row gets back the gravity saved when this TextView last showed the
                // logout row; the tag is an Integer only in that case, so a view that never showed
                // logout keeps its layout gravity.
                if (tx_name.getTag() instanceof Integer) {
                    tx_name.setGravity((Integer) tx_name.getTag());
                }
                return;
            case isOnlyJumpPreference:
                View avatarLayout = convertView.findViewById(R.id.setting_check_item_icon);
                // showAvatar decides whether the avatar area is shown at all; the URL only picks
                // between the default drawable and a loaded image.
                if (item.showAvatar) {
                    avatarLayout.setVisibility(View.VISIBLE);
                    ImageView imageView = (ImageView) avatarLayout.findViewById(R.id.setting_check_item_icon_iv);
                    // A null or empty URL sets the default avatar directly; any other URL goes
                    // through the image loader, with the default avatar as the stub while loading
                    // and for an empty URI, drawn by RoundedBitmapDisplayer.
                    if (item.avatarUrl == null || "".equals(item.avatarUrl)) {
                        imageView.setImageResource(R.drawable.sns_default_avatar);
                    } else {
                        RoundedBitmapDisplayer displayer = new RoundedBitmapDisplayer(this.context);
                        DisplayImageOptions options = ImageOptionsFactory.createDefaultOptionsBuilder().showStubImage(R.drawable.sns_default_avatar).showImageForEmptyUri(R.drawable.sns_default_avatar).displayer(displayer).build();
                        ImageLoaderHelper.displayImage(item.avatarUrl, imageView, options, this.context);
                    }
                } else {
                    avatarLayout.setVisibility(View.GONE);
                }
                TextView name2 = (TextView) convertView.findViewById(R.id.setting_check_item_name);
                name2.setText(item.title);
                TextView summary = (TextView) convertView.findViewById(R.id.setting_check_item_summary);
                // highlighted, true unless cleared, draws the title in the main content colour;
                // false uses the secondary colour the summaries use.
                if (item.highlighted) {
                    name2.setTextColor(this.colorScheme.weiboContentColor);
                } else {
                    name2.setTextColor(this.colorScheme.channelItemNameSelectedColor);
                }
                if (item.summary == null || item.summary.trim().equals("")) {
                    summary.setVisibility(View.GONE);
                } else {
                    summary.setVisibility(View.VISIBLE);
                    summary.setText(item.summary);
                }
                // Handles the summary tap the same way as dialog rows, but reports it through
                // notifyItemClick; the early return means the reset below runs only for items
                // without a clickIntent.
                if (item.clickIntent != null) {
                    summary.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            SettingItemAdapter.this.notifyItemClick(item, view);
                        }
                    });
                    int extraPadding2 = this.context.getResources().getDimensionPixelSize(R.dimen.setting_item_summery_touch_expend_size);
                    TouchDelegateComposite.attachTouchDelegate(summary, new Rect(extraPadding2, 0, extraPadding2, extraPadding2), "Summary");
                    summary.setTextColor(ContextCompat.getColor(this.context, R.color.private_info_line_color));
                    return;
                }
                summary.setTextColor(this.colorScheme.channelItemNameSelectedColor);
                summary.setOnClickListener(null);
                TouchDelegateComposite.removeTouchDelegate(summary);
                return;
            case isIncrementPreference:
                View icon2 = convertView.findViewById(R.id.setting_increment_item_icon);
                icon2.setVisibility(View.GONE);
                TextView tx_name2 = (TextView) convertView.findViewById(R.id.setting_increment_item_name);
                tx_name2.setText(item.title);
                TextView tx_info2 = (TextView) convertView.findViewById(R.id.setting_increment_item_summary);
                tx_name2.setTextColor(this.colorScheme.weiboContentColor);
                tx_info2.setTextColor(this.colorScheme.channelItemNameSelectedColor);
                if (item.summary == null || item.summary.trim().equals("")) {
                    tx_info2.setVisibility(View.GONE);
                } else {
                    tx_info2.setVisibility(View.VISIBLE);
                    tx_info2.setText(item.summary);
                }
                // The night flag is pushed to the button on each bind and the listener is
                // replaced, so a recycled row reports its current item.
                FontSizeChangeView incrementBtn = (FontSizeChangeView) convertView.findViewById(R.id.setting_increment_item_btn);
                incrementBtn.setNightModel(PersonalizeSettings.isNightMode(this.context));
                incrementBtn.setOnClickEventListener(new FontSizeChangeView.FontSizeChangeListener() {
                    @Override
                    public void onIncrease() {
                        if (SettingItemAdapter.this.incrementClickListener != null) {
                            // Each step is reported as a fixed delta of 2 with the whole row as
                            // the view; applying the change is left to the listener.
                            SettingItemAdapter.this.incrementClickListener.onIncrementClick(item, convertView, 2);
                        }
                    }

                    @Override
                    public void onDecrease() {
                        if (SettingItemAdapter.this.incrementClickListener != null) {
                            SettingItemAdapter.this.incrementClickListener.onIncrementClick(item, convertView, -2);
                        }
                    }
                });
                return;
            case isListChildPreference:
                View icon3 = convertView.findViewById(R.id.setting_list_child_item_icon);
                icon3.setVisibility(View.GONE);
                TextView tx_name3 = (TextView) convertView.findViewById(R.id.setting_list_child_item_name);
                tx_name3.setText(item.title);
                TextView tx_info3 = (TextView) convertView.findViewById(R.id.setting_list_child_item_summary);
                tx_name3.setTextColor(this.colorScheme.weiboContentColor);
                tx_info3.setTextColor(this.colorScheme.channelItemNameSelectedColor);
                if (item.summary == null || item.summary.trim().equals("")) {
                    tx_info3.setVisibility(View.GONE);
                } else {
                    tx_info3.setVisibility(View.VISIBLE);
                    tx_info3.setText(item.summary);
                }
                // checked only toggles the check mark's visibility; the tap itself arrives through
                // the row click set in getView.
                View checkBox = convertView.findViewById(R.id.setting_list_child_item_btn);
                if (item.checked) {
                    checkBox.setVisibility(View.VISIBLE);
                    return;
                } else {
                    checkBox.setVisibility(View.GONE);
                    return;
                }
            case isFontPreference:
                bindFontItem(convertView, item);
                return;
            case isAccountPreference:
                TextView tx_name4 = (TextView) convertView.findViewById(R.id.setting_check_item_name);
                tx_name4.setText(item.title);
                TextView tx_info4 = (TextView) convertView.findViewById(R.id.setting_check_item_summary);
                // Account rows set the summary as given, without hiding blank text as the other
                // row types do.
                tx_info4.setText(item.summary);
                tx_name4.setTextColor(this.colorScheme.weiboContentColor);
                tx_info4.setTextColor(this.colorScheme.channelItemNameSelectedColor);
                ImageView icon4 = (ImageView) convertView.findViewById(R.id.setting_simple_item_icon);
                setPlatformIcon(icon4, item.platform);
                return;
            case isHandleSyncPreference:
                final View itemLayout = convertView.findViewById(R.id.setting_item);
                itemLayout.setBackgroundResource(this.colorScheme.itemSelectorDrawable);
                final TextView actionNameView = (TextView) convertView.findViewById(R.id.setting_action_name);
                actionNameView.setText(item.title);
                actionNameView.setTextColor(this.colorScheme.weiboContentColor);
                final TextView actionClickView = (TextView) convertView.findViewById(R.id.setting_action_clickv);
                actionClickView.setText(item.value);
                actionClickView.setTextColor(this.colorScheme.socialUnbindTextColor3);
                // Mirrors the touch on the row's pressed state and reports the click on release
                itemLayout.setOnTouchListener(new View.OnTouchListener() {

                    // Both helpers ignore their argument and act on the row layout captured at
                    // bind time.
                    void press(View v) {
                        itemLayout.setPressed(true);
                    }

                    void release(View v) {
                        itemLayout.setPressed(false);
                    }

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes every event, so the pressed look is driven by
                        // hand: ACTION_DOWN (0) presses, ACTION_UP (1) releases and reports the
                        // click with the action text view, and ACTION_CANCEL (3) only releases.
                        // Move events are not checked, so lifting the finger outside the row still
                        // counts as a click.
                        switch (event.getAction()) {
                            case 0:
                                press(v);
                                break;
                            case 1:
                                release(v);
                                if (SettingItemAdapter.this.itemClickListener != null) {
                                    SettingItemAdapter.this.itemClickListener.onItemClick(item, actionClickView);
                                    break;
                                }
                                break;
                            case 3:
                                release(v);
                                break;
                        }
                        return true;
                    }
                });
                return;
            case isChangeTheme:
                TextView titleView = (TextView) convertView.findViewById(R.id.item_title);
                titleView.setText(item.title);
                titleView.setTextColor(this.colorScheme.weiboContentColor);
                PersonalThemeRadioGroup themeGroup = (PersonalThemeRadioGroup) convertView.findViewById(R.id.theme_subitem);
                // Selects themeIndex, then re-enables the row and hides the mask on every bind, so
                // a recycled theme row always starts enabled.
                themeGroup.selectItem(item.themeIndex);
                View disableMask = convertView.findViewById(R.id.disable_mask);
                convertView.setEnabled(true);
                disableMask.setVisibility(View.INVISIBLE);
                // Uses the listener held at bind time, which may be null.
                themeGroup.setOnCheckedChangeListener(this.themeChangeListener);
                return;
            case isSimpleTextPrefrence:
                View itemLayout2 = convertView.findViewById(R.id.setting_item);
                // The row stays passive: bindView sets no listener on it, and getView gives it
                // none.
                itemLayout2.setBackgroundResource(this.colorScheme.itemSelectorDrawable);
                TextView textView = (TextView) itemLayout2.findViewById(R.id.setting_simple_text);
                textView.setText(item.title);
                textView.setTextColor(this.colorScheme.weiboContentColor);
                return;
            default:
                return;
        }
    }

    // Both helpers forward to the same item listener with the summary view, so the listener tells
    // a summary tap from a row tap by the view it receives.
    private void notifySummaryClick(SettingItem item, View summaryView) {
        this.itemClickListener.onItemClick(item, summaryView);
    }

    private void notifyItemClick(SettingItem item, View summaryView) {
        this.itemClickListener.onItemClick(item, summaryView);
    }

    // Binds a font row; the item must be a SettingItemExtra, or the cast throws
    // ClassCastException. The left side shows either the font name in its own typeface or the
    // download image, and the button area shows one state chosen from checked, enabled and
    // position.
    private void bindFontItem(View convertView, SettingItem item) {
        SettingItemExtra settingItemExtra = (SettingItemExtra) item;
        convertView.findViewById(R.id.setting_list_child_item_icon).setVisibility(View.GONE);
        // When not enabled, the name and summary are shown and the image is hidden; when enabled,
        // both texts are hidden and the down_font image is shown, with its night variant in night
        // mode.
        if (!settingItemExtra.enabled) {
            convertView.findViewById(R.id.setting_list_child_item_image).setVisibility(View.GONE);
            TextView tx_info = (TextView) convertView.findViewById(R.id.setting_list_child_item_summary);
            tx_info.setVisibility(View.VISIBLE);
            tx_info.setTextColor(this.colorScheme.channelItemNameSelectedColor);
            TextView tx_name = (TextView) convertView.findViewById(R.id.setting_list_child_item_name);
            tx_name.setTextColor(this.colorScheme.weiboContentColor);
            tx_name.setVisibility(View.VISIBLE);
            if (settingItemExtra.summary == null || settingItemExtra.summary.trim().equals("")) {
                tx_info.setVisibility(View.GONE);
            } else {
                tx_info.setVisibility(View.VISIBLE);
                tx_info.setText(settingItemExtra.summary);
            }
            // The typeface comes from FontManager, keyed by the item's platform string.
            tx_name.setTypeface(FontManager.getInstance(tx_name.getContext()).getTypefaceForSwitch(settingItemExtra.platform));
        } else {
            convertView.findViewById(R.id.setting_list_child_item_summary).setVisibility(View.GONE);
            convertView.findViewById(R.id.setting_list_child_item_name).setVisibility(View.GONE);
            ImageView tx_img = (ImageView) convertView.findViewById(R.id.setting_list_child_item_image);
            tx_img.setVisibility(View.VISIBLE);
            if (PersonalizeSettings.isNightMode(this.context)) {
                tx_img.setImageResource(R.drawable.down_font_night);
            } else {
                tx_img.setImageResource(R.drawable.down_font);
            }
        }
        // The button area is sized to SettingDimens.headerWidth by SettingDimens.rowHeight, and
        // the params object is changed in place.
        RelativeLayout childBtnLayout = (RelativeLayout) convertView.findViewById(R.id.setting_list_child_item_button);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) childBtnLayout.getLayoutParams();
        params.width = SettingDimens.headerWidth;
        params.height = SettingDimens.rowHeight;
        // The shared fields now point at this row's views.
        this.bottomColorView = (TextView) convertView.findViewById(R.id.setting_list_child_item_bottom_color);
        this.topColorView = (TextView) convertView.findViewById(R.id.setting_list_child_item_top_color);
        this.topColorView.setBackgroundColor(this.context.getResources().getColor(R.color.font_used));
        this.fontTextView = (TextView) convertView.findViewById(R.id.setting_list_child_item_text);
        this.loadingView = (ImageView) convertView.findViewById(R.id.setting_list_child_item_loading);
        // All four views are made visible first, and each branch below hides what it does not use,
        // so a recycled font row cannot keep visibility from its previous state.
        this.loadingView.setVisibility(View.VISIBLE);
        this.topColorView.setVisibility(View.VISIBLE);
        this.bottomColorView.setVisibility(View.VISIBLE);
        this.fontTextView.setVisibility(View.VISIBLE);
        // checked takes priority over enabled: a font in use shows the font_used colour and the
        // used text, whatever its position.
        if (settingItemExtra.checked) {
            this.bottomColorView.setBackgroundColor(this.context.getResources().getColor(R.color.font_used));
            this.topColorView.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.GONE);
            this.fontTextView.setText(R.string.font_used_text);
        } else if (settingItemExtra.enabled) {
            // For enabled items, position picks the state: 1 shows the use text on font_not_used,
            // 2 the download text on font_not_downed, 3 a progress bar with the cancel text, and 4
            // only the font_using image. Any other position changes no text or colour, so the four
            // views keep what they last showed.
            if (settingItemExtra.position == 1) {
                this.bottomColorView.setBackgroundColor(this.context.getResources().getColor(R.color.font_not_used));
                this.topColorView.setVisibility(View.GONE);
                this.loadingView.setVisibility(View.GONE);
                this.fontTextView.setText(R.string.font_use_text);
            } else if (settingItemExtra.position == 2) {
                this.bottomColorView.setBackgroundColor(this.context.getResources().getColor(R.color.font_not_downed));
                this.topColorView.setVisibility(View.GONE);
                this.loadingView.setVisibility(View.GONE);
                this.fontTextView.setText(R.string.font_down_text);
            } else if (settingItemExtra.position == 3) {
                this.bottomColorView.setBackgroundColor(this.context.getResources().getColor(R.color.font_not_downed));
                this.loadingView.setVisibility(View.GONE);
                this.fontTextView.setText(R.string.font_cancel_down_text);
                this.topColorView.setVisibility(View.VISIBLE);
                // The top bar, coloured font_used, is the header width scaled by weight and
                // truncated to int; for example, headerWidth 300 and weight 0.5 give 150 px over
                // the font_not_downed bottom view.
                int topWidth = (int) (SettingDimens.headerWidth * settingItemExtra.weight);
                RelativeLayout.LayoutParams relLayParams = new RelativeLayout.LayoutParams(topWidth, SettingDimens.rowHeight);
                this.topColorView.setLayoutParams(relLayParams);
            } else if (settingItemExtra.position == 4) {
                this.topColorView.setVisibility(View.GONE);
                this.fontTextView.setVisibility(View.GONE);
                this.bottomColorView.setVisibility(View.GONE);
                this.loadingView.setVisibility(View.VISIBLE);
                this.loadingView.setImageResource(R.drawable.font_using);
            }
        } else {
            // An item that is neither checked nor enabled shows the same use state as position 1.
            this.bottomColorView.setBackgroundColor(this.context.getResources().getColor(R.color.font_not_used));
            this.topColorView.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.GONE);
            this.fontTextView.setText(R.string.font_use_text);
        }
    }

    // Read at tap time, so the new listener takes effect for rows already on screen.
    public void setItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // Increment rows also read this at tap time.
    public void setIncrementClickListener(OnIncrementClickListener incrementClickListener) {
        this.incrementClickListener = incrementClickListener;
    }

    // Read only when a theme row is bound; rows already bound keep the previous listener until
    // they are rebound.
    public void setThemeChangeListener(PersonalThemeRadioGroup.OnThemeSelectedListener themeChangeListener) {
        this.themeChangeListener = themeChangeListener;
    }

    // Recomputes the colours on every data change, so a switch of night mode takes effect through
    // a notifyDataSetChanged call.
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        refreshColors();
    }

    // Rewrites six fields of the shared scheme from night or day resources, depending on
    // PersonalizeSettings; other fields, such as the platform icons and themeRedColor, are left as
    // they are. It needs context and colorScheme, so it must not run after release.
    public void refreshColors() {
        Resources res = this.context.getResources();
        if (PersonalizeSettings.isNightMode(this.context)) {
            this.colorScheme.weiboContentColor = res.getColor(R.color.weibo_content_night);
            this.colorScheme.channelItemNameSelectedColor = res.getColor(R.color.weibo_name_night);
            this.colorScheme.itemSelectorDrawable = R.drawable.selector_weibo_item_night;
            this.colorScheme.mainBackgroundColor = res.getColor(R.color.sylato_main_background_night);
            this.colorScheme.listDividerColor = res.getColor(R.color.sylato_list_divider_color_night);
            this.colorScheme.settingBackgroundColor = res.getColor(R.color.setting_nightbg);
            return;
        }
        this.colorScheme.weiboContentColor = res.getColor(R.color.weibo_name);
        this.colorScheme.channelItemNameSelectedColor = res.getColor(R.color.channel_item_name_selected);
        this.colorScheme.itemSelectorDrawable = R.drawable.selector_weibo_item;
        this.colorScheme.mainBackgroundColor = res.getColor(R.color.sylato_main_background);
        this.colorScheme.listDividerColor = res.getColor(R.color.sylato_list_divider_color);
        this.colorScheme.settingBackgroundColor = res.getColor(R.color.settingbg);
    }

    private void setPlatformIcon(View iconView, String platform) {
        // The instanceof test also returns for a null view.
        if (!(iconView instanceof ImageView)) {
            return;
        }
        ImageView icon = (ImageView) iconView;
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Only exact string matches count, so "qq" and "qqzone" pick different icons; an unmatched
        // or null platform leaves the image the view already had.
        if ("sina".equals(platform)) {
            icon.setImageResource(this.colorScheme.sinaBindIcon);
        } else if ("qq".equals(platform)) {
            icon.setImageResource(this.colorScheme.tencentBindIcon);
        } else if ("sylato".equals(platform)) {
            icon.setImageResource(this.colorScheme.smsBindIcon);
        } else if ("sohu".equals(platform)) {
            icon.setImageResource(this.colorScheme.sohoBindIcon);
        } else if ("renren".equals(platform)) {
            icon.setImageResource(this.colorScheme.renrenBindIcon);
        } else if ("qqzone".equals(platform)) {
            icon.setImageResource(this.colorScheme.qzoneBindIcon);
        } else if ("kaixin".equals(platform)) {
            icon.setImageResource(this.colorScheme.kaixinBindIcon);
        } else if ("googlereader".equals(platform)) {
            icon.setImageResource(this.colorScheme.googleReadBindIcon);
        } else if ("evernote".equals(platform)) {
            icon.setImageResource(this.colorScheme.evernoteBindIcon);
        } else if ("pocket".equals(platform)) {
            icon.setImageResource(this.colorScheme.pocketBindIcon);
        } else if ("kindle".equals(platform)) {
            icon.setImageResource(this.colorScheme.kindleBindIcon);
        }
    }

    // Drops every reference the adapter holds and clears the list, which is the caller's own list
    // when one was passed in. Afterwards getCount, getView and notifyDataSetChanged would fail, so
    // the adapter should be detached from its list view first.
    public void release() {
        this.themeChangeListener = null;
        this.incrementClickListener = null;
        this.itemClickListener = null;
        this.colorScheme = null;
        // The null check lets release run twice.
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
        this.context = null;
    }
}
