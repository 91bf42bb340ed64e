/*
 * Broadcast receiver whose onReceive is empty, so any broadcast delivered to it is ignored.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload.autodown;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OffDownloadReceiver
  extends BroadcastReceiver
{
  public OffDownloadReceiver() {}
  
  public void onReceive(Context context, Intent intent) {}
}
