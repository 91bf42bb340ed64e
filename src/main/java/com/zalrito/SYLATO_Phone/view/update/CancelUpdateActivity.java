/*
 * Reuses the update dialog layout as a prompt to stop a running download. The extra "from" picks
 * the title and which download manager the yes button stops. Both buttons finish the activity, but
 * only yes cancels anything.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.setting.FontDownloadManager;

/**
 * Asks whether to stop a running download, opened from its notification: extra "from" 1 is the
 * new version's APK (ApkDownloadManager), 2 the reading font (FontDownloadManager).
 */
public class CancelUpdateActivity extends TransparentBaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate. Any value other than 2, including a missing extra (which defaults to
     * 1), is handled as the APK download.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because window features can't be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_activity);
        from = getIntent().getIntExtra("from", 1);
        ((TextView) findViewById(R.id.update_dialog_title_text)).setText(from == 2 ? R.string.cancel_update_font_title : R.string.cancel_update_title);
        ((TextView) findViewById(R.id.update_dialog_content_text)).setText(R.string.cancel_update_content);
        Button yes = (Button) findViewById(R.id.update_dialog_updateyes);
        yes.setText(R.string.cancel_update_yes);
        yes.setOnClickListener(this);
        Button no = (Button) findViewById(R.id.update_dialog_updateno);
        no.setText(R.string.cancel_update_no);
        no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_dialog_updateyes) {
            // Each manager is fetched as a singleton that may be null when no download runs, so it
            // is checked first. The APK manager is cancelled and then released.
            if (from == 2) {
                if (FontDownloadManager.getInstance() != null) {
                    FontDownloadManager.getInstance().cancelDownload();
                }
            } else if (ApkDownloadManager.getInstance() != null) {
                ApkDownloadManager.getInstance().cancel();
                ApkDownloadManager.getInstance().release();
            }
        }
        // Runs for either button, so "no" simply closes the prompt.
        finish();
    }
}
