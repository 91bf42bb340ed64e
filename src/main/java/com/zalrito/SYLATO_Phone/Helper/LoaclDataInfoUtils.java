/*
 * Saves and restores three pieces of app state as serialized Java objects in files under the
 * directory given by StorageUtils.getStoragePath(). A layout Map goes to LayoutInfo.txt, a Set of
 * read articles to readArticle.txt, and lists of URL strings to urlInfo.txt. Every method calls
 * StorageUtils.prepare() before it asks for that path. saveLayoutInfo and saveReadInfo replace
 * their file with a single object, while saveUrlInfo appends one more list on each call and
 * getUrlInfo reads lists back until a read fails. Failures are printed rather than thrown, so
 * callers see null, an empty result or a partial result.
 */
package com.zalrito.SYLATO_Phone.Helper;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no fields, so each call opens and closes its own streams and calls can be made in any
 * order.
 */
public class LoaclDataInfoUtils {
	//获取layout信息
    public Map getLayoutInfo()
    {
        // Stays null when the file is missing, when reading fails or when the stored object is not
        // a Map, so callers must check for null.
        Map map=null;
        FileInputStream fis = null;
    	ObjectInputStream ois = null;
    	 
        try {
                // prepare() is called before getStoragePath() here and in every other method of
                // this class.
                StorageUtils.prepare();
                String sdPath=StorageUtils.getStoragePath();
                File layoutFile = new File(sdPath+File.separator+"LayoutInfo.txt");
                // A missing file returns null rather than an empty map; the finally block still
                // runs, but both streams are still null, so nothing is closed.
                if (!layoutFile.exists()) {
                        return null;
                        }
                    fis = new FileInputStream(layoutFile);
                    ois = new ObjectInputStream(fis);
                    // A ClassCastException from this cast is caught by the Exception handler
                    // below, and map is left null.
                    map=(Map)ois.readObject();

                }
        catch (Exception e) {
                    e.printStackTrace();
                }
        catch (Error e) {
                    // Errors thrown while reading are also caught and printed, so the method
                    // returns null instead of propagating them.
                    e.printStackTrace();
        } 
        finally {
                // Closes whichever streams were opened; a failure to close is only printed, and
                // whatever was read is still returned.
                try {
                        if (fis != null)
                                fis.close();
                        if (ois != null)
                                ois.close();
                } 
                catch (IOException e) {
                        e.printStackTrace();
                }
       }
        return map;
    }
    //获取文章列表url
    public List<List<String>> getUrlInfo()
    {
        // Unlike the other loaders, this one returns an empty list, never null, when urlInfo.txt
        // does not exist.
        List<List<String>> arlist=new ArrayList<List<String>>();
        List<String>urlList=new ArrayList<String>();
        FileInputStream fis = null;
    	ObjectInputStream ois = null;
    	 
        try {
                StorageUtils.prepare(); 
                String sdPath=StorageUtils.getStoragePath();
                File layoutFile = new File(sdPath+File.separator+"urlInfo.txt");
                if (!layoutFile.exists()) {
                        return arlist;
                        }
                    fis = new FileInputStream(layoutFile);
                    ois = new ObjectInputStream(fis);
                    
                    // Reads one List per readObject until an exception ends the loop. For example,
                    // a file holding lists A and B yields [A, B, B], because the third read throws
                    // and B is added again.
                    while(true)
                    {  
                    	try
                    	{
                    	   urlList=(List<String>)ois.readObject();
                    	   arlist.add(urlList);
                    	}
                    	catch(Exception e)
                    	{
                    		 // the last list read (or the empty one) is added once more when reading stops
                    		 arlist.add(urlList);
                    		 break;
                    	}
                    } 
                      
                }
        catch (IOException e) {
                    // Only IOException is handled at this level; opening the file or building the
                    // stream can fail here, leaving arlist empty.
                    e.printStackTrace();
                }  
        finally {
                try {
                        if (fis != null)
                                fis.close();
                        if (ois != null)
                                ois.close();
                } 
                catch (IOException e) {
                        e.printStackTrace();
                }
       }
       return arlist;
    }
  //获取已阅读文章信息
    public Set getReadInfo()
    {
        // Same contract as getLayoutInfo: null for a missing file, a failed read or a stored
        // object that is not a Set.
        Set layoutSet=null;
        FileInputStream fis = null;
    	ObjectInputStream ois = null;
    	 
        try {
                StorageUtils.prepare(); 
                String sdPath=StorageUtils.getStoragePath();
                File layoutFile = new File(sdPath+File.separator+"readArticle.txt");
                if (!layoutFile.exists()) { 
                        return null;
                        }
                    fis = new FileInputStream(layoutFile);
                    ois = new ObjectInputStream(fis);
                    layoutSet=(Set)ois.readObject();

                }
        catch (Exception e) {
                    e.printStackTrace();
                }
        catch (Error e) {
                    e.printStackTrace();
        } 
        finally {
                try {
                        if (fis != null)
                                fis.close();
                        if (ois != null)
                                ois.close();
                } 
                catch (IOException e) {
                        e.printStackTrace();
                }
       }
        return layoutSet;
    }
   //保存layout信息
    public void saveLayoutInfo(Map layoutSet)
    {
        File layoutFile=null;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
                StorageUtils.prepare(); 
                String sdPath=StorageUtils.getStoragePath();
                layoutFile = new File(sdPath+File.separator+"LayoutInfo.txt");
            // Creates the file ahead of opening it; if the directory is missing, createNewFile
            // throws and the error is printed.
            if (!layoutFile.exists()){
                layoutFile.createNewFile();
                } 
                    // Opened without the append flag, so the file is truncated and ends up holding
                    // exactly the one Map that getLayoutInfo reads back.
                    fos = new FileOutputStream(layoutFile); // 创建ObjectOutputStream对象  
                    oos = new ObjectOutputStream(fos);
                    // The map and everything it refers to must be Serializable, or writeObject
                    // throws NotSerializableException, which is printed.
                    oos.writeObject(layoutSet);
                }
                catch (Exception e) {
                        e.printStackTrace();
                    } 
                catch (Error e) {
                        // errors are swallowed silently
                } finally {
                    try { 
                            if (fos != null) {
                                    fos.flush();
                                    fos.close();
                                    }
                            if (oos != null) {
                                    oos.flush();
                                    oos.close();
                                    }
                            } 
                   catch (IOException e) {
                     e.printStackTrace();
                   }
               }
        }
    //保存readInfo信息
    public void saveReadInfo(Set readSet)
    {
        File readFile=null;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
                StorageUtils.prepare(); 
                String sdPath=StorageUtils.getStoragePath();
                readFile = new File(sdPath+File.separator+"readArticle.txt");
                
            if (!readFile.exists()){
                readFile.createNewFile();
                } 
                    // Truncates the file so it holds one Set, which is what getReadInfo expects to
                    // read back.
                    fos = new FileOutputStream(readFile); // 创建ObjectOutputStream对象  
                    oos = new ObjectOutputStream(fos);
                    // The set's elements must be Serializable for this write to succeed.
                    oos.writeObject(readSet);
                }
                catch (Exception e) {
                        e.printStackTrace();
                    } 
                catch (Error e) {
                        // errors are swallowed silently
                } finally {
                    try { 
                            if (fos != null) {
                                    fos.flush();
                                    fos.close();
                                    }
                            if (oos != null) {
                                    oos.flush();
                                    oos.close();
                                    }
                            } 
                   catch (IOException e) {
                     e.printStackTrace();
                   }
               }
        }
    //保存文章列表Url
    public void saveUrlInfo(List url)
    {
        File urlFile=null;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
                StorageUtils.prepare(); 
                String sdPath=StorageUtils.getStoragePath();
                urlFile= new File(sdPath+File.separator+"urlInfo.txt");
               
    
            if (!urlFile.exists()){
            	urlFile.createNewFile();
                } 
            // Append mode keeps earlier lists, so the file grows by one serialized list per call
            // and getUrlInfo returns them in the order they were saved.
            fos = new FileOutputStream(urlFile,true); // 创建ObjectOutputStream对象,true表示追加数据
            oos = new ObjectOutputStream(fos);
            oos.writeObject(url);
                }
          catch (IOException e) {
                        // Only IOException is caught here, unlike the other two savers; any other
                        // exception propagates to the caller.
                        e.printStackTrace();
                    }
           finally {
                    try { 
                            if (fos != null) {
                                    fos.flush();
                                    fos.close();
                                    }
                            if (oos != null) {
                                    oos.flush();
                                    oos.close();
                                    }
                            } 
                   catch (IOException e) {
                     e.printStackTrace();
                   }
               }
        }
    }
