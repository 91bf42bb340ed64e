/*
 * Runs edit mode for the favourites and history lists. It turns toolbar actions and item events
 * into changes of the editing flag, of the activity's edit and delete buttons, and into confirmed
 * deletions. A deletion goes through a confirm callback on the activity, then through an
 * ElderNewsRepository Completable that runs on the io scheduler with its result on the main
 * thread. On success the fragment's ListManager is updated and edit mode ends. The editing flag is
 * the only state it keeps, and setEditMode mirrors every change of it to the activity.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import io.reactivex.CompletableObserver;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 关注 & 历史列表的编辑模式控制器。
 */
public class ElderNewsEditController {
    private final EldersNewsEditActivity activity;
    private final EldersNewsFragment fragment;
    private final ElderNewsChannelType channelType;

    /**
     * Each controller builds its own repository; its calls do nothing until they are subscribed
     * below.
     */
    private final ElderNewsRepository repository = new ElderNewsRepository();

    /**
     * 是否处于编辑模式
     */
    private boolean editing;

    public ElderNewsEditController(EldersNewsEditActivity activity, EldersNewsFragment fragment, ElderNewsChannelType channelType) {
        this.activity = activity;
        this.fragment = fragment;
        this.channelType = channelType;
    }

    /**
     * 处理 topbar 事件
     */
    void handleEditAction(@NonNull EditButtonAction search, @NonNull Bundle param) {
        switch (search) {
            case EDIT_BTN_CLICK:
                // 点击编辑按钮
                // 已经是编辑模式 -> 退出
                // 不是编辑模式 -> 进入
                setEditMode(!editing, true);

                break;
            case DELETE_BTN_CLICK: {
                // With no channel URL, pressing the button does nothing and shows no dialog.
                ChannelUrlModel channelUrl = fragment.getChannelUrl();

                if (channelUrl == null) {
                    break;
                }

                // The list is fetched when the button is pressed, and the confirm callback deletes
                // that same list reference.
                List<Bundle> selectedItems = getCheckedItems();

                // 删除 - 关注or历史
                String name;

                if (channelType == ElderNewsChannelType.FAV) {
                    name = activity.getString(R.string.collection);
                } else {
                    name = activity.getString(R.string.reading_history);
                }

                // The prompt is the sure_to_detele string, then the count, then the list name. For
                // example, 3 checked favourites give that string, then "3", then the collection
                // string.
                String showContent = activity.getString(R.string.sure_to_detele) + selectedItems.size() + name;

                // deleteSelected runs only if the activity invokes the callback passed to
                // showDeleteConfirm.
                activity.showDeleteConfirm(showContent, () -> deleteSelected(channelUrl, selectedItems));

                break;
            }
            case DELETE_ALL_BTN_CLICK: {
                ChannelUrlModel channelUrl = fragment.getChannelUrl();

                if (channelUrl == null) {
                    break;
                }

                // 点击[删除全部]，仅限 Type==历史记录
                if (channelType != ElderNewsChannelType.HISTORY) {
                    // Clearing everything is limited to the history list; on any other list the
                    // click is ignored.
                    break;
                }

                // 删除 - 历史
                String name = activity.getString(R.string.delete_all_reading_history);

                activity.showDeleteConfirm(name, () -> clearAllHistory(channelUrl));

                break;
            }
        }
    }

    private void deleteSelected(ChannelUrlModel channelUrl, List<Bundle> actionsTobeDelete) {
        deleteItems(channelUrl, actionsTobeDelete);
    }

    private void clearAllHistory(ChannelUrlModel channelUrl) {
        clearHistory(channelUrl);
    }


    /**
     * 处理 adapter items 事件
     */
    void handleItemEvent(@NonNull ElderNewsListEvent event, @NonNull Bundle param) {
        switch (event) {
            case ITEM_LONG_CLICK:
                // 长按item
                // 已经是编辑模式 -> 退出
                // 不是编辑模式 -> 进入
                setEditMode(!editing, false);

                // The delete button is disabled whichever mode the long press switched to, since
                // no item has been checked yet.
                activity.setDeleteSelectEnabled(false);

                break;

            case ITEM_CHECK:
                // item选择更改 -> 有选中项时才可删除
                boolean noneChecked = getCheckedCount() == 0;

                // Delete is enabled only while at least one item is checked.
                activity.setDeleteSelectEnabled(!noneChecked);

                break;

            case FAV_SEARCH_BAR_CLICK:
                // 搜索框点击，展示编辑检索页面
                activity.toggleSearchBar(true);

                break;

            case INIT_DATA_COMPLETE:
                // 加载item去更改是否显示编辑
                EldersNewsAdapter.ListManager editController = fragment.getEditModeController();
                boolean hasFav;

                // The edit button is shown only when a ListManager exists and reports at least one
                // item.
                if (editController == null || editController.getDataCount() == 0) {
                    hasFav = false;
                } else {
                    hasFav = true;
                }

                activity.setEditEnabled(hasFav);

                break;
        }
    }

    /**
     * 如果当前页面不在编辑模式，则返回 {@code false}
     */
    boolean cancelEdit() {
        // Returns true only when it actually left edit mode, so the caller can tell whether the
        // event was used.
        if (editing) {
            setEditMode(false, true);

            return true;

        } else {
            return false;
        }
    }

    /**
     * 返回勾选项的数量
     */
    int getCheckedCount() {
        EldersNewsAdapter.ListManager manager = fragment.getEditModeController();

        if (manager != null) {
            return manager.getCheckedItems().size();

        } else {
            return 0;
        }
    }

    /**
     * 从指定的列表中删除选中的条目，并关闭编辑模式
     */
    private void deleteItems(@NonNull ChannelUrlModel channelUrl, @NonNull final List<Bundle> deleteTargets) {
        // Bundles without an article or without a pk are skipped, so pkList can be shorter than
        // deleteTargets.
        List<String> pkList = extractPks(deleteTargets);
        io.reactivex.Completable completable;

        // Only FAV and HISTORY send a request. HOT_DAILY, or an empty remove URL, returns
        // silently: the list is unchanged and edit mode stays on.
        switch (channelType) {
            case FAV: {
                String url = channelUrl.getLocalremove_url();

                if (TextUtils.isEmpty(url)) {
                    return;
                }

                completable = repository.removeFavorites(url, pkList);

                break;
            }
            case HISTORY: {
                String url = channelUrl.getHistory_remove_url();

                if (TextUtils.isEmpty(url)) {
                    return;
                }

                completable = repository.removeHistoryItems(url, pkList);

                break;
            }
            default:
                return;
        }

        // The network call runs on the io scheduler, and the callbacks come back to the main
        // thread because they touch views.
        completable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable disposable) {
                        // The subscription is added to the activity's disposables so it is held
                        // together with the activity's other subscriptions.
                        activity.disposables.add(disposable);
                    }

                    @Override
                    public void onComplete() {
                        // 删除成功
                        EldersNewsAdapter.ListManager manager = fragment.getEditModeController();

                        if (manager != null) {
                            // 删除 adapter 的数据，并 notify
                            manager.deleteItems(deleteTargets);
                        }

                        // 无选中项时禁用删除按钮
                        if (getCheckedItems().size() == 0) {
                            // The checked count is read again after the removal and drives the
                            // delete button's state.
                            activity.setDeleteSelectEnabled(false);
                        }

                        // 退出编辑模式
                        setEditMode(false, true);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure only a toast is shown, and only when the error has a message;
                        // the rows and edit mode stay as they were.
                        String msg = e.getMessage();

                        if (TextUtils.isEmpty(msg)) {
                            return;
                        }

                        DialogUtils.showToast(msg, Gravity.BOTTOM, activity);
                    }
                });
    }

    private void clearHistory(@NonNull ChannelUrlModel channelUrl) {
        // Uses a separate clear URL; an empty one makes the action do nothing.
        String url = channelUrl.getHistory_clear_url();

        if (TextUtils.isEmpty(url)) {
            return;
        }

        repository
                .clearHistory(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable disposable) {
                        activity.disposables.add(disposable);
                    }

                    @Override
                    public void onComplete() {
                        // 清空列表-操作成功
                        EldersNewsAdapter.ListManager manager = fragment.getEditModeController();

                        if (manager != null) {
                            // 删除adapter的数据，并notify
                            manager.setItems(null, null);
                        }

                        // 无选中项时禁用删除按钮
                        if (getCheckedItems().size() == 0) {
                            activity.setDeleteSelectEnabled(false);
                        }

                        // 退出编辑模式
                        setEditMode(false, true);

                        // 隐藏编辑按钮
                        activity.setEditEnabled(false);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String msg = e.getMessage();

                        if (TextUtils.isEmpty(msg)) {
                            return;
                        }

                        DialogUtils.showToast(msg, Gravity.BOTTOM, activity);
                    }
                });
    }

    /**
     * 设置当前列表是否为编辑模式
     */
    private void setEditMode(boolean editing, boolean useAnim) {
        // The flag changes before the activity is told, so cancelEdit sees the new state at once.
        this.editing = editing;

        activity.setEditMode(editing, useAnim);
    }

    /**
     * 返回当前选中的条目
     */
    private List<Bundle> getCheckedItems() {
        // Never returns null: a missing manager, or a null or empty selection, gives an empty
        // list.
        EldersNewsAdapter.ListManager manager = fragment.getEditModeController();

        if (manager == null) {
            return Collections.emptyList();
        }

        List<Bundle> selectedItems = manager.getCheckedItems();

        if (selectedItems == null || selectedItems.size() == 0) {
            return Collections.emptyList();
        } else {
            return selectedItems;
        }
    }

    private List<String> extractPks(List<Bundle> bundle) {
        // Sized to the input, though skipped items leave it shorter.
        List<String> pks = new ArrayList<>(bundle.size());

        for (Bundle item : bundle) {
            ArticleModel articleModel = item.getParcelable("p_article_obj_key");

            if (articleModel == null) {
                continue;
            }

            if (TextUtils.isEmpty(articleModel.getPk())) {
                continue;
            }

            pks.add(articleModel.getPk());
        }

        return pks;
    }
}
