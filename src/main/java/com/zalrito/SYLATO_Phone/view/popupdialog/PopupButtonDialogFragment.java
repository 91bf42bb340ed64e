/*
 * Shows a two-button popup with an optional image, title and subtitle, built from the fragment's
 * arguments. onAttach resolves default colors and sizes, and onCreate parses the arguments into
 * data objects. onCreateView inflates the layout, applies each data object that is present, then
 * sends the read statistic. Taps go to the optional PopupButtonListener, and each button also
 * sends its statistic URL and dismisses the dialog.
 */
package com.zalrito.SYLATO_Phone.view.popupdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.utils.DrawableFactory;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogHelper;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 双按钮弹框
 */
public class PopupButtonDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Simple name of the runtime class, so a subclass yields its own name.
     */
    public final String className = this.getClass().getSimpleName();

    private ConstraintLayout rootLayout;
    private RoundedImageView image;
    private TextView mainTitle;
    private TextView button1;
    private TextView button2;
    private TextView subTitle;
    private DialogData dialogData;
    private ImageData imageData;
    private TitleData titleData;
    private TitleData subtitleData;
    private ButtonData button1Data;
    private ButtonData button2Data;
    private String readUrl;
    private String confirmUrl;
    private String cancelUrl;

    private int themeWhiteColor;
    private int cornerRadius;
    private int titleColor;
    private int subtitleColor;
    private int buttonColor;
    private int buttonTextColor;
    private int buttonCornerRadius;

    /**
     * Plain field, not kept in the arguments, so a fragment recreated by the system has no
     * listener until setPopupButtonListener is called again. Every use checks for null.
     */
    private PopupButtonListener listener;

    // 根据主图高宽比进行主图的裁剪
    private float heightWidthRatio = 0.5625f;


    public static PopupButtonDialogFragment newInstance(Bundle arg) {
        PopupButtonDialogFragment popDialog = new PopupButtonDialogFragment();
        // A null Bundle becomes an empty one, so parseArguments falls back to default data.
        popDialog.setArguments((arg == null) ? new Bundle() : arg);
        return popDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Resolved here because getResources needs an attached context. These are the fallbacks
        // when data is missing or carries a negative radius.
        this.themeWhiteColor = getResources().getColor(R.color.theme_white_color);
        this.titleColor = getResources().getColor(R.color.hotdaily_list_title_text);
        this.subtitleColor = getResources().getColor(R.color.hotdaily_list_time_or_author_text);
        this.cornerRadius = getResources().getDimensionPixelSize(R.dimen.common_popup_dialog_corner_radius);
        this.buttonColor = getResources().getColor(R.color.theme_red_color);
        this.buttonTextColor = getResources().getColor(R.color.white);
        this.buttonCornerRadius = getResources().getDimensionPixelSize(R.dimen.common_popup_dialog_button_corner_radius);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
        // Runs before onCreateView, so the data fields are filled when updateViews reads them.
        parseArguments(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_button_dialog_layout, container, false);
        findViews(view);
        DialogHelper.removeWindowBackground(this);
        // Views must be found before updateViews, which writes to them.
        updateViews();
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        reportStat(this.confirmUrl);
    }

    private void updateViews() {
        // 图片显示

        if (this.imageData != null) {
            applyImage();
        }

        // dialog 背景
        if (this.dialogData != null) {
            applyDialogBackground();
        }

        // 主标题
        if (this.titleData != null) {
            applyTitle(this.mainTitle, this.titleData);
        }

        // 副标题
        if (this.subtitleData != null) {
            applyTitle(this.subTitle, this.subtitleData);
        }

        if (this.button1Data != null) {
            // Text color and corner radius always come from resources here; only the text and
            // background color come from ButtonData.
            applyButton(this.button1, button1Data.getText(), buttonTextColor,
                    button1Data.getBackgroundColor(), buttonCornerRadius);
        }

        if (this.button2Data != null) {
            applyButton(this.button2, button2Data.getText(), buttonTextColor,
                    button2Data.getBackgroundColor(), buttonCornerRadius);
        }

        // The read statistic is sent each time the view is created, so a recreated dialog reports
        // again.
        reportStat(readUrl);
    }

    private void findViews(View containerView) {
        rootLayout = containerView.findViewById(R.id.popup_button_root_layout);
        image = containerView.findViewById(R.id.popup_image);
        mainTitle = containerView.findViewById(R.id.popup_main_title);
        button1 = containerView.findViewById(R.id.popup_button_1);
        button2 = containerView.findViewById(R.id.popup_button_2);
        subTitle = containerView.findViewById(R.id.popup_sub_title);

        // The fragment is the one click listener; onClick tells the views apart by id.
        image.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
    }

    private void parseArguments(Bundle args) {
        // Empty or missing arguments are replaced by the holder's default bundle.
        if (args == null || args.isEmpty()) {
            args = new PopupDialogDataHolder(getContext()).toBundle();
        }

        // Arguments pass through PopupDialogDataHolder and back into a Bundle before the keys are
        // read, so the values used are the holder's parsed form, not the raw arguments.
        PopupDialogDataHolder holder = new PopupDialogDataHolder(getContext());
        holder.populateFromBundle(args);
        Bundle parsedData = holder.toBundle();

        // Any key absent from the parsed bundle yields null, and updateViews then skips that part.
        this.dialogData = parsedData.getParcelable("dialog_data_key");
        this.imageData = parsedData.getParcelable("image_data_key");
        this.titleData = parsedData.getParcelable("title_data_key");
        this.subtitleData = parsedData.getParcelable("subtitle_data_key");
        this.button1Data = parsedData.getParcelable("button_1_data_key");
        this.button2Data = parsedData.getParcelable("button_2_data_key");
        this.readUrl = parsedData.getString("stat_read_url_key");
        this.confirmUrl = parsedData.getString("stat_confirm_url_key");
        this.cancelUrl = parsedData.getString("stat_cancel_url_key");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_image:
                onImageClick();
                break;
            case R.id.popup_button_1:
                onButton1Click();
                break;
            case R.id.popup_button_2:
                onButton2Click();
                break;
        }
    }

    /**
     * Image taps only notify the listener; the dialog stays open and no statistic is sent.
     */
    private void onImageClick() {
        if (this.listener != null) {
            this.listener.onImageClick();
        }
    }

    /**
     * Order is listener, then the confirm statistic, then dismissAllowingStateLoss, which does not
     * throw if state was already saved.
     */
    private void onButton1Click() {
        if (this.listener != null) {
            this.listener.onButton1Click();
        }
        reportStat(this.confirmUrl);
        dismissAllowingStateLoss();
    }

    private void onButton2Click() {
        if (this.listener != null) {
            this.listener.onButton2Click();
        }
        reportStat(this.cancelUrl);
        dismissAllowingStateLoss();
    }


    /**
     * 设置弹框背景
     */
    private void applyDialogBackground() {
        // Returns quietly if called before findViews has set rootLayout.
        if (this.rootLayout == null) {
            return;
        }

        if (this.dialogData != null) {
            applyCornerBackground(this.dialogData.getBackgroundColor(), this.dialogData.getCornerRadius());
        } else {
            applyCornerBackground(this.themeWhiteColor, this.cornerRadius);
        }
    }

    /**
     * 背景圆角以及背景颜色的设置
     */
    private void applyCornerBackground(@ColorInt int backgroundColor, int cornerRadius) {

        // A negative radius, such as the DialogData default of -1, falls back to the dimension
        // resolved in onAttach.
        int theCornerRadius = cornerRadius < 0 ? this.cornerRadius : cornerRadius;

        float r = (float) (theCornerRadius);
        // The same radius fills all eight entries, so every corner gets the same rounding.
        float[] radiusArray = {r, r, r, r,
                r, r, r, r};
        Drawable backgroundDrawable = DrawableFactory.createRoundRectDrawable(radiusArray, backgroundColor, Paint.Style.FILL);

        rootLayout.setBackground(backgroundDrawable);
    }

    /***
     * 应用图片资源
     * 值为空时，按照默认处理方式进行
     * 配置里获取所有数据,创建ui展示
     */
    private void applyImage() {
        if (this.image == null) {
            return;
        }
        if (this.imageData == null) {
            loadImage(this.themeWhiteColor,
                    this.heightWidthRatio, null, null, null, this.cornerRadius);
        } else {
            loadImage(this.themeWhiteColor,
                    this.imageData.getHeightWidthRatio(), this.imageData.getImageUrl(),
                    this.imageData.getSpecialIconUrl(), this.imageData.getTagPosition(), this.imageData.getCornerRadius());
        }
    }

    /***
     * 加载图片
     * radius < 0,则使用默认值
     * 1.设置顶部两个圆角
     * 2.加载资源
     * 3.设置角标位置及角标图片
     * 4.设置高宽比，确定图片显示尺寸
     * */
    private void loadImage(@ColorInt int backgroundColor, float ratio,
                           String imageUrl, String markUrl, String position, int radius) {
        if (this.image == null) {
            return;
        }

        // A negative radius falls back to the dialog's corner radius, so the image's top corners
        // match the dialog's.
        int theRadius = radius < 0 ? this.cornerRadius : radius;

        float r = (float) (theRadius);

        this.image.setCornerRadius(r, r, 0, 0);

        // GIF URLs go through LoadGifTask with a frame renderer rounded by the same radius; any
        // other URL goes through the universal image loader with default options.
        if (imageUrl.endsWith(".gif")) {
            RoundedCornerFrameRenderer frameRenderer = new RoundedCornerFrameRenderer(r);
            this.image.setGifDrawableTransform(frameRenderer);
            new LoadGifTask(this.image, imageUrl, getContext()).execute();
        } else {
            DisplayImageOptions.Builder builder = ImageOptionsFactory.createDefaultOptionsBuilder();
            DisplayImageOptions options = builder.build();
            ImageLoaderHelper.load(imageUrl, this.image, options, getContext());
        }
        // Applied whichever loader ran; the view is made visible last.
        this.image.setTagPosition(position);
        this.image.setSpecialIconUrl(markUrl);
        this.image.setHeightWidthScale(ratio);
        this.image.setVisibility(View.VISIBLE);
    }

    /**
     * 标题赋值
     */
    private void applyTitle(TextView textView, TitleData titleData) {
        if (textView == null) {
            return;
        }

        if (titleData == null) {
            applyTitleText(textView, this.titleColor, "");
        } else {
            applyTitleText(textView, titleData.getColor(), titleData.getText());
        }
    }

    private void applyTitleText(@NonNull TextView textView, @ColorInt int color, String text) {
        // Empty text shows a fixed placeholder and leaves color and visibility as the layout set
        // them.
        if (TextUtils.isEmpty(text)) {
            textView.setText("这是主标题");
        } else {
            textView.setTextColor(color);
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 按钮赋值
     */
    private void applyButton(@NonNull TextView textView, String buttonText, @ColorInt int
            textColor, @ColorInt int backgroundColor, int cornerRadius) {
        if (TextUtils.isEmpty(buttonText)) {
            // A button with no text is removed from the layout entirely.
            textView.setVisibility(View.GONE);
        } else {
            int theCornerRadius = cornerRadius < 0 ? this.buttonCornerRadius : cornerRadius;
            if (TextUtils.isEmpty(buttonText)) {
                buttonText = "  ";
            }
            textView.setText(buttonText);
            textView.setTextColor(textColor);

            float r = (float) (theCornerRadius);
            float[] radiusArray = {r, r, r, r,
                    r, r, r, r};
            Drawable backgroundDrawable = DrawableFactory.createRoundRectDrawable(radiusArray, backgroundColor, Paint.Style.FILL);
            textView.setBackground(backgroundDrawable);

            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a listener, button taps still send their statistics and dismiss the dialog.
     */
    public void setPopupButtonListener(PopupButtonListener listener) {
        this.listener = listener;
    }

    private void reportStat(String url) {
        if (getContext() != null) {
            // Skipped when detached, because getContext is then null.
            EventStatManager.getInstance(getContext()).send(url);
        }
    }
}
