/*
 * Mutable row model for the personal-center list: PersonalCenterMenu fills its public fields and
 * later updates them, PersonalCenterAdapter reads them each time a row is bound, and state chooses
 * which extra widget the row shows.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

/**
 * 构造PersonalCenterAdapter中的数据
 */

public class MenuItem2 {
    public String title;
    public int titleRes;
    public enum MenuItemState {
        isSimple,
        isShowPointBubble,
        isShowNumber,
        isShowShareBubble,
        isChangeTheme,
        isCheckSwitcher,
        unknown
    }

    public MenuItemState state = MenuItemState.isSimple;
    public PersonalCenterMenu.MenuItemId id = PersonalCenterMenu.MenuItemId.unknown;
    public int iconRes = -1;
    public String count;
    public boolean switchOn = false;
    public boolean hideDivider = false;
    public String subtitle;
    public String avatarUrl;
    public int themeIndex;
    public int group;
}
