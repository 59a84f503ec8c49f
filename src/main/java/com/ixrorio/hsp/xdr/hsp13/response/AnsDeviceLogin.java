/*
 * Encodes and decodes a device-login response made of a nested header, nested member data and
 * three strings. Both length methods, both Save methods and both Load methods visit these parts in
 * the same order after an optional 4-byte message ID, so all six must change together. The
 * byte-array Load returns the bytes it consumed.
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

public class AnsDeviceLogin implements IMessage
{
	public static final int nMsgID = 134387114;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsDeviceLogin";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		// Nested messages contribute whatever their own serialized length is.
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(memberData);
		nLength += Serializer.GetStringLength(encryptData, "");
		nLength += Serializer.GetStringLength(extra, "");
		nLength += Serializer.GetStringLength(returnMessage, "");
		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(memberData);
		// Strings switch to GetStringMaxLength here, and this sum sizes the buffer in Save().
		nLength += Serializer.GetStringMaxLength(encryptData, "");
		nLength += Serializer.GetStringMaxLength(extra, "");
		nLength += Serializer.GetStringMaxLength(returnMessage, "");
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveMessage(SaveStream, memberData);
		Serializer.SaveString(SaveStream, encryptData, "");
		Serializer.SaveString(SaveStream, extra, "");
		Serializer.SaveString(SaveStream, returnMessage, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Upper-bound allocation; afterwards the array is copied down to the written length if
		// that is shorter.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveMessage(SaveStream, memberData);
		Serializer.SaveString(SaveStream, encryptData, "");
		Serializer.SaveString(SaveStream, extra, "");
		Serializer.SaveString(SaveStream, returnMessage, "");

		// E.g. a 90-byte buffer with 74 bytes written becomes a 74-byte copy; with 90 written the
		// buffer itself is returned.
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
			// A stand-alone record must begin with this ID; otherwise loading stops before any
			// field is assigned.
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsDeviceLogin.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		Serializer.LoadMessage(LoadStream, memberData);
		// A failure on a later string leaves header, memberData and the strings read so far
		// already updated.
		encryptData = Serializer.LoadString(LoadStream, "");
		extra = Serializer.LoadString(LoadStream, "");
		returnMessage = Serializer.LoadString(LoadStream, "");
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Invalid offsets are reported before the array is wrapped.
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("AnsDeviceLogin.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsDeviceLogin.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		Serializer.LoadMessage(LoadStream, memberData);
		encryptData = Serializer.LoadString(LoadStream, "");
		extra = Serializer.LoadString(LoadStream, "");
		returnMessage = Serializer.LoadString(LoadStream, "");
		// Length consumed from offset, used to find where the next record begins.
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
	 * Created with the instance and filled in place by Load.
	 */
	public LoginAnsMemberData memberData = new LoginAnsMemberData();
	public String encryptData;
	public String extra;
	public String returnMessage;
	private boolean bSubMessageFlag = false;
}
