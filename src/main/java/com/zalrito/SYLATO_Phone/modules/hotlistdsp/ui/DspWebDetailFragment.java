/*
 * Shows one article's detail web page under a toolbar with a centred title, with no video.
 * onViewCreated looks up the views, reads the article from the arguments, loads the detail URL and
 * sets the title and back handler, then centres the title after the first layout. Only a "web"
 * open type on the article's embedded video detail button leads to a page load; every other path
 * leaves the WebView empty.
 */
package com.zalrito.SYLATO_Phone.modules.hotlistdsp.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ButtonStatisticsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentWebViewClient;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.components.SylatoToolbar;
import com.sylato.support.imerssive.WindowLayoutUtils;

/**
 * 热点DSP文章页fragment
 */
public class DspWebDetailFragment extends BaseFragment {
    private WebView webView;
    private SylatoToolbar toolbar;
    private TextView titleView;
    private ArticleContentWebViewClient webViewClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_dsp_web_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        initViews(view);
        initArguments(context);
        setupTitleCentering(context);
    }

    //初始化view
    private void initViews(@NonNull View view) {
        final Context context = view.getContext();
        webView = view.findViewById(R.id.dsp_detail_web_view);
        toolbar = view.findViewById(R.id.dsp_detail_toolbar);

        toolbar.setBackgroundColor(ThemeColors.toolbarBackgroundColor);
        toolbar.setNavigationIcon(R.drawable.dsp_video_title_bar_back_icon);
        toolbar.setTitleTextAppearance(context, R.style.Theme_Sylato_Toolbar_TitleTextAppearance);
        titleView = view.findViewById(R.id.dsp_web_title);
        titleView.setTextColor(ThemeColors.toolbarTitleColor);
        titleView.setTextAppearance(context, R.style.Theme_Sylato_Toolbar_TitleTextAppearance);

        webViewClient = new ArticleContentWebViewClient();
        webView.setWebViewClient(webViewClient);
    }

    //初始化参数
    private void initArguments(@NonNull Context context) {
        // The argument is read as a Parcelable; if it is absent or not an ArticleModel, no page,
        // title or back handler is set.
        Bundle arguments = getArguments();
        Parcelable parcelable = null;
        if (arguments != null) {
            parcelable = arguments.getParcelable("articleModel");
        }
        if (parcelable instanceof ArticleModel) {
            ArticleModel articleModel = (ArticleModel) parcelable;
            resolveDetailUrl(context, articleModel);
            titleView.setText(articleModel.getTitle());
            // The navigation icon finishes the activity only when an article was found; without
            // one, no click handler is set here.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    if (activity != null)
                        activity.finish();
                }
            });
        }
    }

    //获取详情页url
    private void resolveDetailUrl(@NonNull Context context, @NonNull ArticleModel articleModel) {
        // Each null link in the chain from special info to open type returns quietly instead of
        // throwing, leaving the WebView empty.
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        if (specialInfoModel == null) return;
        EmbedVideoModel embedVideoModel = specialInfoModel.getEmbedVideoModel();
        if (embedVideoModel == null) return;
        ButtonStatisticsModel detailButton = embedVideoModel.getDetailButton();
        if (detailButton == null) return;
        RecommendItemModel item = detailButton.getOpenInfo();
        if (item == null) return;
        String type = item.getType();
        if (type == null) return;
        // Only "web" is handled; "app" and any other type load nothing, and a null web model is
        // skipped.
        switch (type) {
            case "web":
                WebUrlModel web = item.getWeb();
                if (web != null) {
                    loadWebUrl(context, web);
                }
                break;
        }
    }

    //加载网页链接
    private void loadWebUrl(@NonNull Context context, @NonNull WebUrlModel webModel) {
        // The URL comes from UrlUtils.buildWebViewUrl, given the web model's URL and its
        // isNeedUserInfo flag.
        String webUrl = UrlUtils.buildWebViewUrl(webModel.getUrl(), context, webModel.isNeedUserInfo());
        webView.loadUrl(webUrl);
    }

    //标题居中
    private void setupTitleCentering(@NonNull final Context context) {
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] locationOnScreen = new int[2];
                titleView.getLocationInWindow(locationOnScreen);
                int titleWidth = titleView.getWidth();
                // Left padding that shifts the title to start where a centred title would.
                // Example: screen 720 px, title 400 px at x 100: (720 - 400) / 2 - 100 = 60 px.
                int width = (WindowLayoutUtils.getScreenWidth(context) - titleWidth) / 2 - locationOnScreen[0];
                titleView.setPadding(width, 0, 0, 0);
            }
        });
    }
}
