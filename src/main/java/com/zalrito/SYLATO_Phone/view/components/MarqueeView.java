/*
 * Cycles a list of CharSequence notices through a ViewFlipper, one TextView at a time.
 * showNotices, showNoticesWithAnim or setRecommendItems store the list and post a rebuild. The
 * rebuild clears the children, resumes from the position saved in RedPointPreferences, and flips
 * only when there is more than one notice. A listener on the in-animation saves the position when
 * each flip starts and, when it ends, fills the next TextView, reusing at most three children.
 * Style comes from XML attributes read at construction, and night-mode colours are reapplied on
 * each LoginEvent received over EventBus while the view is attached.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.LoginEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.recommend.RedPointPreferences;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于 ViewFlipper 的跑马灯view
 * <ul>
 * <li>支持 {@link CharSequence}，方便添加特殊格式的字符串</li>
 * <li>支持自定义默认动画时长，{@link #flipInterval}/{@link #animationDuration}</li>
 * <li>可以在xml中配置，动画效果/{@link #animationType}</li>
 * <li>提供点击回调/{@link #itemClickListener} </li>
 * <li>可以配置字体尺寸、颜色，支持夜间模式</li>
 * </ul>
 */
public class MarqueeView extends ViewFlipper {

  //默认切换间隔
  private int flipInterval = 3000;
  // 是否自定义了动画时长
  private boolean customDurationEnabled = false;
  // 自定义动画时长（默认1s）
  private int animationDuration = 1000;
  // 字体尺寸
  private int textSize = 14;
  // 字体颜色
  private int textColor = Color.WHITE;
  // 是否单行
  private boolean singleLine = false;
  // view 内容排版/方向
  private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
  /**
   * Set when each in-animation starts and cleared when it ends. isAnimating exposes it to callers.
   */
  private boolean animating = false;
  // 支持的动画类型
  private int animationType = 0;
  // 动画入场
  @AnimRes
  private int inAnimRes = R.anim.anim_bottom_in;
  // 动画出场
  @AnimRes
  private int outAnimRes = R.anim.anim_top_out;
  // 播放的内容
  @NonNull
  private List<CharSequence> notices = new ArrayList<>();
  // 是否启用夜间模式
  private boolean needNightMode = true;
  // 点击回调
  private ItemClickListener itemClickListener;
  // 当前位置
  private int currentPosition;

  /**
   * Reads the MarqueeViewStyle attributes by index, and each field keeps its default when its
   * attribute is absent. The duration counts as custom only when its attribute is present;
   * otherwise configureAnimations keeps each animation's own duration from its resource.
   */
  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, 0, 0);

    flipInterval = ta.getInteger(3, flipInterval);  //获取设置的切换时间
    customDurationEnabled = ta.hasValue(0);
    animationDuration = ta.getInteger(0, animationDuration);
    singleLine = ta.getBoolean(4, false);

    if (ta.hasValue(6)) {// 获取设置的字体大小 默认14sp
      // 设置的是px
      textSize = (int) ta.getDimension(6, textSize);
      textSize = BitmapUtils.pxToSp(context, textSize);
    }

    textColor = ta.getColor(5, textColor);  // 获取设置的字体颜色
    // Values other than 0, 1 and 2 leave the default left, vertically centred gravity.
    switch (ta.getInt(2, 0)) {
      case 0:
        gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;  //默认 left
        break;
      case 1:
        gravity = Gravity.CENTER;
        break;
      case 2:
        gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        break;
    }
    // 根据设置动画类型获取动画
    boolean hasValue = ta.hasValue(1);
    animationType = ta.getInt(1, animationType);
    // A value outside 0–3 matches no case, so the field defaults (bottom-in, top-out) stay.
    if (hasValue) {
      switch (animationType) {
        case 0:
          inAnimRes = R.anim.anim_bottom_in;
          outAnimRes = R.anim.anim_top_out;
          break;
        case 1:
          inAnimRes = R.anim.anim_top_in;
          outAnimRes = R.anim.anim_bottom_out;
          break;
        case 2:
          inAnimRes = R.anim.anim_right_in;
          outAnimRes = R.anim.anim_left_out;
          break;
        case 3:
          inAnimRes = R.anim.anim_left_in;
          outAnimRes = R.anim.anim_right_out;
          break;
      }
    } else {
      inAnimRes = R.anim.anim_bottom_in;
      outAnimRes = R.anim.anim_top_out;
    }
    ta.recycle();
    // Applies the configured interval to ViewFlipper's own timer.
    this.setFlipInterval(flipInterval);
  }

  public MarqueeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public MarqueeView(Context context) {
    this(context, null);
  }

  /**
   * 设置滚动时间间隔
   * @param interval 滚动的间隔，ms
   */
  public void setInterval(int interval) {
    flipInterval = interval;
    this.setFlipInterval(interval);
  }

  /**
   * 设置是否需要夜间模式
   *
   * @param needNightMode 需要夜间模式？
   */
  public void setNeedNightModel(boolean needNightMode) {
    // This only affects views created afterwards and later LoginEvent recolouring. Existing views
    // keep their current colour.
    this.needNightMode = needNightMode;
  }

  /**
   * 设置主动设置字体颜色
   *
   * @param color 字体颜色
   */
  public void setTextColor(int color) {
    // textColor is kept for views created later. When needNightMode is on, new views take the
    // theme colour instead.
    textColor = color;
    // 遍历子view设置文本颜色
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      if (view instanceof TextView) {
        TextView noticeView = (TextView) view;
        noticeView.setTextColor(color);
      }
    }
  }

  /**
   * 设置播放内容 CharSequence
   *
   * @param infos notice
   */
  public void showNotices(List<CharSequence> infos) {
    showNoticesWithAnim(infos, inAnimRes, outAnimRes);
  }

  /**
   * 设置消息列表
   *
   * @param rims recommendItemModels
   */
  public void setRecommendItems(List<RecommendItemModel> rims) {
    List<CharSequence> texts = new ArrayList<>();
    // Each item becomes "#author#   title". With author "Ann" and title "Hi" the text is "#Ann#
    // Hi". An empty author gives "##   " before the title.
    for (RecommendItemModel recommendItem : rims) {
      //set name style
      SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
      spannableStringBuilder.append("#");
      String authorName = recommendItem.getAuthor();
      if (!TextUtils.isEmpty(authorName)) {
        spannableStringBuilder.append(authorName);
      }
      spannableStringBuilder.append("#   ");
      // 添加颜色
      ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.sns_profile_foce));
      // The span covers only what has been built so far; for "Ann" that is the first 8 characters.
      // Because it is EXCLUSIVE_EXCLUSIVE, the title appended next is not coloured.
      spannableStringBuilder.setSpan(redSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      //normal style
      spannableStringBuilder.append(recommendItem.getTitle());
      texts.add(spannableStringBuilder);
    }
    showNoticesWithAnim(texts, inAnimRes, outAnimRes);
  }

  /**
   * 设置播放内容 CharSequence + 动画
   *
   * @param infos 通知
   * @param in    进入动画
   * @param out   出动画
   */
  public void showNoticesWithAnim(List<CharSequence> infos, @AnimRes int in, @AnimRes int out) {
    // 如果notices没有数据
    if (infos == null || infos.isEmpty()) {
      // A null or empty list leaves the current notices and flipping untouched.
      return;
    }

    // Keeps the list object passed in rather than a copy.
    setNotices(infos);
    // 在消息队列中开始切换
    scheduleFlipping(in, out);
  }

  /**
   * post 到消息队列后开始切换
   *
   * @param in  动画入场资源
   * @param out 动画出场资源
   */
  private void scheduleFlipping(@AnimRes final int in, @AnimRes final int out) {
    // The rebuild runs later from the view's message queue, not inside this call.
    post(new Runnable() {
      @Override
      public void run() {
        applyAnimationsAndFlip(in, out);
      }
    });
  }

  /**
   * 按照动画资源进行Flip消息
   *
   * @param in  动画 in
   * @param out 应用动画出去
   */
  private void applyAnimationsAndFlip(@AnimRes int in, @AnimRes int out) {
    // 移除所有的view
    removeAllViews();
    // 清理所有动画数据
    clearAnimation();

    // 获取上次滚动到的位置
    currentPosition = RedPointPreferences.getInstance(getContext()).getRollingPosition();
    // A saved position past the end restarts at 0. For example, 5 saved before a switch to a
    // three-item list becomes 0.
    if (currentPosition >= notices.size()) {
      currentPosition = 0;
    }
    // 添加当前位置的view
    addView(createNoticeView(notices.get(currentPosition)));
    // 多于一条时才切换
    if (notices.size() > 1) {
      // A single notice stops any earlier flipping and gets no new animations, so the listener
      // below attaches only if an in-animation already exists.
      configureAnimations(in, out);
      startFlipping();
    } else {
      stopFlipping();
    }

    if (getInAnimation() != null) {
      // Without an in-animation no listener is set, so the position is neither saved nor advanced.
      getInAnimation().setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          // 上一次动画未结束时取消本次动画
          if (animating) {
            animation.cancel();
          }
          // 动画开始
          animating = true;
          // 保存当前位置
          RedPointPreferences.getInstance(getContext()).setRollingPosition(currentPosition);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // 动画结束
          currentPosition++;
          // Moves to the next notice and wraps to 0, so three notices run 0, 1, 2, 0.
          if (currentPosition >= notices.size()) {
            currentPosition = 0;
          }
          // 获取下一个view
          View nextView = createNoticeView(notices.get(currentPosition));
          // 尚未添加到布局时再添加
          if (nextView.getParent() == null) {
            // A reused child already has a parent, so only newly created views are added. This
            // keeps the child count at three or fewer.
            addView(nextView);
          }
          animating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
    }
  }

  public TextView createNoticeView(CharSequence notice) {

    // Reuses the child at the index after the displayed one, modulo 3. When that slot is empty, a
    // new TextView is built here and added by the caller. After removeAllViews, the first call
    // always creates a new view.
    TextView tv = (TextView) getChildAt((getDisplayedChild() + 1) % 3);  //翻动到下面一项item时，复用view
    // Only newly created views get this styling. Reused views keep their look and get only new
    // text, tag and click listener.
    if (tv == null) {
      tv = new TextView(getContext());
      tv.setEllipsize(TextUtils.TruncateAt.END);
      tv.setGravity(gravity);
      tv.setTextColor(textColor);
      tv.setTextSize(textSize);
      tv.setLineSpacing(0f, 1.1f);
      tv.setLines(2);  //2行
      Context mContext = getContext();
      tv.setSingleLine(singleLine);
      if (needNightMode) {
        boolean isNightMode = ThemeManager.NightModeHelper.isNightMode();
        if (isNightMode) {
          tv.setTextColor(ContextCompat.getColor(mContext, R.color.sylato_title_color_night));
        } else {
          tv.setTextColor(ContextCompat.getColor(mContext, R.color.sylato_title_color));
        }
      }
    }

    // 点击事件给一个监听
    tv.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          // The position passed on comes from getPosition, which is the displayed child's tag, not
          // the tag of v.
          itemClickListener.onItemClick(getPosition(), (TextView) v);
        }
      }
    });
    // 设置内容
    tv.setText(notice);
    // tag 记录位置，供 getPosition 使用
    tv.setTag(currentPosition);

    return tv;
  }

  public boolean isAnimating() {
    return animating;
  }

  public int getPosition() {
    // createNoticeView sets each tag to a notice index, and the cast unboxes that Integer.
    return (int) getCurrentView().getTag();
  }

  public List<CharSequence> getNotices() {
    return notices;
  }

  public void setNotices(@NonNull List<CharSequence> notices) {
    // Replacing the list does not restart flipping. Only the next rebuild or the next prepared
    // view reads it.
    this.notices = notices;
  }

  /**
   * 点击事件的监听 里面包含点击的view
   *
   * @param itemClickListener 点击事件接口类
   */
  public void setOnItemClickListener(ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  /**
   * 配置动画 传递 in/out
   *
   * @param in  动画入场
   * @param out 动画出场
   */
  private void configureAnimations(@AnimRes int in, @AnimRes int out) {
    // Loads fresh Animation objects on each call. The listener in applyAnimationsAndFlip is then
    // attached to this new in-animation.
    Animation animIn = AnimationUtils.loadAnimation(getContext(), in);
    if (customDurationEnabled) {
      animIn.setDuration(animationDuration);
    }
    setInAnimation(animIn);

    Animation animOut = AnimationUtils.loadAnimation(getContext(), out);
    if (customDurationEnabled) {
      animOut.setDuration(animationDuration);
    }
    setOutAnimation(animOut);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The isRegistered check avoids registering twice if the view is attached again while still
    // registered.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Pairs with the registration in onAttachedToWindow, so a detached view receives no further
    // events.
    EventBus.getDefault().unregister(this);
  }

  /**
   * 收到事件后按夜间模式刷新文字颜色
   * @param loginEvent 事件
   */
  public void onEventMainThread(LoginEvent loginEvent) {
    // greenrobot EventBus calls onEventMainThread methods on the main thread. When night-mode
    // handling is off, colours are left alone.
    if (!needNightMode) {
      return;
    }
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      if (view instanceof TextView) {
        TextView noticeView = (TextView) view;
        boolean isNightMode = ThemeManager.NightModeHelper.isNightMode();
        if (isNightMode) {
          noticeView.setTextColor(ContextCompat.getColor(getContext(), R.color.sylato_title_color_night));
        } else {
          noticeView.setTextColor(ContextCompat.getColor(getContext(), R.color.sylato_title_color));
        }
      }
    }
  }

  /**
   * 点击的CALLBACK
   */
  public interface ItemClickListener {
    void onItemClick(int position, TextView textView);
  }
}
