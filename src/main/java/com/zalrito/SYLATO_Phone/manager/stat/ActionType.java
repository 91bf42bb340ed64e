package com.zalrito.SYLATO_Phone.manager.stat;

/**
 * The user actions that ActionLogger counts by themselves, with the event's category and name.
 */
public enum ActionType {
    APPS_PROMOTION("Weibo", "AppsPromotion"),
    WEIBO_TIME_LINE("Weibo", "TimeLine");

    final String category;
    final String action;

    ActionType(String category, String action) {
        this.category = category;
        this.action = action;
    }
}
