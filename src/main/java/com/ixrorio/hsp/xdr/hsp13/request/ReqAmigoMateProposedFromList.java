/*
 * Encodes and decodes one request message to and from an OutputStream, an InputStream or a byte
 * array: a request header, four strings and then offsetNum and count. Each Save writes a 4-byte
 * message id first unless the sub-message flag is set, then the fields in declaration order. Each
 * Load reads the same sequence back and throws on a mismatched id. GetLength and GetMaxLength size
 * that layout, and the byte-array Save allocates its buffer from GetMaxLength. Writer and reader
 * must agree on the sub-message flag, or the id prefix is written on one side but not expected on
 * the other.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/*
<msg name="ReqAmigoMateProposedFromList" id="0xa36417a">
	<field type="string" name="serviceDomain" />
	<field type="string" name="oauthProvider" />
	<field type="string" name="gameNo" />
	<field type="string" name="memberNo" />
	<field type="long" name="offsetNum" />
	<field type="long" name="count" />
</msg>
 */
public class ReqAmigoMateProposedFromList implements IMessage
{
	/**
	 * Same value as the 0xa36417a literal used throughout the class, written in decimal.
	 */
	public static final int nMsgID = 171327866;
	public ReqHeader header = new ReqHeader();
	public String serviceDomain;
	public String oauthProvider;
	public String gameNo;
	public String memberNo;
	public long offsetNum;
	public long count;

	public int GetID()
	{
		return 0xa36417a;
	}
	
	public String GetName()
	{
		return "ReqAmigoMateProposedFromList";
	}

	/**
	 * When true, the 4-byte id prefix is neither written nor checked, so the encoding starts
	 * directly with the header.
	 */
	private boolean bSubMessageFlag = false;
	/**
	 * Exact encoded size, summing each part in the same order Save writes it.
	 */
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if( !bSubMessageFlag )
			nLength += Serializer.GetIntLength( 0xa36417a );
		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetStringLength( serviceDomain, "" );
		nLength += Serializer.GetStringLength( oauthProvider, "" );
		nLength += Serializer.GetStringLength( gameNo, "" );
		nLength += Serializer.GetStringLength( memberNo, "" );
		nLength += Serializer.GetLongLength( offsetNum );
		nLength += Serializer.GetLongLength( count );
		return nLength;
	}
	/**
	 * Differs from GetLength only in the string terms, which use GetStringMaxLength; the
	 * byte-array Save sizes its buffer from this, so it must not be smaller than what is actually
	 * written.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if( !bSubMessageFlag )
			nLength += Serializer.GetIntLength( 0xa36417a );
		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetStringMaxLength( serviceDomain, "" );
		nLength += Serializer.GetStringMaxLength( oauthProvider, "" );
		nLength += Serializer.GetStringMaxLength( gameNo, "" );
		nLength += Serializer.GetStringMaxLength( memberNo, "" );
		nLength += Serializer.GetLongLength( offsetNum );
		nLength += Serializer.GetLongLength( count );
		return nLength;
	}
	/**
	 * Wraps the caller's stream without closing it, so the caller keeps ownership of the stream.
	 */
	public void Save( OutputStream Stream ) throws IOException,XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if( !bSubMessageFlag )
			SaveStream.writeInt( 0xa36417a );
		
		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveString( SaveStream, serviceDomain, "" );
		Serializer.SaveString( SaveStream, oauthProvider, "" );
		Serializer.SaveString( SaveStream, gameNo, "" );
		Serializer.SaveString( SaveStream, memberNo, "" );
		Serializer.SaveLong( SaveStream, offsetNum );
		Serializer.SaveLong( SaveStream, count );
	}

	public byte[] Save() throws IOException,XDRException
	{
		// If the serializers wrote more than GetMaxLength predicted, ByteBuffer would throw
		// BufferOverflowException here or below.
		byte[] Stream = new byte[ GetMaxLength() ];
		ByteBuffer SaveStream = ByteBuffer.wrap( Stream );
		if( !bSubMessageFlag )
			SaveStream.putInt( 0xa36417a );
		
		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveString( SaveStream, serviceDomain, "" );
		Serializer.SaveString( SaveStream, oauthProvider, "" );
		Serializer.SaveString( SaveStream, gameNo, "" );
		Serializer.SaveString( SaveStream, memberNo, "" );
		Serializer.SaveLong( SaveStream, offsetNum );
		Serializer.SaveLong( SaveStream, count );
		
		// Trims unused tail bytes, e.g. 40 bytes allocated but 32 written yields a copied 32-byte
		// array; an exact fit returns the buffer as is.
		if( SaveStream.position() != (int)Stream.length )
		{
			byte[] TempBuffer = new byte[ SaveStream.position() ];
			System.arraycopy( Stream, 0, TempBuffer, 0, SaveStream.position() );
			Stream = TempBuffer;
		}
		
		return Stream;
	}

	public void Load( InputStream Stream ) throws IOException,XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		// 서브 메시지가 아닌 경우에만 Message ID를 검사한다.
		if( !bSubMessageFlag )
		{
			// readInt reads big-endian, matching writeInt in Save, so the id comparison works
			// across both stream paths.
			int nTempMsgID = LoadStream.readInt();
			if( 0xa36417a != nTempMsgID )
				throw new XDRException( "ReqAmigoMateProposedFromList.Load() - Invalid message identifier" );
		}
		
		Serializer.LoadMessage( LoadStream, header );
		serviceDomain = Serializer.LoadString( LoadStream, "" );
		oauthProvider = Serializer.LoadString( LoadStream, "" );
		gameNo = Serializer.LoadString( LoadStream, "" );
		memberNo = Serializer.LoadString( LoadStream, "" );
		offsetNum = Serializer.LoadLong( LoadStream );
		count = Serializer.LoadLong( LoadStream );
	}

	public int Load( byte[] Stream, int xdr_member_function_param_offset ) throws IOException,XDRException
	{
		// Rejects an offset outside the array before any read; reads past the end later surface as
		// ByteBuffer exceptions.
		if( xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0 )
			throw new XDRException( "ReqAmigoMateProposedFromList.Load() - Invalid value of offset" );
	
		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
		LoadStream.position(xdr_member_function_param_offset);

		
		// 서브 메시지가 아닌 경우에만 Message ID를 검사한다.
		if( !bSubMessageFlag )
		{
			int nTempMsgID = LoadStream.getInt();
			if( 0xa36417a != nTempMsgID )
				throw new XDRException( "ReqAmigoMateProposedFromList.Load() - Invalid message identifier" );
		}
		
		Serializer.LoadMessage( LoadStream, header );
		serviceDomain = Serializer.LoadString( LoadStream, "" );
		oauthProvider = Serializer.LoadString( LoadStream, "" );
		gameNo = Serializer.LoadString( LoadStream, "" );
		memberNo = Serializer.LoadString( LoadStream, "" );
		offsetNum = Serializer.LoadLong( LoadStream );
		count = Serializer.LoadLong( LoadStream );
		
		// Bytes consumed from the offset, e.g. starting at 10 and ending at position 42 returns
		// 32, letting a caller step to the next message in the same array.
		return LoadStream.position() - xdr_member_function_param_offset;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag)
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return this.bSubMessageFlag;
	}

}
