/*
 * Encodes and decodes a response whose only content is an optional 4-byte message ID followed by a
 * nested AnsHeader, through streams or byte arrays. Writing, reading and length calculation all
 * follow the same order: the ID unless the sub-message flag is set, then the header. Load checks
 * the ID first and throws before touching the header if it differs.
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

public class AnsDeleteItemDeliveryByGameServer implements IMessage {
  public static final int nMsgID = 25195578;
  public com.ixrorio.hsp.xdr.hsp13.response.AnsHeader header = new com.ixrorio.hsp.xdr.hsp13.response.AnsHeader();

  /**
   * When true, the ID is neither counted, written nor read, so the bytes start directly with the
   * header.
   */
  private boolean bSubMessageFlag = false;

  public int GetID() { return 25195578; }
  public String GetName() { return "AnsDeleteItemDeliveryByGameServer"; }

  public int GetLength() throws XDRException {
    int  nLength = 0;

    if(!bSubMessageFlag)
      nLength += Serializer.GetIntLength(25195578);
    nLength += Serializer.GetMessageLength(header);
    return nLength;
  }

  /**
   * The result matches GetLength because both add up the same two terms, the ID and the header
   * length.
   */
  public int GetMaxLength() throws XDRException {
    int  nLength = 0;

    if(!bSubMessageFlag)
      nLength += Serializer.GetIntLength(25195578);
    nLength += Serializer.GetMessageLength(header);
    return nLength;
  }

  public void Save(OutputStream Stream) throws IOException, XDRException {
    DataOutputStream SaveStream = new DataOutputStream(Stream);

    if(!bSubMessageFlag) 
      SaveStream.writeInt(25195578);
    Serializer.SaveMessage(SaveStream, header);
  }

  
  public byte[] Save() throws IOException, XDRException {
    // Buffer length comes from GetMaxLength; if fewer bytes end up written, the block below
    // returns a copy of just the written prefix.
    byte[] Stream = new byte[GetMaxLength()];
    ByteBuffer  SaveStream  = ByteBuffer.wrap(Stream);

    if(!bSubMessageFlag) 
      SaveStream.putInt(25195578);
    Serializer.SaveMessage(SaveStream, header);

    if(SaveStream.position() != Stream.length) {
      byte[] tempBuf = new byte[SaveStream.position()];
      System.arraycopy(Stream, 0, tempBuf, 0, SaveStream.position());
      Stream = tempBuf;
    }

    return Stream;
  }

  public void Load(InputStream Stream) throws IOException, XDRException {
    DataInputStream LoadStream = new DataInputStream(Stream);

    if(!bSubMessageFlag) {
      int nTempMsgID = LoadStream.readInt();
      // Rejecting a mismatched ID stops the bytes of a different message type from being read as
      // this one.
      if(25195578 != nTempMsgID)
        throw new XDRException("AnsDeleteItemDeliveryByGameServer.Load() - Invalid message identifier");
    }
    Serializer.LoadMessage(LoadStream, header);
  }

  public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
    // The offset must lie inside the array, so a zero-length array always throws here.
    if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
      throw new XDRException("AnsDeleteItemDeliveryByGameServer.Load() - Invalid value of offset");
    ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
    ((Buffer) LoadStream).position(xdr_member_function_param_offset);

    if(!bSubMessageFlag) {
      int nTempMsgID = LoadStream.getInt();
      if(25195578 != nTempMsgID)
        throw new XDRException("AnsDeleteItemDeliveryByGameServer.Load() - Invalid message identifier");
    }
    Serializer.LoadMessage(LoadStream, header);
    // The return value is the count of bytes read from the offset: 4 for the ID when it is
    // present, plus whatever the header consumed.
    return LoadStream.position() - xdr_member_function_param_offset;
  }

  public void SetSubMessageFlag(boolean bSubMessageFlag) { this.bSubMessageFlag = bSubMessageFlag; }
  public boolean GetSubMessageFlag() { return this.bSubMessageFlag; }
}
