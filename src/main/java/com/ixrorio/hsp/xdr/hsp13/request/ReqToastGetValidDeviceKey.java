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

/** 
 * ReqToastGetValidDeviceKey
 *
 * Description     : 유효한 디바이스 key 요청
 */
public class ReqToastGetValidDeviceKey implements IMessage
{
	public static final int    nMsgID = 26363306; // ID of current message
	
	public ReqHeader               header = new ReqHeader();
	public String                  serviceDomain;
	public String                  deviceKey; // Description : 디바이스 key
	public String                  upperKey;
	public String                  lowerKey;


	//
	// Constructor of message
	//
	public ReqToastGetValidDeviceKey()
	{
	}

	// Getting ID of current message
	public int GetID()
	{
		return 26363306;
	}

	// Getting name of current message
	public String GetName()
	{
		return "ReqToastGetValidDeviceKey";
	}

	// Getting serial length of current message
	public int GetLength() throws XDRException
	{
		int nLength = 0;

		// Calculation length of fixed part of message
		if( (bSubMessageFlag) == (false))
		{
			nLength = nLength + Serializer.GetIntLength(nMsgID);
		}

		// Calculation length of variable part of message

			// header field
						nLength = nLength + Serializer.GetMessageLength(header);
			
			// serviceDomain field
						nLength = nLength + Serializer.GetStringLength(serviceDomain, "");
			
			// deviceKey field
						nLength = nLength + Serializer.GetStringLength(deviceKey, "");
			
			// upperKey field
						nLength = nLength + Serializer.GetStringLength(upperKey, "");
			
			// lowerKey field
						nLength = nLength + Serializer.GetStringLength(lowerKey, "");
			
		// Return result value
		return nLength;
	}

	// Getting maximum length of current message in serial form for buffer allocation
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;

		// Calculation length of fixed part of message
		if( (bSubMessageFlag) == (false))
		{
			nLength = nLength + Serializer.GetIntLength(nMsgID);
		}

		// Calculation length of variable part of message

			// header field
						nLength = nLength + Serializer.GetMessageLength(header);
			
			// serviceDomain field
						nLength = nLength + Serializer.GetStringMaxLength(serviceDomain, "");
			
			// deviceKey field
						nLength = nLength + Serializer.GetStringMaxLength(deviceKey, "");
			
			// upperKey field
						nLength = nLength + Serializer.GetStringMaxLength(upperKey, "");
			
			// lowerKey field
						nLength = nLength + Serializer.GetStringMaxLength(lowerKey, "");
			
		// Return result value
		return nLength;
	}

	// Save message to DataOutputStream
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		// Create new DataOutputStream for serialization
		DataOutputStream SaveStream = new DataOutputStream(Stream);

		// Saving message identifier if it is not sub message
		if( (bSubMessageFlag) == (false))
		{
			SaveStream.writeInt(nMsgID);
		}

		// Saving variable part of message

			// header member
						        Serializer.SaveMessage(SaveStream, header);
			
			// serviceDomain member
						        Serializer.SaveString(SaveStream, serviceDomain, "");
			
			// deviceKey member
						        Serializer.SaveString(SaveStream, deviceKey, "");
			
			// upperKey member
						        Serializer.SaveString(SaveStream, upperKey, "");
			
			// lowerKey member
						        Serializer.SaveString(SaveStream, lowerKey, "");
			
		return;
	}

	// Save message to byte array
	public byte[] Save() throws IOException, XDRException
	{
		// Getting maximum serial length of current message structure
		int nMessageLength = GetMaxLength();

		// Allocation of physical buffer
		byte[] Stream = new byte[nMessageLength];

		// Create new ByteBuffer for serialization
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

		// Saving message identifier if it is not sub message
		if( (bSubMessageFlag) == (false))
		{
			SaveStream.putInt(nMsgID);
		}

		// Saving variable part of message

			// header member
						Serializer.SaveMessage(SaveStream, header);
			
			// serviceDomain member
						Serializer.SaveString(SaveStream, serviceDomain, "");
			
			// deviceKey member
						Serializer.SaveString(SaveStream, deviceKey, "");
			
			// upperKey member
						Serializer.SaveString(SaveStream, upperKey, "");
			
			// lowerKey member
						Serializer.SaveString(SaveStream, lowerKey, "");
			
		// if length of required to send was over estimated by GetMaxLength()
		// method then new byte array with actual message length is allocated
		if(SaveStream.position() != Stream.length)
		{
			byte[] StreamShort = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, StreamShort, 0, SaveStream.position());
			return StreamShort;
		}
		// if length of required to send wasn't over estimated by GetMaxLength()
		// then same array will be used for serialization
		else
		{
			return Stream;
		}
	}

	// Load message from DataInputStream
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		// Create DataInputStream for loading message
		DataInputStream LoadStream = new DataInputStream(Stream);

		// Checking message identifier if it is not sub message
		if( (bSubMessageFlag) == (false))
		{
			// Verification of message identifier
			int nTempMsgID = LoadStream.readInt();
			if(nMsgID != nTempMsgID)
			{
				throw new XDRException("ReqToastGetValidDeviceKey.Load() - Invalid message identifier");
			}
		}

		// Loading variable part of message

			// header member
						Serializer.LoadMessage(LoadStream, header);
			
			// serviceDomain member
						serviceDomain = Serializer.LoadString(LoadStream, "");
			
			// deviceKey member
						deviceKey = Serializer.LoadString(LoadStream, "");
			
			// upperKey member
						upperKey = Serializer.LoadString(LoadStream, "");
			
			// lowerKey member
						lowerKey = Serializer.LoadString(LoadStream, "");
			
		return;
	}

	// Load message from byte array and Start offset
	// returns count of bytes that have been read
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// if offset is over range
		if( (offset >= Stream.length) || (offset<0) )
		{
			throw new XDRException("ReqToastGetValidDeviceKey.Load() - Invalid value of offset");
		}

		// Create ByteBuffer for loading message
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		LoadStream.position(offset);

		// Checking message identifier if it is not sub message
		if( (bSubMessageFlag) == (false))
		{
			// Verification of message identifier
			int nTempMsgID = LoadStream.getInt();
			if(nMsgID != nTempMsgID)
			{
				throw new XDRException("ReqToastGetValidDeviceKey.Load() - Invalid message identifier");
			}
		}

		// Loading variable part of message

			// header member
			    		Serializer.LoadMessage(LoadStream, header);
			
			// serviceDomain member
			    		serviceDomain = Serializer.LoadString(LoadStream, "");
			
			// deviceKey member
			    		deviceKey = Serializer.LoadString(LoadStream, "");
			
			// upperKey member
			    		upperKey = Serializer.LoadString(LoadStream, "");
			
			// lowerKey member
			    		lowerKey = Serializer.LoadString(LoadStream, "");
			
		return LoadStream.position() - offset;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag)
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	private boolean bSubMessageFlag;
}
