package com.ixrorio.hsp.xdr.hsp13.request;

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

/**
 * oAuthProfile (P24), oAuthData (P18)를 근거로 재연동을 처리한다.
 */
public class ReqToastReMappingByOAuth implements IMessage
{
	public static final int nMsgID = 239772650;
	
	public ReqHeader header;	
	
	public String serviceDomain;	// S1
	public String oAuthProvider;	// S3
	public int gameNo;				// S5
	public String clientID;			// S7
	public String clientUUID;		// S8
	public String endpoint;			// S9
	public String token;			// S10 단말로부터 할당된 push token
	public String overwriteYN;		// S11 강제 연동 갱신 여부 
	public String reserved;			// S12 예약필드
	
	public ToastLoginReqOAuthProfile oAuthProfile;	// M13 (P24)
	public ToastLoginReqOAuthData oAuthData;		// M15 (P18)
	public ToastLoginReqBiData biData;				// M17 (P193)
	
	
	private boolean bSubMessageFlag = false;
	
	public int GetID() {return nMsgID;}	
	public String GetName() {return "ReqToastReMappingByOAuth";}
	
	/**
	 * ReqToastReMappingByOAuth 생성자
	 */
	public ReqToastReMappingByOAuth()
	{
		header = new ReqHeader();		// M1
		oAuthProfile = new ToastLoginReqOAuthProfile();	// me 13 (P24)
		oAuthData = new ToastLoginReqOAuthData();		// me 15 (P18)
		biData = new ToastLoginReqBiData();				// me 17 (P193)		
	}
	
	
	/**
	 * ReqToastReMappingByOAuth - 패킷의 크기를 계산한다.
	 */
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		
		nLength += Serializer.GetMessageLength(header); // M1
		
		nLength += Serializer.GetStringLength(serviceDomain, "");
		nLength += Serializer.GetStringLength(oAuthProvider, "");
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetStringLength(clientID, "");
		nLength += Serializer.GetStringLength(clientUUID, "");
		nLength += Serializer.GetStringLength(endpoint, "");
		nLength += Serializer.GetStringLength(token, "");
		nLength += Serializer.GetStringLength(overwriteYN, "");
		nLength += Serializer.GetStringLength(reserved, "");

		nLength += Serializer.GetMessageLength(oAuthProfile); // me 13 (P24)
		nLength += Serializer.GetMessageLength(oAuthData); // me 15 (P18)
		nLength += Serializer.GetMessageLength(biData); // me 17 (P193)
		
		return nLength;
	}
	
	
	/**
	 * ReqToastReMappingByOAuth - (String == null)인 패킷의 최대 크기를 계산한다.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		
		if(!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		
		nLength += Serializer.GetMessageLength(header); // M1
		
		nLength += Serializer.GetStringMaxLength(serviceDomain, "");
		nLength += Serializer.GetStringMaxLength(oAuthProvider, "");
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetStringMaxLength(clientID, "");
		nLength += Serializer.GetStringMaxLength(clientUUID, "");
		nLength += Serializer.GetStringMaxLength(endpoint, "");
		nLength += Serializer.GetStringMaxLength(token, "");
		nLength += Serializer.GetStringMaxLength(overwriteYN, "");
		nLength += Serializer.GetStringMaxLength(reserved, "");

		nLength += Serializer.GetMessageLength(oAuthProfile); // me 13 (P24)
		nLength += Serializer.GetMessageLength(oAuthData); // me 15 (P18)
		nLength += Serializer.GetMessageLength(biData); // me 17 (P193)
		
		return nLength;
	}
	
	
	/**
	 * ReqToastReMappingByOAuth - OutputStream에 Message를 Save한다.
	 * 
	 *  @param Stream 패킷에 대한 OutputStream
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		if(!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		
		Serializer.SaveMessage(SaveStream, header); // M1
		
		Serializer.SaveString(SaveStream, serviceDomain, "");
		Serializer.SaveString(SaveStream, oAuthProvider, "");
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveString(SaveStream, clientID, "");
		Serializer.SaveString(SaveStream, clientUUID, "");
		Serializer.SaveString(SaveStream, endpoint, "");
		Serializer.SaveString(SaveStream, token, "");
		Serializer.SaveString(SaveStream, overwriteYN, "");
		Serializer.SaveString(SaveStream, reserved, "");

		Serializer.SaveMessage(SaveStream, oAuthProfile); // me 13 (P24)
		Serializer.SaveMessage(SaveStream, oAuthData); // me 15 (P18)
		Serializer.SaveMessage(SaveStream, biData); // me 17 (P193)
	}


	/**
	 * ReqToastReMappingByOAuth - 패킷을 byte[]로 저장한다.
	 * 
	 * Stream.remaining = GetLength(), Stream.capacity = GetMaxLength() 이므로
	 * 차이가 발생하면 byte[]를 다시 Case해서 Return한다.
	 * 
	 * @return byte[] 패킷 byte[]
	 */
	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		if(!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		
		Serializer.SaveMessage(SaveStream, header); // M1
		
		Serializer.SaveString(SaveStream, serviceDomain, "");
		Serializer.SaveString(SaveStream, oAuthProvider, "");
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveString(SaveStream, clientID, "");
		Serializer.SaveString(SaveStream, clientUUID, "");
		Serializer.SaveString(SaveStream, endpoint, "");
		Serializer.SaveString(SaveStream, token, "");
		Serializer.SaveString(SaveStream, overwriteYN, "");
		Serializer.SaveString(SaveStream, reserved, "");

		Serializer.SaveMessage(SaveStream, oAuthProfile); // me 13 (P24)
		Serializer.SaveMessage(SaveStream, oAuthData); // me 15 (P18)
		Serializer.SaveMessage(SaveStream, biData); // me 17 (P193)
		
		if(SaveStream.position() != Stream.length)
		{
			byte[] bytes = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, bytes, 0, SaveStream.position());
			
			return bytes;
		}
		else
			return Stream;
	}
	
	
	/**
	 * ReqToastReMappingByOAuth - InputStream으로부터 Message를 Load한다.
	 * 
	 * @param Stream 패킷에 대한 InputStream
	 */
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			
			if(nMsgID != nTempMsgID)
				throw new XDRException("ReqToastReMappingByOAuth.Load() - Invalid message identifier");
		}
			
		Serializer.LoadMessage(LoadStream, header); // M1
		
		serviceDomain = Serializer.LoadString(LoadStream, "");
		oAuthProvider = Serializer.LoadString(LoadStream, "");
		gameNo = Serializer.LoadInt(LoadStream);
		clientID = Serializer.LoadString(LoadStream, "");
		clientUUID = Serializer.LoadString(LoadStream, "");
		endpoint = Serializer.LoadString(LoadStream, "");
		token = Serializer.LoadString(LoadStream, "");
		overwriteYN = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");

		Serializer.LoadMessage(LoadStream, oAuthProfile); // me 13 (P24)
		Serializer.LoadMessage(LoadStream, oAuthData); // me 15 (P18)
		Serializer.LoadMessage(LoadStream, biData); // me 17 (P193)
	}


	/**
	 * ReqToastReMappingByOAuth - byte[]로부터 Message를 Load한다.
	 * 
	 * @param Stream 통신장비부터 받은 패킷 데이터
	 * @param offset 패킷 시작 지점
	 * @return int 읽은 데이터의 크기
	 */
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if(offset >= Stream.length || offset < 0)
			throw new XDRException("ReqToastReMappingByOAuth.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if(nMsgID != nTempMsgID)
				throw new XDRException("ReqToastReMappingByOAuth.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header); // M1
		
		serviceDomain = Serializer.LoadString(LoadStream, "");
		oAuthProvider = Serializer.LoadString(LoadStream, "");
		gameNo = Serializer.LoadInt(LoadStream);
		clientID = Serializer.LoadString(LoadStream, "");
		clientUUID = Serializer.LoadString(LoadStream, "");
		endpoint = Serializer.LoadString(LoadStream, "");
		token = Serializer.LoadString(LoadStream, "");
		overwriteYN = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");

		Serializer.LoadMessage(LoadStream, oAuthProfile); // me 13 (P24)
		Serializer.LoadMessage(LoadStream, oAuthData); // me 15 (P18)
		Serializer.LoadMessage(LoadStream, biData); // me 17 (P193)
		
		return LoadStream.position() - offset;
	}


	/**
	 * ReqToastReMappingByOAuth - Set SubMessage Flag
	 * 
	 * @param bFlag SubMessage flag
	 */
	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}
	
	
	/**
	 * ReqToastReMappingByOAuth - Get SubMessage Flag
	 * 
	 * @return SubMessage flag
	 */
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
}
