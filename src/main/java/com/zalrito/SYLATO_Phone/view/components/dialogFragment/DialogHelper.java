/*
 * Static helpers that change how a dialog looks: one clears the dialog window's background, the
 * other gives a view a filled rounded background in the light or night card colour.
 */
package com.zalrito.SYLATO_Phone.view.components.dialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.utils.DrawableFactory;

/**
 * 用于Dialog的外观变更
 */

public class DialogHelper {

    /**移除弹出框的背景*/
    public static void removeWindowBackground(DialogFragment dialogFragment){
        if (dialogFragment==null)return;

        Dialog dialog = dialogFragment.getDialog();
        // getDialog is null until the fragment has built its dialog, so calling this earlier does
        // nothing.
        if (dialog!=null&&dialog.getWindow()!=null){
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * 设置圆角的背景
     * @param context 上下文
     * @param view 设置背景的View
     * @param bgRadius 圆角半径
     */
    public static void setRoundedBackground(Context context, View view,int bgRadius) {
        if (context==null||view==null)return;
        // Picks the night or light card colour from the app's night-mode setting.
        boolean isNightTheme = PersonalizeSettings.isNightMode(context);

        // bgRadius fills all eight entries of the radius array, widened from int to float.
        ViewCompat.setBackground(view, DrawableFactory.createRoundRectDrawable(new float[]{
                        bgRadius, bgRadius,
                        bgRadius, bgRadius,
                        bgRadius, bgRadius,
                        bgRadius,bgRadius,
                }, ContextCompat.getColor(context,
                        isNightTheme?R.color.cardview_night_background:R.color.cardview_light_background),
                Paint.Style.FILL));
    }
}
