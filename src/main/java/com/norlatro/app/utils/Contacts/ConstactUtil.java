/*
 * Builds a map from each device contact's display name to one of its phone numbers, using the
 * Contacts provider. An outer cursor walks the contacts. For each contact flagged as having a
 * number, a second query on the Phone table supplies the number.
 */
package com.norlatro.app.utils.Contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

public class ConstactUtil {
    /**
     * If any step throws, the catch only prints the trace and the method returns whatever was
     * collected so far. For example, a SecurityException from a missing contact-read permission
     * yields an empty map. Each contact that has a number costs one extra provider query.
     */
    public static Map<String, String> getAllCallRecords(Context context) {
        Map<String, String> temp = new HashMap<String, String>();
        try {
            // Rows arrive sorted by localized display name, but the HashMap that is returned keeps
            // no order of its own.
            Cursor cursor = context.getContentResolver().query(//
                    ContactsContract.Contacts.CONTENT_URI, null, null, null,
                    ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String contactId = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    int hasPhoneNumber = cursor
                            .getInt(cursor
                                    .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    String phoneNumber = null;
                    // Only values above 0 trigger the Phone lookup, so phoneNumber stays null for
                    // contacts without a number.
                    if (hasPhoneNumber > 0) {
                        // Take the first phone number of the contact
                        Cursor phoneCursor = context.getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " +
                                        contactId, null, null);
                        if (phoneCursor.moveToFirst()) {
                            phoneNumber = phoneCursor.getString(phoneCursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        phoneCursor.close();
                    }

                    // Keys are display names, so two contacts with the same name share one entry.
                    // The one visited later overwrites the earlier number, even with null.
                    temp.put(name, phoneNumber);//name为姓名，phoneNumber为电话号码
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }
}
