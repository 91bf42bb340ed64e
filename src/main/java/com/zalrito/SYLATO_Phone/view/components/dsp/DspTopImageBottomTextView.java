/*
 * Renders one DSP ad card with a large picture on top and a title plus a small ad icon underneath,
 * and recolors it for day or night theme. bindView inflates the card into the given parent and
 * sizes the picture to a 16:9 box. The box width is the screen width minus both side margins.
 * bindView then attaches the card, binds clicks and fills the title and images. applyTheme sets
 * the parent's background and the title color. It relies on the views and container kept by
 * bindView and does nothing if bindView has not run.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.utils.CustomRoundAngleImageView;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;

import java.util.List;

/**
 *  顶部大图，底部文案
 * @see com.zalrito.SYLATO_Phone.R.layout#dsp_top_image_bottom_text_style_item
 */
public class DspTopImageBottomTextView extends DspItemHolder{
    private CustomRoundAngleImageView topImageView; //顶部大图
    private TextView titleView;
    private RoundedImageView adIconView;
    /**
     * The parent passed to bindView; applyTheme puts the background on this parent rather than on
     * the inflated card.
     */
    private ViewGroup container;

    DspTopImageBottomTextView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void bindView(@NonNull ViewGroup parent, @NonNull ArticleModel articleModel) {
        container = parent;
        // Inflated without attaching, so the card can be added below with its own layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.dsp_top_image_bottom_text_style_item,parent,false);
        titleView = view.findViewById(R.id.dsp_title);
        topImageView = view.findViewById(R.id.dsp_top_image);
        adIconView = view.findViewById(R.id.dsp_ad_icon);
        // Element 0 of getScreenInfo is used as the screen width.
        int windowWidth = SystemUtils2.getScreenInfo(this.context)[0];
        int rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.comment_margin_right);
        //屏幕宽度减去两侧边距
        final int passableWidth = windowWidth - rightMargin*2;
        ViewGroup.LayoutParams topI = topImageView.getLayoutParams();
        //顶部大图，固定16：9
        topI.height = (int) (passableWidth * (9f/16));
        // The MATCH_PARENT width and WRAP_CONTENT height params given here replace the root params
        // that came from the layout file.
        parent.addView(view,new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The parent is made visible on every bind, whatever its earlier visibility.
        parent.setVisibility(View.VISIBLE);
        // bindClickListeners is inherited from DspItemHolder and receives the inflated card, not
        // the parent.
        this.bindClickListeners(view,articleModel);
        this.bindTitleAndImages(articleModel);
    }

    private void bindTitleAndImages(@NonNull ArticleModel articleModel) {
        String titleText = articleModel.getTitle();
        titleView.setText(titleText);

        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        // Without special info the icon URL stays empty, and loadImage is still called with it.
        String adIconUrl = "";
        if(specialInfoModel!=null){
            adIconUrl = specialInfoModel.getIcon_url();
        }
        DspViewFactory.loadImage(context,adIconView,adIconUrl);
        List<ArticleMediaModel> topImageArrayList = articleModel.getThumbnail_medias();
        String topImageUrl = "";
        // Only the first thumbnail is shown; a null or empty list leaves the URL empty.
        if(topImageArrayList!=null && !topImageArrayList.isEmpty()) {
            topImageUrl = topImageArrayList.get(0).getUrl();
        }
        DspViewFactory.loadImage(context,topImageView,topImageUrl);
    }

    @Override
    public void applyTheme() {
        // Returns early until bindView has set the views and container; adIconView is neither
        // checked nor themed.
        if(topImageView==null || titleView==null || container == null){
            return;
        }
        //标题颜色
        int titleTextColor = context.getResources().getColor(R.color.sylato_title_color);
        //背景
        Drawable bgDrawable = ContextCompat.getDrawable(context,R.drawable.article_bottom_dsp_container_shape);
        // Night mode replaces both the day title color and the day background chosen above.
        if (ThemeManager.NightModeHelper.isNightMode()) {
            titleTextColor = context.getResources().getColor(R.color.sylato_tab_textcolor);
            //背景色
            bgDrawable = ContextCompat.getDrawable(context,R.drawable.article_bottom_dsp_container_night_shape);
        }
        // The background goes on the parent, so it covers the whole area the card was added to.
        container.setBackground(bgDrawable);
        titleView.setTextColor(titleTextColor);

    }
}
