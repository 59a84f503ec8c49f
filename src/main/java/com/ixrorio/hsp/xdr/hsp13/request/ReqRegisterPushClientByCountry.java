/*
 * Converts a push-registration request (header, memberNo, gameNo, osNo, deviceToken, deviceId,
 * countryCode, languageCode) to and from bytes through the Serializer helpers. The wire order
 * differs from the declaration order: after the header come the long, then the two ints, then the
 * four strings. Every sizing, saving and loading method repeats that order. GetMaxLength sizes the
 * scratch buffer that Save() fills and then trims. The Load overloads check the leading message ID
 * unless bSubMessageFlag is set, and both sides must set that flag the same way.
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
import java.nio.ByteBuffer;

/**
 * Push Notification 을 위한 DeviceToken 을 등록한다.
 */
public class ReqRegisterPushClientByCountry implements IMessage
{

	/**
	 * Written as the first int of a standalone message; Load throws if the value read differs.
	 */
	public final static int nMsgID = 230170554;
	
	public ReqHeader header;
	/** 게임번호 */
	public int gameNo;


	
	public String deviceToken;
	public String deviceId;
	public String countryCode;
	public String languageCode;
	public long memberNo;
	/** OS 코드 */
	public int osNo;
	
	public ReqRegisterPushClientByCountry()
	{
		// LoadMessage receives this existing header rather than a new one, so the constructor is
		// what makes Load and Save usable.
		header = new ReqHeader();
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqRegisterPushClientByCountry";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// If this is a sub-message, don't include the ID of the message in the length
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(this.header);
		// The order follows the wire layout rather than the field declarations, matching Save and
		// Load.
		nLength += Serializer.GetLongLength(this.memberNo);
		nLength += Serializer.GetIntLength(this.gameNo);
		nLength += Serializer.GetIntLength(this.osNo);
		nLength += Serializer.GetStringLength(this.deviceToken,"");
		nLength += Serializer.GetStringLength(this.deviceId,"");
		nLength += Serializer.GetStringLength(this.countryCode,"");
		nLength += Serializer.GetStringLength(this.languageCode,"");
		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		// If this is a sub-message, don't include the ID of the message in the length
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetLongLength(this.memberNo);
		nLength += Serializer.GetIntLength(this.gameNo);
		nLength += Serializer.GetIntLength(this.osNo);
		// Upper-bound string sizes, used only to allocate the scratch array in Save().
		nLength += Serializer.GetStringMaxLength(this.deviceToken,"");
		nLength += Serializer.GetStringMaxLength(this.deviceId,"");
		nLength += Serializer.GetStringMaxLength(this.countryCode,"");
		nLength += Serializer.GetStringMaxLength(this.languageCode,"");
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		// If this is a sub-message, don't output the message ID
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, this.header);
		// memberNo goes right after the header as a long, and both Load overloads read it with
		// LoadLong at this position, so a change to its type or place must be made on every side.
		Serializer.SaveLong(SaveStream, this.memberNo);
		Serializer.SaveInt(SaveStream, this.gameNo);
		Serializer.SaveInt(SaveStream, this.osNo);
		Serializer.SaveString(SaveStream, this.deviceToken,"");
		Serializer.SaveString(SaveStream, this.deviceId,"");
		Serializer.SaveString(SaveStream, this.countryCode,"");
		Serializer.SaveString(SaveStream, this.languageCode,"");
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Sized from the maximum because the wrapped ByteBuffer cannot grow beyond this array.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		// If this is a sub-message, don't output the message ID
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, this.header);
		Serializer.SaveLong(SaveStream, this.memberNo);
		Serializer.SaveInt(SaveStream, this.gameNo);
		Serializer.SaveInt(SaveStream, this.osNo);
		Serializer.SaveString(SaveStream, this.deviceToken,"");
		Serializer.SaveString(SaveStream, this.deviceId,"");
		Serializer.SaveString(SaveStream, this.countryCode,"");
		Serializer.SaveString(SaveStream, this.languageCode,"");
		// A tight estimate returns the array unchanged; any slack, e.g. 60 bytes reserved and 52
		// written, yields a new 52-byte copy.
		byte[] RetStream;

		// Trim the buffer to the bytes actually written
		if (SaveStream.position() == Stream.length)
			RetStream = Stream;
		else
		{
			RetStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, RetStream, 0, SaveStream.position());
		}

		return RetStream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		// The ID is checked before the header or any field is read, so a stream holding another
		// message fails with this object's fields left as they were.
		if (!bSubMessageFlag)
		{
			// Read the message ID (4 bytes int), perform basic validation
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqRegisterPushClientByCountry.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, this.header);
		this.memberNo = Serializer.LoadLong(LoadStream);
		this.gameNo = Serializer.LoadInt(LoadStream);
		this.osNo = Serializer.LoadInt(LoadStream);
		this.deviceToken = Serializer.LoadString(LoadStream,"");
		this.deviceId = Serializer.LoadString(LoadStream,"");
		this.countryCode = Serializer.LoadString(LoadStream,"");
		this.languageCode = Serializer.LoadString(LoadStream,"");
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Negative offsets and offsets at or past the end are refused, so an empty array always
		// throws.
		if ((offset >= Stream.length) || (offset < 0)) throw new XDRException("ReqRegisterPushClientByCountry.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		// Reading starts at offset, so several messages can be packed in one array and read one
		// after another.
		LoadStream.position(offset);

		if (!bSubMessageFlag)
		{
			// Read the message ID (4 bytes int), perform basic validation
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqRegisterPushClientByCountry.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, this.header);
		this.memberNo = Serializer.LoadLong(LoadStream);
		this.gameNo = Serializer.LoadInt(LoadStream);
		this.osNo = Serializer.LoadInt(LoadStream);
		this.deviceToken = Serializer.LoadString(LoadStream,"");
		this.deviceId = Serializer.LoadString(LoadStream,"");
		this.countryCode = Serializer.LoadString(LoadStream,"");
		this.languageCode = Serializer.LoadString(LoadStream,"");
		// Number of bytes read from offset, ID included when present, letting the caller advance
		// to the next message.
		return LoadStream.position() - offset;
	}

	/**
	 * False by default, so a message stands alone with its ID; true drops the ID from length, save
	 * and load alike.
	 */
	private boolean bSubMessageFlag = false;

	public void SetSubMessageFlag(boolean bSubMessageFlag)
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
}
