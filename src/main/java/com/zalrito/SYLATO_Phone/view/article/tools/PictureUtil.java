/*
 * Maps remote picture URLs to local paths through AppService, choosing between a wifi URL and a
 * non-wifi URL by the current connection. The get methods look paths up with getPicPath and the
 * down methods with getPicPath_OL; each returns null when the chosen URL is null.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;

public class PictureUtil {
	private Context context = null;
	public PictureUtil(Context context){
		this.context = context;
	}
	/**
	 * 根据当前网络获取图片
	 * @param noWifiUrl
	 * @param wifyUrl
	 * @return
	 */
	public String getLocalPathByWifi(String noWifiUrl,String wifyUrl){
		String picLocalUrl = null;
		Boolean wifiStatus = NetworkUtils.isWifiConnected(context);
		// On wifi only the wifi URL is looked up, so a stored copy of the non-wifi picture is not
		// used.
		if(wifiStatus){
			if(wifyUrl != null){
				picLocalUrl = AppService.getInstance().getPicPath(wifyUrl);
			}
		}else{
			picLocalUrl = getLocalPath(noWifiUrl, wifyUrl);
		}
		return picLocalUrl;
	}
	/**
	 * 在外网、push状态下，获取本地图片,分用户自行设置的按钮、push状态、wifi自带能显示状态
	 * @param noWifiUrl 没有wifi
	 * @param wifiUrl 自带
	 * @return
	 */
	public String getLocalPath(String noWifiUrl,String wifiUrl){
		String picLocalUrl = null;
		AppService appService = AppService.getInstance();
		// The wifi URL's path wins; the non-wifi URL is only tried when that lookup gives null.
		if(wifiUrl != null){
			picLocalUrl = appService.getPicPath(wifiUrl);
			//判断是否有本地路径
			if(picLocalUrl != null){
				return picLocalUrl;
			}
		}
		if(noWifiUrl != null){
			picLocalUrl = appService.getPicPath(noWifiUrl);
		}
		return picLocalUrl;
	}
	/**
	 * 根据当前网络来下载图片
	 * @param localPath
	 * @return
	 */
	public String downLocalPathByWifi(String localPath, String wifiLocalPath){
		String downLocalPath = null;
		Boolean wifiStatus = NetworkUtils.isWifiConnected(context);
		// Chooses which of the two URLs goes to getPicPath_OL by connection; the other one is
		// ignored.
		if(wifiStatus){
			downLocalPath = downLocalPath(wifiLocalPath);
		}else{
			downLocalPath = downLocalPath(localPath);
		}
		return downLocalPath;
	}
	/**
	 * 下载配图
	 * @param webPath
	 * @return
	 */
	public String downLocalPath(String webPath){
		String picUrl = null;
		AppService appService = AppService.getInstance();
		if(webPath != null){
			picUrl = appService.getPicPath_OL(webPath);
			//判断是否有本地路径
			if(picUrl != null){
				return picUrl;
			}
		}
		return picUrl;
	}
	/**
	 * 获取本地图片
	 * @param webPath
	 * @return
	 */
	public String getLocalPath(String webPath){
		String picUrl = null;
		AppService appService = AppService.getInstance();
		if(webPath != null){
			picUrl = appService.getPicPath(webPath);
			//判断是否有本地路径
			if(picUrl != null){
				return picUrl;
			}
		}
		return picUrl;
	}
}
