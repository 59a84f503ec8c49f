/*
 * Encodes ranking metadata as two ints, rankingFactor and rankingPeriod, followed by three
 * strings, with the message identifier in front unless the object is a sub-message. The sizing
 * methods, both Save overloads and both Load overloads visit these five fields in one fixed order.
 * The private flag must match between writer and reader because it alone decides whether the four
 * identifier bytes are present. The two Load overloads differ only in their source: a stream, or a
 * byte array read from an offset with the consumed byte count returned.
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

public class RankingInfo implements IMessage
{
	public static final int nMsgID = 23974314;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "RankingInfo";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetIntLength(rankingFactor);
		nLength += Serializer.GetIntLength(rankingPeriod);
		nLength += Serializer.GetStringLength(rankingName, "");
		nLength += Serializer.GetStringLength(unitTxt, "");
		nLength += Serializer.GetStringLength(reserved, "");
		return nLength;
	}

	/**
	 * Gives the upper bound that Save() uses to size its array. Only the three string terms differ
	 * from GetLength.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetIntLength(rankingFactor);
		nLength += Serializer.GetIntLength(rankingPeriod);
		nLength += Serializer.GetStringMaxLength(rankingName, "");
		nLength += Serializer.GetStringMaxLength(unitTxt, "");
		nLength += Serializer.GetStringMaxLength(reserved, "");
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveInt(SaveStream, rankingFactor);
		Serializer.SaveInt(SaveStream, rankingPeriod);
		Serializer.SaveString(SaveStream, rankingName, "");
		Serializer.SaveString(SaveStream, unitTxt, "");
		Serializer.SaveString(SaveStream, reserved, "");
	}

	/**
	 * ByteBuffer.wrap writes straight into Stream, so once the fields are written the array
	 * already holds the record and the copy below only shortens it.
	 */
	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveInt(SaveStream, rankingFactor);
		Serializer.SaveInt(SaveStream, rankingPeriod);
		Serializer.SaveString(SaveStream, rankingName, "");
		Serializer.SaveString(SaveStream, unitTxt, "");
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
	 * The DataInputStream is never closed, which leaves the caller's stream open and positioned
	 * just after this record for further reads.
	 */
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("RankingInfo.Load() - Invalid message identifier");
		}

		rankingFactor = Serializer.LoadInt(LoadStream);
		rankingPeriod = Serializer.LoadInt(LoadStream);
		rankingName = Serializer.LoadString(LoadStream, "");
		unitTxt = Serializer.LoadString(LoadStream, "");
		reserved = Serializer.LoadString(LoadStream, "");
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// The offset is checked before the buffer is created, so an out-of-range offset raises
		// XDRException rather than the IllegalArgumentException that position() would throw for
		// offsets past the end.
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("RankingInfo.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("RankingInfo.Load() - Invalid message identifier");
		}

		rankingFactor = Serializer.LoadInt(LoadStream);
		rankingPeriod = Serializer.LoadInt(LoadStream);
		rankingName = Serializer.LoadString(LoadStream, "");
		unitTxt = Serializer.LoadString(LoadStream, "");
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

	public int rankingFactor;
	public int rankingPeriod;
	public String rankingName;
	public String unitTxt;
	/**
	 * reserved is encoded last, so any data that follows it in the same array starts at offset
	 * plus the value Load returns.
	 */
	public String reserved;
	private boolean bSubMessageFlag = false;
}
