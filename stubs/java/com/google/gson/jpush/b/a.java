// Stand-in for com.google.gson.jpush.b.a, the JSON reader of the Gson copy shaded inside the JPush jar: only the
// token state and the members ReaderStateAdapter reads (the jar's synthetic accessors as plain static methods).
// It reads no text: it is given the token state its input would yield next.
package com.google.gson.jpush.b;

public class a {
	/** token state already peeked and not consumed; 0 = none */
	int i;
	private final int next;

	public a(int next) {
		this.next = next;
	}

	/** peeks: the next token state becomes the pending one */
	static int access$5500(a reader) {
		return reader.i = reader.next;
	}

	/** where the reader stands (no input text here) */
	static String access$5600(a reader) {
		return "$";
	}

	/** the pending token state */
	public int f() {
		return i;
	}

	public int u() {
		return 0;
	}

	public int q() {
		return 0;
	}
}
