/*
 * Writes and reads a message of three strings (memberId, opponent, result) through the XDR
 * Serializer, using either a stream or a byte array. Unless the sub-message flag is set, each form
 * starts with the int message ID 12339402, and both Load methods check that ID before reading the
 * strings. Save and Load must handle the fields in the same order. Set the flag before calling any
 * length, Save or Load method, since each one reads it.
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
import java.nio.ByteBuffer;

public class RelationResult implements IMessage {

	/**
	 * The methods repeat this value as a literal rather than reading this constant.
	 */
	public final static int nMsgID = 12339402;

	public String memberId;
	public String opponent;
	public String result;

	/**
	 * When true, the leading ID int is neither counted, written nor expected.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() { return nMsgID; }

	public String GetName() { return "RelationResult"; }

	/**
	 * Exact encoded size: the ID int when written, plus each string's encoded length.
	 */
	public int GetLength() throws XDRException {
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(12339402);

		nLength += Serializer.GetStringLength(memberId, "");

		nLength += Serializer.GetStringLength(opponent, "");

		nLength += Serializer.GetStringLength(result, "");

		return nLength;
	}

	/**
	 * Upper bound used to size the byte array in Save(); it can exceed the bytes actually written.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(12339402);

		nLength += Serializer.GetStringMaxLength(memberId, "");

		nLength += Serializer.GetStringMaxLength(opponent, "");

		nLength += Serializer.GetStringMaxLength(result, "");

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException {
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if (!bSubMessageFlag)
			SaveStream.writeInt(12339402);

		Serializer.SaveString(SaveStream, memberId, "");

		Serializer.SaveString(SaveStream, opponent, "");

		Serializer.SaveString(SaveStream, result, "");

	}

	/**
	 * Fills a buffer sized by GetMaxLength, then trims it to the bytes written; if every byte was
	 * used, the buffer is returned without copying.
	 */
	public byte[] Save() throws IOException, XDRException {
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		if (!bSubMessageFlag)
			SaveStream.putInt(12339402);

		Serializer.SaveString(SaveStream, memberId, "");

		Serializer.SaveString(SaveStream, opponent, "");

		Serializer.SaveString(SaveStream, result, "");

		byte[] bs;

		if (SaveStream.position() != Stream.length) {
			bs = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, bs, 0, SaveStream.position());
		} else {
			bs = Stream;
		}

		return bs;
	}

	public void Load(InputStream Stream) throws IOException, XDRException {
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag) {
			int nTempMsgID = LoadStream.readInt();
			// A wrong ID throws before any field is assigned, so the fields keep their old values.
			if (12339402 != nTempMsgID)
				throw new XDRException("RelationResult.Load() - Invalid message identifier");
		}

		memberId = Serializer.LoadString(LoadStream, "");

		opponent = Serializer.LoadString(LoadStream, "");

		result = Serializer.LoadString(LoadStream, "");

	}

	public int Load(byte[] Stream, int xdr_member_function_param_offset)
			throws IOException, XDRException {
		// An offset equal to the array length is rejected too, so a call never starts at the end
		// of the array.
		if (xdr_member_function_param_offset >= Stream.length
				|| xdr_member_function_param_offset < 0) {
			throw new XDRException("RelationResult.Load() - Invalid value of offset");
		}

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(xdr_member_function_param_offset);

		if (!bSubMessageFlag) {
			int nTempMsgID = LoadStream.getInt();
			if (12339402 != nTempMsgID)
				throw new XDRException("RelationResult.Load() - Invalid message identifier");
		}

		memberId = Serializer.LoadString(LoadStream, "");

		opponent = Serializer.LoadString(LoadStream, "");

		result = Serializer.LoadString(LoadStream, "");

		// Bytes consumed, for example start 10 and end 30 gives 20, so a caller can move on to the
		// data that follows.
		return LoadStream.position() - xdr_member_function_param_offset;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag) { this.bSubMessageFlag = bSubMessageFlag; }

	public boolean GetSubMessageFlag() { return bSubMessageFlag; }

}
