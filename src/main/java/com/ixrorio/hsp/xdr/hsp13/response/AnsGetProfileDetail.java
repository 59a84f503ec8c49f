/*
 * Encodes and decodes a profile-detail response: a response header, a run of int, boolean and
 * string fields, then three counted lists of PunishInfo messages, IdpInfo messages and plain ints.
 * GetLength gives the exact encoded size, and GetMaxLength gives an upper bound that differs only
 * for the four strings; Save() allocates that bound and then trims it. All six serializing methods
 * keep one field order, so a field that is added, removed or moved must be changed in all of them
 * together. The private sub-message flag controls whether the leading ID is counted, written and
 * checked.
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
import java.util.Vector;

public class AnsGetProfileDetail implements IMessage
{
	/**
	 * Written as the first int unless the message is nested; the Load methods compare it and
	 * refuse any other value.
	 */
	public static final int nMsgID = 10168090;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsGetProfileDetail";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		// The header is sized, written and read as a nested message through the Serializer message
		// calls; on load it is filled in place.
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(adminGameNo);
		nLength += Serializer.GetBooleanLength(nicknameChanged);
		nLength += Serializer.GetIntLength(age);
		// Only gender, todayWord, gameUserData and phoneNo use the string length calls; the three
		// booleans go through GetBooleanLength instead.
		nLength += Serializer.GetStringLength(gender, "");
		nLength += Serializer.GetStringLength(todayWord, "");
		nLength += Serializer.GetBooleanLength(exposeAge);
		nLength += Serializer.GetBooleanLength(exposeGender);
		nLength += Serializer.GetStringLength(gameUserData, "");
		nLength += Serializer.GetStringLength(phoneNo, "");
		// A fixed 4 per list stands for the count that Save writes ahead of that list's elements.
		nLength += 4;
		for (int i = 0; i < punishInfoList.size(); i++)
			nLength += Serializer.GetMessageLength((IMessage) punishInfoList.get(i));
		nLength += 4;
		for (int i = 0; i < idpInfoList.size(); i++)
			nLength += Serializer.GetMessageLength((IMessage) idpInfoList.get(i));
		nLength += 4;
		for (int i = 0; i < playedGameNoList.size(); i++)
			nLength += Serializer.GetIntLength(((Integer) playedGameNoList.get(i)).intValue());
		return nLength;
	}

	/**
	 * Identical to GetLength except that the four strings use GetStringMaxLength, which gives
	 * Save() a buffer large enough for the worst case.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetIntLength(adminGameNo);
		nLength += Serializer.GetBooleanLength(nicknameChanged);
		nLength += Serializer.GetIntLength(age);
		nLength += Serializer.GetStringMaxLength(gender, "");
		nLength += Serializer.GetStringMaxLength(todayWord, "");
		nLength += Serializer.GetBooleanLength(exposeAge);
		nLength += Serializer.GetBooleanLength(exposeGender);
		nLength += Serializer.GetStringMaxLength(gameUserData, "");
		nLength += Serializer.GetStringMaxLength(phoneNo, "");
		nLength += 4;
		for (int i = 0; i < punishInfoList.size(); i++)
			nLength += Serializer.GetMessageLength((IMessage) punishInfoList.get(i));
		nLength += 4;
		for (int i = 0; i < idpInfoList.size(); i++)
			nLength += Serializer.GetMessageLength((IMessage) idpInfoList.get(i));
		nLength += 4;
		for (int i = 0; i < playedGameNoList.size(); i++)
			nLength += Serializer.GetIntLength(((Integer) playedGameNoList.get(i)).intValue());
		return nLength;
	}

	/**
	 * Writes straight into the caller's stream. The DataOutputStream wrapper is neither flushed
	 * nor closed here, so the stream stays open for whatever follows.
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, adminGameNo);
		Serializer.SaveBoolean(SaveStream, nicknameChanged);
		Serializer.SaveInt(SaveStream, age);
		Serializer.SaveString(SaveStream, gender, "");
		Serializer.SaveString(SaveStream, todayWord, "");
		Serializer.SaveBoolean(SaveStream, exposeAge);
		Serializer.SaveBoolean(SaveStream, exposeGender);
		Serializer.SaveString(SaveStream, gameUserData, "");
		Serializer.SaveString(SaveStream, phoneNo, "");
		// Each list goes out as its size followed by its elements in index order; Load rebuilds
		// them in the same order.
		Serializer.SaveInt(SaveStream, punishInfoList.size());
		for (int i = 0; i < punishInfoList.size(); i++)
			Serializer.SaveMessage(SaveStream, (IMessage) punishInfoList.get(i));
		Serializer.SaveInt(SaveStream, idpInfoList.size());
		for (int i = 0; i < idpInfoList.size(); i++)
			Serializer.SaveMessage(SaveStream, (IMessage) idpInfoList.get(i));
		Serializer.SaveInt(SaveStream, playedGameNoList.size());
		for (int i = 0; i < playedGameNoList.size(); i++)
			Serializer.SaveInt(SaveStream, ((Integer) playedGameNoList.get(i)).intValue());
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The buffer starts at the upper bound. ByteBuffer's default big-endian order makes putInt
		// match DataOutputStream.writeInt for the ID.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, adminGameNo);
		Serializer.SaveBoolean(SaveStream, nicknameChanged);
		Serializer.SaveInt(SaveStream, age);
		Serializer.SaveString(SaveStream, gender, "");
		Serializer.SaveString(SaveStream, todayWord, "");
		Serializer.SaveBoolean(SaveStream, exposeAge);
		Serializer.SaveBoolean(SaveStream, exposeGender);
		Serializer.SaveString(SaveStream, gameUserData, "");
		Serializer.SaveString(SaveStream, phoneNo, "");
		Serializer.SaveInt(SaveStream, punishInfoList.size());
		for (int i = 0; i < punishInfoList.size(); i++)
			Serializer.SaveMessage(SaveStream, (IMessage) punishInfoList.get(i));
		Serializer.SaveInt(SaveStream, idpInfoList.size());
		for (int i = 0; i < idpInfoList.size(); i++)
			Serializer.SaveMessage(SaveStream, (IMessage) idpInfoList.get(i));
		Serializer.SaveInt(SaveStream, playedGameNoList.size());
		for (int i = 0; i < playedGameNoList.size(); i++)
			Serializer.SaveInt(SaveStream, ((Integer) playedGameNoList.get(i)).intValue());

		// Cuts the array down to the written length whenever the strings took less than their
		// maximum, for example from 200 bytes to the 150 actually written.
		if (SaveStream.position() != Stream.length)
		{
			byte[] tempStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, tempStream, 0, SaveStream.position());
			Stream = tempStream;
		}

		return Stream;
	}

	/**
	 * Reads in exactly the order Save writes. If a read fails partway, the fields already assigned
	 * before it keep their new values.
	 */
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			// A wrong ID stops the load before any field is touched.
			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsGetProfileDetail.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		adminGameNo = Serializer.LoadInt(LoadStream);
		nicknameChanged = Serializer.LoadBoolean(LoadStream);
		age = Serializer.LoadInt(LoadStream);
		gender = Serializer.LoadString(LoadStream, "");
		todayWord = Serializer.LoadString(LoadStream, "");
		exposeAge = Serializer.LoadBoolean(LoadStream);
		exposeGender = Serializer.LoadBoolean(LoadStream);
		gameUserData = Serializer.LoadString(LoadStream, "");
		phoneNo = Serializer.LoadString(LoadStream, "");
		// Cleared before refilling so that a reload replaces the list instead of appending to it;
		// a count of zero or below leaves it empty.
		punishInfoList.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
		{
			// A fresh element for each entry is filled in place by LoadMessage and then added, so
			// no two entries share one object.
			PunishInfo Item = new PunishInfo();
			Serializer.LoadMessage(LoadStream, Item);
			punishInfoList.add(Item);
		}
		idpInfoList.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
		{
			IdpInfo Item = new IdpInfo();
			Serializer.LoadMessage(LoadStream, Item);
			idpInfoList.add(Item);
		}
		playedGameNoList.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			playedGameNoList.add(Serializer.LoadInt(LoadStream));
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// Only offsets from 0 to Stream.length - 1 are accepted, so an empty array is always
		// refused.
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("AnsGetProfileDetail.Load() - Invalid value of offset");

		// The ByteBuffer wraps the caller's array directly. The position is set through the Buffer
		// type so that the call binds to Buffer.position(int).
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsGetProfileDetail.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		adminGameNo = Serializer.LoadInt(LoadStream);
		nicknameChanged = Serializer.LoadBoolean(LoadStream);
		age = Serializer.LoadInt(LoadStream);
		gender = Serializer.LoadString(LoadStream, "");
		todayWord = Serializer.LoadString(LoadStream, "");
		exposeAge = Serializer.LoadBoolean(LoadStream);
		exposeGender = Serializer.LoadBoolean(LoadStream);
		gameUserData = Serializer.LoadString(LoadStream, "");
		phoneNo = Serializer.LoadString(LoadStream, "");
		punishInfoList.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
		{
			PunishInfo Item = new PunishInfo();
			Serializer.LoadMessage(LoadStream, Item);
			punishInfoList.add(Item);
		}
		idpInfoList.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
		{
			IdpInfo Item = new IdpInfo();
			Serializer.LoadMessage(LoadStream, Item);
			idpInfoList.add(Item);
		}
		playedGameNoList.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			playedGameNoList.add(Serializer.LoadInt(LoadStream));
		// Bytes consumed from offset: starting at 4 and ending at position 90 returns 86.
		return LoadStream.position() - offset;
	}

	/**
	 * Must match on both ends: a nested sender omits the ID, and a non-nested reader would then
	 * take the header's first bytes as the ID.
	 */
	public void SetSubMessageFlag(boolean bSubMessageFlag)
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	public AnsHeader header = new AnsHeader();
	public int adminGameNo;
	public boolean nicknameChanged;
	public int age;
	/**
	 * These fields have no initializer, so a new instance holds null strings, zero ints and false
	 * booleans until they are assigned or loaded.
	 */
	public String gender;
	public String todayWord;
	public boolean exposeAge;
	public boolean exposeGender;
	public String gameUserData;
	public String phoneNo;
	/**
	 * The lists start empty rather than null, so the size loops simply run zero times on a fresh
	 * instance.
	 */
	public Vector<PunishInfo> punishInfoList = new Vector<PunishInfo>();
	public Vector<IdpInfo> idpInfoList = new Vector<IdpInfo>();
	public Vector<Integer> playedGameNoList = new Vector<Integer>();
	private boolean bSubMessageFlag = false;
}
