package skin.support;

import android.app.Application;
import android.content.Context;

import skin.support.content.res.SkinCompatResources;

/**
 * Stand-in for android-skin-support's SkinCompatManager (not served by any registry): keeps the
 * skin that is in force. Only the build-in strategy is used by the app: a skin named "night" makes
 * every resource "x" resolve to "x_night" where the app has one.
 */
public final class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    private static SkinCompatManager instance;
    private final Context context;
    private boolean skinWindowBackgroundEnable = true;

    private SkinCompatManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SkinCompatManager withoutActivity(Application application) {
        if (instance == null) {
            instance = new SkinCompatManager(application);
        }
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        skinWindowBackgroundEnable = enable;
        return this;
    }

    /** Loads the skin kept from the last run, or the default one. */
    public void loadSkin() {
        String name = context.getSharedPreferences("meta-data", Context.MODE_PRIVATE).getString("skin-name", "");
        int strategy = context.getSharedPreferences("meta-data", Context.MODE_PRIVATE).getInt("skin-strategy", -1);
        if (name.isEmpty()) {
            SkinCompatResources.getInstance().reset();
        } else {
            loadSkin(name, strategy);
        }
    }

    public void loadSkin(String skinName, int strategy) {
        SkinCompatResources.getInstance().setSkin(context, skinName, strategy);
        context.getSharedPreferences("meta-data", Context.MODE_PRIVATE).edit()
                .putString("skin-name", skinName).putInt("skin-strategy", strategy).apply();
    }

    public void restoreDefaultTheme() {
        loadSkin("", -1);
        SkinCompatResources.getInstance().reset();
    }
}
