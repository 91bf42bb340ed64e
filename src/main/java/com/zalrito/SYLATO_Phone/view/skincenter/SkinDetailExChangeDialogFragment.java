/*
 * A yes/no dialog whose title and message take styled SpannableStringBuilder texts. Callers set
 * the texts before showing it. onCreateView lets the base build the views, then showTitle and
 * showMessage restyle titleText and messageText with the skin-name color, pixel sizes from
 * dimensions and the traditional typeface from FontManager.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;

public class SkinDetailExChangeDialogFragment extends YesNoDialogFragment {

    private SpannableStringBuilder titleText2;
    private SpannableStringBuilder messageText2;

    public void setTitleText(SpannableStringBuilder s) {
        // Only stored; it is shown when onCreateView runs, so setting it later needs a direct call
        // to showTitle.
        this.titleText2 = s;
    }

    public void setMessageText(SpannableStringBuilder s) {
        this.messageText2 = s;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the base view is built. If the base left titleText or messageText null, that
        // step is skipped.
        showTitle(this.titleText2);
        showMessage(this.messageText2);
        return view;
    }

    public void showTitle(SpannableStringBuilder s) {
        if (this.titleText != null) {
            this.titleText.setTextColor(this.getContext().getResources().getColor(R.color.skin_center_skin_name_color));
            this.titleText.setVisibility(View.VISIBLE);
            this.titleText.setText(s);
            // Setting the width to MATCH_PARENT on the existing params lets Gravity.CENTER center
            // the text across the dialog.
            ViewGroup.LayoutParams layoutParams = this.titleText.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            int marginBottom = getResources().getDimensionPixelOffset(R.dimen.skin_detail_dialog_margin);
            // The margin dimension is applied as bottom padding, not as a layout margin.
            this.titleText.setPadding(0,0,0, marginBottom);
            // COMPLEX_UNIT_PX is used because getDimensionPixelSize already returns pixels;
            // passing it as sp would scale it a second time.
            this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.skin_detail_dialog_title));
            this.titleText.setTypeface(FontManager.getInstance(getContext()).getTraditionalTypeface());
            this.titleText.setGravity(Gravity.CENTER);
        }

    }

    public void showMessage(SpannableStringBuilder s) {
        // Same styling as the title, but the width, padding and gravity are left as the base set
        // them.
        if (this.messageText != null) {
            this.messageText.setTextColor(this.getContext().getResources().getColor(R.color.skin_center_skin_name_color));
            this.messageText.setVisibility(View.VISIBLE);
            this.messageText.setText(s);
            this.messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.skin_detail_dialog_message));
            this.messageText.setTypeface(FontManager.getInstance(getContext()).getTraditionalTypeface());
        }
    }

}
