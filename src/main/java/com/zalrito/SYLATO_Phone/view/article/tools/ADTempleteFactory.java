/*
 * Computes pixel rectangles for ad slots inside an article's content box, and the divider lines
 * between them, for groups of one to six slots. getItemHeight scales the content width by the
 * container's aspect ratio to size the lead slot. createTemple splits the height left under that
 * slot into one, two or three equal rows and places the remaining slots in half-width or
 * full-width cells. The result is a two-item list, slot rows then divider rows, which TempleUtil
 * caches per configuration.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import java.util.ArrayList;
import java.util.List;

public class ADTempleteFactory {
	
	//默认宽度
	public static int ADDEFAULTWIDTH = 800;
	//默认高度
	public static int ADDEFAULTHEIGHT = 550;
	/**
	 * 计算图片高度
	 * @param tagWidth  文章宽度
	 * @param tagHeight  文章高度
	 * @param rentWidth  viewgroup宽度
	 * @param rentHeight viewgroup高度
	 * @return int height
	 * */
	public static int getItemHeight(int tagWidth,int tagHeight,int rentWidth,int rentHeight){
		int height = 0;
		// Only the content width feeds the result; a zero or negative width or height yields 0
		// instead of a slot.
		if(tagHeight<=0 || tagWidth <=0){
			return 0;
		}
		// A missing container size falls back to the 800 by 550 defaults, which also keeps the
		// division below from dividing by zero.
		if(rentWidth <= 0 || rentHeight<=0){
			rentWidth = ADDEFAULTWIDTH;
			rentHeight = ADDEFAULTHEIGHT;
		}
       // The slot keeps the container's aspect ratio at the content width: a 400 wide box with the
       // 800 by 550 defaults gives 400*550/800 = 275, with any fraction truncated.
       height = (int)((float)tagWidth*(float)rentHeight/(float)rentWidth);  
		return height;
	}
	
	/**
	 * 计算排版布局
	 * @param temp_number 广告数目
	 * @param tagWidth 文章宽度
	 * @param tagHeight 文章高度
	 * @param rentWidth 容器宽度
	 * @param rentHeight 容器高度
	 * @param tpl_style 文章布局指定
	 * @return List<int[][]> 第一项为各项坐标，第二项为间隔项坐标
	 * */
	public static  List<int[][]>  createTemple(int temp_number,int tagWidth,int tagHeight,int rentWidth,int rentHeight,String tpl_style)
	{
		
		// An empty content box returns null rather than an empty list, and TempleUtil caches that
		// null like any other layout.
		if(tagHeight<=0 || tagWidth <=0){
			return null;
		}
		if(rentWidth <= 0 || rentHeight<=0){
			rentWidth = ADDEFAULTWIDTH;
			rentHeight = ADDEFAULTHEIGHT;
		}
		
		//单个广告位高度
		int height = getItemHeight(tagWidth, tagHeight, rentWidth, rentHeight);
		List<int[][]> temple = new ArrayList<int[][]>();
		
		//坐标（1，4 +-/矩形）
		int[][] coordinate = new int[temp_number][5];
		
		//高度
		int averageHeigth = 0;
		// averageHeigth is the height left under the lead slot, kept whole for 2 or 3 slots,
		// halved for 4 or 5 and split in three for 6; any other count keeps the whole remainder.
		// With an 875 high box and a 275 lead slot, 4 slots give (875-275)/2 = 300 per row.
		averageHeigth = tagHeight - height;
		if(temp_number == 2 ||temp_number == 3){
		}else if(temp_number == 4 ||temp_number == 5){
			averageHeigth = averageHeigth/2;
		}else if(temp_number == 6){
			averageHeigth = averageHeigth/3;
		}
		
		// ww is the half-width column for side-by-side slots; the right column starts at ww and is
		// ww wide, so an odd width leaves its last pixel uncovered.
		int ww = tagWidth/2;
		//循环初始坐标系第一项
		for (int b = 0; b < temp_number; b++) {
			// Each slot row is x, y, width, height, flag, where the flag is 1 for the first slot
			// and -1 for the rest. With style "1" the first slot is on top. Otherwise it sits one
			// row down, under slots 2 and 3 at y 0, unless it is the only slot. tpl_style must be non-null.
			if(b==0){
				//1
				coordinate[b][0] = 0;//x
				coordinate[b][1] = (tpl_style.equals("1") || temp_number == 1)?0:averageHeigth;//y
				
				if(temp_number ==1 ){
				   //如果只有一个广告 为矩形
				   coordinate[b][2] = tagWidth;//w
				   coordinate[b][3] = tagHeight;//h
				}else{
				   coordinate[b][2] = tagWidth;//w
				   coordinate[b][3] = height;
				}
				coordinate[b][4] = 1;
			}else if(b==1){
				//2
				coordinate[b][0] = 0;
				coordinate[b][1] = tpl_style.equals("1")?height:0;
				
				if(temp_number ==3 ){
					//3，此时averageHeigth即为剩余高度
					coordinate[b][2] = ww;//w
				    coordinate[b][3] = averageHeigth;
				}else if(temp_number ==4||temp_number ==5){
					//4,5
					coordinate[b][2] = ww;//w
				    coordinate[b][3] = averageHeigth;
				}
				else if(temp_number == 2){
					coordinate[b][2] = tagWidth;//w
				    coordinate[b][3] = averageHeigth;
				} else if(temp_number == 6){
					coordinate[b][2] = ww;//w
				    coordinate[b][3] = averageHeigth;
				}
				coordinate[b][4] = -1;
			}else if(b==2){
				//3
				coordinate[b][0] = ww;
				coordinate[b][1] = tpl_style.equals("1")?height:0;
				 
				if(temp_number ==3){
					coordinate[b][2] = ww;//w
				    coordinate[b][3] = averageHeigth;
				}else if(temp_number ==4|| temp_number ==5){
					coordinate[b][2] = ww;//w
				    coordinate[b][3] = averageHeigth;
				}else if(temp_number == 6){
					coordinate[b][2] = ww;//w
				    coordinate[b][3] = averageHeigth;
				}
				coordinate[b][4] = -1;
			}else if(b==3){
				//4
				if(temp_number ==4){
					// (tagHeight+height)/2 is the top of the second row under the lead slot: in
					// the example above (875+275)/2 = 575 = 275+300.
					coordinate[b][0] = 0;
					coordinate[b][1] = (tagHeight+height)/2;
					coordinate[b][2] = tagWidth;//w
					coordinate[b][3] = averageHeigth;
				}else if(temp_number ==5){
					coordinate[b][0] = 0;
					coordinate[b][1] = (tagHeight+height)/2;
					coordinate[b][2] = ww;//w
					coordinate[b][3] = averageHeigth;
				}else if(temp_number == 6){
					// For 6 slots the rows start at height, height+averageHeigth and
					// height+2*averageHeigth; indices 1 and 2 share the first row, 3 and 4 the
					// second, and 5 spans the third at full width.
					coordinate[b][0] = 0;
					coordinate[b][1] = height+averageHeigth;
					coordinate[b][2] = ww;//w
					coordinate[b][3] = averageHeigth;
				}
				coordinate[b][4] = -1;
			}else if(b==4){
				//5
				if(temp_number ==5){
					coordinate[b][0] = ww;
					coordinate[b][1] = (tagHeight+height)/2;
					coordinate[b][2] = ww;//w
					coordinate[b][3] = averageHeigth;
					coordinate[b][4] = -1;
				}else if(temp_number == 6){
					coordinate[b][0] = ww;
					coordinate[b][1] = height+averageHeigth;
					coordinate[b][2] = ww;//w
					coordinate[b][3] = averageHeigth;
				}
				coordinate[b][4] = -1;
			}else if(b==5){
				//6
				if(temp_number == 6){
					coordinate[b][0] = 0;
					coordinate[b][1] = height+averageHeigth*2;
					coordinate[b][2] = tagWidth;//w
					coordinate[b][3] = averageHeigth;
				}
				coordinate[b][4] = -1;
			}
			
		}
		
		//气泡坐标系中间间隔项
		int s_height = 0;
		// One divider row per gap: 2 slots need 1, 3 need 2, 4 or 5 need 3, and 6 need 4; a single
		// slot or any other count gets none, leaving the second list item empty.
		if(temp_number == 2){
			s_height = 1;
		}else if(temp_number == 3){
			s_height =2;
		}else if(temp_number == 4||temp_number ==5){
			s_height =3;
		}else if(temp_number == 6){
			s_height = 4;
		}
		int[][] s_coordinate = new int[s_height][4];
		
		//循环初始间隔项
		for (int c = 0; c < s_coordinate.length; c++) {
			//1组间距坐标
			if(c==0){
				// Each divider row holds two end points, x,y then x,y: equal y values mark a
				// horizontal line across the full width, equal x values a vertical line at the
				// midline ww. This first line sits under the lead slot in style "1" and under the
				// top row otherwise.
				s_coordinate[c][0] = 0;
				s_coordinate[c][1] = tpl_style.equals("1")?height:averageHeigth;
				s_coordinate[c][2] = tagWidth;
				s_coordinate[c][3] = tpl_style.equals("1")?height:averageHeigth;
			}else if(c==1){
				// For 3 slots the vertical line between the two lower slots is set only in style
				// "1"; in other styles this row stays all zeros.
				if(s_height == 2){
					//3
					if(tpl_style.equals("1")){
						s_coordinate[c][0] = ww;
						s_coordinate[c][1] = height;
						s_coordinate[c][2] = ww;
						s_coordinate[c][3] = tagHeight;
					}
				}else if(s_height == 3){
					//4,5
					s_coordinate[c][0] = ww;
					s_coordinate[c][1] = tpl_style.equals("1")?height:height+averageHeigth;
					s_coordinate[c][2] = ww;
					 // The vertical line ends at the box bottom for 5 slots, where both lower rows
					 // are split, but at (tagHeight+height)/2 for 4, whose last slot spans the
					 // full width.
					 if(temp_number ==5){
					    s_coordinate[c][3] = tagHeight;
					 }else if(temp_number ==4){
						s_coordinate[c][3] = (tagHeight+height)/2;  
					 }
				}else if(s_height == 4){
					//6
					s_coordinate[c][0] = ww;
					s_coordinate[c][1] = tpl_style.equals("1")?height:averageHeigth+height;
					s_coordinate[c][2] = ww;
					s_coordinate[c][3] = averageHeigth*2+height;
				}
			}else if(c==2){
				if(s_height == 3){
					//4,5
		           s_coordinate[c][0] = 0;
		           s_coordinate[c][1] = (tagHeight+height)/2;
		           s_coordinate[c][2] = tagWidth;
		           s_coordinate[c][3] = (tagHeight+height)/2;
				}else if(s_height == 4){
					//6组间距坐标
					s_coordinate[c][0] = 0;
					s_coordinate[c][1] = height+averageHeigth;
					s_coordinate[c][2] = tagWidth;
					s_coordinate[c][3] = height+averageHeigth;
				}
			}else if(c==3){
				if(s_height == 4){
					//6
				  s_coordinate[c][0] = 0;
				  s_coordinate[c][1] = averageHeigth*2+height;
				  s_coordinate[c][2] = tagWidth;
				  s_coordinate[c][3] = averageHeigth*2+height;
				}
			}
		}
		//如果气泡为间隔排列
		if(tpl_style.equals("2") && s_coordinate.length>1){
			int[][] aa = new int[s_coordinate.length+1][4];
			System.arraycopy(s_coordinate, 0, aa, 0, s_coordinate.length);
			aa[s_coordinate.length][0] = ww;//x
			aa[s_coordinate.length][1] = 0;//y
			aa[s_coordinate.length][2] = ww;//w
			aa[s_coordinate.length][3] = averageHeigth;
			s_coordinate = aa;
			
		}
		// Slots first, dividers second; callers read the list in this order.
		temple.add(coordinate);
		temple.add(s_coordinate);
		return temple;
	}
	
	
	
}
