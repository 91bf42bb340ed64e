/*
 * Orders weather city models by their letter string, using an English-locale Collator first and
 * falling back to plain String ordering when the collator reports a tie.
 */
package com.zalrito.SYLATO_Phone.view.boxview.weather;

import com.zalrito.SYLATO_Phone.model.apimodel.WeatherCityModel;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 用于将城市按照第一个字母排序的Comparator
 */
public class CityLetterComparator implements Comparator<Object> {
	Collator collator = Collator.getInstance(Locale.ENGLISH);
	
	public int compare(Object city1, Object city2) {
		
		// Both arguments must be WeatherCityModel instances; anything else throws
		// ClassCastException here.
		return compareByLetter((WeatherCityModel) city1, (WeatherCityModel) city2);
	}
	
	/**
	 * 根据市的首字母英文字母来排序
	 */
	public int compareByLetter(WeatherCityModel city1, WeatherCityModel city2) {
		String letter1 = city1.getLetter();
		String letter2 = city2.getLetter();
		int comparableResult = collator.compare(letter1, letter2);
		if (comparableResult != 0) {
			return comparableResult;
		}
		
		return city1.getLetter().compareTo(city2.getLetter());
	}
	
}
