/*
 * Supplies the rows and sticky letter headers for the city picker list. The owner passes in an
 * already ordered list with setCities, marks the chosen name with setCurrentCity and registers a
 * click listener. getView binds each row with ThemeResources colours and WeatherDimens sizes,
 * shows the check icon only on the row whose name equals the current city, and forwards taps to
 * the listener. Headers are grouped by the hash of each city's letter, and the letter "#" gets the
 * hot-city title instead of itself.
 */
package com.zalrito.SYLATO_Phone.view.boxview.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.WeatherCityModel;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyHeaderAdapter;

import java.util.List;

public class CityAdapter extends BaseAdapter implements StickyHeaderAdapter {
    /**
     * Rows appear in this list's order, and the header methods index it by the same position.
     * getCount reports 0 while the list is null, and the header methods read it directly.
     */
    private List<WeatherCityModel> cities;
    private Context context;
    /**城市点击事件*/
    private OnCityClickListener clickListener;
    public void setCities(List<WeatherCityModel> cities) {
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities != null ? cities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if(cities != null && cities.size() > position){
            return cities.get(position);
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    private LayoutInflater inflater;
    /**
     * Holds the row that getView bound most recently. applyItemSizes reads this field, so it only
     * sizes the row that getView has just stored here.
     */
    private ItemHolder holder;
    public CityAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        theme = new ThemeResources(context);
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final WeatherCityModel city = (WeatherCityModel) getItem(position);
        // Recycled rows carry their ItemHolder as a tag, so the view lookups below run only when a
        // row is inflated for the first time.
        if(view==null){
            view = inflater.inflate(R.layout.weather_city_item, null);
            holder = new ItemHolder();
            holder.root = view.findViewById(R.id.weather_city_main);
            holder.content = view.findViewById(R.id.weather_city_content);
            holder.titleView = (TextView) view
                    .findViewById(R.id.weather_city_title);
            holder.checkIcon = (ImageView) view
                    .findViewById(R.id.weather_city_at);
            holder.divider = view.findViewById(R.id.weather_city_divider);
            view.setTag(holder);
        }else {
            holder = (ItemHolder) view.getTag();
        }
        // Colours and sizes are applied on every bind, so recycled rows are restyled too, not only
        // newly inflated ones.
        holder.content.setBackgroundResource(theme.itemSelector);
        holder.divider.setBackgroundResource(theme.dividerDrawable);
        holder.titleView.setTextColor(context.getResources().getColor(theme.titleColor));
        this.applyItemSizes();
        String cityName = city.getName();
        // This is an exact string match, so while currentCity is null no row shows the check icon.
        if(cityName.equals(currentCity)){
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else {
            holder.checkIcon.setVisibility(View.GONE);
        }
        holder.titleView.setText(cityName);
        // A new listener is attached on each bind, so a recycled row reports the city it now
        // shows, not the one it was first inflated for.
        holder.content.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    clickListener.onCityClick(city);
                }
            }
        });
        return view;
    }
    //选择的当前城市
    private String currentCity;
    /**选择当前城市*/
    public void setCurrentCity(String city){
        this.currentCity = city;
    }

    public void setOnCityClickListener(OnCityClickListener clickListener){
        this.clickListener = clickListener;
    }
    private class ItemHolder{
        public View root;
        public View content;
        public TextView titleView;
        public ImageView checkIcon;
        public View divider;
    }

    public interface OnCityClickListener {
        public void onCityClick(WeatherCityModel city);
    } 
    private class HeaderHolder {
        public TextView title;
    }
    private ThemeResources theme;
    public void applyItemSizes() {
        RelativeLayout.LayoutParams tvp = (RelativeLayout.LayoutParams) holder.titleView.getLayoutParams();
        tvp.height = WeatherDimens.cityTitleHeight;
        RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) holder.checkIcon.getLayoutParams();
        itemParams.height = WeatherDimens.arrowSize;
        itemParams.width = WeatherDimens.arrowSize;
        itemParams.rightMargin = WeatherDimens.arrowRightMargin;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ThemeResources theme = this.theme;
        HeaderHolder holder;
        if (convertView != null) {
            holder = (HeaderHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.weather_city_item_top_text, null);
            holder = new HeaderHolder();
            holder.title = (TextView) convertView.findViewById(R.id.weather_city_top_title);
            convertView.setTag(holder);
        }
        holder.title.setBackgroundResource(theme.backgroundColor);
        holder.title.setTextColor(context.getResources().getColor(theme.textColor));
        // A "#" letter marks the hot-city group, and its header shows the hot-city string. Every
        // other letter is shown upper-cased, so "b" shows as "B".
        String letter = cities.get(position).getLetter();
        if("#".equals(letter)){
            holder.title.setText(R.string.weather_hot_city);
        } else{
            holder.title.setText(letter.toUpperCase());
        }
        // The header is inflated without a parent, so it may have no layout params. This line
        // gives it full width and content height.
        if (convertView.getLayoutParams() == null) {
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        WeatherCityModel city = cities.get(position);
        String letter = city.getLetter();
        // Rows whose letter strings are equal get the same id, and that is what groups them under
        // one sticky header.
        return letter.hashCode();
    }
}
