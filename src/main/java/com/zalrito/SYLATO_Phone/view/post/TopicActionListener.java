package com.zalrito.SYLATO_Phone.view.post;

/**
 * 话题项目操作监听接口
 */
public interface TopicActionListener {
    /**
     * 处理话题项目的点击
     * @param topicModel 点击的话题项目
     * @param position 点击的话题项目的位置
     * @return 该项目当前的是否是订阅的
     */
    boolean handleTopicClick(TopicDataObject topicModel, int position);

    /**
     * 处理话题项目的长按
     * @param topicModel 长按的话题项目
     * @param position 长按的话题项目的位置
     * @return 该项目当前的是否是订阅的
     */
    boolean handleTopicLongClick(TopicDataObject topicModel, int position);

    /**
     * 当前正查看的话题项目是否已经被订阅
     * @return 订阅返回true
     */
    boolean isTopicSubscribed();

    /**
     * 当前话题项目是否可编辑
     * @return 可编辑返回true
     */
    boolean isTopicEditable();

    /**
     * 检查当前登录的用户是否可以订阅话题
     * @return 可以订阅返回true
     */
    boolean canSubscribe();

    /**
     * 刷新话题列表
     */
    void refreshTopics();
}
