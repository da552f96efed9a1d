/*
 * Serializable holder that copies the product ID and its normalized form out of a ZXing product
 * parsed result once, at construction, and then only returns them.
 */
package com.norlatro.lib.zxing.result;

import com.google.zxing.client.result.ProductParsedResult;

public class ProductResult extends Result {

	private final String productID;
	private final String normalizedProductID;

	public ProductResult(ProductParsedResult productParsedResult) {
		this.productID = productParsedResult.getProductID();
		this.normalizedProductID = productParsedResult.getNormalizedProductID();

	}

	public String getProductID() {
		return productID;
	}

	public String getNormalizedProductID() {
		return normalizedProductID;
	}
}
