/*
 * A transparent dialog shown before a picture download, with yes and no buttons and a checkbox
 * row. tipType from the intent chooses the behaviour. Type 0 downloads the raw or the small URL
 * through ShareLauncher and records the choice in AppSettings. Type 1 stores the checkbox in
 * AppSettings2 and returns result 998 on confirm. Both buttons close the dialog after acting.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.share.builder.DownloadPicBuilder;
import com.zalrito.SYLATO_Phone.view.share.builder.ShareLauncher;

public class PicDownloadTipActivity extends TransparentBaseActivity implements View.OnClickListener {

    TextView titleText;
    TextView contentText;
    TextView tipText;
    View checkLayout;
    TextView checkText;
    ImageView checkBox;
    Button yesButton;
    Button noButton;

    String smallUrl;
    String rawUrl;

    /**
     * Starts false to match the dialog_false image set in onCreate; toggleCheck keeps the flag and
     * the image in step.
     */
    boolean checked = false;

    /**
     * Defaults to 0. Any other value than 0 or 1 makes both buttons just close and the checkbox
     * only flip its image.
     */
    private int tipType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transparent window background is set before super.onCreate.
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);
        super.onCreate(savedInstanceState);

        // Missing extras give null URLs, which are passed on unchanged to the share builder.
        this.smallUrl = this.getIntent().getStringExtra("pic_small_url");
        this.rawUrl = this.getIntent().getStringExtra("pic_raw_url");
        this.tipType = this.getIntent().getIntExtra("TIP_TYPE_KEY", 0);
        this.setContentView(R.layout.picdownloadtip);

        this.titleText = (TextView) this.findViewById(R.id.update_dialog_title_text);
        titleText.setText(R.string.picdown_tiptitle);

        this.contentText = (TextView) this.findViewById(R.id.update_dialog_content_text);
        contentText.setText(R.string.picdown_tipcontent);

        this.tipText = (TextView) this.findViewById(R.id.update_dialog_tip_text);
        tipText.setText(R.string.picdown_tiptiptext);

        this.checkLayout = this.findViewById(R.id.update_dialog_check_layout);
        checkLayout.setVisibility(View.VISIBLE);
        this.checkLayout.setOnClickListener(this);

        this.checkText = (TextView) this.findViewById(R.id.update_dialog_check_text);
        checkText.setText(R.string.picdown_tipcheckbox);

        this.checkBox = (ImageView) this.findViewById(R.id.update_dialog_checkBox);
        checkBox.setImageResource(R.drawable.dialog_false);

        this.yesButton = (Button) this.findViewById(R.id.update_dialog_updateyes);
        this.yesButton.setOnClickListener(this);
        this.yesButton.setText(R.string.dialog_simple_yes);

        this.noButton = (Button) this.findViewById(R.id.update_dialog_updateno);
        this.noButton.setOnClickListener(this);
        this.noButton.setText(R.string.dialog_simple_no);

    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity against the stored fields.
        if (v == this.noButton) {
            this.onDecline();
        } else if (v == this.yesButton) {
            this.onConfirm();
        } else if (v == this.checkLayout) {
            this.toggleCheck();
        }
    }

    void toggleCheck() {
        if (!this.checked) {
            this.checked = true;
            this.checkBox.setImageResource(R.drawable.dialog_true);
        } else {
            this.checked = false;
            this.checkBox.setImageResource(R.drawable.dialog_false);
        }

        // Every toggle writes the setting immediately. In both types the stored value follows the
        // checkbox.
        switch (this.tipType) {
            case 0:
                AppSettings.getInstance(this).saveDownPicTipNoShow(this.checked);
                break;
            case 1:
                AppSettings2.getInstance(this.getApplicationContext()).setShowTrafficTip(this.checked);
                break;
        }
    }

    void onConfirm() {
        switch (this.tipType) {
            case 0:
                // Type 0: yes downloads the raw URL and stores true, while no downloads the small
                // URL and stores false.
                this.openShare(this.rawUrl);
                AppSettings.getInstance(this).saveDownRawPic(true);
                break;
            case 1:
                // Type 1 confirm returns 998. Decline sets no result, so the caller gets the
                // default RESULT_CANCELED.
                this.setResult(998);
                break;
        }

        // The dialog closes after every confirm, whatever the type.
        this.finish();
    }

    protected void openShare(String downUrl) {
        ShareLauncher.launch(this, new DownloadPicBuilder()
                .setPicUrl(downUrl)
                .setGif(false)
                .build());
    }

    void onDecline() {
        switch (this.tipType) {
            case 0:
                this.openShare(this.smallUrl);
                AppSettings.getInstance(this).saveDownRawPic(false);
                break;
            case 1:
                break;
        }

        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.checkBox != null) {
            // Drops the checkbox image when the dialog is destroyed.
            this.checkBox.setImageBitmap(null);
        }
    }
}
