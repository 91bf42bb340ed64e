package com.zalrito.SYLATO_Phone.view.boxview.weather;

import com.zalrito.SYLATO_Phone.model.apimodel.WeatherCityModel;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 用于将城市按照第一个字母排序的Comparator
 */
public class CityLetterComparator implements Comparator<Object> {
	/**
	 * English collation keeps the letter order independent of the device locale.
	 */
	Collator collator = Collator.getInstance(Locale.ENGLISH);
	
	/**
	 * Every argument must be a WeatherCityModel, or the casts throw ClassCastException.
	 */
	public int compare(Object obj1, Object obj2) {
		
		return compareByLetter((WeatherCityModel) obj1, (WeatherCityModel) obj2);
	}
	
	/**
	 * 根据市的首字母英文字母来排序
	 */
	public int compareByLetter(WeatherCityModel obj1, WeatherCityModel obj2) {
		String str1 = obj1.getLetter();
		String str2 = obj2.getLetter();
		int comparableResult = collator.compare(str1, str2);
		if (comparableResult != 0) {
			return comparableResult;
		}
		
		return obj1.getLetter().compareTo(obj2.getLetter());
	}
	
}
