/*
 * Bottom tab bar that inflates its own layout and keeps, for each highlighted TabType, a clickable
 * item layout and a triangle pointer, sending item clicks to an optional OnTabItemClickListener.
 * Message bubbles reach it through showBubble, which stores the last bubble per tab and picks how
 * to show it: a dot, a numeric badge, a text pop tip or an image pop tip. Text pop tips go through
 * showPopTipFor, then showPopTipWithModel, then showPopTipForTab, which scales the tip in above
 * the tab's triangle; hidePopTip scales it back out and resets the shared state. That shared state
 * is curPopTipType, curBubbleModel, popTip and curTriangleView, and selectedTab filters which
 * bubbles may show. Elder mode, switched from an Rx stream, hides all tabs but two and suppresses
 * new bubbles and local-tab changes.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.ElderModeManager;
import com.zalrito.SYLATO_Phone.elder.util.DimenUtils;
import com.zalrito.SYLATO_Phone.elder.util.ViewUtils;
import com.zalrito.SYLATO_Phone.image.ImageHelper;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.bubble.BubbleDisplayType;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.local.LocationPermissionHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 主底栏
 */
public class TabView extends FrameLayout {
    /**
     * tab动作侦听
     */
    private OnTabItemClickListener itemClickListener;

    /**
     * Triangle pointer view of each highlighted tab, filled in initTabs; getTriangleView shows one
     * of them and hides the rest.
     */
    private HashMap<TabType, View> triangleViews;
    /**
     * Item layout of each highlighted tab, keyed by type; tab types that are not highlighted have
     * no entry, so lookups for them return null.
     */
    private HashMap<TabType, TabItemLayout> tabItemLayouts;
    private ImageView bgImage;
    private View divider;

    /**
     * 已获取的tab消泡的信息
     */
    private HashMap<TabType, MessageBubbleModel> bubbleModels = null;

    /**
     * tab是否可用的状态
     */
    private HashMap<TabType, Boolean> tabEnabledMap = null;

    /**
     * Subscription to the elder-mode stream; subscribeElderMode replaces it and
     * unsubscribeElderMode disposes of it and clears it.
     */
    private Disposable elderModeDisposable;

    // 当前正在显示的消泡信息
    MessageBubbleModel curBubbleModel = null;
    // 当前消泡信息对应的消泡类型
    TabType curPopTipType = TabType.unknown;

    /**
     * Tab the user is on; shouldShowPopTip, image pop tips and the bubble click stat all read it.
     */
    private TabType selectedTab = TabType.unknown;

    /**
     * Display form of the bubble last passed through showBubble; clearPopTip resets it to
     * isNothing.
     */
    private BubbleDisplayType curShowType = BubbleDisplayType.isNothing;
    //记录当前气泡属于哪种类型
    private MessageBubbleType curCategory = MessageBubbleType.UNKNOWN;
    /**
     * Container of the text and image pop tip, looked up the first time a tip is shown and reused
     * after that.
     */
    RelativeLayout popTipLayout;
    /**
     * Image pop tip controller, created fresh for each image bubble and cleared when the hide
     * animation ends.
     */
    TabBubbleTip popTip;
    /**
     * Triangle of the tab whose text tip is showing; hidePopTip does nothing while it is null,
     * which is the case until a text tip has been shown.
     */
    View curTriangleView;
    private TabType defaultTab = TabType.itemLocal;
    /**
     * Number of visible tabs: 4, or 5 once the local tab is added; it is passed to the tip layout
     * helpers, which position a tip from it.
     */
    private int tabCount = 4;

    /**
     * When true, showBubble, showPopTipWithModel and setAddLocalTab return early and clearPopTip
     * skips marking bubbles as shown.
     */
    private boolean elderMode = false;

    /**
     * Both constructors build the same views, so the bar works the same from code or from XML.
     */
    public TabView(Context context) {
        super(context);
        initViews();
    }

    public TabView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * inflate attaches the layout to this view, so later findViewById calls search it. initTabs
     * runs before initTabEnabled, so nothing in initTabs may read tabEnabledMap.
     */
    private void initViews() {
        final View view = inflate(getContext(), R.layout.fragment_tab_view, this);
        bgImage = view.findViewById(R.id.background_image);
        divider = view.findViewById(R.id.divider);

        triangleViews = new HashMap<>();
        tabItemLayouts = new HashMap<>();

        initTabs();
        initTabEnabled();
    }

    /**
     * Only highlighted types get an icon key pair, a click listener and map entries; getTabView
     * also makes each of these tab views visible.
     */
    private void initTabs() {
        for (TabType type : TabType.values()) {
            if (type.isHighlighted()) {
                View tabView = getTabView(type);
                TabItemLayout tabItem = tabView.findViewById(R.id.tab_item_clickv);

                setTabItemPaths(tabItem, type);

                tabItem.setOnClickListener(new TabItemClickListener(type));

                tabItem.setItem(type);
                // The selected tab is unknown during construction, so every item starts unchecked
                // until selectTab or setTabItemSelected checks one.
                if (type != selectedTab) {
                    tabItem.setChecked(false);
                }

                tabItemLayouts.put(type, tabItem);
                View triangleView = tabView.findViewById(R.id.tab_item_triangle_iv);
                triangleViews.put(type, triangleView);
            }
        }

        // Runs once after the maps are filled so each item draws with its item type and checked
        // state.
        refreshTabItems();
    }

    /**
     * Gives each tab a key pair for its normal and selected icon; types with no case here (such as
     * itemLife) keep whatever TabItemLayout defaults to.
     */
    private void setTabItemPaths(final TabItemLayout tabItem, TabType type) {
        switch (type) {
            case itemSubAndHot:
                tabItem.setIconKeys("info_path", "info_selected_path");
                break;

            case itemVideo:
                tabItem.setIconKeys("video_path", "video_selected_path");
                break;

            case itemLocal:
                tabItem.setIconKeys("local_path", "local_selected_path");
                break;

            case itemTopic:
                tabItem.setIconKeys("discuss_path", "discuss_selected_path");
                break;

            case itemPersonal:
                tabItem.setIconKeys("setting_path", "setting_selected_path");
                break;

            case itemDiscover:
                tabItem.setIconKeys("discover_path", "discover_selected_path");
                break;
        }
    }

    /**
     * Ignored in elder mode, where applyElderMode sets visibility. Adding sets the count to 5,
     * enables the tab and makes its view visible through getTabView; removing sets it to 4,
     * disables and hides it, and unchecks its item.
     */
    public void setAddLocalTab(boolean add) {
        if (elderMode) {
            return;
        }

        LocationPermissionHelper.log("TabView setAddLocalTab add: " + add);

        View localTab = getTabView(TabType.itemLocal);
        if (add) {
            // The tip layout helpers read this count, so it must change before any tip is next
            // shown.
            tabCount = 5;

            setTabEnabled(TabType.itemLocal, true);

            TabItemLayout tabItemLayout = getTabItemLayout(TabType.itemLocal);
            if (tabItemLayout != null) {
                tabItemLayout.setItem(TabType.itemLocal);
            }
        } else {
            tabCount = 4;

            setTabEnabled(TabType.itemLocal, false);

            // GONE rather than INVISIBLE, so the other tabs close the gap.
            localTab.setVisibility(GONE);
            if (getTabItemLayout(TabType.itemLocal) != null) {
                getTabItemLayout(TabType.itemLocal).setChecked(false);
            }
        }
    }

    /**
     * Looks up the view and, as a side effect, makes it visible; code that only needs the view
     * without showing it should call findTabView.
     */
    public View getTabView(TabType itemType) {
        View view = findTabView(itemType);

        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Returns null for types with no case here, such as unknown.
     */
    private View findTabView(TabType itemType) {
        View view = null;

        switch (itemType) {
            case itemSubAndHot:
                view = findViewById(R.id.boxview_tab);
                break;
            case itemVideo:
                view = findViewById(R.id.video_tab);
                break;

            case itemLocal:
                view = findViewById(R.id.local_tab);
                break;

            case itemTopic:
                view = findViewById(R.id.topic_tab);
                break;

            case itemPersonal:
                // The personal tab is the view with id hotdaily_tab.
                view = findViewById(R.id.hotdaily_tab);
                break;

            case itemDiscover:
                view = findViewById(R.id.discover_tab);
                break;

            // itemLife and itemVideo resolve to the same view, so showing or hiding one also
            // changes the other.
            case itemLife:
                view = findViewById(R.id.video_tab);
                break;
        }

        return view;
    }

    /**
     * Gives the last bubble stored for the tab, or null when no bubble has been stored yet.
     */
    public MessageBubbleModel getBubbleModel(TabType tabname) {
        return bubbleModels != null ? bubbleModels.get(tabname) : null;
    }

    /**
     * A null bubble counts as unchanged and an empty store counts as changed. The stored bubble is
     * found by the bubble's own type key, not by the tab it is shown on, and a change in pk, read
     * flag or top show type counts as new.
     */
    boolean isBubbleChanged(MessageBubbleModel bubbleModel) {
        if (bubbleModel == null) return false;
        if (bubbleModels == null) return true;

        TabType type = TabType.fromKey(bubbleModel.getType());
        MessageBubbleModel oldBubble = bubbleModels.get(type);
        if (oldBubble == null) return true;
        return !bubbleModel.getPk().equals(oldBubble.getPk()) ||
            bubbleModel.isReaded() != oldBubble.isReaded() ||
            !bubbleModel.getTop_show_type().equals(oldBubble.getTop_show_type());
    }

    /**
     * Order matters here: disabled tabs drop the bubble, then the stat for non-image bubbles is
     * recorded even when the bubble repeats or elder mode is on, and only a changed bubble is
     * stored and shown. The stored bubble replaces the tab's old one before the display switch
     * runs.
     */
    public void showBubble(TabType tabname, MessageBubbleModel bubbleModel) {
        if ((bubbleModel == null) || !tabname.isHighlighted()) return;
        // The display form comes from both the show_type and top_show_type codes of the bubble.
        BubbleDisplayType displayType = BubbleDisplayType.fromCodes(bubbleModel.getShow_type(),
            bubbleModel.getTop_show_type());

        // 如果对应的tab是关的，不显示消泡
        if (!isTabEnabled(tabname)) {
            return;
        }
        //非图片气泡上报统计
        if (displayType != BubbleDisplayType.isImage) {
            // Records the bubble with the tab the user is on, not the tab the bubble targets.
            ClickStatHelper.recordBubbleClick(bubbleModel, getContext(), selectedTab);
        }

        // 如果消泡和上次的相同，则不显示
        if (!isBubbleChanged(bubbleModel)) return;

        if (elderMode) {
            return;
        }

        // 记录各个tab曾经显示的消泡
        if (bubbleModels == null) {
            bubbleModels = new HashMap<>();
        }
        // Storing before the switch means a second call with the same bubble fails isBubbleChanged
        // and is dropped.
        MessageBubbleModel oldBubble = bubbleModels.put(tabname, bubbleModel);

        BubbleDisplayType preShowType = BubbleDisplayType.isNothing;

        if (oldBubble != null) {
            preShowType = BubbleDisplayType.fromCodes(oldBubble.getShow_type(), oldBubble.getTop_show_type());
        }

        curShowType = displayType;
        //记录当前气泡属于那种类型
        curCategory = MessageBubbleType.fromModel(bubbleModel);
        switch (displayType) {
            // A dot replaces any text tip on this tab, unless shouldShowPopTip filters it for the
            // selected tab.
            case isPoint:
                hidePopTip(tabname);
                if (shouldShowPopTip(bubbleModel)) {
                    showTabDot(tabname);
                }
                break;
            // A top-info number goes through the same filter, but a show_type_info number is shown
            // regardless of it and, when both are present, replaces the first badge.
            case isNumber:
                hidePopTip(tabname);

                // 如果是数字，则显示气泡信息
                MessageBubbleInfoModel popupInfo = bubbleModel.getTop_show_type_info();

                if (popupInfo != null) {
                    if (shouldShowPopTip(bubbleModel)) {
                        setBubbleNumber(tabname, popupInfo.getText());
                    }
                }

                popupInfo = bubbleModel.getShow_type_info();
                // 如果普通state info不为空,显示text信息
                if (hasInfo(tabname, popupInfo)) {
                    setBubbleNumber(tabname, popupInfo.getText());
                }

                break;

            // For a pop form, a free tip slot or one already held by this tab is simply refilled.
            // Otherwise priorities decide: with a new priority of 5 against a current 3, the old
            // tab drops to a dot and this tab takes the tip; at a tie or lower, this tab only gets
            // a dot.
            case isPop:
            case isImage:
                hideTabDot(tabname);

                if (!hasPopTip() || (curPopTipType == tabname)) {
                    showPopTipFor(curShowType, bubbleModel, tabname);
                } else {
                    // 已在显示某项消泡(下面会更新curPopTipType)，判断优先级
                    int priority = getPriority(bubbleModel);

                    // With no current model this is -1, so any bubble whose valid priority is 0 or
                    // more wins.
                    int curPriority = getPriority(curBubbleModel);

                    if (priority > curPriority) {
                        hidePopTip(curPopTipType);
                        showTabDot(curPopTipType);
                        showPopTipFor(curShowType, bubbleModel, tabname);
                    } else {
                        // 优先级不够，只显示dot，不删除旧的气泡
                        showTabDot(tabname);
                    }
                }

                break;

            case isNothing:
                // 全都不显示
                clearPopTip(tabname);
                break;
        }
    }

    /**
     * Null models rank lowest, at -1, below any valid priority of zero or more.
     */
    int getPriority(MessageBubbleModel info) {
        return info != null ? info.getVaildPriority() : -1;
    }

    /**
     * The badge shows only for a positive whole number: "5" shows 5, while "0", "-2" or "abc" show
     * nothing. A non-number is logged and ignored.
     */
    void setBubbleNumber(TabType tabname, String text) {
        int count = -1;
        try {
            count = Integer.valueOf(text);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (count > 0) {
            // getTabItemLayout returns null for tabs without a map entry; showBubble only calls
            // this for highlighted tabs, which have one.
            getTabItemLayout(tabname).showBadge(tabname, count);
        }
    }

    /**
     * Types that are not highlighted have no item layout, so they are skipped here and in
     * hideTabDot.
     */
    void showTabDot(TabType tabname) {
        if (!tabname.isHighlighted()) return;

        getTabItemLayout(tabname).showDot();
    }

    public void hideTabDot(TabType tabname) {
        if (!tabname.isHighlighted()) return;

        getTabItemLayout(tabname).hideTip();
    }

    /**
     * 检查当前tab气泡是否已显示
     */
    public boolean isTabBubbleShown(TabType tabname) {
        // True when this tab holds the text tip or its item shows a dot or badge.
        TabItemLayout itemLayout = getTabItemLayout(tabname);

        return (curPopTipType == tabname && hasPopTip()) || itemLayout.hasTip();
    }

    /**
     * A tip counts as shown from the moment curPopTipType is set until the hide animation
     * finishes, not only while it is on screen.
     */
    public boolean hasPopTip() {
        return curPopTipType != TabType.unknown;
    }

    /**
     * Any image tip is hidden first, so at most one image tip exists. Image bubbles build a new
     * TabBubbleTip, except on the selected tab; other forms need non-empty text and are passed to
     * showPopTipWithModel with their duration.
     */
    public void showPopTipFor(BubbleDisplayType showType, MessageBubbleModel bubbleModel, TabType tabName) {
        if (popTip != null) {
            popTip.hideTip();
        }

        // This early return leaves curPopTipType and curBubbleModel as they were.
        if (showType == BubbleDisplayType.isImage) {
            //当前选中的tab不显示图片气泡
            if (selectedTab == tabName) return;
            //获取气泡放置容器
            if (popTipLayout == null) {
                popTipLayout = findViewById(R.id.tab_pop_tip_layout);
            }

            //创建气泡控制类
            popTip = new TabBubbleTip(getContext(), this, popTipLayout, tabCount);
            // The tip is given the selected tab, presumably for its own click handling.
            popTip.setClickListener(selectedTab);
            //控制气泡显示
            popTip.showTip(showType, bubbleModel, tabName);

        } else {
            // Top-level info text wins over show_type_info text; with neither, nothing is shown
            // and the current tip state is kept.
            final String tipStr = getPopTipText(bubbleModel);
            if (TextUtils.isEmpty(tipStr)) return;
            final long duration = getPopTipDuration(bubbleModel);

            showPopTipWithModel(bubbleModel, showType, tabName, tipStr, duration);
        }

        // Recorded here as well as in the posted runnable of showPopTipForTab, so priority checks
        // see the new tip at once.
        curBubbleModel = bubbleModel;
        curPopTipType = tabName;
    }

    public TabType getCurShownPopTipType() {
        return curPopTipType;
    }

    /**
     * Acts only for the tab holding the tip and only once a triangle is set. The state reset waits
     * for the end of the 300 ms shrink, so hasPopTip stays true until then.
     */
    public void hidePopTip(TabType tabName) {
        if (curPopTipType != tabName) return;

        if (curTriangleView != null) {
            // The tip and triangle become invisible as soon as the shrink starts and the layout
            // goes GONE at its end, so the scale runs on a layout that is not drawn.
            Animation scaleAnim = createPopTipAnimation(curTriangleView, popTipLayout, false, new NoOpAnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                    popTipLayout.setVisibility(View.INVISIBLE);
                    curTriangleView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);

                    popTip = null;
                    popTipLayout.setVisibility(View.GONE);
                    curTriangleView.setVisibility(View.INVISIBLE);

                    curPopTipType = TabType.unknown;
                    curBubbleModel = null;
                }
            });

            // An image tip is hidden at once rather than waiting for the animation.
            if (popTip != null) {
                popTip.hideTip();
            }

            popTipLayout.startAnimation(scaleAnim);
        }
    }

    /**
     * Picks the top-level info and falls back to show_type_info; returns null when the model or
     * both infos are missing.
     */
    public String getPopTipText(MessageBubbleModel bubbleModel) {
        if (bubbleModel != null) {
            MessageBubbleInfoModel popupInfo = bubbleModel.getTop_show_type_info();
            if (popupInfo == null) {
                popupInfo = bubbleModel.getShow_type_info();
            }
            if (popupInfo != null) {
                return popupInfo.getText();
            }
        }
        return null;
    }

    /**
     * flash_time is read as whole seconds, with the same fallback as the text. "3" gives 3, while
     * a missing value or a non-number gives -1, which means no auto-hide.
     */
    public long getPopTipDuration(MessageBubbleModel bubbleModel) {
        if (bubbleModel != null) {
            MessageBubbleInfoModel popupInfo = bubbleModel.getTop_show_type_info();
            if (popupInfo == null) {
                popupInfo = bubbleModel.getShow_type_info();
            }
            if (popupInfo != null) {
                try {
                    return Long.valueOf(popupInfo.getFlash_time());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    /**
     * Walks every triangle so that only the requested tab's is visible; returns null, with all
     * hidden, for a tab with no triangle.
     */
    private View getTriangleView(TabType tabName) {
        View tTriangleV = null;

        for (Map.Entry<TabType, View> entry : triangleViews.entrySet()) {
            if (tabName == entry.getKey()) {
                entry.getValue().setVisibility(View.VISIBLE);
                tTriangleV = entry.getValue();
            } else {
                entry.getValue().setVisibility(View.INVISIBLE);
            }
        }

        return tTriangleV;
    }

    /**
     * For text not tied to a bubble: with no model, default colours are used and no stat is sent.
     */
    public void showPopTipWithText(BubbleDisplayType showType, final TabType tabName, final String tipStr, final long duration) {
        showPopTipWithModel(null, showType, tabName, tipStr, duration);
    }

    /**
     * When this tab already holds the tip, only the text changes and the position, colour and
     * animation are kept. Otherwise the tip is placed above the bar, coloured from the model and
     * animated in.
     */
    public void showPopTipWithModel(MessageBubbleModel model, BubbleDisplayType showType,
                                    final TabType tabName, final String tipStr, final long duration) {
        if (elderMode) return;

        if (popTipLayout == null) {
            popTipLayout = this.findViewById(R.id.tab_pop_tip_layout);
        }
        // The image view is hidden because this path shows text only; image tips are drawn by
        // TabBubbleTip.
        final ImageView otipIV = this.popTipLayout.findViewById(R.id.tab_pop_tip_iv);
        final TextView otipTV = this.popTipLayout.findViewById(R.id.tab_pop_tip_tv);
        otipIV.setVisibility(View.GONE);
        otipTV.setVisibility(View.VISIBLE);

        otipTV.setText(tipStr);

        if (curPopTipType == tabName) {
            // 如果已经显示，直接更新内容
            return;
        }

        // 设置气泡位置 tab栏的位置
        ViewGroup.MarginLayoutParams lay = (ViewGroup.MarginLayoutParams) this.popTipLayout.getLayoutParams();
        // Puts the tip just above the tab bar and its triangle: a 50 px bar and a 6 px triangle
        // give a bottom margin of 50 - 2 + 6 = 54 px.
        int length = this.getResources().getDimensionPixelSize(R.dimen.newboxwview_tab_height) - 2 + this.getResources().getDimensionPixelSize(R.dimen.bottom_tab_item_triangle_height);
        lay.bottomMargin = length;
        RelativeLayout.LayoutParams tipTVLayoutParams = (RelativeLayout.LayoutParams) otipTV.getLayoutParams();

        // Caps the text width at twice the width of the first tab view, so a tip can span about
        // two tabs.
        otipTV.setMaxWidth(findViewById(R.id.boxview_tab).getWidth() * 2);

        // The layouter places the text for the tab and the current tab count and returns the view
        // it styles as the triangle, which is coloured below.
        TabTipLayouter layouter = new TabTipLayouter(getContext(), this);
        layouter.setTabCount(tabCount);
        View propTip = layouter.layoutTip(tipTVLayoutParams, tabName, showType);

        applyPopTipColor(model, propTip, otipTV);

        // The read stat is sent only for model-backed tips with a non-empty stat URL.
        final String statUrl = model != null ? model.getStatReadUrl() : null;

        showPopTipForTab(statUrl, tabName, duration);
    }

    /**
     * With no model or no top-level info the triangle and bubble get default styles; otherwise
     * both get the info's colour and alpha, so they always match.
     */
    private void applyPopTipColor(MessageBubbleModel model, View triangleView, View popTip) {
        if (triangleView == null || popTip == null) return;

        if (model == null || model.getTop_show_type_info() == null) {
            TabBubbleTip.resetTriangle(getContext(), triangleView);
            TabBubbleTip.resetBubble(getContext(), popTip);
        } else {
            MessageBubbleInfoModel bubbleInfoModel = model.getTop_show_type_info();
            String bubbleColor = bubbleInfoModel.getBubbleColor();
            float bubbleAlpha = bubbleInfoModel.getBubbleAlpha();

            TabBubbleTip.applyTriangleStyle(getContext(), triangleView, bubbleColor, bubbleAlpha);
            TabBubbleTip.applyBubbleStyle(getContext(), popTip, bubbleColor, bubbleAlpha);
        }
    }

    /**
     * Sends the read stat, then waits for layout with post, because the pivot needs the on-screen
     * positions of the triangle and the layout. When the duration is positive, the tab's bubbles
     * are marked shown and the tip hides itself after that many seconds.
     */
    public void showPopTipForTab(String statUrl, final TabType tabName, final long duration) {
        if (!TextUtils.isEmpty(statUrl)) {
            // 发送统计代码
            HashMap<String, String> statParams = ApiParamsUtils.getBaseParams(getContext(), true);
            EventStatManager statManager = EventStatManager.getInstance(getContext());
            statManager.sendWithParams(statUrl, statParams);
        }

        // 获取对应的三角形
        curTriangleView = getTriangleView(tabName);

        // 布局完成后再执行动画
        popTipLayout.setVisibility(View.INVISIBLE);
        // Invisible until the post runs, so the tip does not flash at full size before the grow
        // starts.
        popTipLayout.post(new Runnable() {

            @Override
            public void run() {
                // Both views stay invisible while scaling and appear together when the 300 ms grow
                // ends.
                final Animation scaleAnim = createPopTipAnimation(curTriangleView, popTipLayout, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        curTriangleView.setVisibility(View.INVISIBLE);
                        popTipLayout.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        curTriangleView.setVisibility(View.VISIBLE);
                        popTipLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                popTipLayout.startAnimation(scaleAnim);

                // 显示多长时间
                if (duration > 0) {
                    // Bubbles are marked shown only for timed tips; untimed tips are marked when
                    // clearPopTip runs.
                    MessageBubbleManager2 bubbleManager2 = MessageBubbleManager2.getInstance(getContext());
                    bubbleManager2.markTabBubblesShown(tabName);

                    // Seconds to milliseconds: a duration of 3 hides the tip after 3000 ms.
                    // hidePopTip returns early if another tab holds the tip by then.
                    TabView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TabView.this.hidePopTip(tabName);
                        }
                    }, 1000 * duration);
                }

                // Set again after layout, so a later call for the same tab takes the quick update
                // path in showPopTipWithModel.
                curPopTipType = tabName;
            }
        });

    }

    /**
     * Empty listener, so callers override only the callbacks they use.
     */
    class NoOpAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Hides the tip for this tab and its dot, and resets the shown form and category. Outside
     * elder mode it also marks the tab's bubbles as shown.
     */
    public void clearPopTip(TabType tabName) {
        hidePopTip(tabName);
        hideTabDot(tabName);
        curShowType = BubbleDisplayType.isNothing;
        curCategory = MessageBubbleType.UNKNOWN;

        if (!elderMode) {
            MessageBubbleManager2 bubbleManager2 = MessageBubbleManager2.getInstance(getContext());
            bubbleManager2.markTabBubblesShown(tabName);
        }

    }

    /**
     * selectedTab changes before the item lookup, so it is updated even when either item is
     * missing and the checked states are left as they were.
     */
    public void selectTab(TabType previousIntem, TabType currentItem) {
        if (previousIntem == currentItem) return;
        selectedTab = currentItem;

        TabItemLayout previous = getTabItemLayout(previousIntem);
        TabItemLayout current = getTabItemLayout(currentItem);

        if (previous == null || current == null) return;

        current.setChecked(true);
        previous.setChecked(false);

        // Redraws every item, not just the two that changed.
        refreshTabItems();
    }

    /**
     * Checks the item but does not uncheck the previous one or refresh the items; selectTab does
     * both.
     */
    public void setTabItemSelected(TabType checkedItem) {
        TabItemLayout current = getTabItemLayout(checkedItem);
        selectedTab = checkedItem;
        if (current != null) {
            current.setChecked(true);
        }
    }

    private TabItemLayout getTabItemLayout(TabType tabType) {
        return tabItemLayouts.get(tabType);
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Holds its tab type so one listener instance serves each item; clicks are ignored while no
     * listener is set.
     */
    class TabItemClickListener implements OnClickListener {

        private TabType tabType;

        TabItemClickListener(TabType itemType) {
            tabType = itemType;
        }

        @Override
        public void onClick(View v) {
            if (TabView.this.itemClickListener != null) {
                TabView.this.itemClickListener.onTabItemClick(tabType);
            }
        }

    }

    /**
     * Scales both axes from 0 to 1 to show, or 1 to 0 to hide, over 300 ms. The horizontal pivot
     * is the triangle's x less the tip's x, both in window coordinates, so the tip grows out of
     * its triangle: a triangle at x 300 and a tip at x 100 give a pivot of 200. The vertical pivot
     * is the tip's bottom edge.
     */
    Animation createPopTipAnimation(View triangle, View popTip, boolean show, Animation.AnimationListener animationListener) {
        // Cancels a running grow or shrink so the new one starts from a known state.
        popTip.clearAnimation();
        float fromX = show ? 0 : 1;
        float toX = show ? 1 : 0;
        float fromY = show ? 0 : 1;
        float toY = show ? 1 : 0;


        // The same array is used for both lookups; the triangle's x is copied out before the
        // second call overwrites it.
        int[] location = new int[2];
        triangle.getLocationInWindow(location);
        int triangleX = location[0];
        popTip.getLocationInWindow(location);
        int popTipX = location[0];

        float pivotX = triangleX - popTipX;
        float pivotY = popTip.getBottom();

        ScaleAnimation scaleAnim = new ScaleAnimation(fromX, toX, fromY, toY, Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY);
        scaleAnim.setAnimationListener(animationListener);
        scaleAnim.setDuration(300);
        return scaleAnim;
    }

    public interface OnTabItemClickListener {
        void onTabItemClick(TabType itemType);
    }

    /**
     * Guarded because the map may not exist yet if this runs before initViews.
     */
    public void refreshTabItems() {
        if (tabItemLayouts == null) return;

        for (Map.Entry<TabType, TabItemLayout> entry : tabItemLayouts.entrySet()) {
            TabItemLayout tabItemLayout = entry.getValue();
            tabItemLayout.refresh();
        }
    }

    /**
     * A null model passes. Following-discussion bubbles never pass, and some discussion or
     * personal bubbles are held back while the user is already on the tab they belong to.
     */
    private boolean shouldShowPopTip(MessageBubbleModel model) {
        if (model == null) return true;

        MessageBubbleType messageType = MessageBubbleType.fromModel(model);

        if (messageType == MessageBubbleType.PT_DISCUSSION_FOLLOWING) {
            return false;
        }

        if (selectedTab == TabType.itemTopic
            && (messageType == MessageBubbleType.PT_DISCUSSION_INTERACTION
            || messageType == MessageBubbleType.PC_FRIEND_GROUP
            || messageType == MessageBubbleType.PC_DISCUSSION_FEED)) {

            return false;
        }

        if (selectedTab == TabType.itemPersonal
            && (messageType == MessageBubbleType.PC_CREDIT_MALL
            || messageType == MessageBubbleType.PC_SYLATO_CLUB
            || messageType == MessageBubbleType.PC_FRIEND_MESSAGE)) {

            return false;
        }

        return true;
    }

    /**
     * Clears whichever tab holds the text tip; with none held, only the dot of the unknown type
     * and the state reset are applied.
     */
    public void refreshPopTip() {
        clearPopTip(curPopTipType);
    }

    /**
     * tabEnabledMap is created in the constructor, so this is usable right after construction.
     */
    public void setTabEnabled(TabType tabType, boolean enabled) {
        tabEnabledMap.put(tabType, enabled);
    }

    /**
     * Types with no entry, such as itemTopic, count as enabled.
     */
    private boolean isTabEnabled(TabType tabType) {
        if (tabEnabledMap.containsKey(tabType)) {
            return tabEnabledMap.get(tabType);
        }

        return true;
    }

    /**
     * The guard keeps existing entries if this runs again. itemTopic is left out, so isTabEnabled
     * treats it as enabled and applyElderMode never changes its visibility.
     */
    private void initTabEnabled() {
        if (tabEnabledMap != null) return;
        tabEnabledMap = new HashMap<>();
        tabEnabledMap.put(TabType.itemDiscover, true);
        tabEnabledMap.put(TabType.itemLife, true);
        tabEnabledMap.put(TabType.itemVideo, true);
        tabEnabledMap.put(TabType.itemSubAndHot, true);
        tabEnabledMap.put(TabType.itemLocal, true);
        tabEnabledMap.put(TabType.itemPersonal, true);
    }

    /**
     * When customizable, the image URL and colours decide the background and the divider gets the
     * colour derived from bgColor; otherwise any image is removed and the theme's tab and divider
     * colours are used.
     */
    public void applyBackground(boolean customizable, String imgUrl, @ColorInt int bgColor, String color) {
        if (customizable) {
            if (bgImage != null) {
                ImageHelper.setBackgroundImage(bgImage, imgUrl, bgColor, color);
            }

            if (divider != null) {
                @ColorInt int color1 = ImageHelper.getBackgroundColor(getContext(), bgColor);
                divider.setBackgroundColor(color1);
            }

        } else {
            if (bgImage != null) {
                bgImage.setImageDrawable(null);
                bgImage.setBackgroundColor(ThemeColors.tabBackgroundColor);
            }
            if (divider != null) {
                divider.setBackgroundColor(ThemeColors.dividerColor);
            }
        }
    }

    /**
     * Every item gets the same pair of normal and selected colours.
     */
    public void setTabItemsColor(@ColorInt int tabItemColor, @ColorInt int selectedItemColor) {
        if (tabItemLayouts != null) {
            for (Map.Entry<TabType, TabItemLayout> entry : tabItemLayouts.entrySet()) {
                entry.getValue().setTextColors(tabItemColor, selectedItemColor);
            }
        }
    }

    /**
     * Clears custom icons so each item falls back to its default icon, restores theme text colours
     * and redraws its state.
     */
    public void resetTabIcons() {
        if (tabItemLayouts != null) {
            for (Map.Entry<TabType, TabItemLayout> entry : tabItemLayouts.entrySet()) {
                entry.getValue().setIcon(null);
                entry.getValue().setSelectedIcon(null);
                entry.getValue().setTextColors(ThemeColors.tabTextColor, ThemeColors.tabSelectedTextColor);
                entry.getValue().refreshState();
            }
        }
    }

    /**
     * Disposes of any earlier subscription first, so repeated calls never stack listeners. Values
     * are handled on the main thread because they change views.
     */
    public void subscribeElderMode() {
        if (elderModeDisposable != null) {
            elderModeDisposable.dispose();
        }
        elderModeDisposable = ElderModeManager.getInstance().observeEnabled()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setEldersModeEnable);
    }

    /**
     * Safe to call more than once; the field is cleared after disposal.
     */
    public void unsubscribeElderMode() {
        if (elderModeDisposable == null) return;
        elderModeDisposable.dispose();
        elderModeDisposable = null;
    }

    /**
     * Repeated values are ignored, so the tab layout is rebuilt only on a real change.
     */
    public void setEldersModeEnable(boolean enabled) {
        if (elderMode == enabled) return;
        elderMode = enabled;
        applyElderMode(tabEnabledMap, elderMode);
    }

    /**
     * Only tabs with an entry in the map are touched. In elder mode only the personal and
     * sub-and-hot tabs stay visible; otherwise each follows its enabled flag. The bar height is
     * then recomputed for the current mode and applied to the background height and the divider's
     * bottom margin.
     */
    private void applyElderMode(Map<TabType, Boolean> tabEnabledMap, boolean isElder) {
        if (tabEnabledMap == null) return;

        for (Map.Entry<TabType, Boolean> entry : tabEnabledMap.entrySet()) {
            // getTabView makes the view visible first, then the code below sets its final
            // visibility.
            View view = getTabView(entry.getKey());

            if (view == null) continue;

            if (isElder) {
                if (entry.getKey() == TabType.itemPersonal || entry.getKey() == TabType.itemSubAndHot) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            } else {
                int visibility = entry.getValue() ? View.VISIBLE : View.GONE;
                view.setVisibility(visibility);
            }
        }

        int tabHeight = DimenUtils.getElderDimenPixelOffset(getContext(), R.dimen.newboxwview_tab_height);

        ViewUtils.applyLayoutParams(bgImage, lp -> setHeight(tabHeight, lp));
        ViewUtils.setMargins(divider, null, null, null, tabHeight);
    }

    /**
     * Used as the layout-params callback: sets the height and returns the same params object.
     */
    private static ViewGroup.LayoutParams setHeight(int height, ViewGroup.LayoutParams layoutParams) {
        layoutParams.height = height;
        return layoutParams;
    }

    /**
     * Only the info is checked; the tab argument plays no part in the result.
     */
    private boolean hasInfo(TabType tabName, MessageBubbleInfoModel popupInfo) {
        return popupInfo != null;
    }
}
