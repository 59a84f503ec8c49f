/*
 * Mutable holder for a contact's name and phone number, read and written through plain getters and
 * setters with no validation.
 */
package com.ixrorio.hsp.util.contact;

public final class AddressBookPersonalInfo {

    private static final String TAG = "AddressBookPersonalInfo";

    private String _name;

    private String _phoneNo;

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getPhoneNo() {
        return _phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this._phoneNo = phoneNo;
    }

}
