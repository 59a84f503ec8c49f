/*
 * Turns a flat record of purchase numbers and strings into bytes and back, through either streams
 * or byte arrays. GetLength and GetMaxLength add up the field sizes in the same order Save writes
 * them. The byte-array Save allocates GetMaxLength bytes and trims the result to what was written.
 * Both Load methods read the fields in exactly Save's order. The private sub-message flag decides
 * whether a 4-byte message ID leads the bytes, so the writer and the reader must set it the same
 * way.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;

/** A purchase as the client reports it to the payment server (a sub-message of the payment requests). */
public class PaymentData implements IMessage
{
	/**
	 * Written as the leading int when the sub-message flag is off, and compared on load. A
	 * different value on the wire makes Load throw, so changing this constant stops bytes written
	 * with the old value from loading.
	 */
	public static final int nMsgID = 900000001;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "PaymentData";
	}

	/**
	 * Sums the per-field sizes in Save's order. The ID term is counted only when the flag is off,
	 * so the same object reports a smaller size once it is marked as a sub-message.
	 */
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetLongLength(txId);
		nLength += Serializer.GetStringLength(productId, "");
		nLength += Serializer.GetStringLength(storeId, "");
		nLength += Serializer.GetStringLength(status, "");
		nLength += Serializer.GetIntLength(code);
		nLength += Serializer.GetLongLength(receiverMemberNo);
		nLength += Serializer.GetStringLength(requester, "");
		nLength += Serializer.GetStringLength(storeAddInfo, "");
		nLength += Serializer.GetStringLength(receipt, "");
		nLength += Serializer.GetStringLength(detailMessage, "");
		return nLength;
	}

	/**
	 * Same sum as GetLength, but strings are sized with GetStringMaxLength. The byte-array Save
	 * uses this total as its buffer size, so it must never fall below the bytes actually written,
	 * or the ByteBuffer overflows.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetLongLength(txId);
		nLength += Serializer.GetStringMaxLength(productId, "");
		nLength += Serializer.GetStringMaxLength(storeId, "");
		nLength += Serializer.GetStringMaxLength(status, "");
		nLength += Serializer.GetIntLength(code);
		nLength += Serializer.GetLongLength(receiverMemberNo);
		nLength += Serializer.GetStringMaxLength(requester, "");
		nLength += Serializer.GetStringMaxLength(storeAddInfo, "");
		nLength += Serializer.GetStringMaxLength(receipt, "");
		nLength += Serializer.GetStringMaxLength(detailMessage, "");
		return nLength;
	}

	/**
	 * Writes straight onto the caller's stream through a DataOutputStream wrapper. The ID goes out
	 * as a big-endian 4-byte int, and the stream is neither flushed nor closed here.
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveLong(SaveStream, txId);
		Serializer.SaveString(SaveStream, productId, "");
		Serializer.SaveString(SaveStream, storeId, "");
		Serializer.SaveString(SaveStream, status, "");
		Serializer.SaveInt(SaveStream, code);
		Serializer.SaveLong(SaveStream, receiverMemberNo);
		Serializer.SaveString(SaveStream, requester, "");
		Serializer.SaveString(SaveStream, storeAddInfo, "");
		Serializer.SaveString(SaveStream, receipt, "");
		Serializer.SaveString(SaveStream, detailMessage, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveLong(SaveStream, txId);
		Serializer.SaveString(SaveStream, productId, "");
		Serializer.SaveString(SaveStream, storeId, "");
		Serializer.SaveString(SaveStream, status, "");
		Serializer.SaveInt(SaveStream, code);
		Serializer.SaveLong(SaveStream, receiverMemberNo);
		Serializer.SaveString(SaveStream, requester, "");
		Serializer.SaveString(SaveStream, storeAddInfo, "");
		Serializer.SaveString(SaveStream, receipt, "");
		Serializer.SaveString(SaveStream, detailMessage, "");

		// Trims when fewer bytes were written than GetMaxLength allowed. For example, a 120-byte
		// buffer filled to position 95 is copied into a new 95-byte array, so callers get exactly
		// the encoded bytes.
		if (SaveStream.position() != Stream.length)
		{
			byte[] tempStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, tempStream, 0, SaveStream.position());
			Stream = tempStream;
		}

		return Stream;
	}

	/**
	 * Fills the public fields in place, replacing earlier values. With the flag off, the first int
	 * must equal nMsgID. An exception thrown partway through leaves the fields earlier in the
	 * order already overwritten.
	 */
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("PaymentData.Load() - Invalid message identifier");
		}

		txId = Serializer.LoadLong(LoadStream);
		productId = Serializer.LoadString(LoadStream, "");
		storeId = Serializer.LoadString(LoadStream, "");
		status = Serializer.LoadString(LoadStream, "");
		code = Serializer.LoadInt(LoadStream);
		receiverMemberNo = Serializer.LoadLong(LoadStream);
		requester = Serializer.LoadString(LoadStream, "");
		storeAddInfo = Serializer.LoadString(LoadStream, "");
		receipt = Serializer.LoadString(LoadStream, "");
		detailMessage = Serializer.LoadString(LoadStream, "");
	}

	/**
	 * Returns the number of bytes consumed so a caller can step to whatever follows. For example,
	 * starting at offset 8 and ending at position 70 returns 62.
	 */
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Rejects any offset outside the array before reading. This rejects every call on an empty
		// array, even with offset 0.
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("PaymentData.Load() - Invalid value of offset");

		// The wrap reads the caller's array directly, and setting the position through the Buffer
		// type makes reading start at offset.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("PaymentData.Load() - Invalid message identifier");
		}

		txId = Serializer.LoadLong(LoadStream);
		productId = Serializer.LoadString(LoadStream, "");
		storeId = Serializer.LoadString(LoadStream, "");
		status = Serializer.LoadString(LoadStream, "");
		code = Serializer.LoadInt(LoadStream);
		receiverMemberNo = Serializer.LoadLong(LoadStream);
		requester = Serializer.LoadString(LoadStream, "");
		storeAddInfo = Serializer.LoadString(LoadStream, "");
		receipt = Serializer.LoadString(LoadStream, "");
		detailMessage = Serializer.LoadString(LoadStream, "");
		return LoadStream.position() - offset;
	}

	/**
	 * Set this before Save or Load, and the same way on both ends. A reader with the flag off
	 * takes the first field's bytes as the ID, and one with it on reads the ID bytes as field
	 * data.
	 */
	public void SetSubMessageFlag(boolean bSubMessageFlag)
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	/**
	 * Callers read and write these public fields directly, and Load overwrites every one of them
	 * in wire order.
	 */
	public long txId;
	public String productId;
	public String storeId;
	public String status;
	public int code;
	public long receiverMemberNo;
	public String requester;
	public String storeAddInfo;
	public String receipt;
	public String detailMessage;
	private boolean bSubMessageFlag = false;
}
