/*
 * Checks four parts of message bubbles, each test standing alone. The first runs the app server,
 * signs a reader in, opens the main box screen and polls the personal entry's bubble until it
 * shows one unread message. The second lays out tab tips with a TabTipLayouter over an unmeasured
 * TabView and compares the life tab's margin with the video tab's. The third writes two message
 * records through the shared MessageRecorderManager, resetting it between steps. The fourth
 * round-trips a MessageBubbleModel through a Parcel.
 */
package com.zalrito.SYLATO_Phone.view.bubble;

import static com.zalrito.SYLATO_Phone.view.boxview.BoxTests.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.TabTipLayouter;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.boxview.TabView;
import com.zalrito.SYLATO_Phone.view.post.PostCommentsTest;
import com.zalrito.server.AppServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Message bubbles: the reader's unread messages, as the stand-in counts them, show on the main screen's personal entry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SYLATOApplication.class)
public class MessageBubblesTest {

    @Test
    public void messageBubblesShowTheUnreadCount() throws Exception {
        // Both steps come before the activity is built, so anything it requests once set up finds
        // the server running and a reader signed in.
        AppServer.start();
        PostCommentsTest.signIn();
        BoxViewActivity box = Robolectric.buildActivity(BoxViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class)).setup().get();
        // The count lives in a TextView inside the personal item's action view, not in the menu
        // item's own title.
        TextView bubble = ((Toolbar) box.findViewById(R.id.content_toolbar)).getMenu().findItem(R.id.action_personal)
                .getActionView().findViewById(R.id.toolbar_menu_item_bubble_tv);
        // Polls for at most 120 settle rounds and stops as soon as the bubble reads "1"; if the
        // count never arrives, the assertion below fails showing the last text.
        for (int i = 0; i < 120 && !"1".equals(bubble.getText().toString()); i++) {
            settle();
        }
        assertEquals("1", bubble.getText().toString());
    }

    /** The life tab's bubble, laid out before the tab bar is, takes the life tab's slot, as the video tab's does. */
    @Test
    public void aLifeTabBubbleTakesItsSlotBeforeLayout() {
        Context app = RuntimeEnvironment.getApplication();
        // The TabView is new and never measured, so every margin below is computed before any
        // layout pass.
        TabTipLayouter layouter = new TabTipLayouter(app, new TabView(app));
        RelativeLayout.LayoutParams video = new RelativeLayout.LayoutParams(1, 1);
        RelativeLayout.LayoutParams life = new RelativeLayout.LayoutParams(1, 1);
        layouter.layoutTip(video, TabType.itemVideo, BubbleDisplayType.isPop);
        layouter.layoutTip(life, TabType.itemLife, BubbleDisplayType.isPop);
        // Requiring a positive margin keeps the equality below from passing when both margins are
        // simply zero.
        assertTrue(video.leftMargin > 0);
        assertEquals(video.leftMargin, life.leftMargin);
    }

    /** A promotion's record kept on disk stays when a new start records another type first. */
    @Test
    public void aNewRecordKeepsTheStoredOnes() {
        Context app = RuntimeEnvironment.getApplication();
        // Reset runs between every step, so the final read of the SC_FIND record, written with
        // "s1", must come back even after an SC_PROMOTION record was made in between.
        MessageRecorderManager.getInstance().reset();
        MessageRecorderManager.getInstance().recordMessage(MessageBubbleType.SC_FIND, "r1", "s1", app);
        MessageRecorderManager.getInstance().reset();
        MessageRecorderManager.getInstance().recordMessage(MessageBubbleType.SC_PROMOTION, "r2", "s2", app);
        MessageRecorderManager.getInstance().reset();
        assertEquals("s1", MessageRecorderManager.getInstance().getRecorder(MessageBubbleType.SC_FIND, app).getShow_key());
    }

    /** A bubble rebuilt from a Parcel keeps its read flag, priority and action. */
    @Test
    public void aParcelledBubbleKeepsItsState() throws Exception {
        MessageBubbleModel model = new MessageBubbleModel();
        // Priority and read flag arrive as the strings "3" and "Y"; the copy is expected to give
        // back 3 and true.
        model.fillWithJSONObject(new JSONObject("{\"pk\":\"m1\",\"priority\":\"3\",\"readed\":\"Y\","
                + "\"action_info\":{\"api_url\":\"http://a.example/m\"}}"));
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Rewinding to position 0 lets createFromParcel read from the start of what writeToParcel
        // wrote.
        parcel.setDataPosition(0);
        MessageBubbleModel copy = MessageBubbleModel.CREATOR.createFromParcel(parcel);
        // Recycled only after the copy is built, since the copy is read out of this parcel.
        parcel.recycle();
        assertTrue(copy.isReaded());
        assertEquals(3, copy.getVaildPriority());
        assertEquals("http://a.example/m", copy.getActionInfo().getApi_url());
    }
}
