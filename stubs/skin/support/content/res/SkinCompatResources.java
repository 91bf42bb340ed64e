package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import skin.support.SkinCompatManager;

/**
 * Stand-in for android-skin-support's SkinCompatResources (not served by any registry): resolves a
 * colour or drawable through the skin in force. With a build-in skin "night", resource "x" is read
 * as "x_night" of the same type when the app has it, else as "x".
 */
public final class SkinCompatResources {
    private static final SkinCompatResources INSTANCE = new SkinCompatResources();
    private String skinName = "";

    public static SkinCompatResources getInstance() {
        return INSTANCE;
    }

    public void setSkin(Context context, String skinName, int strategy) {
        this.skinName = strategy == SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN && skinName != null ? skinName : "";
    }

    public void reset() {
        skinName = "";
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, INSTANCE.skinned(context, resId));
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, INSTANCE.skinned(context, resId));
    }

    private int skinned(Context context, int resId) {
        if (TextUtils.isEmpty(skinName)) {
            return resId;
        }
        String name = context.getResources().getResourceEntryName(resId) + "_" + skinName;
        int id = context.getResources().getIdentifier(name, context.getResources().getResourceTypeName(resId), context.getPackageName());
        return id != 0 ? id : resId;
    }
}
