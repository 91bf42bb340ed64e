/*
 * Abstract reply box for a comment. onCreateView inflates the layout, slides it up from below,
 * finds and styles the views, binds the emoticon panel and its button to the edit box, then fills
 * the emoticon pager and tab strip from stored emoticon sets. onActivityCreated runs later and
 * wires the send action, the shadow tap that quits, and a global-layout listener that watches the
 * soft keyboard; it relies on the views initView already found. A text watcher keeps the character
 * counter and over-limit coloring current. Subclasses supply the host activity and override
 * replyComment, which the send button, onClick and the IME send action all call.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.news.ElderCommentViews;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonSetModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppEmoticonResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.NoHorizontalScrollerViewPager;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmotionPreferences;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmotionKeyboardSwitcher;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper.EmoticonClickListener;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper.EmoticonUtils;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.adapter.EmotionTabViewAdapter;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.adapter.EmotionVPAdapter;

import java.util.List;

//回复评论Fragment
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class BaseReplyFragment extends BaseFragment {
    protected TextView replyCommentIv;
    /**
     * Argument key read by isOnlyFakeUi; when true the edit box cannot take focus and no listeners
     * are wired.
     */
    private final static String ARGS_ONLY_FAKEUI_KEY ="args_only_fakeui_key";
    /**
     * Start offset passed to RichTextBuilder.applyLimitColor; the threshold check in
     * limitInputTextCount writes the same value as the literal 500.
     */
    private final static int REPLY_TEXT_LENGTH = 500;

    protected EditText replyContentEt;
    protected View replyLayout;
    protected View mEditArea;
    private View shadowView;
    protected View bottomLineV;
    private View mEmotionLayout;
    private NoHorizontalScrollerViewPager mViewPager;
    private RecyclerView mEmotionTabView;
    private EmotionTabViewAdapter mEmotionTabAdapter;
    private TextView mTextCount;
    private TextView mLimitCountTv;
    private View mEditDivider;
    protected TextView mReplyAuthor;
    protected ImageView mEmotionBtn;
    private EmotionKeyboardSwitcher mEmotionKeyboard;
    protected String getReplyContent(boolean isAgain) {
        return null;
    }
    public boolean needPassBackReplyContent() {
        return false;
    }
    /**
     * Host that owns this fragment; quit delegates to it and does nothing when it returns null.
     */
    public abstract ReplyCommentActivity getReplyActivity();

    /**
     * A value set through setIsSupportNightModel before onCreateView is replaced there by the
     * "is_support_night_model" argument, which defaults to true.
     */
    private boolean isSupportNightModel = true;
    /**
     * Index of the selected emoticon set, mirrored into EmotionPreferences so the last chosen tab
     * is restored next time.
     */
    private int mCurrentPosition = 0;
    /**
     * Hook run first in initViewStatusAndListener, before the fake-UI check; empty here.
     */
    protected void ensureReplyContentEt(){

    }

    public BaseReplyFragment() {
    }

    public void setIsSupportNightModel(boolean isSupportNightModel) {
        this.isSupportNightModel = isSupportNightModel;
    }
    private ObjectAnimator moveIn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_emotion, container, false);
        startAnimation(root, 500);
        // Read before initView because initView ends with switchAppSkin, which checks this flag.
        isSupportNightModel = isSupportNightModel();

        initView(root);

        FragmentActivity activity = getActivity();
        if (activity != null) { // 绑定键盘，输入框，开关
            // The switcher gets the panel and the edit box, and mEmotionBtn becomes its toggle.
            mEmotionKeyboard = new EmotionKeyboardSwitcher(activity, mEmotionLayout, replyContentEt);
            mEmotionKeyboard.bindToggleView(mEmotionBtn);

            // When the caller passes "args_open_emoji_panel_key" as true, the toggle fires once
            // right away.
            if (getArguments() != null
                    && getArguments().containsKey("args_open_emoji_panel_key")
                    && getArguments().getBoolean("args_open_emoji_panel_key")) {
                mEmotionKeyboard.toggleKeyboard(mEmotionBtn);
            }
        }

        // Runs even without an activity; initEmotions itself returns early when context is null or
        // no sets are stored.
        initEmotions();
        return root;
    }

    /**
     * The animator is kept in moveIn so onStop() can finish it if the fragment stops mid-slide.
     */
    protected void startAnimation(@NonNull View root, long duration) {
        // translationY is in pixels, so the root starts 1000 px below its resting place and
        // reaches 0 after the given duration.
        moveIn = ObjectAnimator.ofFloat(root,"translationY",1000,0);
        moveIn.setDuration(duration);//设置时间
        moveIn.setStartDelay(0);//设置开始时间
        moveIn.start();//执行
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are wired here, after onCreateView has found every view they touch.
        initViewStatusAndListener();
    }

    public void initView(View view){
        // Every lookup below expects an id in fragment_main_emotion; the setters called on these
        // views later need them to be non-null.
        replyCommentIv = (TextView) view.findViewById(R.id.comment_reply_iv);
        replyCommentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyComment();
            }
        });

        replyContentEt = (EditText) view.findViewById(R.id.comment_reply_content_et);
        mTextCount = (TextView) view.findViewById(R.id.text_count_tv);
        mReplyAuthor = (TextView) view.findViewById(R.id.reply_author);
        mEditDivider = view.findViewById(R.id.edit_divider);

        FontManager fontManager = FontManager.getInstance(context);
        replyContentEt.setTypeface(fontManager.getRegularTypeface());
        bottomLineV = view.findViewById(R.id.vertical_dividerv);
        replyLayout = view.findViewById(R.id.comment_reply_layout);
        shadowView = view.findViewById(R.id.shadow_view);
        // mTextCount is found above this line, so the watcher can update it from the first edit.
        replyContentEt.addTextChangedListener(inputTextWatcher);
        mEditArea = view.findViewById(R.id.edit_layout);
        mLimitCountTv = (TextView) view.findViewById(R.id.reply_limit_tv);

        mViewPager = view.findViewById(R.id.vp_emotion_layout);
        mEmotionTabView = view.findViewById(R.id.recyclerview_horizontal);
        mEmotionBtn = view.findViewById(R.id.emotion_button);
        mEmotionLayout = view.findViewById(R.id.ll_emotion_layout);
        // Runs last because it styles nearly every view found above, including the emotion tab
        // strip.
        switchAppSkin();
    }

    /**
     * 输入字符限制
     */
    public TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            limitInputTextCount(s);
        }
    };

    /**
     * Restyles the whole text on each change and shows the length in the counter. Example: pasting
     * text up to 520 characters makes the counter "520 " in the limit color and lets
     * RichTextBuilder color from offset 500; deleting back to 499 strips those spans and gives the
     * counter the theme color again.
     */
    private void limitInputTextCount(Editable s) {
        if (s == null) {
            return;
        }
        // Detached while this method edits spans and the selection, so nothing done here can call
        // back into it; re-attached at the end.
        replyContentEt.removeTextChangedListener(inputTextWatcher);
        // The cursor end is saved and restored so restyling leaves the caret where the user was
        // typing.
        int selectStart = replyContentEt.getSelectionEnd();
        int currentCount = s.length(); // 当前字数
        // 清除之前的颜色样式
        ForegroundColorSpan[] spans = s.getSpans(0, currentCount, ForegroundColorSpan.class);
        for (ForegroundColorSpan span : spans) {
            s.removeSpan(span);
        }

        if (currentCount >= 500) {
            RichTextBuilder.getInstance().applyLimitColor(context, s, REPLY_TEXT_LENGTH, currentCount);
            mTextCount.setTextColor(getColor(R.color.article_reply_limit_text_count_color));
        } else {
            // Below the limit the counter uses the night or day color chosen by ThemeManager's
            // current theme.
            int color = ThemeManager.currentTheme.isBlackTheme() ? R.color.episode_title_night : R.color.article_reply_text_count_color;
            mTextCount.setTextColor(getColor(color));
        }

        String textLength = String.valueOf(currentCount) + " ";
        mTextCount.setText(textLength);
        replyContentEt.setSelection(selectStart);
        replyContentEt.addTextChangedListener(inputTextWatcher);
    }

    /**
     * Send-button text color, applied in switchAppSkin; subclasses may override it.
     */
    protected int getImmersiveColor() {
        return getColor(R.color.white_template_comment_send_tv_color);
    }

    private void initViewStatusAndListener(){
        ensureReplyContentEt();
        // Fake-UI mode shows the box without focus or an input type and returns before any
        // listener is set, so the keyboard observer is never stored either.
        if(isOnlyFakeUi()){
            replyContentEt.setFocusableInTouchMode(false);
            replyContentEt.setFocusable(false);
            replyContentEt.setInputType(InputType.TYPE_NULL);
            return;
        }
        replyContentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action sends; returning false for any other action leaves it
                // to default handling.
                if (actionId != EditorInfo.IME_ACTION_SEND) {
                    return false;
                }
                replyComment();
                return true;
            }
        });
        if(shadowView!=null){
            shadowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the shadow outside the box closes the reply with animation.
                    quit(true);
                }
            });
        }
        // 拦截点击，避免穿透到下层
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Kept so onDestroy can tell the listener was added; stays null in fake-UI mode.
        mKeyboardTreeObserver = replyLayout.getViewTreeObserver();
        if(mKeyboardTreeObserver.isAlive()){
            mKeyboardTreeObserver.addOnGlobalLayoutListener(mKeyboardGlobalLayoutListener);
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        replyCommentIv.setTextColor(getImmersiveColor());
        // 增加夜间模式判断
        if (PersonalizeSettings.isNightMode(getContext()) && isSupportNightModel) {
            replyContentEt.setHintTextColor(getColor(R.color.reply_edit_color));
            replyContentEt.setTextColor(getColor(R.color.reply_edit_color));
            setBackgroundResource(bottomLineV, R.color.article_comment_divider_color_night);
            replyLayout.setBackgroundColor(getColor(R.color.article_comment_bk_clolor_night));
            mEditDivider.setBackgroundColor(getColor(R.color.reply_divider_color_night));

            mTextCount.setTextColor(getColor(R.color.reply_edit_color));
            mLimitCountTv.setTextColor(getColor(R.color.reply_edit_color));
            mReplyAuthor.setTextColor(getColor(R.color.reply_edit_color));

            mEmotionTabView.setBackgroundColor(getColor(R.color.emotion_tab_night));
        } else {
            mEmotionTabView.setBackgroundColor(getColor(R.color.emotion_tab));

            setBackgroundResource(bottomLineV, R.color.divider_color);
            replyContentEt.setHintTextColor(getColor(R.color.sns_comment_send_color));
            replyContentEt.setTextColor(getColor(R.color.comment_content_color));
            replyLayout.setBackgroundColor(getColor(R.color.article_item_bg));
            mEditDivider.setBackgroundColor(getColor(R.color.reply_divider_color));

            mLimitCountTv.setTextColor(getColor(R.color.reply_author_text_color));
            mReplyAuthor.setTextColor(getColor(R.color.reply_author_text_color));
        }

        //年长模式
        Context context=replyCommentIv.getContext();
        // Called after the theme colors, so any styling it sets on these views takes precedence
        // over them.
        ElderCommentViews.applyReplyBoxStyle(context, mTextCount, mLimitCountTv, mReplyAuthor, replyContentEt, replyCommentIv, bottomLineV, mEmotionBtn);
    }
    /**
     * Reached from the send-button listener, onClick and the IME send action; subclasses do the
     * actual sending.
     */
    protected void replyComment(){
        //不执行操作
    }

    /** A host activity's click on the send button (comment_reply_iv) sends the reply. */
    public void onClick(View v) {
        if (v.getId() == R.id.comment_reply_iv) {
            replyComment();
        }
    }
    /**
     * 取出输入框对象
     * @return 输入框
     */
    public EditText getReplyContentEt(){
        return replyContentEt;
    }

    /**
     * Trimmed text, or an empty string when the box or its text is null; onSaveInstanceState
     * stores this value.
     */
    public String getInputContent() {
        return replyContentEt != null && replyContentEt.getText() != null ? replyContentEt.getText().toString().trim() : "";
    }

    /**
     * 返回当前写评论的回复作者信息
     * @return 当前写评论的回复作者信息
     */
    public String getReplyAuthor(){
        if(replyContentEt.getHint()!=null){
            return replyContentEt.getHint().toString();
        }
        return null;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is stored when the fragment has no arguments. The text is
        // stored trimmed.
        if (getArguments() != null) {
            getArguments().putString("replyContent",getInputContent());
        }
    }
    protected final void showCommentTip(Context context, String typeToast) {
        // Shows typeToast as a toast at the bottom of the screen.
        DialogUtils.showToast(typeToast,Gravity.BOTTOM,context);
    }

    protected boolean isOnlyFakeUi(){
        // False when there are no arguments or the key is absent.
        return getArguments()!=null&&getArguments().getBoolean(ARGS_ONLY_FAKEUI_KEY,false);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Makes the next global-layout callback only reset keyboard state, so a keyboard hidden by
        // pausing does not close the reply box.
        isOnPause = true;
    }
    public void quit(boolean isAnimation){
        if(getReplyActivity()!=null){
            getReplyActivity().quit(isAnimation);
        }
    }
    private ViewTreeObserver mKeyboardTreeObserver;
    private boolean isOnPause = false;
    /**
     * Detects the soft keyboard from the gap between root height and the visible window frame.
     * Example: root 2000 px, visible frame 1200 px tall gives 800 > 300, so keyboard is shown: the
     * button shows the emotion icon and the panel is disabled. When the gap falls to 300 or less
     * after a shown state, the button shows the keyboard icon, the panel is enabled, and the
     * fragment quits unless the emoticon panel is on screen.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener mKeyboardGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Records that the keyboard was seen open; the hidden branch acts only on a
        // shown-to-hidden change.
        boolean isShown= false;
        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            if (mEmotionLayout == null || replyLayout == null) {
                return;
            }

            View rootView = replyLayout.getRootView();

            if (rootView == null) {
                return;
            }
            if(isOnPause){
                //暂停后的首次布局回调只重置键盘状态
                isOnPause = false;
                isShown = false;
                return;
            }

            int height = rootView.getHeight();
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            int heightDiff = (height - (rect.bottom - rect.top));
            if (heightDiff > 300) { // 软件盘出现，输入框显示在键盘上
                mEmotionBtn.setImageResource(R.drawable.ic_emotion);
                mEmotionLayout.setEnabled(false);
                isShown = true;
            } else { // 软键盘隐藏
                if (isShown) { // 之前键盘是显示的修改按钮样式

                    mEmotionBtn.setImageResource(R.drawable.ic_keyboard);
                    mEmotionLayout.setEnabled(true);
                    if(!mEmotionLayout.isShown()) { // 表情键盘没有显示时，才退出回复评论
                        quit(true);
                    }
                }
            }
        }
    };
    public boolean isSupportNightModel() {
        Bundle arguments = getArguments();
        // True when there are no arguments or the key is absent.
        return arguments == null || arguments.getBoolean("is_support_night_model", true);
    }

    public void setCommentReplyFlag(String flag){
        // Same as setRepkyFlag.
        setRepkyFlag(flag);
    }

    public String getRepkyFlag() {
        return repkyFlag;
    }

    public void setRepkyFlag(String repkyFlag) {
        this.repkyFlag = repkyFlag;
    }

    private String repkyFlag;

    /**
     * Builds the emoticon pager and tab strip from the result stored in EmotionPreferences; with
     * no result or no sets it returns and both stay empty.
     */
    protected void initEmotions() {
        if (context == null) {
            return;
        }
        EmotionPreferences instance = EmotionPreferences.getInstance(context);
        AppEmoticonResult result = instance.loadResult();
        if (result==null) {
            return;
        }
        List<EmoticonSetModel> emoticonSets = result.getEmoticonSets();
        if (emoticonSets == null || emoticonSets.isEmpty()) {
            return;
        }
        // 数据load成功
        //设置emoji到编辑框的点击事件
        EmoticonClickListener emoticonClickListener = new EmoticonClickListener(replyContentEt);

        EmotionVPAdapter emotionViewAdapter = new EmotionVPAdapter(getChildFragmentManager(), emoticonSets, isSupportNightModel);
        emotionViewAdapter.setItemClickListener(emoticonClickListener);
        mViewPager.setAdapter(emotionViewAdapter);
        // The saved position restores the last tab; a position past the end marks no set selected
        // but is still passed to setCurrentItem below.
        mCurrentPosition = instance.getCurrentPosition();
        if (emoticonSets.size() > mCurrentPosition) {
            emoticonSets.get(mCurrentPosition).setSelected(true);
        }

        mEmotionTabAdapter = new EmotionTabViewAdapter(context, emoticonSets, isSupportNightModel);
        mEmotionTabView.setHasFixedSize(true);
        mEmotionTabView.setAdapter(mEmotionTabAdapter);
        mEmotionTabView.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false));
        mEmotionTabAdapter.setTabClickListener(new EmotionTabViewAdapter.OnTabItemClickListener() {
            @Override
            public void onItemClick(View view, int position, List<EmoticonSetModel> dataSources) {
                // Unselects the set at the stored position first, then selects the tapped one, so
                // mCurrentPosition may only change in between. Example: stored 0, tap 2 gives set
                // 0 unselected, set 2 selected, preferences saved as 2, pager on page 2.
                if (dataSources.size() > instance.getCurrentPosition()) {
                    dataSources.get(instance.getCurrentPosition()).setSelected(false);
                }
                // mCurrentPosition 修改了，必须在后面
                mCurrentPosition = position;
                dataSources.get(mCurrentPosition).setSelected(true);
                instance.setCurrentPosition(mCurrentPosition);
                mEmotionTabAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onItemLongClick(View view, int position, List<EmoticonSetModel> dataSources) {

            }
        });

        // Opens the pager on the restored set without animation.
        mViewPager.setCurrentItem(mCurrentPosition, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (moveIn != null) {
            // Finishes an unfinished slide-in so it does not keep running on a stopped fragment.
            moveIn.end();
            moveIn = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only drops the reference; the listener itself is removed in onDestroy, which runs before
        // onDetach.
        mKeyboardTreeObserver = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes through replyLayout's current observer, since the stored one may no longer be
        // alive; a non-null stored observer means the listener was added.
        if (mKeyboardTreeObserver != null && replyLayout != null && replyLayout.getViewTreeObserver().isAlive()) {
            replyLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardGlobalLayoutListener);
        }

        if (mEmotionKeyboard != null) {
            // Stops a hide still scheduled by the switcher so it does not run after destroy.
            mEmotionKeyboard.cancelPendingHide();
        }

        // Clears the box; any text saved by onSaveInstanceState remains in the arguments.
        EmoticonUtils.clearText(replyContentEt);
    }

    @ColorInt
    protected int getColor(@ColorRes int color) {
        if (getContext() != null) {
            return ContextCompat.getColor(getContext(), color);
        }
        return 0;
    }

    /**
     * Skips null views, such as a layout without the divider.
     */
    private static void setBackgroundResource(View view, @DrawableRes int resource) {
        if (view == null) {
            return;
        }
        view.setBackgroundResource(resource);
    }
}
