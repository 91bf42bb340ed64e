/*
 * Saves sets of strings as Java-serialized files in the data directory that FileStorage returns,
 * one file for each kind of record, and reads them back. Each save method resolves that directory,
 * opens the record's file and writes one Set object to it. Each load method opens the same path,
 * reads one object and returns it, or returns null when the file is absent or reading fails. A
 * save and its load must build the same file name, either a fixed name or the one getFileName
 * picks from a type code. Exceptions are printed, not thrown, so a caller never learns that a save
 * failed.
 */
package com.zalrito.SYLATO_Phone.utils.theme;

import android.content.Context;

import com.zalrito.SYLATO_Phone.utils.FileStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

/**
 * Has no fields, so any instance reads and writes the same files and instances are
 * interchangeable.
 */
public class ArticleFileStore {
    /**
     * 存储文章数据到文件中
     */
    public void saveCollectionArticles(Set<String> set, Context activity) {
        // Declared outside the try so the finally block can reach them; both stay null if the
        // directory lookup or the file open throws.
        ObjectOutputStream out = null;
        FileOutputStream fileOutputStream = null;
        try {
            String dir = FileStorage.getInstance().dataStrDir(activity);
            // The name must match the one in loadCollectionArticles, or saved data is never found.
            File infoFile = new File(dir+File.separator+"collectionArticle");
            if(!infoFile.exists()){
                // The return value is ignored; the FileOutputStream below also creates a missing
                // file.
                infoFile.createNewFile();
            }
            // Opened without append, so an existing file is truncated and each save replaces the
            // whole previous set.
            fileOutputStream = new FileOutputStream(infoFile);
            out = new ObjectOutputStream(fileOutputStream);
            // The set's runtime class and its elements must be serializable, or
            // NotSerializableException is caught and printed; a null set is written as a null
            // reference and later loads back as null.
            out.writeObject(set);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
        } finally {
            // Close failures are caught here so that they do not escape from the save call.
            try {
                if(fileOutputStream!=null){
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                if(out!=null){
                    out.flush();
                    out.close();
                }
            }catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * 读取文章数据
     */
    public Set<String> loadCollectionArticles(Context activity) {
        // Null is the result both for a file that does not exist and for any read failure, so
        // callers must check for it before use.
        Set<String> dataSet = null;
        ObjectInputStream input = null;
        FileInputStream inputStream = null;
        try {
            String dir = FileStorage.getInstance().dataStrDir(activity);
            File infoFile = new File(dir+File.separator+"collectionArticle");
            if(!infoFile.exists()){
                // Returns before any stream is opened; the finally block still runs but finds both
                // streams null.
                return dataSet;
            }
            inputStream = new FileInputStream(infoFile);
            input = new ObjectInputStream(inputStream);
            // At run time the cast checks only that the object is a Set; the String element type
            // is not checked until elements are used. A failed cast is caught below and leaves
            // null.
            dataSet = (Set<String>) input.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            try {
                if(inputStream!=null){
                    inputStream.close();
                }
                if(input!=null){
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dataSet;
    }
    /**
     * The file is chosen by getFileName: for example, type 2 reads "readHistoryPk", while 0 or 7
     * both read "readArticle".
     */
    public Set<String> loadArticles(int type, Context activity) {
        Set<String> dataSet = null;
        ObjectInputStream input = null;
        FileInputStream inputStream = null;
        try {
            String dir = FileStorage.getInstance().dataStrDir(activity);
            // Uses the same mapping as saveArticles, so a set saved with a type is read back with
            // the same type.
            File infoFile = new File(dir + File.separator + getFileName(type));
            if (!infoFile.exists()) {
                return dataSet;
            }
            inputStream = new FileInputStream(infoFile);
            input = new ObjectInputStream(inputStream);
            dataSet = (Set<String>) input.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dataSet;
    }
    /**
     * Saving with type 5 and loading with type 0 touch the same "readArticle" file, because both
     * fall to the default name.
     */
    public void saveArticles(Set<String> set,int type, Context activity){
        ObjectOutputStream out = null;
        FileOutputStream fileOutputStream = null;
        try {
            String dir = FileStorage.getInstance().dataStrDir(activity);
            // The truncating FileOutputStream below means the set passed in fully replaces what
            // was stored for this type.
            File infoFile = new File(dir+File.separator+getFileName(type));
            if(!infoFile.exists()){
                infoFile.createNewFile();
            }
            fileOutputStream = new FileOutputStream(infoFile);
            out = new ObjectOutputStream(fileOutputStream);
            out.writeObject(set);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
        } finally {
            try {
                if(fileOutputStream!=null){
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                if(out!=null){
                    out.flush();
                    out.close();
                }
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the set that saveReadRecommend stores under the fixed name "readRecommend".
     */
    public Set<String> loadReadRecommend(Context activity) {
        Set<String> dataSet = null;
        ObjectInputStream input = null;
        FileInputStream inputStream = null;
        try {
            String dir = FileStorage.getInstance().dataStrDir(activity);
            File infoFile = new File(dir + File.separator + "readRecommend");
            if (!infoFile.exists()) {
                return dataSet;
            }
            inputStream = new FileInputStream(infoFile);
            input = new ObjectInputStream(inputStream);
            dataSet = (Set<String>) input.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dataSet;
    }
    /**
     * Overwrites the "readRecommend" file with the given set; loadReadRecommend reads it back.
     */
    public void saveReadRecommend(Set<String> set,Context activity){
        ObjectOutputStream out = null;
        FileOutputStream fileOutputStream = null;
        try {
            String dir = FileStorage.getInstance().dataStrDir(activity);
            File infoFile = new File(dir+File.separator+"readRecommend");
            if(!infoFile.exists()){
                infoFile.createNewFile();
            }
            fileOutputStream = new FileOutputStream(infoFile);
            out = new ObjectOutputStream(fileOutputStream);
            out.writeObject(set);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Stores the set under "feedbackArticle", the name loadFeedbackArticles reads.
     */
    public void saveFeedbackArticles(Set<String> set, Context activity) {
        ObjectOutputStream out = null;
        FileOutputStream fileOutputStream = null;
        try {
            String dir = FileStorage.getInstance().dataStrDir(activity);
            File infoFile = new File(dir+File.separator+"feedbackArticle");
            if(!infoFile.exists()){
                infoFile.createNewFile();
            }
            fileOutputStream = new FileOutputStream(infoFile);
            out = new ObjectOutputStream(fileOutputStream);
            out.writeObject(set);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
        } finally {
            try {
                if(fileOutputStream!=null){
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                if(out!=null){
                    out.flush();
                    out.close();
                }
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns null when no feedback file has been saved yet, as the other loaders do.
     */
    public Set<String> loadFeedbackArticles(Context activity) {
        Set<String> dataSet = null;
        ObjectInputStream input = null;
        FileInputStream inputStream = null;
        try {

            String dir = FileStorage.getInstance().dataStrDir(activity);
            File infoFile = new File(dir+File.separator+"feedbackArticle");
            if(!infoFile.exists()){
                return dataSet;
            }
            inputStream = new FileInputStream(infoFile);
            input = new ObjectInputStream(inputStream);
            // A corrupt or truncated file makes readObject throw; the exception is printed and
            // null is returned.
            dataSet = (Set<String>) input.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            try {
                if(inputStream!=null){
                    inputStream.close();
                }
                if(input!=null){
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dataSet;
    }


    // Maps the record type to its storage file name.
    private String getFileName(int type) {
        // Only codes 1, 2 and 3 get their own files; every other value, negatives included, shares
        // "readArticle", so those types overwrite one another.
        switch (type) {
            case 1:
                return "readFavoritePk";
            case 2:
                return "readHistoryPk";
            case 3:
                return "shownPk";
            default:
                return "readArticle";
        }
    }
}
