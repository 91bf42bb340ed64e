/*
 * Runs the offline download as a single OffDownloadTask kept in a static field that every instance
 * of this service shares. The first start command creates and executes the task from the
 * downloadMedia and autoDownload extras. onDestroy stops the task and clears the field, so a later
 * start builds a fresh one.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload.autodown;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;

import java.util.List;

public class OffDownloadService
  extends Service
{
  private static OffDownloadTask downloadTask = null;
  public boolean autoDownload = false;
  
  public OffDownloadService() {}
  
  // Loads the subscribed list used by the download task.
  static List loadSubscribedBlocks(OffDownloadService service)
  {
    AppService.getInstance().setContext(service);
    BlockManager.getInstance();
    return BlockManager.getInstance().getBlockResults();
  }
  
  public IBinder onBind(Intent intent)
  {
    return null;
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    if (downloadTask != null)
    {
      downloadTask.stopDownload();
      downloadTask = null;
    }
  }
  
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // With no intent there are no extras to act on, so the service stops itself.
    if (intent == null)
    {
      stopSelf();
      flags = super.onStartCommand(intent, flags, startId);
      return flags;
    }
    boolean downloadMedia = intent.getBooleanExtra("downloadMedia", true);
    boolean autoDownloadExtra = intent.getBooleanExtra("autoDownload", false);
    this.autoDownload = autoDownloadExtra;
    // When a task already exists, its settings stay as they were. A downloadMedia value of false
    // reaches it through skipMedia, while true never turns media back on.
    if (downloadTask == null)
    {
      downloadTask = new OffDownloadTask(this, downloadMedia, autoDownloadExtra);
      downloadTask.execute(new Void[0]);
    }
    else if (!downloadMedia)
    {
      downloadTask.skipMedia();
    }
    return super.onStartCommand(intent, flags, startId);
  }
}
