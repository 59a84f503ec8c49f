/*
 * Serializes a request consisting of a nested ReqHeader, an int gameNo, a long senderMemberNo, an
 * int contentType, the string basisYmdt and the ints pageNo and pageSize, and parses that layout
 * back. Both sizing methods, both Save overloads and both Load overloads walk the fields in this
 * same order, which is the wire layout, so they must change together. A private sub-message flag
 * decides for all of them whether a leading int message identifier is present.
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

public class ReqGetSentGameMails2 implements IMessage
{
	public static final int nMsgID = 259511738;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqGetSentGameMails2";
	}

	/**
	 * Gives the size for the current values. basisYmdt is measured here with GetStringLength,
	 * while GetMaxLength uses GetStringMaxLength for it, so the two results can differ only in
	 * that string's share.
	 */
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetLongLength(senderMemberNo);
		nLength += Serializer.GetIntLength(contentType);
		nLength += Serializer.GetStringLength(basisYmdt, "");
		nLength += Serializer.GetIntLength(pageNo);
		nLength += Serializer.GetIntLength(pageSize);
		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetLongLength(senderMemberNo);
		nLength += Serializer.GetIntLength(contentType);
		nLength += Serializer.GetStringMaxLength(basisYmdt, "");
		nLength += Serializer.GetIntLength(pageNo);
		nLength += Serializer.GetIntLength(pageSize);
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveLong(SaveStream, senderMemberNo);
		Serializer.SaveInt(SaveStream, contentType);
		Serializer.SaveString(SaveStream, basisYmdt, "");
		Serializer.SaveInt(SaveStream, pageNo);
		Serializer.SaveInt(SaveStream, pageSize);
	}

	/**
	 * Sizes the buffer with GetMaxLength and writes every field. It then copies the used prefix
	 * into a new array whenever fewer bytes were written than were allocated.
	 */
	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveLong(SaveStream, senderMemberNo);
		Serializer.SaveInt(SaveStream, contentType);
		Serializer.SaveString(SaveStream, basisYmdt, "");
		Serializer.SaveInt(SaveStream, pageNo);
		Serializer.SaveInt(SaveStream, pageSize);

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

		// Unless this is embedded as a sub-message, the first int must equal nMsgID; otherwise
		// XDRException is thrown before any field is assigned.
		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqGetSentGameMails2.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		gameNo = Serializer.LoadInt(LoadStream);
		senderMemberNo = Serializer.LoadLong(LoadStream);
		contentType = Serializer.LoadInt(LoadStream);
		// The string is read where Save wrote it, between contentType and pageNo; reading it
		// anywhere else would shift every later field.
		basisYmdt = Serializer.LoadString(LoadStream, "");
		pageNo = Serializer.LoadInt(LoadStream);
		pageSize = Serializer.LoadInt(LoadStream);
	}

	/**
	 * Decodes from offset onward and returns how many bytes were read; for example, offset 0 and a
	 * final position of 52 give 52. Offset must lie in [0, Stream.length) or XDRException is
	 * thrown.
	 */
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("ReqGetSentGameMails2.Load() - Invalid value of offset");

		// The buffer wraps the caller's array directly. Setting its position through the Buffer
		// type binds to the method every Java version declares there, so the class also links on
		// runtimes before Java 9, where ByteBuffer has no position(int) of its own.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqGetSentGameMails2.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		gameNo = Serializer.LoadInt(LoadStream);
		senderMemberNo = Serializer.LoadLong(LoadStream);
		contentType = Serializer.LoadInt(LoadStream);
		basisYmdt = Serializer.LoadString(LoadStream, "");
		pageNo = Serializer.LoadInt(LoadStream);
		pageSize = Serializer.LoadInt(LoadStream);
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

	public ReqHeader header = new ReqHeader();
	public int gameNo;
	public long senderMemberNo;
	public int contentType;
	public String basisYmdt;
	public int pageNo;
	public int pageSize;
	private boolean bSubMessageFlag = false;
}
