/*
 * Serializes and parses the common header that each request class here embeds as its header field.
 * It holds three version ints, a long transactionId, osNo, gameNo, a long memberNo and the strings
 * authTicket and reserved. Unlike the requests, it contains no nested message, so its size comes
 * entirely from its own fields. GetLength, GetMaxLength, both Save overloads and both Load
 * overloads process the fields in the same order, and the private sub-message flag decides for all
 * of them whether a leading int identifier is present.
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

public class ReqHeader implements IMessage
{
	public static final int nMsgID = 10814538;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqHeader";
	}

	/**
	 * Gives the encoded size for the current values. authTicket and reserved are measured with
	 * GetStringLength, whereas GetMaxLength uses GetStringMaxLength, so only those two strings can
	 * make the results differ.
	 */
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetIntLength(verMajor);
		nLength += Serializer.GetIntLength(verMinor);
		nLength += Serializer.GetIntLength(verProtocol);
		nLength += Serializer.GetLongLength(transactionId);
		nLength += Serializer.GetIntLength(osNo);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringLength(authTicket, "");
		nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetIntLength(verMajor);
		nLength += Serializer.GetIntLength(verMinor);
		nLength += Serializer.GetIntLength(verProtocol);
		nLength += Serializer.GetLongLength(transactionId);
		nLength += Serializer.GetIntLength(osNo);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringMaxLength(authTicket, "");
		nLength += Serializer.GetStringMaxLength(reserved, "");
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveInt(SaveStream, verMajor);
		Serializer.SaveInt(SaveStream, verMinor);
		Serializer.SaveInt(SaveStream, verProtocol);
		Serializer.SaveLong(SaveStream, transactionId);
		Serializer.SaveInt(SaveStream, osNo);
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveString(SaveStream, authTicket, "");
		Serializer.SaveString(SaveStream, reserved, "");
	}

	/**
	 * Allocates GetMaxLength bytes and writes every field; if the strings took less room, it
	 * copies the used prefix into a shorter array.
	 */
	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveInt(SaveStream, verMajor);
		Serializer.SaveInt(SaveStream, verMinor);
		Serializer.SaveInt(SaveStream, verProtocol);
		Serializer.SaveLong(SaveStream, transactionId);
		Serializer.SaveInt(SaveStream, osNo);
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveString(SaveStream, authTicket, "");
		Serializer.SaveString(SaveStream, reserved, "");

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

		// A standalone header must begin with nMsgID; any other value throws XDRException before
		// any field is assigned.
		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqHeader.Load() - Invalid message identifier");
		}

		// Fields are read in the order Save writes them: the three version ints, transactionId,
		// osNo, gameNo, memberNo, then the two strings. Changing this order without matching
		// changes in Save and the sizing methods misreads every following field.
		verMajor = Serializer.LoadInt(LoadStream);
		verMinor = Serializer.LoadInt(LoadStream);
		verProtocol = Serializer.LoadInt(LoadStream);
		transactionId = Serializer.LoadLong(LoadStream);
		osNo = Serializer.LoadInt(LoadStream);
		gameNo = Serializer.LoadInt(LoadStream);
		memberNo = Serializer.LoadLong(LoadStream);
		authTicket = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
	}

	/**
	 * Checks that offset lies in [0, Stream.length), decodes from there and returns the number of
	 * bytes consumed; for example, offset 4 and a final position of 70 give 66.
	 */
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("ReqHeader.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqHeader.Load() - Invalid message identifier");
		}

		verMajor = Serializer.LoadInt(LoadStream);
		verMinor = Serializer.LoadInt(LoadStream);
		verProtocol = Serializer.LoadInt(LoadStream);
		transactionId = Serializer.LoadLong(LoadStream);
		osNo = Serializer.LoadInt(LoadStream);
		gameNo = Serializer.LoadInt(LoadStream);
		memberNo = Serializer.LoadLong(LoadStream);
		authTicket = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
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

	public int verMajor;
	public int verMinor;
	public int verProtocol;
	public long transactionId;
	public int osNo;
	public int gameNo;
	public long memberNo;
	public String authTicket;
	public String reserved;
	/**
	 * False by default, so a header saved or loaded on its own writes and expects its identifier.
	 */
	private boolean bSubMessageFlag = false;
}
