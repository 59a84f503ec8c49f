/*
 * Encodes and decodes a login status check request made of a header, several strings, a game
 * number and two nested messages. The length, save and load methods all walk the fields in one
 * fixed order, so adding or moving a field means changing every one of them the same way. Unless
 * the sub-message flag is set, a leading int identifier is counted, written first and checked on
 * load, which throws on a mismatch. The byte-array save sizes its buffer from the maximum length
 * and then trims it to what was actually written.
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

public class ReqToastCheckLoginStatus implements IMessage
{
  public ReqHeader header;
  public String serviceDomain;
  public String oAuthProvider;
  public int gameNo;
  public String clientID;
  public String clientUUID;
  public String token;
  public String reserved;
  public ToastLoginReqOAuthProfile oAuthProfile;
  public ToastLoginReqOAuthData oAuthData;

  /**
   * When true, the message identifier is left out of length, save and load, so writer and reader
   * must agree on this setting.
   */
  private boolean bSubMessageFlag = false;

  /**
   * Written as the first int of a standalone message and compared against the first int read on
   * load.
   */
  public static final int nMsgID = 27645098;

  /**
   * Load fills header, oAuthProfile and oAuthData in place rather than assigning new objects, so
   * they must already exist.
   */
  public ReqToastCheckLoginStatus()
  {
    header = new ReqHeader();

    oAuthProfile = new ToastLoginReqOAuthProfile();
    oAuthData = new ToastLoginReqOAuthData();
  }
  public int GetID()
  {
    return nMsgID;
  }

  public String GetName()
  {
    return "ReqToastCheckLoginStatus";
  }

  /**
   * Sums each field's encoded size in the same order Save writes them, with string sizes taken
   * from their current contents.
   */
  public int GetLength() throws XDRException
  {
    int nLength = 0;

    if(!bSubMessageFlag)
      nLength += Serializer.GetIntLength(nMsgID);

    nLength += Serializer.GetMessageLength(header);
    nLength += Serializer.GetStringLength(serviceDomain, "");
    nLength += Serializer.GetStringLength(oAuthProvider, "");
    nLength += Serializer.GetIntLength(gameNo);
    nLength += Serializer.GetStringLength(clientID, "");
    nLength += Serializer.GetStringLength(clientUUID, "");
    nLength += Serializer.GetStringLength(token, "");
    nLength += Serializer.GetStringLength(reserved, "");
    nLength += Serializer.GetMessageLength(oAuthProfile);
    nLength += Serializer.GetMessageLength(oAuthData);
    return nLength;
  }

  /**
   * Same as GetLength except strings use their maximum encoded size, while nested messages still
   * use their actual length; the byte-array Save uses this to size its buffer.
   */
  public int GetMaxLength() throws XDRException
  {
    int nLength = 0;
    if(!bSubMessageFlag)
      nLength += Serializer.GetIntLength(nMsgID);

    nLength += Serializer.GetMessageLength(header);
    nLength += Serializer.GetStringMaxLength(serviceDomain, "");
    nLength += Serializer.GetStringMaxLength(oAuthProvider, "");
    nLength += Serializer.GetIntLength(gameNo);
    nLength += Serializer.GetStringMaxLength(clientID, "");
    nLength += Serializer.GetStringMaxLength(clientUUID, "");
    nLength += Serializer.GetStringMaxLength(token, "");
    nLength += Serializer.GetStringMaxLength(reserved, "");
    nLength += Serializer.GetMessageLength(oAuthProfile);
    nLength += Serializer.GetMessageLength(oAuthData);
    return nLength;
  }

  public void Save(OutputStream Stream) throws IOException, XDRException
  {
    DataOutputStream SaveStream = new DataOutputStream(Stream);
    if(!bSubMessageFlag)
      SaveStream.writeInt(nMsgID);

    Serializer.SaveMessage(SaveStream, header);
    Serializer.SaveString(SaveStream, serviceDomain, "");
    Serializer.SaveString(SaveStream, oAuthProvider, "");
    Serializer.SaveInt(SaveStream, gameNo);
    Serializer.SaveString(SaveStream, clientID, "");
    Serializer.SaveString(SaveStream, clientUUID, "");
    Serializer.SaveString(SaveStream, token, "");
    Serializer.SaveString(SaveStream, reserved, "");
    Serializer.SaveMessage(SaveStream, oAuthProfile);
    Serializer.SaveMessage(SaveStream, oAuthData);
  }

  /**
   * Writes into a buffer of GetMaxLength bytes and returns it as is only if it was filled exactly.
   */
  public byte[] Save() throws IOException, XDRException
  {
    byte[] Stream = new byte[GetMaxLength()];
    ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

    if(!bSubMessageFlag)
      SaveStream.putInt(nMsgID);

    Serializer.SaveMessage(SaveStream, header);
    Serializer.SaveString(SaveStream, serviceDomain, "");
    Serializer.SaveString(SaveStream, oAuthProvider, "");
    Serializer.SaveInt(SaveStream, gameNo);
    Serializer.SaveString(SaveStream, clientID, "");
    Serializer.SaveString(SaveStream, clientUUID, "");
    Serializer.SaveString(SaveStream, token, "");
    Serializer.SaveString(SaveStream, reserved, "");
    Serializer.SaveMessage(SaveStream, oAuthProfile);
    Serializer.SaveMessage(SaveStream, oAuthData);

    // Trims the unused tail, for example a 300-byte buffer with 212 bytes written yields a new
    // 212-byte array.
    if(SaveStream.position() != Stream.length)
    {
      byte[] SubStream = new byte[SaveStream.position()];
      System.arraycopy(Stream, 0, SubStream, 0, SaveStream.position());
      return SubStream;
    }

    return Stream;
  }

  /**
   * Reads fields in Save order, replacing the strings and gameNo and loading the nested messages
   * into their existing objects.
   */
  public void Load(InputStream Stream) throws IOException, XDRException
  {
    DataInputStream LoadStream = new DataInputStream(Stream);

    if(!bSubMessageFlag)
    {
      int nTempMsgID = LoadStream.readInt();
      if(nMsgID != nTempMsgID)
        throw new XDRException("ReqToastCheckLoginStatus.Load() - Invalid message identifier");
    }

    Serializer.LoadMessage(LoadStream, header);
    serviceDomain = Serializer.LoadString(LoadStream, "");
    oAuthProvider = Serializer.LoadString(LoadStream, "");
    gameNo = Serializer.LoadInt(LoadStream);
    clientID = Serializer.LoadString(LoadStream, "");
    clientUUID = Serializer.LoadString(LoadStream, "");
    token = Serializer.LoadString(LoadStream, "");
    reserved = Serializer.LoadString(LoadStream, "");
    Serializer.LoadMessage(LoadStream, oAuthProfile);
    Serializer.LoadMessage(LoadStream, oAuthData);
  }

  public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
  {
    // The offset must point inside the array, so an offset equal to its length is rejected even
    // before any read.
    if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
      throw new XDRException("ReqToastCheckLoginStatus.Load() - Invalid value of offset");

    ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
    LoadStream.position(xdr_member_function_param_offset);

    if(!bSubMessageFlag)
    {
      int nTempMsgID = LoadStream.getInt();
      if(nMsgID != nTempMsgID)
        throw new XDRException("ReqToastCheckLoginStatus.Load() - Invalid message identifier");
    }

    Serializer.LoadMessage(LoadStream, header);
    serviceDomain = Serializer.LoadString(LoadStream, "");
    oAuthProvider = Serializer.LoadString(LoadStream, "");
    gameNo = Serializer.LoadInt(LoadStream);
    clientID = Serializer.LoadString(LoadStream, "");
    clientUUID = Serializer.LoadString(LoadStream, "");
    token = Serializer.LoadString(LoadStream, "");
    reserved = Serializer.LoadString(LoadStream, "");
    Serializer.LoadMessage(LoadStream, oAuthProfile);
    Serializer.LoadMessage(LoadStream, oAuthData);

    // Returns the bytes consumed rather than the end position, for example offset 10 ending at
    // position 90 gives 80.
    return LoadStream.position() - xdr_member_function_param_offset;
  }

  /**
   * Set this before any length, save or load call, since each of them checks it to decide whether
   * the identifier is present.
   */
  public void SetSubMessageFlag(boolean bSubMessageFlag)
  {
    this.bSubMessageFlag = bSubMessageFlag;
  }

  public boolean GetSubMessageFlag()
  {
    return bSubMessageFlag;
  }
}
