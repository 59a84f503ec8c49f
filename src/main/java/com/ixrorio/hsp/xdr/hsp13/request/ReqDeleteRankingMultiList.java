/*
 * Encodes and decodes a request carrying a header followed by a count-prefixed list of nested
 * messages. On save, the list size goes out as an int and each element is written through
 * Serializer.SaveMessage. On load, the count is read and that many DeleteRankingInfo objects are
 * created, filled and appended. Each pass over the list checks that every element implements
 * IMessage and throws XDRException otherwise, so a wrong element stops sizing or writing partway
 * through. Field order in all six methods must stay identifier, header, count, elements.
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

public class ReqDeleteRankingMultiList implements IMessage {
	public ReqHeader header = new ReqHeader();
	/**
	 * Raw Vector whose elements must implement IMessage to be sized or saved. Load only ever fills
	 * it with DeleteRankingInfo instances, so other element types will not read back as the same
	 * type.
	 */
	public Vector deleteRankingInfoList = new Vector();
	private boolean bSubMessageFlag = false;

	public ReqDeleteRankingMultiList() {
	}
	public int GetID() {
		return 241096010;
	}

	public String GetName() {
		return "ReqDeleteRankingMultiList";
	}

	/**
	 * The four count bytes are added as a fixed literal rather than through Serializer. The total
	 * is identifier plus header plus 4 plus each element's message length, so an empty list still
	 * costs 4 bytes.
	 */
	public int GetLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag == false) {
			nLength += Serializer.GetIntLength(241096010);
		}
		nLength += Serializer.GetMessageLength(this.header);
		// element count of the list
		nLength += 4;
		for (int i = 0; i < this.deleteRankingInfoList.size(); i++) {
			Object obj = this.deleteRankingInfoList.elementAt(i);
			if (!(obj instanceof IMessage)) {
				throw new XDRException("ReqDeleteRankingMultiList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			nLength += Serializer.GetMessageLength((IMessage)obj);
		}
		return nLength;
	}

	/**
	 * Element sizes come from GetMessageLength, as in GetLength, so both methods return the same
	 * total here.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag == false) {
			nLength += Serializer.GetIntLength(241096010);
		}
		nLength += Serializer.GetMessageLength(this.header);
		// element count of the list
		nLength += 4;
		for (int i = 0; i < this.deleteRankingInfoList.size(); i++) {
			Object obj = this.deleteRankingInfoList.elementAt(i);
			if (!(obj instanceof IMessage)) {
				throw new XDRException("ReqDeleteRankingMultiList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			nLength += Serializer.GetMessageLength((IMessage)obj);
		}
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException {
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (bSubMessageFlag == false) {
			SaveStream.writeInt(241096010);
		}
		Serializer.SaveMessage(SaveStream, this.header);
		// The count comes from size() before the loop runs. The list must not change between this
		// write and the loop, or the reader will expect a different number of elements than
		// follow.
		Serializer.SaveInt(SaveStream, this.deleteRankingInfoList.size());
		for (int i = 0; i < this.deleteRankingInfoList.size(); i++) {
			Object obj = this.deleteRankingInfoList.elementAt(i);
			if (!(obj instanceof IMessage)) {
				throw new XDRException("ReqDeleteRankingMultiList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			Serializer.SaveMessage(SaveStream, (IMessage)obj);
		}
	}

	public byte[] Save() throws IOException, XDRException {
		byte[] Stream = new byte[this.GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		byte[] retval;
		if (bSubMessageFlag == false) {
			SaveStream.putInt(241096010);
		}
		Serializer.SaveMessage(SaveStream, this.header);
		Serializer.SaveInt(SaveStream, this.deleteRankingInfoList.size());
		for (int i = 0; i < this.deleteRankingInfoList.size(); i++) {
			Object obj = this.deleteRankingInfoList.elementAt(i);
			if (!(obj instanceof IMessage)) {
				throw new XDRException("ReqDeleteRankingMultiList.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
			}
			Serializer.SaveMessage(SaveStream, (IMessage)obj);
		}
		// Returns a trimmed copy only when fewer bytes were written than GetMaxLength allocated.
		if (SaveStream.position() != Stream.length) {
			retval = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, retval, 0, SaveStream.position());
		}
		else retval = Stream;
		return retval;
	}

	public void Load(InputStream Stream) throws IOException, XDRException {
		DataInputStream LoadStream = new DataInputStream(Stream);
		if (bSubMessageFlag == false) {
			int nTempMsgID = LoadStream.readInt();
			if (241096010 != nTempMsgID) {
				throw new XDRException("ReqDeleteRankingMultiList.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, this.header);
		// Clearing first makes a reused instance hold only the loaded elements instead of
		// appending them to earlier ones.
		this.deleteRankingInfoList.clear();
		int deleteRankingInfoList_ItemCount = Serializer.LoadInt(LoadStream);
		// A count of zero or less leaves the list empty, because the loop body never runs.
		for (int i = 0; i < deleteRankingInfoList_ItemCount; i++) {
			DeleteRankingInfo Item = new DeleteRankingInfo();
			Serializer.LoadMessage(LoadStream, (IMessage)Item);
			this.deleteRankingInfoList.addElement(Item);
		}
	}

	/**
	 * Follows the same order as the stream overload, starting at the offset. Returns the bytes
	 * consumed across identifier, header, count and every element, so the caller can continue
	 * after the list.
	 */
	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
		if (xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
			throw new XDRException("ReqDeleteRankingMultiList.Load() - Invalid value of offset");
		}
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(xdr_member_function_param_offset);
		if (bSubMessageFlag == false) {
			int nTempMsgID = LoadStream.getInt();
			if (241096010 != nTempMsgID) {
				throw new XDRException("ReqDeleteRankingMultiList.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, this.header);
		// Cleared after the header is read, so a failed identifier check leaves the previous list
		// untouched.
		this.deleteRankingInfoList.clear();
		int deleteRankingInfoList_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < deleteRankingInfoList_ItemCount; i++) {
			DeleteRankingInfo Item = new DeleteRankingInfo();
			Serializer.LoadMessage(LoadStream, (IMessage)Item);
			this.deleteRankingInfoList.addElement(Item);
		}
		return LoadStream.position() - xdr_member_function_param_offset;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	/**
	 * Must equal the value used in GetID, Save and Load.
	 */
	public static final int nMsgID = 241096010;
}
