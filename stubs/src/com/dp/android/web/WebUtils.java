/** Stand-in for the host app's WebUtils: reads the picked contact through the ContentResolver (see README). */
package com.dp.android.web;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

public class WebUtils {

    /** data holds the contact's uri from the picker; null when nothing is found. */
    public static JsContact getContactPhone(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(data.getData(), new String[]{ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if (c == null) {
            return null;
        }
        JsContact contact = null;
        try {
            if (c.moveToFirst()) {
                contact = new JsContact();
                contact.name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor p = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);
                if (p != null) {
                    if (p.moveToFirst()) {
                        contact.phoneNum = p.getString(p.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    p.close();
                }
            }
        } finally {
            c.close();
        }
        return contact;
    }
}
