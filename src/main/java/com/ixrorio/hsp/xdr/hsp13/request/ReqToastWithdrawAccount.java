/*
 * Encodes and decodes one request message with a fixed field order: an optional int message ID,
 * the header, serviceDomain, oAuthProvider, gameNo, clientID, clientUUID and token. Each Save and
 * Load variant walks that same sequence through the XDR Serializer, so any change to the order
 * must be made in all six sequences, including both length methods. The sub-message flag is the
 * only shared state that changes the layout. When it is set, the leading ID is neither written nor
 * read, which lets this message be embedded inside another one.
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

public class ReqToastWithdrawAccount implements IMessage {
  //Tag Fields
  //request Header
  public ReqHeader header = new ReqHeader(); 
  /**
   * Declared here, but on the wire clientID comes after gameNo, not after header.
   */
  public String clientID;
  public String serviceDomain;
  public String oAuthProvider;
  //gameNo
  public int gameNo;
  public String clientUUID;
  public String token;


  /**
   * Identifier written first on a top-level message. Load rejects input whose first int differs
   * from it.
   */
  public static final int nMsgID = 257179098;
  /**
   * Defaults to false, so a freshly built message writes and expects its own ID.
   */
  private boolean bSubMessageFlag = false;
  
  //*********************************************************************
  // Interface: 
  // Returns the unique message ID.
  //*********************************************************************  
  @Override
  public int GetID() { 
    return nMsgID;
  }
  
  //*********************************************************************
  // Interface: 
  // Returns the name of the message.
  //*********************************************************************  
  @Override
  public String GetName() {
    return "ReqToastWithdrawAccount";
  }


  //*********************************************************************
  // Interface: 
  // Returns the length of the serialized message in Bytes [octets].
  //*********************************************************************
  
  @Override
  public int GetLength() throws XDRException {
    int nLength = 0;

    //nLength includes message ID unless this is a submessage.

    
    if (!bSubMessageFlag) {
      // The ID is counted only when it will actually be written, so the total matches what Save
      // produces.
      nLength += Serializer.GetIntLength(nMsgID);
    }
    nLength += Serializer.GetMessageLength(header);
    nLength += Serializer.GetStringLength(serviceDomain, "");
    nLength += Serializer.GetStringLength(oAuthProvider, "");
    nLength += Serializer.GetIntLength(gameNo);
    nLength += Serializer.GetStringLength(clientID, "");
    nLength += Serializer.GetStringLength(clientUUID, "");
    nLength += Serializer.GetStringLength(token, "");
    return nLength;
  }
  
  
  //*********************************************************************
  // Interface: 
  // Returns the maximum length of the serialized message in Bytes [octets].
  // 最大序列化长度
  //*********************************************************************
  public int GetMaxLength() throws XDRException {
    // Upper bound used by Save() to size its buffer. String fields use their maximum encoded size
    // rather than the current size.
    int nLength = 0;

    //nLength includes message ID unless this is a submessage.
    
    if (!bSubMessageFlag) {
      nLength += Serializer.GetIntLength(nMsgID); 
    }
    
    nLength += Serializer.GetMessageLength(header);
    nLength += Serializer.GetStringMaxLength(serviceDomain, "");
    nLength += Serializer.GetStringMaxLength(oAuthProvider, "");
    nLength += Serializer.GetIntLength(gameNo);
    nLength += Serializer.GetStringMaxLength(clientID, "");
    nLength += Serializer.GetStringMaxLength(clientUUID, "");
    nLength += Serializer.GetStringMaxLength(token, "");
    
    return nLength;
  }

  //*********************************************************************
  // Interface: 
  // Serializes the message to the passed output stream, at the current position.
  // 序列化
  //*********************************************************************
  
  @Override
  public void Save(OutputStream Stream) throws IOException, XDRException {
    // Writes go straight to the caller's stream. This method does not flush or close it.
    DataOutputStream SaveStream = new DataOutputStream(Stream);
    
    if (!bSubMessageFlag) {
      SaveStream.writeInt(nMsgID);
    }
    
    Serializer.SaveMessage(SaveStream,  header);
    Serializer.SaveString(SaveStream,  serviceDomain, "");
    Serializer.SaveString(SaveStream,  oAuthProvider, "");
    Serializer.SaveInt(SaveStream,  gameNo);
    Serializer.SaveString(SaveStream,  clientID, "");
    Serializer.SaveString(SaveStream,  clientUUID, "");
    Serializer.SaveString(SaveStream,  token, "");

  }

  
  @Override
  public byte[] Save() throws IOException, XDRException {
    // Allocates the worst-case size up front. The unused tail is trimmed below.
    byte Stream[] = new byte[GetMaxLength()];
    ByteBuffer SaveStream = ByteBuffer.wrap(Stream); 
    
    if (!bSubMessageFlag) {
      SaveStream.putInt(nMsgID);
    }
    
    Serializer.SaveMessage(SaveStream,  header);
    Serializer.SaveString(SaveStream,  serviceDomain, "");
    Serializer.SaveString(SaveStream,  oAuthProvider, "");
    Serializer.SaveInt(SaveStream,  gameNo);
    Serializer.SaveString(SaveStream,  clientID, "");
    Serializer.SaveString(SaveStream,  clientUUID, "");
    Serializer.SaveString(SaveStream,  token, "");

    // When fewer bytes were written than reserved, only the written prefix is returned. For
    // example, a 200-byte bound with 150 bytes written returns a new 150-byte array. If the two
    // are equal, the buffer is returned without copying.
    if (SaveStream.position() != Stream.length) {
      byte tempArray[] = new byte[SaveStream.position()];
      System.arraycopy(Stream, 0, tempArray, 0, SaveStream.position()); 
      
      return tempArray;
    } 
    else {
      return Stream;
    }  
  }


  //*********************************************************************
  // Interface:
  // Deserializes the message from the passed input stream, at the current position.
  // 反序列化
  //*********************************************************************
  
  @Override
  public void Load(InputStream Stream) throws IOException, XDRException {
    int nTempMsgID;
    DataInputStream LoadStream = new DataInputStream(Stream);

    // A sub-message has no ID, so reading starts directly at the header.
    if (!bSubMessageFlag) {
      nTempMsgID = LoadStream.readInt();  
      // A mismatch throws before any field is read, so the existing field values are left
      // untouched.
      if (nMsgID != nTempMsgID)
        throw new XDRException("ReqToastWithdrawAccount.Load() - Invalid message identifier");
    }

    // The header object is filled in place, while each remaining field is replaced by a newly read
    // value.
    Serializer.LoadMessage(LoadStream,  header);
    serviceDomain = Serializer.LoadString(LoadStream, "");
    oAuthProvider = Serializer.LoadString(LoadStream, "");
    gameNo = Serializer.LoadInt(LoadStream);
    clientID = Serializer.LoadString(LoadStream, "");
    clientUUID = Serializer.LoadString(LoadStream, "");
    token = Serializer.LoadString(LoadStream, "");
  }
  
  
  @Override
  public int Load(byte byteArray[], int nOffset) throws IOException, XDRException {
    int nTempMsgID;

    // An offset equal to the array length is rejected as well, since no bytes remain to read from
    // it.
    if (nOffset >= byteArray.length || nOffset < 0)
      throw new XDRException("ReqToastWithdrawAccount.Load() - Invalid value of offset");

    // The position is set through Buffer so the call resolves to Buffer.position(int) and does not
    // depend on ByteBuffer's own override.
    ByteBuffer LoadStream = ByteBuffer.wrap(byteArray); 
    ((Buffer) LoadStream).position(nOffset);

    if (!bSubMessageFlag) {
      nTempMsgID = LoadStream.getInt();  
      if (nMsgID != nTempMsgID)
        throw new XDRException("ReqToastWithdrawAccount.Load() - Invalid message identifier");
    }
    
    Serializer.LoadMessage(LoadStream,  header);
    serviceDomain = Serializer.LoadString(LoadStream, "");
    oAuthProvider = Serializer.LoadString(LoadStream, "");
    gameNo = Serializer.LoadInt(LoadStream);
    clientID = Serializer.LoadString(LoadStream, "");
    clientUUID = Serializer.LoadString(LoadStream, "");
    token = Serializer.LoadString(LoadStream, "");
    // Returns the number of bytes consumed, not the end position. For example, starting at offset
    // 10 and ending at position 90 returns 80, which lets a caller advance to the next message.
    return LoadStream.position() - nOffset;
  }

  
  //*********************************************************************
  // Interface: SetSubMessageFlag / GetSubMessageFlag
  //
  // Sets/gets the flag signalizing that this message is a submessage (subelement)
  // of another message.
  //
  // Default value: false (i.e. message is not a submessage/subelement)
  //*********************************************************************

  @Override
  public void SetSubMessageFlag(boolean bNewFlag) {
    // Must be set before calling any length, Save or Load method. Changing it between Save and
    // Load makes the reader and writer disagree about the leading four-byte ID.
    bSubMessageFlag = bNewFlag;
  }
  
  @Override
  public boolean GetSubMessageFlag() {
    return bSubMessageFlag;
  }
  
}
