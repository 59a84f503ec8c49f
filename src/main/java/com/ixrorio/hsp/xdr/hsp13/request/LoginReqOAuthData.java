/*
 * Serializes an OAuth-style login block after an optional int message identifier. The block holds
 * an int version, five strings (consumerKey, consumerKeySecret, token, tokenSecret and
 * refreshToken), a long tokenExpireTime, and finally the string verifier. Its field layout is the
 * same as NeoLoginReqOAuthData, so on load only the identifier distinguishes them. With the
 * sub-message flag set, their bytes carry no such distinction. All six encoding methods follow the
 * same field order and apply the flag the same way.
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

public class LoginReqOAuthData implements IMessage
{
	/**
	 * Leading int of a top-level message; NeoLoginReqOAuthData uses a different constant for the
	 * same layout.
	 */
	public static final int nMsgID = 248245162;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "LoginReqOAuthData";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		// The header term is counted only for a top-level message, matching the conditional writes
		// in both Save overloads.
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetIntLength(version);
		nLength += Serializer.GetStringLength(consumerKey, "");
		nLength += Serializer.GetStringLength(consumerKeySecret, "");
		nLength += Serializer.GetStringLength(token, "");
		nLength += Serializer.GetStringLength(tokenSecret, "");
		nLength += Serializer.GetStringLength(refreshToken, "");
		// The long sits between refreshToken and verifier here and in every other method. Moving
		// it in one place alone would shift every later field for the reader.
		nLength += Serializer.GetLongLength(tokenExpireTime);
		nLength += Serializer.GetStringLength(verifier, "");
		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetIntLength(version);
		nLength += Serializer.GetStringMaxLength(consumerKey, "");
		nLength += Serializer.GetStringMaxLength(consumerKeySecret, "");
		nLength += Serializer.GetStringMaxLength(token, "");
		nLength += Serializer.GetStringMaxLength(tokenSecret, "");
		nLength += Serializer.GetStringMaxLength(refreshToken, "");
		// Only the six string terms use their maximum size. This total must bound the bytes Save()
		// writes, or putting past the end of the array throws BufferOverflowException.
		nLength += Serializer.GetLongLength(tokenExpireTime);
		nLength += Serializer.GetStringMaxLength(verifier, "");
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		// The caller keeps ownership of the stream; nothing here flushes or closes it.
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveInt(SaveStream, version);
		Serializer.SaveString(SaveStream, consumerKey, "");
		Serializer.SaveString(SaveStream, consumerKeySecret, "");
		Serializer.SaveString(SaveStream, token, "");
		Serializer.SaveString(SaveStream, tokenSecret, "");
		Serializer.SaveString(SaveStream, refreshToken, "");
		Serializer.SaveLong(SaveStream, tokenExpireTime);
		Serializer.SaveString(SaveStream, verifier, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Sized by the upper bound, then trimmed below once the real end position is known.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveInt(SaveStream, version);
		Serializer.SaveString(SaveStream, consumerKey, "");
		Serializer.SaveString(SaveStream, consumerKeySecret, "");
		Serializer.SaveString(SaveStream, token, "");
		Serializer.SaveString(SaveStream, tokenSecret, "");
		Serializer.SaveString(SaveStream, refreshToken, "");
		Serializer.SaveLong(SaveStream, tokenExpireTime);
		Serializer.SaveString(SaveStream, verifier, "");

		// Skips the copy when the bound was exact and returns the allocated array as is.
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
			// Reads the four-byte big-endian header written by writeInt and refuses any other
			// identifier before assigning fields.
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("LoginReqOAuthData.Load() - Invalid message identifier");
		}

		// Fields are overwritten as they are read, so a failure part-way leaves the object partly
		// loaded.
		version = Serializer.LoadInt(LoadStream);
		consumerKey = Serializer.LoadString(LoadStream, "");
		consumerKeySecret = Serializer.LoadString(LoadStream, "");
		token = Serializer.LoadString(LoadStream, "");
		tokenSecret = Serializer.LoadString(LoadStream, "");
		refreshToken = Serializer.LoadString(LoadStream, "");
		tokenExpireTime = Serializer.LoadLong(LoadStream);
		verifier = Serializer.LoadString(LoadStream, "");
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Offsets outside [0, Stream.length) are rejected before the array is wrapped.
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("LoginReqOAuthData.Load() - Invalid value of offset");

		// The buffer wraps the caller's array without copying it, and its position then moves to
		// offset so the first read starts there.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			// Fewer than four bytes left at offset makes getInt throw BufferUnderflowException.
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("LoginReqOAuthData.Load() - Invalid message identifier");
		}

		version = Serializer.LoadInt(LoadStream);
		consumerKey = Serializer.LoadString(LoadStream, "");
		consumerKeySecret = Serializer.LoadString(LoadStream, "");
		token = Serializer.LoadString(LoadStream, "");
		tokenSecret = Serializer.LoadString(LoadStream, "");
		refreshToken = Serializer.LoadString(LoadStream, "");
		tokenExpireTime = Serializer.LoadLong(LoadStream);
		verifier = Serializer.LoadString(LoadStream, "");
		// Returns how far the position advanced, which is the encoded size of this message at that
		// offset.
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

	public int version;
	public String consumerKey;
	public String consumerKeySecret;
	public String token;
	public String tokenSecret;
	public String refreshToken;
	public long tokenExpireTime;
	public String verifier;
	/**
	 * Must agree between writer and reader, because it decides whether the first four bytes are an
	 * identifier or the start of version.
	 */
	private boolean bSubMessageFlag = false;
}
