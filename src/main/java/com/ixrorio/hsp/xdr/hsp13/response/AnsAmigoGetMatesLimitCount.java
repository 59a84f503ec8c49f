/*
 * Encodes and decodes a response holding a header, a long limitCount and a returnMessage string,
 * over streams or byte arrays. Every save and load method handles the fields in the same order:
 * the message ID unless the sub-message flag is set, then the header, limitCount and
 * returnMessage. The byte-array Save allocates GetMaxLength bytes and shrinks the array to what
 * was written. The byte-array Load reports how many bytes it consumed, so a caller can continue
 * past this message.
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

public class AnsAmigoGetMatesLimitCount implements IMessage  {
	public static final int nMsgID = 38232730;

	public AnsHeader header;
	public long limitCount;
	public String returnMessage;

	public AnsAmigoGetMatesLimitCount() {
		header = new AnsHeader();
	}

	public int GetID() {
		return AnsAmigoGetMatesLimitCount.nMsgID;
	}

	public String GetName() {
		return "AnsAmigoGetMatesLimitCount";
	}

 	public int GetLength() throws XDRException {
		int nLength = 0;
 		if( !bSubMessageFlag ) {
			nLength += Serializer.GetIntLength( AnsAmigoGetMatesLimitCount.nMsgID );
 		}
 		nLength += Serializer.GetMessageLength( header );
		// limitCount is sized with the same call in GetMaxLength, so only the returnMessage term
		// differs between the two totals.
		nLength += Serializer.GetLongLength( limitCount );
		nLength += Serializer.GetStringLength( returnMessage, "" );
 		return nLength;
 	}

 	public int GetMaxLength() throws XDRException {
 		int nLength = 0;
 		if( !bSubMessageFlag ) {
 			nLength += Serializer.GetIntLength( AnsAmigoGetMatesLimitCount.nMsgID );
 		} 
 		nLength += Serializer.GetMessageLength( header );
 		nLength += Serializer.GetLongLength( limitCount );
 		nLength += Serializer.GetStringMaxLength( returnMessage, "" );
 		return nLength;
 	}
 	
	public void Save( OutputStream Stream ) throws IOException, XDRException 	{
		DataOutputStream SaveStream = new DataOutputStream( Stream );
 		if( !bSubMessageFlag ) {
			SaveStream.writeInt( AnsAmigoGetMatesLimitCount.nMsgID );
 		}
 		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveLong( SaveStream, limitCount );
		Serializer.SaveString( SaveStream, returnMessage, "" );
	}
 	
	public byte[] Save() throws IOException, XDRException 	{
 		// Save() depends on GetMaxLength being at least as large as what the writes below produce,
 		// since the buffer is sized from it.
 		byte[] Stream	= new byte[GetMaxLength ()];
		ByteBuffer SaveStream = ByteBuffer.wrap( Stream );
 		if( !bSubMessageFlag ) {
			SaveStream.putInt( AnsAmigoGetMatesLimitCount.nMsgID );
 		}
 		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveLong( SaveStream, limitCount );
		Serializer.SaveString( SaveStream, returnMessage, "" );
 		// For example, if 64 bytes were reserved and 41 written, a 41-byte copy is returned.
 		if( SaveStream.position() != Stream.length ) {
 			byte[] temp = new byte[SaveStream.position()];
 			System.arraycopy( Stream, 0, temp, 0, SaveStream.position() );
 			Stream = temp;
		} 		
		return Stream;
	}
	
	public void Load( InputStream Stream ) throws IOException, XDRException	{
 		DataInputStream LoadStream = new DataInputStream( Stream );
 		// With the flag set, no ID is read and the stream must start directly at the header.
 		if( !bSubMessageFlag ) {
 			int nTempMsgID      = LoadStream.readInt();
			if( AnsAmigoGetMatesLimitCount.nMsgID != nTempMsgID ) {
 				throw new XDRException( "AnsAmigoGetMatesLimitCount.Load() - Invalid message identifier" );
 			}
 		} 		
		Serializer.LoadMessage( LoadStream, header );
		limitCount = Serializer.LoadLong( LoadStream );
		returnMessage = Serializer.LoadString( LoadStream, "" );
	}
 	
	public int Load( byte[] Stream, int xdr_member_function_param_offset ) throws IOException, XDRException	{
 		if( xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0 ) {
			throw new XDRException( "AnsAmigoGetMatesLimitCount.Load() - Invalid value of offset" );
 		} 		
		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
 		((Buffer) LoadStream).position( xdr_member_function_param_offset );
 		if( !bSubMessageFlag ) {
 			int nTempMsgID = LoadStream.getInt();
			if( AnsAmigoGetMatesLimitCount.nMsgID != nTempMsgID ) {
 				throw new XDRException( "AnsAmigoGetMatesLimitCount.Load() - Invalid message identifier" );
 			}
 		} 		
		Serializer.LoadMessage( LoadStream, header );
		limitCount = Serializer.LoadLong( LoadStream );
		returnMessage = Serializer.LoadString( LoadStream, "" );
 		// Bytes consumed from the offset; the array may hold more data after this message.
 		return LoadStream.position() - xdr_member_function_param_offset;
	}
 	
 	/**
 	 * Must match the setting on the other side: a reader expecting an ID where none was written
 	 * takes the first header bytes as the ID, and the reverse feeds the ID into the header.
 	 */
 	public void SetSubMessageFlag( boolean bSubMessageFlag ) {
 		this.bSubMessageFlag = bSubMessageFlag;
 	}
 	
 	public boolean GetSubMessageFlag( ) {
 		return bSubMessageFlag;
	}

	private boolean bSubMessageFlag = false;

}
