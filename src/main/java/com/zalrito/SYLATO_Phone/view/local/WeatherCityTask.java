/*
 * Loads the city list from WeatherManager and passes on only its location-based city, delivering
 * it to the callback set on the task. Any result that AppGetBasicResult does not accept as normal
 * becomes null, so the callback must accept a null city.
 */
package com.zalrito.SYLATO_Phone.view.local;

import android.content.Context;

import com.zalrito.SYLATO_Phone.manager.WeatherManager;
import com.zalrito.SYLATO_Phone.model.apimodel.WeatherCityModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.model.appresult.WeatherListCityResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

public class WeatherCityTask extends BaseAsyncTask<Void,Void,WeatherCityModel> {
    private Context context;
    private WeatherCityTask.WeatherCityCallback callback;

    public WeatherCityTask(Context context){
        this.context = context;
    }

    public void setCallback(WeatherCityTask.WeatherCityCallback callback) {
        this.callback = callback;
    }

    @Override
    protected WeatherCityModel doInBackground(Void... params) {
        WeatherManager weatherManager = new WeatherManager(this.context);
        WeatherListCityResult lbsResult = weatherManager.loadLbsCityList();
        // A failed or abnormal list result yields null instead of a partial city.
        return AppGetBasicResult.isNormalResult(lbsResult) ? lbsResult.getLbs_city() : null;
    }


    @Override
    protected void onPostExecute(WeatherCityModel result) {
        super.onPostExecute(result);
        if (this.callback != null){
            callback.onCityResult(result);
        }
    }

    public interface WeatherCityCallback {
        void onCityResult(WeatherCityModel model);
    }
}
