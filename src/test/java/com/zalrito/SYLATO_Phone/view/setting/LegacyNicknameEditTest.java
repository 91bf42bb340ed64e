package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zalrito.SYLATO_Phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The legacy nickname screen: the field starts with the current nickname, holds at most 15
 * (ASCII counting half), and an empty nickname is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyNicknameEditTest {

    @Test
    public void nicknameCappedAndEmptyRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingAccountNicknameActivity.class);
        intent.putExtra("nickname", "晨读");
        SettingAccountNicknameActivity activity = Robolectric.buildActivity(SettingAccountNicknameActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.user_account_name);
        assertEquals("晨读", name.getText().toString());

        name.setText("晨读的人晨读的人晨读的人晨读的人晨读");
        assertEquals("晨读的人晨读的人晨读的人晨读的", name.getText().toString());
        // What is typed past the limit in the middle is dropped, not the nickname's end.
        name.getText().insert(2, "新");
        assertEquals("晨读的人晨读的人晨读的人晨读的", name.getText().toString());
        name.setText("abcdefghijklmnopqrstuvwxyzabcdefgh");
        assertEquals(30, name.length());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_nickname_clear).getVisibility());

        activity.findViewById(R.id.setting_nickname_clear).performClick();
        ShadowToast.reset();
        activity.findViewById(R.id.dlosedid_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }
}
