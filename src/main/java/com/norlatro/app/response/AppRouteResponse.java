/*
 * Route table response holding a list of sourceUrl and destUrl pairs; result is null when the JSON
 * leaves it out.
 */
package com.norlatro.app.response;

import java.util.List;

// 外链跳转路由表
public class AppRouteResponse extends BaseResponse {
	private List<AppRoute> result;

	public List<AppRoute> getResult() { return result; }

	public static class AppRoute {
		private String sourceUrl;
		private String destUrl;
		public String getSourceUrl() { return sourceUrl; }
		public String getDestUrl() { return destUrl; }
	}
}
