/*
 * Carries one promotion record from a response and converts it to and from a binary message
 * through the XDR Serializer. Sizing, both Save overloads and both Load overloads each handle the
 * fields in one fixed order. The ints, the boolean and the strings are interleaved in that order,
 * so any change must be made identically in all six places. A message that is not flagged as a
 * sub-message carries the int identifier first, and loading checks that identifier before it
 * touches any field. Save() fills an array sized by GetMaxLength() and returns a copy cut to the
 * bytes actually written.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

// 프로모션 정보
public class PromotionEx implements IMessage {

	/**
	 * These public fields are set by callers or by Load. Their declaration order matches the
	 * encoding order below: promotionNo comes first, and reserved is always last.
	 */
	public int promotionNo; // 프로모션 번호
	public String promotionName; // 프로모션 이름
	public int serviceType; // 프로모션 서비스 타입
	/**
	 * This boolean is encoded through SaveBoolean and LoadBoolean and sized by GetBooleanLength.
	 * Its encoded width comes from Serializer, not from this class.
	 */
	public boolean allowAlreadyInstalledUser; // 기설치 게임 참여자 참여여부
	public int adhostGameNo; // 매체(adhost) 게임 번호
	public String adhostGamePlatform; // 매체(adhost) 게임 플랫폼
	public int targetGameNo; // 타겟(target) 게임 번호
	public String impressionType; // 이미지 형태
	public int rewardGameNo; // 보상(reward) 게임 번호
	public String rewardType; // 리워드 타입
	public String rewardCode; // 리워드 코드
	public int rewardValue; // 리워드 값
	public String storeUrl; // 마켓 url
	public String appId; // 광고주 appId
	public String buttonUrl; // 버튼 url
	public String bubbleText; // 버블 텍스트
	public String imageLandUrl; // 이미지 가로 url
	public String imagePortUrl; // 이미지 세로 url
	public String imagePageUrl; // 광고주 페이지 url
	public int promotionType; // 프로모션 타입
	public int progressStatus; // 프로모션 상태 값
	public String reserved; // 여분필드


	//-------------------------------
	// Internal Static Information
	//-------------------------------
	public static final int	nMsgID = 15402362;

	/**
	 * Returns the fixed identifier written ahead of the fields for a top-level message and
	 * compared against the first int on load.
	 */
	public int GetID() {
		return nMsgID;
	}
	
	public String GetName() {
		return "PromotionEx";
	}

	//-------------------------------
	// Sub-Message Information
	//-------------------------------
	private boolean bSubMessageFlag = false;

	/**
	 * <code>IMessage</code> 인터페이스의 GetLength() 메소드를 구현
	 */
	public int GetLength()  throws XDRException
	{
		// Adds up Serializer's lengths for the current values of the fields, in the same order
		// that Save writes them.
		int		nLength = 0;
		
		// Skipping the identifier for a sub-message here must match Save and Load, or the computed
		// size would differ from the bytes written by four or more.
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetIntLength(promotionNo);
		nLength += Serializer.GetStringLength(promotionName, "");
		nLength += Serializer.GetIntLength(serviceType);
		nLength += Serializer.GetBooleanLength(allowAlreadyInstalledUser);
		nLength += Serializer.GetIntLength(adhostGameNo);
		nLength += Serializer.GetStringLength(adhostGamePlatform, "");
		nLength += Serializer.GetIntLength(targetGameNo);
		nLength += Serializer.GetStringLength(impressionType, "");
		nLength += Serializer.GetIntLength(rewardGameNo);
		nLength += Serializer.GetStringLength(rewardType, "");
		nLength += Serializer.GetStringLength(rewardCode, "");
		nLength += Serializer.GetIntLength(rewardValue);
		nLength += Serializer.GetStringLength(storeUrl, "");
		nLength += Serializer.GetStringLength(appId, "");
		nLength += Serializer.GetStringLength(buttonUrl, "");
		nLength += Serializer.GetStringLength(bubbleText, "");
		nLength += Serializer.GetStringLength(imageLandUrl, "");
		nLength += Serializer.GetStringLength(imagePortUrl, "");
		nLength += Serializer.GetStringLength(imagePageUrl, "");
		nLength += Serializer.GetIntLength(promotionType);
		nLength += Serializer.GetIntLength(progressStatus);
		nLength += Serializer.GetStringLength(reserved, "");
		
		return nLength;
	}

	public int GetMaxLength()  throws XDRException
	{
		// Same walk as GetLength, but the string lengths are their maximums. Save() sizes its
		// array with this result, so the result must be at least the number of bytes Save writes.
		int		nLength = 0;
		
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetIntLength(promotionNo);
		nLength += Serializer.GetStringMaxLength(promotionName, "");
		nLength += Serializer.GetIntLength(serviceType);
		nLength += Serializer.GetBooleanLength(allowAlreadyInstalledUser);
		nLength += Serializer.GetIntLength(adhostGameNo);
		nLength += Serializer.GetStringMaxLength(adhostGamePlatform, "");
		nLength += Serializer.GetIntLength(targetGameNo);
		nLength += Serializer.GetStringMaxLength(impressionType, "");
		nLength += Serializer.GetIntLength(rewardGameNo);
		nLength += Serializer.GetStringMaxLength(rewardType, "");
		nLength += Serializer.GetStringMaxLength(rewardCode, "");
		nLength += Serializer.GetIntLength(rewardValue);
		nLength += Serializer.GetStringMaxLength(storeUrl, "");
		nLength += Serializer.GetStringMaxLength(appId, "");
		nLength += Serializer.GetStringMaxLength(buttonUrl, "");
		nLength += Serializer.GetStringMaxLength(bubbleText, "");
		nLength += Serializer.GetStringMaxLength(imageLandUrl, "");
		nLength += Serializer.GetStringMaxLength(imagePortUrl, "");
		nLength += Serializer.GetStringMaxLength(imagePageUrl, "");
		nLength += Serializer.GetIntLength(promotionType);
		nLength += Serializer.GetIntLength(progressStatus);
		nLength += Serializer.GetStringMaxLength(reserved, "");
		
		return nLength;
	}
	//-------------------------------
	// Public Methods
	//-------------------------------	
	/**
	 * <code>IMessage</code> 인터페이스의 Save(OutputStream Stream) 메소드를 구현
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		// The caller's stream is wrapped but never flushed or closed here.
		DataOutputStream	SaveStream = new DataOutputStream(Stream);
		
		// The identifier is written as a four-byte big-endian int, and only for a top-level
		// message.
		if(!bSubMessageFlag) SaveStream.writeInt(nMsgID);

		Serializer.SaveInt(SaveStream, promotionNo);
		Serializer.SaveString(SaveStream, promotionName, "");
		Serializer.SaveInt(SaveStream, serviceType);
		Serializer.SaveBoolean(SaveStream, allowAlreadyInstalledUser);
		Serializer.SaveInt(SaveStream, adhostGameNo);
		Serializer.SaveString(SaveStream, adhostGamePlatform, "");
		Serializer.SaveInt(SaveStream, targetGameNo);
		Serializer.SaveString(SaveStream, impressionType, "");
		Serializer.SaveInt(SaveStream, rewardGameNo);
		Serializer.SaveString(SaveStream, rewardType, "");
		Serializer.SaveString(SaveStream, rewardCode, "");
		Serializer.SaveInt(SaveStream, rewardValue);
		Serializer.SaveString(SaveStream, storeUrl, "");
		Serializer.SaveString(SaveStream, appId, "");
		Serializer.SaveString(SaveStream, buttonUrl, "");
		Serializer.SaveString(SaveStream, bubbleText, "");
		Serializer.SaveString(SaveStream, imageLandUrl, "");
		Serializer.SaveString(SaveStream, imagePortUrl, "");
		Serializer.SaveString(SaveStream, imagePageUrl, "");
		Serializer.SaveInt(SaveStream, promotionType);
		Serializer.SaveInt(SaveStream, progressStatus);
		Serializer.SaveString(SaveStream, reserved, "");
	}
	/**
	 * <code>IMessage</code> 인터페이스의 Save() 메소드를 구현
	 */
	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
        // ByteBuffer.wrap defaults to big-endian, so the bytes produced here have the same layout
        // as the stream overload produces.
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		if(!bSubMessageFlag) SaveStream.putInt(nMsgID);

		Serializer.SaveInt(SaveStream, promotionNo);
		Serializer.SaveString(SaveStream, promotionName, "");
		Serializer.SaveInt(SaveStream, serviceType);
		Serializer.SaveBoolean(SaveStream, allowAlreadyInstalledUser);
		Serializer.SaveInt(SaveStream, adhostGameNo);
		Serializer.SaveString(SaveStream, adhostGamePlatform, "");
		Serializer.SaveInt(SaveStream, targetGameNo);
		Serializer.SaveString(SaveStream, impressionType, "");
		Serializer.SaveInt(SaveStream, rewardGameNo);
		Serializer.SaveString(SaveStream, rewardType, "");
		Serializer.SaveString(SaveStream, rewardCode, "");
		Serializer.SaveInt(SaveStream, rewardValue);
		Serializer.SaveString(SaveStream, storeUrl, "");
		Serializer.SaveString(SaveStream, appId, "");
		Serializer.SaveString(SaveStream, buttonUrl, "");
		Serializer.SaveString(SaveStream, bubbleText, "");
		Serializer.SaveString(SaveStream, imageLandUrl, "");
		Serializer.SaveString(SaveStream, imagePortUrl, "");
		Serializer.SaveString(SaveStream, imagePageUrl, "");
		Serializer.SaveInt(SaveStream, promotionType);
		Serializer.SaveInt(SaveStream, progressStatus);
		Serializer.SaveString(SaveStream, reserved, "");

		// Trims the unused tail left when strings are shorter than their maximum. For example, a
		// 300-byte bound with 180 bytes written yields a 180-byte copy. When position equals the
		// length, the original array is returned as is.
		if(SaveStream.position() != Stream.length)
		{
			byte[] TempStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, TempStream, 0, SaveStream.position());
			Stream = TempStream;
		}
		
		return Stream;
	}
	/**
	 * <code>IMessage</code> 인터페이스의 Load(InputStream Stream) 메소드를 구현
	 */
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		// Leaves the caller's stream open after reading.
		DataInputStream	LoadStream = new DataInputStream(Stream);

		if(!bSubMessageFlag)
		{
			// Reading the identifier consumes four bytes even when it fails to match. A mismatch
			// throws before any field is assigned.
			int nTempMsgID = LoadStream.readInt();
			if(nMsgID != nTempMsgID)
				throw new XDRException("PromotionEx.Load() - Invalid message identifier");
		}

		// Each read follows the Save order exactly. An exception part way through leaves the
		// earlier fields updated and the later ones unchanged.
		this.promotionNo = Serializer.LoadInt(LoadStream);
		this.promotionName = Serializer.LoadString(LoadStream, "");
		this.serviceType = Serializer.LoadInt(LoadStream);
		this.allowAlreadyInstalledUser = Serializer.LoadBoolean(LoadStream);
		this.adhostGameNo = Serializer.LoadInt(LoadStream);
		this.adhostGamePlatform = Serializer.LoadString(LoadStream, "");
		this.targetGameNo = Serializer.LoadInt(LoadStream);
		this.impressionType = Serializer.LoadString(LoadStream, "");
		this.rewardGameNo = Serializer.LoadInt(LoadStream);
		this.rewardType = Serializer.LoadString(LoadStream, "");
		this.rewardCode = Serializer.LoadString(LoadStream, "");
		this.rewardValue = Serializer.LoadInt(LoadStream);
		this.storeUrl = Serializer.LoadString(LoadStream, "");
		this.appId = Serializer.LoadString(LoadStream, "");
		this.buttonUrl = Serializer.LoadString(LoadStream, "");
		this.bubbleText = Serializer.LoadString(LoadStream, "");
		this.imageLandUrl = Serializer.LoadString(LoadStream, "");
		this.imagePortUrl = Serializer.LoadString(LoadStream, "");
		this.imagePageUrl = Serializer.LoadString(LoadStream, "");
		this.promotionType = Serializer.LoadInt(LoadStream);
		this.progressStatus = Serializer.LoadInt(LoadStream);
		this.reserved = Serializer.LoadString(LoadStream, "");
	}
	/**
	 * <code>IMessage</code> 인터페이스의 Load(byte[] Stream, int offset) 메소드를 구현
	 */
	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
	{
		// Only offsets 0 through length-1 are accepted. For a 12-byte array, offset 12 or -1
		// throws, and an empty array always throws.
		if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
			throw new XDRException("PromotionEx.Load() - Invalid value of offset");
		
        // Casting to Buffer binds the call to Buffer.position(int), which exists on every JDK,
        // instead of the covariant ByteBuffer override.
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);
		
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			// A mismatched identifier throws before any field changes.
			if(nMsgID != nTempMsgID)
				throw new XDRException("PromotionEx.Load() - Invalid message identifier");
		}
		
		this.promotionNo = Serializer.LoadInt(LoadStream);
		this.promotionName = Serializer.LoadString(LoadStream, "");
		this.serviceType = Serializer.LoadInt(LoadStream);
		this.allowAlreadyInstalledUser = Serializer.LoadBoolean(LoadStream);
		this.adhostGameNo = Serializer.LoadInt(LoadStream);
		this.adhostGamePlatform = Serializer.LoadString(LoadStream, "");
		this.targetGameNo = Serializer.LoadInt(LoadStream);
		this.impressionType = Serializer.LoadString(LoadStream, "");
		this.rewardGameNo = Serializer.LoadInt(LoadStream);
		this.rewardType = Serializer.LoadString(LoadStream, "");
		this.rewardCode = Serializer.LoadString(LoadStream, "");
		this.rewardValue = Serializer.LoadInt(LoadStream);
		this.storeUrl = Serializer.LoadString(LoadStream, "");
		this.appId = Serializer.LoadString(LoadStream, "");
		this.buttonUrl = Serializer.LoadString(LoadStream, "");
		this.bubbleText = Serializer.LoadString(LoadStream, "");
		this.imageLandUrl = Serializer.LoadString(LoadStream, "");
		this.imagePortUrl = Serializer.LoadString(LoadStream, "");
		this.imagePageUrl = Serializer.LoadString(LoadStream, "");
		this.promotionType = Serializer.LoadInt(LoadStream);
		this.progressStatus = Serializer.LoadInt(LoadStream);
		this.reserved = Serializer.LoadString(LoadStream, "");
		
		// Reports how many bytes were consumed, identifier included. For example, an offset of 4
		// and a final position of 204 return 200, so a caller can continue reading the same array
		// at offset 204.
		return (LoadStream.position() - xdr_member_function_param_offset);
	}	
	
	/**
	 * <code>IMessage</code> 인터페이스의 SetSubMessageFlag(boolean bFlag) 메소드를 구현
	 */
	public void SetSubMessageFlag(boolean bFlag) {		
		// Must be set the same way on the writing side and the reading side. Otherwise one side
		// expects four identifier bytes the other did not write.
		bSubMessageFlag = bFlag;
	}
	/**
	 * <code>IMessage</code> 인터페이스의 GetSubMessageFlag() 메소드를 구현
	 */
	public boolean GetSubMessageFlag() {		
		// GetLength, GetMaxLength, both Save overloads and both Load overloads consult this flag
		// to decide whether the identifier header is included.
		return bSubMessageFlag;
	}
}
