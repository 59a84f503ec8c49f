/*
 * Holds the outcome of a payment: result code, status string, transaction id, product id, message,
 * raw JSON text and a return URL, plus a raw-typed product info Vector. The fields are filled
 * either by a constructor or by setters. getJsonInfos(String) parses the stored JSON text with
 * SimpleJsonParser on every call and returns one value by key, so jsonInfos must hold text that
 * json2Map can read.
 */
package com.ixrorio.hsp.payment.core.model;

import com.ixrorio.hsp.util.SimpleJsonParser;

import java.util.Collections;
import java.util.Map;
import java.util.Vector;

public class HSPPaymentResult {
    /**
     * 구매한 상품의 리스트이다.
     */
    public Vector productInfoList = new Vector();
    

    private int code;
    private String paymentStatus;
    private long txId;
    private String productId;
    private String message;
    /**
     * Raw JSON text, parsed only when getJsonInfos(String) is called and never cached.
     */
    private String jsonInfos;
    private String returnUrl;

    public HSPPaymentResult() {
        // default constructor
    }

    /**
     * The paymentSatus argument is stored in paymentStatus, and productInfoList keeps its empty
     * Vector.
     */
    public HSPPaymentResult(int code, String paymentSatus, long txId,
            String productId, String message, String jsonInfos, String returnUrl) {
        super();
        this.code = code;
        this.paymentStatus = paymentSatus;
        this.txId = txId;
        this.productId = productId;
        this.message = message;
        this.jsonInfos = jsonInfos;
        this.returnUrl = returnUrl;
    }

    /**
     * Only the message is set, so code and txId stay 0 and the other strings stay null.
     */
    public HSPPaymentResult(String message) {
        super();
        this.message = message;
    }

    
    public Vector getProductInfoList() {
		return productInfoList;
	}

	/**
	 * Stores the given reference rather than copying its elements, so later changes to that Vector
	 * show up here; passing null replaces the empty default.
	 */
	public void setProductInfoList(Vector productInfoList) {
		this.productInfoList = productInfoList;
	}

	public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public long getTxId() {
        return txId;
    }

    public void setTxId(long txId) {
        this.txId = txId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getJsonInfos() {
        return jsonInfos;
    }

    public void setJsonInfos(String jsonInfos) {
        this.jsonInfos = jsonInfos;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    /**
     * Each call parses jsonInfos again and looks the key up in the resulting map. It returns null
     * both when jsonInfos is null and when the key is absent, so a caller cannot tell those cases
     * apart. For example, with jsonInfos null, any key yields null without touching the parser.
     */
    public Object getJsonInfos(String key) {
        Object result = null;
        if (this.jsonInfos != null) {
            Map<String, Object> data = Collections.unmodifiableMap(SimpleJsonParser.json2Map(this.jsonInfos));
            result = data.get(key);
        }

        return result;
    }
    
    /**
     * Overrides Object.toString even without the annotation. It prints under the label
     * PaymentResult, shows paymentStatus as paymentSatus and omits productInfoList.
     */
    public String toString() {
		return "PaymentResult [code=" + code + ", paymentSatus="
				+ paymentStatus + ", txId=" + txId + ", productId="
				+ productId + ", message=" + message + ", jsonInfos="
				+ jsonInfos + ", returnUrl=" + returnUrl + "]";
	}
}
