package com.zalrito.SYLATO_Phone.view.boxview.channelShortcut;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.push.LoadingActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * 频道桌面快捷方式: puts a channel on the home screen (it opens through LoadingActivity with the
 * channel's pk) and remembers which channels have one. The marks live in memory and are written
 * by save().
 */
public final class ShortcutHelper {
    private static final String PREFS = "channel_shortcut";
    private static final String KEY = "added_pks";
    private static Set<String> addedPks;

    private ShortcutHelper() {
    }

    private static synchronized Set<String> pks() {
        if (addedPks == null) {
            addedPks = new HashSet<>(prefs().getStringSet(KEY, new HashSet<String>()));
        }
        return addedPks;
    }

    private static SharedPreferences prefs() {
        return SYLATOApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean hasShortcut(String pk) {
        return pks().contains(pk);
    }

    public static synchronized void markAdded(String pk) {
        pks().add(pk);
    }

    public static synchronized void save() {
        prefs().edit().putStringSet(KEY, new HashSet<>(pks())).apply();
    }

    /**
     * Sends the launcher's install broadcast once per channel. Returns false when the channel
     * already has a shortcut.
     */
    public static boolean addShortcut(Context context, ChannelModel channel) {
        if (channel == null || hasShortcut(channel.getPk())) {
            return false;
        }
        Intent open = new Intent(context.getApplicationContext(), LoadingActivity.class);
        open.setAction(Intent.ACTION_MAIN);
        open.putExtra("blockPk", channel.getPk());
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra("duplicate", false);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, channel.getTitle());
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), R.drawable.icon));
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
        context.sendBroadcast(install);

        markAdded(channel.getPk());
        save();
        return true;
    }
}
