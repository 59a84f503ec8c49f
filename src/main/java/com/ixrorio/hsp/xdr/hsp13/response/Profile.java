/*
 * Encodes a member profile record as a fixed sequence: the optional message identifier, a long
 * member number, three strings, a boolean, a string, an int and a trailing string. GetLength,
 * GetMaxLength, both Save overloads and both Load overloads visit the fields in this same order,
 * and each must stay in step with the others or every later field is read from the wrong bytes.
 * Save() sizes its buffer with GetMaxLength and trims it to what was written, while Load fills the
 * public fields in place and reports the bytes consumed. RankingItem embeds an instance of this
 * class.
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

public class Profile implements IMessage
{
	public static final int nMsgID = 250254234;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "Profile";
	}

	/**
	 * Sums the encoded size of each field in wire order. Strings are sized with GetStringLength
	 * here and with GetStringMaxLength in GetMaxLength, so the two results can differ only in the
	 * four string terms.
	 */
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringLength(nickname, "");
		nLength += Serializer.GetStringLength(validCode, "");
		nLength += Serializer.GetBooleanLength(exposeOnline);
		nLength += Serializer.GetStringLength(lastLoginTime, "");
		nLength += Serializer.GetIntLength(recentlyPlayedGameNo);
		nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringMaxLength(nickname, "");
		nLength += Serializer.GetStringMaxLength(validCode, "");
		nLength += Serializer.GetBooleanLength(exposeOnline);
		nLength += Serializer.GetStringMaxLength(lastLoginTime, "");
		nLength += Serializer.GetIntLength(recentlyPlayedGameNo);
		nLength += Serializer.GetStringMaxLength(reserved, "");
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveString(SaveStream, nickname, "");
		Serializer.SaveString(SaveStream, validCode, "");
		Serializer.SaveBoolean(SaveStream, exposeOnline);
		Serializer.SaveString(SaveStream, lastLoginTime, "");
		Serializer.SaveInt(SaveStream, recentlyPlayedGameNo);
		Serializer.SaveString(SaveStream, reserved, "");
	}

	/**
	 * Writes into an array of GetMaxLength bytes and, when the strings take less than their
	 * maximum, copies the first position() bytes into a new array. For example, a 100-byte buffer
	 * with 72 bytes written returns a 72-byte array.
	 */
	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveString(SaveStream, nickname, "");
		Serializer.SaveString(SaveStream, validCode, "");
		Serializer.SaveBoolean(SaveStream, exposeOnline);
		Serializer.SaveString(SaveStream, lastLoginTime, "");
		Serializer.SaveInt(SaveStream, recentlyPlayedGameNo);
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
	 * Reads the fields in exactly the order Save writes them and overwrites each public field. If
	 * an exception is thrown partway, the fields read before it keep their new values and the
	 * later ones keep their old values.
	 */
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("Profile.Load() - Invalid message identifier");
		}

		memberNo = Serializer.LoadLong(LoadStream);
		nickname = Serializer.LoadString(LoadStream, "");
		validCode = Serializer.LoadString(LoadStream, "");
		exposeOnline = Serializer.LoadBoolean(LoadStream);
		lastLoginTime = Serializer.LoadString(LoadStream, "");
		recentlyPlayedGameNo = Serializer.LoadInt(LoadStream);
		reserved = Serializer.LoadString(LoadStream, "");
	}

	/**
	 * Returns the final position minus offset, which is the number of bytes this record occupied,
	 * so a caller can step to whatever follows it in the same array.
	 */
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("Profile.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("Profile.Load() - Invalid message identifier");
		}

		memberNo = Serializer.LoadLong(LoadStream);
		nickname = Serializer.LoadString(LoadStream, "");
		validCode = Serializer.LoadString(LoadStream, "");
		exposeOnline = Serializer.LoadBoolean(LoadStream);
		lastLoginTime = Serializer.LoadString(LoadStream, "");
		recentlyPlayedGameNo = Serializer.LoadInt(LoadStream);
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

	/**
	 * Save and the length methods read these public fields and Load overwrites them. The string
	 * fields stay null until they are assigned or loaded.
	 */
	public long memberNo;
	public String nickname;
	public String validCode;
	public boolean exposeOnline;
	public String lastLoginTime;
	public int recentlyPlayedGameNo;
	public String reserved;
	private boolean bSubMessageFlag = false;
}
