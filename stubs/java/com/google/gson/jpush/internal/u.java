// Stand-in for com.google.gson.jpush.internal.u of the Gson copy shaded inside the JPush jar: the reader-access
// base class the first commit's com/google/gson/jpush/b/ReaderStateAdapter extends.
package com.google.gson.jpush.internal;

import com.google.gson.jpush.b.a;

public abstract class u {
	public abstract void a(a reader);
}
