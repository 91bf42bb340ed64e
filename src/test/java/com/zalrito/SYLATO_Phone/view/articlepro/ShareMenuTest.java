package com.zalrito.SYLATO_Phone.view.articlepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.event.ShowEvent;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.share.evernoteapi.EverNoteShare;
import com.zalrito.SYLATO_Phone.view.share.model.ShareContent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Jobs 207 and 208. Job 207: the article share menu's entries do their share: copy link puts the article's link on
 * the clipboard, Evernote opens the note screen (job 213) with the article's text and link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareMenuTest {

    @Test
    public void entriesCopyTheLinkAndOpenTheNoteScreen() {
        Application app = RuntimeEnvironment.getApplication();
        LaunchPreferences.getInstance(app).setUserAgreed();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareContent content = new ShareContent();
        content.channel = new ChannelModel();
        content.channel.setPk("1001");
        content.article = new ArticleModel();
        content.article.setPk("a001");
        content.article.setTitle("T");
        content.article.setWeburl("http://a.example/p");
        content.fullContent = new ArticleFullContentModel();
        content.fullContent.setContent("<p>Body</p>");
        ShareMenuFragment menu = ShareMenuFragment.newInstance(content);
        menu.show(host.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();

        menu.onItemMenuClickEvent(ShareItem.isCopyUrl);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://a.example/p", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu.onItemMenuClickEvent(ShareItem.isEvernote);
        Intent note = shadowOf(host).getNextStartedActivity();
        assertEquals(EverNoteShare.class.getName(), note.getComponent().getClassName());
        assertEquals("http://a.example/p", note.getStringExtra("EVERNOTE_URL"));
        assertTrue(note.getStringExtra("EVERNOTE_CONTENT").contains("Body"));
    }

    /** Job 208: the common share menu shows its source's entries, hands a tap to its listener and closes on ShowEvent. */
    @Test
    public void commonMenuShowsItsSourcesEntries() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<ShareItem> tapped = new ArrayList<>();
        CommonShareMenuFragment menu = CommonShareMenuFragment.newInstance(ArticleProShareEvent.ShareSource.fromCoverActivity.name());
        menu.setMenuClickListener(tapped::add);
        CommonShareMenuFragment.showShareMenu(host.getSupportFragmentManager(), menu);
        shadowOf(Looper.getMainLooper()).idle();

        View dialog = menu.getDialog().getWindow().getDecorView();
        assertNull(dialog.findViewById(ShareItem.isCopyUrl.viewId));
        dialog.findViewById(ShareItem.isSina.viewId).performClick();
        assertEquals(Collections.singletonList(ShareItem.isSina), tapped);

        EventBus.getDefault().post(new ShowEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag(menu.getTag()));
    }
}
