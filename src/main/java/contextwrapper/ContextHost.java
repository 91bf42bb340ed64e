/*
 * A page that refreshes its wrapped context after a theme or skin change.
 */
package contextwrapper;

/**
 * 持有WrappedContext的页面，主题或皮肤变化后刷新它
 */
public interface ContextHost {
    void refreshContext();
}
