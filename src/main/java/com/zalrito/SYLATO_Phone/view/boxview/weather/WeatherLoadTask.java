/*
 * Runs one of four weather lookups off the UI thread through WeatherManager, chosen by the
 * TaskType passed at construction. City-list lookups deliver their result through publishProgress
 * to the CityInfoCallback, while weather lookups return their result and reach the WeatherCallback
 * in onPostExecute. The city name and callbacks are read while the task runs, so they have to be
 * set before execute. Weather loads record the time of each normal result in AppSettings, and
 * FIND_WEATHER_TASK uses that time to choose between cached and fresh weather.
 */
package com.zalrito.SYLATO_Phone.view.boxview.weather;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.WeatherManager;
import com.zalrito.SYLATO_Phone.model.appresult.WeatherListCityResult;
import com.zalrito.SYLATO_Phone.model.appresult.WeatherResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;

public class WeatherLoadTask extends AsyncTask<Void, Object, Object>{
	private TaskType adapter;
	private Context context;
	private CityInfoCallback cityInfoCallback;
	private WeatherCallback weatherCallback;
	private String cityName;
	
	public enum TaskType{
		FIND_CITY_INFO_TASK,//查找城市信息
		FIND_WEATHER_TASK,//查找天气
		FIND_NEW_WEATHER_TASK,//查找当前实时天气
		FIND_LOCATION_CITY_INFO_TASK,//查找定位的城市信息

	}
	public WeatherLoadTask(TaskType adapter,Context context){

		this.adapter = adapter;
		this.context = context;
	}
	@Override
	protected Object doInBackground(Void... params) {
		return doTaskWork(params);
	}

	protected Object doTaskWork(Void... params) {
		WeatherManager weatherManager = new WeatherManager(context);
		if(adapter == TaskType.FIND_CITY_INFO_TASK){
			WeatherListCityResult cityResult = (WeatherListCityResult)fetchCityList(weatherManager);
			if(cityResult != null && cityResult.isNormal()){
				// The cached list is shown at once; a network reload follows when connected, but
				// this task does not publish its result.
				publishProgress(cityResult);
				//如果有网络,再加载一次数据
				if(NetworkUtils.isNetworkConnected(context)){
					weatherManager.loadCityListFromNetwork();
				}
			}else{
				//非正常(提示&)
				WeatherListCityResult returnResult = cityResult;
				//如果有网络
				if(NetworkUtils.isNetworkConnected(context)){
					returnResult = weatherManager.loadCityListFromNetwork();
				}
				publishProgress(returnResult);
			}
		}else if(adapter == TaskType.FIND_WEATHER_TASK){
			// Past the one-day window the cache is skipped and weather is fetched for cityName.
			if (this.isWeatherExpired()) {
				WeatherResult weatherResult = weatherManager.loadWeather(cityName);
				if(weatherResult.isNormal()){
					AppSettings temSettings = AppSettings.getInstance(context);
					// The time is written only after a normal result, so a failed load keeps the
					// previous time and the next run again counts as expired.
					temSettings.saveLong(context.getString(R.string.weather_get_weather_interval_key),System.currentTimeMillis());
				}
				return weatherResult;
			} else {
				WeatherResult weatherResult = weatherManager.loadCachedWeather();
				
				// An abnormal cache inside the window falls back to a network load, which also
				// refreshes the saved time on success.
				if(!weatherResult.isNormal()){
					WeatherResult loadWeatherResult = weatherManager.loadWeather(cityName);
					if(loadWeatherResult.isNormal()){
						AppSettings temSettings = AppSettings.getInstance(context);
						temSettings.saveLong(context.getString(R.string.weather_get_weather_interval_key),System.currentTimeMillis());
					}
					return loadWeatherResult;
				}else{
					return weatherResult;
				}
			}
		}else if(TaskType.FIND_NEW_WEATHER_TASK == adapter){//取当前实时天气
			WeatherResult weatherResult = weatherManager.loadWeather(cityName);
			if(weatherResult.isNormal()){
				AppSettings temSettings = AppSettings.getInstance(context);
				temSettings.saveLong(context.getString(R.string.weather_get_weather_interval_key),System.currentTimeMillis());
			}
			return weatherResult;

		}else if(TaskType.FIND_LOCATION_CITY_INFO_TASK == adapter){
				//如果有网络,再加载一次数据
				if(NetworkUtils.isNetworkConnected(context)){
					//如果有网络
					publishProgress(weatherManager.loadCityListFromNetwork());
				}else{
					// The cast makes the varargs array hold one null element, so onProgressUpdate
					// passes null to the callback through its first branch.
					publishProgress((Object)null);
				}

		}
		return null;
	}

	private boolean isWeatherExpired() {
        long currentTimeMillis = System.currentTimeMillis();
		Long savedWeatherTimeMillis = AppSettings.getInstance(context).getSavedLong(context.getString(R.string.weather_get_weather_interval_key));
		long deltTime = currentTimeMillis - savedWeatherTimeMillis;
		
		// 24*3600*1000 is 86,400,000 ms, one day, which still fits in int; a load saved 25 hours
		// ago gives a delta of 90,000,000 and counts as expired.
		return deltTime >= 24*3600*1000;
	}
	
	private Object fetchCityList(WeatherManager weatherManager){
		WeatherListCityResult result = weatherManager.loadCachedCityList();
		if(result != null && result.isNormal()){
			return result;
		}else{
			return null;
		}
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// Runs on the UI thread; it forwards the first published value for the two city-info task
		// types and ignores the others.
		if(adapter == TaskType.FIND_CITY_INFO_TASK || adapter == TaskType.FIND_LOCATION_CITY_INFO_TASK){
			if(values!= null && values.length > 0){
				if(cityInfoCallback != null){
					cityInfoCallback.onCityInfoLoaded((WeatherListCityResult) values[0]);
				}
			}else{
				if(cityInfoCallback != null){
					cityInfoCallback.onCityInfoLoaded(null);
				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// City-info tasks return null from doTaskWork and get no callback here; their results
		// already went out through onProgressUpdate.
		if(adapter == TaskType.FIND_WEATHER_TASK){
			if(weatherCallback != null){
				weatherCallback.onWeatherLoaded((WeatherResult)result,cityName);
			}
		}else if(adapter == TaskType.FIND_CITY_INFO_TASK){//加载数据
			
		}else if(adapter == TaskType.FIND_NEW_WEATHER_TASK){//拿新的实时天气
			if(weatherCallback != null){
				weatherCallback.onNewWeatherLoaded((WeatherResult) result, cityName);
			}
		}

	}

	public interface CityInfoCallback{
		
		public void onCityInfoLoaded(WeatherListCityResult result);
	}
	
	public void setCityInfoCallback(CityInfoCallback cityInfoCallback){
		this.cityInfoCallback = cityInfoCallback;
	}
	
	public interface WeatherCallback{
		public void onNewWeatherLoaded(WeatherResult result,String cityName);

		public void onWeatherLoaded(WeatherResult result,String cityName);
	}
	
	public void setWeatherCallback(WeatherCallback weatherCallback){
		this.weatherCallback = weatherCallback;
	}
	
	public void setCityName(String cityName){
		this.cityName = cityName;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
}
