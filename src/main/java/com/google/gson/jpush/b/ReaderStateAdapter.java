/*
 * Subclass of u whose a(reader) advances a reader's pending token state. Readers of type h are
 * handed to their own o() method. Any other reader has its state code remapped from one set of
 * values to another. When the state is not one of the expected codes, an IllegalStateException is
 * thrown whose message joins the fragments built in the static block with position details from
 * the reader.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class ReaderStateAdapter extends u {
    private static final String[] messageParts;

    // Decodes the fragments used to build the error message
    static {
        String[] parts = new String[4];
        parts[0] = decode("");
        parts[1] = decode("");
        parts[2] = decode("");
        parts[3] = decode("");
        messageParts = parts;
    }

    /**
     * Each character is XORed with a key chosen by its index mod 5, so the key sequence repeats
     * every five characters. The result is interned, and an empty input yields an empty string.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
        }
        return new String(chars).intern();
    }

    // Moves the reader's pending token state on to its value form
    @Override
    public final void a(a reader) {
        if (reader instanceof h) {
            ((h) reader).o();
            return;
        }
        // A state of 0 means no state is cached, so the value is taken from access$5500 instead.
        // For example, i = 13 is used as is and becomes 9 below.
        int p = reader.i == 0 ? a.access$5500(reader) : reader.i;
        if (p == 13) {
            reader.i = 9;
        } else if (p == 12) {
            reader.i = 8;
        } else if (p == 14) {
            reader.i = 10;
        } else {
            // The message alternates the four fragments with f(), access$5600, u() and q() of the
            // reader, and fragment 1 comes first, ahead of fragment 0.
            throw new IllegalStateException(new StringBuilder(messageParts[1]).append(reader.f()).append(messageParts[0]).append(a.access$5600(reader)).append(messageParts[2]).append(reader.u()).append(messageParts[3]).append(reader.q()).toString());
        }
    }
}
