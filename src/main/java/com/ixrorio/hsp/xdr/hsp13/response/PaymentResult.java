/*
 * Encodes a payment result into binary form and decodes it, through streams or a byte array: a
 * status string, a long transaction number and four more strings. The length methods, both Save
 * methods and both Load methods share one field order with txId second. A private flag decides
 * whether the message ID header comes first.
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

public class PaymentResult implements IMessage
{
	/**
	 * Checked against the first int read by either Load method unless the sub-message flag is set.
	 */
	public static final int nMsgID = 180966906;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "PaymentResult";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetStringLength(paymentStatus, "");
		nLength += Serializer.GetLongLength(txId);
		nLength += Serializer.GetStringLength(productId, "");
		nLength += Serializer.GetStringLength(message, "");
		nLength += Serializer.GetStringLength(jsonInfos, "");
		nLength += Serializer.GetStringLength(returnUrl, "");
		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetStringMaxLength(paymentStatus, "");
		// The long is counted with the same call as in GetLength; only the strings use the maximum
		// variant.
		nLength += Serializer.GetLongLength(txId);
		nLength += Serializer.GetStringMaxLength(productId, "");
		nLength += Serializer.GetStringMaxLength(message, "");
		nLength += Serializer.GetStringMaxLength(jsonInfos, "");
		nLength += Serializer.GetStringMaxLength(returnUrl, "");
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		// The ID goes out big-endian through writeInt, matching the byte order of the ByteBuffer
		// used by the array form.
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveString(SaveStream, paymentStatus, "");
		Serializer.SaveLong(SaveStream, txId);
		Serializer.SaveString(SaveStream, productId, "");
		Serializer.SaveString(SaveStream, message, "");
		Serializer.SaveString(SaveStream, jsonInfos, "");
		Serializer.SaveString(SaveStream, returnUrl, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Bytes written past the estimate would make ByteBuffer throw BufferOverflowException;
		// fewer bytes are trimmed away by the copy below.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveString(SaveStream, paymentStatus, "");
		Serializer.SaveLong(SaveStream, txId);
		Serializer.SaveString(SaveStream, productId, "");
		Serializer.SaveString(SaveStream, message, "");
		Serializer.SaveString(SaveStream, jsonInfos, "");
		Serializer.SaveString(SaveStream, returnUrl, "");

		if (SaveStream.position() != Stream.length)
		{
			byte[] tempStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, tempStream, 0, SaveStream.position());
			Stream = tempStream;
		}

		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("PaymentResult.Load() - Invalid message identifier");
		}

		paymentStatus = Serializer.LoadString(LoadStream, "");
		// txId sits between two strings, so reading it in any other position would misalign every
		// later field.
		txId = Serializer.LoadLong(LoadStream);
		productId = Serializer.LoadString(LoadStream, "");
		message = Serializer.LoadString(LoadStream, "");
		jsonInfos = Serializer.LoadString(LoadStream, "");
		returnUrl = Serializer.LoadString(LoadStream, "");
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Negative offsets and offsets at or past the end fail before any read; a 30-byte array
		// accepts offsets 0 through 29.
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("PaymentResult.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("PaymentResult.Load() - Invalid message identifier");
		}

		paymentStatus = Serializer.LoadString(LoadStream, "");
		txId = Serializer.LoadLong(LoadStream);
		productId = Serializer.LoadString(LoadStream, "");
		message = Serializer.LoadString(LoadStream, "");
		jsonInfos = Serializer.LoadString(LoadStream, "");
		returnUrl = Serializer.LoadString(LoadStream, "");
		// Returns the consumed bytes, e.g. 45 when reading runs from offset 5 to position 50.
		return LoadStream.position() - offset;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag)
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	public String paymentStatus;
	public long txId;
	public String productId;
	public String message;
	public String jsonInfos;
	public String returnUrl;
	/**
	 * Starts false, so the standalone encoding with the ID header is the default.
	 */
	private boolean bSubMessageFlag = false;
}
