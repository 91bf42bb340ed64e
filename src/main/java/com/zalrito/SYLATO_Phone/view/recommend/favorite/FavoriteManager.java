/*
 * Keeps the working state of a channel (tag) editor: the saved channels, a current selection
 * copied from them, server recommendations split into a shown list and a hidden pool, and two
 * pending lists that record edits. setLists must run first, since it seeds the selection and draws
 * a random set of recommendations. Taps go through onItemToggled, addFavoriteItem or
 * applyRemoteFavorites, which move tags between these lists and report to the view, data, count
 * and add listeners, while onAddResult merges confirmed additions back. A cap of 30 channels is
 * checked in several places, and release drops all state, after which no list method may be
 * called.
 */
package com.zalrito.SYLATO_Phone.view.recommend.favorite;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * <p>
 * 频道管理工具类
 * </p>
 */
public class FavoriteManager{

    /**
     * Taken from the pager, and used only to look up the strings for tip messages.
     */
    private Context context;
    private GlobalTipText tipView;//全局提示 view
    private ViewPager pager;

    //频道管理状态回调（装饰/UI）
    private FavoriteViewListener viewListener;
    //频道管理状态回调（数据）
    private FavoriteDataListener dataListener;
    //已选数计算回调
    private FavoriteActivity.PositionCallback countListener;
    //频道保存成功回调信息
    private FavoriteActivity.TagsCallback addListener;

    //保存的频道内容接口接口返回状态码
    public final String successCode = "1";//保存成功
    /**
     * Compared with equals in onAddResult; any string other than these three is treated as a
     * failure that lists the failed channels.
     */
    public final String failCode = "-2"; // 保存失败
    public final String overLimitCode = "-999"; //超过限制数量

    // 当前选中频道列表
    private List<String> currentList;
    //已保存的频道
    private List<String> savedFavorites;
    // 推荐列表中待替换的频道列表
    private List<String> pendingDisplayPool = new ArrayList<>();
    // 正在显示的频道列表
    private List<String> displayedList = new ArrayList<>();
    // 准备新增的列表
    private List<String> pendingAddList = new ArrayList<>();
    // 准备移除的列表
    private List<String> pendingRemoveList = new ArrayList<>();
    // 推荐频道列表（用作替换频道）
    private List<String> serverFavorites;

    /**
     * pager must be non-null because its context is read here. currentList starts empty, but
     * savedFavorites and serverFavorites stay null until setLists.
     */
    public FavoriteManager(ViewPager pager, GlobalTipText tipView) {
        this.context = pager.getContext();
        this.pager = pager;
        this.tipView = tipView;
        this.currentList = new ArrayList<>();
    }

    /**
     * Moves to page index 1 only from page 0; any other page is left as it is.
     */
    public void ensureSecondPage(){
        if (pager.getCurrentItem() == 0) {
            pager.setCurrentItem(1);
        }
    }

    /**
     * 根据接口返回的列表刷新面板
     * @param savedFavorites 数据库保存过的频道结果
     * @param serverFavorites 返回的推荐频道结果【后台配置】
     */
    public void setLists(List<String> savedFavorites,List<String> serverFavorites){
        // Both lists are stored by reference, not copied, so additions in onAddResult and clearing
        // in release act on the caller's lists.
        this.savedFavorites = savedFavorites;
        this.serverFavorites = serverFavorites;
        // The selection must be rebuilt before the draw, because excludeCurrentFromPool removes
        // its entries from the pool.
        resetCurrentList();
        refreshDisplayList();
    }

    /**
     * A tag toggled off and back on returns to no pending record: a saved tag goes into
     * pendingAddList via onItemToggled and is cleared by addFavoriteItem, and an unsaved one does
     * the reverse through pendingRemoveList.
     */
    public boolean hasPendingChanges(){
        return (pendingAddList!=null && pendingAddList.size()>0) || (pendingRemoveList!=null && pendingRemoveList.size()>0);
    }

    private void resetCurrentList(){
        // A copy, so edits to the selection leave savedFavorites unchanged until onAddResult
        // merges into it.
        currentList = new ArrayList<>(savedFavorites);
        if (viewListener != null) {
            viewListener.onListChanged(currentList);
        }
    }

    /**
     * 刷新推荐列表
     */
    private void refreshDisplayList() {
        // 待显示池初始化，加入全量推荐列表
        // 待替换池初始化，加入全量推荐列表
        pendingDisplayPool.clear();
        displayedList.clear();
        // Requires serverFavorites to be set. The pool is rebuilt from scratch each time, so
        // earlier draws do not carry over.
        pendingDisplayPool.addAll(serverFavorites);

        //删除已关注的频道
        excludeCurrentFromPool();

        if (pendingDisplayPool!=null && pendingDisplayPool.size()>0) {
            // Draws min(pool size, FavoriteActivity.maxSelectedTags) entries; for example, all 5
            // are drawn when 5 remain and the cap is 8.
            int randomCount = pendingDisplayPool.size() >= FavoriteActivity.maxSelectedTags ? FavoriteActivity.maxSelectedTags : pendingDisplayPool.size();
            //随机抽取频道
            Random random = new Random();
            for (int i = 0; i < randomCount; i++) {
                // Each pick is removed from the pool so it cannot be drawn twice; remove(Object)
                // drops the first equal entry.
                String randomSelected = pendingDisplayPool.get(random.nextInt(pendingDisplayPool.size()));
                //已显示的频道
                displayedList.add(randomSelected);
                //从待显示中移除
                pendingDisplayPool.remove(randomSelected);
            }
        }
        // The listener gets the shown list itself, not a copy, so later edits to it are visible
        // through that reference.
        if (dataListener != null) {
            dataListener.onListChanged(displayedList);
        }
    }

    /**
     * 推荐池中排除已保存的频道
     */
    private void excludeCurrentFromPool() {
        // Nested scan that removes every pool entry equal to any selected tag.
        if (pendingDisplayPool==null || currentList==null) return;
        //遍历已保存的关注频道
        for (int i = 0; i < currentList.size(); i++){
            String tag = currentList.get(i);
            for (int j = 0; j < pendingDisplayPool.size(); j++){
                String serverTag = pendingDisplayPool.get(j);
                if (tag.equals(serverTag)){
                    //从待推荐池中删除已保存的频道
                    pendingDisplayPool.remove(serverTag);
                    // Steps back so the entry that slid into index j after the removal is checked
                    // as well; without this, adjacent duplicates would be skipped.
                    j--;
                }
            }
        }
    }

    /**
     *  批量添加频道
     * @param favorites 待添加的频道
     */
    public void applyRemoteFavorites(List<String> favorites) {
        //处理非固定增加的频道
        List<String> otherFavList = new ArrayList<>();
        //远程添加时处理-固定的增加频道
        List<String> fixedFavList = new ArrayList<>();
        // Tags already selected are ignored. The rest are split into those waiting in
        // pendingAddList, which are restored locally, and those that need a remote add. A null
        // list yields two empty groups.
        for (int i = 0; favorites!=null&&i < favorites.size(); i++) {
            if (!currentList.contains(favorites.get(i))) {
                if (!pendingAddList.contains(favorites.get(i))) {
                    otherFavList.add(favorites.get(i));
                }else {
                    fixedFavList.add(favorites.get(i));
                }
            }
        }
        //超过限制数目
        if (currentList.size() + otherFavList.size() > 30) {
            // Only remote adds count toward the cap: with 28 selected and 3 new tags, 31 exceeds
            // 30 and nothing is applied.
            onAddResult(overLimitCode, null, null, favorites);
            return;
        }
        // 批量添加频道，恢复原始显示状态
        if (fixedFavList.size()>0){
            // Tags taken back out of pendingAddList return to their saved state without a remote
            // call, and the view is told they succeeded.
            pendingAddList.removeAll(fixedFavList);
            if (countListener != null) {
                countListener.onPositionSelected(fixedFavList.size());
            }
            viewListener.onStateChanged(true,fixedFavList);
        }
        if (otherFavList.size()>0) {
            if (addListener != null) {
                // The full incoming list is handed to the add listener, not only the tags that
                // need a remote add.
                addListener.onTagsChanged(favorites);
            }
        }else {
            // With nothing to add remotely, the call completes at once as a success with no tags
            // to merge.
            onAddResult(successCode,null,null,null);
        }
    }
    /**
     * 添加频道结果回调
     * @param result 返回码
     * @param addFavList 需要添加的频道
     * @param addFavFailedList 失败的频道
     * @param addFavAllList 所有需要添加的频道
     */
    public void onAddResult(String result, List<String> addFavList, List<String> addFavFailedList, List<String> addFavAllList) {
        // The count listener is told the number of confirmed tags only when a list is given.
        if (countListener != null&&addFavList!=null) {
            countListener.onPositionSelected(addFavList.size());
        }
        boolean success=true;//添加是否成功


        // Any code other than successCode counts as a failure and shows a tip; codes other than
        // failCode and overLimitCode name the failed tags, joined with commas.
        if (successCode.equals(result)) {
            success=true;
        }else {
            //添加失败
            success=false;
            if (failCode.equals(result)) {
                tipView.showText(0, context.getString(R.string.favorite_add_over_limit, 30));
            }else if (overLimitCode.equals(result)) {
                tipView.showText(0, context.getString(R.string.favorite_add_over_limit, 30));
            }else {
                tipView.showText(0, context.getString(R.string.favorite_add_fail, joinWithComma(addFavFailedList)));
            }
        }
        //view state change
        if (viewListener != null) {
            // Listeners run before the merge below, so during these callbacks currentList and
            // savedFavorites do not yet hold the new tags.
            viewListener.onStateChanged(success,addFavList);
        }
        //data list state change
        if (dataListener != null) {
            dataListener.onStateChanged(success);
        }
        //添加已添加的
        for (int i = 0; addFavList!=null && i < addFavList.size(); i++) {
            // The merge runs whatever the result code, and skips tags that are already present so
            // neither list gets repeats from this path.
            if (!currentList.contains(addFavList.get(i))) {
                currentList.add(addFavList.get(i));
            }
            if (!savedFavorites.contains(addFavList.get(i))) {
                savedFavorites.add(addFavList.get(i));
            }
        }
    }

    /**
     * 用户手动增加/删除的频道
     * @param tag 点击的频道
     */
    public void onItemToggled(String tag) {
        //选出已关注的频道-删除
        if (savedFavorites.contains(tag)) {
            // A saved tag leaves pendingRemoveList and is recorded once in pendingAddList. For an
            // unsaved tag both pending records are dropped, which undoes an earlier
            // addFavoriteItem.
            pendingRemoveList.remove(tag);
            if (!pendingAddList.contains(tag)) {
                pendingAddList.add(tag);
            }
        }else {//新增的频道，删除已经添加和删除过的
            pendingAddList.remove(tag);
            pendingRemoveList.remove(tag);
        }
        // The tag leaves the selection in both branches.
        currentList.remove(tag);
        //推荐位-无需交换-已添加频道处理
        if(serverFavorites.contains(tag)&&!pendingDisplayPool.contains(tag)&&!displayedList.contains(tag)){
            // A server recommendation that is neither shown nor pooled goes back to the shown list
            // while that list is below FavoriteActivity.maxSelectedTags, and otherwise to the end
            // of the pool.
            if (displayedList.size()<FavoriteActivity.maxSelectedTags){
                displayedList.add(tag);
                // 选中后移除display中删除的
                if (dataListener != null) {
                    dataListener.onItemChanged(tag);
                }
            } else {
                pendingDisplayPool.add(tag);
            }
        }
    }


    /**
     * 立即添加回调校验频道数量
     */
    public boolean isAtLimit(){
        // At 30 or more selected channels, a notice is shown and true is returned.
        if (currentList.size() >= 30) {
            tipView.showText(0,
                    context.getString(R.string.favorite_add_fail_notice, "30"));
            return true;
        }
        return false;
    }
    /**
     * 立即添加方式-新增/删除频道
     *
     * @param tag  该view 对应的数据频道
     */
    public String addFavoriteItem(String tag) {
        // Null or empty tags are rejected with null, and so is a selection that already holds more
        // than 30.
        if (tag==null||"".equals(tag)) return null;
        //超过限制数目
        if (currentList.size() > 30) {
            return null;
        }
        //选出已关注的频道-删除
        if (savedFavorites.contains(tag)) {
            // A saved tag being re-added clears both pending records. An unsaved one is recorded
            // in pendingRemoveList only once, and the count listener hears of one new pick only on
            // that first recording.
            pendingRemoveList.remove(tag);
            pendingAddList.remove(tag);
        }else {
            //新增的频道，删除已经添加和删除过的
            pendingAddList.remove(tag);
            if (!pendingRemoveList.contains(tag)){
                if (countListener!=null) {
                    countListener.onPositionSelected(1);
                }
                pendingRemoveList.add(tag);
            }
        }
        // Guarded so that a repeated add does not put the tag in the selection twice.
        if (!currentList.contains(tag)) {
            currentList.add(tag);
        }
        //把选中的排出推荐列表
        displayedList.remove(tag);
        //取待显示里的头部推荐
        String replaceTag = null;
        // The replacement is the head of the pool, not a random entry, and it is appended to the
        // end of the shown list. With an empty pool, null is returned and the shown list shrinks
        // by one.
        if (pendingDisplayPool.size()>0){
            replaceTag = pendingDisplayPool.remove(0);
        }
        //新增补充位
        if (replaceTag!=null) {
            displayedList.add(replaceTag);
        }
        if (viewListener != null) {
            viewListener.onItemChanged(tag);
        }
        return replaceTag;
    }


    /**
     * 保存时重新向待显示池-随机取值，重新刷新Grid
     */
    public List<String> refillDisplay() {
        // Swaps up to min(pool size, FavoriteActivity.maxSelectedTags) entries. The pool's head
        // moves to the front of the shown list, and the same number of entries from the shown
        // list's front move to the pool's end. With pool [a,b,c], shown [x,y,z,w] and a cap of 2,
        // shown becomes [a,b,z,w], the pool becomes [c,x,y], and [a,b] is returned.
        int size = pendingDisplayPool.size() > FavoriteActivity.maxSelectedTags ? FavoriteActivity.maxSelectedTags : pendingDisplayPool.size();
        // This local list shadows the field; only the newly shown entries are returned.
        List<String> displayedList = new ArrayList<>();
        List<String> transList = new ArrayList<>();
        for (int i = size; i > 0; i--) {
            String s = pendingDisplayPool.remove(0);
            displayedList.add(s);
            String property = this.displayedList.remove(0);
            transList.add(property);
        }
        this.displayedList.addAll(0, displayedList);
        pendingDisplayPool.addAll(transList);
        return displayedList;
    }

    /**
     * 生命周期回调设置
     *
     * @param viewListener 装饰/UI生命周期回调
     */
    public void setViewListener(FavoriteViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * 数据生命周期回调设置
     *
     * @param dataListener 数据生命周期回调
     */
    public void setDataListener(FavoriteDataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * 获取待添加的频道
     * @return 待添加的频道列表
     */
    public List<String> getPendingAddList() {
        return pendingAddList;
    }

    /**
     * 获取待删除的频道
     * @return 待删除的频道列表
     */
    public List<String> getPendingRemoveList() {
        return pendingRemoveList;
    }

    public void setCountListener(FavoriteActivity.PositionCallback countListener) {
        this.countListener = countListener;
    }

    public void setAddListener(FavoriteActivity.TagsCallback addListener) {
        this.addListener = addListener;
    }

    /**
     * 逗号分隔列表
     * @param addFavFailedList 频道列表
     * @return 返回逗号分隔的字符串
     */
    public static String joinWithComma(List<String> addFavFailedList) {
        // Joins entries with commas, so [a,b,c] gives "a,b,c"; a null or empty list gives an empty
        // string.
        String s = "";
        for (int i = 0; addFavFailedList!=null && i < addFavFailedList.size(); i++) {
            if (i == addFavFailedList.size() - 1) {
                s+=addFavFailedList.get(i);
            }else {
                s+=addFavFailedList.get(i)+",";
            }
        }
        return s;
    }

    /**
     * 资源释放
     */
    public void release() {
        // Each list is cleared before being dropped. Because savedFavorites and serverFavorites
        // were stored without copying, this also empties the lists handed to setLists.
        pager = null;
        if (currentList != null) {
            currentList.clear();
            currentList = null;
        }
        if (savedFavorites != null) {
            savedFavorites.clear();
            savedFavorites = null;
        }
        if (pendingRemoveList != null) {
            pendingRemoveList.clear();
            pendingRemoveList = null;
        }
        if (pendingAddList != null) {
            pendingAddList.clear();
            pendingAddList = null;
        }
        if (pendingDisplayPool != null) {
            pendingDisplayPool.clear();
            pendingDisplayPool = null;
        }
        if (serverFavorites != null) {
            serverFavorites.clear();
            serverFavorites = null;
        }
        if (displayedList != null) {
            displayedList.clear();
            displayedList = null;
        }
        dataListener = null;
        viewListener = null;
        countListener = null;
    }

    /**
     * 数据生命周期回调
     */
    public interface FavoriteDataListener {

        /**
         * list 推荐刷新，视图刷新
         *
         * @param favorites 频道资讯列表
         */
        void onListChanged(List<String> favorites);

        /**
         * 频道点击 数据发生改变
         *
         * @param item 点击的频道内容
         */
        void onItemChanged(String item);

        /**
         * 添加/保存时状态改变
         */
        void onStateChanged(boolean success);

    }

    /**
     * 装饰视图生命周期
     */
    public interface FavoriteViewListener {

        /**
         * list 推荐刷新
         */
        void onListChanged(List<String> favorites);

        /**
         * mine_channel_list 某频道状态改变时
         *
         * @param item 点击的频道内容
         */
        void onItemChanged(String item);

        /**
         * 添加/保存时状态改变
         */
        void onStateChanged(boolean success, List<String> favorites);
    }


}
