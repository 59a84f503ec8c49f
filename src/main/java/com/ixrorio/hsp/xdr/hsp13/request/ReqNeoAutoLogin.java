/*
 * Converts a request to and from bytes in a fixed order: the optional message ID, ReqHeader, the
 * serviceDomain and oAuthProvider strings, the int gameNo, the clientID, clientUUID, token and
 * endpoint strings, and the nested NeoLoginReqOAuthProfile and NeoLoginReqBiData messages. Here
 * biData is a nested message rather than a map, so it is sized, written and read through
 * Serializer like the header and carries no entry count. GetMaxLength bounds the string terms for
 * Save()'s buffer, which is trimmed afterwards. The Load overloads read fields in Save's order
 * after checking the ID.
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

public class ReqNeoAutoLogin implements IMessage
{
	public static final int nMsgID = 131776874;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqNeoAutoLogin";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		// The header is sized, written and read first in every method, and the field order below
		// is the wire order.
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(serviceDomain, "");
		nLength += Serializer.GetStringLength(oAuthProvider, "");
		// gameNo sits between the two groups of strings, so its position must stay the same in all
		// six encoding methods.
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetStringLength(clientID, "");
		nLength += Serializer.GetStringLength(clientUUID, "");
		nLength += Serializer.GetStringLength(token, "");
		nLength += Serializer.GetStringLength(endpoint, "");
		nLength += Serializer.GetMessageLength(oAuthProfile);
		// Both nested messages are sized with GetMessageLength in GetLength and GetMaxLength
		// alike, so only the six string terms differ between the two methods.
		nLength += Serializer.GetMessageLength(biData);
		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringMaxLength(serviceDomain, "");
		nLength += Serializer.GetStringMaxLength(oAuthProvider, "");
		nLength += Serializer.GetIntLength(gameNo);
		nLength += Serializer.GetStringMaxLength(clientID, "");
		nLength += Serializer.GetStringMaxLength(clientUUID, "");
		nLength += Serializer.GetStringMaxLength(token, "");
		nLength += Serializer.GetStringMaxLength(endpoint, "");
		nLength += Serializer.GetMessageLength(oAuthProfile);
		nLength += Serializer.GetMessageLength(biData);
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, serviceDomain, "");
		Serializer.SaveString(SaveStream, oAuthProvider, "");
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveString(SaveStream, clientID, "");
		Serializer.SaveString(SaveStream, clientUUID, "");
		Serializer.SaveString(SaveStream, token, "");
		Serializer.SaveString(SaveStream, endpoint, "");
		Serializer.SaveMessage(SaveStream, oAuthProfile);
		Serializer.SaveMessage(SaveStream, biData);
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Allocates the upper bound. The fields must not change between this call and the writes
		// below, since the buffer was sized for their values at this point.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, serviceDomain, "");
		Serializer.SaveString(SaveStream, oAuthProvider, "");
		Serializer.SaveInt(SaveStream, gameNo);
		Serializer.SaveString(SaveStream, clientID, "");
		Serializer.SaveString(SaveStream, clientUUID, "");
		Serializer.SaveString(SaveStream, token, "");
		Serializer.SaveString(SaveStream, endpoint, "");
		Serializer.SaveMessage(SaveStream, oAuthProfile);
		Serializer.SaveMessage(SaveStream, biData);

		// Copies just the written prefix when it is shorter than the bound; for example, 300 bytes
		// allocated and 212 written returns a 212-byte array.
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
			// Checks the ID before any field is read; a short stream makes readInt throw
			// EOFException instead.
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqNeoAutoLogin.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		serviceDomain = Serializer.LoadString(LoadStream, "");
		oAuthProvider = Serializer.LoadString(LoadStream, "");
		gameNo = Serializer.LoadInt(LoadStream);
		clientID = Serializer.LoadString(LoadStream, "");
		clientUUID = Serializer.LoadString(LoadStream, "");
		token = Serializer.LoadString(LoadStream, "");
		endpoint = Serializer.LoadString(LoadStream, "");
		// Unlike the strings, the nested messages are filled through the objects already held in
		// oAuthProfile and biData, and those references are not replaced.
		Serializer.LoadMessage(LoadStream, oAuthProfile);
		Serializer.LoadMessage(LoadStream, biData);
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Refuses offsets outside the array. An offset equal to the length is refused too, so an
		// empty array always throws.
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("ReqNeoAutoLogin.Load() - Invalid value of offset");

		// ByteBuffer.wrap shares the caller's array instead of copying it. The position is then
		// set through Buffer, so the call binds to Buffer.position(int).
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("ReqNeoAutoLogin.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		serviceDomain = Serializer.LoadString(LoadStream, "");
		oAuthProvider = Serializer.LoadString(LoadStream, "");
		gameNo = Serializer.LoadInt(LoadStream);
		clientID = Serializer.LoadString(LoadStream, "");
		clientUUID = Serializer.LoadString(LoadStream, "");
		token = Serializer.LoadString(LoadStream, "");
		endpoint = Serializer.LoadString(LoadStream, "");
		Serializer.LoadMessage(LoadStream, oAuthProfile);
		Serializer.LoadMessage(LoadStream, biData);
		// Bytes read from offset, with the ID included unless the sub-message flag is set.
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
	public String serviceDomain;
	public String oAuthProvider;
	public int gameNo;
	public String clientID;
	public String clientUUID;
	public String token;
	public String endpoint;
	public NeoLoginReqOAuthProfile oAuthProfile = new NeoLoginReqOAuthProfile();
	public NeoLoginReqBiData biData = new NeoLoginReqBiData();
	/**
	 * Controls whether the message ID leads the encoding. Writer and reader must use the same
	 * setting, or every field shifts by the ID's width.
	 */
	private boolean bSubMessageFlag = false;
}
