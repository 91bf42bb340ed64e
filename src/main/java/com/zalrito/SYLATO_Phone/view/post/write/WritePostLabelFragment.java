/*
 * Lets the user pick one topic for a new post, either from a server list or by typing a custom
 * label. onCreateView builds the views and adds a header holding a collapsed row and an input row.
 * It then starts WritePostLoader under the isPostLabel id, and onLoadFinished fills
 * TopicListAdapter or shows a retry state. Opening the input row puts a mask over the list and
 * brings up the keyboard; the mask, or a back press while typing, collapses it again. Both a list
 * tap and the confirm button replace every topic in PostSelection with a single topic and finish
 * the host activity.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.PostLabelListItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPostLabelResult;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyListHeadersListView;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

//发帖从标签选择话题页面
public class WritePostLabelFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object> {

    private StickyListHeadersListView listView;
    private GlobalLoadingView loadingView;

    private TopicListAdapter adapter;

    private View headerView;
    private View headerLabelItem;
    private View headerRl;
    private View posiLabelMask;
    private TextView sureButton;
    private EditText contentEdit;
    private ImageView cleanButton;
    /**
     * Time of the last length tip. With toastInterval at 10000 ms, showLimitTip shows at most one
     * tip per 10 seconds, and the first tip always shows because this starts at 0.
     */
    private long lastToastTime = 0;
    private long toastInterval = 1000 * 10;

    public static WritePostLabelFragment newInstance() {
        return new WritePostLabelFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are created before loadData because loading immediately calls showLoading on
        // loadingView.
        View layoutView = createContentView(inflater, container, savedInstanceState);
        loadData(WritePostLoader.LoaderType.isPostLabel);
        layoutView.setBackgroundColor(Color.WHITE);
        return layoutView;
    }

    private void addHeader(LayoutInflater inflater) {
        headerView = inflater.inflate(R.layout.write_post_label_header_layout, listView, false);
        listView.addHeaderView(headerView);
        // initHeader binds contentEdit, sureButton and cleanButton from the header; the text
        // watcher and click listeners below depend on them.
        initHeader(headerView);
    }

    private void initHeader(View headerView) {
        headerRl = headerView.findViewById(R.id.header_rl);
        headerLabelItem = headerView.findViewById(R.id.header_label_item);
        ImageView iconIv = (ImageView) headerView.findViewById(R.id.avatar_iv);
        int defaultIconResId = R.drawable.post_label_default_icon;
        ImageLoaderHelper.displayImage("drawable://2131232164", iconIv, ImageOptionsFactory.createRoundedAvatarOptions(context, defaultIconResId), context);
        bindViews(headerView);
        headerRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the collapsed row for the input row, which slides down into place from one
                // parent height above.
                headerRl.setVisibility(View.GONE);
                headerLabelItem.setVisibility(View.VISIBLE);
                headerLabelItem.startAnimation(createSlideInAnimation());
                showLabelInput();

                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // toggleSoftInput flips the keyboard's current state, here bringing it up for
                    // the newly focused field.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    //显示标签输入的布局
    private void showLabelInput() {
        // The mask covers the list and the list itself is disabled, so rows cannot be picked while
        // typing.
        posiLabelMask.setVisibility(View.VISIBLE);
        listView.setSelectionAfterHeaderView();
        listView.setEnabled(false);
        listView.setFocusable(false);
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
        // The key listener is attached here so that back collapses the input instead of leaving
        // the page.
        contentEdit.setOnKeyListener(keyListener);

        //已有文本超长时提示并锁定输入
        String s = contentEdit.getText().toString();
        // Text survives collapsing, so reopening with 101 or more characters re-applies the same
        // lock that checkTextLength uses.
        if ((!TextUtils.isEmpty(s)) && (s.length() >= 101)) {
            showLimitTip(R.string.send_post_text_length_limit);
            contentEdit.setFocusable(false);
            setLengthLimit(true);
        }
    }

    private void bindViews(View headerView) {
        contentEdit = (EditText) headerView.findViewById(R.id.edit_content_et);
        cleanButton = (ImageView) headerView.findViewById(R.id.clean_button);
        // The clean button starts hidden; updateSureButton shows it once there is text.
        cleanButton.setVisibility(View.GONE);
        sureButton = (TextView) headerView.findViewById(R.id.sure_btn);
        contentEdit.addTextChangedListener(textWatcher);
    }

    //把输入区可见性置为不可见，并把键盘收起，启用列表点击事件
    private void hideLabelInput() {
        posiLabelMask.setVisibility(View.GONE);
        headerLabelItem.setVisibility(View.GONE);
        headerRl.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the keyboard using the header's window token and re-enables the list; the
            // list's focusability is left as showLabelInput set it.
            imm.hideSoftInputFromWindow(headerLabelItem.getWindowToken(), 0);
        }
        listView.setEnabled(true);
    }

    //输入控件的滚动动画
    private Animation createSlideInAnimation() {
        // Only Y changes, moving from one parent height above to zero over 200 ms.
        Animation slideInFromTop = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        slideInFromTop.setDuration(200);
        slideInFromTop.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_decelerate_interpolator));
        return slideInFromTop;
    }

    //关闭页面
    void closePage() {
        // getActivity returns null once the fragment is detached, and then closing does nothing.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    //布局编辑框文本监听
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            checkTextLength(editable);
            updateSureButton(editable);
        }
    };

    //检测文本长度,如果文本长度大于最大值，设置焦点为不可获得
    private void checkTextLength(Editable editable) {
        // The watcher is detached during the check so nothing done here re-enters
        // afterTextChanged; it is reattached at the end.
        contentEdit.removeTextChangedListener(textWatcher);
        // The limit is 101 characters: typing the 101st shows the tip and locks input, but nothing
        // is cut, so a 150-character paste stays 150 characters long.
        if (editable.length() >= 101) {
            showLimitTip(R.string.send_post_text_length_limit);
            contentEdit.setFocusable(false);
            setLengthLimit(true);
        }
        contentEdit.addTextChangedListener(textWatcher);
    }

    private void setLengthLimit(boolean isLimit) {
        if (isLimit) {
            // The locking filter returns "" for any insertion, which discards it. For a deletion
            // (empty source) it returns the replaced range of dest, which puts it back. The text
            // stays frozen until cleanClickListener unlocks it.
            contentEdit.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (source.length() < 1) {
                        return dest.subSequence(dstart, dend);
                    }
                    return "";
                }
            }});
        } else {
            contentEdit.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Returning null accepts every change, which replaces the locking filter.
                    return null;
                }
            }});
        }
    }

    private void showLimitTip(int resId) {
        long now = System.currentTimeMillis();
        if ((now - lastToastTime) > toastInterval) {
            lastToastTime = now;
            showToastTip(resId);
        }
    }

    //更新确定按钮的可用状态
    private void updateSureButton(Editable text) {
        // Empty text greys the button and makes it unclickable. setOnClickListener in the other
        // branch makes it clickable again, so the listener set earlier stays attached but does
        // nothing while the text is empty.
        if (TextUtils.isEmpty(text.toString())) {
            int disableColor = getResources().getColor(R.color.write_post_label_color_bg);
            sureButton.setTextColor(disableColor);
            sureButton.setClickable(false);
            cleanButton.setVisibility(View.GONE);
        } else {
            int enabledColor = getResources().getColor(R.color.sns_user_name_text_color);
            sureButton.setTextColor(enabledColor);
            sureButton.setOnClickListener(sureClickListener);
            cleanButton.setVisibility(View.VISIBLE);
            cleanButton.setOnClickListener(cleanClickListener);
        }

    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Only a back press while the edit text has focus is consumed. Once the length lock
            // has cleared focus, back reaches the page as usual.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (contentEdit.hasFocus()) {
                            hideLabelInput();
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    //确定按钮点击事件
    View.OnClickListener sureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Earlier topics are cleared first, so the selection holds only this topic, built from
            // the typed label alone.
            PostSelection.clearTopics();
            TopicModel topic=new TopicModel();
            topic.setPost_label(contentEdit.getText().toString());
            PostSelection.addTopic(topic);
            closePage();
        }
    };


    //编辑框清除按钮点击事件
    View.OnClickListener cleanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clearing the text, restoring focusability and removing the lock filter together are
            // the only way out of the length lock.
            contentEdit.setText("");
            contentEdit.setFocusable(true);
            contentEdit.setFocusableInTouchMode(true);
            contentEdit.requestFocus();
            setLengthLimit(false);
        }
    };


    private View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_write_post_label, container, false);

        listView = (StickyListHeadersListView) contentView.findViewById(R.id.list_view_container);

        posiLabelMask = contentView.findViewById(R.id.posi_label_mask);
        // Tapping the mask outside the input row collapses it.
        posiLabelMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideLabelInput();
            }
        });

        loadingView = (GlobalLoadingView) contentView.findViewById(R.id.global_loading_view);
        // Retry runs the same load again; loadData restarts the existing loader rather than
        // reusing its cached result.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //强制刷新，重新更新
                loadData(WritePostLoader.LoaderType.isPostLabel);
            }
        });

        addHeader(inflater);
        setupListView();
        return contentView;
    }

    private void setupListView() {
        adapter = new TopicListAdapter(context);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without an item model yield null and are ignored; otherwise the row's
                // TopicModel becomes the sole selected topic.
                PostLabelListItemModel itemModel = (PostLabelListItemModel) parent.getItemAtPosition(position);
                if (itemModel == null) {
                    return;
                }
                TopicModel model = itemModel.getModel();
                PostSelection.clearTopics();
                PostSelection.addTopic(model);
                closePage();
            }
        });
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loader id chosen in loadData reaches WritePostLoader as getId(), which selects the
        // request; args come from getArguments().
        return new WritePostLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        AppGetPostLabelResult res = (AppGetPostLabelResult) data;
        // A normal result is processed by handleData, then its models, if any, are appended and
        // the loading view fades out. Any other result shows the network error view, whose retry
        // button calls loadData again.
        if (AppGetPostLabelResult.isNormal(res)) {
            res.handleData();
            if (res.getModels() != null) {
                adapter.addItems(res.getModels());
                adapter.notifyDataSetChanged();
            }
            loadingView.hideWithAnimation();
        } else {
            loadingView.showNetError();
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    void loadData(WritePostLoader.LoaderType loaderType) {
        loadingView.showLoading();
        // The enum's value is the loader id. The first call creates the loader with initLoader,
        // and later calls use restartLoader so that a fresh load runs instead of redelivering
        // WritePostLoader's cached lastResult.
        Loader loader = getLoaderManager().getLoader(loaderType.value);
        if (loader == null) {
            getLoaderManager().initLoader(loaderType.value, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loaderType.value, getArguments(), this);
        }
    }
}
