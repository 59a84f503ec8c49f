/*
 * Encodes a member record into binary form and decodes it, through streams or a byte array: a long
 * number, eight strings and a string-to-string map. The length methods, both Save methods and both
 * Load methods walk the same field order, with the map last as an entry count followed by
 * key/value pairs. Changing the order in one of them breaks the others. A private flag shared by
 * all six decides whether a 4-byte message ID leads the encoding.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoginAnsMemberData implements IMessage
{
	/**
	 * Written first in standalone mode and compared on load; a mismatch stops Load with an
	 * XDRException.
	 */
	public static final int nMsgID = 148607674;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "LoginAnsMemberData";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringLength(birth, "");
		nLength += Serializer.GetStringLength(oAuthProvider, "");
		nLength += Serializer.GetStringLength(oAuthUserID, "");
		nLength += Serializer.GetStringLength(oAuthUserNickName, "");
		nLength += Serializer.GetStringLength(photoURL, "");
		nLength += Serializer.GetStringLength(thumbnailURL, "");
		nLength += Serializer.GetStringLength(idType, "");
		nLength += Serializer.GetStringLength(token, "");
		// The fixed 4 counts the entry count that Save writes with SaveInt ahead of the pairs;
		// with two entries, the total grows by 4 plus the string lengths of both keys and both
		// values.
		nLength += 4;
		// Keys and values are cast to String, so a non-String entry in the raw map throws
		// ClassCastException here and in both Save methods.
		for (Iterator it = additionalData.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			nLength += Serializer.GetStringLength((String) entry.getKey(), "");
			nLength += Serializer.GetStringLength((String) entry.getValue(), "");
		}
		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetStringMaxLength(birth, "");
		nLength += Serializer.GetStringMaxLength(oAuthProvider, "");
		nLength += Serializer.GetStringMaxLength(oAuthUserID, "");
		nLength += Serializer.GetStringMaxLength(oAuthUserNickName, "");
		nLength += Serializer.GetStringMaxLength(photoURL, "");
		nLength += Serializer.GetStringMaxLength(thumbnailURL, "");
		nLength += Serializer.GetStringMaxLength(idType, "");
		nLength += Serializer.GetStringMaxLength(token, "");
		nLength += 4;
		for (Iterator it = additionalData.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			nLength += Serializer.GetStringMaxLength((String) entry.getKey(), "");
			nLength += Serializer.GetStringMaxLength((String) entry.getValue(), "");
		}
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveString(SaveStream, birth, "");
		Serializer.SaveString(SaveStream, oAuthProvider, "");
		Serializer.SaveString(SaveStream, oAuthUserID, "");
		Serializer.SaveString(SaveStream, oAuthUserNickName, "");
		Serializer.SaveString(SaveStream, photoURL, "");
		Serializer.SaveString(SaveStream, thumbnailURL, "");
		Serializer.SaveString(SaveStream, idType, "");
		Serializer.SaveString(SaveStream, token, "");
		// Pairs are written in the HashMap's iteration order, which need not match insertion
		// order; Load only rebuilds a map, so that order carries no meaning.
		Serializer.SaveInt(SaveStream, additionalData.size());
		for (Iterator it = additionalData.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			Serializer.SaveString(SaveStream, (String) entry.getKey(), "");
			Serializer.SaveString(SaveStream, (String) entry.getValue(), "");
		}
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The array is sized from GetMaxLength and cut down to the bytes actually written; if the
		// estimate were smaller than the output, ByteBuffer would throw BufferOverflowException.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveString(SaveStream, birth, "");
		Serializer.SaveString(SaveStream, oAuthProvider, "");
		Serializer.SaveString(SaveStream, oAuthUserID, "");
		Serializer.SaveString(SaveStream, oAuthUserNickName, "");
		Serializer.SaveString(SaveStream, photoURL, "");
		Serializer.SaveString(SaveStream, thumbnailURL, "");
		Serializer.SaveString(SaveStream, idType, "");
		Serializer.SaveString(SaveStream, token, "");
		Serializer.SaveInt(SaveStream, additionalData.size());
		for (Iterator it = additionalData.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			Serializer.SaveString(SaveStream, (String) entry.getKey(), "");
			Serializer.SaveString(SaveStream, (String) entry.getValue(), "");
		}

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
				throw new XDRException("LoginAnsMemberData.Load() - Invalid message identifier");
		}

		memberNo = Serializer.LoadLong(LoadStream);
		birth = Serializer.LoadString(LoadStream, "");
		oAuthProvider = Serializer.LoadString(LoadStream, "");
		oAuthUserID = Serializer.LoadString(LoadStream, "");
		oAuthUserNickName = Serializer.LoadString(LoadStream, "");
		photoURL = Serializer.LoadString(LoadStream, "");
		thumbnailURL = Serializer.LoadString(LoadStream, "");
		idType = Serializer.LoadString(LoadStream, "");
		token = Serializer.LoadString(LoadStream, "");
		// Clearing first stops entries from an earlier Load on the same instance from surviving
		// into this one.
		additionalData.clear();
		// Java evaluates put's arguments left to right, so each key is read before its value. A
		// count of zero or below runs no iterations and leaves the map empty. A repeated key keeps
		// the later value, which leaves fewer entries than the count.
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			additionalData.put(Serializer.LoadString(LoadStream, ""), Serializer.LoadString(LoadStream, ""));
	}

	/**
	 * Offsets below 0, or at or past the array end, are rejected; the return is the bytes consumed
	 * from offset, e.g. 12 when reading starts at 100 and ends at 112.
	 */
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("LoginAnsMemberData.Load() - Invalid value of offset");

		// Positioning through the Buffer type calls the method declared on Buffer itself.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("LoginAnsMemberData.Load() - Invalid message identifier");
		}

		memberNo = Serializer.LoadLong(LoadStream);
		birth = Serializer.LoadString(LoadStream, "");
		oAuthProvider = Serializer.LoadString(LoadStream, "");
		oAuthUserID = Serializer.LoadString(LoadStream, "");
		oAuthUserNickName = Serializer.LoadString(LoadStream, "");
		photoURL = Serializer.LoadString(LoadStream, "");
		thumbnailURL = Serializer.LoadString(LoadStream, "");
		idType = Serializer.LoadString(LoadStream, "");
		token = Serializer.LoadString(LoadStream, "");
		additionalData.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			additionalData.put(Serializer.LoadString(LoadStream, ""), Serializer.LoadString(LoadStream, ""));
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
	public String oAuthUserNickName;
	public String photoURL;
	public String thumbnailURL;
	public String idType;
	public String token;
	/**
	 * A raw map expected to hold only String keys and values; it is created once and refilled in
	 * place by Load, so any reference kept to it sees reloaded data.
	 */
	public HashMap additionalData = new HashMap();
	private boolean bSubMessageFlag = false;
}
