/*
 * Response carrying a list of Product entries as its result.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.Product;
import java.util.List;

public class ProductsResponse extends BaseResponse {
	private List<Product> result;

	public List<Product> getResult() { return result; }
}
