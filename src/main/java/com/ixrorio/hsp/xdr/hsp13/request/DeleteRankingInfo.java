/*
 * Holds a ranking-deletion request (game number, ranking factor, ranking period, member number)
 * and converts it to and from a binary form through the XDR Serializer helpers. Every length, save
 * and load method walks the fields in one fixed order, preceded by the message ID unless the
 * sub-message flag is set, so all of them must change together. Save() sizes its buffer with
 * GetMaxLength(), and the byte-array Load returns how many bytes it consumed.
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

public class DeleteRankingInfo implements IMessage {
	
	/**
	 * Written first on save and compared on load; a mismatch makes Load throw XDRException.
	 */
	public static final int nMsgID = 168923242;

	public int gameNo;
	public int rankingFactor;
	public String rankingPeriod;
	public long memberNo;
	
	/**
	 * When true the message ID is left out of lengths, saves and loads, as for a message embedded
	 * in another; writer and reader must use the same setting or every field boundary shifts by
	 * the ID's width.
	 */
	private boolean bSubMessageFlag;
	

	public DeleteRankingInfo() {
		this.bSubMessageFlag = false;
	}

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "DeleteRankingInfo";
	}

	/**
	 * Sums each field's encoded size in save order; it differs from GetMaxLength only in using
	 * GetStringLength for the period instead of GetStringMaxLength.
	 */
	public int GetLength() throws XDRException {
		int nLength = 0;
		if (this.bSubMessageFlag == false) {
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetIntLength(this.gameNo);
		nLength += Serializer.GetIntLength(this.rankingFactor);
		nLength += Serializer.GetStringLength(this.rankingPeriod, "");
		nLength += Serializer.GetLongLength(this.memberNo);
		return nLength;
	}

	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if (this.bSubMessageFlag == false) {
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetIntLength(this.gameNo);
		nLength += Serializer.GetIntLength(this.rankingFactor);
		nLength += Serializer.GetStringMaxLength(this.rankingPeriod, "");
		nLength += Serializer.GetLongLength(this.memberNo);
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException {
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (this.bSubMessageFlag == false) {
			SaveStream.writeInt(nMsgID);
		}
		Serializer.SaveInt(SaveStream, this.gameNo);
		Serializer.SaveInt(SaveStream, this.rankingFactor);
		Serializer.SaveString(SaveStream, this.rankingPeriod, "");
		Serializer.SaveLong(SaveStream, this.memberNo);

	}

	/**
	 * Writes into an array of GetMaxLength() bytes, then copies out just the used prefix if fewer
	 * were written; for example a 40-byte buffer filled to position 32 yields a new 32-byte array,
	 * while an exact fit returns the buffer itself.
	 */
	public byte[] Save() throws IOException, XDRException {
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (this.bSubMessageFlag == false) {
			SaveStream.putInt(nMsgID);
		}
		Serializer.SaveInt(SaveStream, this.gameNo);
		Serializer.SaveInt(SaveStream, this.rankingFactor);
		Serializer.SaveString(SaveStream, this.rankingPeriod, "");
		Serializer.SaveLong(SaveStream, this.memberNo);
		byte[] bs;
		if (SaveStream.position() != Stream.length) {
			bs = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, bs, 0, SaveStream.position());
			return bs;
		}
		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException {
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (this.bSubMessageFlag == false) {
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("DeleteRankingInfo.Load() - Invalid message identifier");
		}

		this.gameNo = Serializer.LoadInt(LoadStream);
		this.rankingFactor = Serializer.LoadInt(LoadStream);
		this.rankingPeriod = Serializer.LoadString(LoadStream, "");
		this.memberNo = Serializer.LoadLong(LoadStream);
	}

	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
		// An offset equal to the array length is rejected too, so an empty array always throws
		// here.
		if (xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
			throw new XDRException("DeleteRankingInfo.Load() - Invalid value of offset");
		}
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(xdr_member_function_param_offset);

		if (this.bSubMessageFlag == false) {
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID) {
				throw new XDRException("DeleteRankingInfo.Load() - Invalid message identifier");
			}

		}
		this.gameNo = Serializer.LoadInt(LoadStream);
		this.rankingFactor = Serializer.LoadInt(LoadStream);
		this.rankingPeriod = Serializer.LoadString(LoadStream, "");
		this.memberNo = Serializer.LoadLong(LoadStream);

		// Bytes consumed from the offset: starting at 10 and ending at position 38 returns 28.
		return LoadStream.position() - xdr_member_function_param_offset;
	}

	public void SetSubMessageFlag(boolean bFlag) {
		this.bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}
}
