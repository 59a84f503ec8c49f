/*
 * Converts the default-member-number reply to bytes and back. The fields are a header message, the
 * long defaultMemberNo, the defaultNickname string, the isMapping boolean, then the returnMessage
 * and reserved strings. The int nMsgID goes in front unless the object is nested. The long and
 * boolean sit between the strings, so every method must keep exactly this interleaving. Swapping
 * any two of them would make a reader take the bytes of one field as another's.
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

public class AnsNeoGetDefaultMemberNo implements IMessage
{
	public static final int nMsgID = 138088282;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsNeoGetDefaultMemberNo";
	}

	/**
	 * The long and the boolean have sizes from Serializer that do not depend on the value, so only
	 * the three strings make this sum change from one reply to the next.
	 */
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(defaultMemberNo);
		nLength += Serializer.GetStringLength(defaultNickname, "");
		nLength += Serializer.GetBooleanLength(isMapping);
		nLength += Serializer.GetStringLength(returnMessage, "");
		nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}

	/**
	 * The same sum as GetLength, except that the three strings use GetStringMaxLength.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(defaultMemberNo);
		nLength += Serializer.GetStringMaxLength(defaultNickname, "");
		nLength += Serializer.GetBooleanLength(isMapping);
		nLength += Serializer.GetStringMaxLength(returnMessage, "");
		nLength += Serializer.GetStringMaxLength(reserved, "");
		return nLength;
	}

	/**
	 * Writes through a DataOutputStream wrapper in field order, with the ID first when the object
	 * is not nested.
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveLong(SaveStream, defaultMemberNo);
		Serializer.SaveString(SaveStream, defaultNickname, "");
		Serializer.SaveBoolean(SaveStream, isMapping);
		Serializer.SaveString(SaveStream, returnMessage, "");
		Serializer.SaveString(SaveStream, reserved, "");
	}

	/**
	 * The array is trimmed to the written position before it is returned, so its length equals the
	 * bytes produced.
	 */
	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveLong(SaveStream, defaultMemberNo);
		Serializer.SaveString(SaveStream, defaultNickname, "");
		Serializer.SaveBoolean(SaveStream, isMapping);
		Serializer.SaveString(SaveStream, returnMessage, "");
		Serializer.SaveString(SaveStream, reserved, "");

		if (SaveStream.position() != Stream.length)
		{
			byte[] tempStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, tempStream, 0, SaveStream.position());
			Stream = tempStream;
		}

		return Stream;
	}

	/**
	 * Values arrive in the same order as Save wrote them; reading isMapping before
	 * defaultNickname, for example, would misread both.
	 */
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsNeoGetDefaultMemberNo.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		defaultMemberNo = Serializer.LoadLong(LoadStream);
		defaultNickname = Serializer.LoadString(LoadStream, "");
		isMapping = Serializer.LoadBoolean(LoadStream);
		returnMessage = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
	}

	/**
	 * Any offset outside 0 to length minus 1 throws before a read is attempted.
	 */
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("AnsNeoGetDefaultMemberNo.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsNeoGetDefaultMemberNo.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		defaultMemberNo = Serializer.LoadLong(LoadStream);
		defaultNickname = Serializer.LoadString(LoadStream, "");
		isMapping = Serializer.LoadBoolean(LoadStream);
		returnMessage = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
		// The number of bytes used, from offset up to the end of reserved.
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
	public long defaultMemberNo;
	public String defaultNickname;
	public boolean isMapping;
	public String returnMessage;
	public String reserved;
	/**
	 * Controls whether the ID is present; GetLength, Save and Load all consult it.
	 */
	private boolean bSubMessageFlag = false;
}
