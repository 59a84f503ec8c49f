/*
 * Wraps a header and a product info result as one message and converts it to and from a binary
 * stream. The constructor creates both parts, and they are written and read as nested messages,
 * header first, after an optional leading ID int that the sub-message flag turns off. GetLength
 * and GetMaxLength compute the same sum here, because neither part is sized by a max-length call.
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

public class AnsPaymentProductByProductId implements IMessage {

	/**
	 * Written first and checked on load unless the sub-message flag is set; a mismatch makes Load
	 * throw.
	 */
	public static final int nMsgID = 17509450;
	
	public AnsHeader    header;	//AnsHeader	[IN]응답 헤더 
	public ProductInfoResult    productInfoResult;	//Product 	[IN]
	
	public AnsPaymentProductByProductId() {
		header = new AnsHeader();	//AnsHeader	[IN]응답 헤더 
		productInfoResult = new ProductInfoResult();	//Product 	[IN]
	}
	
	public int GetID() {
		return nMsgID;
	}
	
	public String GetName() {
		return "AnsPaymentProductByProductId";
	}

	/**
	 * When true, the ID int is left out of sizing, writing and reading alike.
	 */
	private boolean bSubMessageFlag = false;
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		if( !bSubMessageFlag ) {
			
			nLength += Serializer.GetIntLength(17509450);
		}		
	    
	    nLength += Serializer.GetMessageLength( header );
	    nLength += Serializer.GetMessageLength( productInfoResult );
		
		return nLength; 
	}
	 
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		
		if( !bSubMessageFlag ) {
			
			nLength += Serializer.GetIntLength(17509450);
		}		
	    
	    nLength += Serializer.GetMessageLength( header );
	    nLength += Serializer.GetMessageLength( productInfoResult );
		
		return nLength; 
	}	

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream( Stream );
		
		if( !bSubMessageFlag ) {
			
			SaveStream.writeInt(17509450);
		}		
	    
	    Serializer.SaveMessage(SaveStream, header);
	    Serializer.SaveMessage(SaveStream, productInfoResult);
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The buffer is sized by GetMaxLength; since that equals GetLength here, the trim below
		// runs only if the nested saves write fewer bytes than they report.
		byte[]	Stream = new byte[ GetMaxLength() ];
		ByteBuffer SaveStream = ByteBuffer.wrap( Stream );
				
		if( !bSubMessageFlag ) {
			
			SaveStream.putInt(17509450);
		}		
	    
	    Serializer.SaveMessage(SaveStream, header);
	    Serializer.SaveMessage(SaveStream, productInfoResult);
	    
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
				throw new XDRException("AnsPaymentProductByProductId.Load() - Invalid message identifier");
			}
		}		
		
		// Loads into the existing header and productInfoResult objects instead of replacing them,
		// so those references stay the same after loading.
		Serializer.LoadMessage(LoadStream, 	header);
		Serializer.LoadMessage(LoadStream, productInfoResult);
	}
	
	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
	{		
		// The offset must lie within the array; an empty array always fails this check.
		if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
			throw new XDRException("AnsPaymentProductByProductId.Load() - Invalid value of offset");
		}
		
		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
		((Buffer) LoadStream).position( xdr_member_function_param_offset );
		
		if( !bSubMessageFlag ) {
			
			int nTempMsgID = LoadStream.getInt();
			
			if( nMsgID != nTempMsgID ) {
				throw new XDRException("AnsPaymentProductByProductId.Load() - Invalid message identifier");
			}
		}		
		
		Serializer.LoadMessage(LoadStream, 	header);
		Serializer.LoadMessage(LoadStream, productInfoResult);
		// Returns how many bytes were read from the offset, including the ID int when the flag is
		// false.
		return (LoadStream.position() - xdr_member_function_param_offset);
	}
	
	public void SetSubMessageFlag( boolean bSubMessageFlag ) { this.bSubMessageFlag = bSubMessageFlag; }
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
}
