package com.gallevex.library.GoogleMarketInAppBilling.util;

import android.text.TextUtils;

import com.milevo.SKPANSAM.Debug;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class Security 
{
	private static final String TAG = "IABUtil/Security";

	private static final String KEY_FACTORY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
	
	/**
	 * Verifies that the data was signed with the given signature, and return
	 * the verify result. The check itself is done in native code.
	 * @param base64PublicKey the base64-encoded public key (only logged)
	 * @param signedData the signed JSON string (signed, not encrypted)
	 * @param signature the signature for the data, signed with the private key
	 */	
	public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		Debug.Log("IABUtil/Security base64PubilicKey : " + base64PublicKey);
		Debug.Log("IABUtil/Security signedData : " + signedData);
		Debug.Log("IABUtil/Security signature : " + signature);
		
		if (signedData == null) {
			Debug.Log("IABUtil/Securitydata is null");
			return false;
		}
		
		if (TextUtils.isEmpty(signature)) {
			Debug.Log("IABUtil/Securitysignature is empty");
			return false;
		}
		
		boolean bVerify = true;
		if (!TextUtils.isEmpty(signature)) {
			Debug.Log("IABUtil/Securityverify Key...verse1");
			nativeGMSecurityVerify(signature, signedData);
			Debug.Log("IABUtil/Securityverify Key...verse2");
			do {
				nativeGMSecurityUpdate();
			} while(!nativeGMCheckSecurityVerify());
			Debug.Log("IABUtil/Securityverify Key...verse3");
			bVerify = nativeIsVerifyed();
			Debug.Log("IABUtil/Securityverify Key...verse4");
			if(!bVerify) {
				Debug.Log("IABUtil/Securitysignature does not match data.");
				nativeResetIsVerifyed();
				return false;
			}
			Debug.Log("IABUtil/SecurityVerify OK...");
			nativeResetIsVerifyed();
		}

		Debug.Log("IABUtil/Security verified key!");
		return true;
	}
	
	public static PublicKey generatePublicKey(String encodedPublicKey) {
		try {
			byte[] decodedKey = Base64.decode(encodedPublicKey);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
			Debug.Log("IABUtil/SecurityGenerated Pubiic Key");
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (NoSuchAlgorithmException e) {
			// "RSA" is guaranteed to be available.
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			Debug.Log("IABUtil/SecurityInvalid key specification.");
			throw new IllegalArgumentException(e);
		} catch (Base64DecoderException e) {
			Debug.Log("IABUtil/SecurityBase64 decoding failed.");
			throw new IllegalArgumentException(e);
		}
	}
	

	/**
	 * Verifies that the signature from the server matches the computed
	 * signature on the data.  Returns true if the data is correctly signed.
	 * @param publicKey public key associated with the developer account
	 * @param signedData signed data from server
	 * @param signature server signature
	 * @return true if the data and signature match
	 */
	public static boolean verify(PublicKey publicKey, String signedData, String signature) {
		Debug.Log("IABUtil/Security signedData : " + signedData);
		Debug.Log("IABUtil/Security signature : " + signature);
		Signature sig;
		try {
			sig = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initVerify(publicKey);
			sig.update(signedData.getBytes());
			if (!sig.verify(Base64.decode(signature))) {
				Debug.Log("IABUtil/SecuritySignature verification failed.");
				return false;
			}
			Debug.Log("IABUtil/SecuritySignature verified");
			return true;
		} catch (NoSuchAlgorithmException e) {
			Debug.Log("IABUtil/SecurityNoSuchAlgorithmException.");
		} catch (InvalidKeyException e) {
			Debug.Log("IABUtil/SecurityInvalid key specification.");
		} catch (SignatureException e) {
			Debug.Log("IABUtil/SecuritySignature exception.");
		} catch (Base64DecoderException e) {
			Debug.Log("IABUtil/SecurityBase64 decoding failed.");
		}
		return false;
	}
	
	private static native void nativeGMSecurityVerify(String signature, String signedData);
	private static native void nativeGMSecurityUpdate();
	private static native boolean nativeGMCheckSecurityVerify();
	private static native boolean nativeIsVerifyed();
	private static native void nativeResetIsVerifyed();
}
