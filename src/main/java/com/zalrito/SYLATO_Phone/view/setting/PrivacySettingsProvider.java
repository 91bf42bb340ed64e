/*
 * Builds the privacy settings screen as a list of sections, each a list of SettingItem rows, and
 * delivers it through an RxJava Single. buildItemsSource defers the work to loadItems, which runs
 * only when the Single is subscribed. loadItems reads the signed-in social user, the personalize
 * flag and a stored location permission, then emits the finished sections with onSuccess. Rows
 * either open an Intent when tapped or act as check boxes, and most permission rows also carry a
 * clickIntent to an explanatory web page built by buildWebIntent.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import android.content.Intent;
import android.net.Uri;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.storage.PermissionPrefs;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.snspro.SnsBlackListActivity;
import com.zalrito.SYLATO_Phone.view.snspro.SnsFriendActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PrivacySettingsProvider {
    /**
     * Host activity, used for string resources and the package name, and as the Context of every
     * Intent built here.
     */
    private BaseActivity activity;

    public PrivacySettingsProvider(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing is loaded by this call; each subscription runs loadItems again on the scheduler the
     * caller subscribes on. Single.create routes an exception thrown there to the subscriber's
     * error path.
     */
    Single<List<List<SettingItem>>> buildItemsSource() {
        return Single.create((SingleOnSubscribe<List<List<SettingItem>>>) emitter -> loadItems(emitter));
    }

    private void loadItems(SingleEmitter emitter) throws Exception {
        SettingItem blacklistItem;
        // A null user means no one is signed in, so the blacklist row and its whole section are
        // left out.
        SnsUserModel snsUser = SnsUserStore.getSnsUser(activity);
        List<List<SettingItem>> items = new ArrayList<>();
        if (snsUser != null) {
            blacklistItem = new SettingItem();
            blacklistItem.key = activity.getString(R.string.setting_more_blacklist_pk);
            blacklistItem.title = activity.getString(R.string.setting_more_blacklist_title);
            blacklistItem.type = SettingItem.SettingItemType.isOnlyJumpPreference;
            // The blacklist page needs the user model and the page type for the blacklist
            // fragment.
            blacklistItem.intent = new Intent(SnsBlackListActivity.newIntent(activity, SnsFriendActivity.PageType.isBlackListFragment, snsUser));

        } else {
            blacklistItem = null;
        }
        SettingItem personalizeItem = new SettingItem();
        personalizeItem.key = activity.getString(R.string.setting_more_personalize_mode_pk);
        personalizeItem.type = SettingItem.SettingItemType.isCheckBoxPreference;
        personalizeItem.title = activity.getString(R.string.setting_more_personalize_mode_title);
        // Checkbox rows show their stored state; this one reads the current personalize mode.
        personalizeItem.checked = PersonalizeSettings.isPersonalizeMode(activity);

        // Opens the system app-details page for this package, where the user can grant or revoke
        // permissions. NEW_TASK lets that page start in its own task.
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent permissionIntent = new Intent(
                "android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);
        permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SettingItem phonePermissionItem = new SettingItem();
        phonePermissionItem.key = activity.getString(R.string.setting_privacy_phone_permission_pk);
        phonePermissionItem.type = SettingItem.SettingItemType.isOnlyJumpPreference;
        phonePermissionItem.title = activity.getString(R.string.setting_privacy_phone_permission_title);
        phonePermissionItem.summary = activity.getString(R.string.setting_privacy_permission_summary);
        // The phone, camera and storage rows share one permission Intent: a tap on the row opens
        // system settings, while clickIntent leads to the matching explanation page.
        phonePermissionItem.intent = permissionIntent;
        phonePermissionItem.clickIntent = buildWebIntent("https://iphone.newsreader.example/app/protocol_phone.html");

        SettingItem cameraPermissionItem = new SettingItem();
        cameraPermissionItem.key = activity.getString(R.string.setting_privacy_camera_permission_pk);
        cameraPermissionItem.type = SettingItem.SettingItemType.isOnlyJumpPreference;
        cameraPermissionItem.title = activity.getString(R.string.setting_privacy_camera_permission_title);
        cameraPermissionItem.summary = activity.getString(R.string.setting_privacy_permission_summary);
        cameraPermissionItem.intent = permissionIntent;
        cameraPermissionItem.clickIntent = buildWebIntent("https://iphone.newsreader.example/app/protocol_audio.html");

        SettingItem locationPermissionItem = new SettingItem();
        locationPermissionItem.key = activity.getString(R.string.setting_privacy_location_permission_pk);
        // Unlike the other permission rows, location is a check box backed by an app-level flag
        // rather than a jump to system settings, so it has no intent.
        locationPermissionItem.type = SettingItem.SettingItemType.isCheckBoxPreference;
        locationPermissionItem.title = activity.getString(R.string.setting_privacy_location_permission_title);
        locationPermissionItem.summary = activity.getString(R.string.setting_privacy_permission_summary);
        locationPermissionItem.clickIntent = buildWebIntent("https://iphone.newsreader.example/app/protocol_location.html");
        // checked mirrors the stored local-tab permission flag.
        locationPermissionItem.checked = PermissionPrefs.getInstance(activity).isLocalTabPermitted();

        SettingItem storagePermissionItem = new SettingItem();
        storagePermissionItem.key = activity.getString(R.string.setting_privacy_storage_permission_pk);
        storagePermissionItem.type = SettingItem.SettingItemType.isOnlyJumpPreference;
        storagePermissionItem.title = activity.getString(R.string.setting_privacy_storage_permission_title);
        storagePermissionItem.summary = activity.getString(R.string.setting_privacy_permission_summary);
        storagePermissionItem.intent = permissionIntent;
        storagePermissionItem.clickIntent = buildWebIntent("https://iphone.newsreader.example/app/protocol_storage.html");

        SettingItem policyItem = new SettingItem();
        policyItem.key = activity.getString(R.string.setting_privacy_policy_pk);
        policyItem.type = SettingItem.SettingItemType.isOnlyJumpPreference;
        policyItem.title = activity.getString(R.string.setting_privacy_policy_title);
        policyItem.intent = buildWebIntent("http://iphone.newsreader.example/app/personal_info_protect.html");

        SettingItem permissionItem = new SettingItem();
        permissionItem.key = activity.getString(R.string.setting_privacy_permission_pk);
        permissionItem.type = SettingItem.SettingItemType.isOnlyJumpPreference;
        permissionItem.title = activity.getString(R.string.setting_privacy_permission_title);
        permissionItem.intent = buildWebIntent("https://iphone.newsreader.example/app/protocol_android.html");

        SettingItem sdkItem = new SettingItem();
        sdkItem.key = activity.getString(R.string.setting_privacy_sdk_pk);
        sdkItem.type = SettingItem.SettingItemType.isOnlyJumpPreference;
        sdkItem.title = activity.getString(R.string.setting_privacy_sdk_title);
        sdkItem.intent = buildWebIntent("http://iphone.newsreader.example/app/sdk_protocol.html");

        // Sections are ordered as the optional blacklist, then personalize, then the four
        // permission rows, then the three policy page rows. Without a user the list has three
        // sections instead of four.
        if (blacklistItem != null) {
            items.add(Collections.singletonList(blacklistItem));
        }
        items.add(Collections.singletonList(personalizeItem));
        items.add(Arrays.asList(phonePermissionItem, cameraPermissionItem, locationPermissionItem, storagePermissionItem));
        items.add(Arrays.asList(policyItem, permissionItem, sdkItem));

        // Emits the sections once, which completes the Single.
        emitter.onSuccess(items);
    }

    /**
     * Every web row opens the in-app browser activity, with the page address in "url" and
     * isSpecialAnim set to true.
     */
    private Intent buildWebIntent(String url){
        Intent intent = new Intent(activity, WebBrowserBaseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isSpecialAnim", true);
        return intent;
    }


}
