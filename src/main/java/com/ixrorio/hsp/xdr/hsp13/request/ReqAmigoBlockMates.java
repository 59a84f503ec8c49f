/*
 * Encodes and decodes one request message as a fixed sequence: an optional 4-byte message ID, a
 * nested header message, four strings, then a count-prefixed list of strings. The length, save and
 * load methods all walk the fields in this same order, so a change to one must be mirrored in the
 * others or the encoded bytes will not decode. The sub-message flag is shared by every one of them
 * and drops the leading ID when this message is embedded in another. The byte-array Save sizes its
 * buffer from GetMaxLength and trims the result to the bytes actually written.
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
import java.util.Vector;

public class ReqAmigoBlockMates implements IMessage
{
	/**
	 * Written first and checked on load, but only when the sub-message flag is off.
	 */
	public static final int nMsgID = 17777194;
	public ReqHeader header = new ReqHeader();
	public String serviceDomain;
	public String oauthProvider;
	public String gameNo;
	public String memberNo;
	/**
	 * Every element must be a String, or the length and save methods throw XDRException.
	 */
	public Vector<String> opponents = new Vector<String>();

	@Override
	public int GetID()
	{
		return ReqAmigoBlockMates.nMsgID;
	}

	@Override
	public String GetName()
	{
		return "ReqAmigoBlockMates";
	}

	@Override
	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// The ID is counted only for a standalone message, matching what Save writes and Load
		// reads.
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(ReqAmigoBlockMates.nMsgID);

		// header
		nLength += Serializer.GetMessageLength(header);

		// serviceDomain
		nLength += Serializer.GetStringLength(serviceDomain, "");

		// oauthProvider
		nLength += Serializer.GetStringLength(oauthProvider, "");

		// gameNo
		nLength += Serializer.GetStringLength(gameNo, "");

		// memberNo
		nLength += Serializer.GetStringLength(memberNo, "");

		// opponents
		nLength += 4;
		// The 4 bytes added above cover the int element count that Save writes before the
		// elements. Each element then adds its own encoded length, so two opponents cost 4 plus
		// the lengths of both strings.
		for (int i = 0; i < opponents.size(); i++)
		{
			Object obj = opponents.elementAt(i);
			if (obj instanceof String)
				nLength += Serializer.GetStringLength((String) obj, "");
			else
				throw new XDRException(
						"ReqAmigoBlockMates.GetLength() - Invalid element type. Element type must be String.");
		}

		return nLength;
	}

	/**
	 * Returns an upper bound rather than the exact size. The byte-array Save allocates exactly
	 * this many bytes, so the bound must never be smaller than what that method writes.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(ReqAmigoBlockMates.nMsgID);

		// header
		nLength += Serializer.GetMessageLength(header);

		// serviceDomain
		nLength += Serializer.GetStringMaxLength(serviceDomain, "");

		// oauthProvider
		nLength += Serializer.GetStringMaxLength(oauthProvider, "");

		// gameNo
		nLength += Serializer.GetStringMaxLength(gameNo, "");

		// memberNo
		nLength += Serializer.GetStringMaxLength(memberNo, "");

		// opponents
		nLength += 4;
		for (int i = 0; i < opponents.size(); i++)
		{
			Object obj = opponents.elementAt(i);
			if (obj instanceof String)
				nLength += Serializer.GetStringMaxLength((String) obj, "");
			else
				throw new XDRException(
						"ReqAmigoBlockMates.GetLength() - Invalid element type. Element type must be String.");
		}

		return nLength;
	}

	/**
	 * Writes fields in the order Load reads them, and the element count comes before the elements.
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(ReqAmigoBlockMates.nMsgID);

		// header
		Serializer.SaveMessage(SaveStream, header);

		// serviceDomain
		Serializer.SaveString(SaveStream, serviceDomain, "");

		// oauthProvider
		Serializer.SaveString(SaveStream, oauthProvider, "");

		// gameNo
		Serializer.SaveString(SaveStream, gameNo, "");

		// memberNo
		Serializer.SaveString(SaveStream, memberNo, "");

		// opponents
		Serializer.SaveInt(SaveStream, opponents.size());
		for (int i = 0; i < opponents.size(); i++)
		{
			Object obj = opponents.elementAt(i);
			if (obj instanceof String)
				Serializer.SaveString(SaveStream, (String) obj, "");
			else
				throw new XDRException(
						"ReqAmigoBlockMates.GetLength() - Invalid element type. Element type must be String.");
		}
	}

	/**
	 * The buffer is fixed at GetMaxLength bytes, so writing past it makes ByteBuffer throw
	 * BufferOverflowException.
	 */
	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(ReqAmigoBlockMates.nMsgID);

		// header
		Serializer.SaveMessage(SaveStream, header);

		// serviceDomain
		Serializer.SaveString(SaveStream, serviceDomain, "");

		// oauthProvider
		Serializer.SaveString(SaveStream, oauthProvider, "");

		// gameNo
		Serializer.SaveString(SaveStream, gameNo, "");

		// memberNo
		Serializer.SaveString(SaveStream, memberNo, "");

		// opponents
		Serializer.SaveInt(SaveStream, opponents.size());
		for (int i = 0; i < opponents.size(); i++)
		{
			Object obj = opponents.elementAt(i);
			if (obj instanceof String)
				Serializer.SaveString(SaveStream, (String) obj, "");
			else
				throw new XDRException(
						"ReqAmigoBlockMates.GetLength() - Invalid element type. Element type must be String.");
		}

		byte[] bs = null;
		// Trims when fewer bytes were written than the bound. For example, a bound of 120 with 90
		// bytes written copies the first 90 into a new array. When the two are equal, the buffer
		// is returned without a copy.
		if (SaveStream.position() != Stream.length) {
			bs = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, bs, 0, SaveStream.position());	
		} else {
			bs = Stream;
		}
		
		return bs;
	}

	/**
	 * The ID check comes first, so a mismatch throws before any field is overwritten.
	 */
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			if (ReqAmigoBlockMates.nMsgID != nTempMsgID)
				throw new XDRException(
						"ReqAmigoBlockMates.Load() - Invalid message identifier");
		}

		// header
		Serializer.LoadMessage(LoadStream, header);

		// serviceDomain
		serviceDomain = Serializer.LoadString(LoadStream, "");

		// oauthProvider
		oauthProvider = Serializer.LoadString(LoadStream, "");

		// gameNo
		gameNo = Serializer.LoadString(LoadStream, "");

		// memberNo
		memberNo = Serializer.LoadString(LoadStream, "");

		// opponents
		opponents.clear();
		// The list is cleared above so that loading into a reused object replaces its old
		// opponents rather than appending to them. If the count is zero or negative, the loop
		// reads no elements.
		int opponents_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < opponents_ItemCount; i++)
		{
			String Item = new String(Serializer.LoadString(LoadStream, ""));
			opponents.addElement(Item);
		}
	}

	@Override
	public int Load(byte[] Stream, int xdr_member_function_param_offset)
			throws IOException, XDRException
	{
		// The offset must point inside the array. An offset equal to the length is rejected, so an
		// empty array always throws.
		if (xdr_member_function_param_offset >= Stream.length
				|| xdr_member_function_param_offset < 0)
			throw new XDRException(
					"ReqAmigoBlockMates.Load() - Invalid value of offset");

		// The whole array is wrapped and then positioned at the offset, so positions stay absolute
		// and the consumed size can be taken as a difference.
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(xdr_member_function_param_offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (ReqAmigoBlockMates.nMsgID != nTempMsgID)
				throw new XDRException(
						"ReqAmigoBlockMates.Load() - Invalid message identifier");
		}
		// header
		Serializer.LoadMessage(LoadStream, header);

		// serviceDomain
		serviceDomain = Serializer.LoadString(LoadStream, "");

		// oauthProvider
		oauthProvider = Serializer.LoadString(LoadStream, "");

		// gameNo
		gameNo = Serializer.LoadString(LoadStream, "");

		// memberNo
		memberNo = Serializer.LoadString(LoadStream, "");

		// opponents
		opponents.clear();
		int opponents_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < opponents_ItemCount; i++)
		{
			String Item = new String(Serializer.LoadString(LoadStream, ""));
			opponents.addElement(Item);
		}

		// Returns the number of bytes consumed, not the end position. For example, offset 10 and a
		// final position of 74 give 64, which a caller can add to the offset to reach the data
		// that follows.
		return (LoadStream.position() - xdr_member_function_param_offset);
	}

	// ---------------------------------------------------------------------//
	// implement 'IMessage' interface
	// --------------------------------------------------------------------//
	private boolean bSubMessageFlag = false;

	/**
	 * Must be set the same way on the encoding and decoding sides. Otherwise one side expects a
	 * 4-byte ID that the other never wrote.
	 */
	@Override
	public void SetSubMessageFlag(boolean bSubMessageFlag)
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}

	@Override
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
	// ---------------------------------------------------------------------//
	// implement 'IMessage' interface
	// --------------------------------------------------------------------//
}
