/*
 * Holds one product as the payment server lists it: id, name, currency and price, set once in the
 * constructor and read through getters. HSPPayment builds these from parallel answer lists and
 * parses the price from a string.
 */
package com.ixrorio.hsp.payment;

/** A product of the game as the payment server lists it. */
public class HSPPaymentProductInfo {
	private final String productID;
	private final String productName;
	private final String currency;
	private final double price;

	public HSPPaymentProductInfo(String productID, String productName, String currency, double price) {
		this.productID = productID;
		this.productName = productName;
		this.currency = currency;
		this.price = price;
	}

	public String getProductID() {
		return productID;
	}

	public String getProductName() {
		return productName;
	}

	public String getCurrency() {
		return currency;
	}

	public double getPrice() {
		return price;
	}

	@Override
	public String toString() {
		return "HSPPaymentProductInfo [productID=" + productID + ", productName=" + productName + ", currency=" + currency + ", price=" + price + "]";
	}
}
