/*
 * onCreate builds the dialog from the intent extras, and the force flag decides whether the dialog
 * can be dismissed. onClick runs update() for the yes button and then closes the dialog unless the
 * update is forced. update() takes the first route that applies: an existing local APK, then the
 * market URI when the notice flags it, then downloading from the download URL, and without a
 * download URL it opens the web URL. While forced, back, outside touches and the yes button all
 * leave the dialog open.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;

import java.io.File;

/**
 * 新版本提示框: the version's title and notes, with "update" and (unless the update is forced)
 * "later". Update installs the APK already downloaded, else opens the market where the notice asks
 * for it, else downloads the APK with a notification (ApkDownloadManager).
 * Extras: those of ArticleItemBinder.
 */
public class UpdateActivity extends TransparentBaseActivity implements View.OnClickListener {

    private Bundle extras;
    private boolean forceUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_activity);
        // Missing extras become an empty Bundle, so every later get returns its default instead of
        // failing on null.
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // Defaults to false. The flag drives setFinishOnTouchOutside, the later button's
        // visibility, the finish call in onClick and onBackPressed.
        forceUpdate = extras.getBoolean(ArticleItemBinder.FORCE_UPDATE, false);
        setFinishOnTouchOutside(!forceUpdate);

        // An empty or missing title falls back to the formatted resource with the version as its
        // argument. For example, version "3.2" fills the placeholder with "3.2", and a missing
        // version fills it with "".
        String title = extras.getString(ArticleItemBinder.TITLE);
        ((TextView) findViewById(R.id.update_dialog_title_text)).setText(TextUtils.isEmpty(title)
                ? getString(R.string.update_dialog_title, extras.getString(ArticleItemBinder.VERSION, "")) : title);
        ((TextView) findViewById(R.id.update_dialog_content_text)).setText(extras.getString(ArticleItemBinder.DESCRIPTION));
        Button yes = (Button) findViewById(R.id.update_dialog_updateyes);
        String downloadText = extras.getString(ArticleItemBinder.DOWNLOAD_TEXT);
        yes.setText(TextUtils.isEmpty(downloadText) ? getString(R.string.update_dialog_yes) : downloadText);
        yes.setOnClickListener(this);
        Button no = (Button) findViewById(R.id.update_dialog_updateno);
        no.setText(R.string.update_dialog_no);
        no.setOnClickListener(this);
        no.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_dialog_updateyes) {
            update();
        }
        // Runs after update(), so a dialog that isn't forced closes on either button, while a
        // forced one stays up even after yes.
        if (!forceUpdate) {
            finish();
        }
    }

    private void update() {
        String apkPath = extras.getString(ArticleItemBinder.APK_PATH);
        // An existing stored APK wins over every other route. Install is called with reinstall
        // true, so the installer opens even if that version is already installed.
        if (!TextUtils.isEmpty(apkPath) && new File(apkPath).isFile()) {
            InstallChecker.isInstalled(this, apkPath, true);
            return;
        }
        String marketUri = extras.getString(ArticleItemBinder.MARKET_URI);
        // Only the strings "1" or "Y" turn the market route on, and only when a market URI is
        // present. If no activity can open the URI, the RuntimeException is caught and the
        // download route below runs instead.
        if (("1".equals(extras.getString(ArticleItemBinder.IS_MARKET_SPECIAL)) || "Y".equals(extras.getString(ArticleItemBinder.IS_MARKET_SPECIAL)))
                && !TextUtils.isEmpty(marketUri)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            } catch (RuntimeException noMarket) {
                // falls back to the download
            }
        }
        String url = extras.getString(ArticleItemBinder.URL);
        // With no download URL, the web URL is opened if there is one; either way nothing is
        // downloaded.
        if (TextUtils.isEmpty(url)) {
            String webUrl = extras.getString(ArticleItemBinder.WEB_URL);
            if (!TextUtils.isEmpty(webUrl)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return;
        }
        String version = extras.getString(ArticleItemBinder.VERSION);
        // The name comes from AppUpdateTask using the version and notice key. An empty result
        // falls back to "SYLATO_v" + version + ".apk": version "3.2" gives SYLATO_v3.2.apk, and a
        // null version gives SYLATO_vnull.apk.
        String apkName = AppUpdateTask.buildApkFileName(version, extras.getString(ArticleItemBinder.NOTICE_KEY));
        if (TextUtils.isEmpty(apkName)) {
            apkName = "SYLATO_v" + version + ".apk";
        }
        // Passes the application context, so the download doesn't hold this dialog, which may
        // finish right after the click. The expected MD5 from the extras goes along with it.
        ApkDownloadManager.create(version, apkName, url, getApplicationContext(), null, true,
                extras.getString(UpdateConstants.EXPECTED_MD5_KEY)).start();
        Toast.makeText(this, R.string.update_dialog_downloading, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // While forced, back presses are swallowed.
        if (!forceUpdate) {
            super.onBackPressed();
        }
    }
}
