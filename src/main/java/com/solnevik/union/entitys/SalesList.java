package com.solnevik.union.entitys;

import java.io.Serializable;

public class SalesList implements Serializable{
	private Object isBuySalesClassList;
	private Object noBuySalesClassList;

	public Object getIsBuySalesClass() {
		return isBuySalesClassList;
	}

	public Object getNoBuySalesClass() {
		return noBuySalesClassList;
	}

	public void setIsBuySalesClass(Object isBuySalesClassList) {
		this.isBuySalesClassList = isBuySalesClassList;
	}

	public void setNoBuySalesClass(Object noBuySalesClassList) {
		this.noBuySalesClassList = noBuySalesClassList;
	}

}
