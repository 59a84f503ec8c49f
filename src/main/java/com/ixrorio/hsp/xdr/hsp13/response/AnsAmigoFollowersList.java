/*
 * Serializes and parses a response holding a header, a list of strings and a return message, to
 * and from streams or byte arrays. GetLength and GetMaxLength size the encoding. The byte-array
 * Save reserves GetMaxLength bytes and trims the result to what was written. Both Load forms read
 * the fields back in the order Save writes them: message ID (unless the sub-message flag is set),
 * header, element count, each string, then returnMessage. Every sizing, save and load method reads
 * the flag, so writer and reader must agree on it.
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
import java.util.Vector;

public class AnsAmigoFollowersList implements IMessage  {
	public static final int nMsgID = 187338170;

	public AnsHeader header;
	/**
	 * Raw Vector, so every element must be a String; each sizing and saving method throws
	 * XDRException at the first element that is not.
	 */
	public Vector opponents;
	public String returnMessage;

	public AnsAmigoFollowersList() {
		header = new AnsHeader();
		opponents = new Vector();
	}

	public int GetID() {
		return AnsAmigoFollowersList.nMsgID;
	}

	public String GetName() {
		return "AnsAmigoFollowersList";
	}

 	public int GetLength() throws XDRException {
		int nLength = 0;
 		if( !bSubMessageFlag ) {
			nLength += Serializer.GetIntLength( AnsAmigoFollowersList.nMsgID );
 		}
 		nLength += Serializer.GetMessageLength( header );

		// The fixed 4 stands for the element count that Save writes ahead of the strings.
		nLength += 4;
 		for( int i = 0; i < opponents.size(); i++ ) {
			Object obj = opponents.elementAt( i );
			if( !( obj instanceof String ) ) {
				throw new XDRException( "AnsAmigoFollowersList.GetLength() - Invalid element type. Element type must be String." );
 			}
 			nLength += Serializer.GetStringLength( (String)obj, "" );
		}
		nLength += Serializer.GetStringLength( returnMessage, "" );
 		return nLength;
 	}

 	/**
 	 * Mirrors GetLength step for step but uses the Serializer's maximum string sizes, and Save()
 	 * takes this total as the size of its buffer.
 	 */
 	public int GetMaxLength() throws XDRException {
 		int nLength = 0;
 		if( !bSubMessageFlag ) {
 			nLength += Serializer.GetIntLength( AnsAmigoFollowersList.nMsgID );
 		} 
 		nLength += Serializer.GetMessageLength( header );
 		nLength += 4;
 		for( int i = 0; i < opponents.size(); i++ ) {
 			Object obj = opponents.elementAt( i );
 			if( !( obj instanceof String ) ) {
 				throw new XDRException( "AnsAmigoFollowersList.GetLength() - Invalid element type. Element type must be String." );
 			}
 			nLength += Serializer.GetStringMaxLength( (String)obj, "" );
 		}
 		nLength += Serializer.GetStringMaxLength( returnMessage, "" );
 		return nLength;
 	}
 	
	/**
	 * Writes straight to the caller's stream, so if an element is not a String, the ID, header,
	 * count and earlier elements are already written when the exception is thrown.
	 */
	public void Save( OutputStream Stream ) throws IOException, XDRException 	{
		DataOutputStream SaveStream = new DataOutputStream( Stream );
 		if( !bSubMessageFlag ) {
			SaveStream.writeInt( AnsAmigoFollowersList.nMsgID );
 		}
 		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveInt( SaveStream, opponents.size() );
 		for( int i = 0; i < opponents.size(); i++ ) {
 			Object obj = opponents.elementAt( i );
 			if( !( obj instanceof String ) ) {
 				throw new XDRException( "AnsAmigoFollowersList.GetLength() - Invalid element type. Element type must be String." );
 			}
 			String tmpItem = (String)obj;
 			Serializer.SaveString( SaveStream, tmpItem, "" );
 		}
		Serializer.SaveString( SaveStream, returnMessage, "" );
	}
 	
	public byte[] Save() throws IOException, XDRException 	{
 		byte[] Stream	= new byte[GetMaxLength ()];
		ByteBuffer SaveStream = ByteBuffer.wrap( Stream );
 		if( !bSubMessageFlag ) {
			SaveStream.putInt( AnsAmigoFollowersList.nMsgID );
 		}
 		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveInt( SaveStream, opponents.size() );
 		for( int i = 0; i < opponents.size(); i++ ) {
 			Object obj = opponents.elementAt( i );
 			if( !( obj instanceof String ) ) {
 				throw new XDRException( "AnsAmigoFollowersList.GetLength() - Invalid element type. Element type must be String." );
 			}
 			String tmpItem = (String)obj;
 			Serializer.SaveString( SaveStream, tmpItem, "" );
 		}
		Serializer.SaveString( SaveStream, returnMessage, "" );
 		// If fewer bytes were written than reserved, copies the used prefix into an exact-size
 		// array; e.g. 120 reserved and position 97 returns a 97-byte array.
 		if( SaveStream.position() != Stream.length ) {
 			byte[] temp = new byte[SaveStream.position()];
 			System.arraycopy( Stream, 0, temp, 0, SaveStream.position() );
 			Stream = temp;
		} 		
		return Stream;
	}
	
	public void Load( InputStream Stream ) throws IOException, XDRException	{
 		DataInputStream LoadStream = new DataInputStream( Stream );
 		if( !bSubMessageFlag ) {
 			int nTempMsgID      = LoadStream.readInt();
			if( AnsAmigoFollowersList.nMsgID != nTempMsgID ) {
 				throw new XDRException( "AnsAmigoFollowersList.Load() - Invalid message identifier" );
 			}
 		} 		
		Serializer.LoadMessage( LoadStream, header );
		// Clearing first keeps a reused instance from appending onto the list left by an earlier
		// load.
		opponents.clear();

		int opponents_ItemCount = Serializer.LoadInt( LoadStream );
		// A zero or negative count leaves the list empty.
		for ( int i = 0; i < opponents_ItemCount ; i++ ) {
			String Item    = new String( Serializer.LoadString( LoadStream, "" ) );
			opponents.addElement( Item );
		}
		returnMessage = Serializer.LoadString( LoadStream, "" );
	}
 	
	public int Load( byte[] Stream, int xdr_member_function_param_offset ) throws IOException, XDRException	{
 		// The offset must lie in [0, Stream.length); an empty array therefore always fails here.
 		if( xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0 ) {
			throw new XDRException( "AnsAmigoFollowersList.Load() - Invalid value of offset" );
 		} 		
		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
 		((Buffer) LoadStream).position( xdr_member_function_param_offset );
 		if( !bSubMessageFlag ) {
 			int nTempMsgID = LoadStream.getInt();
			if( AnsAmigoFollowersList.nMsgID != nTempMsgID ) {
 				throw new XDRException( "AnsAmigoFollowersList.Load() - Invalid message identifier" );
 			}
 		} 		
		Serializer.LoadMessage( LoadStream, header );
		opponents.clear();

		int opponents_ItemCount = Serializer.LoadInt( LoadStream );
		for ( int i = 0; i < opponents_ItemCount ; i++ ) {
			String Item    = new String( Serializer.LoadString( LoadStream, "" ) );
			opponents.addElement( Item );
		}
		returnMessage = Serializer.LoadString( LoadStream, "" );
 		// Returns the bytes consumed from the offset, not the end position; e.g. starting at 8 and
 		// ending at position 70 gives 62, so a caller can step to the next message.
 		return LoadStream.position() - xdr_member_function_param_offset;
	}
 	
 	/**
 	 * When true, the leading message ID is left out of the length, the output and the input alike.
 	 */
 	public void SetSubMessageFlag( boolean bSubMessageFlag ) {
 		this.bSubMessageFlag = bSubMessageFlag;
 	}
 	
 	public boolean GetSubMessageFlag( ) {
 		return bSubMessageFlag;
	}

	private boolean bSubMessageFlag = false;

}
