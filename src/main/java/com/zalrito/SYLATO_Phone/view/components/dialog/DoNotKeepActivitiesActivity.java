/*
 * A transparent activity that warns about the "do not keep activities" setting. It reuses the
 * picdownloadtip layout with its own title, content, tip, tick row and button texts. The forward
 * button opens the system developer settings and closes; cancel only closes. Tapping the tick row
 * flips a local flag and immediately saves its inverse through AppSettings, so the stored value
 * does not depend on which button is pressed later.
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
 * 不保留任何Activity弹窗的Activity
 */

public class DoNotKeepActivitiesActivity extends TransparentBaseActivity implements View.OnClickListener {

    TextView titleText;
    TextView contentText;
    TextView tipText;
    View checkLayout;
    TextView checkText;
    ImageView checkBox;
    Button yesButton;
    Button noButton;

    boolean checked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window background is made transparent before super.onCreate and setContentView run.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picdownloadtip);

        titleText = (TextView) findViewById(R.id.update_dialog_title_text);
        titleText.setText(R.string.donot_keep_title);
        contentText = (TextView) findViewById(R.id.update_dialog_content_text);
        contentText.setText(R.string.donot_keep_content);

        tipText = (TextView) findViewById(R.id.update_dialog_tip_text);
        tipText.setText(R.string.picdown_tiptiptext);

        checkLayout = findViewById(R.id.update_dialog_check_layout);
        checkLayout.setVisibility(View.VISIBLE);
        // The whole row, not the box image, is the click target, so a tap on the row's text also
        // toggles.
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
    public void onClick(View v) {
        if (v == noButton) {
            cancel();
        } else if (v == yesButton) {
            forward();
        } else if (v == checkLayout) {
            toggleCheck();
        }
    }

    /**
     * Ticked shows dialog_true and unticked shows dialog_false. The saved value is the opposite of
     * the tick: ticking saves false, unticking saves true, and every tap saves again.
     */
    void toggleCheck() {
        if (!checked) {
            checked = true;
            checkBox.setImageResource(R.drawable.dialog_true);
        } else {
            checked = false;
            checkBox.setImageResource(R.drawable.dialog_false);
        }
        AppSettings.getInstance(this).saveDonotKeepActivitiesTip(!checked);
    }

    /**
     * Finishes right after launching the settings screen, so returning from settings does not land
     * on this dialog.
     */
    void forward() {
        SystemUtils2.openDeveloperSettings(this);
        finish();
    }

    void cancel() {
        finish();
    }

    /**
     * Drops the image and the button listeners so the views keep no references back to this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(checkBox!=null){
            checkBox.setImageBitmap(null);
        }
        if(noButton != null){
            noButton.setOnClickListener(null);
        }
        if(yesButton != null){
            yesButton.setOnClickListener(null);
        }
    }
}
