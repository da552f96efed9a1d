/*
 * Adds no members, so it exposes only what BaseResponse declares.
 */
package com.norlatro.app.response;

public class MOrderListResponse extends BaseResponse {
	
}
