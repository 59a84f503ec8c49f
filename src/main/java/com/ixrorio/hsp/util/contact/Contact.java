/*
 * Holds one address-book entry with an id, a display name and a phone number;
 * ContactsWrapper.getContacts returns these, and ContactProvider matches them by number.
 */
package com.ixrorio.hsp.util.contact;

/**
 * A contact of the address book with its mobile number.
 */
public final class Contact {

    private long _contactId;

    private String _name;

    private String _phoneNum;

    public void setContactId(long contactId) {
        this._contactId = contactId;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getPhoneNum() {
        return _phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this._phoneNum = phoneNum;
    }

}
