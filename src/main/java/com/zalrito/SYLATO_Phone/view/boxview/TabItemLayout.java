/*
 * Tab-bar item view that centers an inflated icon-and-title child and switches its icon and text
 * color with the checked state. Icon bitmaps arrive as theme events over EventBus and are kept
 * only when their key matches one set by setIconKeys. After the children are drawn, a tip is
 * painted near the child's top-right corner: a dot, a drawable or a text badge, chosen by tipMode.
 * setItem should run before the first refreshState, because that state reads the item's icon
 * resource and title.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.util.DimenUtils;
import com.zalrito.SYLATO_Phone.elder.util.ViewUtils;
import com.zalrito.SYLATO_Phone.image.ImageHelper;
import com.zalrito.SYLATO_Phone.theme.event.ThemeIconEvent;

import de.greenrobot.event.EventBus;

public class TabItemLayout extends RelativeLayout {
    private final int modeDot = 0;
    private final int modeIcon = 1;
    private final int modeText = 2;
    private final int modeNone = 3;
    /**
     * Selects the branch drawTip takes; modeNone matches no case, so no tip is drawn.
     */
    private int tipMode= modeNone;  // 0 dot, 1 icon, 2 text, 3 none
    private boolean checked = false;
    private String normalIconKey;
    private String selectedIconKey;
    private int normalTextColor = ThemeColors.tabTextColor;
    private int selectedTextColor = ThemeColors.tabSelectedTextColor;
    public ImageView tabIcon;
    private TextView titleView;
    private Paint textPaint;
    private Drawable indicatorDrawable;
    private Paint tipPaint;
    private int tipWidth;
    private String tipText;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * Defaults to unknown so that refreshState, reached before setItem, still has an item to read
     * an icon resource from.
     */
    private TabType item = TabType.unknown;
    /**
     * Themed bitmaps delivered by ThemeIconEvent; while either is null, refreshState falls back to
     * the item's drawable resource.
     */
    private Bitmap normalIcon;
    private Bitmap selectedIcon;

    public TabItemLayout(Context context) {
        this(context, null);
    }

    public TabItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The guard keeps the view from being registered twice, since onAttachedToWindow registers
        // again and EventBus rejects a duplicate subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Clears the ViewGroup's default no-draw flag so the layout's own draw pass runs.
        setWillNotDraw(false);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        applyTheme();
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops the bus holding a detached view; a later attach registers
        // it again.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void initViews() {
        // The child is inflated without attaching so it can be added with the centered params
        // below; it is the only child, which drawTip reads back as getChildAt(0).
        View content = LayoutInflater.from(getContext()).inflate(R.layout.fragment_tab_item_layout, this, false);
        tabIcon = (ImageView) content.findViewById(R.id.tab_item_iv);
        titleView = (TextView) content.findViewById(R.id.tab_item_text);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(content, params);
    }

    public void setIconKeys(String normalIconKey, String selectedIconKey) {
        this.normalIconKey = normalIconKey;
        this.selectedIconKey = selectedIconKey;
    }

    public void setChecked(boolean checked) {
        // Skips unchanged states so the icon bitmaps are not rebuilt on every call.
        if (this.checked != checked) {
            this.checked = checked;
            refreshState();
        }
    }

    public void setItem(TabType item) {
        this.item = item;
        titleView.setText(TabType.getTitle(getContext(), item));
        refreshState();
    }

    public void refreshState() {
        if (checked) {
            titleView.setTextColor(selectedTextColor);
            if (selectedIcon != null) {
                tabIcon.setImageBitmap(selectedIcon);
            } else {
                // With no themed selected bitmap, a new bitmap tinted with the selected icon color
                // is built from the resource on every refresh.
                int color = ThemeColors.tabSelectedIconColor;// 点击时的颜色
                int id = item.getIconRes();               // 点击时的icon
                //直接将item中的icon替换成发现的icon
                if (item == TabType.itemDiscover) {
                    id = R.drawable.icon_discover_tab_refresh;
                }
                Bitmap bitmap = ImageHelper.createColorBitmap(getContext(), color, id);
                tabIcon.setImageBitmap(bitmap);
            }
        } else {
            titleView.setTextColor(normalTextColor);
            if (normalIcon != null) {
                tabIcon.setImageBitmap(normalIcon);
            } else {
                // 直接使用资源
                tabIcon.setImageResource(item.getIconRes());
            }
        }

        //设置发现Text
        updateDiscoverText(checked);
    }

    /**
     * Both branches set the tip text to white; only the tip background color depends on night
     * mode.
     */
    protected void applyTheme() {
        if (ThemeManager.NightModeHelper.isNightMode()) {
            tipPaint.setColor(getResources().getColor(R.color.newboxview_tip_night));
            textPaint.setColor(Color.WHITE);
        }else {
            tipPaint.setColor(getResources().getColor(R.color.newboxview_tip));
            textPaint.setColor(Color.WHITE);
        }
    }

    private void applyDimens() {
        // Sizes come from DimenUtils elder dimensions; this method runs only from refresh.
        int height = DimenUtils.getElderDimenPixelOffset(getContext(),R.dimen.newboxwview_tab_height);
        ViewUtils.applyLayoutParams(this, params -> withHeight(height, params));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.getElderDimenPixelOffset(getContext(), R.dimen.newboxview_tab_textsize));
        // Only the top margin is given a value; the other three sides are passed as null.
        ViewUtils.setMargins(titleView, null,
                DimenUtils.getElderDimenPixelOffset(getContext(), R.dimen.newboxview_tab_icon_top_margin),
                null, null);
    }

    private static ViewGroup.LayoutParams withHeight(int height, ViewGroup.LayoutParams params) {
        params.height = height;
        return params;
    }

    /**
     * Theme, state and dimensions are reapplied in that order, then postInvalidate schedules a
     * redraw so the tip picks up the new paint colors.
     */
    public void refresh(){
        applyTheme();
        refreshState();
        applyDimens();
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first so the tip lands on top of the icon and title.
        super.dispatchDraw(canvas);
        drawTip(canvas);
    }

    protected void drawTip(Canvas canvas) {
        View tabContent = getChildAt(0);
        if (tabContent == null) {
            return;
        }

        canvas.setDrawFilter(drawFilter);
        int radius;
        int width;
        int height = getHeight() - getPaddingBottom() - getPaddingTop();
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        int translateX = 0;
        int translateY = 0;
        // The anchor is the child's top-right corner, pulled left by the margin only when the
        // right edge exceeds it; for example, right 120 with a margin of 10 gives x 110.
        translateY += tabContent.getTop() + tabContent.getPaddingTop();
        translateX += tabContent.getRight();
        int padding = getResources().getDimensionPixelOffset(R.dimen.newboxview_tip_margin_right);
        if (translateX > padding) {
            translateX -= padding;
        }

        switch (tipMode) {
            case modeDot: {
                // tipWidth acts as the dot's diameter: with tipWidth 16, the center is (x+8, y+16)
                // and the radius is 8.
                radius = tipWidth;
                canvas.drawCircle(translateX + radius / 2, translateY + radius, radius / 2, tipPaint);
                break;
            }

            case modeIcon: {
                if (indicatorDrawable == null) {
                    return;
                }
                width = tipWidth;
                // Height is scaled to keep the drawable's aspect ratio: width 40 with an intrinsic
                // size of 20x10 gives height 20.
                height = width * indicatorDrawable.getIntrinsicHeight() / indicatorDrawable.getIntrinsicWidth();
                indicatorDrawable.setBounds(translateX, translateY, maxWidth + width, translateY + height);
                indicatorDrawable.draw(canvas);

                break;
            }
            case modeText: {
                if (tipText == null || tipText.trim().equals("")) {
                    return;
                }

                // Text size is a fifth of the content height, so a 100px-tall tab draws 20px text.
                textPaint.setTextSize(height / 5);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setColor(Color.WHITE);
                Rect textRect = new Rect();
                textPaint.getTextBounds(tipText, 0, tipText.length(), textRect);

                int yOffset = height / 10;

                // The badge is 1.5 times the text width but never narrower than tipWidth: text 30
                // gives 45, while text 20 gives 30, which is raised to tipWidth if that is larger.
                int desireWidth = (int) (textRect.width() * 1.5);
                width = desireWidth < tipWidth ? tipWidth : desireWidth;

                // The badge top sits at a tenth of the height rather than at translateY, and its
                // height is 1.75 times the text height.
                RectF canvasRect = new RectF(translateX, yOffset, translateX + width, (int)(textRect.height() * 1.75) + yOffset);
                int baseline = (int) (textPaint.getFontMetrics().bottom);
                // A single character gets a circle whose diameter is the badge height; longer text
                // gets a pill, because its corner radius is half the height.
                if (tipText.length() == 1) {
                    canvas.drawCircle(canvasRect.width() / 2 + translateX, canvasRect.height() / 2 + yOffset, canvasRect.height() / 2, tipPaint);
                } else {
                    canvas.drawRoundRect(canvasRect, canvasRect.height() / 2, canvasRect.height() / 2, tipPaint);
                }
                // The baseline is placed one text height plus the font's bottom metric below
                // yOffset.
                canvas.drawText(tipText, canvasRect.width() / 2 + translateX, yOffset + textRect.height() + baseline , textPaint);
                break;
            }
        }
    }

    public void showDot() {
        tipMode = modeDot;
        tipWidth = getResources().getDimensionPixelSize(R.dimen.newboxview_tip_cycle_width);
        postInvalidate();
    }

    /**
     * Only itemTopic and itemPersonal show counts, and anything above 99 becomes "99+"; every
     * other tab falls back to a plain dot, ignoring the number.
     */
    public void showBadge(TabType tabItem, int number) {
        if (tabItem == TabType.itemTopic || tabItem == TabType.itemPersonal) {
            tipMode = modeText;
            if (number <= 99) {
                tipText = number + "";
            } else {
                tipText = "99+";
            }
            tipWidth = getResources().getDimensionPixelSize(R.dimen.newboxview_tip_new_width);
            postInvalidate();
        } else {
            showDot();
        }
    }

    /**
     * Text and drawable are cleared too, so a later switch to text or icon mode does not reuse
     * stale content.
     */
    public void hideTip() {
        tipMode = modeNone;
        tipText = null;
        indicatorDrawable = null;
        postInvalidate();
    }

    public boolean hasTip() {
        return !(tipMode == modeNone);
    }

    /**
     * Called by EventBus on the main thread; the normal key is checked first, so a key equal to
     * both sets only the normal icon.
     */
    public void onEventMainThread(@NonNull ThemeIconEvent event) {
        if (event.key.equals(normalIconKey)) {
            setIcon(event.bitmap);
        } else if (event.key.equals(selectedIconKey)) {
            setSelectedIcon(event.bitmap);
        }
    }

    /**
     * The stored colors are used by later refreshState calls, and the one matching the current
     * checked state is applied at once.
     */
    public void setTextColors(int normalColor, int selectedColor) {
        this.normalTextColor = normalColor;
        this.selectedTextColor = selectedColor;
        if (!checked && titleView != null) {
            titleView.setTextColor(normalColor);
        } else if (checked && titleView != null) {
            titleView.setTextColor(selectedColor);
        }
    }

    /**
     * The bitmap is stored even while checked so refreshState shows it after unchecking; null
     * makes the next refresh fall back to the resource.
     */
    public void setIcon(@Nullable Bitmap bitmap) {
        this.normalIcon = bitmap;
        if (!checked && tabIcon != null) {
            tabIcon.setImageBitmap(bitmap);
        }
    }

    public void setSelectedIcon(@Nullable Bitmap bitmap) {
        this.selectedIcon = bitmap;
        if (checked && tabIcon != null) {
            tabIcon.setImageBitmap(bitmap);
        }
    }

    /**
     * The drawable is not stored, so the next refreshState replaces it with the state's icon.
     */
    public void setIconDrawable(Drawable drawable) {
        if (tabIcon != null) {
            tabIcon.setImageDrawable(drawable);
        }
    }

    /**
     * 在发现的时候，可切换文字。点击态设置刷新，非点击态设置发现
     * @param isDiscoverTabSelected Tab：发现是不是在选中态
     */
    private void updateDiscoverText(boolean isDiscoverTabSelected) {
        // Only the discover tab swaps its title: while selected it shows the refresh string,
        // otherwise its normal title.
        if (item != TabType.itemDiscover) {
            return ;
        }
        //发现的标题
        String title = TabType.getTitle(getContext(), item);
        //点击态的发现刷新
        String refreshText = getResources().getString(R.string.tab_discover_refresh);
        titleView.setText(isDiscoverTabSelected ? refreshText : title);
    }
}
