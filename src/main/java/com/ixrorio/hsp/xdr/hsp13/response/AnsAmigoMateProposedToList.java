/*
 * Converts a reply message, made of a header, a list of opponent strings and a return message, to
 * and from its binary form, either through streams or through byte arrays. The fields are always
 * handled in the same order: an optional int message ID, the header, a four-byte element count
 * followed by each string, then returnMessage. GetLength and GetMaxLength mirror that layout.
 * Save() uses GetMaxLength to size its buffer. The sub-message flag decides whether the ID is
 * written and expected, so the writer and the reader must set it the same way before calling Save
 * or Load.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AnsAmigoMateProposedToList implements IMessage
{
	//-------------------------------------------------------------------
	//Binary Data

	public static final int nMsgID = 169772314;
	/**
	 * Written and read after the opponents list, so it is always the last field in the encoding.
	 */
	public String returnMessage;
	public AnsHeader header = new AnsHeader();
	/**
	 * Raw Vector. Every element must be a String when the length is measured or the message is
	 * saved, or an XDRException is thrown. Load fills it only with Strings.
	 */
	public java.util.Vector opponents = new java.util.Vector();
	/**
	 * When true, the message ID int is not counted, written or checked, as for a message nested
	 * inside another one.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID(){
		return nMsgID;
	}

	public String GetName(){
		return "AnsAmigoMateProposedToList";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if( !bSubMessageFlag )
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		// Four bytes for the element count that Save writes with SaveInt before the strings.
		nLength += 4;//element count
		for ( int i=0 ; i<opponents.size(); i++){
			Object obj = opponents.elementAt(i);
			if( !(obj instanceof String))
    			throw new XDRException("AnsAmigoMateProposedToList.GetLength() - Invalid element type. Element type must be String.");
			nLength += Serializer.GetStringLength( (String)obj,"");
		}
		nLength += Serializer.GetStringLength( returnMessage,"");
		return nLength;
	}

	/**
	 * Same sum as GetLength, but it uses the maximum string lengths, so Save() can allocate a
	 * buffer that the real encoding never overruns.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if( !bSubMessageFlag )
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += 4;//element count
		for ( int i=0 ; i<opponents.size(); i++){
			Object obj = opponents.elementAt(i);
			if( !(obj instanceof String))
    			throw new XDRException("AnsAmigoMateProposedToList.GetLength() - Invalid element type. Element type must be String.");
			nLength += Serializer.GetStringMaxLength( (String)obj,"");
		}
		nLength += Serializer.GetStringMaxLength( returnMessage,"");
		return nLength;
	}

 
	public void Save(java.io.OutputStream Stream) throws java.io.IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		//message ID
		if( !bSubMessageFlag )
			SaveStream.writeInt(nMsgID);

		// save a header
		Serializer.SaveMessage(SaveStream, header);

		// save a opponents
		Serializer.SaveInt(SaveStream,opponents.size());//element count
		for ( int i=0 ; i<opponents.size(); ++i){

			Object obj = opponents.elementAt(i);

			if( !(obj instanceof String))
    			throw new XDRException("AnsAmigoMateProposedToList.GetLength() - Invalid element type. Element type must be String.");

			Serializer.SaveString(SaveStream,(String)obj,"");
		}

		// save a returnMessage
		Serializer.SaveString(SaveStream, returnMessage,"");
	}
	
	public byte[] Save() throws java.io.IOException, XDRException 
	{
		// Sized to the upper bound. The real output can be shorter, and the buffer is trimmed
		// after writing.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		//message ID
		if( !bSubMessageFlag )
			SaveStream.putInt(nMsgID);

		// save a header
		Serializer.SaveMessage(SaveStream, header);

		// save a opponents

		Serializer.SaveInt(SaveStream,opponents.size());//element count
		for ( int i=0 ; i<opponents.size(); ++i){

			Object obj = opponents.elementAt(i);

			if( !(obj instanceof String))
    			throw new XDRException("AnsAmigoMateProposedToList.GetLength() - Invalid element type. Element type must be String.");

			Serializer.SaveString(SaveStream,(String)obj,"");
		}

		// save a returnMessage
		Serializer.SaveString(SaveStream, returnMessage,"");

		byte[] bs = Stream;
		// The position is the count of bytes actually written. For example, a 40-byte bound with
		// 32 bytes written returns a copy of the first 32 bytes, while an exact fill returns the
		// buffer itself.
		if (SaveStream.position() == Stream.length) {
			bs = Stream;
		} else {
			bs = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, bs, 0, SaveStream.position());
		}
		return bs;
	}

	public void Load(java.io.InputStream Stream) throws java.io.IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		if( !bSubMessageFlag ) {
			int nTempMsgID = LoadStream.readInt();
			if( nMsgID != nTempMsgID )
				throw new XDRException("AnsAmigoMateProposedToList.Load() - Invalid message identifier");
		}

		// load a header
		Serializer.LoadMessage(LoadStream, header);

		// load a opponents
		opponents.clear();
		// The list was cleared just above, so a load replaces the earlier contents. A count of
		// zero or less leaves the list empty.
		int opponents_ItemCount = Serializer.LoadInt(LoadStream);//element count
		for ( int i=0 ; i<opponents_ItemCount; ++i)
		{
			String Item = new String(Serializer.LoadString(LoadStream,""));
			opponents.addElement(Item);
		}

		// load a returnMessage
		returnMessage = (String)Serializer.LoadString(LoadStream,"");
	}

	/**
	 * Load data from a byte array starting at the given offset
	 *
	 * @throws java.io.IOException
	 * @throws XDR.XDRException
	 */
	public int Load(byte[] Stream, int _offset) throws java.io.IOException, XDRException 
	{
		// The offset must point inside the array, so an empty array or an offset equal to its
		// length is rejected before any read.
		if(  _offset >= Stream.length || _offset < 0 ) {
			throw new XDRException("AnsAmigoMateProposedToList.Load() - Invalid value of offset");
		}
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(_offset);
		if( !bSubMessageFlag ) {
			int nTempMsgID = LoadStream.getInt();
			if( nMsgID != nTempMsgID )
				throw new XDRException("AnsAmigoMateProposedToList.Load() - Invalid message identifier");
		}

		// load a header
		Serializer.LoadMessage(LoadStream, header);

		// load a opponents
		opponents.clear();
		int opponents_ItemCount = Serializer.LoadInt(LoadStream);//element count
		for ( int i=0 ; i<opponents_ItemCount; ++i)
		{
			String Item = new String(Serializer.LoadString(LoadStream,""));
			opponents.addElement(Item);
		}

		// load a returnMessage
		returnMessage = (String)Serializer.LoadString(LoadStream,"");
		// Bytes consumed from the offset. For example, starting at 10 and ending at position 52
		// returns 42, which lets a caller step to the data that follows.
		return LoadStream.position()-_offset;
	}

	/**
	 * Set sub-message mode
	 * false : root message
	 * true : sub-message of root message
	 */
	public void SetSubMessageFlag( boolean flag )
	{
		bSubMessageFlag = flag;
	}

	/**
	 * Get sub-message mode
	 * @return flag
	 */
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
}
