/*
 * Computes title font sizes for article list items: each public method starts from a base size in
 * ArticleListScreenAdapterConstant and adds or subtracts an offset chosen by item kind, template
 * type, album style, side and the title's char count. Offsets pass through computeTextSize, which
 * multiplies them by AppConstants.scale and adds AppConstants.density, so the same table entry
 * shifts the size more on larger scales. Every public method returns 0 for a null title, and the
 * two text item methods also return 0 for a templeType other than WIDTH_FILL_TYPE or
 * WIDTH_HALF_TYPE. The methods are static and only read these globals, so they can be called in
 * any order.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;

public class FontUtil {
	/**
	 * Value of templeType that selects the full-width branch of the text item methods; any
	 * templeType other than this or WIDTH_HALF_TYPE makes them return 0.
	 */
	public static final int WIDTH_FILL_TYPE = 1;
	public static final int WIDTH_HALF_TYPE = 2;
	/**
	 * Rescales a size by the band AppConstants.scale falls in: 1.5 and up multiplies by 0.67, from
	 * 1.2 up to below 1.5 by 0.8, and 0.8 or less by 1.1, while a scale above 0.8 and below 1.2
	 * returns the size unchanged; for example scale 2.0 turns 30 into 20.1.
	 */
	private static float computeScreenTextSize(float fontSize){
		if (AppConstants.scale >= 1.5) {
			fontSize = (float) (fontSize * 0.67);
		} else if (AppConstants.scale >= 1.2 && AppConstants.scale < 1.5) {
			fontSize = (float) (fontSize * 0.8);
		} else if (AppConstants.scale > 0.67 && AppConstants.scale <= 0.8) {
			fontSize = (float) (fontSize * 1.1);
		} else if (AppConstants.scale <= 0.67) {
			fontSize = (float) (fontSize * 1.1);
		}
		return fontSize;
	}
	/**
	 * 适屏大标题大小-只适用于colorItem
	 */
	public static float computeTitleTextSizeForColorItem(String title, int templeType){
		// Stays 0 when title is null, so a missing title yields a size of 0 rather than an
		// exception.
		float fontSize = 0.0f;
		if(title != null ){
			// Buckets use String.length, the UTF-16 char count, so each Chinese character or Latin
			// letter counts as one; an 11-char title falls in the 11 to 18 bucket.
			int width = title.length();
			// Types 1, 4 and 5 share the same cuts (none, 5, 10); type 3 differs only in the
			// longest bucket, where it subtracts 12.
			if(templeType == 1){
				if(width <= 10){
					fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1;
				}else if(width > 10 && width <= 18){
					// Worked case: with scale 2 and density 3, computeTextSize(5) is 5 * 2 + 3 =
					// 13, so a title of 11 to 18 chars is drawn 13 below the base.
					fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1 - computeTextSize(5);
				}else{
					fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1 - computeTextSize(10);
				}
			}else if(templeType == 3){
				if(width <= 10){
					fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1;
				}else if(width > 10 && width <= 18){
					fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1 - computeTextSize(5);
				}else{
					fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1 - computeTextSize(12);
				}
			}else if(templeType == 4 || templeType == 5){
				if(width <= 10){
					fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1;
				}else if(width > 10 && width <= 18){
					fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1 - computeTextSize(5);
				}else{
					fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1 - computeTextSize(10);
				}
			}else if(templeType == 6){
				if(width <= 5){
					fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1  - computeTextSize(2);
				}else if(width > 5 && width <= 10){
					fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1  - computeTextSize(8);
				}else if(width > 10 && width <= 18){
					fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1 - computeTextSize(12);
				}else{
					fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1  - computeTextSize(14);
				}
			}else{
				// Any other template type ignores the length and takes the largest cut, 14.
				fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1  - computeTextSize(14);
			}
		}
		return fontSize;
	}
	/**
	 * 适屏大标题大小-只适用于imageItem
	 */
	public static float computeTitleTextSizeForImageItem(String title, int templeType){
		float fontSize = 0.0f;
		// The title is only null-checked here; its length plays no part in the image item size.
		if(title != null ){
			if(templeType == 1){
				// Type 1 starts from the color item base rather than the image base, while types 3
				// to 6 and all unlisted types use articleListTitleTextSizeImage.
				fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeColorItemTemple1 - computeTextSize(6.5f);
			}else if(templeType == 3){
				fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeImage - computeTextSize(6.5f);
			}else if(templeType == 4){
				fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeImage - computeTextSize(6.5f);
			}else if(templeType == 5){
				// Types 5 and 6 cut 8.5, types 1, 3 and 4 cut 6.5, and unlisted types cut only 4,
				// so they end up closest to the image base.
				fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeImage - computeTextSize(8.5f);
			}else if(templeType == 6){
				fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeImage - computeTextSize(8.5f);
			}else{
				fontSize = ArticleListScreenAdapterConstant.articleListTitleTextSizeImage - computeTextSize(4);
			}
		}
		return fontSize;
	}
	/**
	 * 适屏大标题大小-只适用于textItem
	 */
	public static float computeTitleTextSizeForTextItem(String title,int templeType, int albumStyle,boolean isLeft){
		float fontSize = 0.0f;
		if(title != null ){
			// Length buckets are up to 10, 11 to 25 and above 25 for full width, and split around
			// 17 for half width.
			int width = title.length();
			// Only WIDTH_FILL_TYPE and WIDTH_HALF_TYPE are handled; any other templeType leaves
			// fontSize at 0.
			if(templeType == WIDTH_FILL_TYPE){
				// Album style 3 returns the fixed half-template-3 size whatever the length, in
				// both widths.
				if(albumStyle == 3){
					fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple3;
				} else if (albumStyle == 4) {
					// Full-width styles 4 and 5 subtract 17 for up to 10 chars and 18 beyond, each
					// from its own base; style 6 steps through 12, 13 and 14, and any other style
					// takes 16 off the style 6 base.
					if(width <= 10){
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple4_length  - computeTextSize(17);
					}else if(width > 10 && width <= 25){
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple4_length  - computeTextSize(18);
					}else if(width > 25){
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple4_length  - computeTextSize(18);
					}
				}else if(albumStyle == 5){
					if(width <= 10){
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple5_length  - computeTextSize(17);
					}else if(width > 10 && width <= 25){
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple5_length  - computeTextSize(18);
					}else if(width > 25){
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple5_length  - computeTextSize(18);
					}
				}else if(albumStyle == 6){
					if(width <= 10){
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple6_length  - computeTextSize(12);
					}else if(width > 10 && width <= 25){
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple6_length  - computeTextSize(13);
					}else if(width > 25){
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple6_length  - computeTextSize(14);
					}
				} else {
					fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple6_length  - computeTextSize(16);
				}
			}else if(templeType == WIDTH_HALF_TYPE){
				if(albumStyle == 3){
					fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple3;
				} else if (albumStyle == 4) {
					// Half-width style 4 subtracts 12 for up to 10 chars and 13 beyond; both
					// isLeft branches use the same offsets.
					if(isLeft){
						if(width <= 10){
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length  - computeTextSize(12);
						}else if(width > 10 && width <= 17){
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length  - computeTextSize(13);
						}else if(width > 17){
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length  - computeTextSize(13);
						}
					}else{
						if(width <= 10){
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length  - computeTextSize(12);
						}else if(width > 10 && width <= 17){
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length  - computeTextSize(13);
						}else if(width > 17){
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length  - computeTextSize(13);
						}
					}
				}else if(albumStyle == 5){
					// Style 5 measures from the style 4 half base with cuts 12, 11, 12, so an 11
					// to 17 char title comes out larger than a short one by AppConstants.scale
					// (the density terms cancel).
					if(width <= 10){
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length  - computeTextSize(12);
					}else if(width > 10 && width <= 17){
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length  - computeTextSize(11);
					}else if(width > 17){
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length  - computeTextSize(12);
					}
				} else if(albumStyle == 6){
					// Style 6 breaks at 17 the other way round from style 4: a 17-char title
					// already falls in the last bucket (cut 12), while 11 to 16 chars keep the cut
					// of 11.
					if(isLeft){
						if(width <= 10){
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length  - computeTextSize(11);
						}else if(width > 10 && width < 17){
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length  - computeTextSize(11);
						}else if(width >= 17){
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length  - computeTextSize(12);
						}
					}else{
						if(width <= 10){
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length  - computeTextSize(11);
						}else if(width > 10 && width < 17){
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length  - computeTextSize(11);
						}else if(width >= 17){
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length  - computeTextSize(12);
						}
					}
				} else {
					// Any other half-width style takes 16 off the style 6 half base.
					fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length  - computeTextSize(16);
				}
			}
		}
		return fontSize;
	}
	/**
	 * Converts an offset as offset * AppConstants.scale + AppConstants.density, so even an offset
	 * of 0 yields density; with scale 1.5 and density 2, computeTextSize(10) is 17.
	 */
	private static float computeTextSize(float fontSize){
		fontSize = fontSize  *AppConstants.scale + AppConstants.density;
		return fontSize;
	}

	/**
	 * 适屏大标题大小-只适用于textItem
	 */
	public static float computeTitleTextSizeForTextItemPro(String title, int templeType, int albumStyle, boolean isLeft) {
		// Same bases, buckets and branches as computeTitleTextSizeForTextItem, but every cut is at
		// least as large, so titles come out the same size or smaller; style 3 and a templeType
		// outside 1 and 2 behave as there.
		float fontSize = 0.0f;
		if (title != null) {
			int width = title.length();
			if (templeType == WIDTH_FILL_TYPE) {
				if (albumStyle == 3) {
					fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple3;
				} else if (albumStyle == 4) {
					if (width <= 10) {
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple4_length - computeTextSize(19);
					} else if (width > 10 && width <= 25) {
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple4_length - computeTextSize(20);
					} else if (width > 25) {
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple4_length - computeTextSize(20);
					}
				} else if (albumStyle == 5) {
					if (width <= 10) {
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple5_length - computeTextSize(19);
					} else if (width > 10 && width <= 25) {
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple5_length - computeTextSize(20);
					} else if (width > 25) {
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple5_length - computeTextSize(20);
					}
				} else if (albumStyle == 6) {
					if (width <= 10) {
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple6_length - computeTextSize(16);
					} else if (width > 10 && width <= 25) {
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple6_length - computeTextSize(17);
					} else if (width > 25) {
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple6_length - computeTextSize(18);
					}
				} else {
					fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForFullTemple6_length - computeTextSize(18);
				}


			} else if (templeType == WIDTH_HALF_TYPE) {
				if (albumStyle == 3) {
					fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple3;
				} else if (albumStyle == 4) {
					if (isLeft) {
						if (width <= 10) {
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(12);
						} else if (width > 10 && width <= 17) {
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(15);
						} else if (width > 17) {
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(15);
						}
					} else {
						if (width <= 10) {
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(12);
						} else if (width > 10 && width <= 17) {
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(15);
						} else if (width > 17) {
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(15);
						}
					}
				} else if (albumStyle == 5) {
					if (width <= 10) {
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(12);
					} else if (width > 10 && width <= 17) {
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(13);
					} else if (width > 17) {
						fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple4_length - computeTextSize(14);
					}
				} else if (albumStyle == 6) {
					// Here isLeft matters: left items cut 11, 13 and 14 and right items 13, 15 and
					// 16 over the same buckets, so a right-hand title is smaller by 2 *
					// AppConstants.scale.
					if (isLeft) {
						if (width <= 10) {
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(11);
						} else if (width > 10 && width < 17) {
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(13);
						} else if (width >= 17) {
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(14);
						}
					} else {
						if (width <= 10) {
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(13);
						} else if (width > 10 && width < 17) {
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(15);
						} else if (width >= 17) {
							fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(16);
						}
					}
				} else {
					fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForHalfTemple6_length - computeTextSize(18);
				}
			}
		}
		return fontSize;
	}

	/**
	* 适屏大标题大小-只适用于textItem
	*/
	public static float computeTitleTextSizeForFullItem(String title, boolean isFirst){
		float fontSize = 0.0f;
		if(title != null ){
			int width = title.length();
			// Only the first item can grow above its base: under 10 chars it adds
			// computeTextSize(5), and 10 or more keeps articlelistTextSizeForTemple1_full, so a
			// 10-char title is not enlarged.
			if (isFirst) {
				if(width < 10){
					fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForTemple1_full  + computeTextSize(5);
				}else{
					fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForTemple1_full;
				}

			} else {
				// Other items under 10 grow by computeTextSize(3), and 10 to 15 keep the base.
				// Longer titles get base minus computeTextSize(2).
				if(width < 10){
					fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForTemple1_sub + computeTextSize(3);
				}else if(width >= 10 && width <= 15){
					fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForTemple1_sub;
				}else{
					fontSize = ArticleListScreenAdapterConstant.articlelistTextSizeForTemple1_sub  - computeTextSize(2);
				}
			}
		}
		return fontSize;
	}
}
