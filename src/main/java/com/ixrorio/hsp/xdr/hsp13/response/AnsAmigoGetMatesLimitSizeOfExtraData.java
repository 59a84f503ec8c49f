/*
 * Carries the answer that reports a limit value for extra data, as a header, a long and an
 * error-message string, and converts it to and from a binary form. GetLength and GetMaxLength size
 * the encoding, the two Save methods write it to a stream or to a trimmed byte array, and the two
 * Load methods read it back into the public fields. Every path handles the fields in the same
 * order: the message identifier unless bSubMessageFlag is set, then header, limit and message. A
 * change to one path must be made in all six.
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
 * 친구 정보 중 SizeOfExtraData 값의 한계값을 조회한다.
 */
public class AnsAmigoGetMatesLimitSizeOfExtraData implements IMessage
{
	/**
	 * Identifier written first and checked on load when the flag is not set; the methods repeat
	 * the literal rather than use this constant, so both must change together.
	 */
	public static final int nMsgID = 235195898;
	
    public int GetID( )
	{
		return 235195898;
	}
	public String GetName()
	{
		return "AnsAmigoGetMatesLimitSizeOfExtraData";
	}

	/**
	 * header is created here so Load can fill it in place through Serializer.LoadMessage;
	 * limitSizeOfExtraData starts at 0 and returnMessage at null.
	 */
	public AnsAmigoGetMatesLimitSizeOfExtraData()
	{
		header = new AnsHeader();
	}
	
	public int GetLength( ) throws XDRException
	{
		int nLength = 0;
		if( !bSubMessageFlag )
		{
			nLength += Serializer.GetIntLength( 235195898 );
		}
		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetLongLength( limitSizeOfExtraData );
		nLength += Serializer.GetStringLength( returnMessage, "" );
		return nLength;
	}
	
	/**
	 * Differs from GetLength only in sizing returnMessage by Serializer.GetStringMaxLength, which
	 * gives the buffer bound used by Save().
	 */
	public int GetMaxLength( ) throws XDRException
	{
		int nLength = 0;
		if( !bSubMessageFlag )
		{
			nLength += Serializer.GetIntLength( 235195898 );
		}
		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetLongLength( limitSizeOfExtraData );
		nLength += Serializer.GetStringMaxLength( returnMessage, "" );
		return nLength;
	}
	
	public void Save( OutputStream Stream ) throws java.io.IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream( Stream );
		if( !bSubMessageFlag )
		{
			SaveStream.writeInt( 235195898 );
		}
		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveLong( SaveStream, limitSizeOfExtraData );
		Serializer.SaveString( SaveStream, returnMessage, "" );
	}
	

	public byte[] Save( ) throws java.io.IOException, XDRException
	{
		// The buffer is sized by the upper bound and then trimmed below; for example, if
		// GetMaxLength gives 40 and writing stops at position 30, a 30-byte copy is returned.
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap( Stream );

		if( !bSubMessageFlag )
		{
			SaveStream.putInt( 235195898 );
		}
		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveLong( SaveStream, limitSizeOfExtraData );
		Serializer.SaveString( SaveStream, returnMessage, "" );

		if( SaveStream.position() != Stream.length )
		{
			byte[] saveBuffer = new byte[SaveStream.position()];
			System.arraycopy( Stream,0,saveBuffer,0,SaveStream.position() );
			Stream = saveBuffer;
		}
		return Stream;
	}
	
	public void Load( InputStream Stream ) throws java.io.IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream( Stream );
		if( !bSubMessageFlag )
		{
			int nTempMsgID = LoadStream.readInt();
			if( 235195898 != nTempMsgID )
			{
				throw new XDRException( "AnsAmigoGetMatesLimitSizeOfExtraData.Load() - Invalid message identifier" ); // raise exception
			}
		}
		Serializer.LoadMessage( LoadStream, header );
		limitSizeOfExtraData = Serializer.LoadLong( LoadStream );
		returnMessage = Serializer.LoadString( LoadStream, "" );

	}
	
	/**
	 * Reads from the given offset, which must lie in 0 to Stream.length - 1, and returns the bytes
	 * consumed so a caller can advance to the next data; for example, starting at 8 and ending at
	 * position 36 returns 28.
	 */
	public int Load( byte[] Stream, int xdr_member_function_param_offset ) throws java.io.IOException, XDRException
	{
		if( (xdr_member_function_param_offset >= Stream.length) || (xdr_member_function_param_offset < 0) )
		{
			throw new XDRException( "AnsAmigoGetMatesLimitSizeOfExtraData.Load() - Invalid value of offset" ); // raise exception
		}

		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
		LoadStream.position( xdr_member_function_param_offset );

		if( !bSubMessageFlag )
		{
			
			int nTempMsgID = LoadStream.getInt();
			if( 235195898 != nTempMsgID )
			{
				throw new XDRException( "AnsAmigoGetMatesLimitSizeOfExtraData.Load() - Invalid message identifier" ); // raise exception
			}
		}
		Serializer.LoadMessage( LoadStream, header );
		limitSizeOfExtraData = Serializer.LoadLong( LoadStream );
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
	
	private boolean bSubMessageFlag = false;
/**
 * ResponseMessage.
 */
public AnsHeader header ;
/**
 * limitSizeOfExtraData
* 친구정보 저장공간 한계값 
 */
public long limitSizeOfExtraData; 
/**
 * returnMessage
* 오류메시지 
 */
public String returnMessage; 
}
