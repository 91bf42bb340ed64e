/*
 * Holds one page-configuration entry read from a JSON object: five plain string fields, a nested
 * diy model filled from the "diy" sub-object, and an articles string of comma-separated keys.
 * fillWithJSONObject must run before the getters return parsed data, and any key absent from the
 * JSON leaves its field null through Contant.DEFAULT_NULL. getArticlesPkList splits the articles
 * string on demand and contains scans that list, so neither caches anything and both follow the
 * latest setArticles value. toMap returns null.
 */
package com.zalrito.SYLATO_Phone.Classes.api_datasources.domain;

import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IpadConfigModel extends BasicModel{
	
	private String page;
	private String pk;
	private String tpl_group;
	private String tpl_style;
	private String articles;
	private String tpl_styletype;
	
	private IpadConfigDiyModel diy = new IpadConfigDiyModel();
	
	@Override
	public void fillWithJSONObject(JSONObject jsonObj) {
		super.fillWithJSONObject(jsonObj);
		if (null != jsonObj) {
			pk = jsonObj.optString("pk", Contant.DEFAULT_NULL);
			page = jsonObj.optString("page", Contant.DEFAULT_NULL);
			tpl_group = jsonObj.optString("tpl_group", Contant.DEFAULT_NULL);
			tpl_style = jsonObj.optString("tpl_style", Contant.DEFAULT_NULL);
			articles = jsonObj.optString("articles", Contant.DEFAULT_NULL);
			tpl_styletype = jsonObj.optString("tpl_styletype", Contant.DEFAULT_NULL);
			// optJSONObject yields null when "diy" is missing or is not a JSON object, and that
			// null is passed on to the nested model's own fill.
			JSONObject diyJsonObj =  jsonObj.optJSONObject("diy");
			diy.fillWithJSONObject(diyJsonObj);
		}
	}

	@Override
	public Map toMap() {
		return null;
	}
	
	/**
	 * Splits on every occurrence of sign, keeping empty pieces, and always adds the final
	 * remainder: "a,b,,c" gives [a, b, "", c], "a," gives [a, ""], and an empty string gives [""].
	 * inputStr must not be null.
	 */
	private List cutOutArticlesPk(String inputStr,char sign)
	{
        List result=new ArrayList();
        String fCharStr = "";
        String lCharStr = "";
        int signPos = 0;//查找','符号
        
        while(signPos != -1){
            //(一)查找','符号的位置
        	signPos = inputStr.indexOf(sign);
        	if (signPos == -1) {//最后一个单词
        		result.add(inputStr);
				break;
			} else {
				fCharStr = inputStr.substring(0, signPos);//取前几个
	            lCharStr = inputStr.substring(signPos+1);//取最后一个
	            inputStr=lCharStr;
	            result.add(fCharStr);
			}
        }
        return result;
    }

	public String getArticles() {
		return articles;
	}

	public List getArticlesPkList() {
		// A null articles string yields null rather than an empty list, so callers such as
		// contains must check for it.
		if (null == articles ) {
			return null;
		}else {
			List pkList = new ArrayList();
			pkList = cutOutArticlesPk(articles, ',');
			return pkList;
		}
	}
	
	/**
	 * Re-splits the articles string on each call and compares case-sensitively. A null articlePk
	 * or null articles returns false, and "" matches when the list holds an empty piece.
	 */
	public boolean contains(String articlePk) {
		if (null != articlePk) {
			List articlesPkList = this.getArticlesPkList();
			if (articlesPkList == null) {
				return false;
			}
			
			Iterator iterator = articlesPkList.iterator();
			while (iterator.hasNext()) {
				String tempPk = (String) iterator.next();
				if (articlePk.equals(tempPk)) {
					return true;
				}
			}	
		}
		return false;
	}

	public IpadConfigDiyModel getDiy() {
		return diy;
	}

	public String getPage() {
		return page;
	}

	public String getPk() {
		return pk;
	}

	public String getTpl_group() {
		return tpl_group;
	}

	public String getTpl_style() {
		return tpl_style;
	}

	public String getTpl_styletype() {
		return tpl_styletype;
	}

	public void setArticles(String articles) {
		this.articles = articles;
	}

	public void setDiy(IpadConfigDiyModel diy) {
		this.diy = diy;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public void setTpl_group(String tpl_group) {
		this.tpl_group = tpl_group;
	}

	public void setTpl_style(String tpl_style) {
		this.tpl_style = tpl_style;
	}

	public void setTpl_styletype(String tpl_styletype) {
		this.tpl_styletype = tpl_styletype;
	}
}
