/*
 * Serializes a request carrying a header, four string fields and a long point value into XDR
 * bytes, and reads it back. Every length, save and load method handles the same fields in the same
 * order: the message identifier (unless this is flagged as a sub-message), then header, gameNo,
 * memberNo, addOption, opponent and socialPoint. Save() sizes its buffer from GetMaxLength, so a
 * new field must be added at the same position in both length methods, both Save methods and both
 * Load methods.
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

public class ReqAmigoSetSocialPointForFollower implements IMessage {
	public ReqHeader header = new ReqHeader();
	public String gameNo;
	public String memberNo;
	public String addOption;
	public String opponent;
	public long socialPoint;
	/**
	 * When true, the leading message identifier is left out of the lengths, the written bytes and
	 * the bytes read, so the message can sit inside another one. Writer and reader must use the
	 * same setting, or every later field is read from the wrong offset.
	 */
	private boolean bSubMessageFlag = false;

	public ReqAmigoSetSocialPointForFollower() {
	}
	public int GetID() {
		return 224650474;
	}

	public String GetName() {
		return "ReqAmigoSetSocialPointForFollower";
	}

	/**
	 * Sums each field's encoded size as Serializer reports it, in the same order that Save writes
	 * the fields.
	 */
	public int GetLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag == false) {
			nLength += Serializer.GetIntLength(224650474);
		}
		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetStringLength(this.gameNo, "");
		nLength += Serializer.GetStringLength(this.memberNo, "");
		nLength += Serializer.GetStringLength(this.addOption, "");
		nLength += Serializer.GetStringLength(this.opponent, "");
		nLength += Serializer.GetLongLength(this.socialPoint);
		return nLength;
	}

	/**
	 * Same sum as GetLength but uses the maximum string sizes, giving the upper bound that Save()
	 * uses to allocate its array.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		if (bSubMessageFlag == false) {
			nLength += Serializer.GetIntLength(224650474);
		}
		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetStringMaxLength(this.gameNo, "");
		nLength += Serializer.GetStringMaxLength(this.memberNo, "");
		nLength += Serializer.GetStringMaxLength(this.addOption, "");
		nLength += Serializer.GetStringMaxLength(this.opponent, "");
		nLength += Serializer.GetLongLength(this.socialPoint);
		return nLength;
	}

	/**
	 * Writes straight to the caller's stream. DataOutputStream.writeInt puts the identifier in
	 * big-endian order, which matches ByteBuffer's default order on the byte-array path.
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException {
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (bSubMessageFlag == false) {
			SaveStream.writeInt(224650474);
		}
		Serializer.SaveMessage(SaveStream, this.header);
		Serializer.SaveString(SaveStream, this.gameNo, "");
		Serializer.SaveString(SaveStream, this.memberNo, "");
		Serializer.SaveString(SaveStream, this.addOption, "");
		Serializer.SaveString(SaveStream, this.opponent, "");
		Serializer.SaveLong(SaveStream, this.socialPoint);
	}

	public byte[] Save() throws IOException, XDRException {
		byte[] Stream = new byte[this.GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		byte[] retval;
		if (bSubMessageFlag == false) {
			SaveStream.putInt(224650474);
		}
		Serializer.SaveMessage(SaveStream, this.header);
		Serializer.SaveString(SaveStream, this.gameNo, "");
		Serializer.SaveString(SaveStream, this.memberNo, "");
		Serializer.SaveString(SaveStream, this.addOption, "");
		Serializer.SaveString(SaveStream, this.opponent, "");
		Serializer.SaveLong(SaveStream, this.socialPoint);
		// Trims the array to the bytes actually written. If GetMaxLength gave 120 but the strings
		// took only 90 bytes, a new 90-byte copy is returned; when the sizes match, the original
		// array is returned.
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
			// A mismatched identifier stops the load before any field is assigned, and the stream
			// is already past the four identifier bytes.
			if (224650474 != nTempMsgID) {
				throw new XDRException("ReqAmigoSetSocialPointForFollower.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, this.header);
		this.gameNo = Serializer.LoadString(LoadStream, "");
		this.memberNo = Serializer.LoadString(LoadStream, "");
		this.addOption = Serializer.LoadString(LoadStream, "");
		this.opponent = Serializer.LoadString(LoadStream, "");
		this.socialPoint = Serializer.LoadLong(LoadStream);
	}

	/**
	 * Reads from an offset inside a larger array and returns the number of bytes consumed, so a
	 * caller can move on to the next message. An offset outside 0 to length minus one is rejected
	 * before anything is read.
	 */
	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
		if (xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
			throw new XDRException("ReqAmigoSetSocialPointForFollower.Load() - Invalid value of offset");
		}
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(xdr_member_function_param_offset);
		if (bSubMessageFlag == false) {
			int nTempMsgID = LoadStream.getInt();
			if (224650474 != nTempMsgID) {
				throw new XDRException("ReqAmigoSetSocialPointForFollower.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, this.header);
		this.gameNo = Serializer.LoadString(LoadStream, "");
		this.memberNo = Serializer.LoadString(LoadStream, "");
		this.addOption = Serializer.LoadString(LoadStream, "");
		this.opponent = Serializer.LoadString(LoadStream, "");
		this.socialPoint = Serializer.LoadLong(LoadStream);
		return LoadStream.position() - xdr_member_function_param_offset;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}

	/**
	 * Same value that GetID returns and that Save writes first; keep the three in step.
	 */
	public static final int nMsgID = 224650474;
}
