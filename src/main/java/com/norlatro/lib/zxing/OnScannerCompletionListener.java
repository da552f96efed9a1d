/*
 * Callback an owner implements to receive a decoded barcode, its parsed form and the captured
 * image.
 */
package com.norlatro.lib.zxing;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {
	public void OnScannerCompletion(Result rawResult, ParsedResult parsedResult,
			Bitmap barcode);
}
