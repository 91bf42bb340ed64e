/*
 * Installs a home screen shortcut through the launcher broadcast intents, once per flag stored in
 * launch preferences. Before installing, it broadcasts an uninstall for a shortcut with the same
 * name, then broadcasts the install pointing at LogoActivity, and then records the shortcut as
 * created.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.LogoActivity;

public final class ShortcutInstaller {
    @NonNull private final Context appContext;
    @NonNull private final String appName;
    @NonNull private final LaunchPreferences settings;

    public ShortcutInstaller(@NonNull Context ctx) {
        this.appContext = ctx.getApplicationContext();
        this.appName = ctx.getString(R.string.app_name);
        this.settings = LaunchPreferences.getInstance(ctx);
    }

    private void removeShortcut() {
        // The uninstall targets a shortcut by the app name and by a launch intent that names the
        // activity class as a string.
        Intent shortcutIntent = new Intent("com.android.launcher.action.INTENT_ACTION_UNINSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        Intent logoIntent = new Intent(Intent.ACTION_MAIN);
        logoIntent.setClassName("com.zalrito.SYLATO_Phone", "com.zalrito.SYLATO_Phone.Views.LogoActivity");
        logoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        logoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, logoIntent);
        appContext.sendBroadcast(shortcutIntent);
    }

    /**
     * info 创建桌面快捷方式，已创建过则不再触发广播。
     */
    public void createShortcut() {
        if (settings.hasShortcutCreated()) {
            return;
        }

        //先删除再安装
        removeShortcut();

        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // The duplicate extra is set to false, and the name is trimmed, unlike the untrimmed name
        // used for removal.
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName.trim());
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(appContext, R.drawable.icon));

        Intent mainIntent = new Intent(appContext, LogoActivity.class);
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainIntent);
        appContext.sendBroadcast(intent);

        // sendBroadcast reports no outcome, so the flag is set whether or not a launcher acted on
        // the intent.
        settings.setShortcutCreated(true);
    }
}
