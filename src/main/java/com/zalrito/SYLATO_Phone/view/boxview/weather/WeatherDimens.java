/*
 * Holds the pixel sizes of the weather views as mutable static fields shared across the app
 * process. Fields start at base values; scaleForScreen restores those values through resetDefaults
 * and then multiplies each by AppConstants.scale. Views that read a field, as CityListAdapter does
 * for the title height and arrow, get the scaled size only if scaleForScreen ran before them.
 * Integer sizes are truncated after scaling, while float sizes also get AppConstants.density
 * added.
 */
package com.zalrito.SYLATO_Phone.view.boxview.weather;

import com.zalrito.SYLATO_Phone.storage.AppConstants;

/**
 * 天气模块的UI尺寸配置类
 * 集中管理所有UI尺寸,统一管理缩放
 */
public class WeatherDimens {

	/**
	 * These initial values are the same numbers resetDefaults writes back; a new base size has to
	 * be changed in both places, or the first scale pass will start from the value in
	 * resetDefaults.
	 */
	public static int cityPadding = 20;
	public static int cityMinHeight = 50;
	/**
	 * Float fields go through scaleFloat, which adds density on top of the scaled value.
	 */
	public static float cityTextSize = 28;
	public static float cityTextSizeLarge = 32;
	public static int cityTitleHeight = 112;
	public static int arrowSize = 37;
	public static int arrowRightMargin = 70;

	public static float hotTextSize = 36;
	public static int bladeWidth = 100;
	public static int iconSize = 64;
	public static int topBarHeight = 77;
	public static float searchTextSize = 28;
	public static float searchHintSize = 24;
	public static float tipTextSize = 28;
	public static float letterSize = 36;
	public static int listItemHeight = 77;

	public static int marginSmall = 28;
	public static int rowGap = 32;
	public static int headerLayoutHeight = 130;
	public static int bannerHeight = 90;
	public static float titleTextSizeSmall = 28;
	public static float subtitleTextSize = 24;
	public static float buttonTextSize = 32;
	public static float loadingTextSize = 28;
	public static float emptyTextSize = 32;
	public static float footerTextSize = 22;
	public static int rowHeightLarge = 77;
	public static int rowIconSize = 32;
	public static float gridSubTextSize = 30;
	public static float gridLabelSize = 32;
	public static float gridHintSize = 22;
	public static float gridCaptionSize = 24;
	public static int screenHeightBreakpoint = 401;
	public static float rowTextSizeSmall = 18;
	public static float rowTextSizeMedium = 20;
	public static float rowTextSizeLarge = 36;
	public static int sectionWidth = 90;
	public static int sectionIconSize = 64;
	public static int sectionHeight = 110;
	public static int tipWidth = 120;
	public static float tipTextSizeSmall = 28;
	public static int tipIconSize = 64;
	public static int tipHeight = 80;

	public static int itemPaddingTop = 20;
	public static int itemPaddingBottom = 20;
	public static int itemPaddingStart = 20;
	public static int itemPaddingEnd = 20;
	public static float titleSizeDefault = 28;
	public static float titleSizeAlt = 28;
	public static int smallGap = 22;
	public static int mediumGap = 30;
	public static int searchBarPadding = 30;
	public static int searchIconPadding = 30;
	public static int tinyGap = 15;
	public static int microGap = 10;

	/**
	 * Several fields share a base value, such as listItemHeight, rowHeightLarge, topBarHeight and
	 * toolbarHeight at 77, but each is stored and scaled separately, so changing one leaves the
	 * others as they are.
	 */
	public static int toolbarHeight = 77;
	public static float toolbarTextSize = 30;
	public static float toolbarIconSize = 32;
	public static float toolbarSubtextSize = 24;
	public static int iconSmall = 32;

	public static float bannerTextSize = 28;
	public static int weatherIconSize = 140;
	public static int weatherIconHalf = 64;
	public static int weatherTempMargin = 70;
	public static int weatherPanelHeight = 280;
	public static int weatherRowHeight = 60;
	public static int headerPadding = 110;

	public static int cityListWidth = 300;
	public static int gridColumnWidth = 130;
	public static int gridItemWidth = 120;
	public static float gridTextSize = 34;
	public static float letterTextSize = 32;

	public static int contentPadding = 40;
	public static int contentBlockHeight = 110;
	public static float contentTextSize = 28;
	public static int maxContentWidth = 400;

	/**
	 * 恢复所有默认尺寸（用于缩放前重置）
	 */
	public static void resetDefaults() {
		// Writing the base values back before each scale pass keeps scaling from compounding: with
		// scale 1.5, arrowSize 37 scales to 55, and a second pass without this reset would give 82
		// instead.
		gridColumnWidth = 130;
		headerPadding = 110;
		itemPaddingTop = 20;
		itemPaddingBottom = 20;
		itemPaddingStart = 20;
		itemPaddingEnd = 20;
		titleSizeDefault = 28;
		titleSizeAlt = 28;
		smallGap = 22;
		mediumGap = 30;
		searchBarPadding = 30;
		searchIconPadding = 30;
		tinyGap = 15;
		microGap = 10;
		toolbarHeight = 77;
		toolbarTextSize = 30;
		toolbarIconSize = 32;
		toolbarSubtextSize = 24;
		iconSmall = 32;
		bannerHeight = 90;
		bannerTextSize = 28;
		contentTextSize = 28;
		contentBlockHeight = 110;
		contentPadding = 40;
		maxContentWidth = 400;
		cityListWidth = 300;
		gridItemWidth = 120;
		gridTextSize = 34;
		letterTextSize = 32;
		weatherIconSize = 140;
		weatherIconHalf = 64;
		weatherTempMargin = 70;
		weatherPanelHeight = 280;
		weatherRowHeight = 60;

		// These city-list values feed CityListAdapter.updateLayoutSizes through cityTitleHeight,
		// arrowSize and arrowRightMargin.
		cityPadding = 20;
		cityMinHeight = 50;
		cityTextSize = 28;
		cityTextSizeLarge = 32;
		cityTitleHeight = 112;
		arrowSize = 37;
		arrowRightMargin = 70;
		hotTextSize = 36;
		marginSmall = 28;
		bladeWidth = 100;
		iconSize = 64;
		topBarHeight = 77;
		searchTextSize = 28;
		searchHintSize = 24;
		tipTextSize = 28;
		loadingTextSize = 28;
		emptyTextSize = 32;
		letterSize = 36;
		listItemHeight = 77;
		rowGap = 32;
		headerLayoutHeight = 130;
		titleTextSizeSmall = 28;
		subtitleTextSize = 24;
		buttonTextSize = 32;
		footerTextSize = 22;
		rowHeightLarge = 77;
		rowIconSize = 32;
		gridSubTextSize = 30;
		gridLabelSize = 32;
		gridHintSize = 22;
		gridCaptionSize = 24;
		screenHeightBreakpoint = 401;
		rowTextSizeSmall = 18;
		rowTextSizeMedium = 20;
		rowTextSizeLarge = 36;
		sectionWidth = 90;
		sectionIconSize = 64;
		sectionHeight = 110;
		tipWidth = 120;
		tipTextSizeSmall = 28;
		tipIconSize = 64;
		tipHeight = 80;
	}

	/**
	 * 根据屏幕密度缩放所有尺寸
	 */
	public static void scaleForScreen() {
		// Must come first; every assignment below reads the field it overwrites, so the result is
		// the base value times scale only after this reset.
		resetDefaults();
		// Each int goes through scaleInt and each float through scaleFloat, matching the field
		// type; mixing them would not compile, since the argument and return types differ.
		gridColumnWidth = scaleInt(gridColumnWidth);
		headerPadding = scaleInt(headerPadding);
		itemPaddingTop = scaleInt(itemPaddingTop);
		itemPaddingBottom = scaleInt(itemPaddingBottom);
		itemPaddingStart = scaleInt(itemPaddingStart);
		itemPaddingEnd = scaleInt(itemPaddingEnd);
		titleSizeDefault = scaleFloat(titleSizeDefault);
		titleSizeAlt = scaleFloat(titleSizeAlt);
		smallGap = scaleInt(smallGap);
		mediumGap = scaleInt(mediumGap);
		searchBarPadding = scaleInt(searchBarPadding);
		searchIconPadding = scaleInt(searchIconPadding);
		tinyGap = scaleInt(tinyGap);
		microGap = scaleInt(microGap);
		toolbarHeight = scaleInt(toolbarHeight);
		toolbarTextSize = scaleFloat(toolbarTextSize);
		toolbarIconSize = scaleFloat(toolbarIconSize);
		toolbarSubtextSize = scaleFloat(toolbarSubtextSize);
		iconSmall = scaleInt(iconSmall);
		bannerHeight = scaleInt(bannerHeight);
		bannerTextSize = scaleFloat(bannerTextSize);
		contentPadding = scaleInt(contentPadding);
		contentTextSize = scaleFloat(contentTextSize);
		contentBlockHeight = scaleInt(contentBlockHeight);
		maxContentWidth = scaleInt(maxContentWidth);
		cityListWidth = scaleInt(cityListWidth);
		gridItemWidth = scaleInt(gridItemWidth);
		gridTextSize = scaleFloat(gridTextSize);
		letterTextSize = scaleFloat(letterTextSize);
		weatherIconSize = scaleInt(weatherIconSize);
		weatherIconHalf = scaleInt(weatherIconHalf);
		weatherTempMargin = scaleInt(weatherTempMargin);
		weatherPanelHeight = scaleInt(weatherPanelHeight);
		weatherRowHeight = scaleInt(weatherRowHeight);

		// With scale 2, cityTitleHeight 112 becomes 224 and cityTextSize 28 becomes 56 plus
		// density.
		cityPadding = scaleInt(cityPadding);
		cityMinHeight = scaleInt(cityMinHeight);
		cityTextSize = scaleFloat(cityTextSize);
		cityTextSizeLarge = scaleFloat(cityTextSizeLarge);
		cityTitleHeight = scaleInt(cityTitleHeight);
		arrowSize = scaleInt(arrowSize);
		arrowRightMargin = scaleInt(arrowRightMargin);
		hotTextSize = scaleFloat(hotTextSize);
		marginSmall = scaleInt(marginSmall);
		bladeWidth = scaleInt(bladeWidth);
		iconSize = scaleInt(iconSize);
		topBarHeight = scaleInt(topBarHeight);
		searchTextSize = scaleFloat(searchTextSize);
		searchHintSize = scaleFloat(searchHintSize);
		tipTextSize = scaleFloat(tipTextSize);
		letterSize = scaleFloat(letterSize);
		listItemHeight = scaleInt(listItemHeight);
		rowGap = scaleInt(rowGap);
		headerLayoutHeight = scaleInt(headerLayoutHeight);
		titleTextSizeSmall = scaleFloat(titleTextSizeSmall);
		subtitleTextSize = scaleFloat(subtitleTextSize);
		buttonTextSize = scaleFloat(buttonTextSize);
		loadingTextSize = scaleFloat(loadingTextSize);
		emptyTextSize = scaleFloat(emptyTextSize);
		footerTextSize = scaleFloat(footerTextSize);
		rowHeightLarge = scaleInt(rowHeightLarge);
		rowIconSize = scaleInt(rowIconSize);
		gridSubTextSize = scaleFloat(gridSubTextSize);
		gridLabelSize = scaleFloat(gridLabelSize);
		gridHintSize = scaleFloat(gridHintSize);
		gridCaptionSize = scaleFloat(gridCaptionSize);
		// The breakpoint is scaled like a size, so at scale 2 it becomes 802.
		screenHeightBreakpoint = scaleInt(screenHeightBreakpoint);
		rowTextSizeSmall = scaleFloat(rowTextSizeSmall);
		rowTextSizeMedium = scaleFloat(rowTextSizeMedium);
		rowTextSizeLarge = scaleFloat(rowTextSizeLarge);
		sectionWidth = scaleInt(sectionWidth);
		sectionIconSize = scaleInt(sectionIconSize);
		sectionHeight = scaleInt(sectionHeight);
		tipWidth = scaleInt(tipWidth);
		tipTextSizeSmall = scaleFloat(tipTextSizeSmall);
		tipIconSize = scaleInt(tipIconSize);
		// From here on the fields hold scaled values until the next call; calling resetDefaults
		// alone returns them to unscaled base sizes.
		tipHeight = scaleInt(tipHeight);
	}

	/**
	 * Multiplies by AppConstants.scale and then adds AppConstants.density, so scale 1.5 and
	 * density 2.0 turn 28 into 28 × 1.5 + 2.0 = 44.0.
	 */
	private static float scaleFloat(float value) {
		return value * AppConstants.scale + AppConstants.density;
	}

	/**
	 * The cast truncates toward zero, so fractions are dropped rather than rounded: 37 × 1.5 =
	 * 55.5 becomes 55, and 15 × 1.5 = 22.5 becomes 22.
	 */
	private static int scaleInt(int value) {
		return (int) (value * AppConstants.scale);
	}
}
