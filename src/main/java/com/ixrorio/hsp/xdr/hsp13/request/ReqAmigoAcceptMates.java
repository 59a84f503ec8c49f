/*
 * Holds a request carrying a nested header, four strings and a list of opponent strings, and
 * converts it to and from a binary form through the XDR Serializer helpers. Lengths, both saves
 * and both loads walk one order: optional message ID, header, service domain, OAuth provider, game
 * number, member number, then an element count followed by each opponent string. Save() sizes its
 * buffer with GetMaxLength() and trims it to what was written, and the byte-array Load returns the
 * bytes consumed. The sub-message flag decides whether the ID is written and expected, and must
 * match on both ends.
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
import java.util.Vector;

public class ReqAmigoAcceptMates implements IMessage {
	public static final int nMsgID = 1307434;

	/**
	 * Created by the constructor and filled in place by Load, so loading never replaces this
	 * object.
	 */
	public ReqHeader header;

	public String serviceDomain;

	public String oauthProvider;

	public String gameNo;
	public String memberNo;
	/**
	 * Raw Vector that must hold only String elements; lengths and saves throw XDRException on any
	 * other element type, while loads fill it with Strings only.
	 */
	public Vector opponents;

	/**
	 * When true the message ID is neither counted, written nor read, as for a message nested in
	 * another.
	 */
	private boolean bSubMessageFlag;

	public ReqAmigoAcceptMates() {
		this.header = new ReqHeader();

		this.opponents = new Vector();

		this.bSubMessageFlag = false;
	}

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "ReqAmigoAcceptMates";
	}

	public int GetLength() throws XDRException {
		int nLength = 0;
		if (this.bSubMessageFlag == false) {
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetStringLength(this.serviceDomain, "");
		nLength += Serializer.GetStringLength(this.oauthProvider, "");
		nLength += Serializer.GetStringLength(this.gameNo, "");
		nLength += Serializer.GetStringLength(this.memberNo, "");
		// Accounts for the element count that Save writes before the opponent strings, so an empty
		// list still adds these 4 bytes.
		nLength += 4;
		for (int i = 0; i < this.opponents.size(); ++i) {
            Object obj = this.opponents.elementAt(i);
            if (obj instanceof String == false) {
                throw new XDRException("ReqAmigoAcceptMates.GetLength() - Invalid element type. Element type must be String.");
            }
            nLength += Serializer.GetStringLength((String) obj, "");
        }
		return nLength;
	}

	public int GetMaxLength() throws XDRException {
		int nLength = 0;
		// Same layout as GetLength but with each string's maximum size; the header contributes the
		// same amount in both.
		if (this.bSubMessageFlag == false)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetStringMaxLength(this.serviceDomain, "");
		nLength += Serializer.GetStringMaxLength(this.oauthProvider, "");
		nLength += Serializer.GetStringMaxLength(this.gameNo, "");		
		nLength += Serializer.GetStringMaxLength(this.memberNo, "");
		nLength += 4;
		for (int i = 0; i < this.opponents.size(); ++i) {
            Object obj = this.opponents.elementAt(i);
            if (obj instanceof String == false) {
                throw new XDRException("ReqAmigoAcceptMates.GetLength() - Invalid element type. Element type must be String.");
            }
            nLength += Serializer.GetStringMaxLength((String) obj, "");
        }
		
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException {
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (this.bSubMessageFlag == false) {
			SaveStream.writeInt(nMsgID);
		}
		Serializer.SaveMessage(SaveStream, this.header);
		Serializer.SaveString(SaveStream, this.serviceDomain, "");
		Serializer.SaveString(SaveStream, this.oauthProvider, "");
		Serializer.SaveString(SaveStream, this.gameNo, "");
		Serializer.SaveString(SaveStream, this.memberNo, "");
		// Vector
		Serializer.SaveInt(SaveStream, this.opponents.size());
		// Each element is checked just before it is written, so a non-String throws after the
		// earlier fields have already gone to the stream.
		for (int i = 0; i < this.opponents.size(); ++i) {
            Object obj = this.opponents.elementAt(i);
            if (obj instanceof String == false) {
                throw new XDRException("ReqAmigoAcceptMates.GetLength() - Invalid element type. Element type must be String.");
            }
            Serializer.SaveString(SaveStream, (String) obj, "");
        }
	}

	public byte[] Save() throws IOException, XDRException {
		// The buffer holds GetMaxLength() bytes; the position check below copies out the used
		// prefix when the strings encode shorter than their maximum.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (this.bSubMessageFlag == false) {
			SaveStream.putInt(nMsgID);
		}
		Serializer.SaveMessage(SaveStream, this.header);
		Serializer.SaveString(SaveStream, this.serviceDomain, "");
		Serializer.SaveString(SaveStream, this.oauthProvider, "");
		Serializer.SaveString(SaveStream, this.gameNo, "");
		Serializer.SaveString(SaveStream, this.memberNo, "");
		// Vector
		Serializer.SaveInt(SaveStream, this.opponents.size());
		for (int i = 0; i < this.opponents.size(); ++i) {
            Object obj = this.opponents.elementAt(i);
            if (obj instanceof String == false) {
                throw new XDRException("ReqAmigoAcceptMates.GetLength() - Invalid element type. Element type must be String.");
            }
            Serializer.SaveString(SaveStream, (String) obj, "");
        }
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
				throw new XDRException("ReqAmigoAcceptMates.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, this.header);
		this.serviceDomain = Serializer.LoadString(LoadStream, "");
		this.oauthProvider = Serializer.LoadString(LoadStream, "");
		this.gameNo = Serializer.LoadString(LoadStream, "");
		this.memberNo = Serializer.LoadString(LoadStream, "");

		// Cleared first so loading into a reused object replaces the opponents instead of
		// appending to them.
		this.opponents.clear();
		// The count read here drives the loop; zero leaves the list empty, and a negative count
		// skips the loop entirely.
		int opponents_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < opponents_ItemCount; ++i) {
			String Item = new String(Serializer.LoadString(LoadStream, ""));
			this.opponents.addElement(Item);
		}
	}

	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
		// Offsets outside the array, including one equal to its length, throw before any reading.
		if (xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
			throw new XDRException("ReqAmigoAcceptMates.Load() - Invalid value of offset");
		}
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(xdr_member_function_param_offset);

		if (this.bSubMessageFlag == false) {
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID) {
				throw new XDRException("ReqAmigoAcceptMates.Load() - Invalid message identifier");
			}

		}
		Serializer.LoadMessage(LoadStream, this.header);
		this.serviceDomain = Serializer.LoadString(LoadStream, "");
		this.oauthProvider = Serializer.LoadString(LoadStream, "");
		this.gameNo = Serializer.LoadString(LoadStream, "");
		this.memberNo = Serializer.LoadString(LoadStream, "");
		
		this.opponents.clear();
		int opponents_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i = 0; i < opponents_ItemCount; ++i) {
			String Item = new String(Serializer.LoadString(LoadStream, ""));
			this.opponents.addElement(Item);
		}

		// The returned count lets a caller advance past this message; for example offset 0 ending
		// at position 120 returns 120.
		return LoadStream.position() - xdr_member_function_param_offset;
	}

	public void SetSubMessageFlag(boolean bFlag) {
		this.bSubMessageFlag = bFlag;
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}
}
