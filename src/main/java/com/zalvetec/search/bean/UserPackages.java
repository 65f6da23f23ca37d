/*
 * Holds a package id and name with a list of items.
 */
package com.zalvetec.search.bean;

import com.zalvetec.library.bean.BaseBean;

import java.util.List;

public class UserPackages extends BaseBean {
	private String pkgId;
	private String pkgName;
	/**
	 * A raw List, so element types are unchecked and callers cast items when reading them.
	 */
	private List items;
	public String getPkgId() {
		return pkgId;
	}
	public void setPkgId(String pkgId) {
		this.pkgId = pkgId;
	}
	public void setItems(List items){
		this.items = items;
	}
	public List getItems(){
		return items;
	}
	public String getPkgName() {
		return pkgName;
	}
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	
}
