/*
 * Fills the drop-down menu opened from the web title bar's more button. It has eight text items
 * (copy link, open in browser, back, forward, refresh, share and two WeChat shares), each mapped
 * to one WebBrowseActionListener call. The owner sets the WebView, the action listener and the
 * popup listener, then calls initViews. initViews wires the clicks, hides the WeChat items when
 * WeChat is missing and applies night or day colors once. Back and forward are colored from the
 * WebView's history at that moment and are not refreshed while the menu is open. After any item
 * click the view asks its popup listener to close the popup.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.ViewEnableDelayer;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.wxapi.WeChatShareHelper;

public class WebViewMoreView extends LinearLayout implements View.OnClickListener {
    /**
     * Used only to gray out back and forward; without it those two items keep their layout
     * styling.
     */
    private WebView webView = null;
    private TextView copyLinkView = null;
    private TextView openInBrowserView = null;
    private TextView backView = null;
    private TextView forwardView = null;
    private TextView refreshView = null;
    private TextView shareView = null;
    private TextView shareWechatFriendsView = null;
    private TextView shareWechatFriendView = null;
    /**
     * Receives the menu actions. When it is null, clicks still close the popup but do nothing
     * else.
     */
    private WebBrowseActionListener listener = null;
    /**
     * Told to dismiss the popup after each click; WebTitleView registers itself here.
     */
    private PopupItemClickListener popupWindowItemClickListener = null;

    public WebViewMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewMoreView(Context context) {
        super(context);
    }

    /**
     * May be null; it is read at click time, so it must be set before a tap for that tap to act.
     */
    public void setListener(WebBrowseActionListener listener) {
        this.listener = listener;
    }

    public void setPopupWindowItemClickListener(PopupItemClickListener listener) {
        this.popupWindowItemClickListener = listener;
    }

    public void setWebview(WebView wv) {
        this.webView = wv;
    }

    /**
     * Each lookup assumes the inflated layout holds these ids, and the items have no click
     * handling until this runs. WeChat visibility is settled before theming. Theming reads
     * webView, so setWebview must come first.
     */
    public void initViews() {
        copyLinkView = (TextView) this.findViewById(R.id.copy_link);
        openInBrowserView = (TextView) this.findViewById(R.id.use_otherweb);
        backView = (TextView) this.findViewById(R.id.back);
        forwardView = (TextView) this.findViewById(R.id.forward);
        refreshView = (TextView) this.findViewById(R.id.refresh);
        shareView = (TextView) this.findViewById(R.id.share);
        shareWechatFriendsView = (TextView) findViewById(R.id.share_wechat_friends);
        shareWechatFriendView = (TextView) findViewById(R.id.share_wechat_friend);

        copyLinkView.setOnClickListener(this);
        openInBrowserView.setOnClickListener(this);
        backView.setOnClickListener(this);
        forwardView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        shareWechatFriendsView.setOnClickListener(this);
        shareWechatFriendView.setOnClickListener(this);

        updateWechatButtons();

        this.applyTheme();
    }

    /**
     * The night and day branches style the same items, with night or day resources. Every item
     * except back and forward is guarded against null. Back and forward are styled only when a
     * WebView is set.
     */
    private void applyTheme() {
        boolean isNightMode = PersonalizeSettings.isNightMode(getContext());
        if (isNightMode) {
            this.setBackgroundResource(R.drawable.webview_more_bg_new_night);

            if (refreshView != null) {
                refreshView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor_night));
                refreshView.setBackgroundResource(R.drawable.selector_web_more_item_bg_night);
            }
            if (copyLinkView != null) {
                copyLinkView.setBackgroundResource(R.drawable.selector_web_more_item_bg_night);
                copyLinkView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor_night));
            }
            if (openInBrowserView != null) {
                openInBrowserView.setBackgroundResource(R.drawable.selector_web_more_item_bg_night);
                openInBrowserView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor_night));
            }
            if (shareView != null) {
                shareView.setBackgroundResource(R.drawable.selector_web_more_item_bg_night);
                shareView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor_night));
            }
            if (shareWechatFriendsView != null) {
                shareWechatFriendsView.setBackgroundResource(R.drawable.selector_web_more_item_bg_night);
                shareWechatFriendsView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor_night));
            }
            if (shareWechatFriendView != null) {
                shareWechatFriendView.setBackgroundResource(R.drawable.selector_web_more_item_bg_night);
                shareWechatFriendView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor_night));
            }
            if (webView != null) {
                // Availability is shown by text color alone. The item stays clickable, and onClick
                // calls goBack either way.
                if (webView.canGoBack()) {
                    backView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor_night));
                } else {
                    backView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_invalible_night));
                }
                backView.setBackgroundResource(R.drawable.selector_web_more_item_bg_night);
            }
            if (webView != null) {
                if (webView.canGoForward()) {
                    forwardView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor_night));

                } else {
                    forwardView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_invalible_night));
                }
                forwardView.setBackgroundResource(R.drawable.selector_web_more_item_bg_night);
            }

            // All seven dividers are recolored, including dividers 5 and 6 even when
            // updateWechatButtons has hidden them.
            findViewById(R.id.divider_1).setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider_night));
            findViewById(R.id.divider_2).setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider_night));
            findViewById(R.id.divider_3).setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider_night));
            findViewById(R.id.divider_4).setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider_night));
            findViewById(R.id.divider_5).setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider_night));
            findViewById(R.id.divider_6).setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider_night));
            findViewById(R.id.divider_7).setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider_night));

        } else {
            this.setBackgroundResource(R.drawable.webview_more_bg_new);

            if (refreshView != null) {
                refreshView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor));
                refreshView.setBackgroundResource(R.drawable.selector_web_more_item_bg);
            }
            if (copyLinkView != null) {
                copyLinkView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor));
                copyLinkView.setBackgroundResource(R.drawable.selector_web_more_item_bg);
            }
            if (openInBrowserView != null) {
                openInBrowserView.setBackgroundResource(R.drawable.selector_web_more_item_bg);
                openInBrowserView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor));
            }
            if (shareView != null) {
                shareView.setBackgroundResource(R.drawable.selector_web_more_item_bg);
                shareView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor));
            }
            if (shareWechatFriendsView != null) {
                shareWechatFriendsView.setBackgroundResource(R.drawable.selector_web_more_item_bg);
                shareWechatFriendsView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor));
            }

            if (shareWechatFriendView != null) {
                shareWechatFriendView.setBackgroundResource(R.drawable.selector_web_more_item_bg);
                shareWechatFriendView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor));
            }
            if (webView != null) {
                if (webView.canGoBack()) {
                    backView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor));
                } else {
                    // Day mode grays unavailable items with plain Color.GRAY rather than a color
                    // resource.
                    backView.setTextColor(Color.GRAY);
                }
                backView.setBackgroundResource(R.drawable.selector_web_more_item_bg);
            }

            if (webView != null) {
                if (webView.canGoForward()) {
                    forwardView.setTextColor(this.getContext().getResources().getColor(R.color.webview_more_textcolor));

                } else {
                    forwardView.setTextColor(Color.GRAY);

                }
                forwardView.setBackgroundResource(R.drawable.selector_web_more_item_bg);
            }

            findViewById(R.id.divider_1).setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider));
            findViewById(R.id.divider_2).setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider));
            findViewById(R.id.divider_3).setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider));
            findViewById(R.id.divider_4).setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider));
            findViewById(R.id.divider_5).setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider));
            findViewById(R.id.divider_6).setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider));
            findViewById(R.id.divider_7).setBackgroundColor(this.getContext().getResources().getColor(R.color.webview_more_divider));
        }
    }

    @Override
    public void onClick(View view) {
        // The delayer instance is not kept; it is built with the tapped view and a 500 ms delay
        // before any action runs.
        new ViewEnableDelayer(view, 500L);
        // These are separate ifs rather than else-if, but a view matches at most one item, so at
        // most one action runs per tap.
        if (view == copyLinkView && listener != null) {
            listener.copyUrl();
        }
        if (view == openInBrowserView && listener != null) {
            listener.openInBrowser();
        }
        if (view == backView && listener != null) {
            listener.goBack();
        }
        if (view == forwardView && listener != null) {
            listener.goForward();
        }
        if (view == refreshView && listener != null) {
            listener.reload();
        }
        if (view == shareView && listener != null) {
            listener.shareMore();
        }
        if (view == shareWechatFriendsView && listener != null) {
            listener.shareWeChatFriends();
        }
        if (view == shareWechatFriendView && listener != null) {
            listener.shareWeChat();
        }
        // Runs for every click, even when no listener is set or the view matched no item, so the
        // menu closes after any tap.
        notifyPopupDismiss(true);
    }

    private void notifyPopupDismiss(boolean clickDismiss) {
        // With no popup listener the menu stays open.
        if (popupWindowItemClickListener != null) {
            popupWindowItemClickListener.onPopupDismiss(clickDismiss);
        }
    }

    /**
     * The installed state is read each time initViews runs. WebTitleView inflates a new menu for
     * each opening, so installing or removing WeChat shows up on the next opening. Dividers 5 and
     * 6 are hidden and shown together with the two WeChat items.
     */
    private void updateWechatButtons() {
        boolean installed = new WeChatShareHelper(getContext()).isWeChatInstalled();

        if (installed) {
            shareWechatFriendsView.setVisibility(VISIBLE);
            shareWechatFriendView.setVisibility(VISIBLE);

            findViewById(R.id.divider_5).setVisibility(VISIBLE);
            findViewById(R.id.divider_6).setVisibility(VISIBLE);
        } else {
            shareWechatFriendsView.setVisibility(GONE);
            shareWechatFriendView.setVisibility(GONE);

            findViewById(R.id.divider_5).setVisibility(GONE);
            findViewById(R.id.divider_6).setVisibility(GONE);
        }
    }

    /**
     * One callback. The only caller here passes true, and WebTitleView dismisses the popup only
     * when it gets true.
     */
    public interface PopupItemClickListener {
        void onPopupDismiss(boolean clickDismiss);
    }
}
