/*
 * Package-private Serializable base that the ISBN, product, text and URI holders extend.
 */
package com.norlatro.lib.zxing.result;

import java.io.Serializable;

class Result implements Serializable {

	Result() {

	}
}
