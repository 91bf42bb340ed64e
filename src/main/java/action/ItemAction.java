package action;

/**
 * 快讯条目上的操作，条目经RxEventBus发给页面
 */
public enum ItemAction {
    /** 点击条目，打开正文 */
    ITEM_CLICK,
    /** 双击条目，点赞 */
    ITEM_DOUBLE_CLICK,
    /** 点击评论，打开评论弹窗 */
    ITEM_COMMENT_CLICK,
    /** 点赞 */
    ITEM_LIKE_CLICK,
    /** 取消点赞 */
    ITEM_DISLIKE_CLICK,
    /** 截图分享 */
    ITEM_SHARE_CLICK,
}
