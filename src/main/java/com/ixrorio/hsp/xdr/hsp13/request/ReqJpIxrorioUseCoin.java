/*
 * Encodes and decodes one request message: an optional int message identifier, a nested request
 * header, then channel, member number, coin type, cp id, item id, an int amount and a run of
 * string fields ending in a reserved string. GetLength, GetMaxLength, both Save overloads and both
 * Load overloads list the fields in one identical order, and that order is the wire layout, so any
 * change must be made in all six at once. The sub-message flag, shared by all of them, decides
 * whether the leading identifier is present.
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

public class ReqJpIxrorioUseCoin implements IMessage {
  /**
   * Leads the encoded bytes of a standalone message; both Load methods compare it against the
   * first int read and throw on any other value.
   */
  public static final int nMsgID = 133102394;

  /**
   * Both Load methods fill this existing instance through the serializer rather than replacing it,
   * so references to it stay valid after a load.
   */
  public com.ixrorio.hsp.xdr.hsp13.request.ReqHeader header = new com.ixrorio.hsp.xdr.hsp13.request.ReqHeader();
  public String chnl;
  public long memberNo;
  public String coinType;
  public String cpId;
  public String itemId;
  /**
   * Carried as a 32-bit int on the wire, so the amount is bounded by the int range.
   */
  public int useAmt;
  public String location;
  public String title;
  public String memo;
  public String mgrId;
  public String svcInf;
  public String chkDup;
  public String reserved;

  /**
   * Defaults to false, giving a standalone encoding with the identifier; setting it true drops the
   * identifier from size, save and load alike.
   */
  private boolean bSubMessageFlag = false;
  public int GetID() {return nMsgID;}
  public String GetName() {return "ReqJpIxrorioUseCoin";}
  /**
   * Exact encoded size for the current field values, added up in the same order the fields are
   * written; the identifier term disappears in sub-message mode.
   */
  public int GetLength() throws XDRException {
    int nLength = 0;

    if (!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

    nLength += Serializer.GetMessageLength(header);
    nLength += Serializer.GetStringLength(chnl, "");
    nLength += Serializer.GetLongLength(memberNo);
    nLength += Serializer.GetStringLength(coinType, "");
    nLength += Serializer.GetStringLength(cpId, "");
    nLength += Serializer.GetStringLength(itemId, "");
    nLength += Serializer.GetIntLength(useAmt);
    nLength += Serializer.GetStringLength(location, "");
    nLength += Serializer.GetStringLength(title, "");
    nLength += Serializer.GetStringLength(memo, "");
    nLength += Serializer.GetStringLength(mgrId, "");
    nLength += Serializer.GetStringLength(svcInf, "");
    nLength += Serializer.GetStringLength(chkDup, "");
    nLength += Serializer.GetStringLength(reserved, "");

    return nLength;
  }

  /**
   * Upper bound that Save() allocates: each string contributes GetStringMaxLength while the
   * header, the long and the int contribute the same as in GetLength, so only the string terms
   * differ from the exact size.
   */
  public int GetMaxLength() throws XDRException {
    int nLength = 0;

    if (!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

    nLength += Serializer.GetMessageLength(header);
    nLength += Serializer.GetStringMaxLength(chnl, "");
    nLength += Serializer.GetLongLength(memberNo);
    nLength += Serializer.GetStringMaxLength(coinType, "");
    nLength += Serializer.GetStringMaxLength(cpId, "");
    nLength += Serializer.GetStringMaxLength(itemId, "");
    nLength += Serializer.GetIntLength(useAmt);
    nLength += Serializer.GetStringMaxLength(location, "");
    nLength += Serializer.GetStringMaxLength(title, "");
    nLength += Serializer.GetStringMaxLength(memo, "");
    nLength += Serializer.GetStringMaxLength(mgrId, "");
    nLength += Serializer.GetStringMaxLength(svcInf, "");
    nLength += Serializer.GetStringMaxLength(chkDup, "");
    nLength += Serializer.GetStringMaxLength(reserved, "");

    return nLength;
  }

  /**
   * Streams the fields straight to the caller's stream, which stays open; writeInt sends the
   * identifier in big-endian order, the same order the array overload's ByteBuffer uses by
   * default.
   */
  public void Save(OutputStream Stream) throws IOException, XDRException {
    DataOutputStream SaveStream = new DataOutputStream(Stream);

    if (!bSubMessageFlag) SaveStream.writeInt(nMsgID);

    Serializer.SaveMessage(SaveStream, header);
    Serializer.SaveString(SaveStream, chnl, "");
    Serializer.SaveLong(SaveStream, memberNo);
    Serializer.SaveString(SaveStream, coinType, "");
    Serializer.SaveString(SaveStream, cpId, "");
    Serializer.SaveString(SaveStream, itemId, "");
    Serializer.SaveInt(SaveStream, useAmt);
    Serializer.SaveString(SaveStream, location, "");
    Serializer.SaveString(SaveStream, title, "");
    Serializer.SaveString(SaveStream, memo, "");
    Serializer.SaveString(SaveStream, mgrId, "");
    Serializer.SaveString(SaveStream, svcInf, "");
    Serializer.SaveString(SaveStream, chkDup, "");
    Serializer.SaveString(SaveStream, reserved, "");
  }

  public byte[] Save() throws IOException, XDRException {
    // Sized from GetMaxLength so that writing every field fits inside the array.
    byte Stream[] = new byte[GetMaxLength()];
    ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

    if (!bSubMessageFlag) SaveStream.putInt(nMsgID);
    Serializer.SaveMessage(SaveStream, header);
    Serializer.SaveString(SaveStream, chnl, "");
    Serializer.SaveLong(SaveStream, memberNo);
    Serializer.SaveString(SaveStream, coinType, "");
    Serializer.SaveString(SaveStream, cpId, "");
    Serializer.SaveString(SaveStream, itemId, "");
    Serializer.SaveInt(SaveStream, useAmt);
    Serializer.SaveString(SaveStream, location, "");
    Serializer.SaveString(SaveStream, title, "");
    Serializer.SaveString(SaveStream, memo, "");
    Serializer.SaveString(SaveStream, mgrId, "");
    Serializer.SaveString(SaveStream, svcInf, "");
    Serializer.SaveString(SaveStream, chkDup, "");
    Serializer.SaveString(SaveStream, reserved, "");

    byte[] bytes;
    // Returns only the written prefix: if the maximum is 200 and writing stops at position 143, a
    // new 143-byte array is copied out; when the position equals the length, the buffer itself is
    // returned without copying.
    if (SaveStream.position() != Stream.length) {
        bytes = new byte[SaveStream.position()];
        System.arraycopy(Stream, 0, bytes, 0, SaveStream.position());
    }
    else {
        bytes = Stream;
    }

    return bytes;
  }

  /**
   * Reads in exactly the write order; since each field is assigned as soon as it is read, a stream
   * that ends or fails midway leaves the object partly updated.
   */
  public void Load(InputStream Stream) throws IOException, XDRException {
    DataInputStream LoadStream = new DataInputStream(Stream);

    if (!bSubMessageFlag) {
      int nTempMsgID = LoadStream.readInt();
      // The identifier is verified before the header or any field is read, so a mismatch changes
      // nothing.
      if (nMsgID != nTempMsgID) {
        throw new XDRException("ReqJpIxrorioUseCoin.Load() - Invalid message identifier");
      }
    }

    Serializer.LoadMessage(LoadStream, header);
    chnl = Serializer.LoadString(LoadStream, "");
    memberNo = Serializer.LoadLong(LoadStream);
    coinType = Serializer.LoadString(LoadStream, "");
    cpId = Serializer.LoadString(LoadStream, "");
    itemId = Serializer.LoadString(LoadStream, "");
    useAmt = Serializer.LoadInt(LoadStream);
    location = Serializer.LoadString(LoadStream, "");
    title = Serializer.LoadString(LoadStream, "");
    memo = Serializer.LoadString(LoadStream, "");
    mgrId = Serializer.LoadString(LoadStream, "");
    svcInf = Serializer.LoadString(LoadStream, "");
    chkDup = Serializer.LoadString(LoadStream, "");
    reserved = Serializer.LoadString(LoadStream, "");
  }

  public int Load(byte Stream[], int offset) throws IOException, XDRException {
    // Offsets below zero or at or past the array length are rejected up front, which means a
    // zero-length array always fails here.
    if (offset >= Stream.length || offset < 0) {
      throw new XDRException("ReqJpIxrorioUseCoin.Load() - Invalid value of offset");
    }

    ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
    ((Buffer) LoadStream).position(offset);

    if (!bSubMessageFlag) {
      int nTempMsgID = LoadStream.getInt();
      if (nMsgID != nTempMsgID) {
        throw new XDRException("ReqJpIxrorioUseCoin.Load() - Invalid message identifier");
      }
    }

    Serializer.LoadMessage(LoadStream, header);
    chnl = Serializer.LoadString(LoadStream, "");
    memberNo = Serializer.LoadLong(LoadStream);
    coinType = Serializer.LoadString(LoadStream, "");
    cpId = Serializer.LoadString(LoadStream, "");
    itemId = Serializer.LoadString(LoadStream, "");
    useAmt = Serializer.LoadInt(LoadStream);
    location = Serializer.LoadString(LoadStream, "");
    title = Serializer.LoadString(LoadStream, "");
    memo = Serializer.LoadString(LoadStream, "");
    mgrId = Serializer.LoadString(LoadStream, "");
    svcInf = Serializer.LoadString(LoadStream, "");
    chkDup = Serializer.LoadString(LoadStream, "");
    reserved = Serializer.LoadString(LoadStream, "");

    // Reports how many bytes this message occupied from offset onward: starting at 4 and ending at
    // 104 yields 100, which the caller can add to the offset to reach the next message.
    return LoadStream.position()-offset;
  }

  /**
   * All sizing, saving and loading consult this flag when called, so it must match on the writing
   * and reading sides or the reader misreads the stream.
   */
  public void SetSubMessageFlag(boolean bFlag) {
    bSubMessageFlag = bFlag;
  }

  public boolean GetSubMessageFlag() {
    return bSubMessageFlag;
  }

}
