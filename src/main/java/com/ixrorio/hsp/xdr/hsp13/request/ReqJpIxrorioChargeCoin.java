/*
 * Represents one request message as a fixed ordered set of fields: a message ID, a nested header,
 * then strings, a long and an int. These are converted to and from bytes through the Serializer
 * helpers. The two length methods, both Save methods and both Load methods walk the fields in the
 * same order, so adding, removing or reordering a field has to be done identically in all six. The
 * sub-message flag is shared state read by every one of them and decides whether the leading
 * message ID is part of the encoding. The array-based Save sizes its buffer from GetMaxLength and
 * then trims it to the bytes actually written.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqJpIxrorioChargeCoin implements IMessage {

	/**
	 * Written ahead of the fields only for a top-level message, and compared on load so bytes of a
	 * different message are rejected.
	 */
	static public final int nMsgID = 95976346;
	
	/**
	 * Created in the constructor so that Load can fill it in place; it is encoded before every
	 * scalar field.
	 */
	public ReqHeader 		header;
	public String 		chnl;
	public long 		memberNo;
	public String 		pgId;
	public String 		coinType;
	public int 			payAmt;
	public String 		location;
	public String 		title;
	public String 		memo;
	public String 		mgrId;
	public String 		svcInf;
	public String 		chkDup;
	public String 		reserved;

	/**
	 * A new instance is top-level, so the message ID is included until SetSubMessageFlag(true) is
	 * called.
	 */
	public ReqJpIxrorioChargeCoin()
	{
		header = new ReqHeader();

		bSubMessageFlag = false;		
	}

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "ReqJpIxrorioChargeCoin";
	}

	/**
	 * Sums the encoded size of each current field value in wire order, adding the ID only for a
	 * top-level message; it must list the same fields as Save.
	 */
	public int GetLength() throws XDRException
	{
		int nLength = 0;

		if( !bSubMessageFlag )
		{
			nLength += Serializer.GetIntLength( nMsgID );
		}

		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetStringLength( chnl, "" );
		nLength += Serializer.GetLongLength( memberNo );
		nLength += Serializer.GetStringLength( pgId, "" );
		nLength += Serializer.GetStringLength( coinType, "" );
		nLength += Serializer.GetIntLength( payAmt );
		nLength += Serializer.GetStringLength( location, "" );
		nLength += Serializer.GetStringLength( title, "" );
		nLength += Serializer.GetStringLength( memo, "" );
		nLength += Serializer.GetStringLength( mgrId, "" );
		nLength += Serializer.GetStringLength( svcInf, "" );
		nLength += Serializer.GetStringLength( chkDup, "" );
		nLength += Serializer.GetStringLength( reserved, "" );

		return nLength;
	}

	/**
	 * Same walk as GetLength but using the maximum string sizes, giving the upper bound that
	 * Save() uses to allocate its array.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		if( !bSubMessageFlag )
		{
			nLength += Serializer.GetIntLength( nMsgID );
		}

		nLength += Serializer.GetMessageLength( header );
		nLength += Serializer.GetStringMaxLength( chnl, "" );
		nLength += Serializer.GetLongLength( memberNo );
		nLength += Serializer.GetStringMaxLength( pgId, "" );
		nLength += Serializer.GetStringMaxLength( coinType, "" );
		nLength += Serializer.GetIntLength( payAmt );
		nLength += Serializer.GetStringMaxLength( location, "" );
		nLength += Serializer.GetStringMaxLength( title, "" );
		nLength += Serializer.GetStringMaxLength( memo, "" );
		nLength += Serializer.GetStringMaxLength( mgrId, "" );
		nLength += Serializer.GetStringMaxLength( svcInf, "" );
		nLength += Serializer.GetStringMaxLength( chkDup, "" );
		nLength += Serializer.GetStringMaxLength( reserved, "" );

		return nLength;
	}

	/**
	 * The DataOutputStream wrapper is neither flushed nor closed here, so the caller's stream
	 * stays open for further writes.
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		if( !bSubMessageFlag )
		{
			SaveStream.writeInt( nMsgID );
		}

		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveString( SaveStream, chnl, "" );
		Serializer.SaveLong( SaveStream, memberNo );
		Serializer.SaveString( SaveStream, pgId, "" );
		Serializer.SaveString( SaveStream, coinType, "" );
		Serializer.SaveInt( SaveStream, payAmt );
		Serializer.SaveString( SaveStream, location, "" );
		Serializer.SaveString( SaveStream, title, "" );
		Serializer.SaveString( SaveStream, memo, "" );
		Serializer.SaveString( SaveStream, mgrId, "" );
		Serializer.SaveString( SaveStream, svcInf, "" );
		Serializer.SaveString( SaveStream, chkDup, "" );
		Serializer.SaveString( SaveStream, reserved, "" );
	}

	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[ GetMaxLength() ];
		ByteBuffer SaveStream = ByteBuffer.wrap( Stream );

		if( !bSubMessageFlag )
		{
			SaveStream.putInt( nMsgID );
		}

		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveString( SaveStream, chnl, "" );
		Serializer.SaveLong( SaveStream, memberNo );
		Serializer.SaveString( SaveStream, pgId, "" );
		Serializer.SaveString( SaveStream, coinType, "" );
		Serializer.SaveInt( SaveStream, payAmt );
		Serializer.SaveString( SaveStream, location, "" );
		Serializer.SaveString( SaveStream, title, "" );
		Serializer.SaveString( SaveStream, memo, "" );
		Serializer.SaveString( SaveStream, mgrId, "" );
		Serializer.SaveString( SaveStream, svcInf, "" );
		Serializer.SaveString( SaveStream, chkDup, "" );
		Serializer.SaveString( SaveStream, reserved, "" );

		// Trims the unused tail, e.g. a 200-byte bound with 143 bytes written returns a new
		// 143-byte copy; when they match, the backing array itself is returned.
		if( SaveStream.position() != Stream.length )
		{
			byte[] result = new byte[SaveStream.position()];

			System.arraycopy(Stream, 0, result, 0, SaveStream.position());
			Stream = result;
		}
		return Stream;
	}

	/**
	 * On a top-level message, an ID mismatch throws before the header or any field is read, so the
	 * object keeps its previous values.
	 */
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream); 

		if( !bSubMessageFlag )
		{
			int nTempMsgID = LoadStream.readInt();
			if( nMsgID != nTempMsgID )
			{
				throw new XDRException("ReqJpIxrorioChargeCoin.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage( LoadStream, header );
		chnl = Serializer.LoadString( LoadStream, "" );
		memberNo = Serializer.LoadLong( LoadStream );
		pgId = Serializer.LoadString( LoadStream, "" );
		coinType = Serializer.LoadString( LoadStream, "" );
		payAmt = Serializer.LoadInt( LoadStream );
		location = Serializer.LoadString( LoadStream, "" );
		title = Serializer.LoadString( LoadStream, "" );
		memo = Serializer.LoadString( LoadStream, "" );
		mgrId = Serializer.LoadString( LoadStream, "" );
		svcInf = Serializer.LoadString( LoadStream, "" );
		chkDup = Serializer.LoadString( LoadStream, "" );
		reserved = Serializer.LoadString( LoadStream, "" );
	}

	// Read bytes of this message from the byte array
	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
	{
		// The offset must point inside the array, so an empty array always throws here.
		if( xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0 )
		{
			throw new XDRException("ReqJpIxrorioChargeCoin.Load() - Invalid value of offset");
		}
		
		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
		((Buffer) LoadStream).position( xdr_member_function_param_offset );

		if( !bSubMessageFlag )
		{
			int nTempMsgID = LoadStream.getInt();
			if( nMsgID != nTempMsgID )
			{
				throw new XDRException("ReqJpIxrorioChargeCoin.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage( LoadStream, header );
		chnl = Serializer.LoadString( LoadStream, "" );
		memberNo = Serializer.LoadLong( LoadStream );
		pgId = Serializer.LoadString( LoadStream, "" );
		coinType = Serializer.LoadString( LoadStream, "" );
		payAmt = Serializer.LoadInt( LoadStream );
		location = Serializer.LoadString( LoadStream, "" );
		title = Serializer.LoadString( LoadStream, "" );
		memo = Serializer.LoadString( LoadStream, "" );
		mgrId = Serializer.LoadString( LoadStream, "" );
		svcInf = Serializer.LoadString( LoadStream, "" );
		chkDup = Serializer.LoadString( LoadStream, "" );
		reserved = Serializer.LoadString( LoadStream, "" );

		// Returns the bytes consumed, e.g. starting at offset 10 and ending at position 85 gives
		// 75, so a caller can read on from 85.
		return LoadStream.position() - xdr_member_function_param_offset;
	}

	/**
	 * Writer and reader must set this the same way; otherwise one side reads the first field's
	 * bytes as the ID, or the ID as field data.
	 */
	public void SetSubMessageFlag(boolean bValue)
	{
		bSubMessageFlag = bValue;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	private boolean bSubMessageFlag;
}
