/*
 * Chooses and caches the layout for one article block from the config model's group size, style
 * and ad flag plus a photo-or-text decision. Ad blocks get slot rectangles computed by
 * ADTempleteFactory; other blocks get a template loaded through TempleLoader. Results go into a
 * per-instance map keyed by those settings and the config point, so later calls with the same
 * settings skip the rebuild. When AppSettings.debugMode is on, the public static fields replace
 * the config values for group, style, photo mode and ad mode.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.utils.ConnectionUtil;
import com.zalrito.SYLATO_Phone.utils.helper.TempleLoader;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class TempleUtil {
	//广告组项数  "1,2,3,4,5,6"
	public static String group = "1";
	//"1" 为矩阵排列，"2"为间隔排列
	public static String style = "3";
    //目标区域
    public static int lenght = 5;
    //照片类型
	public static boolean isPhoto = false;
	//广告类型
	public static boolean isAD = false;
	
    /**
     * Per-instance cache; a null layout is stored too and returned on later hits, because
     * containsKey alone decides a hit.
     */
    private Map<String,List<int[][]>> layoutInfo = new HashMap<String,List<int[][]>> ();
	/**
	 * 获取布局模版数据
	 * @param inArticleModel 文章信息
	 * @param inArticleListCoorInfo 布局容器坐标信息
	 * @param mIpadConfigModel 广告信息
	 * @param inContext
	 * @return List
	 * **/

	public List<int[][]>  createLayoutTemp(ArticleModel inArticleModel,ArticleListCoordInfo inArticleListCoorInfo,IpadConfigModel mIpadConfigModel,Context inContext)
	{
		//模板每组个数
		String tpl_group = mIpadConfigModel.getTpl_group();
		//模板类型
		String tpl_style = mIpadConfigModel.getTpl_style();
		//模板类型1图片0文字
		boolean tpl_styletype = checkTempType(inArticleModel, mIpadConfigModel, inContext);
		//广告or文章
		boolean isad1 = mIpadConfigModel.isAD();
		//使用静态设置的模板参数
		if(AppSettings.debugMode){
			// Debug mode discards every config-derived value, including the photo decision just
			// made.
			tpl_group= group;
			tpl_style = style;
			tpl_styletype =isPhoto;
			isad1 = isAD;
		}
		// The chosen group and style are written back into the config model, so in debug mode the
		// model ends up holding the static values.
		mIpadConfigModel.setTpl_group(tpl_group);
		mIpadConfigModel.setTpl_style(tpl_style);
		// The key leaves out the article's content width and height, so articles with equal
		// settings and point share the first layout computed for that key.
		String cache_temp_name = createTempleCacheName(tpl_styletype, isad1, tpl_group, tpl_style, mIpadConfigModel);
		List<int[][]> tempLayoutInfo = null;
		if(layoutInfo.containsKey(cache_temp_name)){
			//排版信息
			tempLayoutInfo = layoutInfo.get(cache_temp_name);
		}else{
			if(isad1){
				 // tpl_group must parse as an integer or Integer.valueOf throws
				 // NumberFormatException; the config point supplies the container size that sets
				 // the lead slot's aspect ratio.
				 tempLayoutInfo = ADTempleteFactory.createTemple(Integer.valueOf(tpl_group), 
						//文章已框定宽度
						 inArticleListCoorInfo.getmArticleListContentInfo().width(),
						//文章已排版全高度
						 inArticleListCoorInfo.getmArticleListContentInfo().height(), 
						//宽度（类似屏宽）
						 mIpadConfigModel.getPoint().x,
						 mIpadConfigModel.getPoint().y,
						 //模板类型
						 tpl_style);
			}else{
				 tempLayoutInfo = TempleLoader.loadTemple(tpl_group, 
												 tpl_style, 
												 inContext, 
						//文章已框定宽度												 
												 inArticleListCoorInfo.getmArticleListContentInfo().width(),
						//文章已排版全高度													  
												 inArticleListCoorInfo.getmArticleListContentInfo().height(),
												 1,
												 //模板类型1图片0文字
												 tpl_styletype);
			}
			layoutInfo.put(cache_temp_name,tempLayoutInfo);
		}
	     return tempLayoutInfo;
	}
	
	/**
	 * 缓存key值的生成
	 * */
	public String createTempleCacheName(boolean tpl_styletype,boolean isad1,String tpl_group,String tpl_style,IpadConfigModel mIpadConfigModel){
		// Settings joined by underscores: group 4, style 1, photo off, ad on and point 800,550
		// give temple_4_1_false_true_800_550.
		return "temple_"+tpl_group+"_"+tpl_style+"_"+tpl_styletype+"_"+isad1+"_"+mIpadConfigModel.getPoint().x+"_"+mIpadConfigModel.getPoint().y;
	}
	
	/**
	 * 获取模板类型
	 * @param mArticleModel
	 * */
	public boolean checkTempType(ArticleModel mArticleModel,IpadConfigModel mIpadConfigModel,Context mContext){
		// A non-null urls array must hold at least two entries, since the local path lookup reads
		// the first two.
		String[] urls = ImageSelectUtil.getImageUrl(mArticleModel);
		String path = null;
		boolean tpl_styletype = false;
		if(urls != null){
			PictureUtil pictureUtil = new PictureUtil(mContext);
			path = pictureUtil.getLocalPath(urls[0], urls[1]);
		}
		//判断接口返回的类型
		String tpl_styletypes = mIpadConfigModel.getTpl_styletype();
		//当前判断模板类型，否则需要本地已有图片
		if(PersonalizeSettings.isConnectionAllowed() && ConnectionUtil.isConnected(mContext) ){
			if(tpl_styletypes!=null && "photo".equals(tpl_styletypes)){
				tpl_styletype = true;
			}else{
				tpl_styletype = false;
			}
		}else{
			if(tpl_styletypes!=null && "photo".equals(tpl_styletypes) && path!=null){
				tpl_styletype = true;
			}else{
				tpl_styletype = false;
			}
		}
        // Debug mode forces the static isPhoto value regardless of both checks.
        if(AppSettings.debugMode){
        	tpl_styletype = isPhoto;
        }
        return tpl_styletype;	
	}
}
