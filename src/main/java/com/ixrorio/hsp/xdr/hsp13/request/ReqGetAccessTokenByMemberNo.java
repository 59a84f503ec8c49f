/*
 * Encodes and decodes a request holding a header, a long memberNo and an int gameNo, optionally
 * preceded by its message identifier. The long is handled before the int in every save, length and
 * load method; swapping them in one place would shift both values on the other side. With no
 * variable-size fields, the two length methods give the same total, which Save() uses to size its
 * array.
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

public class ReqGetAccessTokenByMemberNo implements IMessage {
	public ReqHeader header = new ReqHeader();
	public long memberNo;
	public int gameNo;
	/**
	 * When true, the identifier is left out of lengths, output and input, so the message can be
	 * nested. Writer and reader must match.
	 */
	private boolean bSubMessageFlag = false;

	public ReqGetAccessTokenByMemberNo() {
	}
	public int GetID() {
		return 183264538;
	}

	public String GetName() {
		return "ReqGetAccessTokenByMemberNo";
	}

	/**
	 * Identifier, header, then the long and int sizes as Serializer reports them.
	 */
	public int GetLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag == false) {
			nLength += Serializer.GetIntLength(183264538);
		}
		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetLongLength(this.memberNo);
		nLength += Serializer.GetIntLength(this.gameNo);
		return nLength;
	}

	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag == false) {
			nLength += Serializer.GetIntLength(183264538);
		}
		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetLongLength(this.memberNo);
		nLength += Serializer.GetIntLength(this.gameNo);
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException {
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (bSubMessageFlag == false) {
			SaveStream.writeInt(183264538);
		}
		Serializer.SaveMessage(SaveStream, this.header);
		Serializer.SaveLong(SaveStream, this.memberNo);
		Serializer.SaveInt(SaveStream, this.gameNo);
	}

	public byte[] Save() throws IOException, XDRException {
		byte[] Stream = new byte[this.GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		byte[] retval;
		if (bSubMessageFlag == false) {
			SaveStream.putInt(183264538);
		}
		Serializer.SaveMessage(SaveStream, this.header);
		Serializer.SaveLong(SaveStream, this.memberNo);
		Serializer.SaveInt(SaveStream, this.gameNo);
		// Copies only if fewer bytes were written than allocated; otherwise the allocated array is
		// returned.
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
			// An identifier mismatch throws before memberNo or gameNo are assigned.
			if (183264538 != nTempMsgID) {
				throw new XDRException("ReqGetAccessTokenByMemberNo.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, this.header);
		this.memberNo = Serializer.LoadLong(LoadStream);
		this.gameNo = Serializer.LoadInt(LoadStream);
	}

	/**
	 * Rejects an offset outside 0 to length minus one, then returns the bytes read past the
	 * offset.
	 */
	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
		if (xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
			throw new XDRException("ReqGetAccessTokenByMemberNo.Load() - Invalid value of offset");
		}
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(xdr_member_function_param_offset);
		if (bSubMessageFlag == false) {
			int nTempMsgID = LoadStream.getInt();
			if (183264538 != nTempMsgID) {
				throw new XDRException("ReqGetAccessTokenByMemberNo.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, this.header);
		this.memberNo = Serializer.LoadLong(LoadStream);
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
	public static final int nMsgID = 183264538;
}
