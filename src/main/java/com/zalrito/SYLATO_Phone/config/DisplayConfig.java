/*
 * Screen and content sizes shared as plain static fields that any code can write; the ints read as
 * zero until written. imageSize alone belongs to an instance.
 */
package com.zalrito.SYLATO_Phone.config;

/**
 * 屏幕与内容区的尺寸（像素），由 ScreenScaleUtils 在 Activity 创建时写入，各布局读取。
 */
public class DisplayConfig {
    public static int screenWidth;
    public static int screenHeight;
    /** 可显示区域高度（去掉状态栏）。 */
    public static int displayHeight;
    public static int maxContentHeight;
    public static int contentWidth;
    /** 旧版“关于”页面的地址。 */
    public static String aboutUrl = "http://iphone.newsapp.example/app/about.php";
    /** 旧设置页跳转前写入的转场方式（3 为左进右出）。 */
    public static int transitionType;
    /** 旧分享页按实例读取的图片边长（未再使用）。 */
    public int imageSize;
}
