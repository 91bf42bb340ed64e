/*
 * Loads layout templates stored as plist-style XML in the app assets and turns them into pixel
 * rectangles for a given screen size. getLayout chooses an asset path from the layout name, the
 * version, the column count and the paper flag. parseXmllayout turns that file into lists of
 * comma-separated strings, and countlayout scales those fractions into int arrays. If the first
 * attempt fails, it retries with version "1", and if that asset cannot be opened, with layout "1"
 * and version "1". The path helpers choose the directories, and getLayoutPathImage also picks one
 * by the screen size in DisplayConfig.
 */
package com.zalrito.SYLATO_Phone.Helper;

import android.content.Context;

import com.zalrito.SYLATO_Phone.config.DisplayConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ParserLayout {
	/**
	 * Added to x and y and subtracted twice from width and height, but only in the first group of
	 * rectangles; at 0 it has no effect.
	 */
	static int PADDING=0;
	/**
	 * Uses only the first two sublists of the parsed list. It returns [int[n][5]], [int[n][5],
	 * int[m][4]] or an empty list when the input is empty.
	 */
	private static List countlayout(List list,int Swidth,int Sheight)
	{
		List layoutList=new ArrayList();
		int listSize=list.size();
		int sublistSize=list.size()>0?((List<String>)list.get(0)).size():0;
		int [][] info=null;
		int [][] info2=null;
		if(list.size()>0)
		   info=new int[sublistSize][5];
		if(listSize>0)
		{   
			
			for(int i=0;i<((List<String>)list.get(0)).size();i++)
			{       
				String str=((List<String>)list.get(0)).get(i);
				// Each entry needs at least five comma fields; fewer throws
				// ArrayIndexOutOfBoundsException, which getLayout's outer catch turns into the
				// version "1" fallback.
				String []  param=str.split(",");
				// Fractions are scaled and then truncated. For example, "0.5,0.25,0.5,0.5,2" at
				// 480x800 gives {240, 200, 240, 400, 2}, and the fifth field is copied unscaled.
				info[i][0]=(int)(Float.parseFloat(param[0])*Swidth)+PADDING;
				info[i][1]=(int)(Float.parseFloat(param[1])*Sheight)+PADDING;
				info[i][2]=(int)(Float.parseFloat(param[2])*Swidth)-2*PADDING;
	            info[i][3]=(int)(Float.parseFloat(param[3])*Sheight)-2*PADDING;
	            info[i][4]=(int)(Float.parseFloat(param[4]));
			}
			layoutList.add(info);
			
			if(listSize>1)
			{   
				// The second group has four columns, no padding and no fifth field.
				info2=new int[((List<String>)list.get(1)).size()][4];
				for(int j=0;j<((List<String>)list.get(1)).size();j++)
				{   
					String str=((List<String>)list.get(1)).get(j);
					String []  param=str.split(",");
					info2[j][0]=(int)(Float.parseFloat(param[0])*Swidth);
					info2[j][1]=(int)(Float.parseFloat(param[1])*Sheight);
					info2[j][2]=(int)(Float.parseFloat(param[2])*Swidth);
		            info2[j][3]=(int)(Float.parseFloat(param[3])*Sheight);
				} 
				layoutList.add(info2);	
			}
		}
		return layoutList;
	}
	
	    public static List getLayout(String layout, String layoutVersion,Context context,int width,int height,int column,boolean isPaper)
        {
    	String RealPathString;
    	List retList=null;
    	try{ 
    		// 获取assets目录下的xml文件布局  
 		      if(column==1){
                         if(!isPaper)
			              RealPathString=getLayoutPath(layout,layoutVersion); 
                         else
    	                  RealPathString=getPhotoLayoutPath(layout,layoutVersion);
			   
    		    }
    		 else
    		    RealPathString=getLayoutPathImage(layout,layoutVersion); 
    		// A missing asset makes open throw IOException, which sends control to the fallback
    		// below.
    		InputStream is=context.getAssets().open(RealPathString); 
    		try { retList=parseXmllayout(is); } finally { is.close(); }
    		 // Replaces the parsed string lists with the scaled int arrays.
    		 retList=countlayout(retList,width,height);
    		 }
    	catch(Exception e)
    	{
    		
    	   // Any Exception from the first attempt, including number-format and index errors, lands
    	   // here and retries the same layout with version "1".
    	   try{
    		   if(column==1){
    			    if(!isPaper)
	                 RealPathString=getLayoutPath(layout,"1"); 
                    else
       	               RealPathString=getPhotoLayoutPath(layout,"1");
    		   }
    		   else
    			 RealPathString=getLayoutPathImage(layout,"1");
    	        InputStream is=context.getAssets().open(RealPathString);
    	        try { retList=parseXmllayout(is); } finally { is.close(); }
    	        retList=countlayout(retList, width, height);
    	   }
    	   catch(IOException ex)
    	   {
    		   // Reached only on IOException in the fallback; other exceptions there leave
    		   // getLayout. If this try fails too, retList keeps its last assigned value, which is
    		   // null when no parse completed.
    		   try{
    			   if(column==1){
    				  if(!isPaper)
    			         RealPathString=getLayoutPath("1","1"); 
    				  else
    					  RealPathString=getPhotoLayoutPath("1","1");
    			   }
    			   else
    				  RealPathString=getLayoutPathImage("1","1");
    		       InputStream is=context.getAssets().open(RealPathString);
    		       try { retList=parseXmllayout(is); } finally { is.close(); }
    	           retList=countlayout(retList, width, height);
    		      
    		   }
    		   catch (IOException e1) {
			       e1.printStackTrace();
		          }
    	        }
    	}

		return retList;
        }
	
	    public static String getLayoutPath(String layout,String layoutVersion)
	    {
	    	// For example, layout "A" and version "2" give
	    	// "Templates/aeticle/tpl_config.A.2.plist".
	    	return "Templates/aeticle/tpl_config."+layout+"."+layoutVersion+".plist";
	    }
	    public static String getLayoutPathImage(String layout,String layoutVersion)
	    {
	    	// Both dimensions must be under the bounds. For example, 320x480 uses photo_320x480,
	    	// 480x854 uses photo_480x800 and 540x960 uses photo_540x960.
	    	if(DisplayConfig.screenWidth<480&&DisplayConfig.screenHeight<800)
	            return "Templates/photo_320x480/tpl_config.photo."+layout+"."+layoutVersion+".plist";
	    	else if(DisplayConfig.screenWidth<540&&DisplayConfig.screenHeight<960)
	    		return "Templates/photo_480x800/tpl_config.photo."+layout+"."+layoutVersion+".plist";
	    	else
	            return "Templates/photo_540x960/tpl_config.photo."+layout+"."+layoutVersion+".plist";
	    	

	    
	    }
	    public static String getPhotoLayoutPath(String layout,String layoutVersion)
	    {
	    	// For example, layout "A" and version "2" give
	    	// "Templates/aeticle/for_photo/tpl_config.A.photo_2.plist".
	    	return "Templates/aeticle/for_photo/tpl_config."+layout+".photo_"+layoutVersion+".plist";
	    }
	    
        /**
         * Each dict or array child of a top-level dict becomes one list of strings, in document
         * order.
         */
        public static List parseXmllayout(InputStream xml)
        {
        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        	Document document;
        	List layoutList=new ArrayList();
    		try {
    			document = factory.newDocumentBuilder().parse(xml);
    			factory.newDocumentBuilder();  

    			// 根节点  
    			NodeList rootList = document.getDocumentElement().getChildNodes();  
    			for (int i = 0; i < rootList.getLength(); i++) {
    				
    				// Only element names are compared, so whitespace text nodes, whose name is
    				// "#text", are skipped.
    				if ("dict".equals(rootList.item(i).getNodeName())) {
    					NodeList layoutlist = rootList.item(i).getChildNodes();
    					for (int j = 0; j < layoutlist.getLength(); j++) {
    						
    						if ("dict".equals(layoutlist.item(j).getNodeName())) {
    							NodeList rateList = layoutlist.item(j).getChildNodes();
    							List rateArray=new ArrayList();
    							StringBuffer sb=new StringBuffer();
    							for (int k = 0; k < rateList.getLength(); k++) {
    								// Clearing the buffer on every pass keeps each string child as
    								// its own entry.
    								sb.delete(0, sb.length());
    								if ("dict".equals(rateList.item(k).getNodeName())) {
                                         NodeList cList = rateList.item(k).getChildNodes();
                                         StringBuffer buffer=new StringBuffer();
                                         for (int m = 0; m < cList.getLength(); m++) {
                                        	 if ("string".equals(cList.item(m).getNodeName())) {
                                        		 // An empty string element has no first child, so
                                        		 // this throws NullPointerException, which is not
                                        		 // caught here and reaches getLayout.
                                        		 buffer.append(cList.item(m).getFirstChild().getNodeValue()+",");
                                        	 }
                                         }
                                         // substring drops the trailing comma; a dict with no
                                         // string children makes this substring(0, -1) and throws.
                                         rateArray.add(buffer.substring(0,buffer.length()-1).toString());
    								}
    								if ("string".equals(rateList.item(k).getNodeName())) {
    									// A bare string child becomes "value,-1".
    									sb.append(rateList.item(k).getFirstChild().getNodeValue()+","+-1);
    									rateArray.add(sb.toString());
    								}
    							}
    							layoutList.add(rateArray);
    						}
    						
    						// Each dict inside an array becomes one entry joined by commas, with
    						// no -1 added.
    						if ("array".equals(layoutlist.item(j).getNodeName())) {
    							
    							NodeList singleList = layoutlist.item(j).getChildNodes();
    							List singleArray=new ArrayList();
    							for (int k = 0; k < singleList.getLength(); k++) {
    								if ("dict".equals(singleList.item(k).getNodeName())) {

                                         NodeList cList = singleList.item(k).getChildNodes();
                                         StringBuffer buffer=new StringBuffer();
                                         for (int m = 0; m < cList.getLength(); m++) {
                                        	 if ("string".equals(cList.item(m).getNodeName())) {
                                        		 buffer.append(cList.item(m).getFirstChild().getNodeValue()+",");
                                        	 }
                                         }
                                         singleArray.add(buffer.substring(0,buffer.length()-1).toString());
    								}
    								
    							}
    							layoutList.add(singleArray);
    						}
    						
    					}
    				}  
    			}    
    		} catch (ParserConfigurationException e) {
    			e.printStackTrace();
    		} catch (SAXException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
        	
    		// After a parse error, returns whatever was collected before the failure, possibly an
    		// empty list.
    		return layoutList;
              
        }
    
}
