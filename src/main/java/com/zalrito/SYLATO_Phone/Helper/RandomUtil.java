/*
 * Picks random values from fixed palettes: the same five colors as Android color ints or as CSS
 * rgb() strings, and a style of 1 or 2.
 */
package com.zalrito.SYLATO_Phone.Helper;

import android.graphics.Color;

import java.util.Random;

public class RandomUtil {
	
	public static int randomColor(){
		Random random = new Random();
		int[] colors = {Color.rgb(241, 103, 30), Color.rgb(44, 167, 234) ,Color.rgb(233, 194, 31)
					, Color.rgb(33, 129, 203) ,Color.rgb(248,102,31)};
		// nextInt(5) returns 0–4, matching the five entries; adding a color needs the bound raised
		// too.
		int ranColor = random.nextInt(5);
		return colors[ranColor];
	}
	
	public static String randomColorForWeb(){
		Random random = new Random();
		String[] colors = {"rgb(241, 103, 30)", "rgb(44, 167, 234)" ,"rgb(233, 194, 31)"
					, "rgb(33, 129, 203)" ,"rgb(248, 102, 31)"};
		int ranColor = random.nextInt(5);
		return colors[ranColor];
	}
	
	public static int randomStyle(){
		Random random = new Random();
		int[] styleps = {1,2};
		return styleps[random.nextInt(2)];
	}
	
}
