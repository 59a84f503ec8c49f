/*
 * Encodes and decodes a response made of a nested header, a list of Mail items and a trailing
 * integer total, to and from either a stream or a byte array. Every path uses one fixed field
 * order: an optional 4-byte message ID, the header, an element count, each element, then
 * totalCount. Because of that shared order, GetLength, GetMaxLength, both Save methods and both
 * Load methods have to be changed together. The private sub-message flag, set through
 * SetSubMessageFlag, decides on every path whether the ID is written and checked.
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
import java.util.Vector;

public class AnsGetSentGameMails2 implements IMessage
{
	public static final int nMsgID = 255575034;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsGetSentGameMails2";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		// The literal 4 makes room for the element count that Save writes ahead of the list, so an
		// empty list still adds these 4 bytes.
		nLength += 4;
		for (int i = 0; i < mailList.size(); i++)
			nLength += Serializer.GetMessageLength((IMessage) mailList.get(i));
		nLength += Serializer.GetIntLength(totalCount);
		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += 4;
		for (int i = 0; i < mailList.size(); i++)
			nLength += Serializer.GetMessageLength((IMessage) mailList.get(i));
		nLength += Serializer.GetIntLength(totalCount);
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, mailList.size());
		for (int i = 0; i < mailList.size(); i++)
			Serializer.SaveMessage(SaveStream, (IMessage) mailList.get(i));
		// totalCount is written after the list and is kept apart from mailList.size(), so the two
		// can differ.
		Serializer.SaveInt(SaveStream, totalCount);
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The buffer is sized from GetMaxLength and trimmed afterwards. For example, 120 bytes
		// allocated with 96 written yields a 96-byte copy.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, mailList.size());
		for (int i = 0; i < mailList.size(); i++)
			Serializer.SaveMessage(SaveStream, (IMessage) mailList.get(i));
		Serializer.SaveInt(SaveStream, totalCount);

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
				throw new XDRException("AnsGetSentGameMails2.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		mailList.clear();
		// The count read from the data drives the loop, so zero or a negative count leaves the
		// list empty. The clear just before it keeps a reused object from holding items from an
		// earlier load.
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
		{
			Mail Item = new Mail();
			Serializer.LoadMessage(LoadStream, Item);
			mailList.add(Item);
		}
		totalCount = Serializer.LoadInt(LoadStream);
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// The offset must point inside the array, so an empty array is always rejected. The return
		// value is the number of bytes consumed: starting at 8 and ending at 52 returns 44, which
		// lets a caller step on to the next message.
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("AnsGetSentGameMails2.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsGetSentGameMails2.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		mailList.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
		{
			Mail Item = new Mail();
			Serializer.LoadMessage(LoadStream, Item);
			mailList.add(Item);
		}
		totalCount = Serializer.LoadInt(LoadStream);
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
	 * This is a raw Vector. Its elements are cast to IMessage when they are measured and saved,
	 * and Load fills it only with new Mail instances.
	 */
	public Vector mailList = new Vector();
	public int totalCount;
	private boolean bSubMessageFlag = false;
}
