// Stand-in for the cunoraz TagView library's com.cunoraz.tagview.Tag: a tag's text and look.
package com.cunoraz.tagview;

import android.graphics.Color;

public class Tag {
	public String text;
	public int tagTextColor = Color.parseColor("#333333");
	public int layoutColor = Color.parseColor("#eeeeee");
	/** corner radius, dp */
	public float radius = 4;

	public Tag(String text) {
		this.text = text;
	}
}
