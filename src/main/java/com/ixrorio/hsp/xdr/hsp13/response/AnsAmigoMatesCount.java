/*
 * Converts a reply message that carries a header, a long count and a return message to and from
 * its binary form, using either streams or byte arrays. Both paths keep one order: an optional int
 * message ID, the header, the count, then returnMessage. GetLength and GetMaxLength sum the sizes
 * in that same order. The byte-array Save allocates GetMaxLength bytes and trims the result to
 * what it wrote. The sub-message flag must match on both sides, because it decides whether the ID
 * is present.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AnsAmigoMatesCount implements IMessage
{
	//-------------------------------------------------------------------
	//Binary Data

	public static final int nMsgID = 81120154;
	public AnsHeader header = new AnsHeader();
	/**
	 * Encoded as a long right after the header and before returnMessage.
	 */
	public long count;
	public String returnMessage;
	/**
	 * When true, the ID int is neither counted, written nor checked when loading.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID(){
		return nMsgID;
	}

	public String GetName(){
		return "AnsAmigoMatesCount";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if( !bSubMessageFlag )
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(count);
		nLength += Serializer.GetStringLength( returnMessage,"");
		return nLength;
	}

	/**
	 * This differs from GetLength only in using the string's maximum length, which gives the
	 * byte-array Save a buffer it cannot overflow.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if( !bSubMessageFlag )
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetLongLength(count);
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

		// save a count
		Serializer.SaveLong(SaveStream, count);

		// save a returnMessage
		Serializer.SaveString(SaveStream, returnMessage,"");
	}
	
	public byte[] Save() throws java.io.IOException, XDRException 
	{
		// Sized to the upper bound. The bytes actually written are copied out below when they fall
		// short of it.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		//message ID
		if( !bSubMessageFlag )
			SaveStream.putInt(nMsgID);

		// save a header
		Serializer.SaveMessage(SaveStream, header);

		// save a count
		Serializer.SaveLong(SaveStream, count);

		// save a returnMessage
		Serializer.SaveString(SaveStream, returnMessage,"");

		byte[] bs = Stream;
		// Returns the buffer itself when it is exactly full, and otherwise a copy cut to the
		// written position.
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
			// In the stream form, a wrong ID raises an XDRException after its four bytes have
			// already been consumed.
			int nTempMsgID = LoadStream.readInt();
			if( nMsgID != nTempMsgID )
				throw new XDRException("AnsAmigoMatesCount.Load() - Invalid message identifier");
		}

		// load a header
		Serializer.LoadMessage(LoadStream, header);

		// load a count
		count = Serializer.LoadLong(LoadStream);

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
		// The offset must index inside the array, so an empty array or an out-of-range offset
		// fails before any read.
		if(  _offset >= Stream.length || _offset < 0 ) {
			throw new XDRException("AnsAmigoMatesCount.Load() - Invalid value of offset");
		}
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(_offset);
		if( !bSubMessageFlag ) {
			int nTempMsgID = LoadStream.getInt();
			if( nMsgID != nTempMsgID )
				throw new XDRException("AnsAmigoMatesCount.Load() - Invalid message identifier");
		}

		// load a header
		Serializer.LoadMessage(LoadStream, header);

		// load a count
		count = Serializer.LoadLong(LoadStream);

		// load a returnMessage
		returnMessage = (String)Serializer.LoadString(LoadStream,"");
		// Bytes consumed starting at the offset, for example position 30 from offset 4 gives 26,
		// so a caller can continue after this message.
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
