/*
 * Encodes and decodes a request carrying a request header, four strings and two longs (offsetNum
 * and count), either to a stream or to a byte array. The length methods and both Save and Load
 * overloads walk the fields in the same fixed order, so a field added or moved in one must be
 * matched in all of them. Unless the sub-message flag is set, the encoded form starts with a
 * four-byte message identifier that Load checks before reading any field.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ReqAmigoMutualFollowersList implements IMessage {
	
	/**
	 * GetID returns this same literal, so the two must be kept equal.
	 */
	public static final int nMsgID = 156074970; 
	
	public int GetID() { 
		return 156074970; 
	}
	
	public String GetName() { 
		return "ReqAmigoMutualFollowersList"; 
	}

	/**
	 * @return Length of serialized message
	 * @throws XDRException
	 */
	public int GetLength() throws XDRException {
		
		int nLength = 0;
		
		// The identifier is counted only for a standalone message, matching the condition Save
		// uses before writing it.
		if(!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(ReqAmigoMutualFollowersList.nMsgID);
		}
		
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(serviceDomain, "");
		nLength += Serializer.GetStringLength(oauthProvider, "");
		nLength += Serializer.GetStringLength(gameNo, "");
		nLength += Serializer.GetStringLength(memberNo, "");
		nLength += Serializer.GetLongLength(offsetNum);
		nLength += Serializer.GetLongLength(count);
		
		return nLength;
	}
	
	/**
	 * @return Maximum length of serialized message
	 * @throws XDRException
	 */
	public int GetMaxLength() throws XDRException { 

		int nLength = 0;
		
		// Same field walk as GetLength but with string upper bounds, giving a size that Save() can
		// use to allocate its buffer.
		if(!bSubMessageFlag) {
			nLength += Serializer.GetIntLength(ReqAmigoMutualFollowersList.nMsgID);
		}
		
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringMaxLength(serviceDomain, "");
		nLength += Serializer.GetStringMaxLength(oauthProvider, "");
		nLength += Serializer.GetStringMaxLength(gameNo, "");
		nLength += Serializer.GetStringMaxLength(memberNo, "");
		nLength += Serializer.GetLongLength(offsetNum);
		nLength += Serializer.GetLongLength(count);
		
		return nLength;
	}
	
	/**
	 * @throws IOException
	 * @throws XDRException
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException {
		
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		
		if(!bSubMessageFlag) {
			SaveStream.writeInt(ReqAmigoMutualFollowersList.nMsgID);
		}
		
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, serviceDomain, "");
		Serializer.SaveString(SaveStream, oauthProvider, "");
		Serializer.SaveString(SaveStream, gameNo, "");
		Serializer.SaveString(SaveStream, memberNo, "");
		Serializer.SaveLong(SaveStream, offsetNum);
		Serializer.SaveLong(SaveStream, count);
	}
	
	/**
	 * @return Serialized data
	 * @throws IOException
	 * @throws XDRException
	 */
	public byte[] Save() throws IOException, XDRException {
		
		// The buffer is sized by GetMaxLength so every write fits; ByteBuffer is big-endian by
		// default, so the identifier bytes match those written by DataOutputStream.writeInt.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		if(!bSubMessageFlag) {
			SaveStream.putInt(ReqAmigoMutualFollowersList.nMsgID);
		}
		
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, serviceDomain, "");
		Serializer.SaveString(SaveStream, oauthProvider, "");
		Serializer.SaveString(SaveStream, gameNo, "");
		Serializer.SaveString(SaveStream, memberNo, "");
		Serializer.SaveLong(SaveStream, offsetNum);
		Serializer.SaveLong(SaveStream, count);
		
		byte[] OutBuffer;
		
		// When the actual encoding is shorter than the upper bound, only the written prefix is
		// returned; for example, a bound of 100 with 80 bytes written yields an 80-byte array.
		if(SaveStream.position() != Stream.length) {
			OutBuffer = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, OutBuffer, 0, SaveStream.position());
		}
		else
			OutBuffer = Stream;
		
		return OutBuffer;
	}
	
	/**
	 * @param Stream Data to parse
	 * @throws IOException
	 * @throws XDRException
	 */
	public void Load(InputStream Stream) throws IOException, XDRException {
		
		DataInputStream LoadStream = new DataInputStream(Stream);
		
		if(!bSubMessageFlag) {
			// The identifier is read and compared before any field is assigned, so a mismatch
			// throws while leaving this object's fields as they were.
			int nTempMsgID = LoadStream.readInt();
			if(ReqAmigoMutualFollowersList.nMsgID != nTempMsgID)
				 throw new XDRException("ReqAmigoMutualFollowersList.Load() - Invalid message identifier"); 
		}
		
		Serializer.LoadMessage(LoadStream, header);
		serviceDomain = Serializer.LoadString(LoadStream, "");
		oauthProvider = Serializer.LoadString(LoadStream, "");
		gameNo = Serializer.LoadString(LoadStream, "");
		memberNo = Serializer.LoadString(LoadStream, "");
		offsetNum = Serializer.LoadLong(LoadStream);
		count = Serializer.LoadLong(LoadStream);
	}
	
	/**
	 * @param Stream Data to parse
	 * @param xdr_member_function_param_offset Offset of data to parse
	 * @return Amount of bytes parsed
	 * @throws IOException
	 * @throws XDRException
	 */
	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
		
		// The offset must lie in the range from 0 up to the array length minus one; an empty array
		// is rejected for every offset.
		if ((xdr_member_function_param_offset >=  Stream.length) ||
			(xdr_member_function_param_offset < 0))
			throw new XDRException("ReqAmigoMutualFollowersList.Load() - Invalid value of offset");
			
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		// Reading starts at the given offset, so a message can be parsed out of a larger buffer.
		LoadStream.position(xdr_member_function_param_offset);	
		if(!bSubMessageFlag) {
			int nTempMsgID = LoadStream.getInt();
			if(ReqAmigoMutualFollowersList.nMsgID != nTempMsgID)
				 throw new XDRException("ReqAmigoMutualFollowersList.Load() - Invalid message identifier"); 
		}
		
		
		
		Serializer.LoadMessage(LoadStream, header);
		serviceDomain = Serializer.LoadString(LoadStream, "");
		oauthProvider = Serializer.LoadString(LoadStream, "");
		gameNo = Serializer.LoadString(LoadStream, "");
		memberNo = Serializer.LoadString(LoadStream, "");
		offsetNum = Serializer.LoadLong(LoadStream);
		count = Serializer.LoadLong(LoadStream);
		
		int nFinishPosition = LoadStream.position();
	
		// Returns the number of bytes consumed, not the end position; starting at offset 10 and
		// finishing at 58 gives 48, which a caller can add to the offset to reach the next
		// message.
		return nFinishPosition-xdr_member_function_param_offset;
	}
	
	/**
	 * The flag changes the encoding, so the writer and the reader must use the same setting.
	 */
	public void SetSubMessageFlag(boolean bSubMessageFlag) {  
		this.bSubMessageFlag = bSubMessageFlag;
	}
	
	public boolean GetSubMessageFlag() { 
		return bSubMessageFlag;
	}
	
	
	/**
	 * 서비스 타입
	 */
    public String serviceDomain;

	/**
	 * OAuth 프로바이더 ID
	 */
    public String oauthProvider;

	/**
	 * 게임번호
	 */
    public String gameNo;

	/**
	 * 멤버 넘버
	 */
    public String memberNo;

	/**
	 * offset 
	 */
    public long offsetNum;

	/**
	 * count 
	 */
    public long count;

    /**
     * Always encoded right after the optional identifier; Load fills this existing instance rather
     * than replacing it.
     */
    public ReqHeader header;

	private boolean bSubMessageFlag;

	/**
	 * Offset and count start at 0, and the cleared flag makes a new instance encode as a
	 * standalone message with its identifier.
	 */
	public ReqAmigoMutualFollowersList() {
		serviceDomain 			= 			null;
		oauthProvider 			= 			null;
		gameNo 			= 			null;
		memberNo 			= 			null;
		offsetNum 			= 			0;
		count 			= 			0;
		header 			= 			new ReqHeader();
		bSubMessageFlag			=				false;
		
	}

}
