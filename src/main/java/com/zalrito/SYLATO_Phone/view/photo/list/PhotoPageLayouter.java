/*
 * Computes the rectangles of one photo page: a header text cell, one image cell per article up to
 * the template's slot count, and a footer for the page number. layout clears and refills one item
 * list owned by the instance, so each call overwrites the list returned by the previous call.
 * Template rectangles come from PhotoTemplates and are kept in a static synchronized map, so later
 * pages in the same group skip reloading them. clearCache empties that map.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import android.content.Context;
import android.graphics.Point;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.utils.theme.PhotoSpacingConfig;
import com.zalrito.SYLATO_Phone.utils.theme.PhotoTemplates;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PhotoPageLayouter {
	/**
	 * Shared by all instances; entries stay until clearCache runs.
	 */
	private static Map<String, List<int[][]>>  cache = Collections.synchronizedMap(new HashMap<String, List<int[][]>>());
	private IpadConfigModel config;
	@NonNull
	private final PhotoSpacingConfig dimens;
	private Context context;

	static void clearCache() {
		if(cache != null) {
			cache.clear();
		}
	}

	public PhotoPageLayouter(Context context, IpadConfigModel config){
		this.config = config;
		this.context = context;
		this.dimens = new PhotoSpacingConfig(context);
	}
	
	/**
	 * The footer occupies the bottom strip, half a space height tall, and is inset like the body
	 * cells. For example, a page 1080 wide with spaceWidth 40 and padding 8 gives a left margin of
	 * 28 and a width of 1080 - 56 = 1024.
	 */
	private void addFooterItem(int id, int pageWidth, int pageHeight) {
		PhotoPageItem pageItem = new PhotoPageItem();
		pageItem.setLeftMargin(dimens.spaceWidth / 2 + dimens.padding);
		int height = dimens.spaceHeight/2;
		pageItem.setTopMargin(pageHeight - height);
		pageItem.setHeight(height);
		pageItem.setWidth(pageWidth - ((dimens.spaceWidth + 2 * dimens.padding)));
		pageItem.setId(id);
		pageItem.setKind("txt");
		pageItem.setRole("footer");
		pageItem.setType(PhotoPageItemType.isPageNumText);
		items.add(pageItem);
	}
	
	/**
	 * templates.get(0) holds the body rectangles and templates.get(1) the header, each as x, y, w,
	 * h. Each rectangle is shifted by half a space plus one padding and shrunk by one padding on
	 * every side. For example, {0,0,500,400} with spaceWidth 40, spaceHeight 30 and padding 8
	 * becomes left 28, top 23, size 484 by 384.
	 */
	private void addHeadAndImageItems(int size, List<int[][]> templates) {
		int[] xywh = new int[4];
		
		int spaceWidth = dimens.spaceWidth; 
		int spaceHeight = dimens.spaceHeight;
		int padding = dimens.padding;
		// Only the first row of the header entry is used.
		int[][] headSize = templates.get(1);
		int xOffset = padding;
		int yOffset = padding;
		xywh[0] = headSize[0][0] + xOffset + spaceWidth/2;
		xywh[1] = headSize[0][1] + yOffset + spaceHeight/2;
		xywh[2] = headSize[0][2] - 2 * padding;
		xywh[3] = headSize[0][3] - 2 * padding;
		
		PhotoPageItem pageItem = new PhotoPageItem();
		pageItem.setWidth(xywh[2]);
		pageItem.setHeight(xywh[3]);
		pageItem.setLeftMargin(xywh[0]);
		pageItem.setTopMargin(xywh[1]);
		pageItem.setId(0);
		pageItem.setKind("txt");
		pageItem.setRole("head");
		pageItem.setType(PhotoPageItemType.isPageBodyText);
		items.add(pageItem);
		
		int[][] bodySize = templates.get(0);
		for (int index = 0; index < size; index++) {
			int[] xywh1 = new int[4];
			// Articles beyond the template's slot count get no cell, so the number of image cells
			// is the smaller of the article count and the slot count.
			if (index < bodySize.length) {
				int bodyXOffset = spaceWidth / 2 + padding;
				int bodyYOffset = spaceHeight / 2 + padding;
				xywh1[0] = bodySize[index][0] + bodyXOffset;
				xywh1[1] = bodySize[index][1] + bodyYOffset;
				xywh1[2] = bodySize[index][2] - 2 * padding;
				xywh1[3] = bodySize[index][3] - 2 * padding;
			} else {
				continue;
			}
			PhotoPageItem bodyItem = new PhotoPageItem();
			bodyItem = new PhotoPageItem();
			bodyItem.setWidth(xywh1[2]);
			bodyItem.setHeight(xywh1[3]);
			bodyItem.setLeftMargin(xywh1[0]);
			bodyItem.setTopMargin(xywh1[1]);
			// The header takes id 0, the images take 1 to n, and the footer takes the article
			// count plus one, so each child id is distinct.
			bodyItem.setId(index + 1);
			bodyItem.setKind("img");
			bodyItem.setRole("body");
			bodyItem.setType(PhotoPageItemType.isPageBodyImage);
			items.add(bodyItem);
		}
	}

	final LinkedList<PhotoPageItem> items = new LinkedList<PhotoPageItem>();

	List<PhotoPageItem> layout(List<ArticleModel> articles, int pageNumber, Point pageSize) {
		this.items.clear();
		int itemsCount = articles == null ? 0 : articles.size();
		List<int[][]> templates = computeTemplate(pageNumber, pageSize.x, pageSize.y);
		addHeadAndImageItems(itemsCount, templates);
		itemsCount = articles == null ? 0 : articles.size();
		int footerIndex = itemsCount + 1;
		addFooterItem(footerIndex, pageSize.x, pageSize.y);
		return this.items;
	}

	private List<int[][]> getCachedTemplate(String key) {
		if (cache.containsKey(key)) {
			return cache.get(key);
		}
		return null;
	}

	/**
	 * The cache key depends only on the template group. Style, page number and page size therefore
	 * affect only the first load for that group.
	 */
	private List<int[][]> computeTemplate(int pageNumber, int pageWidth, int pageHeight) {
		String tplGroup = "";
		String tplStyle = "";
		if (config != null) {
			tplGroup = config.getTpl_group();
			tplStyle = config.getTpl_style();
		}
		String key = tplGroup +".1";
		List<int[][]> templates = getCachedTemplate(key);
		if(templates != null) {
			return templates;
		}
		// The template area is the page minus one space width and one space height; the full page
		// size is passed as well.
		templates = PhotoTemplates.loadTemplates(tplGroup, tplStyle, context,
				pageWidth- dimens.spaceWidth, pageHeight - dimens.spaceHeight, pageWidth, pageHeight);
		cache.put(key, templates);
		return templates;
	}
	
}
