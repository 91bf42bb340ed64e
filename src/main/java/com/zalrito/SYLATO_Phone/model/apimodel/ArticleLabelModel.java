/*
 * Declares a BlockInfoModel subtype that adds no fields or behavior of its own.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

public class ArticleLabelModel extends BlockInfoModel {

}
