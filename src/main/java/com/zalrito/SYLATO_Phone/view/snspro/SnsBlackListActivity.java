/*
 * Reuses SnsFriendActivity for the blacklist screen; newIntent stores the page type code under
 * fragment_type_key and the user, cast to Parcelable, under arg_blacklist_user_key.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

public class SnsBlackListActivity extends SnsFriendActivity {

    public static Intent newIntent(Context context, PageType pageType, SnsUserModel blacklistUser) {
        Intent intent = new Intent(context, SnsBlackListActivity.class);
        intent.putExtra("fragment_type_key", pageType.code);
        intent.putExtra("arg_blacklist_user_key", (Parcelable) blacklistUser);
        return intent;
    }
}
