/*
 * A confirm dialog with yes and no buttons and a tick row, reporting each yes, no and tick to one
 * OnCheckDialogListener. Its views exist only after onCreate runs initViews, which AlertDialog
 * does on the first show(). The text setters must therefore be called after showDialog() or
 * show(). Yes and no notify the listener first and then dismiss. The tick only flips the checked
 * state and its image, and leaves the dialog open. Touching outside cancels the dialog without
 * calling any listener method.
 */
package com.zalrito.SYLATO_Phone.view.components.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

/**
 * 带勾选功能的确认对话框
 */
public class CheckYesNoDialog extends AlertDialog implements View.OnClickListener {

    private TextView contentText = null;
    private Button yesButton = null;
    private Button noButton = null;
    private ImageView checkBox = null;
    private LinearLayout checkLayout = null;
    private boolean checked = false;
    /**
     * Applied to the tick row in initViews; it starts as GONE and nothing in this class assigns it
     * afterwards, so the row is built hidden.
     */
    private int checkVisibility = View.GONE;
    private OnCheckDialogListener listener = null;

    public static interface OnCheckDialogListener {
        public void onClickYes(View v);

        public void onClickNo(View v);

        public void onClickCheck(boolean checked, View v);
    }

    /**
     * Every constructor uses the Theme_OutDateDialog style; the theme argument is not read.
     */
    public CheckYesNoDialog(Context context, int theme) {
        super(context, R.style.Theme_OutDateDialog);
    }

    public CheckYesNoDialog(Context context) {
        this(context, 0);
    }

    /**
     * Runs once from onCreate. It inflates the layout, finds the views, sends all three clicks to
     * this dialog, and sets the default button texts and the regular typeface. In night mode it
     * also makes the mask view visible over the content.
     */
    private void initViews() {
        setContentView(R.layout.sylato_dialog_layout);
        contentText = (TextView) this.findViewById(R.id.sylato_dialog_content_text);
        checkLayout = (LinearLayout) this.findViewById(R.id.sylato_dialog_check_layout);
        checkLayout.setVisibility(checkVisibility);
        checkBox = (ImageView) this.findViewById(R.id.sylato_dialog_checkBox);
        checkBox.setOnClickListener(this);
        yesButton = (Button) this.findViewById(R.id.sylato_dialog_yes);
        yesButton.setText(R.string.dialog_yes);
        noButton = (Button) this.findViewById(R.id.sylato_dialog_no);
        noButton.setText(R.string.dialog_no);
        Typeface regularTypeface = FontManager.getInstance(getContext()).getRegularTypeface();
        yesButton.setTypeface(regularTypeface);
        noButton.setTypeface(regularTypeface);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        if (PersonalizeSettings.isNightMode(getContext())) {
            findViewById(R.id.mask).setVisibility(View.VISIBLE);
        }
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.sylato_dialog_yes:
                if (listener != null) {
                    listener.onClickYes(v);
                }
                // The listener runs before dismissal, and the dialog closes even when no listener
                // is set.
                this.dismiss();
                break;
            case R.id.sylato_dialog_no:
                if (listener != null) {
                    listener.onClickNo(v);
                }
                this.dismiss();
                break;
            case R.id.sylato_dialog_checkBox:
                // Flips the state, then swaps the image: dialog_false when unticked,
                // rootblock_add_cell_setok when ticked. The listener gets the new value, so the
                // first tap reports true. The starting image comes from the layout.
                if (checked) {
                    checked = false;
                    checkBox.setImageResource(R.drawable.dialog_false);
                    if (listener != null) {
                        listener.onClickCheck(checked, v);
                    }
                } else {
                    checked = true;
                    checkBox.setImageResource(R.drawable.rootblock_add_cell_setok);
                    if (listener != null) {
                        listener.onClickCheck(checked, v);
                    }
                }
                break;
        }
    }

    public void setListener(OnCheckDialogListener l) {
        listener = l;
    }

    /**
     * Both setTitle overrides are empty, so any title a caller passes is dropped.
     */
    @Override
    public void setTitle(int resId) {

    }

    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Like the other text setters, this writes straight to a view found in initViews. It needs the
     * dialog to have been shown once, because until then contentText is null.
     */
    @Override
    public void setMessage(CharSequence message) {
        contentText.setText(message);
    }

    public void setMessageResId(int resId) {
        contentText.setText(resId);
    }

    public void setYesText(CharSequence yesStr) {
        yesButton.setText(yesStr);
    }

    public void setNoText(CharSequence noStr) {
        noButton.setText(noStr);
    }

    public void setYesTextResId(int resId) {
        yesButton.setText(resId);
    }

    public void setNoTextResId(int resId) {
        noButton.setText(resId);
    }

    /**
     * 显示
     */
    public void showDialog() {
        // The first call triggers onCreate, which builds the views the setters rely on.
        this.show();
    }
}
