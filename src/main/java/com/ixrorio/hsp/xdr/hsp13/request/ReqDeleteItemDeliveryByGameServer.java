/*
 * Encodes and decodes a request made of a header and one int gameNo, optionally preceded by its
 * message identifier. GetLength and GetMaxLength compute the same sum because no field varies in
 * size. Both Save methods and both Load methods must keep the order identifier, header, gameNo.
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

public class ReqDeleteItemDeliveryByGameServer implements IMessage {
	public ReqHeader header = new ReqHeader();
	public int gameNo;
	/**
	 * When true, the identifier is skipped in sizing, writing and reading, so this message can be
	 * nested. Both sides must agree on the setting, or the header is read from the wrong position.
	 */
	private boolean bSubMessageFlag = false;

	public ReqDeleteItemDeliveryByGameServer() {
	}
	public int GetID() {
		return 144391450;
	}

	public String GetName() {
		return "ReqDeleteItemDeliveryByGameServer";
	}

	public int GetLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag == false) {
			nLength += Serializer.GetIntLength(144391450);
		}
		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetIntLength(this.gameNo);
		return nLength;
	}

	/**
	 * There are no variable-size fields, so this equals GetLength.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag == false) {
			nLength += Serializer.GetIntLength(144391450);
		}
		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetIntLength(this.gameNo);
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException {
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (bSubMessageFlag == false) {
			SaveStream.writeInt(144391450);
		}
		Serializer.SaveMessage(SaveStream, this.header);
		Serializer.SaveInt(SaveStream, this.gameNo);
	}

	public byte[] Save() throws IOException, XDRException {
		byte[] Stream = new byte[this.GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		byte[] retval;
		if (bSubMessageFlag == false) {
			SaveStream.putInt(144391450);
		}
		Serializer.SaveMessage(SaveStream, this.header);
		Serializer.SaveInt(SaveStream, this.gameNo);
		// Copies only when fewer bytes were written than were allocated; otherwise the allocated
		// array is handed back as is.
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
			// Rejects a stream whose first four bytes are not this message's identifier, before
			// header or gameNo are read.
			if (144391450 != nTempMsgID) {
				throw new XDRException("ReqDeleteItemDeliveryByGameServer.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, this.header);
		this.gameNo = Serializer.LoadInt(LoadStream);
	}

	/**
	 * Returns the bytes consumed from the offset. For example, a top-level message read at offset
	 * 10 that ends at position 30 returns 20, covering identifier, header and gameNo.
	 */
	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
		if (xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
			throw new XDRException("ReqDeleteItemDeliveryByGameServer.Load() - Invalid value of offset");
		}
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(xdr_member_function_param_offset);
		if (bSubMessageFlag == false) {
			int nTempMsgID = LoadStream.getInt();
			if (144391450 != nTempMsgID) {
				throw new XDRException("ReqDeleteItemDeliveryByGameServer.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, this.header);
		this.gameNo = Serializer.LoadInt(LoadStream);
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
	public static final int nMsgID = 144391450;
}
