/*
 * Serializable holder that pairs a typed List of BuySalesClass with a second value typed only as
 * Object. Its getters and setters drop the List suffix from the field names.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;
import java.util.List;

public class SalesList implements Serializable{
	private List<BuySalesClass> isBuySalesClassList;
	private Object noBuySalesClassList;

	public List<BuySalesClass> getIsBuySalesClass() {
		return isBuySalesClassList;
	}

	public Object getNoBuySalesClass() {
		return noBuySalesClassList;
	}

	public void setIsBuySalesClass(List<BuySalesClass> isBuySalesClassList) {
		this.isBuySalesClassList = isBuySalesClassList;
	}

	public void setNoBuySalesClass(Object noBuySalesClassList) {
		this.noBuySalesClassList = noBuySalesClassList;
	}

}
