/*
 * Shows a grid of suggested tags that the user can add to favorites, plus a text box for typing
 * more of them. The `tags` list matches the grid's children both by position and by view tag.
 * FavoriteManager sends whole lists through onListChanged, single additions through onItemChanged,
 * and the outcome of a text submit through onStateChanged. The change control swaps in a fresh
 * page from refillDisplay. Tapping an item passes it to addFavoriteItem, and whatever label that
 * returns replaces the item in place; a null return removes it. setDataSource should run before
 * the submit button or any item is tapped.
 */
package com.zalrito.SYLATO_Phone.view.recommend.favorite;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SylatoEditView;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoriteOtherTabFragment extends BaseFragment implements TextWatcher , FavoriteManager.FavoriteDataListener{
	private Context context;
	/**
	 * Labels in grid order. The field stays null until onListChanged supplies a list, and
	 * refreshItems copes with that null.
	 */
	private List<String> tags;
	private View rootView;//favorite_other_main
	private FavoriteGridLayout gridLayout;
	private ImageView submitButton;
	private SylatoEditView editView;//favorite_edit
	private FavoriteManager dataSource;
	private TextView changeView;//favorite_change
	private TextView noticeView;//favorite_content_notice

	/**
	 * The activity is kept as the context for building FavoriteItem views and resolving colors;
	 * switchAppSkin checks it for null before it is set.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.favorite_other_main, null);
		changeView = (SylatoTextView) rootView.findViewById(R.id.favorite_change);
		editView = (SylatoEditView) rootView.findViewById(R.id.favorite_edit);
		submitButton = (ImageView) rootView.findViewById(R.id.favorite_diy_sumbit);
		gridLayout = (FavoriteGridLayout) rootView.findViewById(R.id.favorite_other_gridlayout);
		noticeView = (TextView) rootView.findViewById(R.id.favorite_content_notice);
		// Overwrites the grid position by position with the page from refillDisplay. For example,
		// with 3 current tags and a 5-label page, indices 0 to 2 are relabelled in place and 3 to
		// 4 are appended; if the page is shorter than the list, the extra old tags stay.
		changeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dataSource != null) {
					List<String> firstPageItems = dataSource.refillDisplay();
					for (int index = 0; firstPageItems != null && index < firstPageItems.size(); ++index) {
						String old = null;
						if (tags.size() > index) {
							old = tags.get(index);
						}
						String newTag = firstPageItems.get(index);

						// When old is null the list holds exactly index entries, so the add below
						// appends. Otherwise remove drops the first equal label, which is the one
						// at index unless the same label also appears earlier.
						tags.remove(old);
						tags.add(index, newTag);
						if (old == null) {
							addItem(context, newTag);
						} else {
							updateItem(index, newTag);
						}
					}
				}
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String input = editView.getText().toString();
				// Only a truly empty string is ignored; whitespace-only input is still submitted.
				if (input == null || "".equals(input)) return;

				// Input and button stay disabled, with the spinner showing, until onStateChanged
				// re-enables them.
				editView.setEnabled(false);
				showLoading();
				submitButton.setEnabled(false);

				// Full-width commas are accepted as separators too
				List<String> add = Arrays.asList(input.replaceAll("，", ",").split(","));
				// split keeps empty pieces between commas and drops trailing ones, so "a,,b,"
				// becomes [a, "", b].
				dataSource.applyRemoteFavorites(add);
			}
		});
		editView.addTextChangedListener(this);
		editView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
			}
		});
		editView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView view, int keyCode, KeyEvent event) {
				// Consumes the key-up that comes with IME_ACTION_NONE; every other action returns
				// false so default handling continues.
				if (keyCode == EditorInfo.IME_ACTION_NONE && event.getAction() == KeyEvent.ACTION_UP) {
					return true;
				}
				return false;
			}
		});
		// Builds views for any tags that arrived before the view existed; the grid is freshly
		// inflated, so nothing is duplicated.
		refreshItems();
		this.switchAppSkin();
		return rootView;
	}

	private void showLoading() {
		submitButton.setImageResource(R.drawable.sylato_loading);
		if (PersonalizeSettings.isNightMode(getContext())) {
			submitButton.setBackgroundResource(R.drawable.favorite_edit_button_select_night);
		} else {
			submitButton.setBackgroundResource(R.drawable.favorite_edit_button_select);
		}
		// The cast holds only while sylato_loading is the image. hideLoading casts the same
		// drawable, so it must follow showLoading.
		AnimationDrawable loadingDrawable = (AnimationDrawable) (submitButton.getDrawable());
		loadingDrawable.start();
	}

	/**
	 * The animation is stopped only when the current image really is an AnimationDrawable, then
	 * the add icon for the current day or night mode is restored.
	 */
	private void hideLoading() {
		if (submitButton.getDrawable() instanceof AnimationDrawable) {
			AnimationDrawable loadingDrawable = (AnimationDrawable) (submitButton.getDrawable());
			loadingDrawable.stop();
		}
		if (PersonalizeSettings.isNightMode(getContext())) {
			submitButton.setImageResource(R.drawable.favorite_add_night);
			submitButton.setBackgroundResource(R.drawable.favorite_edit_button_select_night);
		} else {
			submitButton.setImageResource(R.drawable.favorite_add);
			submitButton.setBackgroundResource(R.drawable.favorite_edit_button_select);
		}
	}

	@Override
	public void onItemChanged(String item) {
		if (item != null) {
			tags.add(item);
			addItem(context, item);
		}
	}

	@Override
	public void onListChanged(List<String> newList) {
		// A copy is stored so that edits made here don't alter the caller's list.
		tags = new ArrayList<String>(newList);
		// The grid is emptied first because refreshItems only appends.
		if (gridLayout != null) gridLayout.removeAllViews();
		refreshItems();
	}

	/**
	 * Appends one view per tag without clearing the grid, so callers clear it first when views
	 * already exist.
	 */
	public void refreshItems() {
		if (gridLayout == null) return;
		if (tags != null && tags.size() > 0) {
			for (int k=0; k < tags.size(); ++k) {
				addItem(context, tags.get(k));
			}
		}
	}

	public void addItem(Context appContext, String label) {
		FavoriteItem item = new FavoriteItem(appContext);
		item.setText(label);
		item.updateTheme();
		// Top and bottom padding both take the value of FavoriteActivity.resultCode.
		item.setPadding(0, FavoriteActivity.resultCode, 0, FavoriteActivity.resultCode);
		item.setButtonType(FavoriteItem.ButtonType.add);
		// The label doubles as the view tag so updateItemByTag can find this view later with
		// findViewWithTag.
		item.setTag(label);
		gridLayout.addView(item);
		// Unless the manager is at its limit, the tapped label is replaced at the same list
		// position and on the same view by addFavoriteItem's return value. For example, [a,b,c]
		// after tapping b becomes [a,d,c] if d comes back, or [a,c] with b's view animated out if
		// null comes back.
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!dataSource.isAtLimit()) {
					String tag = (String) v.getTag();
					String next = null;
					if (dataSource != null) {
						next = dataSource.addFavoriteItem(tag);
					}
					if (tags != null) {
						int pos = tags.indexOf(tag);
						tags.remove(tag);
						if( next != null ) {
							// pos is -1 when the label wasn't in the list, and then the new label
							// is appended at the end.
							tags.add(pos < 0 ? tags.size() : pos, next);
						}
						updateItemByTag(tag, next);
					}
				}
			}
		});
	}

	/**
	 * Finds the view by child index, so this only matches the list while both stay in the same
	 * order.
	 */
	private void updateItem(final int index, final String newItem) {
		final View itemView = gridLayout.getChildAt(index);
		if (itemView != null) {
			if (newItem == null) {
				gridLayout.removeItemAnimated(itemView);
			} else if (itemView instanceof FavoriteItem) {
				((FavoriteItem) itemView).setText(newItem);
				// Re-tagging keeps later clicks and findViewWithTag lookups in step with the new
				// label.
				itemView.setTag(newItem);
			}
		}
	}

	/**
	 * Finds the view by its label rather than its position, so it works even after earlier items
	 * have shifted.
	 */
	private void updateItemByTag(final String removeItem, final String newItem) {
		final View itemView = gridLayout.findViewWithTag(removeItem);
		if (itemView != null) {
			if (newItem == null) {
				gridLayout.removeItemAnimated(itemView);
			} else if (itemView instanceof FavoriteItem) {
				((FavoriteItem) itemView).setText(newItem);
				itemView.setTag(newItem);
			}
		}
	}

	public void setDataSource(FavoriteManager data) {
		dataSource = data;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	/**
	 * The submit button is visible only while the field holds text.
	 */
	public void afterTextChanged(Editable s) {
		if ("".equals(s.toString())) {
			submitButton.setVisibility(View.GONE);
		} else {
			submitButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStateChanged(boolean success) {
		// Both outcomes unlock the input and stop the spinner; only success clears the text, so
		// after a failure the user can retry the same input.
		if (success) {
			editView.setEnabled(true);
			submitButton.setEnabled(true);
			hideLoading();
			editView.setText("");
			submitButton.setVisibility(View.GONE);
		} else {
			editView.setEnabled(true);
			submitButton.setEnabled(true);
			hideLoading();
		}
	}

	@Override
	public void switchAppSkin() {
		super.switchAppSkin();
		// There is nothing to recolor before onAttach has set context and onCreateView the views.
		if (context == null || gridLayout == null) return;
		// Item buttons are refreshed before the fragment's own views are recolored for the current
		// mode.
		gridLayout.refreshItemButtons();
		changeView.setTextColor(context.getResources().getColor(ThemeManager.themeColor));
		if (PersonalizeSettings.isNightMode(getContext())) {
			submitButton.setImageResource(R.drawable.favorite_add_night);
			submitButton.setBackgroundResource(R.drawable.favorite_edit_button_select_night);
			noticeView.setTextColor(context.getResources().getColor(R.color.sylato_title_color_night));
			changeView.setTextColor(context.getResources().getColorStateList(R.drawable.selector_favorite_change_night));
			editView.setBackgroundResource(R.drawable.channel_list_edittext_night);
			editView.setHintTextColor(context.getResources().getColor(R.color.sylato_tab_textcolor_night));
		} else {
			submitButton.setImageResource(R.drawable.favorite_add);
			submitButton.setBackgroundResource(R.drawable.favorite_edit_button_select);
			noticeView.setTextColor(context.getResources().getColor(R.color.sylato_title_color));
			changeView.setTextColor(context.getResources().getColorStateList(R.drawable.selector_favorite_change));
			editView.setBackgroundResource(R.drawable.channel_list_edittext);
			editView.setHintTextColor(context.getResources().getColor(R.color.favorite_edit_stroke));
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// tags is this fragment's own copy from onListChanged, so clearing it leaves the manager's
		// list untouched.
		if (tags != null) { tags.clear(); }
		if (submitButton != null) { submitButton.setImageBitmap(null); }
		if (gridLayout != null) {
			gridLayout.destroyDrawingCache();
			gridLayout.removeAllViews();
		}
	}
}
