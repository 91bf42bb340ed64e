/*
 * Builds an intent opening this activity with a page-type code and the user as extras;
 * SnsUserModel must be Parcelable or the cast throws.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

public class HomepageActivity extends SnsFriendActivity {
    public static Intent createIntent(Context context, PageType type, SnsUserModel user) {
        Intent intent = new Intent(context, HomepageActivity.class);
        intent.putExtra("fragment_type_key", type.code);
        intent.putExtra("arg_dynamic_user_key", (Parcelable) user);
        return intent;
    }
}
