/*
 * Encodes a message record into binary form and decodes it again. The record holds a long number,
 * a sender and a receiver Profile each followed by an int, an int content type and two strings.
 * GetLength, GetMaxLength, both Save methods and both Load methods follow this one field order, so
 * a field that is added or moved must change in all six. The nested profiles go through
 * Serializer's message routines, and a private flag decides whether the message ID header comes
 * before the fields.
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

public class MsgInfo implements IMessage
{
	/**
	 * Compared against the first int on load whenever the sub-message flag is off.
	 */
	public static final int nMsgID = 82534026;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "MsgInfo";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetLongLength(messageNo);
		nLength += Serializer.GetMessageLength(sender);
		nLength += Serializer.GetIntLength(senderAdminGameNo);
		nLength += Serializer.GetMessageLength(receiver);
		nLength += Serializer.GetIntLength(receiverAdminGameNo);
		nLength += Serializer.GetIntLength(messageContentType);
		nLength += Serializer.GetStringLength(messageContent, "");
		nLength += Serializer.GetStringLength(timestamp, "");
		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetLongLength(messageNo);
		// Profiles are sized by their current length in the maximum estimate too, since no
		// separate maximum is taken for them.
		nLength += Serializer.GetMessageLength(sender);
		nLength += Serializer.GetIntLength(senderAdminGameNo);
		nLength += Serializer.GetMessageLength(receiver);
		nLength += Serializer.GetIntLength(receiverAdminGameNo);
		nLength += Serializer.GetIntLength(messageContentType);
		nLength += Serializer.GetStringMaxLength(messageContent, "");
		nLength += Serializer.GetStringMaxLength(timestamp, "");
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		// DataOutputStream writes the int big-endian, the same byte order a fresh ByteBuffer uses
		// in the array form of Save, so both forms begin with the same four header bytes.
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveLong(SaveStream, messageNo);
		Serializer.SaveMessage(SaveStream, sender);
		Serializer.SaveInt(SaveStream, senderAdminGameNo);
		Serializer.SaveMessage(SaveStream, receiver);
		Serializer.SaveInt(SaveStream, receiverAdminGameNo);
		Serializer.SaveInt(SaveStream, messageContentType);
		Serializer.SaveString(SaveStream, messageContent, "");
		Serializer.SaveString(SaveStream, timestamp, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		// If the fields fill less than the estimate, the result is trimmed to position(); when
		// they fill it exactly, the array itself is returned.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveLong(SaveStream, messageNo);
		Serializer.SaveMessage(SaveStream, sender);
		Serializer.SaveInt(SaveStream, senderAdminGameNo);
		Serializer.SaveMessage(SaveStream, receiver);
		Serializer.SaveInt(SaveStream, receiverAdminGameNo);
		Serializer.SaveInt(SaveStream, messageContentType);
		Serializer.SaveString(SaveStream, messageContent, "");
		Serializer.SaveString(SaveStream, timestamp, "");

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
				throw new XDRException("MsgInfo.Load() - Invalid message identifier");
		}

		messageNo = Serializer.LoadLong(LoadStream);
		// The sender object is filled in place rather than replaced, so whichever instance the
		// field holds receives the data.
		Serializer.LoadMessage(LoadStream, sender);
		senderAdminGameNo = Serializer.LoadInt(LoadStream);
		Serializer.LoadMessage(LoadStream, receiver);
		receiverAdminGameNo = Serializer.LoadInt(LoadStream);
		messageContentType = Serializer.LoadInt(LoadStream);
		messageContent = Serializer.LoadString(LoadStream, "");
		timestamp = Serializer.LoadString(LoadStream, "");
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Both bounds are checked before wrapping: with a 64-byte array, offsets 0 through 63 pass
		// and 64 throws.
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("MsgInfo.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("MsgInfo.Load() - Invalid message identifier");
		}

		messageNo = Serializer.LoadLong(LoadStream);
		Serializer.LoadMessage(LoadStream, sender);
		senderAdminGameNo = Serializer.LoadInt(LoadStream);
		Serializer.LoadMessage(LoadStream, receiver);
		receiverAdminGameNo = Serializer.LoadInt(LoadStream);
		messageContentType = Serializer.LoadInt(LoadStream);
		messageContent = Serializer.LoadString(LoadStream, "");
		timestamp = Serializer.LoadString(LoadStream, "");
		// The result counts only the bytes consumed by this message, not the starting offset.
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

	public long messageNo;
	public Profile sender = new Profile();
	public int senderAdminGameNo;
	public Profile receiver = new Profile();
	public int receiverAdminGameNo;
	public int messageContentType;
	public String messageContent;
	public String timestamp;
	/**
	 * Defaults to false, which keeps the header in every encoding until SetSubMessageFlag(true) is
	 * called.
	 */
	private boolean bSubMessageFlag = false;
}
