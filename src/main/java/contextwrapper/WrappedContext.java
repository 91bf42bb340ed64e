/*
 * Gives a page its own context whose theme is a lazily built copy of the base context's theme,
 * kept until refresh() drops it.
 */
package contextwrapper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

/**
 * 页面自己的Context：主题取自宿主并缓存，refresh后重新取宿主当前的主题
 */
public class WrappedContext extends ContextWrapper {
    private Resources.Theme theme;

    public WrappedContext(Context base) {
        super(base);
    }

    @Override
    public Resources.Theme getTheme() {
        if (theme == null) {
            theme = getResources().newTheme();
            theme.setTo(getBaseContext().getTheme());
        }
        return theme;
    }

    public void refresh() {
        // The next getTheme() copies the base theme again.
        theme = null;
    }
}
