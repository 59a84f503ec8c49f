/*
 * Converts a response into a binary form and back. The response holds a header, a list of string
 * game IDs and a result message. Every length, save and load path handles the fields in the same
 * order: an optional message ID, the header, a 4-byte count, each string, then the result message.
 * The sub-message flag turns the message ID on or off in all of these paths. Writer and reader
 * must therefore use the same flag setting.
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
import java.util.Vector;

/**
 * 친구추천 요청을 수신한 리스트를 반환한다. 
 */
public class AnsAmigoMateProposedFromList implements IMessage {
	/**
	 * Written as the first int and checked on load unless the sub-message flag is set.
	 */
	public static final int nMsgID = 127205194;
	
	/**
	 * <pre>
	 * AnsHeader
	 * </pre>
	 */
	public AnsHeader header = new AnsHeader();
	/**
	 * <pre>
	 * 추천 요청한 게임ID
	 * </pre>
	 */
	public java.util.Vector opponents;
	/**
	 * <pre>
	 * 결과 메시지
	 * </pre>
	 */
	public String returnMessage;
	/**
	 * When true, the message ID is left out of the length, is not written and is not read or
	 * checked.
	 */
	private boolean bSubMessageFlag = false;

	public AnsAmigoMateProposedFromList() {
		opponents = new Vector();
	}

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsAmigoMateProposedFromList";
	}

	/**
	 * Adds up the exact encoded size field by field, in the same order that Save writes them. For
	 * example, with the flag false and no opponents, the size is the ID length plus the header
	 * length plus 4 plus the size of returnMessage.
	 */
	public int GetLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag == false) {
			// message id length
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(header);

		// The element count is always a 4-byte int, so it takes 4 bytes even when the vector is
		// empty.
		nLength += 4; // size of vector length
		for (int i = 0; i < opponents.size(); i++) {
			Object obj = opponents.elementAt(i);
			if (obj instanceof String) {
				nLength += Serializer.GetStringLength((String) obj, "");
			} else {
				// Any element that is not a String stops sizing, so the reported length never
				// counts data that Save could not write.
				throw new XDRException(
						"AnsAmigoMateProposedFromList.GetLength() - Invalid element type. Element type must be String.");
			}
		}

		nLength += Serializer.GetStringLength(returnMessage, "");

		return nLength;
	}

	/**
	 * Mirrors GetLength but uses the Serializer's maximum string sizes. Save() relies on this
	 * upper bound to allocate its buffer before writing.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag == false) {
			// message id length
			nLength += Serializer.GetIntLength(nMsgID);
		}

		nLength += Serializer.GetMessageLength(header);

		nLength += 4; // size of vector length
		for (int i = 0; i < opponents.size(); i++) {
			Object obj = opponents.elementAt(i);
			if (obj instanceof String) {
				nLength += Serializer.GetStringMaxLength((String) obj, "");
			} else {
				throw new XDRException(
						"AnsAmigoMateProposedFromList.GetLength() - Invalid element type. Element type must be String.");
			}
		}

		nLength += Serializer.GetStringMaxLength(returnMessage, "");

		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException {
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (bSubMessageFlag == false) {
			// write message id
			SaveStream.writeInt(nMsgID);
		}

		// serialize message field
		Serializer.SaveMessage(SaveStream, header); // write main field

		// The count goes before the elements so Load knows how many strings to read back.
		Serializer.SaveInt(SaveStream, opponents.size()); // write opponents
		for (int i = 0; i < opponents.size(); i++) {
			Object obj = opponents.elementAt(i);
			if (obj instanceof String) {
				// Elements are written in vector order, and Load rebuilds the vector in that same
				// order.
				Serializer.SaveString(SaveStream, (String) obj, "");
			} else {
				throw new XDRException(
						"AnsAmigoMateProposedFromList.GetLength() - Invalid element type. Element type must be String.");
			}
		}

		Serializer.SaveString(SaveStream, returnMessage, ""); // write main
		// field

	}

	public byte[] Save() throws IOException, XDRException {
		// The buffer is sized for the worst case. Anything not used is trimmed after writing.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (bSubMessageFlag == false) {
			// write message id
			SaveStream.putInt(nMsgID);
		}
		// serialize message field
		Serializer.SaveMessage(SaveStream, header); // write main field

		Serializer.SaveInt(SaveStream, opponents.size()); // write opponents
		for (int i = 0; i < opponents.size(); i++) {
			Object obj = opponents.elementAt(i);
			if (obj instanceof String) {
				Serializer.SaveString(SaveStream, (String) obj, "");
			} else {
				throw new XDRException(
						"AnsAmigoMateProposedFromList.GetLength() - Invalid element type. Element type must be String.");
			}
		}

		Serializer.SaveString(SaveStream, returnMessage, ""); // write main
		// field

		if (SaveStream.position() != Stream.length) {
			// Fewer bytes were written than the maximum, so only the filled prefix is returned.
			// The returned array is then exactly the encoded size.
			byte[] tempStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, tempStream, 0, SaveStream.position());
			return tempStream;
		}
		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException {
		DataInputStream LoadStream = new DataInputStream(Stream);
		if (bSubMessageFlag == false) {
			// read message identifier
			int nTempMsgID = LoadStream.readInt();
			// A different ID means the bytes belong to another message type, and loading stops
			// before any field is changed.
			if (nTempMsgID != nMsgID) {
				throw new XDRException(
						"AnsAmigoMateProposedFromList.Load() - Invalid message identifier");
			}
		}
		// deserialize message field
		Serializer.LoadMessage(LoadStream, header); // read main field

		// Clearing first means that loading into the same object twice replaces the opponents
		// instead of appending to them.
		opponents.clear(); // clear vector opponents
		int opponents_ItemCount = Serializer.LoadInt(LoadStream); // read size of
		// opponents
		for (int i = 0; i < opponents_ItemCount; i++) {
			String Item = new String(Serializer.LoadString(LoadStream, "")); // read
			// opponents[i]
			opponents.addElement(Item); // add opponents[i]
		}
		returnMessage = Serializer.LoadString(LoadStream, ""); // read main
		// field

	}

	/**
	 * Returns the number of bytes consumed from the offset onward, which tells the caller where
	 * the next data starts.
	 */
	public int Load(byte[] Stream, int xdr_member_function_param_offset)
			throws IOException, XDRException {
		// The offset must point inside the array. An offset equal to the length is rejected, so an
		// empty array always throws.
		if (xdr_member_function_param_offset >= Stream.length
				|| xdr_member_function_param_offset < 0) {
			throw new XDRException(
					"AnsAmigoMateProposedFromList.Load() - Invalid value of offset");
		}
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(xdr_member_function_param_offset);
		if (bSubMessageFlag == false) {
			// read message identifier
			int nTempMsgID = LoadStream.getInt();
			if (nTempMsgID != nMsgID) {
				throw new XDRException(
						"AnsAmigoMateProposedFromList.Load() - Invalid message identifier");
			}
		}
		// deserialize message field
		Serializer.LoadMessage(LoadStream, header); // read main field

		opponents.clear(); // clear vector opponents
		int opponents_ItemCount = Serializer.LoadInt(LoadStream); // read size of
		// opponents
		for (int i = 0; i < opponents_ItemCount; i++) {
			String Item = new String(Serializer.LoadString(LoadStream, "")); // read
			// opponents[i]
			opponents.addElement(Item); // add opponents[i]
		}
		returnMessage = Serializer.LoadString(LoadStream, ""); // read main
		// field

		return LoadStream.position() - xdr_member_function_param_offset;
	}

	/**
	 * Must be set the same way on the writing and the reading side, or the message ID will be read
	 * as header data.
	 */
	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

}
