package com.ixrorio.hsp.payment.core.model;

/** What CallbackManager hands to the API callback: the payment header, the response and the error, if any. */
public class CallbackObject {
	private final PaymentHeader paymentHeader;
	private final Object response;
	private final int errorCode;
	private String errorMessage;
	private final String alertMessage;
	private final Throwable throwable;

	public CallbackObject(PaymentHeader paymentHeader, Object response, int errorCode, String errorMessage, String alertMessage, Throwable throwable) {
		this.paymentHeader = paymentHeader;
		this.response = response;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.alertMessage = alertMessage;
		this.throwable = throwable;
	}

	public PaymentHeader getPaymentHeader() {
		return paymentHeader;
	}

	public Object getResponse() {
		return response;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getAlertMessage() {
		return alertMessage;
	}

	/** An alert is shown when there is a message for the user. */
	public boolean isShowAlert() {
		return alertMessage != null && alertMessage.length() > 0;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
