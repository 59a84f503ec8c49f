/*
 * Shared static constants: a version string, a domain name, two millisecond timeouts and an event
 * number.
 */
package com.ixrorio.hsp.itemdelivery.constant;

public class Constant {
	public static final String VERSION = "1.1.1";
    public static final String DOMAIN = "HSPItemDelivery";
    /**
     * 10 * 1000 gives 10000 ms; the mashup timeout below is a long.
     */
    public static final int DEFAULT_TIMEOUT_MILLISEC = 10 * 1000;
    public static final long DEFAULT_MASHUP_TIMEOUT_MILLISEC = 15 * 1000;
    
    /**
     * BIP Event 번호 
     */
    public static final int BI_EVENT_NO = 2;
}
