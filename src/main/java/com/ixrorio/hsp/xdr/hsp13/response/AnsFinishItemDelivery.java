/*
 * Encodes and decodes a small answer: an optional message ID, then a header and one int code.
 * GetLength and GetMaxLength add the same parts, because neither field has a separate maximum
 * form. The byte-array Save still trims its buffer to the written size. The sub-message flag
 * decides whether the ID leads the bytes, and it must match on both ends.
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

/** The answer to ReqFinishItemDelivery. */
public class AnsFinishItemDelivery implements IMessage
{
	/**
	 * Checked against the first int read by either Load when the flag is off. Any other value
	 * throws before the header is touched.
	 */
	public static final int nMsgID = 900000011;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsFinishItemDelivery";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(code);
		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(code);
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		// Writes straight into the caller's stream with no overall length prefix, so a reader
		// finds the end only by decoding the fields in this order.
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, code);
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The sized and then trimmed buffer gives the same bytes as the stream Save. The trim only
		// matters if writing stops short of GetMaxLength.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, code);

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
				throw new XDRException("AnsFinishItemDelivery.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		// The code follows the header directly, so reading the header must consume exactly the
		// bytes its save produced, or the int is taken from the wrong place.
		code = Serializer.LoadInt(LoadStream);
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Negative offsets and offsets at or past the end are refused before a ByteBuffer is made.
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("AnsFinishItemDelivery.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsFinishItemDelivery.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		code = Serializer.LoadInt(LoadStream);
		// Bytes consumed from offset: with the flag off this is the 4-byte ID plus the header plus
		// the code.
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

	public AnsHeader header = new AnsHeader();
	/**
	 * Carried as a plain int; this class gives it no meaning.
	 */
	public int code;
	private boolean bSubMessageFlag = false;
}
