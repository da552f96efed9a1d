// Stand-in for com.google.gson.jpush.internal.a.h, the tree reader of the Gson copy shaded inside the JPush jar:
// o() turns a pending name into a value; the stand-in holds no tree, so there is nothing to turn.
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.b.a;

public class h extends a {
	public h() {
		super(0);
	}

	public void o() {
	}
}
