package com.ixrorio.hsp.util.contact;

import android.content.ContentResolver;
import android.content.Context;

import java.util.List;

/**
 * Reads the address book; the implementation is set with {@link #setImpl(ContactsWrapper)}.
 */
public abstract class ContactsWrapper {

    private static ContactsWrapper sInstance;

    protected ContentResolver contentResolver;

    public static synchronized void setImpl(ContactsWrapper impl) {
        sInstance = impl;
    }

    static synchronized ContactsWrapper getInstance(Context context) {
        if (sInstance != null && sInstance.contentResolver == null) {
            sInstance.contentResolver = context.getContentResolver();
        }
        return sInstance;
    }

    /**
     * @param condition selection of the query, or null for the mobile numbers
     * @return the contacts
     */
    protected abstract List<Contact> getContacts(String condition);
}
