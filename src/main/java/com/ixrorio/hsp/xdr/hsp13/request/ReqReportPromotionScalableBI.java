/*
 * Encodes and decodes a report request of a ReqHeader, version, member number, promotion id,
 * device id, game number and a map of string pairs, with the 4-byte message id first unless the
 * sub-message flag is set. All length, save and load methods walk the fields in this order, which
 * is the wire layout. The map goes out as an int pair count followed by key and value strings for
 * each entry, and Load rebuilds it after clearing the old contents. Save() allocates from
 * GetMaxLength and trims to the bytes written.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ReqReportPromotionScalableBI implements IMessage
{
	/**
	 * Checked against the first int of a stand-alone input; any other value makes Load throw.
	 */
	public static final int nMsgID = 37217338;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqReportPromotionScalableBI";
	}

	/**
	 * Adds the id (unless sub-message), header, scalar fields and string sizes by content, then
	 * the pair count and both strings of every entry.
	 */
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(version, "");
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetIntLength(promotionId);
		nLength += Serializer.GetStringLength(deviceId, "");
		nLength += Serializer.GetIntLength(gameNo);
		// Four bytes reserved for the pair count that Save writes with SaveInt(param.size()); it
		// is counted even when the map is empty.
		nLength += 4;
		for (Iterator it = param.entrySet().iterator(); it.hasNext();)
		{
			// The map is raw, so keys and values are cast to String here; a non-String key or
			// value throws ClassCastException in the length and save methods.
			Map.Entry entry = (Map.Entry) it.next();
			nLength += Serializer.GetStringLength((String) entry.getKey(), "");
			nLength += Serializer.GetStringLength((String) entry.getValue(), "");
		}
		return nLength;
	}

	/**
	 * Same walk as GetLength but every string, including each key and value, is sized by its
	 * maximum, so the two totals can differ.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringMaxLength(version, "");
		nLength += Serializer.GetLongLength(memberNo);
		nLength += Serializer.GetIntLength(promotionId);
		nLength += Serializer.GetStringMaxLength(deviceId, "");
		nLength += Serializer.GetIntLength(gameNo);
		nLength += 4;
		for (Iterator it = param.entrySet().iterator(); it.hasNext();)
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
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, version, "");
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveInt(SaveStream, promotionId);
		Serializer.SaveString(SaveStream, deviceId, "");
		Serializer.SaveInt(SaveStream, gameNo);
		// The count is written before the pairs so Load knows how many to read; it equals the
		// number of entries the loop below emits.
		Serializer.SaveInt(SaveStream, param.size());
		// HashMap iteration order is not fixed, so pairs may be written in a different order each
		// time; Load does not rely on it.
		for (Iterator it = param.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			Serializer.SaveString(SaveStream, (String) entry.getKey(), "");
			Serializer.SaveString(SaveStream, (String) entry.getValue(), "");
		}
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Sized from the upper bound; if the strings take less room, the copy below trims the
		// array, e.g. 200 reserved and 143 written gives 143 bytes.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, version, "");
		Serializer.SaveLong(SaveStream, memberNo);
		Serializer.SaveInt(SaveStream, promotionId);
		Serializer.SaveString(SaveStream, deviceId, "");
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveInt(SaveStream, param.size());
		for (Iterator it = param.entrySet().iterator(); it.hasNext();)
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
				throw new XDRException("ReqReportPromotionScalableBI.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		version = Serializer.LoadString(LoadStream, "");
		memberNo = Serializer.LoadLong(LoadStream);
		promotionId = Serializer.LoadInt(LoadStream);
		deviceId = Serializer.LoadString(LoadStream, "");
		gameNo = Serializer.LoadInt(LoadStream);
		// Clearing first makes the map hold only the pairs from this input, not leftovers from an
		// earlier load.
		param.clear();
		// A count of zero or below reads no pairs; with a repeated key the later value wins, so
		// the map can end up smaller than the count.
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			param.put(Serializer.LoadString(LoadStream, ""), Serializer.LoadString(LoadStream, ""));
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Any offset outside 0 to length minus 1 throws, which rules out an empty array.
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("ReqReportPromotionScalableBI.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqReportPromotionScalableBI.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		version = Serializer.LoadString(LoadStream, "");
		memberNo = Serializer.LoadLong(LoadStream);
		promotionId = Serializer.LoadInt(LoadStream);
		deviceId = Serializer.LoadString(LoadStream, "");
		gameNo = Serializer.LoadInt(LoadStream);
		param.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			param.put(Serializer.LoadString(LoadStream, ""), Serializer.LoadString(LoadStream, ""));
		// Bytes consumed from offset, e.g. 16 to 216 returns 200.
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
	public String version;
	public long memberNo;
	public int promotionId;
	public String deviceId;
	public int gameNo;
	/**
	 * Raw HashMap whose keys and values the code treats as String; anything else placed in it
	 * fails when the message is sized or saved.
	 */
	public HashMap param = new HashMap();
	/**
	 * When true, the id int is dropped from the lengths, from Save and from the checks in Load.
	 */
	private boolean bSubMessageFlag = false;
}
