/*
 * Shows a confirm dialog about the kept-activities setting, reusing the download-tip layout with
 * its own title, text and buttons. The forward button opens the system developer settings and
 * closes the dialog. The cancel button only closes it. Tapping the check row flips a box whose
 * state is written to AppSettings on every tap, not when a button is pressed.
 */
package com.zalrito.SYLATO_Phone.view.components.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;

/**
 * Activity提醒弹窗
 */
public class DonotKeepActivitiesDialogActivity extends TransparentBaseActivity implements View.OnClickListener {
    TextView titleText;
    TextView contentText;
    TextView tipText;
    View checkLayout;
    ImageView checkBox;
    TextView checkText;
    Button yesButton;
    Button noButton;

    /**
     * Mirrors the check image, and starts false to match the dialog_false image set in onCreate.
     */
    boolean checked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picdownloadtip);
        titleText = (TextView) findViewById(R.id.update_dialog_title_text);
        titleText.setText(R.string.donot_keep_title);

        contentText = (TextView) findViewById(R.id.update_dialog_content_text);
        contentText.setText(R.string.donot_keep_content);

        tipText = (TextView) findViewById(R.id.update_dialog_tip_text);
        tipText.setText(R.string.picdown_tiptiptext);

        // The row, not the image, receives the clicks; toggleCheck swaps the image to match.
        checkLayout = findViewById(R.id.update_dialog_check_layout);
        checkLayout.setVisibility(View.VISIBLE);
        checkLayout.setOnClickListener(this);
        checkText = (TextView) findViewById(R.id.update_dialog_check_text);
        checkText.setText(R.string.donot_keep_tip);

        checkBox = (ImageView) findViewById(R.id.update_dialog_checkBox);
        checkBox.setImageResource(R.drawable.dialog_false);
        yesButton = (Button) findViewById(R.id.update_dialog_updateyes);
        yesButton.setOnClickListener(this);
        yesButton.setText(R.string.donot_keep_forward);
        noButton = (Button) findViewById(R.id.update_dialog_updateno);
        noButton.setOnClickListener(this);
        noButton.setText(R.string.donot_keep_cancel);
    }

    @Override
    public void onClick(View clickedView) {
        // Clicks are matched by view identity against the three views that registered this
        // listener.
        if (clickedView == noButton) {
            closeDialog();
        } else if (clickedView == yesButton) {
            confirmAndFinish();
        } else if (clickedView == checkLayout) {
            toggleCheck();
        }
    }

    void toggleCheck() {
        if (!checked) {
            checked = true;
            checkBox.setImageResource(R.drawable.dialog_true);
        } else {
            checked = false;
            checkBox.setImageResource(R.drawable.dialog_false);
        }
        // The saved flag is the inverse of the box: checking it stores false and unchecking it
        // stores true, and this happens on each tap of the row.
        AppSettings.getInstance(this).saveDonotKeepActivitiesTip(!checked);
    }

    void confirmAndFinish() {
        // Nothing is saved here; only the check row writes the setting.
        SystemUtils2.openDeveloperSettings(this);
        finish();
    }

    void closeDialog() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy before onCreate had assigned the views. Clearing the
        // image and the listeners drops the views' references back to this activity.
        if (checkBox != null) {
            checkBox.setImageBitmap(null);
        }
        if (noButton != null) {
            noButton.setOnClickListener(null);
        }
        if (yesButton != null) {
            yesButton.setOnClickListener(null);
        }
    }
}
