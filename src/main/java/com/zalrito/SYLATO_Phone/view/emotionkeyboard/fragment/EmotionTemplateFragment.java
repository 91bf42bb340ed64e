/*
 * Shows one emoticon set, read from the fragment arguments, as a paged grid with a dot indicator,
 * and lays overlays for the locked, unlocking and network-retry states on top of it. onCreateView
 * reads the night-mode flag first. initViews then finds the views, sizes the pager and builds its
 * adapter. bindListeners wires the page, shadow and retry clicks, and switchAppSkin applies the
 * colors last. When an emoticon in the set has an empty URL and the network is up, an
 * EmoticonLoadTask is started with this fragment. refreshLockState updates the overlays and
 * redraws every grid adapter in pageAdapters, and onPageEnded cancels any pending task.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonSetModel;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmotionIndicatorView;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper.EmoticonLoadTask;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.adapter.EmotionPagerAdapter;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.adapter.EmoticonGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmotionTemplateFragment extends BaseFragment {

    ViewPager viewPager;
    EmotionIndicatorView indicatorView;
    private ImageView lockImageView;
    private View shadowView;
    private TextView lockMessageView;
    private TextView lockTextView;
    private ProgressBar progressBar;
    private Button retryButton;

    /**
     * The listener is handed to the pager adapter only once, when setupEmoticonPager builds it. A
     * setOnItemClickListener call made after onCreateView changes this field but not the adapter
     * already on screen.
     */
    AdapterView.OnItemClickListener itemClickListener;
    private EmoticonSetModel emoticonSet;
    private EmoticonLoadTask loadTask;
    private View rootView;
    /**
     * Starts true and is overwritten in onCreateView from the "is_support_night_model" argument,
     * which also falls back to true.
     */
    private boolean supportNightMode = true;

    /**
     * Given to EmotionPagerAdapter when it is built. refreshLockState calls notifyDataSetChanged
     * on each entry, so only adapters in this list get redrawn.
     */
    @NonNull
    private List<EmoticonGridAdapter> pageAdapters = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept for switchAppSkin's background color. The order matters:
        // supportNightMode must be set before initViews hands it to the pager adapter, and
        // switchAppSkin needs the views that initViews looks up.
        final View $ = inflater.inflate(R.layout.fragment_complate_emotion, container, false);
        rootView = $;
        supportNightMode = isSupportNightModel();
        initViews($);
        bindListeners();
        switchAppSkin();
        return $;
    }

    private boolean isSupportNightModel() {
        Bundle fragmentArguments = getArguments();
        // Missing arguments and a missing key both count as night mode being supported.
        return fragmentArguments == null || fragmentArguments.getBoolean("is_support_night_model", true);
    }

    public static EmotionTemplateFragment newInstance(Bundle bundle) {
        EmotionTemplateFragment fragment = new EmotionTemplateFragment();
        if (bundle == null) {
            new Bundle();
        }
        // The bundle is stored as given. Callers put the set under "EMOTION_MAP_TYPE" and may add
        // the night-mode flag.
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews(View $) {
        viewPager = ($.findViewById(R.id.emotion_template_vp));
        indicatorView = ($.findViewById(R.id.ll_point_group));
        lockImageView = $.findViewById(R.id.emotion_lock);
        shadowView = $.findViewById(R.id.emotion_shadow);
        lockMessageView = $.findViewById(R.id.emotion_lock_message);
        lockTextView = $.findViewById(R.id.emotion_lock_text);
        progressBar = $.findViewById(R.id.progressBar);
        retryButton = $.findViewById(R.id.emotion_load_retry);

        // The pager is as wide as the first value from getScreenInfo and is fixed at 188dp high,
        // converted to pixels.
        int[] shortpDispSize = SystemUtils2.getScreenInfo(context);
        int shortPx = shortpDispSize[0];
        int heightPx = BitmapUtils.dpToPx(context, 188f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(shortPx, heightPx);
        viewPager.setLayoutParams(lp);
        // Runs after the lookups above because it uses viewPager and indicatorView.
        setupEmoticonPager();
    }

    private void bindListeners() {
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                // Remembers the previous page so the indicator can move its highlight from the old
                // page to the new one. It starts at 0 to match the pager's first page.
                int lastPosition = 0;

                @Override
                public void onPageSelected(int position) {
                    if (indicatorView != null) {
                        indicatorView.selectIndicator(lastPosition, position);
                    }
                    lastPosition = position;
                }
            });
        }
        if (shadowView != null) {
            // The shadow swallows taps so the grid below stays unclickable while an overlay is
            // shown.
            shadowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // block click event
                }
            });
        }
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry is ignored while a load is still running, so two tasks never load
                    // the same set at once.
                    if (loadTask != null && loadTask.getStatus() == BaseAsyncTask.TaskStatus.RUNNING) {
                        return;
                    }

                    loadTask = new EmoticonLoadTask(EmotionTemplateFragment.this, emoticonSet);
                    loadTask.execute();
                    // hideRetryState runs first because both calls set shadowView and
                    // lockTextView. In the reverse order, the shadow and text that were just shown
                    // would end up hidden.
                    hideRetryState();
                    showUnlockingState();
                }
            });
        }
    }

    private void setupEmoticonPager() {
        emoticonSet = getEmoticonSetFromArguments();
        // With no set, or a set with no emoticons, the pager gets no adapter and the indicator is
        // left untouched.
        if (emoticonSet == null) {
            return;
        }

        if (isEmoticonSetEmpty(emoticonSet)) {
            return;
        }

        List<EmoticonModel> emoticonModels = emoticonSet.getEmoticonModels();
        // Emoticons with a URL are skipped, and the loop stops at the first one with an empty URL
        // whether or not the network is up. So at most one task starts for the whole set, and none
        // starts if every URL is present.
        for (EmoticonModel emotion : emoticonModels) {
            if (!TextUtils.isEmpty(emotion.getEmotionUrl())) {
                continue;
            }

            // This only checks connectivity and, for authorised sets, shows the unlocking or retry
            // overlay. The task is started below.
            boolean isConnected = checkNetworkAndLoad();
            if (isConnected) {
                if (loadTask == null || loadTask.getStatus() != BaseAsyncTask.TaskStatus.RUNNING) {
                    loadTask = new EmoticonLoadTask(this, emoticonSet);
                    loadTask.execute();
                }
            }
            break;
        }

        // An unauthorised set still gets its pages built; they sit under the lock overlay.
        if (!emoticonSet.isAuth()) {
            showLockedState();
        }

        EmotionPagerAdapter adapter = new EmotionPagerAdapter(emoticonModels, getActivity(), supportNightMode, pageAdapters);
        viewPager.setAdapter(adapter);
        adapter.setItemClickListener(itemClickListener);
        int count = adapter.getCount();

        // A single page hides the dots, since there is nothing to page between.
        indicatorView.setIndicatorCount(count);
        if (count == 1) {
            indicatorView.setVisibility(View.GONE);
        }
    }

    @Nullable
    private EmoticonSetModel getEmoticonSetFromArguments() {
        EmoticonSetModel emoticonSet;
        Bundle arguments = getArguments();
        if (arguments == null) {
            return null;
        }

        emoticonSet = arguments.getParcelable("EMOTION_MAP_TYPE");
        return emoticonSet;
    }

    private boolean checkNetworkAndLoad() {
        boolean isConnected = NetworkUtils.isNetworkConnected(context);
        // Unauthorised sets get no overlay change here; setupEmoticonPager shows the lock overlay
        // for them afterwards.
        if (!emoticonSet.isAuth()) {
            return isConnected;
        }

        if (isConnected) {
            showUnlockingState();
        } else {
            showRetryState();
        }

        return isConnected;
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // Night colors are used only when the app is in night mode and this fragment supports it.
        if (PersonalizeSettings.isNightMode(getContext()) && supportNightMode) {
            lockMessageView.setTextColor(getColor(R.color.text_emotion_msg_night));
            shadowView.setBackgroundResource(R.color.bg_emotion_shadow_night);
            rootView.setBackgroundColor(getColor(R.color.bg_emotion_night));
            lockTextView.setTextColor(getColor(R.color.comment_content_color_night));
        } else {
            lockMessageView.setTextColor(getColor(R.color.text_emotion_msg));
            shadowView.setBackgroundResource(R.color.bg_emotion_shadow);
            rootView.setBackgroundColor(getColor(R.color.bg_emotion));
            lockTextView.setTextColor(getColor(R.color.comment_content_color));
        }
    }

    @ColorInt
    private int getColor(int resourceId) {
        // When detached, the method returns 0, which as a color int is fully transparent.
        if (getContext() != null) {
            return ContextCompat.getColor(getContext(), resourceId);
        }
        return 0;
    }

    public void setOnItemClickListener(@Nullable AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    void showLockedState() {
        setViewVisibility(lockImageView, View.VISIBLE);
        setViewVisibility(shadowView, View.VISIBLE);
        setViewVisibility(lockMessageView, View.VISIBLE);
    }

    /**
     * The unlocking and retry states share lockTextView and shadowView, so whichever helper runs
     * last decides what they show.
     */
    void showUnlockingState() {
        if (lockTextView != null) {
            lockTextView.setText(R.string.emotion_unlocking);
        }
        setViewVisibility(lockTextView, View.VISIBLE);
        setViewVisibility(shadowView, View.VISIBLE);
        setViewVisibility(progressBar, View.VISIBLE);
    }

    /**
     * Hides only the unlocking overlay. The lock icon and message shown by showLockedState are not
     * changed here.
     */
    void hideLockState() {
        setViewVisibility(lockTextView, View.GONE);
        setViewVisibility(shadowView, View.GONE);
        setViewVisibility(progressBar, View.GONE);
    }

    void showRetryState() {
        if (lockTextView != null) {
            lockTextView.setText(R.string.emotion_network_error);
        }
        setViewVisibility(retryButton, View.VISIBLE);
        setViewVisibility(shadowView, View.VISIBLE);
        setViewVisibility(lockTextView, View.VISIBLE);
    }

    void hideRetryState() {
        setViewVisibility(retryButton, View.GONE);
        setViewVisibility(shadowView, View.GONE);
        setViewVisibility(lockTextView, View.GONE);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * A null set, a null list and an empty list all count as empty.
     */
    private static boolean isEmoticonSetEmpty(EmoticonSetModel emoticonSet) {
        if (emoticonSet == null) {
            return true;
        }
        List<EmoticonModel> emoticonModels = emoticonSet.getEmoticonModels();
        return emoticonModels == null || emoticonModels.isEmpty();
    }

    @Override
    public void onPageEnded() {
        super.onPageEnded();

        // The pending load is cancelled with interruption allowed and the reference is dropped, so
        // a later retry or setup creates a fresh task.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Expects emoticonSet to have been read from the arguments. Only authorised sets have their
     * overlay changed: the unlocking overlay is hidden, then canUnLock true hides the retry state
     * and false shows it. Every grid page is redrawn in either case.
     */
    public void refreshLockState(boolean canUnLock) {
        if (emoticonSet.isAuth()) {
            hideLockState();
            if (canUnLock) {
                hideRetryState();
            } else {
                showRetryState();
            }
        }

        for (EmoticonGridAdapter pageAdapter : pageAdapters) {
            pageAdapter.notifyDataSetChanged();
        }
    }
}
