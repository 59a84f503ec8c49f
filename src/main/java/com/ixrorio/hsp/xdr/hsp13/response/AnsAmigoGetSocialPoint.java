/*
 * Carries the answer that returns a social point value as a header, a long and an error-message
 * string, and converts it to and from a binary form. Sizes come from GetLength and GetMaxLength.
 * The Save methods write the fields and the Load methods read them in one fixed order, with the
 * message identifier in front unless bSubMessageFlag is set.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * 소셜 포인트 값을 반환한다.
 */
public class AnsAmigoGetSocialPoint implements IMessage
{
	/**
	 * Identifier that Load compares against the first int read; a mismatch throws XDRException
	 * before any field is changed.
	 */
	public static final int nMsgID = 993386;
	
    public int GetID( )
	{
		return 993386;
	}
	public String GetName()
	{
		return "AnsAmigoGetSocialPoint";
	}

	public AnsAmigoGetSocialPoint()
	{
		header = new AnsHeader();
	}
	
	public int GetLength( ) throws XDRException
	{
		int nLength = 0;
		if( !bSubMessageFlag )
		{
			nLength += Serializer.GetIntLength( 993386 );
		}
		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetLongLength( socialPoint );
		nLength += Serializer.GetStringLength( returnMessage, "" );
		return nLength;
	}
	
	/**
	 * Uses the maximum string length so that Save() can allocate one buffer large enough before
	 * writing.
	 */
	public int GetMaxLength( ) throws XDRException
	{
		int nLength = 0;
		if( !bSubMessageFlag )
		{
			nLength += Serializer.GetIntLength( 993386 );
		}
		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetLongLength( socialPoint );
		nLength += Serializer.GetStringMaxLength( returnMessage, "" );
		return nLength;
	}
	
	public void Save( OutputStream Stream ) throws java.io.IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream( Stream );
		if( !bSubMessageFlag )
		{
			SaveStream.writeInt( 993386 );
		}
		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveLong( SaveStream, socialPoint );
		Serializer.SaveString( SaveStream, returnMessage, "" );
	}
	

	/**
	 * After writing, the buffer is cut to the bytes actually used; when GetMaxLength matched
	 * exactly, the array is returned without copying.
	 */
	public byte[] Save( ) throws java.io.IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap( Stream );

		if( !bSubMessageFlag )
		{
			SaveStream.putInt( 993386 );
		}
		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveLong( SaveStream, socialPoint );
		Serializer.SaveString( SaveStream, returnMessage, "" );

		if( SaveStream.position() != Stream.length )
		{
			byte[] saveBuffer = new byte[SaveStream.position()];
			System.arraycopy( Stream,0,saveBuffer,0,SaveStream.position() );
			Stream = saveBuffer;
		}
		return Stream;
	}
	
	/**
	 * When the flag is not set, readInt throws EOFException if the stream ends before four bytes;
	 * fields are assigned one by one, so a failure after the header leaves earlier fields already
	 * overwritten.
	 */
	public void Load( InputStream Stream ) throws java.io.IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream( Stream );
		if( !bSubMessageFlag )
		{
			int nTempMsgID = LoadStream.readInt();
			if( 993386 != nTempMsgID )
			{
				throw new XDRException( "AnsAmigoGetSocialPoint.Load() - Invalid message identifier" ); // raise exception
			}
		}
		Serializer.LoadMessage( LoadStream, header );
		socialPoint = Serializer.LoadLong( LoadStream );
		returnMessage = Serializer.LoadString( LoadStream, "" );

	}
	
	/**
	 * Returns the bytes consumed from the offset, for example 12 when starting at 0 with a 12-byte
	 * encoding; offsets outside 0 to Stream.length - 1 throw XDRException before anything is read.
	 */
	public int Load( byte[] Stream, int xdr_member_function_param_offset ) throws java.io.IOException, XDRException
	{
		if( (xdr_member_function_param_offset >= Stream.length) || (xdr_member_function_param_offset < 0) )
		{
			throw new XDRException( "AnsAmigoGetSocialPoint.Load() - Invalid value of offset" ); // raise exception
		}

		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
		LoadStream.position( xdr_member_function_param_offset );

		if( !bSubMessageFlag )
		{
			
			int nTempMsgID = LoadStream.getInt();
			if( 993386 != nTempMsgID )
			{
				throw new XDRException( "AnsAmigoGetSocialPoint.Load() - Invalid message identifier" ); // raise exception
			}
		}
		Serializer.LoadMessage( LoadStream, header );
		socialPoint = Serializer.LoadLong( LoadStream );
		returnMessage = Serializer.LoadString( LoadStream, "" );

		return LoadStream.position() - xdr_member_function_param_offset;
	}
	
	public void SetSubMessageFlag( boolean bSubMessageFlag )
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}
	
    public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
	
	/**
	 * When true, no identifier is counted, written or checked, so the encoding starts directly
	 * with the header.
	 */
	private boolean bSubMessageFlag = false;
/**
 * ResponseMessage.
 */
public AnsHeader header ;
/**
 * socialPoint.
 */
public long socialPoint; 
/**
 * returnMessage
 */
public String returnMessage; 
}
