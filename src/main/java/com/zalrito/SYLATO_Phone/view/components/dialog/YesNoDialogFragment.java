/*
 * A reusable yes/no dialog fragment configured through setters before it is shown. The setters
 * only store values, and onCreateView reads them once to build the view, so later changes are not
 * reflected apart from showOkButton. Button clicks go through onClick to an OnYesNoClickListener,
 * and dialogFlag decides whether they dismiss. okMode replaces the button row with a single OK
 * button that only dismisses. The window style and the night or day backgrounds come from
 * ThemeManager, and onDetach drops every click listener and the callback.
 */
package com.zalrito.SYLATO_Phone.view.components.dialog;

import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SYLATODialogFragment;

/**
 * 通用的是/否确认对话框
 */
public class YesNoDialogFragment extends SYLATODialogFragment implements View.OnClickListener {

    /**
     * A no-op implementation, so callers can override only the buttons they handle.
     */
    public static class YesNoDefaultListener implements OnYesNoClickListener {
        @Override
        public void onYesButtonClick(View v) {

        }

        @Override
        public void onNoButtonClick(View v) {

        }

        @Override
        public void onCloseButtonClick(View v) {

        }
    }

    public static interface OnYesNoClickListener {
        public void onYesButtonClick(View v);

        public void onNoButtonClick(View v);

        public void onCloseButtonClick(View v);
    }


    protected OnYesNoClickListener listener;

    public static String YES_NO_DIALOG_TAG = "YES_NO_DIALOG_FRAGMENT";

    protected boolean showClose = false;
    protected boolean showTitle = false;

    protected View rootView;
    public TextView messageText;
    protected TextView yesButton;
    protected TextView noButton;
    protected Button closeButton;
    protected TextView titleText;
    protected TableRow buttonRow;
    protected TextView okButton;
    /**
     * Read only in setupButtons, so set it through setOkMode before the view is created.
     */
    protected boolean okMode;

    protected boolean hideNo = false;
    /**
     * When false, the yes/no/close buttons leave the dialog open and the caller closes it with
     * closeDialog().
     */
    protected boolean dialogFlag = true;
    protected View buttonDivider;
    protected boolean centerMessage = false;
    private int messageGravity = Gravity.CENTER;
    /**
     * Extra line spacing in pixels. Only values above 0 are applied, so the default -1 and 0 both
     * keep the layout's spacing.
     */
    private int lineSpacing = -1;

    /**
     * -1 means keep the layout colour. Opaque white, 0xFFFFFFFF, is also -1 as an int and is
     * treated the same way.
     */
    protected int messageColor = -1;
    protected int yesColor = -1;
    protected int noColor = -1;

    protected String messageString;
    protected String yesText;
    protected String noText;
    protected String titleString;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: buttons, then texts, then title visibility, and applyTheme last so
        // its backgrounds replace the layout's on the root and both buttons.
        View view = inflater.inflate(R.layout.yes_no_dialog_fragment, container, false);
        rootView = view;
        messageText = (TextView) view.findViewById(R.id.dialog_message);
        yesButton = (TextView) view.findViewById(R.id.dialog_yes_button);
        buttonDivider = view.findViewById(R.id.dialog_button_divider);
        noButton = (TextView) view.findViewById(R.id.dialog_no_button);
        closeButton = (Button) view.findViewById(R.id.dialog_close_button);
        titleText = (TextView) view.findViewById(R.id.dialog_title);
        buttonRow = (TableRow) view.findViewById(R.id.dialog_table_row);
        okButton = (TextView) view.findViewById(R.id.dialog_ok_button);
        setupButtons();
        setupTexts();
        setupTitle();
        applyTheme();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the window title; the visible title is titleText, which setupTitle
        // controls.
        int style = ThemeManager.getDialogThemeStyle();
        this.setStyle(STYLE_NO_TITLE, style);
    }

    /**
     * Picks night or day drawables for the root and both buttons from the current theme. Each view
     * is null-checked, so a call before the views exist has no effect.
     */
    protected void applyTheme() {
        if (ThemeManager.currentTheme.isBlackTheme()) {
            if (rootView != null)
                rootView.setBackgroundResource(R.drawable.dialog_yes_no_fragment_night);
            if (yesButton != null)
                yesButton.setBackgroundResource(R.drawable.sylato_item_selector_night);
            if (noButton != null)
                noButton.setBackgroundResource(R.drawable.sylato_item_selector_night);
        } else {
            if (rootView != null)
                rootView.setBackgroundResource(R.drawable.dialog_yes_no_fragment);
            if (yesButton != null)
                yesButton.setBackgroundResource(R.drawable.sylato_item_selector);
            if (noButton != null)
                noButton.setBackgroundResource(R.drawable.sylato_item_selector);
        }
    }

    /**
     * The dialog is dismissed before the listener runs (unless dialogFlag is false), so the
     * listener sees a closing dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_yes_button:
                if (dialogFlag)
                    dismiss();
                if (listener != null) {
                    listener.onYesButtonClick(v);
                }
                break;
            case R.id.dialog_no_button:
                if (dialogFlag)
                    dismiss();
                if (listener != null) {
                    listener.onNoButtonClick(v);
                }
                break;
            case R.id.dialog_close_button:
                if (dialogFlag)
                    dismiss();
                if (listener != null) {
                    listener.onCloseButtonClick(v);
                }
                break;
        }
    }

    public void setOkMode(boolean okMode) {
        this.okMode = okMode;
    }

    private void setupButtons() {
        if (yesColor != -1)
            yesButton.setTextColor(yesColor);
        yesButton.setOnClickListener(this);
        if (noColor != -1)
            noButton.setTextColor(noColor);
        noButton.setOnClickListener(this);
        // With no hidden, yes gets zero width and weight 100, so it spans the whole row at
        // dialog_fragment_button_height; the divider is hidden as well.
        if (hideNo) {
            noButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
            int dividerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_fragment_button_height);
            TableRow.LayoutParams params = new TableRow.LayoutParams(0, dividerHeight, 100);
            yesButton.setLayoutParams(params);
        }
        closeButton.setOnClickListener(this);
        if (showClose) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        // okMode is read only here, when the view is built; showOkButton can also be called
        // directly afterwards.
        if (okMode) {
            showOkButton();
        }
    }

    private void setupTexts() {
        // Empty or null button texts keep the layout's labels, unlike the title and message, which
        // are set even when null.
        if (!TextUtils.isEmpty(yesText)) {
            yesButton.setText(yesText);
        }
        if (!TextUtils.isEmpty(noText))
            noButton.setText(noText);
        titleText.setText(titleString);
        if (centerMessage) {
            messageText.setGravity(Gravity.CENTER);
        }
        // A non-default gravity is applied after centerMessage and so overrides it. For example,
        // Gravity.START with centerMessage true ends start-aligned. On API 23 and up it also
        // switches to simple line breaking with normal hyphenation.
        if(messageGravity!=Gravity.CENTER) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                messageText.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
                messageText.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL);
            }
            messageText.setGravity(messageGravity);
        }

        // Adds lineSpacing pixels between lines with a multiplier of 1, so 6 adds 6 px.
        if(lineSpacing>0) messageText.setLineSpacing(lineSpacing,1);
        messageText.setText(messageString);
        if (messageColor != -1)
            messageText.setTextColor(messageColor);
    }

    private void setupTitle() {
        // The title is shown only when the title string is non-empty and showTitle is true; if
        // either is missing it is hidden.
        if (!TextUtils.isEmpty(titleString) && showTitle) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }

    public void showOkButton(){
        // Returns quietly until the view exists. The OK button only dismisses and calls no
        // listener method.
        if(buttonRow == null || okButton == null) return;
        buttonRow.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(OnYesNoClickListener listener) {
        this.listener = listener;
    }

    public void setMessageString(String messageString) {
        this.messageString = messageString;
    }

    public void setYesText(String yesText) {
        this.yesText = yesText;
    }

    public void setNoText(String noText) {
        this.noText = noText;
    }


    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setYesColor(int yesColor) {
        this.yesColor = yesColor;
    }

    public void setNoColor(int noColor) {
        this.noColor = noColor;
    }

    public void setHideNo(boolean hideNo) {
        this.hideNo = hideNo;
    }

    public void setCenterMessage(boolean centerMessage) {
        this.centerMessage = centerMessage;
    }

    public void setMessageGravity(int messageGravity) {
        this.messageGravity = messageGravity;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setDialogFlag(boolean dialogFlag) {
        this.dialogFlag = dialogFlag;
    }

    /**
     * Dismisses the dialog if it is still attached; safe after the host has saved its state.
     */
    public void closeDialog() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDetach() {
        // Clears the button listeners and the callback, so a detached fragment reports no further
        // clicks and keeps no reference to the caller.
        super.onDetach();
        if(closeButton != null){
            closeButton.setOnClickListener(null);
        }
        if(noButton != null){
            noButton.setOnClickListener(null);
        }
        this.listener = null;
        if(yesButton != null){
            yesButton.setOnClickListener(null);
        }
    }
}
