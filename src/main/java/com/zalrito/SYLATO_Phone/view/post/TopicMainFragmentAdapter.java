/*
 * Backs a ViewPager of topic tabs: each ArticleTabInfoModel in tabs becomes one page, whose
 * fragment is chosen by the tab's type, cached in fragmentCache under the tab's pk and tagged with
 * that pk in its arguments. Two tabs are built from string-array resources at construction,
 * further tabs are inserted before the last one by addTab, and syncTabs drops every tab whose pk
 * is not one of the four fixed keys. tabKeys holds pks whose pages must be replaced. During a
 * data-set change, getItemPosition asks isFragmentStale, which takes the key out and nulls its
 * cache slot, so destroyItem removes the old fragment and getItem builds a fresh one.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.utils.StringUtils;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.channelintegration.ChannelIntegrationDiscussionFragment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicMainFragmentAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    /**
     * Maps a tab pk to its live fragment; a pk mapped to null marks a page that isFragmentStale
     * dropped and that createFragment must rebuild.
     */
    private HashMap<String, Fragment> fragmentCache = new HashMap<>();
    /**
     * Pks whose current pages are to be replaced; initTabs, addTab and syncTabs add to it, and
     * isFragmentStale removes one key each time it reports a page stale.
     */
    private ArrayList<String> tabKeys = new ArrayList<>();
    private TopicFragment.SubscribeListener listener;
    /**
     * Page order: getCount, getItemId and every position lookup read this list.
     */
    private ArrayList<ArticleTabInfoModel> tabs;
    private Context context;

    /**
     * Maps tab pk strings to tab kinds; the key is compared against ArticleTabInfoModel.getPk, not
     * against the tab's type field.
     */
    enum TabType {
        isSub("pk_sub"),
        isRcmd("pk_rcmd"),
        isChoice("pk_choice"),
        isCircle("pk_sns"),
        isLocal("discussion"),
        isNone("pk_none");
        public final String key;

        TabType(String key) {
            this.key = key;
        }

        /**
         * Linear search over the constants; a null or unknown key matches nothing and falls
         * through to isNone.
         */
        public static TabType fromKey(String key) {
            for (int i = 0; i < TabType.values().length; i++) {
                if (TabType.values()[i].key.equals(key)) {
                    return TabType.values()[i];
                }
            }
            return isNone;
        }

    }

    public TopicMainFragmentAdapter(FragmentManager fm, TopicFragment.SubscribeListener listener, Context context) {
        super(fm);
        this.fragmentManager = fm;
        this.listener = listener;
        this.context = context;
        // initTabs runs after context is set because createTabModel reads its resources.
        initTabs();
    }


    void initTabs() {
        tabs = new ArrayList<>();
        // When the FragmentManager already holds any fragment, pk_sub and pk_choice are put in
        // tabKeys, so isFragmentStale reports their existing pages as stale and they are rebuilt.
        if (fragmentManager.getFragments() != null && fragmentManager.getFragments().size() > 0) {
            tabKeys.add(TabType.isSub.key);
            tabKeys.add(TabType.isChoice.key);
        }

        // The sub array is read before the choice array, which sets their tab order; an array of
        // the wrong shape just leaves its tab out.
        addTabFromArray(tabs, R.array.topic_sub_tab_model);
        addTabFromArray(tabs, R.array.topic_choice_tab_model);
    }


    private void addTabFromArray(ArrayList<ArticleTabInfoModel> tabs, int resId) {
        ArticleTabInfoModel tabModel = createTabModel(resId);
        if (tabModel != null) {
            tabs.add(tabModel);
        }
    }


    /**
     * Items 0 to 2 of the array are the tab's pk, title and type, and items 3 to 7 fill its
     * discussion block (pk, need_userinfo, canAddPost, addPostUrl, api_url); any length other than
     * eight gives null.
     */
    private ArticleTabInfoModel createTabModel(int resId) {
        String[] array = context.getResources().getStringArray(resId);
        if (array == null || array.length != 8) {
            return null;
        }
        ArticleTabInfoModel tabModel = new ArticleTabInfoModel();
        tabModel.setPk(array[0]);
        tabModel.setTitle(array[1]);
        tabModel.setType(array[2]);

        BlockInfoModel discussionModel = new BlockInfoModel();
        discussionModel.setPk(array[3]);
        discussionModel.setNeed_userinfo(array[4]);
        discussionModel.setCanAddPost(array[5]);
        discussionModel.setAddPostUrl(array[6]);
        discussionModel.setApi_url(array[7]);
        tabModel.setDiscussion(discussionModel);
        return tabModel;
    }

    /**
     * Once there are at least two tabs, the new tab goes just before the last one, so the last tab
     * stays last: with [A, B], adding C gives [A, C, B]. The pk then read is that of the last tab
     * (B here), which is added to tabKeys if absent. With zero or one tab, the tab is appended and
     * nothing is recorded. A null tab is ignored.
     */
    public void addTab(ArticleTabInfoModel tab) {
        if (tab == null) return;
        if (tabs.size() > 1) {
            tabs.add(tabs.size() - 1, tab);
            String key = tabs.get(tabs.size() - 1).getPk();
            if (!tabKeys.contains(key)) {
                tabKeys.add(key);
            }
        } else {
            tabs.add(tab);
        }
    }

    /**
     * Each tab goes through addTab, so with [A, B], adding C then D gives [A, C, D, B]; a null
     * list is ignored.
     */
    public void addTabs(List<ArticleTabInfoModel> tabs) {
        if (tabs == null) return;

        for (ArticleTabInfoModel tab : tabs) {
            addTab(tab);
        }
    }


    /**
     * Returns whether the pager's pages need replacing, and removes every tab that is not one of
     * the four fixed kinds.
     */
    public boolean syncTabs() {
        boolean needReplace = false;
        for (int j = 0; j < tabs.size(); j++) {
            String key = tabs.get(j).getPk();

            if (!TabType.isSub.key.equals(key) &&
                    !TabType.isRcmd.key.equals(key) &&
                    !TabType.isChoice.key.equals(key) &&
                    !TabType.isCircle.key.equals(key)) {
                // needReplace is never reset inside the loop, so after the first non-fixed pk,
                // that pk and every later pk are put in tabKeys; for [pk_sub, X, pk_choice], both
                // X and pk_choice are added.
                needReplace = true;
            }
            //keys是历史页卡
            if (needReplace && !tabKeys.contains(key)) {
                tabKeys.add(key);
            }
        }

        // A fragment count that differs from the tab count also forces replacement; the tab count
        // here still includes the tabs about to be removed.
        if (null == fragmentManager.getFragments() ||
                fragmentManager.getFragments().size() != tabs.size()) {
            needReplace = true;
        }

        // Walks backwards so that removing index i does not shift the indices still to be visited.
        for (int i = tabs.size() - 1; i >= 0; i--) {
            String pk = tabs.get(i).getPk();
            if (!TabType.isSub.key.equals(pk) &&
                    !TabType.isRcmd.key.equals(pk) &&
                    !TabType.isChoice.key.equals(pk) &&
                    !TabType.isCircle.key.equals(pk)) {
                tabs.remove(i);
            }
        }
        return needReplace;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Non-empty titles are cut by StringUtils.truncateUtf8 with a limit of 8; if encoding
        // fails, the full title is kept.
        String title = getTabTitle(position);
        if (!TextUtils.isEmpty(title)) {
            try {
                title = StringUtils.truncateUtf8(title, 8);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // A page found again under its tag (see getItemId) is the tab's fragment, as one getItem made.
        fragmentCache.put(tabs.get(position).getPk(), (Fragment) fragment);
        return fragment;
    }

    /** Pages are tagged by their tab, so a tab inserted before another does not take that tab's page. */
    @Override
    public long getItemId(int position) {
        return tabs.get(position).getPk().hashCode();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // A fragment whose cache slot no longer holds it is removed rather than detached, so its
        // tag is free and getItem builds a new fragment for the position.
        if (fragmentCache.get(getFragmentKey(fragment)) != fragment) {
            // The removal is committed synchronously, allowing state loss, and super.destroyItem
            // is skipped because it would only detach the fragment.
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            return;
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this when no fragment with the page's tag is found;
        // createFragment may still hand back a cached one.
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return null == tabs ? 0 : tabs.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy the page and ask for it again; POSITION_UNCHANGED
        // keeps the page as it is.
        if (isFragmentStale((Fragment) object)) {
            return PagerAdapter.POSITION_NONE;
        }
        return PagerAdapter.POSITION_UNCHANGED;
    }

    /**
     * A fragment whose pk is in tabKeys is stale: the pk leaves tabKeys and its cache slot is
     * nulled, so a second check of the same pk goes to the tab scan. Otherwise the fragment is
     * stale only if tabs is non-empty and no tab carries its pk. With tabs [A, B], a fragment
     * keyed B sets the flag on A's mismatch, then returns false on B's match. A null fragment is
     * never stale.
     */
    private boolean isFragmentStale(Fragment fragment) {
        boolean needReplace = false;
        if (null == fragment) {
            return false;
        }

        String key = getFragmentKey(fragment);
        //keys是历史页卡
        if (!tabKeys.contains(key)) {
            for (int i = 0; i < tabs.size(); i++) {
                String pk = tabs.get(i).getPk();
                if (!TextUtils.isEmpty(pk) && pk.equals(key)) {
                    return false;
                }
                needReplace = true;
            }
        } else {
            //移除旧缓存的
            tabKeys.remove(key);
            fragmentCache.put(key, null);
            return true;
        }

        return needReplace;
    }

    private String getTabTitle(int position) {
        // A position past the end yields an empty title instead of an index exception.
        if (getCount() <= position) {
            return "";
        }

        return tabs.get(position).getTitle();
    }


    /**
     * Reuses a non-null cached fragment for the tab's pk; otherwise builds one from the tab's
     * type. Four types are handled (post_sub, post_rcmd, post_choice, discussion); any other type
     * returns null and caches nothing.
     */
    private Fragment createFragment(int position) {
        ArticleTabInfoModel tab = tabs.get(position);

        if (fragmentCache.containsKey(tab.getPk()) && null != fragmentCache.get(tab.getPk())) {
            return fragmentCache.get(tab.getPk());
        }

        TopicSubscribeBaseFragment topicSubFragment = null;
        if ("post_sub".equals(tab.getType())) {
            topicSubFragment = TopicSubscribeFragment.newInstance();
        } else if ("post_rcmd".equals(tab.getType())) {
            topicSubFragment = TopicFragment.newInstance(TopicLoader.LoaderType.isRcmdInit);
        } else if ("post_choice".equals(tab.getType())) {
            topicSubFragment = TopicChoiceFragment.newInstance();
        } else if ("discussion".equals(tab.getType())) {
            topicSubFragment = ChannelIntegrationDiscussionFragment.newInstance(tab, ChannelIntegrationDiscussionFragment.FragmentType.isDiscussionTabType);
        }

        if (topicSubFragment != null) {
            fragmentCache.put(tab.getPk(), topicSubFragment);
            // The pk is stored in the fragment's arguments so getFragmentKey can map the fragment
            // back to its tab in destroyItem and isFragmentStale, including after the fragment is
            // recreated with its arguments.
            setFragmentKey(topicSubFragment, tab.getPk());
        }

        return topicSubFragment;
    }

    /**
     * Returns null for a position past the end, for a pk never cached, or for a slot nulled by
     * isFragmentStale; the cast expects every cached fragment to be a BaseContentFragment.
     */
    public BaseContentFragment getFragmentAt(int position) {
        if (tabs.size() > position) {
            ArticleTabInfoModel tab = tabs.get(position);
            if (fragmentCache.containsKey(tab.getPk())) {
                return (BaseContentFragment) fragmentCache.get(tab.getPk());
            }
        }
        return null;
    }


    /**
     * 获取页卡类型所在的位置
     */
    public int getTabPosition(TabType type) {
        // For isLocal or isNone, and for a type with no tab, this returns 0, the same as a tab at
        // the first position.
        int position = 0;
        switch (type) {
            case isSub:
                position = indexOfTab(TabType.isSub.key);
                break;
            case isRcmd:
                position = indexOfTab(TabType.isRcmd.key);
                break;
            case isChoice:
                position = indexOfTab(TabType.isChoice.key);
                break;
            case isCircle:
                position = indexOfTab(TabType.isCircle.key);
                break;
        }
        return position;
    }


    /**
     * Maps the tab's pk, not its type field, through TabType.fromKey; a position past the end
     * gives isNone.
     */
    public TabType getTabType(int position) {
        if (getCount() > position) {
            return TabType.fromKey(tabs.get(position).getPk());
        }
        return TabType.isNone;
    }


    /**
     * A key with no matching tab yields 0.
     */
    private int indexOfTab(String key) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getPk().equals(key)) {
                return i;
            }
        }
        return 0;
    }

    private void setFragmentKey(Fragment fragment, String key) {
        Bundle args = fragment.getArguments();
        if (null == args) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        // The same argument key is read by getFragmentKey; a Bundle is created only when absent,
        // so arguments already set by the fragment's factory are kept.
        args.putString("topic_main_fragment_adapter_fragment_id_key", key);
    }

    /**
     * Returns null when the fragment has no arguments or no stored key, as with a fragment that
     * setFragmentKey never tagged.
     */
    private String getFragmentKey(Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (null != args) {
            return args.getString("topic_main_fragment_adapter_fragment_id_key");
        }
        return null;
    }

    /**
     * Empties tabs, tabKeys and the cache and drops the listener; getCount then returns 0.
     */
    public void clearAll() {
        if (tabKeys != null) {
            tabKeys.clear();
        }
        if (tabs != null) {
            tabs.clear();
        }
        if (fragmentCache != null) {
            fragmentCache.clear();
        }
        listener = null;
    }
}
