/*
 * Converts a request message of a header, svcCode, storeId, gameNo and crncy to and from one fixed
 * byte layout using the Serializer helpers. GetLength and GetMaxLength size that layout. The two
 * Save overloads write it to a stream or to a trimmed array, and the two Load overloads read it
 * back after checking the leading message ID. bSubMessageFlag is shared by all of these: when it
 * is set, the four-byte ID is left out everywhere, so writer and reader must set it the same way
 * first.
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

//상품멀티티어 금액별 상태정보 리스트 조회
public class ReqPaymentProductByTierAmt implements IMessage
{

	/**
	 * Written as the first int of a standalone message and compared on Load, where a mismatch
	 * throws.
	 */
	public final static int nMsgID = 234519130;
	
	public ReqHeader header;
	public String svcCode;
	public String storeId;
	/** 게임번호 */
	public int gameNo;
	public String crncy;
	
	
	public ReqPaymentProductByTierAmt()
	{
		// Load passes this same instance to LoadMessage instead of assigning a new header, so it
		// must exist before any Load or Save.
		header = new ReqHeader();
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqPaymentProductByTierAmt";
	}

	public int GetLength() throws XDRException
	{
		// Must cover exactly the fields Save writes, or callers sizing buffers from it get a wrong
		// count.
		int nLength = 0;

		// If this is a sub-message, don't include the ID of the message in the length
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetStringLength(this.svcCode,"");
		nLength += Serializer.GetStringLength(this.storeId,"");
		nLength += Serializer.GetIntLength(this.gameNo);
		nLength += Serializer.GetStringLength(this.crncy,"");
		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		// If this is a sub-message, don't include the ID of the message in the length
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(this.header);
		// The upper-bound string sizes let Save() reserve room before the real encoded length is
		// known.
		nLength += Serializer.GetStringMaxLength(this.svcCode,"");
		nLength += Serializer.GetStringMaxLength(this.storeId,"");
		nLength += Serializer.GetIntLength(this.gameNo);
		nLength += Serializer.GetStringMaxLength(this.crncy,"");
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		// If this is a sub-message, don't output the message ID
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, this.header);
		// Both Load overloads read in this same order, so reordering a field on one side breaks
		// the other.
		Serializer.SaveString(SaveStream, this.svcCode,"");
		Serializer.SaveString(SaveStream, this.storeId,"");
		Serializer.SaveInt(SaveStream, this.gameNo);
		Serializer.SaveString(SaveStream, this.crncy,"");
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The buffer comes from GetMaxLength because a ByteBuffer cannot grow past the array it
		// wraps.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		// If this is a sub-message, don't output the message ID
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, this.header);
		Serializer.SaveString(SaveStream, this.svcCode,"");
		Serializer.SaveString(SaveStream, this.storeId,"");
		Serializer.SaveInt(SaveStream, this.gameNo);
		Serializer.SaveString(SaveStream, this.crncy,"");
		// If the estimate was exact, the array is returned as is; otherwise, say 40 bytes reserved
		// and 31 written, a new 31-byte copy is returned.
		byte[] RetStream;

		// Trim the buffer to the bytes actually written
		if (SaveStream.position() == Stream.length)
			RetStream = Stream;
		else
		{
			RetStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, RetStream, 0, SaveStream.position());
		}

		return RetStream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			// Read the message ID (4 bytes int), perform basic validation
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqPaymentProductByTierAmt.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, this.header);
		this.svcCode = Serializer.LoadString(LoadStream,"");
		this.storeId = Serializer.LoadString(LoadStream,"");
		this.gameNo = Serializer.LoadInt(LoadStream);
		this.crncy = Serializer.LoadString(LoadStream,"");
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Rejects negative offsets and any offset at or past the end, so an empty array always
		// throws.
		if ((offset >= Stream.length) || (offset < 0)) throw new XDRException("ReqPaymentProductByTierAmt.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);

		if (!bSubMessageFlag)
		{
			// Read the message ID (4 bytes int), perform basic validation
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqPaymentProductByTierAmt.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, this.header);
		this.svcCode = Serializer.LoadString(LoadStream,"");
		this.storeId = Serializer.LoadString(LoadStream,"");
		this.gameNo = Serializer.LoadInt(LoadStream);
		this.crncy = Serializer.LoadString(LoadStream,"");
		// Bytes consumed from offset, including the ID when present, so a caller can step to the
		// next item in the same array.
		return LoadStream.position() - offset;
	}

	private boolean bSubMessageFlag = false;

	public void SetSubMessageFlag(boolean bSubMessageFlag)
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
}
