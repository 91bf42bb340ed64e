/*
 * Drives the verification flow on the main looper against a local app server. requestVerification
 * clicks the verification button, and the intent that click starts both opens the upload page and
 * carries the server's AuthenticationResult under authentication_key. The upload page is checked
 * for layout and for icon contrast by day and by night. It is then given a generated photo and a
 * note: a too-long note is refused, and a six-character one is accepted and shows up as pending. A
 * second test raises the auth token error event on a web page and expects the token dialog's
 * confirm button to store a fresh token.
 */
package com.zalrito.SYLATO_Phone.view.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zalrito.SYLATO_Phone.view.sns.guide.LoginHubTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AuthenticationResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.SecurityPrefs;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.view.authtoken.AuthTokenDialogFragment;
import com.zalrito.SYLATO_Phone.view.authtoken.AuthTokenErrorEvent;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalCenterTest;
import com.zalrito.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

/**
 * A reader asks to be verified with a note (12 characters at most) and a picture; the
 * request then waits for the editors, the page telling so. The token dialog of a web page fetches a new auth token.
 */
@RunWith(RobolectricTestRunner.class)
public class UserVerificationTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void verificationRequestWaitsForTheEditors() throws Exception {
        AppServer.start();
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // Saved before the first click, so every request in this test is made for uid 20001.
        AppSettings.getInstance(activity).saveLoginInfo("20001", "", "", "lin@example.com");
        Intent upload = requestVerification(activity);
        // Nothing has been submitted yet, so the first answer is not pending.
        assertFalse(((AuthenticationResult) upload.getParcelableExtra("authentication_key")).isAuthenticationPending());

        AuthenticationUploadActivity page = Robolectric.buildActivity(AuthenticationUploadActivity.class, upload).setup().get();
        // Idling lets the page attach its form fragment and lay out, so the lookups and heights
        // below see it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment form = page.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        // The picture is picked by tapping its area, which shows above the submit button.
        assertTrue(page.findViewById(R.id.authentication_pic_area).getHeight() > 0);
        // Its camera stands out from the picture's frame by day, and at night under the night mask.
        double byDay = PersonalCenterTest.iconContrast(page.findViewById(R.id.authentication_pic_area)), atNight;
        // The night page is built after toggling because the theme is taken when a page is
        // created; the finally toggles back so the rest of the run is by day even if the night
        // page fails.
        ThemeManager.toggleBlackTheme(page);
        try {
            AuthenticationUploadActivity night = Robolectric.buildActivity(AuthenticationUploadActivity.class, upload).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            atNight = PersonalCenterTest.iconContrast(night.findViewById(R.id.authentication_pic_area));
        } finally {
            ThemeManager.toggleBlackTheme(page);
        }
        // The message carries both measured contrasts if either is under 3:1.
        assertTrue(byDay + " " + atNight, byDay >= 3 && atNight >= 3);
        assertEquals("提交", ((TextView) page.findViewById(R.id.authentication_upload_btn)).getText().toString());
        File picture = File.createTempFile("card", ".jpg");
        // Each pixel gets x*7 + y*13, up to 1199*7 + 899*13 = 20080 at the far corner, so the
        // photo is not one flat colour and its size on disk is a fair yardstick for the upload
        // below.
        BufferedImage photo = new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 1200; x++) {
            for (int y = 0; y < 900; y++) {
                photo.setRGB(x, y, x * 7 + y * 13);
            }
        }
        ImageIO.write(photo, "jpg", picture);
        ImageBean bean = new ImageBean();
        bean.setFilePath(picture.getPath());
        // Hands the form the temp photo as if the image picker had returned it, through the bean's
        // file path.
        form.onActivityResult(1, 1000, new Intent().putExtra("show_image_bean", bean));
        // A note over 12 characters is refused before anything is sent.
        EditText note = page.findViewById(R.id.authentication_edit_tv);
        // Thirteen characters, one over the limit, so the click must only show the hint toast.
        note.setText("旅行摄影博主旅行摄影博主旅");
        page.findViewById(R.id.authentication_upload_btn).performClick();
        assertTrue(ShadowToast.showedCustomToast(page.getString(R.string.authentication_hint_text), R.id.show));
        // Asking again shows the refused note sent nothing, since the server still reports no
        // pending request.
        assertFalse(requestVerification(activity).<AuthenticationResult>getParcelableExtra("authentication_key").isAuthenticationPending());

        note.setText("旅行摄影博主");
        page.findViewById(R.id.authentication_upload_btn).performClick();
        // The accepted upload replaces the form with the result fragment.
        waitFor(() -> page.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof AuthenticationResultFragment);

        // Asked again, the server answers that the request is pending, and the pending page opens.
        Intent pendingPage = requestVerification(activity);
        AuthenticationResult again = pendingPage.getParcelableExtra("authentication_key");
        assertTrue(again.isAuthenticationPending());
        assertEquals("旅行摄影博主", again.getContent());
        // The picture went up as the app's compressed copy, not the photo itself.
        try (InputStream uploaded = new URL(again.getPic()).openStream()) {
            // The bytes served at the result's picture URL must be fewer than the temp file holds.
            assertTrue(uploaded.readAllBytes().length < picture.length());
        }
        AuthenticationUploadActivity pending = Robolectric.buildActivity(AuthenticationUploadActivity.class, pendingPage).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你的认证[旅行摄影博主]正在审核中", ((TextView) pending.findViewById(R.id.authentication_message_tv)).getText().toString());
        assertEquals("取消认证", ((TextView) pending.findViewById(R.id.authentication_close_btn)).getText().toString());
    }

    @Test
    public void tokenDialogFetchesANewToken() throws Exception {
        AppServer.start();
        WebBrowserBaseActivity page = Robolectric.buildActivity(WebBrowserBaseActivity.class,
                new Intent().putExtra("url", "http://iphone.zalrito.com/app/page.html")).setup().get();
        SecurityPrefs prefs = SecurityPrefs.create(page);
        // With the token cleared, the later check passes only if the dialog's request stored a new
        // one.
        prefs.resetAuthToken();
        // The page gets the event through the default EventBus; idling lets the dialog be added
        // under its TAG, showing the event's message.
        EventBus.getDefault().post(new AuthTokenErrorEvent("登录状态已失效", true));
        shadowOf(Looper.getMainLooper()).idle();
        AuthTokenDialogFragment dialog = (AuthTokenDialogFragment) page.getSupportFragmentManager().findFragmentByTag(AuthTokenDialogFragment.TAG);
        assertEquals("登录状态已失效", ((TextView) dialog.getView().findViewById(R.id.auth_token_message_tv)).getText().toString());
        dialog.getView().findViewById(R.id.auth_sure_btn).performClick();
        waitFor(() -> !prefs.isAuthTokenAbsent());
        assertFalse(prefs.isAuthTokenAbsent());
    }

    /**
     * Idles so the activity's pending work ends before the click, waits until some activity is
     * started, and takes that intent off the queue so the next call sees only its own.
     */
    private static Intent requestVerification(AuthenticationActivity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.authentication_btn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent upload = shadowOf(activity).getNextStartedActivity();
        // Both the form and the pending page are AuthenticationUploadActivity, told apart by the
        // result the intent carries.
        assertEquals(AuthenticationUploadActivity.class.getName(), upload.getComponent().getClassName());
        return upload;
    }
}
