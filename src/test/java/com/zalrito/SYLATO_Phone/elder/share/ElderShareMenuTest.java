package com.zalrito.SYLATO_Phone.elder.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.share.model.ShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 198: without WeChat the elder share menu offers the link alone; tapped, it is copied and the menu closes. */
@RunWith(RobolectricTestRunner.class)
public class ElderShareMenuTest {

    @Test
    public void linkCopiedAndMenuClosed() {
        Application app = RuntimeEnvironment.getApplication();
        LaunchPreferences.getInstance(app).setUserAgreed();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareContent content = new ShareContent();
        content.channel = new ChannelModel();
        content.channel.setPk("1001");
        content.article = new ArticleModel();
        content.article.setPk("a001");
        content.article.setWeburl("http://a.example/p");
        content.fullContent = new ArticleFullContentModel();
        EldersShareMenuFragment menu = EldersShareMenuFragment.newInstance(content);
        menu.show(host.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, menu.menuLayout.getChildCount());
        menu.menuLayout.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://a.example/p", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("share"));
    }
}
