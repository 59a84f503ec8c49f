/*
 * Carries a response made of a header, a list of coin-use history entries and a reserved string,
 * and converts it to and from a binary stream. GetLength and GetMaxLength size the message, Save
 * writes it to a stream or to a trimmed byte array, and the two Load methods read it back. Every
 * one of these walks the same order: optional message ID, header, item count, each item, then
 * reserved. The sub-message flag, shared by all of them, decides whether the leading ID int is
 * written and expected, so writer and reader must set it the same way.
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

public class AnsJpIxrorioGetUseCoinHistory implements IMessage {

	/**
	 * Written first and checked on load whenever the sub-message flag is false; a different value
	 * makes either Load throw.
	 */
	public static final int nMsgID = 109518090;
	
	public AnsHeader    header;	//AnsHeader	[IN]응답헤더 
	/**
	 * Save accepts any IMessage element, but Load always fills the list with new
	 * JpIxrorioUseCoinHistory objects.
	 */
	public Vector historyList;	//JpIxrorioUseCoinHistory [IN]
	public String    reserved;	//String	[IN]예비필드 
	
	public AnsJpIxrorioGetUseCoinHistory() {
		header = new AnsHeader();	//AnsHeader	[IN]응답헤더 
		historyList =  new Vector();	//JpIxrorioUseCoinHistory [IN]
	}
	
	public int GetID() {
		return nMsgID;
	}
	
	public String GetName() {
		return "AnsJpIxrorioGetUseCoinHistory";
	}

	/**
	 * When true, the ID int is left out of sizing, writing and reading; set it through
	 * SetSubMessageFlag before calling any of them.
	 */
	private boolean bSubMessageFlag = false;
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		if( !bSubMessageFlag ) {
			
			nLength += Serializer.GetIntLength(109518090);
		}		
	    
	    nLength += Serializer.GetMessageLength( header );
	    nLength += 4;	// item count of historyList
	    for( int i = 0 ; i < historyList.size(); i++ ) {
	    	Object obj = historyList.elementAt(i);
	    	// Any element that is not an IMessage aborts sizing with an XDRException, so the list
	    	// must hold only message objects.
	    	if( obj instanceof XDR.IMessage ) {
	    		nLength += Serializer.GetMessageLength(  (XDR.IMessage)obj );
	    	} else {
	    		throw new XDRException("AnsJpIxrorioGetUseCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
	    	}
	    }		    
	    nLength += Serializer.GetStringLength( reserved, "" );
		
		return nLength; 
	}
	 
	/**
	 * Same sum as GetLength except that the reserved string is sized with GetStringMaxLength;
	 * Save() uses this result as its buffer size.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		
		if( !bSubMessageFlag ) {
			
			nLength += Serializer.GetIntLength(109518090);
		}		
	    
	    nLength += Serializer.GetMessageLength( header );
	    nLength += 4;	// item count of historyList
	    for( int i = 0 ; i < historyList.size(); i++ ) {
	    	Object obj = historyList.elementAt(i);	    	
	    	if( obj instanceof XDR.IMessage ) {
	    		nLength += Serializer.GetMessageLength(  (XDR.IMessage)obj );
	    	} else {
	    		throw new XDRException("AnsJpIxrorioGetUseCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
	    	}
	    }
	    nLength += Serializer.GetStringMaxLength( reserved, "" );
		
		return nLength; 
	}	

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream( Stream );
		
		if( !bSubMessageFlag ) {
			
			SaveStream.writeInt(109518090);
		}		
	    
	    Serializer.SaveMessage(SaveStream, header);
	    // The count goes before the items so that Load knows how many entries to read back.
	    Serializer.SaveInt(SaveStream, historyList.size());
	    for( int i = 0 ; i < historyList.size(); i++ ) {
	    	Object obj = historyList.elementAt(i);
	    	if( obj instanceof XDR.IMessage ) {
	    		Serializer.SaveMessage(SaveStream, (XDR.IMessage)obj);
	    	} else {
	    		throw new XDRException("AnsJpIxrorioGetUseCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
	    	}
	    }
	    Serializer.SaveString(SaveStream, reserved, "" );
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The buffer is sized by the upper bound and trimmed below if fewer bytes are written; for
		// example, a 120-byte bound with 96 bytes written returns a new 96-byte array.
		byte[]	Stream = new byte[ GetMaxLength() ];
		ByteBuffer SaveStream = ByteBuffer.wrap( Stream );
				
		if( !bSubMessageFlag ) {
			
			SaveStream.putInt(109518090);
		}		
	    
	    Serializer.SaveMessage(SaveStream, header);
	    Serializer.SaveInt(SaveStream, historyList.size());
	    for( int i = 0 ; i < historyList.size(); i++ ) {
	    	Object obj = historyList.elementAt(i);
	    	if( obj instanceof XDR.IMessage ) {
	    		Serializer.SaveMessage(SaveStream, (XDR.IMessage)obj);
	    	} else {
	    		throw new XDRException("AnsJpIxrorioGetUseCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
	    	}
	    }
	    Serializer.SaveString(SaveStream, reserved, "" );
	    
		if(SaveStream.position() != Stream.length) {
			byte[] tempStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, tempStream, 0, SaveStream.position());
			Stream = tempStream;
		}
	    
	    return Stream;
	}	

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream( Stream );

		if( !bSubMessageFlag ) {
			
			int nTempMsgID = LoadStream.readInt();
			
			if( nMsgID != nTempMsgID ) {
				throw new XDRException("AnsJpIxrorioGetUseCoinHistory.Load() - Invalid message identifier");
			}
		}		
		
		Serializer.LoadMessage(LoadStream, 	header);
		// Cleared first so that loading into the same object again replaces the old entries
		// instead of appending to them.
		historyList.clear();
		// A zero or negative count reads no items and leaves the list empty.
		int historyList_ItemCount = Serializer.LoadInt(LoadStream);
		for( int i = 0 ; i < historyList_ItemCount ; i++ ) {
			JpIxrorioUseCoinHistory Item = new JpIxrorioUseCoinHistory();
			Serializer.LoadMessage(LoadStream, Item);
			historyList.addElement( Item );
		}
		reserved = Serializer.LoadString(LoadStream, "");
	}
	
	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
	{		
		// The offset must lie inside the array, so an empty array always throws here.
		if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
			throw new XDRException("AnsJpIxrorioGetUseCoinHistory.Load() - Invalid value of offset");
		}
		
		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
		((Buffer) LoadStream).position( xdr_member_function_param_offset );
		
		if( !bSubMessageFlag ) {
			
			int nTempMsgID = LoadStream.getInt();
			
			if( nMsgID != nTempMsgID ) {
				throw new XDRException("AnsJpIxrorioGetUseCoinHistory.Load() - Invalid message identifier");
			}
		}		
		
		Serializer.LoadMessage(LoadStream, 	header);
		historyList.clear();
		int historyList_ItemCount = Serializer.LoadInt(LoadStream);
		for( int i = 0 ; i < historyList_ItemCount ; i++ ) {
			JpIxrorioUseCoinHistory Item = new JpIxrorioUseCoinHistory();
			Serializer.LoadMessage(LoadStream, Item );
			historyList.addElement( Item );
		}
		reserved = Serializer.LoadString(LoadStream, "");
		// Returns the number of bytes consumed from the offset; starting at 10 and ending at
		// position 58 returns 48, which a caller can add to the offset to read whatever follows.
		return (LoadStream.position() - xdr_member_function_param_offset);
	}
	
	public void SetSubMessageFlag( boolean bSubMessageFlag ) { this.bSubMessageFlag = bSubMessageFlag; }
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
}
