/*
 * Turns one reading-page JSON object into a book page. It holds the current catalog entry, its
 * position in the catalog, the purchase and free flags, and the ids and free flags of the previous
 * and next entries for navigation. The page body is decrypted inside setContent, so the factory
 * yields readable text whenever decryption succeeds.
 */
package com.solnevik.union.entitys;

import android.annotation.SuppressLint;

import com.synono.library.methods.desandrsautil.Des;
import com.synono.library.methods.util.EncryptUtil;

import org.json.JSONObject;

/**
 * Silences the lint warning for the locale-less toLowerCase call used to build the decryption key
 * in setContent.
 */
@SuppressLint("DefaultLocale")
public class BookContent{
	private String id;
	private String catalogId;//目录Id
	private int catalogCount;//书本目录总数
	private int catalogIndex;//当前页目录树序号
	/**
	 * 1:试读版
   2:购买
   3:买过
          0		=排除免费试读的普通书本，即双竖框默认跳转书本目录
   2,3,4、6、8 	=到获取书本目录列表接口
          1		=免费试读的双竖框 ，直接点击跳转内容阅读接口
	 */
	private int orderId;
	private int isFree;//0收费，1免费
	private String title;//当前目录名称
	private String content;//书本内容
	private String nextCatalogId;//下一页目录Id
	private String prevCatalogId;//上一页目录Id

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Taken from "isBuy" with optBoolean, so it is false when the key is missing.
	 */
	private boolean isBuy;
	private int nextParentId;
	private int prevParentId;
	/**
	 * These two flags, like isFree, are ints that default to 0 when their keys are missing.
	 */
	private int nextCatalogIsFree;
	private int prevCatalogIsFree;
	/**
	 * A static factory that reads each key once. Missing numbers become 0 and missing strings
	 * become "" before they reach the setters.
	 */
	public static BookContent getBookContent(JSONObject jsonObject){
		BookContent content=new BookContent();
		content.setId(jsonObject.optString("id"));
		content.setCatalogId(jsonObject.optString("catalogId"));
		content.setCatalogCount(jsonObject.optInt("catalogCount"));
		content.setCatalogIndex(jsonObject.optInt("catalogIndex"));
		content.setOrderId(jsonObject.optInt("orderId"));
		content.setIsFree(jsonObject.optInt("isFree"));
		content.setTitle(jsonObject.optString("title"));
		// This call decrypts as well as stores, so the field ends up holding plain text or,
		// failing that, the raw value.
		content.setContent(jsonObject.optString("content"));
		content.setNextCatalogId(jsonObject.optString("nextCatalogId"));
		content.setPrevCatalogId(jsonObject.optString("prevCatalogId"));
		content.setBuy(jsonObject.optBoolean("isBuy"));
		content.setNextParentId(jsonObject.optInt("nextParentId"));
		content.setPrevParentId(jsonObject.optInt("prevParentId"));
		content.setNextCatalogIsFree(jsonObject.optInt("nextCatalogIsFree"));
		content.setPrevCatalogIsFree(jsonObject.optInt("prevCatalogIsFree"));
		return content;
	}
	
	public int getCatalogCount() {
		return catalogCount;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public int getCatalogIndex() {
		return catalogIndex;
	}

	public String getContent() {
		return content;
	}

	public int getIsFree() {
		return isFree;
	}

	public String getNextCatalogId() {
		return nextCatalogId;
	}

	public int getNextCatalogIsFree() {
		return nextCatalogIsFree;
	}

	public int getNextParentId() {
		return nextParentId;
	}

	public int getOrderId() {
		return orderId;
	}

	public String getPrevCatalogId() {
		return prevCatalogId;
	}

	public int getPrevCatalogIsFree() {
		return prevCatalogIsFree;
	}

	public int getPrevParentId() {
		return prevParentId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isBuy() {
		return isBuy;
	}

	public void setBuy(boolean isBuy) {
		this.isBuy = isBuy;
	}

	public void setCatalogCount(int catalogCount) {
		this.catalogCount = catalogCount;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public void setCatalogIndex(int catalogIndex) {
		this.catalogIndex = catalogIndex;
	}

	/**
	 * The key is recomputed on every call. getMD5 must return at least 8 characters, or substring
	 * throws. Every value passed in goes through decryption first, including text that is already
	 * plain.
	 */
	public void setContent(String content) {
		// DES key: first 8 chars of the lowercase MD5 of the seed; falls back to the raw text when decryption fails
		String dpassword=new EncryptUtil().getMD5("DES_KEY_SEED_PLACEHOLDER").substring(0, 8).toLowerCase();
		Des des=new Des();
		String decryptStr=des.decrypt(content, dpassword.getBytes());
		// A null from decrypt is the only signal of failure used here, and a non-null result is
		// stored without further checks.
		if(decryptStr!=null){
			this.content=decryptStr;
		}else{
			this.content=content;
		}
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public void setNextCatalogId(String nextCatalogId) {
		this.nextCatalogId = nextCatalogId;
	}

	public void setNextCatalogIsFree(int nextCatalogIsFree) {
		this.nextCatalogIsFree = nextCatalogIsFree;
	}

	public void setNextParentId(int nextParentId) {
		this.nextParentId = nextParentId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setPrevCatalogId(String prevCatalogId) {
		this.prevCatalogId = prevCatalogId;
	}

	public void setPrevCatalogIsFree(int prevCatalogIsFree) {
		this.prevCatalogIsFree = prevCatalogIsFree;
	}

	public void setPrevParentId(int prevParentId) {
		this.prevParentId = prevParentId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
