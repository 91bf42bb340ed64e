/*
 * Inflates views with a given context while keeping the original inflater's factories, and tries
 * bare tag names against three framework packages before the default lookup.
 */
package contextwrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 用给定Context创建View的LayoutInflater，沿用原LayoutInflater的Factory
 */
public class WrappedLayoutInflater extends LayoutInflater {
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

    public WrappedLayoutInflater(LayoutInflater original, Context newContext) {
        // The copying constructor carries over the original inflater's factories.
        super(original, newContext);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // Returning this subclass keeps the prefix lookup in inflaters cloned from this one.
        return new WrappedLayoutInflater(this, newContext);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        // A tag such as TextView becomes android.widget.TextView. A class missing from one package
        // only moves the lookup on to the next prefix, and the superclass lookup is the last
        // resort.
        for (String prefix : PREFIXES) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        return super.onCreateView(name, attrs);
    }
}
