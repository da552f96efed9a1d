/*
 * Callback interface that receives a raw ValueCallback and a Uri-array ValueCallback when a file
 * chooser is requested.
 */
package com.handmark.pulltorefresh.library.extras;

import android.net.Uri;
import android.webkit.ValueCallback;

public interface OnShowFileChooserCallback
{

	/**
	 * 选择文件回调
	 * 
	 * @param uploadMsg
	 */
	void openFileChooser(ValueCallback uploadMsg, ValueCallback<Uri[]> onShowFileChooser);

}
