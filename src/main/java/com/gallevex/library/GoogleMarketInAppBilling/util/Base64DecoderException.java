/*
 * Checked exception that Base64.decode throws, carrying the message of the platform decoder's
 * failure.
 */
package com.gallevex.library.GoogleMarketInAppBilling.util;

public class Base64DecoderException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	public Base64DecoderException(String s)
	{
		super(s);
	}
}
