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

public class ReqToastReleaseDevice implements IMessage
{
	public static final int nMsgID = 176880954;
	
	public ReqHeader header;				// M1     [!!] 기본 헤더 전문
	
	public String serviceDomain;			// S2     [ ] [!!] 서비스 도메인
	public String oAuthProvider;			// S4     [ ] IDP 종류 구분자 (예: HSNP, GAME CENTER)
	public int gameNo;						// S6     [X] default : 0, [!!] 게임 번호(PUSH서버 등록용 - 해당 게임별 PUSH 서버 구분자)
	public String machineID;				// S13    [ ] OS계열 V/O 값 (Android : IMEI, iOS : 이전 UDID sha1값). 미제공시 machine id값으로 디바이스 구분 불가능
	public String mac;						// S14    [ ] Mac address, 미제공 시 null로 전달
	public String udid;						// S15    [ ] OS SystemID (예: Android ID, iOS NSDeviceID) 미제공시 ""로 전달
	public String reserved;					// S16    [ ] 예약 필드
	
	private boolean bSubMessageFlag = false;
	
	public int GetID() {return nMsgID;}	
	public String GetName() {return "ReqToastReleaseDevice";}
	
	/**
	 * ReqToastReleaseDevice 생성자
	 */
	public ReqToastReleaseDevice()
	{
		header = new ReqHeader();		// M1
	}
	
	
	/**
	 * ReqToastReleaseDevice - 패킷의 크기를 계산한다.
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
		nLength += Serializer.GetStringLength(machineID, "");
		nLength += Serializer.GetStringLength(mac, "");
		nLength += Serializer.GetStringLength(udid, "");
		nLength += Serializer.GetStringLength(reserved, "");
		
		return nLength;
	}
	
	
	/**
	 * ReqToastReleaseDevice - (String == null)인 패킷의 최대 크기를 계산한다.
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
		nLength += Serializer.GetStringMaxLength(machineID, "");
		nLength += Serializer.GetStringMaxLength(mac, "");
		nLength += Serializer.GetStringMaxLength(udid, "");
		nLength += Serializer.GetStringMaxLength(reserved, "");
		
		return nLength;
	}
	
	
	/**
	 * ReqToastReleaseDevice - OutputStream에 Message를 Save한다.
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
		Serializer.SaveString(SaveStream, machineID, "");
		Serializer.SaveString(SaveStream, mac, "");
		Serializer.SaveString(SaveStream, udid, "");
		Serializer.SaveString(SaveStream, reserved, "");
	}


	/**
	 * ReqToastReleaseDevice - 패킷을 byte[]로 저장한다.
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
		Serializer.SaveString(SaveStream, machineID, "");
		Serializer.SaveString(SaveStream, mac, "");
		Serializer.SaveString(SaveStream, udid, "");
		Serializer.SaveString(SaveStream, reserved, "");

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
	 * ReqToastReleaseDevice - InputStream으로부터 Message를 Load한다.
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
				throw new XDRException("ReqToastReleaseDevice.Load() - Invalid message identifier");
		}
			
		Serializer.LoadMessage(LoadStream, header); // M1
		
		serviceDomain = Serializer.LoadString(LoadStream, "");
		oAuthProvider = Serializer.LoadString(LoadStream, "");
		gameNo = Serializer.LoadInt(LoadStream);
		machineID = Serializer.LoadString(LoadStream, "");
		mac = Serializer.LoadString(LoadStream, "");
		udid = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
	}


	/**
	 * ReqToastReleaseDevice - byte[]로부터 Message를 Load한다.
	 * 
	 * @param Stream 통신장비부터 받은 패킷 데이터
	 * @param offset 패킷 시작 지점
	 * @return int 읽은 데이터의 크기
	 */
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if(offset >= Stream.length || offset < 0)
			throw new XDRException("ReqToastReleaseDevice.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();

			if(nMsgID != nTempMsgID)
				throw new XDRException("ReqToastReleaseDevice.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header); // M1

		serviceDomain = Serializer.LoadString(LoadStream, "");
		oAuthProvider = Serializer.LoadString(LoadStream, "");
		gameNo = Serializer.LoadInt(LoadStream);
		machineID = Serializer.LoadString(LoadStream, "");
		mac = Serializer.LoadString(LoadStream, "");
		udid = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
		
		return LoadStream.position() - offset;
	}


	/**
	 * ReqToastReleaseDevice - Set SubMessage Flag
	 * 
	 * @param bFlag SubMessage flag
	 */
	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}
	
	
	/**
	 * ReqToastReleaseDevice - Get SubMessage Flag
	 * 
	 * @return SubMessage flag
	 */
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
}
