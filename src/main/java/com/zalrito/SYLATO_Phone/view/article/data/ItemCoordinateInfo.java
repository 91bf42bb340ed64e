package com.zalrito.SYLATO_Phone.view.article.data;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

/**
 * Screen rectangle of one laid-out item, plus its view type and the article it responds for.
 */
public class ItemCoordinateInfo {
	//左边坐标
	public int x;
	
	//上边坐标
	public int y;

	//实际宽度
	public int width;
	
	//实际高度
	public int height;
	
	//响应对象
	public ViewType type;
	
	//响应元素对象
	public ArticleModel mArticleModel;
	
	public enum ViewType
	{
		//图文视图
		ImageText,
		//色块文字
		ColorText,
		//文字视图
		Text,
		//图像
		Image,
		//焦点图
		Banner,
		//主视图底部tag
		FootPage,
		//全屏页
		FullScreenPage,
		//迷你文字视图
		SubText
	}
	
	@Override
	public String toString() {
		// Type and article are left out of this text.
		return "x:"+this.x+"|y:"+this.y+"|width:"+this.width+"|height:"+this.height;
	}
}
