/*
 * Converts a request to and from bytes; the request holds a header, four strings and a list of
 * opponent strings. The two Save forms and the two Load forms all use the same field order: an
 * optional message ID, the header, serviceDomain, oauthProvider, gameNo and memberNo, then an
 * element count and each opponent. The sub-message flag, shared by all four, decides whether the
 * leading ID is present, so the writer and the reader must set it the same way. GetMaxLength sizes
 * the buffer for the byte-array Save, which then trims the result to the bytes actually written.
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
import java.util.Vector;

public class ReqAmigoCancelBlock implements IMessage
{
	/**
	 * Written first, and checked on load, only when the sub-message flag is false.
	 */
	public static final int nMsgID = 45125498;
	public int GetID()
	{
		return nMsgID;
	}
	public String GetName()
	{
		return "ReqAmigoCancelBlock";
	}
	
	public ReqHeader header;
	public String serviceDomain;
	public String oauthProvider;
	public String gameNo;
	public String memberNo;
	/**
	 * var type: String
	 */
	public Vector opponents;

	/**
	 * Header and opponents are created here, so the length and save methods can use them at once;
	 * the four strings stay null until set or loaded.
	 */
	public ReqAmigoCancelBlock()
	{
		header = new ReqHeader();
		opponents = new Vector();
	}
	
	/**
	 * Adds up sizes in the same order Save writes them; for example, three opponents add the fixed
	 * 4-byte count plus three string lengths. A non-String element throws before anything is
	 * written.
	 */
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringLength(serviceDomain, "");
		nLength += Serializer.GetStringLength(oauthProvider, "");
		nLength += Serializer.GetStringLength(gameNo, "");
		nLength += Serializer.GetStringLength(memberNo, "");
		// element count of opponents
		nLength += 4;

		for (int i = 0; i < opponents.size(); i++)
		{
			Object obj = opponents.elementAt(i);
			if (!(obj instanceof String))
			{
				throw new XDRException("ReqAmigoCancelBlock.GetLength() - Invalid element type. Element type must be String.");
			}
			
			nLength += Serializer.GetStringLength((String )opponents.elementAt(i), "");
			
		}
		
		return nLength;
	}
	
	/**
	 * Save() uses this sum as its buffer size, so it must never be smaller than the bytes really
	 * written, or a ByteBuffer put overflows.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}
		nLength += Serializer.GetMessageLength(header);
		nLength += Serializer.GetStringMaxLength(serviceDomain, "");
		nLength += Serializer.GetStringMaxLength(oauthProvider, "");
		nLength += Serializer.GetStringMaxLength(gameNo, "");
		nLength += Serializer.GetStringMaxLength(memberNo, "");
		// element count of opponents
		nLength += 4;

		for (int i = 0; i < opponents.size(); i++)
		{
			Object obj = opponents.elementAt(i);
			if (!(obj instanceof String))
			{
				throw new XDRException("ReqAmigoCancelBlock.GetLength() - Invalid element type. Element type must be String.");
			}
			
			nLength += Serializer.GetStringMaxLength((String )opponents.elementAt(i), "");
			
		}
		
		return nLength;
	}
	
	/**
	 * Each element is checked inside the write loop, so a non-String element throws after the
	 * earlier fields have already gone to the stream.
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
		{
			SaveStream.writeInt(nMsgID);
		}
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, serviceDomain, "");
		Serializer.SaveString(SaveStream, oauthProvider, "");
		Serializer.SaveString(SaveStream, gameNo, "");
		Serializer.SaveString(SaveStream, memberNo, "");
		Serializer.SaveInt(SaveStream, opponents.size());

		for (int i = 0; i < opponents.size(); i++)
		{
			Object obj = opponents.elementAt(i);
			if (!(obj instanceof String))
			{
				throw new XDRException("ReqAmigoCancelBlock.GetLength() - Invalid element type. Element type must be String.");
			}
			
			Serializer.SaveString(SaveStream, (String )opponents.elementAt(i), "");
		}
		
		
	}
	
	/**
	 * Writes into a buffer of the maximum size, then returns only the part that was filled.
	 */
	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
		{
			SaveStream.putInt(nMsgID);
		}
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveString(SaveStream, serviceDomain, "");
		Serializer.SaveString(SaveStream, oauthProvider, "");
		Serializer.SaveString(SaveStream, gameNo, "");
		Serializer.SaveString(SaveStream, memberNo, "");
		Serializer.SaveInt(SaveStream, opponents.size());

		for (int i = 0; i < opponents.size(); i++)
		{
			Object obj = opponents.elementAt(i);
			if (!(obj instanceof String))
			{
				throw new XDRException("ReqAmigoCancelBlock.GetLength() - Invalid element type. Element type must be String.");
			}
			
			Serializer.SaveString(SaveStream, (String )opponents.elementAt(i), "");
		}
		
		
		byte[] bs;
		// The position after the last write is the real length; for example, with a maximum of 120
		// and 96 bytes written, a new 96-byte copy is returned.
		if(SaveStream.position() != Stream.length)
		{
			bs = new byte[SaveStream.position()];
			System.arraycopy(Stream,0,bs,0,SaveStream.position());
		}
		else
		{
			bs = Stream;
		}
		return bs;
	}
	
	/**
	 * Reads the fields in the order Save writes them; a wrong ID throws before any field is read.
	 */
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);
		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
			{
				throw new XDRException("ReqAmigoCancelBlock.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, header);
		serviceDomain = Serializer.LoadString(LoadStream, "");
		oauthProvider = Serializer.LoadString(LoadStream, "");
		gameNo = Serializer.LoadString(LoadStream, "");
		memberNo = Serializer.LoadString(LoadStream, "");
		// Clearing first means reusing this object replaces the old opponents instead of appending
		// to them.
		opponents.clear();
		// The count read from the stream drives the loop; a count of zero or less leaves the list
		// empty.
		int nVarArrayLength = Serializer.LoadInt(LoadStream);

		for (int i = 0; i < nVarArrayLength; i++)
		{
			String instance = new String(Serializer.LoadString(LoadStream, ""));
			opponents.addElement(instance);
		}
		

	}
	
	/**
	 * The offset must lie in [0, length), so an empty array always throws. The return value is the
	 * number of bytes consumed; for example, offset 10 ending at position 58 returns 48, which
	 * lets the caller step past this message.
	 */
	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
	{
		if( xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0 )
		{
			throw new XDRException("ReqAmigoCancelBlock.Load() - Invalid value of offset");
		}
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(xdr_member_function_param_offset);
		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
			{
				throw new XDRException("ReqAmigoCancelBlock.Load() - Invalid message identifier");
			}
		}
		Serializer.LoadMessage(LoadStream, header);
		serviceDomain = Serializer.LoadString(LoadStream, "");
		oauthProvider = Serializer.LoadString(LoadStream, "");
		gameNo = Serializer.LoadString(LoadStream, "");
		memberNo = Serializer.LoadString(LoadStream, "");
		opponents.clear();
		int nVarArrayLength = Serializer.LoadInt(LoadStream);

		for (int i = 0; i < nVarArrayLength; i++)
		{
			String instance = new String(Serializer.LoadString(LoadStream, ""));
			opponents.addElement(instance);
		}
		
		return LoadStream.position() - xdr_member_function_param_offset;
		
	}
	
	/**
	 * False by default, meaning the message is standalone and carries its ID; set it to true when
	 * the message is embedded in another, so that the ID is neither written nor expected.
	 */
	private boolean bSubMessageFlag=false;
	public void SetSubMessageFlag(boolean bFlag)
	{
		bSubMessageFlag = bFlag;
	}
	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
}
