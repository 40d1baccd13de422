/*
 * Serializable description of one system permission: several descriptive strings, an isAllowed
 * flag and two int fields, with plain accessors and no logic tying them together.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;

public class SystemPermission implements Serializable{
	/**
	 * Fixed serialVersionUID, so Java deserialization of stored instances keeps working only while
	 * this value stays unchanged.
	 */
	private static final long serialVersionUID = -7272841146002621413L;
	private String permissionDesc;
	private String permissionName;
	private String permissionAllowItem;
	private String getPermissionReason;
	/**
	 * Defaults to false and changes only through setAllowed; nothing here checks the actual
	 * permission state.
	 */
	private boolean isAllowed;
	/**
	 * permissionTitle and permissionDraw are ints, not text, and this class does not interpret
	 * them.
	 */
	private int permissionTitle;
	private String whyGetPermission;
	private int permissionDraw;
	/**
	 * The field itself is named getPermissionReason, so its getter is getGetPermissionReason.
	 */
	public String getGetPermissionReason() {
		return getPermissionReason;
	}

	public String getPermissionAllowItem() {
		return permissionAllowItem;
	}

	public String getPermissionDesc() {
		return permissionDesc;
	}

	public int getPermissionDraw() {
		return permissionDraw;
	}

	public String getPermissionName() {
		return permissionName;
	}

	public int getPermissionTitle() {
		return permissionTitle;
	}

	public String getWhyGetPermission() {
		return whyGetPermission;
	}

	public boolean isAllowed() {
		return isAllowed;
	}

	public void setAllowed(boolean isAllowed) {
		this.isAllowed = isAllowed;
	}

	public void setGetPermissionReason(String getPermissionReason) {
		this.getPermissionReason = getPermissionReason;
	}

	public void setPermissionAllowItem(String permissionAllowItem) {
		this.permissionAllowItem = permissionAllowItem;
	}

	public void setPermissionDesc(String permissionDesc) {
		this.permissionDesc = permissionDesc;
	}

	public void setPermissionDraw(int permissionDraw) {
		this.permissionDraw = permissionDraw;
	}

	public void setPermissionName(String permissionName) {
		this.permissionName = permissionName;
	}

	public void setPermissionTitle(int permissionTitle) {
		this.permissionTitle = permissionTitle;
	}

	public void setWhyGetPermission(String whyGetPermission) {
		this.whyGetPermission = whyGetPermission;
	}
}
