/*
 * Static helpers that measure text with an Android Paint: font heights from its integer metrics,
 * and cutting a string into pieces no wider than a pixel width, with an ellipsis on cut text.
 * getMultiRowByText wraps over several lines and keeps plain English words whole;
 * getSingleLineContext trims to one line.
 */
package com.zalrito.SYLATO_Phone.view.article.list.item;

import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;

import java.util.ArrayList;

/**处理列表页多文本间距的工具类
 */

public class PaintDrawUtil {
	
	/**
	 * 获取字体Paint对象的字体基准高度
	 * @param paint
	 * @return
	 */
	public static int getFontFix(Paint paint){
		FontMetricsInt fmi = paint.getFontMetricsInt();
		// bottom is the offset below the baseline, counted downward as a positive pixel value.
		return fmi.bottom;
	}
	/**
	 * 获取字体Paint对象的字体高度
	 * @param paint
	 * @return
	 */
	public static int getFontHeight(Paint paint){
		FontMetricsInt fmi = paint.getFontMetricsInt();
	    // top is negative, so this spans from top down to descent, minus two pixels. Example: top
	    // -30 and descent 8 give 36.
	    return fmi.descent-fmi.top-2;//bottom是底行的基线，不包括descnet，top上面可能有留空（不是ascent的上面留空，是fontHeight标准的上面留空）
	}
	
	
	/**
	 *按照字号大小得到按照基准宽度、行数、是否需要超出的省略号
	 * @param mPaint
	 * @param mStr
	 * @param mLineNum
	 * @param mEllipsize
	 * @param mMeasureWidth
	 * @return
	 */
	public static ArrayList<String> getMultiRowByText(Paint mPaint,String mStr,int mLineNum,boolean mEllipsize,int mMeasureWidth){
		if(mStr==null){
			return null;
		}
		ArrayList<String> multiList = new ArrayList<String>(mLineNum);
		StringBuilder sb = new StringBuilder(mStr);
		boolean isNotFinish = true;
		int strLen = 0;
		String lineString = null;
		while (isNotFinish) {
			String lineSpitrString = sb.toString();//当前新行要处理的字段串
			char[] textcharArray = lineSpitrString.toCharArray();
			// breakText returns how many leading chars of the remaining text fit within
			// mMeasureWidth.
			int breakChars = mPaint.breakText(textcharArray, 0, textcharArray.length, mMeasureWidth, null);
			if (breakChars > sb.length()) {
				multiList.add(mStr);
				break;//直接返回原始文本
			}
			lineString = sb.substring(0, breakChars);
			sb.delete(0, breakChars);//从0开始的定字符删除下一行分离的字符列
			//----------------------------------------------
			/**
			 * 对断词语处理，将单词的前后拆分，前面分词，后放在下一行文字的头部
			 * 判断lineString 的最后一个字符是英文字母并且
			 * sb的第一个字符是英文字母
			 * 如果条件满足，就进行单词的查找
			 * 从lineString的最后一个開始查找，找到第一个非英文字母,记录坐标点（lineString(subIndex),sb.insert(0,substring(subIndex)）
			 * Start
			 */
			char lastChar = 0;
			char firstchr = 0;
			if(lineString.length()>0){
				lastChar =  lineString.charAt(lineString.length()-1);
			}
			if(sb.length()>0){
				firstchr = sb.charAt(0);
			}
			// When the cut falls inside an ASCII word, that word's start moves back to the
			// remainder. Example: the line "hello wor" with "ld" left becomes "hello " with
			// "world" left. A line that is one unbroken word has no non-letter, so subIndex stays
			// 0 and the word is split where measured.
			if(isCharacter(lastChar)&&sb.length()>0&&isCharacter(firstchr)){
				int subIndex = 0;//截取位置
				for(int i = lineString.length()-1;i>=0;i--){
					char tpchr = lineString.charAt(i);
					if(!isCharacter(tpchr)){
						subIndex = i+1;
						break;
					}
				}
				if(subIndex!=0){
					breakChars = subIndex;
					String mTpstring = lineString.substring(subIndex);
					lineString = lineString.substring(0, subIndex);
					sb.insert(0,mTpstring);
				}
			}
			
			//End	
			//-------------------------------------------------------------
			strLen += breakChars;
			multiList.add(lineString);
			// Stops once all text is placed or mLineNum lines exist; an empty mStr yields one
			// empty line.
			if (strLen == mStr.length()||multiList.size()==mLineNum) {//当达到文字内容的时候退出新添文字
				//规定一行的宽度，超出字号添加...
				if(mEllipsize&&strLen<mStr.length()&&(multiList.size()>0)){
					String mStrTp = multiList.get(multiList.size()-1);
					if(mStrTp!=null&&mStrTp.length()>1){
						mStrTp = mStrTp.substring(0,mStrTp.length()-1);
						StringBuilder mStringBuilder = new StringBuilder(mStrTp).append("...");
						multiList.set(multiList.size()-1, mStringBuilder.toString());
					}
				}
				//-------
				isNotFinish = false;
			}
		}
		return multiList;
	}
	/**判断当前字符是不是英文字母
	 * 
	 */
	private static boolean isCharacter(char mcuber){
		boolean isCharacte = false;
		// ASCII A-Z and a-z only; digits, punctuation and CJK chars count as places where a line
		// may break.
		if ((mcuber>=65)&&(mcuber<=90)||((mcuber>=97)&&(mcuber<=122))){
			isCharacte = true ;
		}
		return isCharacte;
	}
	
	/**
	 * 对单行的文本进行处理，超过限制宽度的的字节加省略号
	 * @return
	 */
	public static String getSingleLineContext(Paint mPaint,String mStr,boolean mEllipsize,int mMeasureWidth){
		if(mStr==null){
			return null;
		}
		String strText = null;
		StringBuilder sb = new StringBuilder(mStr);
		
		int mWidthTp = mMeasureWidth;
		char[] textcharArray = sb.toString().toCharArray();
		int breakChars = mPaint.breakText(textcharArray, 0, textcharArray.length, mWidthTp, null);
		strText = sb.substring(0,breakChars);//截取一行能容纳的字符
		// Text that did not fit gets the same one-char trim plus "..." as the multi-line case.
		if(breakChars!=mStr.length()){//文字內容超出限定宽度进行加省略号的截取文字
			StringBuilder sbTp = new StringBuilder(strText);
			if(sbTp!=null&&sbTp.length()>1){
				sbTp.delete(sbTp.length()-1, sbTp.length());
				sbTp.append("...");
			}
			strText = sbTp.toString();
		}
		
		return strText;
	}
	
	
}
