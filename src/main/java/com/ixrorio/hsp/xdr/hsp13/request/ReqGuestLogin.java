/*
 * Serializes a login request built from a nested ReqHeader, a nested LoginReqCommonData, the
 * strings endpoint and extraDataInfo, and two string-to-string maps, biData and extraData. Each
 * map is written as an entry count followed by key and value pairs. The sizing methods walk the
 * same sequence as the Save overloads, and the Load overloads read it back in that order, clearing
 * each map before refilling it. A private sub-message flag, read by all of these methods, controls
 * whether a leading int message identifier is present.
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

public class ReqGuestLogin implements IMessage
{
	public static final int nMsgID = 125759594;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqGuestLogin";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(commonData);
		nLength += Serializer.GetStringLength(endpoint, "");
		nLength += Serializer.GetStringLength(extraDataInfo, "");
		// The literal 4 covers the entry count that Save writes before the biData pairs; each pair
		// then adds the measured size of its key and value.
		nLength += 4;
		for (Iterator it = biData.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			nLength += Serializer.GetStringLength((String) entry.getKey(), "");
			nLength += Serializer.GetStringLength((String) entry.getValue(), "");
		}
		// The same 4 for the extraData count, followed by its pairs.
		nLength += 4;
		for (Iterator it = extraData.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			nLength += Serializer.GetStringLength((String) entry.getKey(), "");
			nLength += Serializer.GetStringLength((String) entry.getValue(), "");
		}
		return nLength;
	}

	/**
	 * Uses the max-length string calls for the two strings and for every map key and value, so the
	 * result can exceed GetLength; Save() relies on this sum to size its buffer.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetMessageLength(commonData);
		nLength += Serializer.GetStringMaxLength(endpoint, "");
		nLength += Serializer.GetStringMaxLength(extraDataInfo, "");
		nLength += 4;
		for (Iterator it = biData.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			nLength += Serializer.GetStringMaxLength((String) entry.getKey(), "");
			nLength += Serializer.GetStringMaxLength((String) entry.getValue(), "");
		}
		nLength += 4;
		for (Iterator it = extraData.entrySet().iterator(); it.hasNext();)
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
		Serializer.SaveMessage(SaveStream, commonData);
		Serializer.SaveString(SaveStream, endpoint, "");
		Serializer.SaveString(SaveStream, extraDataInfo, "");
		// Writes the map size before the entries so Load knows how many key and value pairs to
		// read. HashMap iteration order is unspecified, so the byte order of entries may differ
		// between saves of equal maps.
		Serializer.SaveInt(SaveStream, biData.size());
		for (Iterator it = biData.entrySet().iterator(); it.hasNext();)
		{
			// Every key and value is cast to String; a map holding any other type fails here with
			// ClassCastException.
			Map.Entry entry = (Map.Entry) it.next();
			Serializer.SaveString(SaveStream, (String) entry.getKey(), "");
			Serializer.SaveString(SaveStream, (String) entry.getValue(), "");
		}
		Serializer.SaveInt(SaveStream, extraData.size());
		for (Iterator it = extraData.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			Serializer.SaveString(SaveStream, (String) entry.getKey(), "");
			Serializer.SaveString(SaveStream, (String) entry.getValue(), "");
		}
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveMessage(SaveStream, commonData);
		Serializer.SaveString(SaveStream, endpoint, "");
		Serializer.SaveString(SaveStream, extraDataInfo, "");
		Serializer.SaveInt(SaveStream, biData.size());
		for (Iterator it = biData.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			Serializer.SaveString(SaveStream, (String) entry.getKey(), "");
			Serializer.SaveString(SaveStream, (String) entry.getValue(), "");
		}
		Serializer.SaveInt(SaveStream, extraData.size());
		for (Iterator it = extraData.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			Serializer.SaveString(SaveStream, (String) entry.getKey(), "");
			Serializer.SaveString(SaveStream, (String) entry.getValue(), "");
		}

		// Trims the array to the bytes actually written when the strings and map entries used less
		// than their maximum size.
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
				throw new XDRException("ReqGuestLogin.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		Serializer.LoadMessage(LoadStream, commonData);
		endpoint = Serializer.LoadString(LoadStream, "");
		extraDataInfo = Serializer.LoadString(LoadStream, "");
		// Clearing first stops entries from an earlier load from surviving into this one.
		biData.clear();
		// Reads the count and then that many pairs; a count of zero or below loads nothing. Java
		// evaluates put's arguments left to right, so the key is read before the value, matching
		// Save. A repeated key overwrites the earlier value, leaving fewer entries than the count.
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			biData.put(Serializer.LoadString(LoadStream, ""), Serializer.LoadString(LoadStream, ""));
		extraData.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			extraData.put(Serializer.LoadString(LoadStream, ""), Serializer.LoadString(LoadStream, ""));
	}

	/**
	 * Uses the same layout as the stream overload, starting at an offset that must lie in [0,
	 * Stream.length). Returns the bytes consumed; for example, 120 when decoding moves the
	 * position from 30 to 150.
	 */
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("ReqGuestLogin.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqGuestLogin.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		Serializer.LoadMessage(LoadStream, commonData);
		endpoint = Serializer.LoadString(LoadStream, "");
		extraDataInfo = Serializer.LoadString(LoadStream, "");
		biData.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			biData.put(Serializer.LoadString(LoadStream, ""), Serializer.LoadString(LoadStream, ""));
		extraData.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			extraData.put(Serializer.LoadString(LoadStream, ""), Serializer.LoadString(LoadStream, ""));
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
	public LoginReqCommonData commonData = new LoginReqCommonData();
	public String endpoint;
	public String extraDataInfo;
	/**
	 * Raw HashMaps whose keys and values are treated as Strings by every sizing, saving and
	 * loading method.
	 */
	public HashMap biData = new HashMap();
	public HashMap extraData = new HashMap();
	private boolean bSubMessageFlag = false;
}
