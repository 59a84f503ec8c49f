/*
 * Encodes and decodes a response made of a header and one returnMessage string, using the shared
 * Serializer for both fields. The length methods, both Save forms and both Load forms follow the
 * same sequence: an optional identifier, then header, then returnMessage. A reader must follow
 * that order and use the same sub-message setting as the writer.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;

public 
class AnsToastResetDevice 
	implements IMessage
{

	// PUBLIC: Constants
	public static final int nMsgID = 222649034;
	
	// PUBLIC: Declaration
	public AnsHeader header = new AnsHeader();
	public String returnMessage;

	// PUBLIC: Override IMessage Data Method
	public int GetID() { return 222649034; }
	public String GetName() { return "AnsToastResetDevice"; }
	/**
	 * Exact size of the current contents, counting the identifier only when the sub-message flag
	 * is off.
	 */
	public int GetLength()
		throws XDRException
	{
		int nLength = 0;

		if ( !bSubMessageFlag )
			nLength += Serializer.GetIntLength( 222649034 );

		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetStringLength( returnMessage, "" );

		return nLength;
	}
	/**
	 * Worst-case size that the byte-array Save uses to allocate its buffer; it differs from
	 * GetLength only in measuring the string by its maximum.
	 */
	public int GetMaxLength()
		throws XDRException
	{
		int nLength = 0;

		if ( !bSubMessageFlag )
			nLength += Serializer.GetIntLength( 222649034 );

		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetStringMaxLength( returnMessage, "" );

		return nLength;		
	}

	public void Save( OutputStream Stream )
		throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream( Stream );

		if ( !bSubMessageFlag ) 
			SaveStream.writeInt( 222649034 );

		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveString( SaveStream, returnMessage, "" );
	}

	public byte[] Save()
		throws IOException, XDRException
	{
		byte[] Stream = new byte[ this.GetMaxLength() ];
		ByteBuffer SaveStream = ByteBuffer.wrap( Stream );

		if ( !bSubMessageFlag ) 
			SaveStream.putInt( 222649034 );

		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveString( SaveStream, returnMessage, "" );

		// Trims the result to the bytes actually written; if the buffer was filled exactly, the
		// allocated array is returned as is.
		if ( SaveStream.position() != Stream.length ) {
			byte[] bytes = new byte[ SaveStream.position() ];
			System.arraycopy( Stream, 0, bytes, 0, SaveStream.position() );
			return bytes;
		}

		return Stream;
	}

	public void Load( InputStream Stream )
		throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream( Stream );

		if ( !bSubMessageFlag ) {
			int nTempMsgID = LoadStream.readInt();
			// Rejects data whose leading int is not this message's identifier, before header or
			// returnMessage is touched.
			if ( 222649034 != nTempMsgID )
				throw new XDRException( "AnsToastResetDevice.Load() - Invalid message identifier" );
		}

		Serializer.LoadMessage( LoadStream, header );
		returnMessage = Serializer.LoadString( LoadStream, "" );
	}
	public int Load( byte[] Stream, int xdr_member_function_param_offset )
		throws IOException, XDRException
	{
		// An offset equal to the array length is rejected too, since no byte would remain to read.
		if ( xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0 )
			throw new XDRException( "AnsToastResetDevice.Load() - Invalid value of offset" );

		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
		((Buffer) LoadStream).position( xdr_member_function_param_offset );

		if ( !bSubMessageFlag ) {
			int nTempMsgID = LoadStream.getInt();
			if ( 222649034 != nTempMsgID )
				throw new XDRException( "AnsToastResetDevice.Load() - Invalid message identifier" );
		}

		Serializer.LoadMessage( LoadStream, header );
		returnMessage = Serializer.LoadString( LoadStream, "" );

		// Gives bytes consumed, not the end position; for example, starting at offset 4 and ending
		// at 30 returns 26.
		return LoadStream.position() - xdr_member_function_param_offset;
	}

	// PRIVATE: Data Members
	private boolean bSubMessageFlag = false;

	/**
	 * Writer and reader must use the same flag value; a mismatch shifts every later field by the
	 * identifier's width.
	 */
	public void SetSubMessageFlag( boolean bSubMessageFlag ) { this.bSubMessageFlag = bSubMessageFlag; }
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
}
