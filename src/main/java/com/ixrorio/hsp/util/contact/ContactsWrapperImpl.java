/*
 * Queries phone-number rows from the Android contacts provider through the inherited
 * contentResolver, sorted by display name with localized collation, and turns each named row into
 * a Contact.
 */
package com.ixrorio.hsp.util.contact;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

public class ContactsWrapperImpl extends ContactsWrapper {
    private static final Uri CONTENT_URI = Phone.CONTENT_URI;
    
    /**
     * Column order matters, because getContacts looks columns up by indices 0, 1 and 2 of this
     * array.
     */
    private static final String[] PROJECTION_CONTENT = {
        Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER
    };

    /**
     * Used only when no condition is given. A caller's condition replaces it entirely, so
     * non-mobile numbers come back unless that condition filters them out.
     */
    private static final String DEFAULT_SELECTION = Phone.TYPE + " = " + Phone.TYPE_MOBILE;

    private static final String SORT_ORDER = Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

    @Override
    protected List<Contact> getContacts(String condition) {
        Cursor phones = null;
        
        if (condition != null) {
            phones = contentResolver.query(CONTENT_URI, PROJECTION_CONTENT, condition, null, SORT_ORDER);
        } else {
            phones = contentResolver.query(CONTENT_URI, PROJECTION_CONTENT, DEFAULT_SELECTION, null, SORT_ORDER);
        }

        List<Contact> phoneBook = new ArrayList<Contact>();
        try {
            // An empty result skips the column lookups and yields an empty list.
            if (!phones.isAfterLast()) {
                int colIndexContactId = phones.getColumnIndex(PROJECTION_CONTENT[0]);
                int colIndexName = phones.getColumnIndex(PROJECTION_CONTENT[1]);
                int colIndexPhoneNum = phones.getColumnIndex(PROJECTION_CONTENT[2]);

                while (phones.moveToNext()) {
                    long id = phones.getLong(colIndexContactId);
                    String name = phones.getString(colIndexName);
                    String phoneNum = phones.getString(colIndexPhoneNum);

                    if (phoneNum != null) {
                        // Hyphens are stripped, so 010-1234-5678 becomes 01012345678.
                        phoneNum = phoneNum.replaceAll("-", "");
                    }

                    // Rows without a display name are dropped, while a null number is kept as
                    // null.
                    if (name != null) {
                        Contact phoneModel = new Contact();
                        phoneModel.setContactId(id);
                        phoneModel.setName(name);
                        phoneModel.setPhoneNum(phoneNum);
                        phoneBook.add(phoneModel);
                    }

                }
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            phones.close();
        }
        return phoneBook;
    }
    
}
