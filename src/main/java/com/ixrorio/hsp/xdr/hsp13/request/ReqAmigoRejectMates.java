/*
 * Encodes and decodes a request made of a common header, four strings and a list of strings, to
 * and from streams or byte arrays. The order on the wire is fixed: an optional message id int, the
 * header, serviceDomain, oauthProvider, gameNo, memberNo, an element count, then each opponent
 * string. Both length methods, both Save methods and both Load methods must keep exactly this
 * order. The sub-message flag decides whether the leading id is written and checked.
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

public class ReqAmigoRejectMates  implements IMessage{
	public ReqAmigoRejectMates(){
		this.header			= new ReqHeader();
	}

	/* 공통 Header */
	public ReqHeader	header;

	public String 	serviceDomain;
	public String 	oauthProvider;
	public String 	gameNo;
	public String 	memberNo;
	/**
	 * Raw Vector that should hold only Strings; the length and Save methods throw XDRException at
	 * the first element of any other type, and the Load methods fill it with Strings.
	 */
	public Vector 	opponents	= new Vector();	//string
 
	/**
	 * When true, the id int is left out of the lengths and the output and is not read on load, so
	 * the saving side and the loading side must set it the same way.
	 */
	private boolean		bSubMessageFlag				= false;

	/**
	 * Load compares the first int it reads against this value.
	 */
	public static final int nMsgID	= (int)221307530;
	public int GetID(){ return nMsgID; }
	public String GetName(){ return "ReqAmigoRejectMates"; }

	/**
	 * Adds up the encoded size of each field in wire order, using the current string values.
	 */
	public int GetLength()throws XDRException{
		int nLength				= 0;
		if(false == bSubMessageFlag)
			nLength				+= Serializer.GetIntLength(nMsgID);

		nLength	+= Serializer.GetMessageLength(this.header);
		nLength	+= Serializer.GetStringLength(this.serviceDomain, "");

		nLength	+= Serializer.GetStringLength(this.oauthProvider, "");

		nLength	+= Serializer.GetStringLength(this.gameNo, "");

		nLength	+= Serializer.GetStringLength(this.memberNo, "");

		// Counts the element count that Save writes with SaveInt before the opponent strings.
		nLength += 4;

	for(int i=0; i<opponents.size(); i++){
		Object obj = opponents.elementAt(i);
		if(obj instanceof String){
			nLength += Serializer.GetStringLength((String)obj, "");
		}else{
			throw new XDRException("ReqAmigoRejectMates.GetLength() - Invalid element type. Element type must be String.");
		}
	}

		return nLength;
	}

	/**
	 * Save() sizes its buffer from this result, so it must never be less than the bytes actually
	 * written, or the ByteBuffer overflows.
	 */
	public int GetMaxLength()throws XDRException{
		int nLength				= 0;
		if(false == bSubMessageFlag)
			nLength				+= Serializer.GetIntLength(nMsgID);

		nLength	+= Serializer.GetMessageLength(this.header);
		nLength	+= Serializer.GetStringMaxLength(this.serviceDomain, "");

		nLength	+= Serializer.GetStringMaxLength(this.oauthProvider, "");

		nLength	+= Serializer.GetStringMaxLength(this.gameNo, "");

		nLength	+= Serializer.GetStringMaxLength(this.memberNo, "");

		nLength += 4;

	for(int i=0; i<opponents.size(); i++){
		Object obj = opponents.elementAt(i);
		if(obj instanceof String){
			nLength += Serializer.GetStringMaxLength((String)obj, "");
		}else{
			throw new XDRException("ReqAmigoRejectMates.GetLength() - Invalid element type. Element type must be String.");
		}
	}

		return nLength;
	}

	public void Save(OutputStream Stream)throws IOException, XDRException{
		DataOutputStream	SaveStream			= new DataOutputStream(Stream);

		if(false == bSubMessageFlag)
			SaveStream.writeInt(nMsgID);

		Serializer.SaveMessage(SaveStream, this.header);
		Serializer.SaveString(SaveStream, this.serviceDomain, "");

		Serializer.SaveString(SaveStream, this.oauthProvider, "");

		Serializer.SaveString(SaveStream, this.gameNo, "");

		Serializer.SaveString(SaveStream, this.memberNo, "");

		// The count goes out first so Load knows how many strings to read; an empty list writes
		// only the count.
		Serializer.SaveInt(SaveStream, opponents.size());

	for(int i=0; i<opponents.size(); i++){
		Object obj = opponents.elementAt(i);
		if(obj instanceof String){
			Serializer.SaveString(SaveStream, (String)obj, "");
		}else{
			throw new XDRException("ReqAmigoRejectMates.GetLength() - Invalid element type. Element type must be String.");
		}
	}

	}

	public byte[] Save()throws IOException, XDRException{
		// The buffer is sized for the worst case and trimmed once writing is done.
		byte[]		Stream				= new byte[GetMaxLength()];
		ByteBuffer	SaveStream			= ByteBuffer.wrap(Stream);

		if(false == bSubMessageFlag)
			SaveStream.putInt(nMsgID);

		Serializer.SaveMessage(SaveStream, this.header);
		Serializer.SaveString(SaveStream, this.serviceDomain, "");

		Serializer.SaveString(SaveStream, this.oauthProvider, "");

		Serializer.SaveString(SaveStream, this.gameNo, "");

		Serializer.SaveString(SaveStream, this.memberNo, "");

		Serializer.SaveInt(SaveStream, opponents.size());

	for(int i=0; i<opponents.size(); i++){
		Object obj = opponents.elementAt(i);
		if(obj instanceof String){
			Serializer.SaveString(SaveStream, (String)obj, "");
		}else{
			throw new XDRException("ReqAmigoRejectMates.GetLength() - Invalid element type. Element type must be String.");
		}
	}			if(SaveStream.position() != Stream.length){
				// If fewer bytes were written than the maximum, only the written prefix is
				// returned; for example, a 120-byte buffer with 96 bytes written gives a 96-byte
				// array.
				byte[] TrimStream = new byte[SaveStream.position()];
				System.arraycopy(Stream, 0, TrimStream, 0, SaveStream.position());
				Stream = TrimStream;
			}
		return Stream;
	}

	public void Load(InputStream Stream)throws IOException, XDRException{
		DataInputStream		LoadStream			= new DataInputStream(Stream);


		if(false == bSubMessageFlag){
			// The id is checked before any field is read, so a wrong message type fails early.
			int	nTempMsgID			= LoadStream.readInt();
			if(nMsgID != nTempMsgID)
				throw new XDRException("ReqAmigoRejectMates.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, this.header);

		this.serviceDomain					= Serializer.LoadString(LoadStream, "");

		this.oauthProvider					= Serializer.LoadString(LoadStream, "");

		this.gameNo					= Serializer.LoadString(LoadStream, "");

		this.memberNo					= Serializer.LoadString(LoadStream, "");

	// Clearing first keeps a reused instance from adding new entries to the ones loaded earlier.
	opponents.clear();
	// A count of zero or less leaves the list empty.
	int opponentsCount					= Serializer.LoadInt(LoadStream);
	for(int i=0; i<opponentsCount; i++){
		String Item			= new String(Serializer.LoadString(LoadStream, ""));
		opponents.addElement(Item);
	}
	}

	public int Load(byte[] Stream, int offset)throws IOException, XDRException{
		// The offset must point inside the array, so an empty array is always rejected.
		if (offset >= Stream.length || offset < 0) {
			throw new XDRException("ReqAmigoRejectMates.Load() - Invalid value of offset");
		}		ByteBuffer	LoadStream			= ByteBuffer.wrap(Stream);
		// Decoding starts at the offset, so several messages can be read one after another from
		// one array.
		LoadStream.position(offset);

		if(false == bSubMessageFlag){
			int	nTempMsgID			= LoadStream.getInt();
			if(nMsgID != nTempMsgID)
				throw new XDRException("ReqAmigoRejectMates.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, this.header);

		this.serviceDomain					= Serializer.LoadString(LoadStream, "");

		this.oauthProvider					= Serializer.LoadString(LoadStream, "");

		this.gameNo					= Serializer.LoadString(LoadStream, "");

		this.memberNo					= Serializer.LoadString(LoadStream, "");

	opponents.clear();
	int opponentsCount					= Serializer.LoadInt(LoadStream);
	for(int i=0; i<opponentsCount; i++){
		String Item			= new String(Serializer.LoadString(LoadStream, ""));
		opponents.addElement(Item);	}

		// Returns the bytes consumed so the caller can move on; starting at offset 10 and ending
		// at position 58 returns 48.
		int nLoadLength	= LoadStream.position() - offset;
		return nLoadLength;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag){
		this.bSubMessageFlag= bSubMessageFlag;
	}

	public boolean GetSubMessageFlag(){
		return this.bSubMessageFlag;
	}
}
