/*
 * Shows the user's own favorites as removable tags, and shows an empty-state text with an add
 * button when there are none. tags matches the grid children by label. onListChanged rebuilds
 * everything, while onItemChanged and onStateChanged append single labels, skipping nulls and
 * duplicates and stopping at 30. Tapping a tag reports it through onItemToggled and removes it
 * locally, and updateVisibility then switches between the grid and the empty state.
 */
package com.zalrito.SYLATO_Phone.view.recommend.favorite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteOwerTabFragment extends BaseFragment implements FavoriteManager.FavoriteViewListener {
	private Context context;
	private List<String> tags;
	private FavoriteManager dataSource;
	private FavoriteGridLayout gridLayout;//favorite_ower_gridlayout
	private SylatoTextView emptyView;//favorite_user_empty
	private TextView addButton;//faorite_add_now
	private SylatoTextView noticeView;
	private View rootView;//favorite_ower_main

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.favorite_ower_main, null);
		emptyView = (SylatoTextView) rootView.findViewById(R.id.favorite_user_empty);
		noticeView = (SylatoTextView) rootView.findViewById(R.id.favorite_top_notice);
		gridLayout = (FavoriteGridLayout) rootView.findViewById(R.id.favorite_ower_gridlayout);
		addButton = (TextView) rootView.findViewById(R.id.faorite_add_now);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the manager for its second page; dataSource has to be set before this
				// button is tapped.
				dataSource.ensureSecondPage();
			}
		});
		refreshItems();
		updateVisibility();
		switchAppSkin();
		return rootView;
	}

	/**
	 * Drops null, labels already held and any label once 30 are held, so with 30 tags a 31st is
	 * ignored rather than replacing one.
	 */
	@Override
	public void onItemChanged(String item) {
		if (item == null) return;
		if (tags.contains(item)) return;
		if (tags.size() < 30) {
			tags.add(item);
		} else {
			return;
		}
		addItem(context, item);
		updateVisibility();
	}

	@Override
	public void onListChanged(List<String> newList) {
		// Copies the list so that local removals don't change the caller's list.
		tags = new ArrayList<String>(newList);
		refreshItems();
		updateVisibility();
	}

	/**
	 * Clears the grid before rebuilding, so repeated calls don't duplicate views; it does nothing
	 * before the view or a list exists.
	 */
	private void refreshItems() {
		if (gridLayout == null || tags == null) return;
		gridLayout.removeAllViews();
		if (tags.size() > 0) {
			for (int k = 0; k < tags.size(); ++k) {
				addItem(context, tags.get(k));
			}
		}
	}

	/**
	 * With one or more tags it shows the notice and grid and hides the add button and empty text;
	 * with none or a null list it does the reverse. It does nothing before onCreateView.
	 */
	private void updateVisibility() {
		if (gridLayout == null)  return;
		if (tags != null && tags.size() > 0) {
			addButton.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			noticeView.setVisibility(View.VISIBLE);
			gridLayout.setVisibility(View.VISIBLE);
		} else {
			addButton.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			noticeView.setVisibility(View.GONE);
			gridLayout.setVisibility(View.GONE);
		}
	}

	private void addItem(Context appContext, String label) {
		FavoriteItem item = new FavoriteItem(appContext);
		item.setText(label);
		item.updateTheme();
		// The close button type marks these items for removal, where the other tab's items use the
		// add type.
		item.setButtonType(FavoriteItem.ButtonType.close);
		item.setTag(label);
		gridLayout.addView(item);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The manager hears about the toggle first, then the label leaves the local list
				// and its view animates out.
				String tag = (String)v.getTag();
				if( dataSource != null ) {
					dataSource.onItemToggled(tag);
				}
				if( tags != null ) {
					tags.remove(tag);
					removeItem(tag);
				}
			}
		});
	}

	private void removeItem(final String tag) {
		// The view is looked up by its label because positions shift as items are removed.
		final View itemView = gridLayout.findViewWithTag(tag);
		gridLayout.removeItemAnimated(itemView);
		updateVisibility();
	}

	public void setDataSource(FavoriteManager data) {
		dataSource = data;
	}

	@Override
	public void onStateChanged(boolean success, List<String> newTags) {
		if (newTags == null || newTags.size() <= 0) return;
		for (int index = 0; index < newTags.size(); ++index) {
			onItemChanged(newTags.get(index));
		}
	}

	@Override
	public void switchAppSkin() {
		super.switchAppSkin();
		// Nothing is recolored until onAttach has set context and onCreateView has created the
		// views.
		if (context == null || gridLayout == null) return;
		gridLayout.refreshItemButtons();
		if(PersonalizeSettings.isNightMode(getContext())){
			addButton.setBackgroundResource(R.drawable.selector_favorite_tag_item_night);
			addButton.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
			emptyView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
			noticeView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
		} else {
			addButton.setBackgroundResource(R.drawable.selector_favorite_tag_item);
			addButton.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
			emptyView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
			noticeView.setTextColor(getResources().getColor(R.color.sylato_title_color));
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (tags != null) { tags.clear(); }
		if (gridLayout != null) {
			gridLayout.removeAllViews();
			gridLayout.destroyDrawingCache();
		}
	}
}
