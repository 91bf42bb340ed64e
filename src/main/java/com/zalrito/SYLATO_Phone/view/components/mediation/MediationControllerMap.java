/*
 * Keeps each ad slot's AppViewAdController in a HashMap keyed by slot key. Putting a new
 * controller under a key releases the controller it displaces, and refreshAll, releaseAll and
 * clear pass one call on to each stored controller.
 */
package com.zalrito.SYLATO_Phone.view.components.mediation;

import java.util.HashMap;
import java.util.Map;

/** The ad controllers of a list, one per ad slot key; dropping them releases them. */
public class MediationControllerMap {
    private final Map<String, AppViewAdController> controllers = new HashMap<>();

    public AppViewAdController get(String key) {
        return controllers.get(key);
    }

    public AppViewAdController getController(String key) {
        return get(key);
    }

    public void put(String key, AppViewAdController controller) {
        // HashMap.put returns the previous mapping; putting the same controller again skips
        // release so it keeps the container it shows in.
        AppViewAdController old = controllers.put(key, controller);
        if (old != null && old != controller) {
            old.release();
        }
    }

    public void putController(String key, AppViewAdController controller) {
        put(key, controller);
    }

    public void refreshAll() {
        for (AppViewAdController controller : controllers.values()) {
            controller.refresh();
        }
    }

    public void releaseAll() {
        for (AppViewAdController controller : controllers.values()) {
            controller.release();
        }
    }

    public void clear() {
        // Each controller lets go of its container before the map forgets it.
        releaseAll();
        controllers.clear();
    }
}
