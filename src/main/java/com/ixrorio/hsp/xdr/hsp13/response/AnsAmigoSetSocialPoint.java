/*
 * Encodes and decodes a response made of an optional 4-byte message ID, a nested AnsHeader and a
 * string, using either streams or byte arrays. The byte-array Save sizes its buffer with
 * GetMaxLength and then trims it. Both Load forms reject input whose leading ID differs from this
 * class's ID. The sub-message flag must be set the same way on writer and reader, because it
 * decides whether the ID prefix is present at all.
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

public class AnsAmigoSetSocialPoint implements IMessage {
  public static final int nMsgID = 115398234;
  public com.ixrorio.hsp.xdr.hsp13.response.AnsHeader header = new com.ixrorio.hsp.xdr.hsp13.response.AnsHeader();
  public String returnMessage;

  /**
   * When true, the ID prefix is left out of the length, the written bytes and the bytes read, for
   * use when this message is nested inside another.
   */
  private boolean bSubMessageFlag = false;

  public int GetID() { return 115398234; }
  public String GetName() { return "AnsAmigoSetSocialPoint"; }

  /**
   * Gives the exact size of the current contents, whereas GetMaxLength uses the string's maximum
   * size instead.
   */
  public int GetLength() throws XDRException {
    int  nLength = 0;

    if(!bSubMessageFlag)
      nLength += Serializer.GetIntLength(115398234);
    nLength += Serializer.GetMessageLength(header);
    nLength += Serializer.GetStringLength(returnMessage, "");
    return nLength;
  }

  public int GetMaxLength() throws XDRException {
    int  nLength = 0;

    if(!bSubMessageFlag)
      nLength += Serializer.GetIntLength(115398234);
    nLength += Serializer.GetMessageLength(header);
    nLength += Serializer.GetStringMaxLength(returnMessage, "");
    return nLength;
  }

  public void Save(OutputStream Stream) throws IOException, XDRException {
    DataOutputStream SaveStream = new DataOutputStream(Stream);

    if(!bSubMessageFlag) 
      SaveStream.writeInt(115398234);
    Serializer.SaveMessage(SaveStream, header);
    Serializer.SaveString(SaveStream, returnMessage, "");
  }

  
  public byte[] Save() throws IOException, XDRException {
    // The buffer is sized for the worst case and cut down afterwards; for example, a 40-byte
    // estimate with 31 bytes written returns a 31-byte copy.
    byte[] Stream = new byte[GetMaxLength()];
    ByteBuffer  SaveStream  = ByteBuffer.wrap(Stream);

    if(!bSubMessageFlag) 
      SaveStream.putInt(115398234);
    Serializer.SaveMessage(SaveStream, header);
    Serializer.SaveString(SaveStream, returnMessage, "");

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
      // A mismatched ID stops loading before the header or the string is touched.
      if(115398234 != nTempMsgID)
        throw new XDRException("AnsAmigoSetSocialPoint.Load() - Invalid message identifier");
    }
    Serializer.LoadMessage(LoadStream, header);
    returnMessage = Serializer.LoadString(LoadStream, "");
  }

  public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
    if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
      throw new XDRException("AnsAmigoSetSocialPoint.Load() - Invalid value of offset");
    // Only offsets from 0 to length-1 are accepted, so an empty array always throws; the Buffer
    // cast on the next line makes position bind to the base-class method.
    ByteBuffer LoadStream  = ByteBuffer.wrap(Stream);
    ((Buffer) LoadStream).position(xdr_member_function_param_offset);

    if(!bSubMessageFlag) {
      int nTempMsgID = LoadStream.getInt();
      if(115398234 != nTempMsgID)
        throw new XDRException("AnsAmigoSetSocialPoint.Load() - Invalid message identifier");
    }
    Serializer.LoadMessage(LoadStream, header);
    returnMessage = Serializer.LoadString(LoadStream, "");
    // Returns the bytes consumed; for example, offset 10 ending at position 45 returns 35, so a
    // caller can step to whatever follows.
    return LoadStream.position() - xdr_member_function_param_offset;
  }

  public void SetSubMessageFlag(boolean bSubMessageFlag) { this.bSubMessageFlag = bSubMessageFlag; }
  public boolean GetSubMessageFlag() { return this.bSubMessageFlag; }
}
