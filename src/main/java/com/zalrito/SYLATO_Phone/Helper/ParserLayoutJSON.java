/*
 * Loads a layout description from the app's assets, parses it into block frames and background
 * lines, and scales the fractional values to pixels. getLayout builds an asset path with
 * getLayoutPath, getPhotoLayoutPath or getLayoutPathImage, reads it with readAll, gives the text
 * to parseJSONlayout, and passes the resulting two-list structure to countlayout. If the asset
 * can't be opened or read, it retries with cid "1", then with template and cid both "1", and
 * returns null if the third read also fails.
 */
package com.zalrito.SYLATO_Phone.Helper;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserLayoutJSON {
	/**
	 * Inset for every block box: added to x and y, subtracted twice from width and height; at 0
	 * the scaled boxes are unchanged.
	 */
	private static int PADDING = 0;
	
	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		// Copies in 4096-byte chunks until read returns -1, so the whole asset ends up in memory.
		while ((n = is.read(chunk)) != -1) {
			out.write(chunk, 0, n);
		}
		return out.toByteArray();
	}
	
	/**
	 * Used before each fallback reopen so the stream from the failed attempt is closed; any
	 * IOException from close is dropped.
	 */
	private static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
	}
	
	/**
	 * 按布局宽高换算坐标
	 * @param resources
	 * @return
	 */
	private static List countlayout(List resources , int layoutWidth, int layoutHeight){
		// Result holds the int[n][5] block boxes first, then the int[m][4] line coordinates when a
		// second list is present.
		List returnlist = new ArrayList();
		int ltotal = resources.size();
		int[][] position = new int[((List)resources.get(0)).size()][5];// 用于存放一整版的坐标
		
		int[][] position_line = null;
		if(ltotal > 0){
			for (int i = 0; i < ((List)resources.get(0)).size(); i++) {
				// Each entry is "x,y,w,h,style" as joined by parseJSONlayout; the casts truncate.
				// Example: "0.5,0.25,0.5,0.5,1" on a 640x960 layout with PADDING 0 gives x 320, y
				// 240, w 320, h 480, dir 1.
				String[] frames =  ((String)((List)resources.get(0)).get(i)).split(",");
				
				position[i][0] = (int) (Float.parseFloat(frames[0])*layoutWidth)+PADDING;// x 坐标
				position[i][1] = (int) (Float.parseFloat(frames[1])*layoutHeight)+PADDING;// y 坐标
				position[i][2] = (int) (Float.parseFloat(frames[2])*layoutWidth)-PADDING*2;// w 坐标
				position[i][3] = (int) (Float.parseFloat(frames[3])*layoutHeight)-PADDING*2;// h 坐标
				// dir is the block's style value, or -1 for blocks parsed from the plain-string
				// format.
				position[i][4] = (int) Float.parseFloat(frames[4]);// dir 坐标
			}
			
			returnlist.add(position);
			
			if(ltotal>1){
				// 用于存放所有线条的坐标 x1,y1,x2,y2
				position_line = new int[((List)resources.get(1)).size()][4];
				for (int i = 0; i < ((List)resources.get(1)).size(); i++) {
					// Each string is "p1,p2" and must hold four numbers; x values scale by width,
					// y values by height, and no padding is applied.
					String[] temparrays = ((String)((List)resources.get(1)).get(i)).split(",");
					position_line[i][0] = (int) (Float.parseFloat(temparrays[0])*layoutWidth);// x1 坐标
					position_line[i][1] = (int) (Float.parseFloat(temparrays[1])*layoutHeight);// y1 坐标
					position_line[i][2] = (int) (Float.parseFloat(temparrays[2])*layoutWidth);// x2 坐标
					position_line[i][3] = (int) (Float.parseFloat(temparrays[3])*layoutHeight);// y2 坐标
				}
				returnlist.add(position_line);
			}
		}
		
		return returnlist;
	}
	
	/**
	 * 获取当前文章的布局坐标
	 * @param url
	 * @param lastId
	 * @param context
	 * @param layoutWidth
	 * @param layoutHeight
	 * @param layoutType
	 * @param isPhoto
	 * @return
	 */
	public static List getLayout(String url,String lastId,Context context,int layoutWidth,int layoutHeight,int layoutType,boolean isPhoto) {
		InputStream is = null;
		
		try {
			String layouturl = null;
			// Any layoutType other than 1 uses the photo-gallery template; with 1, isPhoto picks
			// the article or photo-article template.
			if(layoutType != 1){
				layouturl = getLayoutPathImage(url, lastId);// 图片布局
			}else{
				layouturl = (!isPhoto) ? getLayoutPath(url, lastId) : getPhotoLayoutPath(url, lastId);
			}
			is = context.getAssets().open(layouturl);
			byte[] buffer = readAll(is);
			
			// Bytes are decoded with the platform default charset.
			String layoutAddress = new String(buffer);
			return countlayout(parseJSONlayout(layoutAddress),layoutWidth,layoutHeight);
			
		} catch (Exception e) {
			try {
				String layouturl = null;
				if(layoutType != 1){
					layouturl = getLayoutPathImage(url, "1");// 图片布局
				}else{
					layouturl = (!isPhoto) ? getLayoutPath(url, "1") : getPhotoLayoutPath(url, "1");
				}
				// Closes the stream from the failed attempt before reopening; the finally block
				// closes only the last stream assigned to is.
				closeQuietly(is);
				is = context.getAssets().open(layouturl);
				byte[] buffer = readAll(is);
				
				String layoutAddress = new String(buffer);
				return countlayout(parseJSONlayout(layoutAddress),layoutWidth,layoutHeight);
			} catch (IOException e1) {
				try {
					String layouturl = null;
					if(layoutType != 1){
						layouturl = getLayoutPathImage("1", "1");// 图片布局
					}else{
						layouturl = (!isPhoto) ? getLayoutPath("1", "1") : getPhotoLayoutPath("1", "1");
					}
					closeQuietly(is);
					is = context.getAssets().open(layouturl);
					byte[] buffer = readAll(is);
					
					String layoutAddress = new String(buffer);
					return countlayout(parseJSONlayout(layoutAddress),layoutWidth,layoutHeight);
				} catch (IOException e2) {
				}
			}
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only when the third attempt throws an IOException.
		return null;
	}
	
	/**
	 * 获取文章布局地址
	 * @param tpl
	 * @param cid
	 * @return
	 */
	public static String getLayoutPath(String tpl, String cid) {
		// Example: tpl "3", cid "2" gives "Templates/aeticle/tpl_config.3.2.plist.json".
		return "Templates/aeticle/tpl_config." + tpl + "." + cid + ".plist.json";
	}
	
	/**
	 * 获取图集布局地址
	 * @param tpl
	 * @param cid
	 * @return
	 */
	public static String getLayoutPathImage(String tpl, String cid) {
		return "Templates/photo/tpl_config.photo." + tpl + "." + cid + ".plist.json";
	}
	
	
	/**
	 * 拿到组图文章布局
	 * @param tpl
	 * @param cid
	 * @return
	 */
	public static String getPhotoLayoutPath(String tpl, String cid) {
		// Example: tpl "3", cid "2" gives
		// "Templates/aeticle/for_photo/tpl_config.3.photo_2.plist.json".
		return "Templates/aeticle/for_photo/tpl_config." + tpl + ".photo_" + cid + ".plist.json";
	}
	
	/**
	 * 解析JSON布局
	 */
	public static List parseJSONlayout(String aInBuffer) {
		// Always returns two lists, block strings then line strings; a JSONException stops parsing
		// but keeps whatever was collected before it.
		List resources =  new ArrayList();
		
		List coordinate =  new ArrayList();
		List index_coordinate =  new ArrayList();
		try {
			JSONObject jsonobject =  new JSONObject(aInBuffer);
			JSONObject jsonimg= jsonobject.getJSONObject("blocks");
			// Blocks are read by keys "1" to length in order, so list index i-1 holds block i.
			for (int i = 1; i <= jsonimg.length(); i++) {
				try {
					JSONObject  position = jsonimg.getJSONObject(i+"");
					String frame_tem = position.getString("frame");// 图片坐标
					String style_tem = position.getString("style");// 图片方向
					coordinate.add(frame_tem+","+style_tem);
				} catch (Exception e) {
					//有可能是新格式，如果解析错误则转为新格式
					String frame_tem = jsonimg.getString(i+"");// 图片坐标
					coordinate.add(frame_tem+",-1");
				}
				
			}
			
			// 获取所有的线条坐标
			JSONArray tplBgLines = jsonobject.getJSONArray("tplBgLines"); 
			for (int i = 0; i < tplBgLines.length(); i++) {
				JSONObject tplBgLine = tplBgLines.getJSONObject(i);
				String position =tplBgLine.get("p1")+","+tplBgLine.get("p2");
				index_coordinate.add(position);
			}
		} catch (JSONException e) {
		}
		
		resources.add(coordinate);
		resources.add(index_coordinate);
		
		return resources;
	}
}
