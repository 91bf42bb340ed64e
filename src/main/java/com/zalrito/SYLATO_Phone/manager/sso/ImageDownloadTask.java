/*
 * Fetches an image off the main thread. The first string parameter names the image; FileStorage
 * caches it, and the cached file is moved into the media cache directory under a derived name.
 * That name is then passed on the main thread to the callback, together with the extras Bundle
 * given at construction.
 */
package com.zalrito.SYLATO_Phone.manager.sso;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.io.File;

public class ImageDownloadTask extends BaseAsyncTask {
      private ImageDownloadCallback callback ;
      private Bundle extras ;
      interface ImageDownloadCallback{
          public void onImageReady(String fileName,Bundle extras);
      }

      public ImageDownloadTask(ImageDownloadCallback callback,Bundle extras){
          this.callback = callback ;
          this.extras = extras ;
      }

      @Override
      protected Object doInBackground(Object[] params) {
          // copyOf turns the Object[] parameters into a String[]. A parameter that is not a String
          // makes it throw ArrayStoreException.
          return downloadImage(java.util.Arrays.copyOf(params, params.length, String[].class));
      }

      protected String downloadImage(String... params){
          if(params==null || params.length<1){
              return null;
          }
          String filePath= params[0];
          if (TextUtils.isEmpty(filePath)) {
              return null;
          }
          String dir = StoragePaths.DATA_CACHE_MEDIA_DIR;
          String name = FileStorage.getInstance().toCacheName(filePath).replace(".+", ".jpg");
          String cached = FileStorage.getInstance().cacheUrl(filePath, SYLATOApplication.getInstance(), false);
          // When cacheUrl returns null nothing is moved, but the derived name is still returned to
          // the caller.
          if (cached != null) {
              new File(cached).renameTo(FileStorage.getInstance().getOrCreateFile(dir, name, SYLATOApplication.getInstance()));
          }
          return name;
      }

      protected void deliverResult(String filePath){
          super.onPostExecute(filePath);
          // With a null callback the result goes nowhere.
          if(callback!=null){
              callback.onImageReady(filePath,extras);
          }
      }

      @Override
      protected void onPostExecute(Object o) {
          deliverResult((String) o);
      }
}
