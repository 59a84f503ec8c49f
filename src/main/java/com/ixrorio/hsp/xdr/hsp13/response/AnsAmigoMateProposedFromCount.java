/*
 * Encodes and decodes a response message holding a header, a remaining count and a result string,
 * always in that order. When the sub-message flag is off, each length, save and load path also
 * handles a leading int message identifier. The byte-array Save sizes its buffer from GetMaxLength
 * and trims the result. The byte-array Load reports how many bytes it consumed.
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

/**
 * 친구추천 남아있는 개수 정보를 수신한다.
 */
public class AnsAmigoMateProposedFromCount implements IMessage {
	/**
	 * Written ahead of the fields and compared on load whenever the message is not flagged as a
	 * sub-message.
	 */
	public static final int nMsgID = 119063866;
	
	/**
	 * <pre>
	 * AnsHeader
	 * </pre>
	 */
	public AnsHeader header = new AnsHeader();
	/**
	 * <pre>
	 * 남아있는 개수
	 * </pre>
	 */
	public long count;
	/**
	 * <pre>
	 * 결과 메시지
	 * </pre>
	 */
	public String returnMessage;
	/**
	 * When true, the identifier is skipped in both length methods and in every Save and Load path,
	 * so writer and reader must use the same setting.
	 */
	private boolean bSubMessageFlag = false;

	public AnsAmigoMateProposedFromCount() {

	}

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsAmigoMateProposedFromCount";
	}

	/**
	 * Exact encoded size of the current field values, summed in the same order Save writes them.
	 */
	public int GetLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag == false) {
			// message id length
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(header);

		nLength += Serializer.GetLongLength(count);

		nLength += Serializer.GetStringLength(returnMessage, "");

		return nLength;
	}

	/**
	 * Upper bound used to size the buffer in Save(); it differs from GetLength only in using the
	 * string's maximum length.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag == false) {
			// message id length
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(header);

		nLength += Serializer.GetLongLength(count);

		nLength += Serializer.GetStringMaxLength(returnMessage, "");

		return nLength;
	}

	/**
	 * Writes through the stream with no buffering of its own; field order must match Load.
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException {
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (bSubMessageFlag == false) {
			// write message id
			SaveStream.writeInt(nMsgID);
		}

		// serialize message field
		Serializer.SaveMessage(SaveStream, header); // write main field

		Serializer.SaveLong(SaveStream, count); // write main field

		Serializer.SaveString(SaveStream, returnMessage, ""); // write main
		// field

	}

	public byte[] Save() throws IOException, XDRException {
		// Sized from the upper bound, so the writes may stop before the end of the array.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (bSubMessageFlag == false) {
			// write message id
			SaveStream.putInt(nMsgID);
		}
		// serialize message field
		Serializer.SaveMessage(SaveStream, header); // write main field

		Serializer.SaveLong(SaveStream, count); // write main field

		Serializer.SaveString(SaveStream, returnMessage, ""); // write main
		// field

		if (SaveStream.position() != Stream.length) {
			// Returns a trimmed copy when fewer bytes were written than allocated, e.g. 80 written
			// into a 100-byte buffer yields an 80-byte array.
			byte[] tempStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, tempStream, 0, SaveStream.position());
			return tempStream;
		}
		return Stream;
	}

	/**
	 * The identifier check comes before any field read, so a mismatch throws while header, count
	 * and returnMessage still hold their old values.
	 */
	public void Load(InputStream Stream) throws IOException, XDRException {
		DataInputStream LoadStream = new DataInputStream(Stream);
		if (bSubMessageFlag == false) {
			// read message identifier
			int nTempMsgID = LoadStream.readInt();
			if (nTempMsgID != nMsgID) {
				throw new XDRException(
						"AnsAmigoMateProposedFromCount.Load() - Invalid message identifier");
			}
		}
		// deserialize message field
		Serializer.LoadMessage(LoadStream, header); // read main field

		count = Serializer.LoadLong(LoadStream); // read main field

		returnMessage = Serializer.LoadString(LoadStream, ""); // read main
		// field

	}

	/**
	 * Returns the number of bytes read, counted from the given offset to the final buffer
	 * position.
	 */
	public int Load(byte[] Stream, int xdr_member_function_param_offset)
			throws IOException, XDRException {
		// The offset must index inside the array, so an empty array is always rejected.
		if (xdr_member_function_param_offset >= Stream.length
				|| xdr_member_function_param_offset < 0) {
			throw new XDRException(
					"AnsAmigoMateProposedFromCount.Load() - Invalid value of offset");
		}
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(xdr_member_function_param_offset);
		if (bSubMessageFlag == false) {
			// read message identifier
			int nTempMsgID = LoadStream.getInt();
			if (nTempMsgID != nMsgID) {
				throw new XDRException(
						"AnsAmigoMateProposedFromCount.Load() - Invalid message identifier");
			}
		}
		// deserialize message field
		Serializer.LoadMessage(LoadStream, header); // read main field

		count = Serializer.LoadLong(LoadStream); // read main field

		returnMessage = Serializer.LoadString(LoadStream, ""); // read main
		// field

		return LoadStream.position() - xdr_member_function_param_offset;
	}

	/**
	 * Must be set before calling GetLength, Save or Load, since each of them checks it.
	 */
	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

}
