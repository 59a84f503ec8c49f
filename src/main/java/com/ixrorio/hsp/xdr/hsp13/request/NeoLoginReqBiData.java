/*
 * Serializes a block of device and client details after an optional int message identifier. The
 * block has eleven strings and one int, with osNo placed between clientIP and countryCode rather
 * than at either end. GetLength, GetMaxLength, both Save overloads and both Load overloads list
 * the twelve fields in one fixed order, and each reader takes them by position. Save() encodes
 * into an array sized by GetMaxLength and trims it afterwards. Load(byte[], int) returns how many
 * bytes it consumed, so a caller can continue reading after this message.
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

public class NeoLoginReqBiData implements IMessage
{
	/**
	 * Compared with the first int read on load when the flag is false; any other value raises
	 * XDRException before a field is set.
	 */
	public static final int nMsgID = 236383194;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "NeoLoginReqBiData";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		// Counts the header only for a top-level message, matching the conditional writeInt and
		// putInt calls.
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetStringLength(gameUUID, "");
		nLength += Serializer.GetStringLength(deviceIdentifier, "");
		nLength += Serializer.GetStringLength(deviceOS, "");
		nLength += Serializer.GetStringLength(deviceModel, "");
		nLength += Serializer.GetStringLength(telecom, "");
		nLength += Serializer.GetStringLength(gameClientVersion, "");
		nLength += Serializer.GetStringLength(marketCode, "");
		nLength += Serializer.GetStringLength(hspVersion, "");
		nLength += Serializer.GetStringLength(networkingType, "");
		nLength += Serializer.GetStringLength(clientIP, "");
		// The single int term comes after clientIP and before countryCode, the same position it
		// has in the Save and Load sequences.
		nLength += Serializer.GetIntLength(osNo);
		nLength += Serializer.GetStringLength(countryCode, "");
		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		// Every string uses its maximum encoded size, while osNo keeps the same term as in
		// GetLength. Save() relies on this sum being at least what it writes.
		nLength += Serializer.GetStringMaxLength(gameUUID, "");
		nLength += Serializer.GetStringMaxLength(deviceIdentifier, "");
		nLength += Serializer.GetStringMaxLength(deviceOS, "");
		nLength += Serializer.GetStringMaxLength(deviceModel, "");
		nLength += Serializer.GetStringMaxLength(telecom, "");
		nLength += Serializer.GetStringMaxLength(gameClientVersion, "");
		nLength += Serializer.GetStringMaxLength(marketCode, "");
		nLength += Serializer.GetStringMaxLength(hspVersion, "");
		nLength += Serializer.GetStringMaxLength(networkingType, "");
		nLength += Serializer.GetStringMaxLength(clientIP, "");
		nLength += Serializer.GetIntLength(osNo);
		nLength += Serializer.GetStringMaxLength(countryCode, "");
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		// No buffering is added by DataOutputStream, and the caller's stream is left open.
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveString(SaveStream, gameUUID, "");
		Serializer.SaveString(SaveStream, deviceIdentifier, "");
		Serializer.SaveString(SaveStream, deviceOS, "");
		Serializer.SaveString(SaveStream, deviceModel, "");
		Serializer.SaveString(SaveStream, telecom, "");
		Serializer.SaveString(SaveStream, gameClientVersion, "");
		Serializer.SaveString(SaveStream, marketCode, "");
		Serializer.SaveString(SaveStream, hspVersion, "");
		Serializer.SaveString(SaveStream, networkingType, "");
		Serializer.SaveString(SaveStream, clientIP, "");
		// osNo is written between the last two strings. A reader expecting all the strings first
		// would misread both osNo and countryCode.
		Serializer.SaveInt(SaveStream, osNo);
		Serializer.SaveString(SaveStream, countryCode, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Allocating the bound avoids computing the exact size of eleven strings before writing
		// them.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveString(SaveStream, gameUUID, "");
		Serializer.SaveString(SaveStream, deviceIdentifier, "");
		Serializer.SaveString(SaveStream, deviceOS, "");
		Serializer.SaveString(SaveStream, deviceModel, "");
		Serializer.SaveString(SaveStream, telecom, "");
		Serializer.SaveString(SaveStream, gameClientVersion, "");
		Serializer.SaveString(SaveStream, marketCode, "");
		Serializer.SaveString(SaveStream, hspVersion, "");
		Serializer.SaveString(SaveStream, networkingType, "");
		Serializer.SaveString(SaveStream, clientIP, "");
		Serializer.SaveInt(SaveStream, osNo);
		Serializer.SaveString(SaveStream, countryCode, "");

		// Trims when the bound overshot; for example, 200 allocated and 143 written yields a
		// 143-byte array.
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
			// Big-endian four-byte header matching writeInt; a mismatch leaves all twelve fields
			// untouched.
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("NeoLoginReqBiData.Load() - Invalid message identifier");
		}

		// Each field is assigned as soon as it is read. A failure on a later field leaves the
		// earlier ones already replaced.
		gameUUID = Serializer.LoadString(LoadStream, "");
		deviceIdentifier = Serializer.LoadString(LoadStream, "");
		deviceOS = Serializer.LoadString(LoadStream, "");
		deviceModel = Serializer.LoadString(LoadStream, "");
		telecom = Serializer.LoadString(LoadStream, "");
		gameClientVersion = Serializer.LoadString(LoadStream, "");
		marketCode = Serializer.LoadString(LoadStream, "");
		hspVersion = Serializer.LoadString(LoadStream, "");
		networkingType = Serializer.LoadString(LoadStream, "");
		clientIP = Serializer.LoadString(LoadStream, "");
		// Read as an int at the same position Save wrote it, after clientIP.
		osNo = Serializer.LoadInt(LoadStream);
		countryCode = Serializer.LoadString(LoadStream, "");
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// An offset at or past the end, or a negative one, is refused, so an empty array always
		// fails.
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("NeoLoginReqBiData.Load() - Invalid value of offset");

		// The buffer shares the caller's array, and its position is set to offset so reading
		// begins there.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			// When fewer than four bytes remain after offset, getInt throws
			// BufferUnderflowException.
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("NeoLoginReqBiData.Load() - Invalid message identifier");
		}

		gameUUID = Serializer.LoadString(LoadStream, "");
		deviceIdentifier = Serializer.LoadString(LoadStream, "");
		deviceOS = Serializer.LoadString(LoadStream, "");
		deviceModel = Serializer.LoadString(LoadStream, "");
		telecom = Serializer.LoadString(LoadStream, "");
		gameClientVersion = Serializer.LoadString(LoadStream, "");
		marketCode = Serializer.LoadString(LoadStream, "");
		hspVersion = Serializer.LoadString(LoadStream, "");
		networkingType = Serializer.LoadString(LoadStream, "");
		clientIP = Serializer.LoadString(LoadStream, "");
		osNo = Serializer.LoadInt(LoadStream);
		countryCode = Serializer.LoadString(LoadStream, "");
		// Bytes consumed from offset; beginning at 0 and ending at position 143 returns 143.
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

	public String gameUUID;
	public String deviceIdentifier;
	public String deviceOS;
	public String deviceModel;
	public String telecom;
	public String gameClientVersion;
	public String marketCode;
	public String hspVersion;
	public String networkingType;
	public String clientIP;
	public int osNo;
	public String countryCode;
	/**
	 * False unless set, so by default the identifier header is written and expected.
	 */
	private boolean bSubMessageFlag = false;
}
