/*
 * bind looks up the title and back views once and keeps them, so later callers reuse the same
 * references. switchSkin then repaints the root, the toolbar, the title text and the back icon
 * from the static ThemeColors values as they are at the time of the call.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;

/**
 * The views of the discover screen (layout activity_discover), looked up once from its root, and
 * their colours for the current skin.
 */
public class DiscoverBinding {
    private final View root;
    private final TextView titleView;
    private final ImageView backView;

    private DiscoverBinding(View root) {
        this.root = root;
        this.titleView = (TextView) root.findViewById(R.id.discover_title_view);
        this.backView = (ImageView) root.findViewById(R.id.discover_back_view);
    }

    public static DiscoverBinding bind(View root) {
        return new DiscoverBinding(root);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getBackView() {
        return backView;
    }

    public void switchSkin() {
        root.setBackgroundColor(ThemeColors.backgroundColor);
        ((View) titleView.getParent()).setBackgroundColor(ThemeColors.toolbarBackgroundColor);
        titleView.setTextColor(ThemeColors.toolbarTitleColor);
        backView.setImageResource(ThemeColors.backIcon);
    }
}
