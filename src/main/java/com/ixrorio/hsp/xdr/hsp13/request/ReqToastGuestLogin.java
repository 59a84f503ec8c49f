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
 * ReqToastGuestLogin
 * Description     : 게스트 로그인 요청
 */
public class ReqToastGuestLogin implements IMessage
{
	public static final int    nMsgID = 263180170; // ID of current message
	
	/**
	 * 게임 정보 및 클라이언트 정보
	 */
	public ReqHeader               header = new ReqHeader();
	
	/**
	 * Description : 서비스 도메인명
	 */
	public String                  serviceDomain;

	/**
	 * Description : OAuth provider명
	 */
	public String                  oAuthProvider;

	/**
	 * Description : 게임번호
	 */
	public int                     gameNo;

	/**
	 * Description : 클라이언트의 ID
	 */
	public String                  clientID;

	/**
	 * Description : 클라이언트의 uuid
	 */
	public String                  clientUUID;

	/**
	 * Description : token 입력
	 */
	public String                  token;

	/**
	 * Description : endpoint 입력
	 */
	public String                  endpoint;

	/**
	 * Description : 예약 필드
	 */
	public String                  reserved;

	/**
	 * Description : 게임/클라이언트 BI 정보
	 */
	public ToastLoginReqBiData     biData = new ToastLoginReqBiData();


	//
	// Constructor of message
	//
	public ReqToastGuestLogin()
	{
	}

	// Getting ID of current message
	public int GetID()
	{
		return 263180170;
	}

	// Getting name of current message
	public String GetName()
	{
		return "ReqToastGuestLogin";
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
			
			// oAuthProvider field
						nLength = nLength + Serializer.GetStringLength(oAuthProvider, "");
			
			// gameNo field
						nLength = nLength + Serializer.GetIntLength(gameNo);
			
			// clientID field
						nLength = nLength + Serializer.GetStringLength(clientID, "");
			
			// clientUUID field
						nLength = nLength + Serializer.GetStringLength(clientUUID, "");
			
			// token field
						nLength = nLength + Serializer.GetStringLength(token, "");
			
			// endpoint field
						nLength = nLength + Serializer.GetStringLength(endpoint, "");
			
			// reserved field
						nLength = nLength + Serializer.GetStringLength(reserved, "");
			
			// biData field
						nLength = nLength + Serializer.GetMessageLength(biData);
			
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
			
			// oAuthProvider field
						nLength = nLength + Serializer.GetStringMaxLength(oAuthProvider, "");
			
			// gameNo field
						nLength = nLength + Serializer.GetIntLength(gameNo);
			
			// clientID field
						nLength = nLength + Serializer.GetStringMaxLength(clientID, "");
			
			// clientUUID field
						nLength = nLength + Serializer.GetStringMaxLength(clientUUID, "");
			
			// token field
						nLength = nLength + Serializer.GetStringMaxLength(token, "");
			
			// endpoint field
						nLength = nLength + Serializer.GetStringMaxLength(endpoint, "");
			
			// reserved field
						nLength = nLength + Serializer.GetStringMaxLength(reserved, "");
			
			// biData field
						nLength = nLength + Serializer.GetMessageLength(biData);
			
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
			
			// oAuthProvider member
						        Serializer.SaveString(SaveStream, oAuthProvider, "");
			
			// gameNo member
						        Serializer.SaveInt(SaveStream, gameNo);
			
			// clientID member
						        Serializer.SaveString(SaveStream, clientID, "");
			
			// clientUUID member
						        Serializer.SaveString(SaveStream, clientUUID, "");
			
			// token member
						        Serializer.SaveString(SaveStream, token, "");
			
			// endpoint member
						        Serializer.SaveString(SaveStream, endpoint, "");
			
			// reserved member
						        Serializer.SaveString(SaveStream, reserved, "");
			
			// biData member
						        Serializer.SaveMessage(SaveStream, biData);
			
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
			
			// oAuthProvider member
						Serializer.SaveString(SaveStream, oAuthProvider, "");
			
			// gameNo member
						Serializer.SaveInt(SaveStream, gameNo);
			
			// clientID member
						Serializer.SaveString(SaveStream, clientID, "");
			
			// clientUUID member
						Serializer.SaveString(SaveStream, clientUUID, "");
			
			// token member
						Serializer.SaveString(SaveStream, token, "");
			
			// endpoint member
						Serializer.SaveString(SaveStream, endpoint, "");
			
			// reserved member
						Serializer.SaveString(SaveStream, reserved, "");
			
			// biData member
						Serializer.SaveMessage(SaveStream, biData);
			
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
				throw new XDRException("ReqToastGuestLogin.Load() - Invalid message identifier");
			}
		}

		// Loading variable part of message

			// header member
						Serializer.LoadMessage(LoadStream, header);
			
			// serviceDomain member
						serviceDomain = Serializer.LoadString(LoadStream, "");
			
			// oAuthProvider member
						oAuthProvider = Serializer.LoadString(LoadStream, "");
			
			// gameNo member
						gameNo = Serializer.LoadInt(LoadStream);
			
			// clientID member
						clientID = Serializer.LoadString(LoadStream, "");
			
			// clientUUID member
						clientUUID = Serializer.LoadString(LoadStream, "");
			
			// token member
						token = Serializer.LoadString(LoadStream, "");
			
			// endpoint member
						endpoint = Serializer.LoadString(LoadStream, "");
			
			// reserved member
						reserved = Serializer.LoadString(LoadStream, "");
			
			// biData member
						Serializer.LoadMessage(LoadStream, biData);
			
		return;
	}

	// Load message from byte array and Start offset
	// returns count of bytes that have been read
	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// if offset is over range
		if( (offset >= Stream.length) || (offset<0) )
		{
			throw new XDRException("ReqToastGuestLogin.Load() - Invalid value of offset");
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
				throw new XDRException("ReqToastGuestLogin.Load() - Invalid message identifier");
			}
		}

		// Loading variable part of message

			// header member
			    		Serializer.LoadMessage(LoadStream, header);
			
			// serviceDomain member
			    		serviceDomain = Serializer.LoadString(LoadStream, "");
			
			// oAuthProvider member
			    		oAuthProvider = Serializer.LoadString(LoadStream, "");
			
			// gameNo member
			    		gameNo = Serializer.LoadInt(LoadStream);
			
			// clientID member
			    		clientID = Serializer.LoadString(LoadStream, "");
			
			// clientUUID member
			    		clientUUID = Serializer.LoadString(LoadStream, "");
			
			// token member
			    		token = Serializer.LoadString(LoadStream, "");
			
			// endpoint member
			    		endpoint = Serializer.LoadString(LoadStream, "");
			
			// reserved member
			    		reserved = Serializer.LoadString(LoadStream, "");
			
			// biData member
			    		Serializer.LoadMessage(LoadStream, biData);
			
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
