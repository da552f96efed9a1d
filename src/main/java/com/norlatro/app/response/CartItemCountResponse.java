/*
 * Response wrapping a nested object whose int number is the cart item count.
 */
package com.norlatro.app.response;

public class CartItemCountResponse extends BaseResponse {
	private CartCount result;

	public CartCount getResult() { return result; }

	public static class CartCount {
		private int number;
		public int getNumber() { return number; }
	}
}
