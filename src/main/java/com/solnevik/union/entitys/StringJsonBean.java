/*
 * Serializable pair of two String fields, oldmyClassId and queryId, with plain getters and setters
 * and no validation; both start null.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;

public class StringJsonBean implements Serializable{
	private String oldmyClassId;
	private String queryId;

	public String getOldmyClassId() {
		return oldmyClassId;
	}

	public String getQueryId() {
		return queryId;
	}

	public void setOldmyClassId(String oldmyClassId) {
		this.oldmyClassId = oldmyClassId;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

}
