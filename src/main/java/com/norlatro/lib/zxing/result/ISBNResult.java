/*
 * Serializable holder that copies the ISBN string out of a ZXing ISBN parsed result when it is
 * constructed.
 */
package com.norlatro.lib.zxing.result;

import com.google.zxing.client.result.ISBNParsedResult;

public class ISBNResult extends Result {

	private final String isbn;

	public ISBNResult(ISBNParsedResult isbnParsedResult) {
		this.isbn = isbnParsedResult.getISBN();

	}

	public String getISBN() {
		return isbn;
	}
}
