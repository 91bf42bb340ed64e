/*
 * A left-aligned weather strip that stacks a text prompt and an inflated weather layout (icon,
 * temperature with its symbol, and city) in one RelativeLayout, with one of the two shown. Callers
 * drive it through showLoading, showError, showNoCityPrompt and showWeather, which set the
 * loading, loadFailed and weatherShown flags. onClick reads those flags to route taps to a
 * WeatherTipListener. showWeather only starts animations and hands the values to animation
 * listeners; the static helpers take the view as an argument so that such code can fill in and
 * reveal the layout. Icons are decoded from assets and downsampled to the view's measured height.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

import java.io.IOException;
import java.io.InputStream;

public class WeatherTipView extends RelativeLayout implements View.OnClickListener {
    /**
     * Shared text slot for the no-city, loading and error messages; a tap on it means set-city or
     * retry, depending on loadFailed.
     */
    private SylatoTextView cityPrompt = null;
    private WeatherTipListener clickListener = null;
    SylatoTextView cityText = null;
    private boolean loadFailed = false;
    private boolean loading = false;
    View weatherLayout = null;
    ImageView weatherIcon = null;
    SylatoTextView temperatureText = null;
    TextView temperatureSymbol = null;
    private boolean weatherShown = false;

    /**
     * Needed because initViews leaves weatherLayout GONE, and starting an animation does not
     * change a view's visibility.
     */
    static void showWeatherLayout(WeatherTipView view) {
        view.weatherLayout.setVisibility(View.VISIBLE);
        view.temperatureSymbol.setVisibility(View.VISIBLE);
    }

    static void setTemperature(WeatherTipView view, String temperature) {
        view.temperatureText.setText(temperature);
        // An empty temperature hides the degree symbol so that it does not stand alone.
        if (TextUtils.isEmpty(temperature)) {
            view.temperatureSymbol.setVisibility(View.GONE);
        } else {
            view.temperatureSymbol.setVisibility(View.VISIBLE);
        }
    }

    static void setCity(WeatherTipView view, String city) {
        view.cityText.setText(city);
    }

    static void setWeatherIcon(WeatherTipView view, String weatherName) {
        // A null or empty name leaves the current icon unchanged.
        if (!TextUtils.isEmpty(weatherName)) {
            Bitmap bitmap = view.loadWeatherBitmap(weatherName);
            // Fall back to the default weather icon when no asset matches
            if (bitmap == null) {
                bitmap = view.loadWeatherBitmap("qing");
            }
            // If even the default asset fails to load, the icon is left as it was.
            if (bitmap != null) {
                view.weatherIcon.setImageBitmap(bitmap);
            }
        }
    }

    public WeatherTipView(Context context) {
        super(context);
        initViews(context);
    }

    public WeatherTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WeatherTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with no parent and added below at the same position as the prompt; only one of
        // the two is meant to be visible at a time.
        this.weatherLayout = inflate(context, R.layout.weather_tip_layout, null);
        this.weatherLayout.setOnClickListener(this);
        this.temperatureText = (SylatoTextView) this.weatherLayout.findViewById(R.id.box_weather_temperature);
        this.weatherIcon = (ImageView) this.weatherLayout.findViewById(R.id.box_weather_icon);
        this.cityText = (SylatoTextView) this.weatherLayout.findViewById(R.id.box_weather_city);
        this.temperatureSymbol = (TextView) this.weatherLayout.findViewById(R.id.box_weather_temperature_symbol);
        this.temperatureSymbol.setVisibility(View.GONE);
        this.cityPrompt = new SylatoTextView(context);
        // -1 is opaque white as an ARGB int; updateTextColors later replaces it with the theme
        // color.
        this.cityPrompt.setTextColor(-1);
        int paddingTB = getResources().getDimensionPixelSize(R.dimen.box_weather_setting_location_paddingtb);
        this.cityPrompt.setPadding(0, paddingTB, 0, paddingTB);
        this.cityPrompt.setText(R.string.weather_no_settting_city_tip);
        this.cityPrompt.setOnClickListener(this);
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, and rules 15 and 9 are CENTER_VERTICAL and
        // ALIGN_PARENT_LEFT, so both children take the same left, vertically centred spot.
        LayoutParams cpLp = new LayoutParams(-2, -1);
        cpLp.addRule(15);
        cpLp.addRule(9);
        addView(this.cityPrompt, cpLp);
        LayoutParams weatherLp = new LayoutParams(-2, -1);
        weatherLp.addRule(15);
        weatherLp.addRule(9);
        addView(this.weatherLayout, weatherLp);
        // Starts hidden, so the no-city prompt is what shows until weather arrives.
        this.weatherLayout.setVisibility(View.GONE);
    }

    public final void setPromptVisibility(int visibility) {
        this.cityPrompt.setVisibility(visibility);
    }

    public final void showNoCityPrompt() {
        // Clearing loadFailed makes a later prompt tap mean set-city rather than retry.
        this.loadFailed = false;
        this.loading = false;
        setPromptVisibility(View.VISIBLE);
        this.cityPrompt.setText(R.string.weather_no_settting_city_tip);
    }

    public final void showWeather(String weather_name, String temperature, String cityname) {
        this.loadFailed = false;
        this.loading = false;
        this.weatherShown = true;
        // Both flags are cleared before animating, so once the layout is visible a tap on it
        // reaches onWeatherClick.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
        anim.setAnimationListener(new WeatherShowAnimationListener(this, temperature, weather_name, cityname));
        this.weatherLayout.startAnimation(anim);
        Animation cityAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_from_original);
        cityAnim.setAnimationListener(new PromptAnimationListener(this));
        this.cityPrompt.startAnimation(cityAnim);
    }

    private Bitmap loadWeatherBitmap(String bitmapName) {
        AssetManager manager = getResources().getAssets();
        Bitmap resizeBmp = null;
        try {
            // The first pass decodes bounds only, reading the asset's height without allocating
            // pixels; the stream is then reopened because that pass has consumed it.
            InputStream is = manager.open("weather/" + bitmapName + ".png");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            // The sample size is the asset height over the view's measured height, rounded up: a
            // 300px image in a 100px view gives 3.
            int heightRatio = (int) Math.ceil(((float) options.outHeight) / ((float) getMeasuredHeight()));
            BitmapFactory.Options newOps = new BitmapFactory.Options();
            newOps.inSampleSize = heightRatio;
            InputStream resizes = manager.open("weather/" + bitmapName + ".png");
            resizeBmp = BitmapFactory.decodeStream(resizes, null, newOps);
            resizes.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resizeBmp;
    }

    public final void showError() {
        // Setting loadFailed makes the next tap on the prompt call onRetryClick.
        this.loadFailed = true;
        this.loading = false;
        this.weatherShown = false;
        this.weatherLayout.setVisibility(View.GONE);
        this.cityPrompt.setVisibility(View.VISIBLE);
        this.cityPrompt.setText(R.string.weather_get_weather_error_retry);
    }

    public final void showLoading() {
        // While loading is set, onClick ignores every tap; it stays set until showError,
        // showWeather or showNoCityPrompt clears it.
        this.loading = true;
        this.weatherLayout.setVisibility(View.GONE);
        this.cityPrompt.setVisibility(View.VISIBLE);
        this.cityPrompt.setText(R.string.weather_getting_weather_info);
    }

    public final void updateTextColors() {
        // All four text views are recolored, including the prompt, so its initial white from
        // initViews is overridden.
        if (AppSettings.nightMode) {
            this.cityText.setTextColor(getResources().getColor(R.color.sylato_white_title_color_night));
            this.temperatureText.setTextColor(getResources().getColor(R.color.sylato_white_title_color_night));
            this.temperatureSymbol.setTextColor(getResources().getColor(R.color.sylato_white_title_color_night));
            this.cityPrompt.setTextColor(getResources().getColor(R.color.sylato_white_title_color_night));
            return;
        }
        this.cityText.setTextColor(getResources().getColor(R.color.sylato_white_title_color));
        this.temperatureText.setTextColor(getResources().getColor(R.color.sylato_white_title_color));
        this.temperatureSymbol.setTextColor(getResources().getColor(R.color.sylato_white_title_color));
        this.cityPrompt.setTextColor(getResources().getColor(R.color.sylato_white_title_color));
    }

    public final void setClickListener(WeatherTipListener clickListener) {
        this.clickListener = clickListener;
    }

    public final boolean isWeatherShown() {
        return this.weatherShown;
    }

    @Override
    public void onClick(View v) {
        // Taps are routed by which view was hit. The prompt means retry after a failure and
        // set-city otherwise, and the weather layout means open weather; with no listener, nothing
        // happens.
        if (!this.loading) {
            if (v != this.cityPrompt) {
                if (v == this.weatherLayout && this.clickListener != null) {
                    this.clickListener.onWeatherClick();
                }
            } else if (this.clickListener == null) {
            } else {
                if (this.loadFailed) {
                    this.clickListener.onRetryClick();
                } else {
                    this.clickListener.onSetCityClick();
                }
            }
        }
    }
}
