/*
 * Starts the app: it builds the MainView, handles the back and menu keys, and reacts to one custom
 * broadcast. onCreate installs an uncaught-exception handler first, then sets up and initialises
 * the view and posts a startup task to run on the UI thread. It also sends a launcher shortcut
 * broadcast once, guarded by a flag in AppSettings, and registers a receiver that onDestroy
 * unregisters. Key handling uses exitPending so a held or repeated key fires only once until
 * key-up or until the exit dialog closes.
 */
package com.zalrito.SYLATO_Phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.Views.MainView;

public class SYLATO_Phone_Activity extends Activity {
	MainView contentView;
	ActionReceiver receiver;
	private boolean exitPending = false;
	
	/**
	 * Forwards every returning activity result to the view, whatever the request or result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(contentView != null){
			contentView.onActivityReturn();
		}
	}
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before MainView is built, so exceptions thrown during view construction and
        // init already reach the handler.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(this));
        contentView = new MainView(this);
        setContentView(contentView);
        // init runs after setContentView, so the view is attached to the window when it sets
        // itself up.
        contentView.init();
        
		// post queues the runnable on the UI thread, so it runs after onCreate returns rather than
		// inside it.
		contentView.post(new StartupRunnable(this));
		
		AppSettings appSettings = AppSettings.getInstance(this);
		// The flag is stored as text. A missing value or anything other than "true" means the
		// shortcut broadcast is sent again.
		boolean shortcutTag = "true".equals(appSettings.getStringValue("shortcut"));
		// Install a launcher shortcut only once
		if(!shortcutTag){
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			// The "duplicate" extra set to false asks the launcher not to add a second copy of the
			// shortcut.
			shortcut.putExtra("duplicate",false);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(R.string.app_name).trim());
			Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,icon);
			Intent shortcutIntent = new Intent(getApplicationContext(),SYLATO_Phone_Activity.class);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcutIntent);
			sendBroadcast(shortcut);
			// The flag is saved right after sending, whether or not a launcher acted on the
			// broadcast.
			appSettings.saveString("shortcut","true");
		}
		receiver = new ActionReceiver();
		// The action string is this class's full name. The receiver must stay registered until
		// onDestroy unregisters it.
		this.registerReceiver(receiver, new IntentFilter("com.zalrito.SYLATO_Phone.SYLATO_Phone_Activity"));
        
    }
    
    @Override
    protected void onDestroy() {
		unregisterReceiver(receiver);
    	super.onDestroy();
    }
    long lastBackTime = 0;
    long lastKeyTime = 0;
	/**
	 * Any key-down sets exitPending, including keys passed on to super. Later key-downs are
	 * swallowed until onKeyUp or the exit dialog's dismissal clears it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(exitPending){
			return true;
		}
		exitPending = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK://返回
			int depth = PageStack.getCount();
			// A depth above 1 means there is a page to go back to. At the root page, a
			// confirmation dialog is shown instead.
			if(depth>1){
				contentView.goBack();
			}else{
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
		        builder.setTitle("退出程序");
	        	builder.setMessage("是否退出ZAKER");
					builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {							
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {							
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();
						}
					});
				    AlertDialog exitDialog = builder.create();
				    // Both buttons end up dismissing the dialog, so this listener is where
				    // exitPending is cleared after the dialog closes.
				    exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							exitPending = false;
						}
					});
				    exitDialog.show();
			}
			return true;
		case KeyEvent.KEYCODE_MENU://菜单键
			contentView.onMenuKey();
			return true;
		}
		// Keys other than back and menu get the platform's default handling.
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Clearing the flag here lets the next press of any key be handled again.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		exitPending = false;
		return super.onKeyUp(keyCode, event);
	}
	
    
    // Receives the broadcast registered in onCreate
    private class ActionReceiver extends BroadcastReceiver{

  	  /**
  	   * Resets the view's keys, then acts as though the first contents item was touched. contents
  	   * must be non-empty, or get(0) throws.
  	   */
  	  @Override
  	  public void onReceive(Context context, Intent intent) {
  		  System.out.println("收到授权成功解锁广播");
			  contentView.clearKeys();
			  contentView.contentsItemOnTouch(contentView.contents.get(0));
  	  }
  	 
    }
}
