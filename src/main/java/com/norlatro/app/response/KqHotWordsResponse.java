/*
 * Response whose result is a plain list of strings.
 */
package com.norlatro.app.response;

import java.util.List;

public class KqHotWordsResponse extends BaseResponse {
	private List<String> result;

	public List<String> getResult() { return result; }
}
