/*
 * Serializable holder that copies a URI and its title out of a ZXing URI parsed result when
 * constructed.
 */
package com.norlatro.lib.zxing.result;

import com.google.zxing.client.result.URIParsedResult;

public class URIResult extends Result {

	private final String uri;
	private final String title;

	public URIResult(URIParsedResult uriParsedResult) {
		this.uri = uriParsedResult.getURI();
		this.title = uriParsedResult.getTitle();
	}

	public String getUri() {
		return uri;
	}

	public String getTitle() {
		return title;
	}
}
