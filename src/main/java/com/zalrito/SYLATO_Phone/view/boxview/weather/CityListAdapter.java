/*
 * Backs a sticky-header list of weather cities, showing only the subset built by its Filter rather
 * than the full list passed in. getView binds each row from filteredCities, shows the arrow on the
 * row whose name equals selectedName, and forwards row clicks to the city click listener. Header
 * views and header ids come from each city's letter, so adjacent rows sharing a letter fall under
 * one header. release drops every reference and also empties the caller's list.
 */
package com.zalrito.SYLATO_Phone.view.boxview.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.WeatherCityModel;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter implements Filterable,
        StickyHeaderAdapter {

	private Context context;
	private List<WeatherCityModel> cities;
	/**
	 * Starts empty, so the list shows nothing until a filter pass publishes results; it becomes
	 * null after release, which getCount turns into a count of 0.
	 */
	private List<WeatherCityModel> filteredCities;
	private LayoutInflater inflater;
	private CityAdapter.OnCityClickListener clickListener;
	private String selectedName;
	private ThemeResources theme;
	/**
	 * Holds the holder of the row bound most recently; updateLayoutSizes reads it, so getView has
	 * to assign it first.
	 */
	private ItemHolder holder;

	private class ItemHolder {
		public TextView titleText;
		public ImageView arrowView;
		public View mainView;
		public View contentView;
		public View dividerView;
	}

	public CityListAdapter(Context context, List<WeatherCityModel> list) {
		this.context = context;
		this.cities = list;

		filteredCities = new ArrayList<WeatherCityModel>();

		inflater = LayoutInflater.from(context);
		theme = new ThemeResources(context);
	}

	public int getCount() {
		return filteredCities != null ? filteredCities.size() : 0;
	}

	public Object getItem(int position) {
		return filteredCities != null ? filteredCities.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final WeatherCityModel city = (WeatherCityModel) getItem(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.weather_city_item, null);
			holder = new ItemHolder();
			holder.mainView = convertView.findViewById(R.id.weather_city_main);
			holder.contentView = convertView.findViewById(R.id.weather_city_content);
			holder.titleText = (TextView) convertView.findViewById(R.id.weather_city_title);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.weather_city_at);
			holder.dividerView = convertView.findViewById(R.id.weather_city_divider);

			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		holder.contentView.setBackgroundResource(theme.itemSelector);
		holder.dividerView.setBackgroundResource(theme.dividerDrawable);
		holder.titleText.setTextColor(context.getResources().getColor(theme.titleColor));
		// Runs after holder is assigned above, so it resizes the views of this row.
		updateLayoutSizes();

		String cityName = city.getName();
		if (cityName.equals(selectedName)) {
			holder.arrowView.setVisibility(View.VISIBLE);
		} else {
			holder.arrowView.setVisibility(View.GONE);
		}
		holder.titleText.setText(cityName);
		// A fresh listener per bind captures this row's city, so a recycled view never reports the
		// city it showed before.
		holder.contentView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onCityClick(city);
				}
			}
		});

		return convertView;
	}

	public Filter getFilter() {
		return new Filter() {
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				// Android calls this on the UI thread with the list built in performFiltering; an
				// empty result invalidates the data set instead of signalling a change.
				filteredCities = (ArrayList<WeatherCityModel>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			protected FilterResults performFiltering(CharSequence constraint) {
				// Only the query is lowercased; letters and names are searched as stored, so "Sh"
				// becomes "sh" and matches a city whose letter contains "sh", but not a name that
				// only contains "Sh".
				constraint = constraint.toString().toLowerCase();
				FilterResults result = new FilterResults();

				ArrayList<WeatherCityModel> tempList = new ArrayList<WeatherCityModel>();
				if (cities != null && cities.size() != 0) {
					// A city is added once even if both letter and name match, because the name is
					// checked only when the letter misses.
					for (WeatherCityModel city : cities) {
						// 按字母、名称查找
						int index = city.getLetter().indexOf(
								constraint.toString());
						if (index > -1) {
							tempList.add(city);
						} else {
							index = city.getName().indexOf(
									constraint.toString());
							if (index > -1) {
								tempList.add(city);
							}
						}
					}
				}

				result.values = tempList;
				result.count = tempList.size();

				return result;
			}
		};
	}

	public void setClickListener(CityAdapter.OnCityClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setSelectedName(String name) {
		selectedName = name;
	}

	/**
	 * Writes the WeatherDimens values into the existing layout params of the holder's title and
	 * arrow, changing those params objects in place.
	 */
	public void updateLayoutSizes() {
		RelativeLayout.LayoutParams textParam = (RelativeLayout.LayoutParams) holder.titleText.getLayoutParams();
		textParam.height = WeatherDimens.cityTitleHeight;

		RelativeLayout.LayoutParams arrowParam = (RelativeLayout.LayoutParams) holder.arrowView.getLayoutParams();
		arrowParam.height = WeatherDimens.arrowSize;
		arrowParam.width = WeatherDimens.arrowSize;
		arrowParam.rightMargin = WeatherDimens.arrowRightMargin;
	}

	private class HeaderHolder {
		public TextView titleView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		if (convertView != null) {
			holder = (HeaderHolder) convertView.getTag();
		} else {
			convertView = inflater
					.inflate(R.layout.weather_city_item_top_text, null);

			holder = new HeaderHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.weather_city_top_title);

			convertView.setTag(holder);
		}

		holder.titleView.setBackgroundResource(theme.backgroundColor);
		holder.titleView.setTextColor(context.getResources().getColor(theme.textColor));

		String name = filteredCities.get(position).getLetter();

		// "#" is the letter that gets the hot-city header text; other letters appear uppercased,
		// so "b" shows as "B".
		if ("#".equals(name)) {
			holder.titleView.setText(R.string.weather_hot_city);
		} else {
			holder.titleView.setText(name.toUpperCase());
		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Equal letters give equal hash codes, which is what groups consecutive rows under one
		// header.
		return filteredCities.get(position).getLetter().hashCode();
	}

	public void release() {
		holder = null;
		selectedName = null;
		if (cities != null) {
			// This clears the very list passed to the constructor, so the caller's list is emptied
			// too.
			cities.clear();
			cities = null;
		}
		if (filteredCities != null) {
			filteredCities.clear();
			filteredCities = null;
		}
		inflater = null;
		clickListener = null;
		theme = null;
		context = null;
	}
}
