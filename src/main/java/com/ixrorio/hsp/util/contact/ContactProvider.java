/*
 * Reads the address book through the ContactsWrapper set by setImpl, on an HSPThreadPoolManager
 * thread, and delivers the outcome to a callback on the UI thread. Both public calls use
 * loadContacts, which fills a list and returns a result in the ETC domain. The search masks the
 * wanted number and each contact's number with EncryptUtil, then returns the first contact whose
 * mask is equal.
 */
package com.ixrorio.hsp.util.contact;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.EncryptUtil;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the address book off the main thread and answers on it.
 */
public final class ContactProvider {

    private static final String TAG = "ContactProvider";

    public interface LoadContactsCB {
        void onLoadContacts(List<Contact> contacts, HSPResult result);
    }

    public interface SearchContactCB {
        void onSearchContact(Contact contact, HSPResult result);
    }

    private ContactProvider() {
    }

    /**
     * Loads the contacts with a mobile number (an empty list on failure).
     */
    public static void loadAllContacts(final LoadContactsCB callback) {
        HSPThreadPoolManager.execute(new Runnable() {
            public void run() {
                // The list is filled only on the worker thread and then handed over whole; once
                // the callback is posted, the worker no longer touches it.
                final List<Contact> contacts = new ArrayList<Contact>();
                // On failure the list stays empty and the result carries the error code.
                final HSPResult result = loadContacts(contacts);
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        callback.onLoadContacts(contacts, result);
                    }
                });
            }
        });
    }

    /**
     * Finds the contact whose number is phoneNo once both are masked as the server stores them.
     */
    public static void searchContacWithtEncryptPhoneNo(final String phoneNo, final SearchContactCB callback) {
        HSPThreadPoolManager.execute(new Runnable() {
            public void run() {
                List<Contact> contacts = new ArrayList<Contact>();
                // The result describes the loading only, so a success result with a null contact
                // means that nothing matched.
                final HSPResult result = loadContacts(contacts);
                Contact found = null;
                try {
                    if (phoneNo != null) {
                        // Masking evens out formats, so +82 10-1234-5678 and 010-1234-5678 both
                        // reduce to 1012345678 and match. A number with no usable digits masks to
                        // 0 and matches the first contact whose number also masks to 0.
                        int masked = EncryptUtil.maskPhoneNumber(phoneNo);
                        for (Contact contact : contacts) {
                            if (contact.getPhoneNum() != null && EncryptUtil.maskPhoneNumber(contact.getPhoneNum()) == masked) {
                                found = contact;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
                final Contact contact = found;
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {
                        callback.onSearchContact(contact, result);
                    }
                });
            }
        });
    }

    private static HSPResult loadContacts(List<Contact> contacts) {
        try {
            ContactsWrapper wrapper = ContactsWrapper.getInstance(ResourceUtil.getContext());
            if (wrapper == null) {
                // Reached when no implementation has been set through setImpl.
                return HSPResult.getResult("ETC", HSPResult.HSPResultCode.HSP_RESULT_CODE_NOT_INITIALIZED);
            }
            // A null condition asks the implementation for the mobile numbers.
            contacts.addAll(wrapper.getContacts(null));
            return HSPResult.getSuccessResult("ETC");
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            return HSPResult.getResult("ETC", HSPResult.HSPResultCode.HSP_RESULT_CODE_INTERNAL_ERROR);
        }
    }
}
