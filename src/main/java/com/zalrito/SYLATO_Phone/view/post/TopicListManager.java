/*
 * Keeps one flat list of topic rows for a list adapter: section headers, subscribed topics,
 * recommended topics, and placeholder rows for empty, logged-out and loading states. A full
 * refresh builds the subscribed part first and then the recommended part, dropping recommended
 * topics whose pk is already in the list, so the build order matters. The static mode field is the
 * insert position for topics promoted from recommended to subscribed: 1, after the subscribed
 * header, when logged in, and 0 when logged out. Because mode is static, every instance shares it.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;

import java.util.ArrayList;

/**
 * 负责topic的与直接数据源相关的操作
 *
 */
public class TopicListManager {
	
	/**
	 * Final, so getTopics hands out the same list for the manager's whole lifetime.
	 */
	private final ArrayList<TopicDataObject> topics;
	private TopicDataObject emptyItem = null;
	private TopicDataObject unloginItem = null;
	//待移除的 pending item
	private TopicDataObject pendingItem = null;
	/**
	 * Shared by all instances; set by buildAttentionList and lowered by removePendingItem.
	 */
	private static int mode = 1;
    //推荐分区 section 缓存
    private TopicDataObject recommendSection = null;
	private Context context;
	/**
	 * True only when the last subscribed build found at least one topic.
	 */
	private boolean topicsLoaded = false;
	
	/**
	 * Starts true and is updated on every subscribed build from the login state in AppSettings.
	 */
	private boolean loggedIn = true;
	
	public TopicListManager(Context context) {
		// Only the application context is kept, so the manager does not hold on to an activity.
		this.context = context.getApplicationContext();
		topics = new ArrayList<TopicDataObject>();
	}
	
	/**
	 * 刷新订阅与推荐话题
	 * @param subscribeResult
	 * @param recommendResult
	 */
	public boolean refreshTopics(AppTopicResult subscribeResult, AppTopicResult recommendResult, boolean hasRemindDescri){
		// Both results must be normal, otherwise the list is left untouched and false is returned.
		if(!AppBasicProResult.isNormal(subscribeResult) || !AppBasicProResult.isNormal(recommendResult)){
			return false;
		}
		
		ArrayList<TopicDataObject> syncTopics = null;
		// A snapshot of the old rows is taken before clearing, so reminder text can be copied onto
		// the rebuilt subscribed topics by pk.
		if(hasRemindDescri){
			syncTopics = new ArrayList<TopicDataObject>();
			syncTopics.addAll(topics);
		}
		
		topics.clear();

        // Subclasses can hook in here; it runs after the list is emptied and before any new rows
        // are added.
        this.onTopicsReset();
		
		ArrayList<TopicDataObject> subTopicsList = buildAttentionList(subscribeResult);
		//同步已订阅话题的提醒信息
		if(syncTopics != null){
			this.synHasNewsTopics(syncTopics, subTopicsList);
		}
		if(subTopicsList != null){
			// Subscribed rows go in before the recommended list is built because collectPks reads
			// the current list; for example with subscribed pk a and recommended a and b, only b
			// becomes a recommended row.
			topics.addAll(subTopicsList);
		}
        ArrayList<TopicDataObject> recommendList = this.buildRecommendList(recommendResult, true);
		if(recommendList != null){
			topics.addAll(recommendList);
		}

		return true;
	}
	
	/**
	 * For each new subscribed row, finds the old row with the same pk and copies its reminder
	 * text, which may be null; rows with no model or no match keep their own.
	 */
	private void synHasNewsTopics(ArrayList<TopicDataObject> srcSubscribedTopics, ArrayList<TopicDataObject> destSubscribedTopics){
		if(srcSubscribedTopics == null || srcSubscribedTopics.size() == 0|| destSubscribedTopics == null || destSubscribedTopics.size() == 0){
			return;
		}
		
		for(int i = 0; i <destSubscribedTopics.size(); i++){
			TopicDataObject destDo = destSubscribedTopics.get(i);
			if(destDo == null || destDo.getTopicModel()== null){
				continue;
			}
			
			TopicDataObject srcDo = findByPk(srcSubscribedTopics, destDo.getTopicModel().getPk());
			if(srcDo == null || srcDo.getTopicModel() == null){
				continue;
			}
			
			destDo.getTopicModel().setRemind(srcDo.getTopicModel().getRemindDescri());
		}
	}
	
	/**
	 * A linear scan returns the first row with a model whose pk matches; a null or empty list or
	 * an empty pk gives null.
	 */
	private TopicDataObject findByPk(ArrayList<TopicDataObject> topics, String pk){
		if(topics == null || topics.size() == 0 || TextUtils.isEmpty(pk)){
			return null;
		}
		
		for (int i = 0; i < topics.size(); i++) {
			TopicDataObject curDataObject = topics.get(i);
			if(curDataObject == null || curDataObject.getTopicModel() == null){
				continue;
			}
			
			if(pk.equals(curDataObject.getTopicModel().getPk())){
				return curDataObject;
			}
		}
		
		return null;
	}
	
	/**
	 * 加载指定的话题
	 * @param topicResult
	 * @param isRecommend
	 */
	public boolean loadTopics(AppTopicResult topicResult, boolean isRecommend) {
		
		// Replaces the whole list with one kind of topic. Because the list is cleared first,
		// collectPks finds nothing, so no recommended topic is dropped as a duplicate, and no new
		// recommend header is built.
		if(!AppBasicProResult.isNormal(topicResult)){
			return false;
		}
		
		topics.clear();

        if(isRecommend){

            ArrayList<TopicDataObject> recommendList = this.buildRecommendList(topicResult, false);
            if(recommendList != null){
                topics.addAll(recommendList);
            }

        }else{

            ArrayList<TopicDataObject> subList = this.buildAttentionList(topicResult);
            if(subList != null){
                topics.addAll(subList);
            }

        }

		return true;
	}

    /**
     * Appends a loading row at the end; only clearing or rebuilding the list removes it.
     */
    void addLoadingFooter(){
        TopicDataObject footer = new TopicDataObject();
        footer.setViewType(TopicAdapter.TopicViewType.isLoadingFooter.value);
        topics.add(footer);
    }
	
	/***
	 * @param topHotTopicId
	 * @return 返回删除前原位置index, -1表示无移动
	 */
	public int moveToTop(String topHotTopicId){
		// Returns -1 with no change if mode is out of range, the id is empty, or no recommended
		// row has that pk. Otherwise the row is removed, retyped as a subscribed topic and
		// inserted at mode; for example with mode 1 and rows [header, a, recommend header, b],
		// promoting b returns 3 and leaves [header, b, a, recommend header].
		if(topics == null || mode > topics.size() || mode < 0 || TextUtils.isEmpty(topHotTopicId)){
			return -1;
		}
		
		int index = findRecommendIndex(topHotTopicId);
		if(index == -1 || index >= topics.size()){
			return -1;
		}
		
		TopicDataObject topicDataObject = topics.remove(index);
		topicDataObject.setViewType(TopicAdapter.TopicViewType.isUserContent.value);
		topics.add(mode, topicDataObject);
		return index;
	}
	
	/**
	 * Removes the cached empty placeholder and forgets it, so getEmptyItem makes a new one next
	 * time.
	 */
	public boolean removeEmptyItem(){
		boolean retBoolean = false;
		if(emptyItem != null){
			retBoolean = topics.remove(emptyItem);
			emptyItem = null;
		}
		return retBoolean;
	}
	
	public boolean removePendingItem(){
		boolean retBoolean = false;
		if(pendingItem != null){
			retBoolean = topics.remove(pendingItem);
			// When the pending row was really in the list, mode drops by one so the insert
			// position stays in step.
			if(retBoolean){
				mode --;
			}
			pendingItem = null;
		}
		return retBoolean;
	}

	int findRecommendIndex(String topHotTopicId){
		// Scans from the end down to index 1, so row 0 is never matched; only rows typed as
		// recommended content count.
		for(int i = (topics.size() -1); i > 0; i--){
			TopicDataObject dataObject = topics.get(i);
			if(dataObject != null && TopicAdapter.TopicViewType.fromValue(dataObject.getViewType()) == TopicAdapter.TopicViewType.isRecommendContent){
				TopicModel topic = dataObject.getTopicModel();
				if(topic != null && topHotTopicId.equals(topic.getPk())){
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * 生成与现有topic无重复的推荐数据
	 * @param topicResult
	 * @param buildSection 是否创建分区
	 * @return
	 */
	ArrayList<TopicDataObject> buildRecommendList(AppTopicResult topicResult, boolean buildSection){
		if(!AppBasicProResult.isNormal(topicResult)){
			return null;
		}
		ArrayList<TopicModel> recommendedModels = topicResult.getTopicArrays();
		if(recommendedModels == null || recommendedModels.isEmpty()){
			return null;
		}
		ArrayList<TopicDataObject> recommendedTopics = new ArrayList<TopicDataObject>();
		
		// Pks are gathered from the current list once, before the loop.
		ArrayList<String> existTopicsPks = collectPks();
		
		String recommendSectionTitle = topicResult.getTitle();
		if(TextUtils.isEmpty(recommendSectionTitle)){
			recommendSectionTitle = context.getString(R.string.topic_recommend_section_text);
		}
		TopicDataObject recommendSectionObject = new TopicDataObject();
		recommendSectionObject.setSectionTitle(recommendSectionTitle);
		// Flag 2 marks the recommend header; the subscribed header uses flag 1.
		recommendSectionObject.setSectionFlag(2);
		recommendSectionObject.setViewType(TopicAdapter.TopicViewType.isSection.value);

        // A header is cached only when one is built, and it replaces any header cached earlier.
        if(buildSection){

            //缓存section对象
            recommendSection = recommendSectionObject;

            recommendedTopics.add(recommendSectionObject);

        }

		boolean hasRecommendObject = false;
		for(int i = 0; i < recommendedModels.size(); i++){
			TopicDataObject recommendTopicDataObject = new TopicDataObject();
			recommendTopicDataObject.setViewType(TopicAdapter.TopicViewType.isRecommendContent.value);
			
			TopicModel infoModel = recommendedModels.get(i);
			if(infoModel != null && existTopicsPks.contains(infoModel.getPk())){
				//去掉重复的话题
				continue;
			}
			recommendTopicDataObject.setTopicModel(infoModel);
			recommendedTopics.add(recommendTopicDataObject);
			hasRecommendObject = true;
		}

		//如果没有推荐内容，清空列表
		if(!hasRecommendObject){
			// With no topic left, the header goes too, so an empty list is returned rather than
			// null.
			recommendedTopics.clear();
		}else if(this.recommendSection != null && this.findSectionByFlag(2, this.topics) == null
                && this.findSectionByFlag(2, recommendedTopics) == null){
            //缓存的推荐分区不在列表中时补回
            recommendedTopics.add(0, this.recommendSection);
        }

		return recommendedTopics;
	}

    /**
     * Returns the first non-null row with the given section flag, or null for a null or empty
     * source.
     */
    private TopicDataObject findSectionByFlag(int flag, ArrayList<TopicDataObject> sources){

        if(sources == null || sources.size() == 0){

            return null;

        }

        for(int i = 0; i < sources.size(); i++){

            TopicDataObject dataObject = sources.get(i);

            if(dataObject == null){

                continue;

            }

            if(dataObject.getSectionFlag() == flag){

                return dataObject;

            }

        }

        return null;

    }
	
	ArrayList<TopicDataObject> buildAttentionList(AppTopicResult topicResult){
		if(!AppBasicProResult.isNormal(topicResult)){
			return null;
		}
		
		ArrayList<TopicDataObject> attentionTopics = new ArrayList<TopicDataObject>();
		AppSettings appSettings = AppSettings.getInstance(context);
		// Login state decides the shape. Logged in gives a flag-1 header followed by either the
		// shared empty placeholder or one row per subscribed model, with mode 1; logged out gives
		// only the unlogin placeholder, with mode 0.
		if(appSettings.hasLoginUid()){
			this.loggedIn = true;
			//分区标题
			String subscribedSectionTitle = topicResult.getTitle();
			if(TextUtils.isEmpty(subscribedSectionTitle)){
				subscribedSectionTitle = context.getString(R.string.topic_attention_section_text);
			}
			
			TopicDataObject subscribedSectionObject = new TopicDataObject();
			subscribedSectionObject.setSectionTitle(subscribedSectionTitle);
			subscribedSectionObject.setSectionFlag(1);
			subscribedSectionObject.setViewType(TopicAdapter.TopicViewType.isSection.value);
			
			attentionTopics.add(subscribedSectionObject);//添加订阅分区
			
			ArrayList<TopicModel> subscribedModels = topicResult.getTopicArrays();
			if(subscribedModels == null || subscribedModels.isEmpty()){	//显示空记录
				// The cached empty item is reused, so removeEmptyItem can later find this same
				// object in the list.
				attentionTopics.add(getEmptyItem());
				topicsLoaded = false;
			}else{//显示订阅的话题
				for(int i = 0; i < subscribedModels.size(); ++i){
					topicsLoaded = true;
					TopicDataObject subscribedDataObject = new TopicDataObject();
					subscribedDataObject.setViewType(TopicAdapter.TopicViewType.isUserContent.value);
					subscribedDataObject.setTopicModel(subscribedModels.get(i));
					attentionTopics.add(subscribedDataObject);
				} 
			}
			mode = 1;
		}else{
			topicsLoaded = false;
			this.loggedIn = false;
			attentionTopics.add(getUnloginItem());
			mode = 0;
		}
		return attentionTopics;
	}
	
	public boolean hasTopics(){
		return topicsLoaded;
	}
	
	/*
	 * 分区显示空记录
	 */
	TopicDataObject getEmptyItem() {
		// Created on first use and reused by every later build.
		if(emptyItem == null){
			emptyItem = new TopicDataObject();
			emptyItem.setViewType(TopicAdapter.TopicViewType.isEmpty.value);
			emptyItem.setEmptyTitle(context.getString(R.string.topic_empty_text));
		}
		return emptyItem;
	}
	
	public boolean isLoggedIn() {
		return loggedIn;
	}
	
	/*
	 * 订阅分区显示未登录记录
	 */
	TopicDataObject getUnloginItem(){
		if(unloginItem == null){
			unloginItem = new TopicDataObject();
			unloginItem.setViewType(TopicAdapter.TopicViewType.isUnlogin.value);
			unloginItem.setEmptyTitle(context.getString(R.string.topic_unlogin_text));
		}
		return unloginItem;
	}
	
	/** 清除指定的position的小红点 false表示没有 */
	public boolean clearRemind(int position){
		// Positions also count header and placeholder rows; rows with no model or no reminder text
		// return false and change nothing.
		if(position < 0 || position >= (this.getCount())){
			return false;
		}
		
		//检查是否有小红点
		TopicDataObject topicDataObject = topics.get(position);
		TopicModel topicModel = topicDataObject.getTopicModel();
		if(topicModel == null){
			return false;
		}else if(TextUtils.isEmpty(topicModel.getRemindDescri())){
			return false;
		}
		
		// The reminder is cleared on the model object itself, so every holder of that model sees
		// the change.
		topicModel.setRemind(null);
		topics.set(position, topicDataObject);
		return true;
	}
	
	/**
	 * 如果不存在Recommend的话题，则移除recommendSection
	 * @return -1 表示不移除，0..n 表示移除了相应位置的元素
	 */
	public int removeRecommendSection(){
		
		//如果存在推荐内容，则无需删除section
		if(hasRecommendContent()){
			return -1;
		}
		//如果有recommendsection,则删除
		int sectionPos = findRecommendSectionIndex();
		// Only the first flag-2 header is removed, and the returned value is the index it had
		// before removal.
		if(sectionPos != -1){
			topics.remove(sectionPos);
		}
		
		return sectionPos;
	}
	
	/**
	 * 判断是否有推荐内容的记录
	 * @return
	 */
	boolean hasRecommendContent(){
		
		for(int i = 0; i < topics.size(); i++){
			
			TopicDataObject dataObject = topics.get(i);
			if(dataObject == null){
				continue;
			}
			
			if(dataObject.getViewType() == TopicAdapter.TopicViewType.isRecommendContent.value){
				//发现有推荐内容
				return true;
			}
			
		}
		
		return false;
	}
	
	/**
	 * 获取推荐分区的位置
	 * @return
	 */
	int findRecommendSectionIndex(){
		for(int i = 0; i < topics.size(); i++){
			TopicDataObject topicDataObject = topics.get(i);
			// Matches only rows typed as section headers with flag 2, and returns the first one.
			if(topicDataObject.getViewType() == TopicAdapter.TopicViewType.isSection.value && topicDataObject.getSectionFlag() == 2){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 获取现有话题的pk;
	 * @return
	 */
	private ArrayList<String> collectPks(){
		ArrayList<String> result = new ArrayList<String>();

		if(topics != null){

			for(int i = 0; i < topics.size(); i++){

                TopicDataObject curTopic = topics.get(i);

                // Rows with no model or an empty pk add nothing.
                if(curTopic == null || curTopic.getTopicModel() == null || TextUtils.isEmpty(curTopic.getTopicModel().getPk())){
                    continue;
                }

                result.add(curTopic.getTopicModel().getPk());

			}

		}

		return result;
	}
	
	public final ArrayList<TopicDataObject> getTopics() {
		// Returns the internal list itself, not a copy, so changes made by callers show up here.
		return topics;
	}
	
	public final int getMode() {
		// Reads the static insert position shared by all instances.
		return mode;
	}
	
	//获取实际数量，注意包含分区内容
	public final int getCount() {
		return topics.size();
	}
	
	public final boolean clearTopics(){
		// Always returns true; the placeholders stay cached, so later builds reuse them.
		if(topics != null){
			topics.clear();
		}
		
		return true;
	}

    public void onTopicsReset() {
    }
}
