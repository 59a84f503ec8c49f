/*
 * Serializes a block of login request data, optionally preceded by the int message identifier. The
 * block holds a long sessionID, four strings (serviceDomain, machineID, mac and udid) and two ints
 * (gameNo and osNo). GetLength, GetMaxLength, both Save overloads and both Load overloads list
 * these seven fields in exactly this order. Each reader takes the fields by position, so the order
 * fixes the layout. Save() builds into an array sized by GetMaxLength and returns only the written
 * prefix. Load(byte[], int) reports how many bytes it consumed, so several messages can be read
 * back to back from one array.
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

public class LoginReqCommonData implements IMessage
{
	/**
	 * Checked by both Load overloads when the sub-message flag is false; a different leading int
	 * aborts with XDRException.
	 */
	public static final int nMsgID = 30201418;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "LoginReqCommonData";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		// Each term mirrors one Save call at the same position. Adding or moving a field means
		// changing this method, GetMaxLength, both Saves and both Loads in step.
		nLength += Serializer.GetLongLength(sessionID);
		nLength += Serializer.GetStringLength(serviceDomain, "");
		nLength += Serializer.GetStringLength(machineID, "");
		nLength += Serializer.GetStringLength(mac, "");
		nLength += Serializer.GetStringLength(udid, "");
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetIntLength(osNo);
		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetLongLength(sessionID);
		// GetStringMaxLength replaces GetStringLength for each of the four strings. This total
		// sizes the array in Save(), so it must cover everything Save() writes.
		nLength += Serializer.GetStringMaxLength(serviceDomain, "");
		nLength += Serializer.GetStringMaxLength(machineID, "");
		nLength += Serializer.GetStringMaxLength(mac, "");
		nLength += Serializer.GetStringMaxLength(udid, "");
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetIntLength(osNo);
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		// DataOutputStream adds no buffering, so the bytes reach the caller's stream directly; the
		// wrapper is not closed, leaving that stream open.
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveLong(SaveStream, sessionID);
		Serializer.SaveString(SaveStream, serviceDomain, "");
		Serializer.SaveString(SaveStream, machineID, "");
		Serializer.SaveString(SaveStream, mac, "");
		Serializer.SaveString(SaveStream, udid, "");
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveInt(SaveStream, osNo);
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Allocates the upper bound first, because the exact size is only known once all seven
		// fields have been written.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveLong(SaveStream, sessionID);
		Serializer.SaveString(SaveStream, serviceDomain, "");
		Serializer.SaveString(SaveStream, machineID, "");
		Serializer.SaveString(SaveStream, mac, "");
		Serializer.SaveString(SaveStream, udid, "");
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveInt(SaveStream, osNo);

		// Copies out the written prefix when the bound overshot. For example, with the header, 60
		// allocated and 44 written returns 44 bytes.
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
			// Reads the header as a big-endian int, matching writeInt; on a mismatch no field has
			// been touched yet.
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("LoginReqCommonData.Load() - Invalid message identifier");
		}

		// Each field is assigned right after it is read. A failure part-way leaves the earlier
		// fields updated and the later ones holding their old values.
		sessionID = Serializer.LoadLong(LoadStream);
		serviceDomain = Serializer.LoadString(LoadStream, "");
		machineID = Serializer.LoadString(LoadStream, "");
		mac = Serializer.LoadString(LoadStream, "");
		udid = Serializer.LoadString(LoadStream, "");
		gameNo = Serializer.LoadInt(LoadStream);
		osNo = Serializer.LoadInt(LoadStream);
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Valid offsets run from 0 to Stream.length minus 1, so an offset equal to the length is
		// refused even though it would be the end of the data.
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("LoginReqCommonData.Load() - Invalid value of offset");

		// The wrapped buffer shares the caller's array; reading only moves its position, which
		// starts at offset for the next step.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("LoginReqCommonData.Load() - Invalid message identifier");
		}

		sessionID = Serializer.LoadLong(LoadStream);
		serviceDomain = Serializer.LoadString(LoadStream, "");
		machineID = Serializer.LoadString(LoadStream, "");
		mac = Serializer.LoadString(LoadStream, "");
		udid = Serializer.LoadString(LoadStream, "");
		gameNo = Serializer.LoadInt(LoadStream);
		osNo = Serializer.LoadInt(LoadStream);
		// Bytes consumed; starting at offset 12 and ending at position 56 returns 44.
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

	public long sessionID;
	public String serviceDomain;
	public String machineID;
	public String mac;
	public String udid;
	public int gameNo;
	public int osNo;
	/**
	 * False by default, so a fresh instance reads and writes the identifier header.
	 */
	private boolean bSubMessageFlag = false;
}
