package com.zalrito.SYLATO_Phone.view.live.vertical;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The subscribe button of a vertical live not yet on air. */
@RunWith(RobolectricTestRunner.class)
public class VerticalLiveSubscribeTest {

    /** The button names the state it shows: subscribe while not subscribed, subscribed once it is. */
    @Test
    public void theSubscribeButtonNamesItsState() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalLivePlayerView player = LayoutInflater.from(host).inflate(R.layout.live_fragment_layout, null)
                .findViewById(R.id.vertical_live_container);
        TextView label = player.findViewById(R.id.non_living_subscribe_txt);
        player.setNonLivingSubscribeBtnState(false);
        assertEquals("关注", label.getText().toString());
        player.toggleNonLivingSubscribe();
        assertEquals("已关注", label.getText().toString());
    }
}
