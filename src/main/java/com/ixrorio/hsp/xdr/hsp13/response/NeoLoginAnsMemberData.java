/*
 * Encodes a member record of one long and eight strings into binary form and decodes it, through
 * streams or a byte array. GetLength and GetMaxLength add up the same fields that the Save methods
 * write, in the same order the Load methods read them. GetMaxLength also sets the buffer size for
 * the array form of Save. A private flag shared by all of them decides whether a message ID header
 * comes first, so both ends must set it alike.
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

public class NeoLoginAnsMemberData implements IMessage
{
	/**
	 * The leading int of a standalone encoding; any other value makes Load throw XDRException.
	 */
	public static final int nMsgID = 91747786;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "NeoLoginAnsMemberData";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		// With the flag set, the header is left out and the count begins with memberNo.
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringLength(birth, "");
		nLength += Serializer.GetStringLength(oAuthProvider, "");
		nLength += Serializer.GetStringLength(oAuthUserID, "");
		nLength += Serializer.GetStringLength(nickname, "");
		nLength += Serializer.GetStringLength(photoURL, "");
		nLength += Serializer.GetStringLength(thumbnailURL, "");
		nLength += Serializer.GetStringLength(idType, "");
		nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}

	/**
	 * Differs from GetLength only in asking for each string's maximum size, and serves as the
	 * allocation size in Save().
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringMaxLength(birth, "");
		nLength += Serializer.GetStringMaxLength(oAuthProvider, "");
		nLength += Serializer.GetStringMaxLength(oAuthUserID, "");
		nLength += Serializer.GetStringMaxLength(nickname, "");
		nLength += Serializer.GetStringMaxLength(photoURL, "");
		nLength += Serializer.GetStringMaxLength(thumbnailURL, "");
		nLength += Serializer.GetStringMaxLength(idType, "");
		nLength += Serializer.GetStringMaxLength(reserved, "");
		return nLength;
	}

	/**
	 * Wraps the caller's stream without closing or flushing it, so closing and any buffering stay
	 * with the caller.
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveString(SaveStream, birth, "");
		Serializer.SaveString(SaveStream, oAuthProvider, "");
		Serializer.SaveString(SaveStream, oAuthUserID, "");
		Serializer.SaveString(SaveStream, nickname, "");
		Serializer.SaveString(SaveStream, photoURL, "");
		Serializer.SaveString(SaveStream, thumbnailURL, "");
		Serializer.SaveString(SaveStream, idType, "");
		Serializer.SaveString(SaveStream, reserved, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The array must hold every byte written; if the estimate fell short, ByteBuffer would
		// throw BufferOverflowException.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveString(SaveStream, birth, "");
		Serializer.SaveString(SaveStream, oAuthProvider, "");
		Serializer.SaveString(SaveStream, oAuthUserID, "");
		Serializer.SaveString(SaveStream, nickname, "");
		Serializer.SaveString(SaveStream, photoURL, "");
		Serializer.SaveString(SaveStream, thumbnailURL, "");
		Serializer.SaveString(SaveStream, idType, "");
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
		// A stream shorter than the 4-byte header makes readInt throw EOFException before any
		// field is read.
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("NeoLoginAnsMemberData.Load() - Invalid message identifier");
		}

		memberNo = Serializer.LoadLong(LoadStream);
		birth = Serializer.LoadString(LoadStream, "");
		oAuthProvider = Serializer.LoadString(LoadStream, "");
		oAuthUserID = Serializer.LoadString(LoadStream, "");
		nickname = Serializer.LoadString(LoadStream, "");
		photoURL = Serializer.LoadString(LoadStream, "");
		thumbnailURL = Serializer.LoadString(LoadStream, "");
		idType = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// The offset must be at least 0 and below Stream.length: with 20 bytes, 19 passes and 20
		// throws.
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("NeoLoginAnsMemberData.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("NeoLoginAnsMemberData.Load() - Invalid message identifier");
		}

		memberNo = Serializer.LoadLong(LoadStream);
		birth = Serializer.LoadString(LoadStream, "");
		oAuthProvider = Serializer.LoadString(LoadStream, "");
		oAuthUserID = Serializer.LoadString(LoadStream, "");
		nickname = Serializer.LoadString(LoadStream, "");
		photoURL = Serializer.LoadString(LoadStream, "");
		thumbnailURL = Serializer.LoadString(LoadStream, "");
		idType = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
		// The return is the bytes consumed from offset, so offset plus this value is where the
		// next item starts.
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

	public long memberNo;
	public String birth;
	public String oAuthProvider;
	public String oAuthUserID;
	public String nickname;
	public String photoURL;
	public String thumbnailURL;
	public String idType;
	public String reserved;
	/**
	 * False by default, so a new instance produces the standalone encoding with its header.
	 */
	private boolean bSubMessageFlag = false;
}
