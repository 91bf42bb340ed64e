/*
 * Holds the signed-in user's profile in a static field and derives from it whether that user is
 * verified with type "2". That choice picks the level flag and the like icons. Until
 * setCurrentUser stores a matching user, every query treats the user as ordinary.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserVerifyModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;

public class KolUserHelper {
    @Nullable private static SnsUserModel currentUser;

    public static void setCurrentUser(@NonNull Context context, SnsUserModel user) {
        // Cleared first, so a null context, a null user, a missing uid, or a user other than the
        // signed-in one all leave no current user.
        currentUser = null;
        if (context == null) {
            return;
        }
        if (user == null) {
            return;
        }
        String uid = AppSettings.getInstance(context).getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        if (uid.equals(user.getUid())) {
            currentUser = user;
        }
    }

    public static int getUserLevelFlag(@NonNull Context context) {
        if (context == null) {
            return 1;
        }
        boolean isKolUser = isKolUser(context);
        return isKolUser ? 3 : 1;
    }

    public static int getLikeIconRes(@NonNull Context context, boolean isLiked) {
        // Ordinary users get comment_unlike_flag when liked and comment_like_flag otherwise.
        // Verified users get ic_sub_like_kol when liked and ic_add_like_kol otherwise.
        int likeIconRes = isLiked?R.drawable.comment_unlike_flag:R.drawable.comment_like_flag;
        boolean isKolUser = isKolUser(context);
        return isKolUser ? (isLiked ? R.drawable.ic_sub_like_kol: R.drawable.ic_add_like_kol):likeIconRes;
    }

    private static boolean isKolUser(@NonNull Context context) {
        if (context == null) {
            return false;
        }
        // A stored user stops counting once login is lost, even though currentUser itself is not
        // cleared.
        boolean hasLoginUid = AppSettings.getInstance(context).hasLoginUid();
        if (!hasLoginUid) {
            return false;
        }

        if (currentUser == null || currentUser.getUserFlagInfoModel() == null) {
            return false;
        }
        UserVerifyModel userVerifyModel = currentUser.getUserFlagInfoModel().getUserVerifyModel();
        if (userVerifyModel == null) {
            return false;
        }
        if ("2".equals(userVerifyModel.getType())) {
            return true;
        }
        return false;
    }

}
