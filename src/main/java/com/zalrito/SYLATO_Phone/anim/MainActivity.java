/*
 * Builds three full-screen colour views, stores them under keys 1 to 3, and hands them with one
 * animation controller to a container layout that becomes the activity's content. The controller
 * and container are linked to each other, and a screen animation view sized to the display is
 * attached before the container is shown.
 */
package com.zalrito.SYLATO_Phone.anim;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys are 1, 2 and 3, and a HashMap keeps no insertion order.
        Map<Integer, BaseColorView> views = new HashMap<Integer, BaseColorView>();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // These display pixel sizes are given to every child view and to the animation view.
        Integer width = display.getWidth();
        Integer height = display.getHeight();
        BaseColorView rs = new ScreenColorView(this, width, height);
        rs.setBackgroundColor(0xFFFFFF00);
        views.put(Integer.parseInt("1"), rs);

        BaseColorView secondView = new ScreenColorView(this, width, height);
        secondView.setBackgroundColor(0xFF00FF00);
        rs.setBackgroundColor(0xFFFFFF00);
        views.put(Integer.parseInt("2"), secondView);

        BaseColorView thirdView = new ScreenColorView(this, width, height);
        thirdView.setBackgroundColor(0xFF00FFFF);
        rs.setBackgroundColor(0xFFFFFF00);
        views.put(Integer.parseInt("3"), thirdView);

        AnimController defaultAnimController = new DefaultAnimController();
        AnimContainerView animContainerLayout = new AnimContainerLayout(this, views, defaultAnimController);
        animContainerLayout.setAnimController(defaultAnimController);
        // Completes the two-way link, since the container already holds this controller.
        defaultAnimController.setContainerView(animContainerLayout);
        animContainerLayout.setScreenAnimView(new ScreenAnimView(animContainerLayout, width, height));
        animContainerLayout.setBackgroundColor(0xFFFFFFFF);
        setContentView(animContainerLayout);
    }

}
