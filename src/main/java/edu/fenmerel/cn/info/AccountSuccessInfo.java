/*
 * Holds one page of MyProxysInfo results with the total page count, the current page index and
 * flags for whether a next or previous page exists; it has no logic of its own.
 */
package edu.fenmerel.cn.info;

import java.util.List;

public class AccountSuccessInfo {

	private int total_page;
	/**
	 * Kept as a String, unlike the int curpageidx in CustomManagerInfo.CustomManagers, so page
	 * arithmetic needs a parse first.
	 */
	private String curpageidx;
	private boolean hasnext;
	private boolean hasprevious;
	private List<MyProxysInfo> retlist;
	public List<MyProxysInfo> getRetlist() {
		return retlist;
	}
	public void setRetlist(List<MyProxysInfo> retlist) {
		this.retlist = retlist;
	}
	public String getCurpageidx() {
		return curpageidx;
	}
	public void setCurpageidx(String curpageidx) {
		this.curpageidx = curpageidx;
	}
	public boolean isHasnext() {
		return hasnext;
	}
	public void setHasnext(boolean hasnext) {
		this.hasnext = hasnext;
	}
	public boolean isHasprevious() {
		return hasprevious;
	}
	public void setHasprevious(boolean hasprevious) {
		this.hasprevious = hasprevious;
	}
	public int getTotal_page() {
		return total_page;
	}
	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}

	
	

}
