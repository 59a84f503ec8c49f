/*
 * Defines a response message holding a header, a nested memberData message and three strings, and
 * converts it to and from bytes through the shared Serializer. The length methods size the layout,
 * the two Save forms write it and the two Load forms read it back. All of them use the same order:
 * an optional identifier, then header, memberData, token, returnMessage and reserved. The private
 * sub-message flag decides whether that identifier is present, so writer and reader must agree on
 * it.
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
class AnsToastMappingDeviceToIdpId 
	implements IMessage
{

	// PUBLIC: Constants
	public static final int nMsgID = 189675994;
	
	// PUBLIC: Declaration
	public AnsHeader header = new AnsHeader();
	public ToastLoginAnsMemberData memberData = new ToastLoginAnsMemberData();
	public String token;
	public String returnMessage;
	public String reserved;

	// PUBLIC: Override IMessage Data Method
	public int GetID() { return 189675994; }
	public String GetName() { return "AnsToastMappingDeviceToIdpId"; }
	public int GetLength()
		throws XDRException
	{
		int nLength = 0;

		if ( !bSubMessageFlag )
			nLength += Serializer.GetIntLength( 189675994 );

		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetMessageLength( memberData );
		nLength += Serializer.GetStringLength( token, "" );
		nLength += Serializer.GetStringLength( returnMessage, "" );
		nLength += Serializer.GetStringLength( reserved, "" );

		return nLength;
	}
	/**
	 * Upper bound rather than exact size: the strings are measured by their maximum lengths, and
	 * the byte-array Save uses this value to allocate its buffer.
	 */
	public int GetMaxLength()
		throws XDRException
	{
		int nLength = 0;

		if ( !bSubMessageFlag )
			nLength += Serializer.GetIntLength( 189675994 );

		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetMessageLength( memberData );
		nLength += Serializer.GetStringMaxLength( token, "" );
		nLength += Serializer.GetStringMaxLength( returnMessage, "" );
		nLength += Serializer.GetStringMaxLength( reserved, "" );

		return nLength;		
	}

	public void Save( OutputStream Stream )
		throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream( Stream );

		// DataOutputStream writes the int big-endian, the same order a freshly wrapped ByteBuffer
		// uses, so both Save forms emit the identifier identically.
		if ( !bSubMessageFlag ) 
			SaveStream.writeInt( 189675994 );

		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveMessage( SaveStream, memberData );
		Serializer.SaveString( SaveStream, token, "" );
		Serializer.SaveString( SaveStream, returnMessage, "" );
		Serializer.SaveString( SaveStream, reserved, "" );
	}

	public byte[] Save()
		throws IOException, XDRException
	{
		// Sized from GetMaxLength so the writes below fit; any unused tail is dropped afterward.
		byte[] Stream = new byte[ this.GetMaxLength() ];
		ByteBuffer SaveStream = ByteBuffer.wrap( Stream );

		if ( !bSubMessageFlag ) 
			SaveStream.putInt( 189675994 );

		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveMessage( SaveStream, memberData );
		Serializer.SaveString( SaveStream, token, "" );
		Serializer.SaveString( SaveStream, returnMessage, "" );
		Serializer.SaveString( SaveStream, reserved, "" );

		// When the written bytes fall short of the maximum, only the written prefix is returned;
		// for example, a 120-byte buffer filled to position 87 yields an 87-byte copy.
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
			// A mismatched identifier stops the load before any field is read, so header,
			// memberData and the strings keep their previous values.
			if ( 189675994 != nTempMsgID )
				throw new XDRException( "AnsToastMappingDeviceToIdpId.Load() - Invalid message identifier" );
		}

		Serializer.LoadMessage( LoadStream, header );
		Serializer.LoadMessage( LoadStream, memberData );
		token = Serializer.LoadString( LoadStream, "" );
		returnMessage = Serializer.LoadString( LoadStream, "" );
		reserved = Serializer.LoadString( LoadStream, "" );
	}
	public int Load( byte[] Stream, int xdr_member_function_param_offset )
		throws IOException, XDRException
	{
		// Offsets outside 0 to length minus one are refused, so an offset that leaves no bytes to
		// read fails here.
		if ( xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0 )
			throw new XDRException( "AnsToastMappingDeviceToIdpId.Load() - Invalid value of offset" );

		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
		((Buffer) LoadStream).position( xdr_member_function_param_offset );

		if ( !bSubMessageFlag ) {
			int nTempMsgID = LoadStream.getInt();
			if ( 189675994 != nTempMsgID )
				throw new XDRException( "AnsToastMappingDeviceToIdpId.Load() - Invalid message identifier" );
		}

		Serializer.LoadMessage( LoadStream, header );
		Serializer.LoadMessage( LoadStream, memberData );
		token = Serializer.LoadString( LoadStream, "" );
		returnMessage = Serializer.LoadString( LoadStream, "" );
		reserved = Serializer.LoadString( LoadStream, "" );

		// Returns the number of bytes consumed from the offset; for example, reading from offset
		// 10 to position 58 returns 48, so a caller can step to whatever follows.
		return LoadStream.position() - xdr_member_function_param_offset;
	}

	// PRIVATE: Data Members
	private boolean bSubMessageFlag = false;

	public void SetSubMessageFlag( boolean bSubMessageFlag ) { this.bSubMessageFlag = bSubMessageFlag; }
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
}
