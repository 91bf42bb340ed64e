/*
 * Screen for picking the city whose weather is shown. It loads the city list through
 * WeatherLoadTask and shows it grouped by initial, with a letter index bar and a search box. The
 * pick is stored in CityInfoStore for the scope given in the launch intent. A row tap or a
 * location broadcast saves the city and sets result code 2, then either closes the screen or moves
 * the current-city mark, depending on the close flag. A location request arms a ten-second timeout
 * that the location receiver cancels, and finish posts a FlagEvent when any city was saved.
 */
package com.zalrito.SYLATO_Phone.view.boxview.weather;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.FlagEvent;
import com.zalrito.SYLATO_Phone.location.LocatePrefs;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.WeatherCityModel;
import com.zalrito.SYLATO_Phone.model.appresult.WeatherListCityResult;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.local.AppStyleHelper;
import com.sylato.support.swipeback.SwipeBackCallback2;
import com.sylato.support.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class WeatherActivity extends BaseToolbarActivity implements TextWatcher ,CityAdapter.OnCityClickListener,WeatherLoadTask.CityInfoCallback , View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private CityPageHolder cityLayout;
    private View rootView;
    private WeatherLoadTask cityTask;
    private CityAdapter cityAdapter;
    private CityListAdapter filterAdapter;
    private List<WeatherCityModel> cities;
    private List<WeatherCityModel> hotCities;
    private String currentCity;
    private CityInfoStore.CityType cityType;
    /**
     * Defaults to closing after a pick. loadCityList replaces it with the CLOSE_PAGE_KEY extra
     * when that extra is present.
     */
    private boolean closeOnSelect=true;
    /**
     * Runs when no location result arrives in time. It restores the previous city text, then shows
     * and re-enables the location request that onClick hid and disabled.
     */
    private Runnable locateTimeout =new Runnable() {
        @Override
        public void run() {
            if(cityLayout !=null){
                cityLayout.setCurrentCity(currentCity);
                cityLayout.getRequestLocationText().setVisibility(View.VISIBLE);
                cityLayout.setRequestLocationClickListener(WeatherActivity.this);
            }

        }
    };
    /**
     * Set by either kind of save. finish reads it to decide whether to post FlagEvent(true).
     */
    private boolean cityChanged;
    /** 创建选择城市后关闭页面的Intent */
    public static Intent createIntent(Activity activity,int cityType){
        // Same as the three-argument form with closePage set to true.
        return createIntent(activity,cityType,true);
    }
    /** 创建Intent，根据参数设置选择城市后是否关闭页面 */
    public static Intent createIntent(Activity activity, int cityType, boolean closePage){
        // The scope travels as its int code, and loadCityList turns it back into a CityType with
        // fromCode.
        Intent intent = new Intent();
        intent.setClass(activity,WeatherActivity.class);
        intent.putExtra(CITY_TYPE_KEY,cityType);
        intent.putExtra(CLOSE_PAGE_KEY,closePage);
        return intent;
    }
    /**
     * 城市类型 参数key
     */
    private static final String CITY_TYPE_KEY = "city_info_type_key";
    /**
     * 是否关闭页面 参数key
     */
    private static final String CLOSE_PAGE_KEY = "city_info_close_key";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before loadCityList, because loadCityList writes into the cityLayout
        // that initViews creates.
        setContentView(R.layout.weather_city_main);
        initViews();
        loadCityList();
        // The receiver stays registered for the activity's whole lifetime and is removed in
        // onDestroy.
        registerLocateReceiver();
    }
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().trackPageStart(this,"WeatherView");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().trackPageEnd(this,"WeatherView");
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        mToolbar.setTitle(R.string.select_city_title);
        cities = new ArrayList<WeatherCityModel>();
        letterPositions = new HashMap<String,Integer>();
        inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        cityLayout = new CityPageHolder();
        rootView = findViewById(R.id.weather_city_main);
        cityLayout.bindViews(rootView);
        cityLayout.setRequestLocationClickListener(this);
        cityLayout.setNewCityTipListener(this);
        boolean isNewTip = AppStyleHelper.needNewCityTip(getApplicationContext());
        cityLayout.setNewCityTipChecked(isNewTip);
        switchAppSkin();
        // Both the search results and the main content stay hidden until the city list arrives.
        cityLayout.searchContentContainer.setVisibility(View.GONE);
        cityLayout.setContentVisibility(View.GONE);
        showLoading();
        cityLayout.searchEditText.addTextChangedListener(this);
        cityLayout.bladeView.setOnItemClickListener(new BladeView.OnItemClickListener2() {
            @Override
            public void onItemClick(String key) {
                // The bar key is looked up in letterPositions, which onCityInfoLoaded fills. A key
                // with no cities does nothing.
                if(letterPositions.get(key)!=null)
                    cityLayout.cityList.setSelection(letterPositions.get(key));
            }
        });
        //触摸搜索列表时隐藏软键盘
        cityLayout.searchList.setOnTouchListener(new View.OnTouchListener() {
            // Returns false so the list still handles the touch after the keyboard is hidden.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputMethod.hideSoftInputFromWindow(cityLayout.searchEditText.getWindowToken(), 0);
                return false;
            }
        });
        //城市列表加载失败时的重新重试事件
        cityLayout.loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            // A retry repeats the whole load, including rereading the intent extras and the
            // current city.
            @Override
            public void onClick(View v) {
                showLoading();
                loadCityList();
            }
        });
        if (this.mSwipeBackPresent != null) {
            this.mSwipeBackPresent.setSwipeBackCallback(new SwipeBackCallback2() {
                @Override
                public void onSwipeStateChanged(int state) {
                    super.onSwipeStateChanged(state);
                    if (KeyboardUtils.isKeyboardShowing(WeatherActivity.this)) {
                        KeyboardUtils.hideSoftInput(WeatherActivity.this,cityLayout.searchEditText);
                    }
                }
            });
        }
    }

    private void registerLocateReceiver(){
        if(locateReceiver == null){
            locateReceiver = new CityLocateReceiver();
            IntentFilter locateFilter = new IntentFilter("com.zalrito.SYLATO_Phone.locate.result.action");
            // High priority lets this receiver get an ordered broadcast before lower-priority
            // ones, so abortBroadcast in onReceive can stop it from reaching them.
            locateFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            registerReceiver(locateReceiver,locateFilter);
        }
    }

    private void unregisterLocateReceiver(){
        if(locateReceiver != null){
            unregisterReceiver(locateReceiver);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppStyleHelper.setNewCityTip(getApplicationContext(),isChecked);
    }
    /**
     * 保存城市
     */
    private void saveCity(String cityName,String cid,String provinceName){
        // Any stored target-city key is cleared before the new city is written to the current
        // scope.
        AppStyleHelper.clearTargetCityKey(getApplicationContext());
        CityInfoStore store = new CityInfoStore(this);
        store.saveCity(cityType, cityName, cid, provinceName);
    }
    /**
     * 获取当前城市名称
     */
    private String resolveCurrentCity(){
        CityInfoStore store = new CityInfoStore(this);
        return store.getCityName(cityType);
    }

    private InputMethodManager inputMethod;
    /**
     * 载入城市列表数据
     */
    private void loadCityList() {
        // A missing or unknown type extra falls back to isGlobal.
        cityType = CityInfoStore.CityType.fromCode(getIntent().getIntExtra(CITY_TYPE_KEY, CityInfoStore.CityType.isGlobal.code));
        closeOnSelect = getIntent().getBooleanExtra(CLOSE_PAGE_KEY,closeOnSelect);
        currentCity = resolveCurrentCity();
        cityLayout.setCurrentCity(currentCity);
        cityTask = new WeatherLoadTask(WeatherLoadTask.TaskType.FIND_CITY_INFO_TASK,getApplicationContext());
        cityTask.setCityInfoCallback(this);
        cityTask.execute();
    }
    /**
     * 首字符是否为字母
     */
    public static boolean isLetterInitial(String cityLetter) {
        // The string must not be empty, since charAt(0) throws on empty input. Only ASCII letters
        // A to Z in either case count, so "b" gives true and "#" gives false.
        char c = cityLetter.charAt(0);
        return (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z');
    }

    /**
     * 显示正在加载视图
     */
    private void showLoading(){
        cityLayout.loadingView.showLoading();
        cityLayout.setContentVisibility(View.GONE);
    }
    /*** 显示加载内容视图
     */
    private void showContent(){
        cityLayout.loadingView.hideWithAnimation();
        cityLayout.setContentVisibility(View.VISIBLE);
    }
    /*** 显示错误视图
     */
    private void showError(){
        cityLayout.loadingView.showNetError();
        cityLayout.setContentVisibility(View.GONE);
    }
    @Override
    public void onCityInfoLoaded(WeatherListCityResult result) {
        // Once onDestroy has nulled cityTask, a late result is dropped, so nothing touches the
        // torn-down screen.
        if(cityTask==null){return;}
        if(result!=null&&result.isNormal()){
            cityAdapter = new CityAdapter(this);
            cityAdapter.setCurrentCity(currentCity);
            cityAdapter.setOnCityClickListener(this);
            cities = result.getCities();
            hotCities = result.getHot_cities();
            //排序
            CityLetterComparator comparator=new CityLetterComparator();
            // Hot cities are merged with the rest and sorted by CityLetterComparator into one
            // list. Positions stored in letterPositions therefore match the rows in cityAdapter.
            List<WeatherCityModel> singlecitys = new ArrayList<WeatherCityModel>();
            singlecitys.addAll(hotCities);
            singlecitys.addAll(cities);
            Collections.sort(singlecitys,comparator);
            //记录每个首字母对应的第一个城市位置
            for (int i = 0; i < singlecitys.size(); i++) {
                WeatherCityModel city = singlecitys.get(i);
                // Upper-casing makes "b" and "B" share one key. For letter keys only the first
                // index is kept: if sorted rows have B at 4 and 5, "B" maps to 4. Cities whose
                // initial is not A to Z are filed under "#".
                String cityLetter = city.getLetter().toUpperCase();
                if (! letterPositions.containsKey(cityLetter)) {
                    if (isLetterInitial(cityLetter)) {
                        letterPositions.put(cityLetter, i);
                    } else {
                        letterPositions.put("#", i);
                    }
                }
            }
            cityAdapter.setCities(singlecitys);

            cityLayout.cityList.setAdapter(cityAdapter);
            cityLayout.searchContentContainer.setVisibility(View.GONE);
            cityLayout.setContentVisibility(View.VISIBLE);
            cityLayout.bladeView.setVisibility(View.VISIBLE);
            showContent();
        }else{
            showError();
        }
    }
    @Override
    public void afterTextChanged(Editable s) {
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The search adapter is rebuilt on each keystroke over cities, which holds only the
        // non-hot list from the result.
        filterAdapter = new CityListAdapter(this, cities);
        filterAdapter.setSelectedName(currentCity);
        filterAdapter.setClickListener(this);
        cityLayout.searchList.setAdapter(filterAdapter);
        cityLayout.searchList.setTextFilterEnabled(true);
        cityLayout.searchList.setVisibility(View.VISIBLE);
        // Empty text, or no cities at all, returns to the main list instead of filtering.
        if (cities.size() < 1 || TextUtils.isEmpty(s)) {
            cityLayout.setContentVisibility(View.VISIBLE);
            cityLayout.searchContentContainer.setVisibility(View.GONE);
            return;
        } else {
            cityLayout.searchContentContainer.setVisibility(View.VISIBLE);
            cityLayout.setContentVisibility(View.GONE);
            filterAdapter.getFilter().filter(s);
        }
        
    }
    private Map<String,Integer> letterPositions;
    private CityLocateReceiver locateReceiver;
    @Override
    public void onCityClick(WeatherCityModel model) {
        // Saves the row's name, city id and province for the current scope. It then reports code 2
        // when the name is non-empty and code 3 otherwise.
        String cityName = model.getName();
        saveCity(cityName,model.getCity(),model.getProvince());
        cityChanged = true;
        setResultOk(!TextUtils.isEmpty(cityName));
        // When the page stays open, the adapter's check mark moves to the new name. cityLayout's
        // own current-city text is not updated on this path.
        if(closeOnSelect){
            closePage();
        }else{
            if(cityAdapter!=null){
                cityAdapter.setCurrentCity(cityName);
                cityAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void finish() {
        // FlagEvent(true) is posted once, on finish, after any save on this screen, whichever path
        // closes it.
        if(cityChanged){
            EventBus.getDefault().post(new FlagEvent(true));
        }
        super.finish();
    }

    private void setResultOk(boolean ok) {
        if (ok) {
            Intent weatherIntent = new Intent();
            Bundle b = new Bundle();
            weatherIntent.putExtras(b);
            // Code 2 with an empty extras bundle signals a saved city, and code 3 signals no
            // change.
            setResult(2, weatherIntent);
        } else {
            setResult(3);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back sets code 3 and then runs the same close path as the toolbar button.
        setResult(3);
        closePage();
    }

    @Override
    protected void onToolbarNavigationOnClick() {
        closePage();
    }

    /**
     * finish runs first so its FlagEvent is posted, and then the push-right exit transition is
     * applied.
     */
    private void closePage(){
        this.finish();
        ActivityTransitions.applyPushRightOut(this);
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        cityLayout.applyTheme(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling locateTimeout after removing it makes onClick and the receiver skip their
        // timeout handling from then on.
        if(mToolbar!=null&&locateTimeout!=null){
            mToolbar.removeCallbacks(locateTimeout);
            locateTimeout = null;
        }
        unregisterLocateReceiver();
        // The task is cancelled, its callbacks are cleared and cityTask is nulled. The null makes
        // onCityInfoLoaded ignore a result that is still in flight.
        if(cityTask!=null){
            cityTask.cancel(true);
            cityTask.setCityInfoCallback(null);
            cityTask.setWeatherCallback(null);
            cityTask = null;
        }
        if(letterPositions!=null){
            letterPositions.clear();
        }
        if(this.filterAdapter != null){
            this.filterAdapter.release();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.weather_city_requestlocation_ll){
            // Without location permission, a dialog offers a way to the app's settings page
            // instead of locating.
            if(PermissionHelper.hasLocationPermission(getApplicationContext())){
                cityLayout.getRequestLocationText().setVisibility(View.GONE);
                cityLayout.setCurrentCity(this.getResources().getString(R.string.weather_city_requestlocation_loading_text));
                LocatePrefs.getInstance(getApplicationContext()).locateForced();
                if(mToolbar!=null&&locateTimeout!=null){
                    // 20 * 500 ms is 10000 ms, so the timeout fires ten seconds after a forced
                    // location unless the receiver removes it first.
                    mToolbar.postDelayed(locateTimeout,20*500);
                }
                // Taps are ignored while a location is pending. The timeout or the receiver
                // restores the listener.
                cityLayout.setRequestLocationClickListener(null);
            }else{
                this.showPermissionDialog();
            }
        }
    }
    private void showPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.weather_city_no_requestlocation_title)
                .setNegativeButton(R.string.weather_city_no_requestlocation_cancel,null)
                .setPositiveButton(R.string.weather_city_no_requestlocation_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this package's details page in the system settings.
                        Uri packageUri = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                        startActivityForResult(intent,-1);
                    }
                });

        builder.create().show();
    }

    private class CityLocateReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Acts only once the list has loaded, because it updates cityAdapter. Before that, the
            // broadcast is left to other receivers.
            if("com.zalrito.SYLATO_Phone.locate.result.action".equals(action) && cityLayout!=null && cityAdapter!=null){
                if(mToolbar!=null && locateTimeout!=null){
                    mToolbar.removeCallbacks(locateTimeout);
                }
                this.abortBroadcast();
                currentCity = LocatePrefs.getInstance(getApplicationContext()).getCityName();
                // The located city name is saved as both the name and the city id, together with
                // the located province.
                saveCity(currentCity,currentCity, LocatePrefs.getInstance(getApplicationContext()).getProvinceName());
                setResultOk(true);
                cityLayout.setCurrentCity(currentCity);
                cityLayout.getRequestLocationText().setVisibility(View.VISIBLE);
                cityChanged = true;
                cityLayout.setCurrentCity(currentCity);
                cityAdapter.setCurrentCity(currentCity);
                cityAdapter.notifyDataSetChanged();
                cityLayout.setRequestLocationClickListener(WeatherActivity.this);
            }
        }
    };
}
