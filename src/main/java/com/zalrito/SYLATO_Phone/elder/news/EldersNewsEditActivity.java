/*
 * Hosts a news-channel list for favorites, history or a "more channels" list, chosen by an int
 * code in the launch intent, and adds a toolbar edit button, a bottom delete bar and a search bar
 * that slides in. Clicks on the toolbar and bottom-bar buttons are posted as EditButtonAction
 * events on this activity's RxEventBus channel. bindEvents, run from onStart, subscribes to those
 * events and to the fragment's ElderNewsListEvent channel, and forwards both to an
 * ElderNewsEditController built with this activity, the fragment and the page type. The editing
 * flag records whether the search bar is open. Back handling closes that bar before the activity
 * finishes.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.toolbar.ToolbarHolder;
import com.zalrito.SYLATO_Phone.flock.TouchDelegateComposite;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.channellist.search.SearchEditText;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.favorite.MyFavoriteSearchFragment;
import com.sylato.support.util.KeyboardUtils;

/**
 * 中老年版频道编辑Activity，含有功能：
 * 1. 编辑收藏频道；
 * 2. 编辑历史频道；
 * 3. 查看频道列表；
 */
public class EldersNewsEditActivity extends BaseActivity {
    /**
     * Created in onCreate once the fragment exists and set to null in onDestroy, so bus events
     * that arrive after destruction hit the null checks in bindEvents and are dropped.
     */
    private ElderNewsEditController actionHandler;

    /**
     * Holds the two bus subscriptions made in bindEvents. A non-zero size means they are already
     * bound, and the whole set is disposed in onDestroy.
     */
    final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private TextView editButton;
    private TextView deleteAllText;
    private TextView deleteSelectText;
    private FrameLayout bottomLayout;
    private EldersNewsFragment newsFragment;

    private SearchEditText searchEditText;
    private View searchCleanButton;
    private View searchBarLayout;
    private View searchBarVisibleArea;

    /**
     * True while the search bar is shown. Only toggleSearchBar writes it, and both back paths read
     * it.
     */
    private boolean editing = false;
    private ConstraintLayout rootLayout;
    @Nullable
    private ToolbarHolder toolbarController;

    private MyFavoriteSearchFragment favoriteSearchFragment;

    /**
     * onCreate copies every extra into the fragment's arguments, so these two keys must match the
     * ones read by getPageType here and by EldersNewsFragment. The cast selects the Parcelable
     * overload of putExtra, so channelModel must implement Parcelable.
     */
    public static Intent createIntent(Context context, ElderNewsChannelType type, ChannelModel channelModel) {
        Intent intent = new Intent(context, EldersNewsEditActivity.class);
        intent.putExtra("args_page_type_key", type.code);
        intent.putExtra("args_channel_model_key", (Parcelable) channelModel);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elders_news_edit_activity);
        rootLayout = findViewById(R.id.news_edit_layout);

        toolbarController = ToolbarHolder.bind(rootLayout);
        toolbarController.getBackButton().setOnClickListener(this::onCancelClick);

        editButton = findViewById(R.id.toolbar_edit_btn);
        bottomLayout = findViewById(R.id.faorite_bottom_layout);
        deleteAllText = findViewById(R.id.text_delete_all);
        deleteSelectText = findViewById(R.id.text_delete_select);

        searchBarVisibleArea = findViewById(R.id.search_bar_visible_area);
        searchBarLayout = findViewById(R.id.search_bar_layout);
        searchEditText = findViewById(R.id.search_bar_text);
        searchCleanButton = findViewById(R.id.search_clean_button);

        // Must run after editButton, deleteAllText and deleteSelectText are looked up, because it
        // attaches touch delegates to those views.
        applyTitleMargins();

        // Favorites hides delete-all, which leaves only delete-selected in its bottom bar. History
        // keeps both delete buttons. Every other type gets the "more" title.
        ElderNewsChannelType pageType = getPageType();
        int titleResId;
        switch (pageType) {
            case FAV:
                titleResId = R.string.personal_center_item_myfavor;
                deleteAllText.setVisibility(View.GONE);
                break;
            case HISTORY:
                titleResId = R.string.personal_center_item_history;
                break;
            default:
                // 更多频道列表
                titleResId = R.string.personal_center_item_more;
        }

        toolbarController.getTitle().setText(titleResId);

        // Pins the search bar's width to the visible area's current width on every layout pass.
        // The width therefore stays fixed when toggleSearchBar parks the bar by its start edge
        // alone beside the toolbar.
        searchBarVisibleArea.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 搜索栏宽度与可见区域保持一致
                ViewGroup.LayoutParams layoutParams = searchBarLayout.getLayoutParams();
                layoutParams.width = view.getWidth();
                searchBarLayout.setLayoutParams(layoutParams);
            }
        });

        // Only the IME search action starts a search. Other actions return false and fall through
        // to the default editor handling.
        searchEditText.setOnEditorActionListener(this::onSearchAction);

        // The clear button is shown only while the field has text. onSearchCleanClick calls
        // setText(null), which fires afterTextChanged with length 0 and hides the button again.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    searchCleanButton.setVisibility(View.GONE);
                } else {
                    searchCleanButton.setVisibility(View.VISIBLE);
                }
            }
        });

        searchCleanButton.setOnClickListener(this::onSearchCleanClick);

        editButton.setOnClickListener(this::onEditClick);
        deleteAllText.setOnClickListener(this::onDeleteAllClick);
        deleteSelectText.setOnClickListener(this::onDeleteSelectClick);

        // Load News Fragment
        newsFragment = (EldersNewsFragment) getSupportFragmentManager()
                .findFragmentByTag(EldersNewsFragment.class.getName());
        if (newsFragment == null) {
            newsFragment = new EldersNewsFragment();
        }

        Bundle bundle = newsFragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }

        // The launch extras (page type and channel model) are merged over any existing arguments,
        // so the fragment reads the same keys the intent carries.
        bundle.putAll(getIntent().getExtras());

        newsFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.containView, newsFragment, EldersNewsFragment.class.getName())
                .commit();

        // commit() is asynchronous, so the fragment handed to the controller may not have reached
        // onCreate yet when this constructor runs.
        actionHandler = new ElderNewsEditController(this, newsFragment, pageType);

        // Runs after the click listener is set, because setOnClickListener makes a view clickable
        // again and would undo the disabled state.
        setEditEnabled(false);

        switchAppSkin();
    }

    /**
     * Toolbar back only closes an open search bar or finishes. Unlike onBackPressed, it does not
     * first ask the controller to cancel edit mode.
     */
    private void onCancelClick(View v) {
        if (editing) {
            toggleSearchBar(false);
        } else {
            finish();
        }
    }

    private boolean onSearchAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch(searchEditText.getText().toString());
            return true;
        }
        return false;
    }

    private void onSearchCleanClick(View view) {
        searchEditText.setText(null);
    }

    /**
     * These three button handlers only post an action with an empty bundle. The subscription in
     * bindEvents delivers it to actionHandler.handleEditAction.
     */
    private void onEditClick(View v) {
        RxEventBus.forActivity(this)
                .post(EditButtonAction.EDIT_BTN_CLICK, Bundle.EMPTY);
    }

    private void onDeleteAllClick(View v) {
        RxEventBus.forActivity(this)
                .post(EditButtonAction.DELETE_ALL_BTN_CLICK, Bundle.EMPTY);
    }

    private void onDeleteSelectClick(View v) {
        RxEventBus.forActivity(this)
                .post(EditButtonAction.DELETE_BTN_CLICK, Bundle.EMPTY);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and the size guard in bindEvents keeps
        // repeated starts from subscribing twice.
        bindEvents();
    }

    private void applyTitleMargins() {
        // Each button's touch area is enlarged by this many pixels on all four sides. The string
        // argument is a label passed through to TouchDelegateComposite.
        final int space = getResources().getDimensionPixelSize(R.dimen.elders_news_list_margin_horizontal);

        TouchDelegateComposite.attachTouchDelegate(editButton, new Rect(space, space, space, space), "mEditBtn");
        TouchDelegateComposite.attachTouchDelegate(deleteAllText, new Rect(space, space, space, space), "mDeleteAllText");
        TouchDelegateComposite.attachTouchDelegate(deleteSelectText, new Rect(space, space, space, space), "mDeleteSelectText");
    }

    private void bindEvents() {
        if (disposables.size() != 0) {
            return;
        }

        // 收听编辑按钮的点击
        disposables.add(RxEventBus.forActivity(this)
                .observe(EditButtonAction.class)
                .subscribe(new RxEventBus.TypedBundleListener<EditButtonAction>() {
                    @Override
                    public void onEvent(@NonNull EditButtonAction buttonAction, @NonNull Bundle extras) throws Exception {
                        if (actionHandler == null) {
                            return;
                        }
                        actionHandler.handleEditAction(buttonAction, extras);
                    }
                }));

        // 收听列表事件
        disposables.add(RxEventBus.forFragment(newsFragment)
                .observe(ElderNewsListEvent.class)
                .subscribe(new RxEventBus.TypedBundleListener<ElderNewsListEvent>() {
                    @Override
                    public void onEvent(@NonNull ElderNewsListEvent itemEvent, @NonNull Bundle extras) throws Exception {
                        if (actionHandler == null) {
                            return;
                        }
                        actionHandler.handleItemEvent(itemEvent, extras);
                    }
                }));
    }

    /**
     * Entering edit mode relabels the button to cancel, shows the bottom bar and dims
     * delete-selected, because nothing is selected yet. Passing updateAdapter as false changes
     * only these controls and leaves the list as it is. The list manager is null once the
     * fragment's adapter has been cleared in its onDestroy.
     */
    void setEditMode(boolean editMode, boolean updateAdapter) {
        // 设置按钮状态
        if (editMode) {
            editButton.setText(R.string.cancle_edit);
            bottomLayout.setVisibility(View.VISIBLE);
            setDeleteSelectEnabled(false);
        } else {
            editButton.setText(R.string.edit);
            bottomLayout.setVisibility(View.GONE);
        }

        if (updateAdapter) {
            // 控制列表变化
            EldersNewsAdapter.ListManager listManager = newsFragment.getEditModeController();
            if (listManager != null) {
                listManager.setEditMode(editMode);
            }
        }
    }

    void setDeleteSelectEnabled(boolean selectEnabled) {
        setViewEnabled(deleteSelectText, selectEnabled);
    }

    void setEditEnabled(boolean editEnabled) {
        setViewEnabled(editButton, editEnabled);
    }

    /**
     * The view stays visible and keeps its enabled state. Only clicks are blocked, and it is drawn
     * at half opacity.
     */
    private void setViewEnabled(View view, boolean enabled) {
        view.setClickable(enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * Yes runs the given action and No dismisses the dialog. The dialog uses a centered message
     * and the cancel/confirm delete strings.
     */
    void showDeleteConfirm(String message, @NonNull Runnable action) {
        final YesNoDialogFragment dialog = new YesNoDialogFragment();
        dialog.setCenterMessage(true);
        dialog.setMessageString(message);
        dialog.setNoText(getString(R.string.cancle_delete_select));
        dialog.setYesText(getString(R.string.sure_delete_select));
        dialog.setListener(new YesNoDialogFragment.YesNoDefaultListener() {
            @Override
            public void onYesButtonClick(View view) {
                action.run();
            }

            @Override
            public void onNoButtonClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
    }

    /**
     * Clones the current constraints, then changes only the search bar's anchors. Showing it pins
     * both edges to the visible area, makes that area visible, focuses the field and toggles the
     * soft keyboard. Hiding it anchors only the start edge to the toolbar's end, makes the area
     * invisible and hides the keyboard. beginDelayedTransition must come before applyTo so the
     * constraint change is animated. ORDERING_TOGETHER runs the fade and bounds changes at the
     * same time instead of one after another.
     */
    void toggleSearchBar(boolean show) {
        editing = show;
        searchBarLayout.setVisibility(View.VISIBLE);

        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        if (show) {
            set.clear(searchBarLayout.getId(), ConstraintSet.START);
            set.connect(searchBarLayout.getId(), ConstraintSet.START, searchBarVisibleArea.getId(), ConstraintSet.START);
            set.connect(searchBarLayout.getId(), ConstraintSet.END, searchBarVisibleArea.getId(), ConstraintSet.END);
            set.setVisibility(searchBarVisibleArea.getId(), View.VISIBLE);

            searchEditText.requestFocus();
            KeyboardUtils.toggleSoftInput((Context) this);
        } else {
            set.clear(searchBarLayout.getId(), ConstraintSet.END);
            set.clear(searchBarLayout.getId(), ConstraintSet.START);
            set.connect(searchBarLayout.getId(), ConstraintSet.START, R.id.toolbar, ConstraintSet.END);
            set.setVisibility(searchBarVisibleArea.getId(), View.INVISIBLE);

            searchEditText.clearFocus();
            KeyboardUtils.hideSoftInput(this, searchCleanButton);
        }

        final AutoTransition transition = new AutoTransition();
        transition.setOrdering(TransitionSet.ORDERING_TOGETHER);
        TransitionManager.beginDelayedTransition(rootLayout, transition);
        set.applyTo(rootLayout);

        toggleSearchFragment(show);
    }

    /**
     * Showing is skipped when a search fragment is already added, so repeated calls never add a
     * second one. The news fragment is hidden rather than removed, which keeps its list and loaded
     * pages. Hiding does nothing if no search fragment was ever created.
     */
    private void toggleSearchFragment(boolean show) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (show) {
            if (favoriteSearchFragment != null && favoriteSearchFragment.isAdded()) {
                return;
            }
            favoriteSearchFragment = MyFavoriteSearchFragment.startSearch();
            transaction.hide(newsFragment)
                    .add(R.id.containView, favoriteSearchFragment);
        } else {
            if (favoriteSearchFragment == null) {
                return;
            }
            transaction.remove(favoriteSearchFragment)
                    .show(newsFragment);
        }

        transaction.commit();
    }

    /**
     * Ignored until the search bar has been opened once, which creates the search fragment, and
     * ignored for empty keywords. Otherwise it sets the keyword, starts the load and hides the
     * keyboard.
     */
    private void performSearch(String keywords) {
        if (favoriteSearchFragment == null) {
            return;
        }

        if (TextUtils.isEmpty(keywords)) {
            return;
        }

        favoriteSearchFragment.setKeyword(keywords);
        favoriteSearchFragment.loadSearchUrl();

        KeyboardUtils.hideSoftInput(this, searchBarLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the bus subscriptions and clearing the controller make any event delivered
        // during teardown a no-op.
        disposables.dispose();
        actionHandler = null;
        toolbarController = null;
    }

    @Override
    public void finish() {
        // Every finish path plays the push-right-out exit animation, including the toolbar back
        // button and the default back handling.
        super.finish();
        // 执行一次退出动画
        ActivityTransitions.applyPushRightOut(this);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: first the controller may consume it to leave edit mode (a
        // true return), then an open search bar is closed, and only after that does the default
        // back behavior run.
        if (actionHandler != null && actionHandler.cancelEdit()) {
            return;
        }

        if (editing) {
            toggleSearchBar(false);
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        // Re-reads the title color from the current skin. toolbarController is checked because
        // onDestroy sets it to null.
        editButton.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.sylato_main_title_color));
        if (toolbarController != null) {
            toolbarController.applyTheme();
        }
    }

    private ElderNewsChannelType getPageType() {
        // A missing extra is read as code 0, which is then passed to fromCode.
        return ElderNewsChannelType.fromCode(getIntent().getIntExtra("args_page_type_key", 0));
    }
}
