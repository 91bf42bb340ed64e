/*
 * Saves and reads the selected city name, city id and province for two selection scopes, "life"
 * and "global", through AppSettings2. Each scope has its own three keys. For the life scope, the
 * readers let a saved global value win over the life value. Any empty result falls back to the
 * located district or province from LocatePrefs.
 */
package com.zalrito.SYLATO_Phone.view.boxview.weather;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.location.LocatePrefs;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;

public class CityInfoStore {
    /**
     * 城市选择类型
     *
     */
    public static enum CityType{
        isLife(1,"life"),
        isGlobal(2,"global");
        public int code;
        public String label;
        private CityType(int code,String label){
            this.code = code;
            this.label = label;
        }
        
        /**
         * Searches the constants in order. An unknown code maps to isGlobal: fromCode(1) gives
         * isLife and fromCode(7) gives isGlobal.
         */
        public static CityType fromCode(int code){
            for(int i=0;i<CityType.values().length;i++){
                if(CityType.values()[i].code == code){
                    return CityType.values()[i];
                }
            }
            return isGlobal;
        }
    }
    private Context context;

    public CityInfoStore(Context context) {
        this.context = context;
    }
    /**
     * All three key/value pairs for the given scope go to AppSettings2 in one call.
     */
    public void saveCity(CityType type,String cityName,String cid,String provinceName){
        String nameKey = cityNameKey(type);
        String cidKey = cityKey(type);
        String proKey = provinceKey(type);
        AppSettings2.getInstance(context).saveCitySelectPairs(nameKey,cityName,cidKey,cid,proKey,provinceName);
    }

    /**
     * For isLife the order is a non-empty global name, else the life name, else the located
     * district name. For isGlobal it is the global name, then the district. Example: with life "A"
     * and global empty this returns "A"; with life "A" and global "B" it returns "B".
     */
    public String getCityName(CityType type){
        String cityName = readCityName(type);
        // 非全局类型时优先使用已保存的全局城市
        if(type!=CityType.isGlobal){
            String globalName = readCityName(CityType.isGlobal);
            if(!TextUtils.isEmpty(globalName)){
                cityName = globalName;
            }
        }
        if(TextUtils.isEmpty(cityName)){
            cityName = LocatePrefs.getInstance(context).getDistrictName();
        }
        return cityName;
    }

    private String readCityName(CityType type){
        String nameKey = cityNameKey(type);
        return AppSettings2.getInstance(context).getStoredString(nameKey);
    }

    public String getCity(CityType type){
        String city = readCity(type);
        // 非全局类型时优先使用已保存的全局城市
        if(type!=CityType.isGlobal){
            String globalCity = readCity(CityType.isGlobal);
            if(!TextUtils.isEmpty(globalCity)){
                city = globalCity;
            }
        }
        // With nothing saved, the fallback is the located district name rather than an id, so
        // callers may get a name back here.
        if(TextUtils.isEmpty(city)){
            city = LocatePrefs.getInstance(context).getDistrictName();
        }
        return city;
    }

    /**
     * Reads only the given scope's id key, without the global override or the location fallback
     * that getCity applies.
     */
    public  String readCity(CityType type){
        String cidKey = cityKey(type);
        return AppSettings2.getInstance(context).getStoredText(cidKey);
    }

    public String getProvince(CityType type){
        String province = readProvince(type);
        // 非全局类型时优先使用已保存的全局省份
        if(type!=CityType.isGlobal){
            String globalProvince = readProvince(CityType.isGlobal);
            if(!TextUtils.isEmpty(globalProvince)){
                province = globalProvince;
            }
        }
        // The province falls back to the located province name, in the same way the two readers
        // above fall back to the district.
        if(TextUtils.isEmpty(province)){
            province = LocatePrefs.getInstance(context).getProvinceName();
        }
        return province;
    }
    private String readProvince(CityType type){
        String proKey = provinceKey(type);
        return AppSettings2.getInstance(context).getStoredValue(proKey);
    }

    /**
     * Each scope maps to its own prefix, "life_" or "global_", which the name, id and province
     * keys share. The default branch also yields the global key.
     */
    private String cityNameKey(CityType type){
        String nameKey;
        switch (type){
            case isLife:
                nameKey = "life_cityname";
                break;
            case isGlobal:
                nameKey = "global_cityname";
                break;
            default:
                nameKey = "global_cityname";
        }
        return nameKey;
    }

    private String cityKey(CityType type){
        String cityKey;
        switch (type){
            case isLife:
                cityKey = "life_city";
                break;
            case isGlobal:
                cityKey = "global_city";
                break;
            default:
                cityKey = "global_city";
        }
        return cityKey;
    }
    private String provinceKey(CityType type){
        String provKey;
        switch (type){
            case isLife:
                provKey = "life_province";
                break;
            case isGlobal:
                provKey = "global_province";
                break;
            default:
                provKey = "global_province";
        }
        return provKey;
    }
}
