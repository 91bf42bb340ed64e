/*
 * Turns two string-array resources into the tabs of a pager, one for favourites and one for read
 * history, each array holding a pk, a title and a type. Each tab's ReadHistoryFragment is created
 * on first request and cached by pk, and the pk is also written into the fragment's arguments.
 * getItemPosition reads that pk back to decide whether the pager should rebuild a fragment. If the
 * fragment manager already held fragments when the adapter was built, the two default pks are
 * marked so each of those fragments is rebuilt once.
 */
package com.zalrito.SYLATO_Phone.view.favorite;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.ArrayRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.PromotionService;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.zalrito.SYLATO_Phone.utils.StringUtils;

/**
 * FavoriteTabPagerAdapter 适配类
 */
class FavoriteTabPagerAdapter extends FragmentPagerAdapter {

    /**
     * tab模型数组
     */
    private ArrayList<ArticleTabInfoModel> tabModels;

    /**
     * 内部缓存
     */
    private HashMap<String, Fragment> fragmentCache = new HashMap<>();

    /**
     * 默认的fragment的PK
     */
    private ArrayList<String> defaultPks = new ArrayList<>();

    /**
     * fragment管理器
     */
    private FragmentManager fragmentManager;

    /**
     * Context
     */
    private Context context;

    /**
     * Tabs are loaded right away, so getCount is correct before the pager first asks for it.
     */
    FavoriteTabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        fragmentManager = fm;
        this.context = context;
        loadTabs();
    }

    /**
     * 加载tabs数据
     */
    private void loadTabs() {
        tabModels = new ArrayList<ArticleTabInfoModel>(0);
        // When the manager already holds fragments, "pk_fav" and "pk_read" are recorded so
        // isFragmentValid forces those fragments to be recreated the first time each is checked.
        List<Fragment> currentFragments = fragmentManager.getFragments();
        if (currentFragments != null && currentFragments.size() > 0) {
            defaultPks.add("pk_fav");
            defaultPks.add("pk_read");
        }

        // The call order sets tab order, with favourites at 0 and read history at 1; a skipped
        // array moves the next tab into its place.
        addTab(tabModels, R.array.my_fav_tab_model);
        addTab(tabModels, R.array.my_read_tab_model);
    }

    private void addTab(ArrayList<ArticleTabInfoModel> listPlace, int nArrayFavsID) {
        ArticleTabInfoModel tabModel = buildTabModel(nArrayFavsID);
        if (tabModel != null) {
            listPlace.add(tabModel);
        }
    }

    private ArticleTabInfoModel buildTabModel(@ArrayRes int nArrayFavsID) {
        String[] strModelArray = context.getResources().getStringArray(nArrayFavsID);
        // Only an array of exactly three entries, in the order pk, title, type, yields a model;
        // any other length returns null and addTab drops the tab.
        if (strModelArray.length == 3) {
            ArticleTabInfoModel tabModel = new ArticleTabInfoModel();
            tabModel.setPk(strModelArray[0]);
            tabModel.setTitle(strModelArray[1]);
            tabModel.setType(strModelArray[2]);
            return tabModel;
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = getTabTitle(position);
        if (!TextUtils.isEmpty(title)) {
            try {
                // If truncateUtf8 throws UnsupportedEncodingException, the full title is returned
                // instead.
                title = StringUtils.truncateUtf8(title, 8);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return title;
    }

    /**
     * 获取tab的title方法
     *
     * @param position int
     * @return String
     */
    private String getTabTitle(int position) {
        // A position at or past getCount gives an empty title instead of throwing; negative
        // positions are not guarded.
        if (this.getCount() <= position) {
            return "";
        } else {
            return tabModels.get(position).getTitle();
        }
    }

    /**
     * 获取当前位置的Fragment
     *
     * @param position int
     * @return Fragment
     */

    Fragment getFragmentAt(int position) {
        ArticleTabInfoModel tabModel = tabModels.get(position);
        // A cached entry is reused only when it is non-null; isFragmentValid stores null to force
        // a fresh instance here.
        if (fragmentCache.containsKey(tabModel.getPk()) && fragmentCache.get(tabModel.getPk()) != null) {
            return fragmentCache.get(tabModel.getPk());
        }
        Fragment f = null;
        // Type "my_read" gets the read-history channel with 2, and "my_fav" gets the favourites
        // channel with 1; any other type returns null and nothing is cached.
        if ("my_read".equals(tabModel.getType())) {
            f = ReadHistoryFragment.newInstance(PromotionService.createReadHistoryChannel(context), 2);
        } else if ("my_fav".equals(tabModel.getType())) {
            f = ReadHistoryFragment.newInstance(PromotionService.createFavorChannel(context), 1);
        }
        if (f != null) {
            fragmentCache.put(tabModel.getPk(), f);
            // The pk stored in the arguments is what getFragmentPk later reads to match the
            // fragment to a tab.
            setFragmentPk(f, tabModel.getPk());
        }
        return f;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragmentAt(position);
    }

    @Override
    public int getCount() {
        return tabModels == null ? 0 : tabModels.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // A true result maps to POSITION_NONE, so the pager drops and recreates that fragment.
        return isFragmentValid((Fragment) object) ? POSITION_NONE : POSITION_UNCHANGED;
    }

    /**
     * 判断fragment是否需要重新创建，并且更新了默认栏目的缓存
     */
    private boolean isFragmentValid(Fragment channelFragment) {
        if (channelFragment == null) {
            return false;
        }
        String fragmentPK = getFragmentPk(channelFragment);
        // A default pk matches only once: it is removed from the list and its cache slot is
        // cleared, so later checks of the same pk go on to the tab loop.
        if (defaultPks.contains(fragmentPK)) {
            defaultPks.remove(fragmentPK);
            this.fragmentCache.put(fragmentPK, null);
            return true;
        }
        // A fragment whose pk equals a current tab's pk stays unchanged; one with no match, a null
        // pk included, is rebuilt while any tab exists.
        for (int i = 0; i < tabModels.size(); i++) {
            String pk = tabModels.get(i).getPk();
            if (!TextUtils.isEmpty(pk)) {
                if (pk.equals(fragmentPK)) {
                    return false;
                }
            }
        }
        return !tabModels.isEmpty();
    }

    /**
     * 获取某一type的tab在tabs中的位置
     *
     * @param type String
     * @return int
     */
    int indexOfType(String type) {
        for (int i = 0; i < tabModels.size(); i++) {
            if (tabModels.get(i).getType().equals(type)) {
                return i;
            }
        }
        // An unknown type falls back to 0, the same as the first tab.
        return 0;
    }

    /**
     * 根据position位置得到类型
     *
     * @param position int
     * @return int
     */
    int getTabFragmentType(int position) {
        ArticleTabInfoModel tabModel;
        // A null list or an out-of-range position returns 1; the values match the second argument
        // passed in getFragmentAt, 2 for "my_read" and 1 otherwise.
        if (tabModels != null && position < tabModels.size()) {
            tabModel = tabModels.get(position);
        } else {
            return 1;
        }
        if ("my_read".equals(tabModel.getType())) {
            return 2;
        } else if ("my_fav".equals(tabModel.getType())) {
            return 1;
        }
        return 1;
    }



    private void setFragmentPk(Fragment channelFragment, String pk) {
        Bundle arg = channelFragment.getArguments();
        if (arg == null) {
            arg = new Bundle();
            channelFragment.setArguments(arg);
        }
        // This key must equal the one read in getFragmentPk, or no fragment could be matched to
        // its tab.
        arg.putString("read_history_fragment_adapter_fragment_id_key", pk);
    }

    private String getFragmentPk(Fragment channelFragment) {

        Bundle arg = channelFragment.getArguments();
        if (arg != null) {
            return arg.getString("read_history_fragment_adapter_fragment_id_key");
        }
        return null;
    }
}
