/*
 * Records where one news entry sits: its batch, its position inside that batch, the batch size and
 * the page. toString prints all four as a single bracketed line.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import java.io.Serializable;

public class NewsIndexItemModel implements Serializable{

	/**
	 * Fixed id for Java serialization; changing the fields without revisiting it can break reading
	 * earlier serialized copies.
	 */
	private static final long serialVersionUID = 2668995373722593454L;
	
	public int batchSelfIndex;//所属的批次索引
	public int batchInnerIndex;//在批次内部的索引
	public int batchSelfTotalNewsNum;//该批次内所有新闻的数量
	public int page;//在该批次的哪个分页

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[ batchSelfIndex = ").append(batchSelfIndex).append(" ,");
		buffer.append(" batchInnerIndex = ").append(batchInnerIndex).append(" ,");
		buffer.append(" batchSelfTotalNewsNum = ").append(batchSelfTotalNewsNum).append(" ,");
		buffer.append(" page = ").append(page);
		buffer.append(" ]");
		return buffer.toString();
	}
	
}
