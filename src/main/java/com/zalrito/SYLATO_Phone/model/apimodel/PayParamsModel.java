/*
 * Holds payment parameters read from an org.json object by fillWithJSONObject, with each key
 * copied into a string field of matching name. Getters expose every field as a string, and setBody
 * is the only setter, letting a caller replace the body after parsing. Keys absent from the
 * object, such as one provider's keys in a payload that carries only the other's, are stored as
 * empty strings by optString.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import java.util.Map;

import org.json.JSONObject;

/**
 * 支付参数：微信支付（appid、partnerid、prepayid、package、noncestr、timestamp、sign）或
 * 支付宝（_input_charset、body、it_b_pay、notify_url、out_trade_no、partner、payment_type、
 * seller_id、service、subject、total_fee、sign），另有支付完成后回调的 callback_url
 */
public class PayParamsModel extends BasicModel {
	private static final long serialVersionUID = 1L;
	private String appid;
	private String partnerid;
	private String prepayid;
	private String packageValue;
	private String noncestr;
	private String timestamp;
	private String sign;
	private String _input_charset;
	private String body;
	private String it_b_pay;
	private String notify_url;
	private String out_trade_no;
	private String partner;
	private String payment_type;
	private String seller_id;
	private String service;
	private String subject;
	private String total_fee;
	private String callback_url;

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		// A null object returns early and leaves every field null. A missing key is different:
		// optString stores an empty string for it.
		if (jsonObject == null) {
			return;
		}
		appid = jsonObject.optString("appid");
		partnerid = jsonObject.optString("partnerid");
		prepayid = jsonObject.optString("prepayid");
		// package is a Java keyword, so this JSON key's value is kept in packageValue and read
		// through getPackageValue.
		packageValue = jsonObject.optString("package");
		noncestr = jsonObject.optString("noncestr");
		// timestamp and total_fee are kept as the strings sent; no number parsing happens here.
		timestamp = jsonObject.optString("timestamp");
		sign = jsonObject.optString("sign");
		_input_charset = jsonObject.optString("_input_charset");
		body = jsonObject.optString("body");
		it_b_pay = jsonObject.optString("it_b_pay");
		notify_url = jsonObject.optString("notify_url");
		out_trade_no = jsonObject.optString("out_trade_no");
		partner = jsonObject.optString("partner");
		payment_type = jsonObject.optString("payment_type");
		seller_id = jsonObject.optString("seller_id");
		service = jsonObject.optString("service");
		subject = jsonObject.optString("subject");
		total_fee = jsonObject.optString("total_fee");
		callback_url = jsonObject.optString("callback_url");
	}

	@Override
	public Map<String, Object> toMap() {
		return null;
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

	public String get_input_charset() {
		return _input_charset;
	}

	public String getBody() {
		return body;
	}

	public String getIt_b_pay() {
		return it_b_pay;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getPartner() {
		return partner;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public String getService() {
		return service;
	}

	public String getSubject() {
		return subject;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getCallback_url() {
		return callback_url;
	}

	/**
	 * Overwrites the parsed body on this object only; nothing here writes it back out.
	 */
	public void setBody(String body) {
		this.body = body;
	}
}
