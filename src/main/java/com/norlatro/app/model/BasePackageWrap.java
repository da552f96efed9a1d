/*
 * Groups one operator's name with its list of packages.
 */
package com.norlatro.app.model;

import java.util.List;

// 运营商及其套餐列表
public class BasePackageWrap extends BaseModel {
	private String operator;
	private List<BasePackage> packageList;

	public String getOperator() { return operator; }
	public List<BasePackage> getPackageList() { return packageList; }
}
