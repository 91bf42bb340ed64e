package com.sylato.support.imerssive;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.WindowInsetsCompat;

/**
 * Description: 对全面屏，切面屏进行适配
 * <p>
 * 判断逻辑： <br>
 * a. <b>api level 20</b> 顶部使用 windowInsets
 * <br>
 * b. <b>api level 19, 4.4</b> 顶部使用 rect
 * <br>
 * c. <b> 4.4 android 以下</b> 使用默认的系统公式填充
 */
public interface ImmersivePresent {

    /**
     * api 19 对应的回调, 根据 insets 调整状态栏占位图
     *
     * @param insets inset 需要处理的数值
     * @param v      当前 view
     * @return true 表示已处理
     */
    @TargetApi(19)
    boolean onFitSystemWindows(Rect insets, View v);


    /**
     * android 4.4 以上对应的回调
     *
     * @param insets inset 需要处理的数值
     * @param v      当前 view
     * @return 返回的 inset
     */
    @Nullable
    @RequiresApi(20)
    WindowInsetsCompat onApplyWindowInsets(@Nullable WindowInsetsCompat insets, View v);

    /**
     * 设置状态栏的颜色
     *
     * @param color 需要状态栏显示的颜色
     */
    void setStatusBarColor(int color);

    /**
     * 添加 Inset 的监听器
     *
     * @param listener 监听器
     */
    void addInsetsListener(InsetsListener listener);

    /**
     * Attach {@link ImmersivePresent} to {@code activity}
     *
     * @param activity 需要适配的 activity
     * @return true 表示成功
     */
    boolean attachToActivity(Activity activity);

    /**
     * 销毁该对象
     */
    void reset();

    /**
     * 监听状态栏的变化，然后调用回调
     */
    interface InsetsListener {
        /**
         * 作用于 4.4 的状态栏的回调, 算是扫尾工作 <br>
         * {@link ImmersivePresent#onFitSystemWindows(Rect, View)}
         *
         * @param rootView 当前的 fragment, 或者 滑动到的界面
         * @param insets   对应的数值
         */
        @TargetApi(19)
        void onFitSystemWindows(View rootView, @NonNull Rect insets);

        /**
         * 作用于 api 20 及其以上的状态栏的回调, 算是扫尾工作 <br>
         * {@link ImmersivePresent#onApplyWindowInsets(WindowInsetsCompat, View)}
         *
         * @param rootView 当前的 fragment, 或者 滑动到的界面
         * @param insets   对应的数值
         */
        @RequiresApi(20)
        void onApplyInsets(View rootView, @Nullable WindowInsetsCompat insets);
    }
}
