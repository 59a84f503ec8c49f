/*
 * Encodes and decodes a response made of a header and two strings, extraData and returnMessage,
 * over streams or byte arrays. Each save method writes the message ID (skipped when the
 * sub-message flag is set), then the header, extraData and returnMessage in that order, and each
 * Load reads them back the same way. The byte-array Save sizes its buffer with GetMaxLength and
 * trims it to the bytes actually written.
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

public class AnsAmigoGetExtraDataForFollower implements IMessage  {
	public static final int nMsgID = 260791162;

	public AnsHeader header;
	public String extraData;
	public String returnMessage;

	/**
	 * Only the header is created; extraData and returnMessage stay null until set or loaded.
	 */
	public AnsAmigoGetExtraDataForFollower() {
		header = new AnsHeader();
	}

	public int GetID() {
		return AnsAmigoGetExtraDataForFollower.nMsgID;
	}

	public String GetName() {
		return "AnsAmigoGetExtraDataForFollower";
	}

 	public int GetLength() throws XDRException {
		int nLength = 0;
 		if( !bSubMessageFlag ) {
			nLength += Serializer.GetIntLength( AnsAmigoGetExtraDataForFollower.nMsgID );
 		}
 		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetStringLength( extraData, "" );
		nLength += Serializer.GetStringLength( returnMessage, "" );
 		return nLength;
 	}

 	/**
 	 * Same sum as GetLength but with the Serializer's maximum string sizes, giving the buffer size
 	 * Save() allocates.
 	 */
 	public int GetMaxLength() throws XDRException {
 		int nLength = 0;
 		if( !bSubMessageFlag ) {
 			nLength += Serializer.GetIntLength( AnsAmigoGetExtraDataForFollower.nMsgID );
 		} 
 		nLength += Serializer.GetMessageLength( header );
 		nLength += Serializer.GetStringMaxLength( extraData, "" );
 		nLength += Serializer.GetStringMaxLength( returnMessage, "" );
 		return nLength;
 	}
 	
	public void Save( OutputStream Stream ) throws IOException, XDRException 	{
		DataOutputStream SaveStream = new DataOutputStream( Stream );
 		if( !bSubMessageFlag ) {
			SaveStream.writeInt( AnsAmigoGetExtraDataForFollower.nMsgID );
 		}
 		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveString( SaveStream, extraData, "" );
		Serializer.SaveString( SaveStream, returnMessage, "" );
	}
 	
	public byte[] Save() throws IOException, XDRException 	{
 		byte[] Stream	= new byte[GetMaxLength ()];
		ByteBuffer SaveStream = ByteBuffer.wrap( Stream );
 		if( !bSubMessageFlag ) {
			SaveStream.putInt( AnsAmigoGetExtraDataForFollower.nMsgID );
 		}
 		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveString( SaveStream, extraData, "" );
		Serializer.SaveString( SaveStream, returnMessage, "" );
 		// Trims the buffer when the maximum estimate exceeded the bytes written, so the returned
 		// array holds exactly the encoded message.
 		if( SaveStream.position() != Stream.length ) {
 			byte[] temp = new byte[SaveStream.position()];
 			System.arraycopy( Stream, 0, temp, 0, SaveStream.position() );
 			Stream = temp;
		} 		
		return Stream;
	}
	
	public void Load( InputStream Stream ) throws IOException, XDRException	{
 		DataInputStream LoadStream = new DataInputStream( Stream );
 		// The stream form reads a big-endian int through DataInputStream and rejects any ID other
 		// than nMsgID before reading the header.
 		if( !bSubMessageFlag ) {
 			int nTempMsgID      = LoadStream.readInt();
			if( AnsAmigoGetExtraDataForFollower.nMsgID != nTempMsgID ) {
 				throw new XDRException( "AnsAmigoGetExtraDataForFollower.Load() - Invalid message identifier" );
 			}
 		} 		
		Serializer.LoadMessage( LoadStream, header );
		extraData = Serializer.LoadString( LoadStream, "" );
		returnMessage = Serializer.LoadString( LoadStream, "" );
	}
 	
	public int Load( byte[] Stream, int xdr_member_function_param_offset ) throws IOException, XDRException	{
 		// Rejects offsets outside [0, Stream.length) before any reading starts.
 		if( xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0 ) {
			throw new XDRException( "AnsAmigoGetExtraDataForFollower.Load() - Invalid value of offset" );
 		} 		
		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
 		((Buffer) LoadStream).position( xdr_member_function_param_offset );
 		if( !bSubMessageFlag ) {
 			int nTempMsgID = LoadStream.getInt();
			if( AnsAmigoGetExtraDataForFollower.nMsgID != nTempMsgID ) {
 				throw new XDRException( "AnsAmigoGetExtraDataForFollower.Load() - Invalid message identifier" );
 			}
 		} 		
		Serializer.LoadMessage( LoadStream, header );
		extraData = Serializer.LoadString( LoadStream, "" );
		returnMessage = Serializer.LoadString( LoadStream, "" );
 		// Returns the bytes consumed from the offset, not the end position; e.g. offset 16 and
 		// final position 56 give 40.
 		return LoadStream.position() - xdr_member_function_param_offset;
	}
 	
 	public void SetSubMessageFlag( boolean bSubMessageFlag ) {
 		this.bSubMessageFlag = bSubMessageFlag;
 	}
 	
 	public boolean GetSubMessageFlag( ) {
 		return bSubMessageFlag;
	}

	/**
	 * Defaults to false, so a new instance writes and expects its own message ID.
	 */
	private boolean bSubMessageFlag = false;

}
