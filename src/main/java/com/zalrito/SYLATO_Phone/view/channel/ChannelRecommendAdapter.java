/*
 * Gives the integration pager one fragment per channel tab. It uses a state pager adapter, so
 * off-screen pages can be destroyed and rebuilt. addTabs appends tabs, which are then read by
 * position for titles and page creation. The page the pager reports as primary is kept as
 * currentFragment for the host to query.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelTabModel;
import com.zalrito.SYLATO_Phone.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ChannelRecommendAdapter extends FragmentStatePagerAdapter {

    private Context context;
    /**
     * Set from setPrimaryItem, and null until the pager first reports a primary page.
     */
    private Fragment currentFragment;
    @NonNull
    private List<ChannelTabModel> tabs = new ArrayList<>();

    ChannelRecommendAdapter(@NonNull Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    /**
     * Appends rather than replaces, so a second call adds the same tabs again. Null or empty input
     * changes nothing.
     */
    public void addTabs(List<ChannelTabModel> tabs) {
        if (tabs == null) {
            return;
        }
        if (tabs.size() > 0) {
            this.tabs.addAll(tabs);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object instanceof Fragment) {
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    private Fragment createFragment(int position) {
        final ChannelTabModel channelTabModel = tabs.get(position);
        BaseFragment fragment;
        String apiUrl = channelTabModel.getApiUrl();

        // Tabs with no API URL get a ChannelSonFragment fed with their channel list; the rest get
        // a ChannelChoiceFragment for that URL. A choice tab sends its read stat each time its
        // fragment is created, so a page rebuilt after being destroyed sends it again.
        if (TextUtils.isEmpty(apiUrl)) {
            ChannelSonFragment channelSonFragment = ChannelSonFragment.newInstance();
            fragment = channelSonFragment;
            channelSonFragment.setChannelListModel(channelTabModel.getChannelListModel());
        } else {
            fragment = ChannelChoiceFragment.newInstance(apiUrl);
            EventStatManager.getInstance(context).send(channelTabModel.getStatReadUrl());
        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        // A page restored from saved state comes back without getItem being called, and the list
        // model is a plain field, so it is set again on every instantiation.
        if (object instanceof ChannelSonFragment) {
            ((ChannelSonFragment) object).setChannelListModel(tabs.get(position).getChannelListModel());
        }
        return object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Does not notify the pager. The host clears the tabs only in onDetach.
     */
    public void clearTabs() {
        tabs.clear();
    }
}
