/*
 * Serializable holder for one page of a channel's article list, with the page number and the
 * channel, its link details and its share entries, reached through plain getters and setters.
 */
package com.zalrito.SYLATO_Phone.view.article.model;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;

import java.io.Serializable;
import java.util.List;

public class ArticelVerticalModel implements Serializable{
	
	/**
	 * Java serialization compares this value when reading, so changing it makes earlier serialized
	 * instances fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private List<ArticleModel> articlemodel;     //文章模型列表
	private int currNumber;                 //当前页
	private ChannelModel channelModel=null; //频道模型
	private ChannelUrlModel model=null;     //频道链接信息模型
	/**
	 * Like every non-transient field, these element types must be serializable, or writing the
	 * object throws NotSerializableException.
	 */
	private List<ChannelShareModel>  listChannelShareModels=null;//频道分享信息模型
	
	public List<ArticleModel> getArticlemodel() {
		return articlemodel;
	}
	public void setArticlemodel(List<ArticleModel> articlemodel) {
		this.articlemodel = articlemodel;
	}
	public int getCurrNumber() {
		return currNumber;
	}
	public void setCurrNumber(int currNumber) {
		this.currNumber = currNumber;
	}
	public ChannelModel getChannelModel() {
		return channelModel;
	}
	public void setChannelModel(ChannelModel channelModel) {
		this.channelModel = channelModel;
	}
	
	/**
	 * Reads and writes the field named model.
	 */
	public ChannelUrlModel getChannelUrlModel() {
		return model;
	}
	public void setChannelUrlModel (ChannelUrlModel model) {
		this.model = model;
	}
	
	public List<ChannelShareModel> getListChannelShareModel() {
		return listChannelShareModels;
	}
	public void setListChannelShareModel (List<ChannelShareModel> listChannelShareModels) {
		this.listChannelShareModels = listChannelShareModels;
	}


}
