/*
 * Mutable holder for one hot-daily group: display text, a shiftable position, the card list, load
 * and report flags, paging counters, and icon and statistics URLs. Each field is read and written
 * only through its own accessors. The exceptions are position, which offsetPosition can also
 * shift, and offset, which has only a setter. Nothing here checks ranges or synchronizes access.
 */
package com.zalrito.SYLATO_Phone.modules.hotdaily.bean;

import com.zalrito.SYLATO_Phone.modules.hotdaily.model.HotDailyCardModel;

import java.util.List;

public class HotDailyState {
    private String title = "";
    private String url = "";
    /**
     * Starts at -1 until setPosition is called; offsetPosition adds to whatever is stored, so a
     * position of 3 with a delta of -1 becomes 2.
     */
    private int position = -1;
    private String cardId;
    private List<HotDailyCardModel> cards;
    /**
     * False until setLoaded(true) is called; nothing in this class resets it.
     */
    private boolean loaded = false;

    private int count = 0;
    private String groupIcon;
    private String groupNightIcon;
    private String statReadUrl;
    /**
     * Card shown in the focus strip.
     */
    private int pageIndex = 0;
    /**
     * Tail length of the list when the group was last reset.
     */
    private int offset = 0;
    private boolean showReported = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 更新position
     *
     * @param delta 增量
     */
    public void offsetPosition(int delta) {
        this.position += delta;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public List<HotDailyCardModel> getCards() {
        return cards;
    }

    public void setCards(List<HotDailyCardModel> cards) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show
        // through getCards.
        this.cards = cards;
    }

    /**
     * 稳定id，取自hashCode
     */
    public String getStableId() {
        // This class does not override hashCode, so this is the identity hash as a decimal string.
        // It stays the same for this object's lifetime, but two states with equal fields get
        // different ids.
        return "" + hashCode();
    }

    /**
     * 是否已加载过数据
     */
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getGroupNightIcon() {
        return groupNightIcon;
    }

    public void setGroupNightIcon(String groupNightIcon) {
        this.groupNightIcon = groupNightIcon;
    }

    public String getStatReadUrl() {
        return statReadUrl;
    }

    public void setStatReadUrl(String statReadUrl) {
        this.statReadUrl = statReadUrl;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isShowReported() {
        return showReported;
    }

    public void setShowReported(boolean showReported) {
        this.showReported = showReported;
    }
}
