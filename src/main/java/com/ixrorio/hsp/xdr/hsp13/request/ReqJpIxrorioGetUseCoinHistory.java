/*
 * Encodes and decodes one request message in a fixed field order: an optional int message
 * identifier, a nested request header, then channel, member number, coin type, start and end
 * strings, page number and page size, item id and a reserved string. The two length methods, both
 * Save overloads and both Load overloads walk this same sequence, so a field added, removed or
 * reordered must change all six together or written and read bytes fall out of step. The
 * sub-message flag is the one piece of state they share, and it decides whether the identifier is
 * counted, written and expected.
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

public class ReqJpIxrorioGetUseCoinHistory implements IMessage {
  /**
   * Written first as a plain int when the message is not a sub-message, and compared on load,
   * where any other value is rejected.
   */
  public static final int nMsgID = 219880618;

  /**
   * Starts as a fresh header object; both Load methods pass this same instance to the serializer
   * rather than assigning a new one.
   */
  public com.ixrorio.hsp.xdr.hsp13.request.ReqHeader header = new com.ixrorio.hsp.xdr.hsp13.request.ReqHeader();
  public String chnl;
  public long memberNo;
  public String coinType;
  public String stDt;
  public String edDt;
  public int pageNo;
  public int pageSize;
  public String itemId;
  public String reserved;

  /**
   * False by default, so a standalone message carries its identifier; when true, every sizing,
   * saving and loading path skips it.
   */
  private boolean bSubMessageFlag = false;
  public int GetID() {return nMsgID;}
  public String GetName() {return "ReqJpIxrorioGetUseCoinHistory";}
  /**
   * Sums each field's encoded size from current values, in write order.
   */
  public int GetLength() throws XDRException {
    int nLength = 0;

    if (!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

    nLength += Serializer.GetMessageLength(header);
    nLength += Serializer.GetStringLength(chnl, "");
    nLength += Serializer.GetLongLength(memberNo);
    nLength += Serializer.GetStringLength(coinType, "");
    nLength += Serializer.GetStringLength(stDt, "");
    nLength += Serializer.GetStringLength(edDt, "");
    nLength += Serializer.GetIntLength(pageNo);
    nLength += Serializer.GetIntLength(pageSize);
    nLength += Serializer.GetStringLength(itemId, "");
    nLength += Serializer.GetStringLength(reserved, "");

    return nLength;
  }

  /**
   * Sizes the buffer in Save(): strings add their maximum via GetStringMaxLength, while the header
   * and numeric fields add the same amounts as in GetLength.
   */
  public int GetMaxLength() throws XDRException {
    int nLength = 0;

    if (!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

    nLength += Serializer.GetMessageLength(header);
    nLength += Serializer.GetStringMaxLength(chnl, "");
    nLength += Serializer.GetLongLength(memberNo);
    nLength += Serializer.GetStringMaxLength(coinType, "");
    nLength += Serializer.GetStringMaxLength(stDt, "");
    nLength += Serializer.GetStringMaxLength(edDt, "");
    nLength += Serializer.GetIntLength(pageNo);
    nLength += Serializer.GetIntLength(pageSize);
    nLength += Serializer.GetStringMaxLength(itemId, "");
    nLength += Serializer.GetStringMaxLength(reserved, "");

    return nLength;
  }

  /**
   * Writes to the caller's stream without closing it; writeInt emits the identifier big-endian,
   * matching the big-endian default of the ByteBuffer in the array overload.
   */
  public void Save(OutputStream Stream) throws IOException, XDRException {
    DataOutputStream SaveStream = new DataOutputStream(Stream);

    if (!bSubMessageFlag) SaveStream.writeInt(nMsgID);

    Serializer.SaveMessage(SaveStream, header);
    Serializer.SaveString(SaveStream, chnl, "");
    Serializer.SaveLong(SaveStream, memberNo);
    Serializer.SaveString(SaveStream, coinType, "");
    Serializer.SaveString(SaveStream, stDt, "");
    Serializer.SaveString(SaveStream, edDt, "");
    Serializer.SaveInt(SaveStream, pageNo);
    Serializer.SaveInt(SaveStream, pageSize);
    Serializer.SaveString(SaveStream, itemId, "");
    Serializer.SaveString(SaveStream, reserved, "");
  }

  public byte[] Save() throws IOException, XDRException {
    // Allocated at the maximum so the writes below stay inside it; each serializer call advances
    // the buffer position.
    byte Stream[] = new byte[GetMaxLength()];
    ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

    if (!bSubMessageFlag) SaveStream.putInt(nMsgID);
    Serializer.SaveMessage(SaveStream, header);
    Serializer.SaveString(SaveStream, chnl, "");
    Serializer.SaveLong(SaveStream, memberNo);
    Serializer.SaveString(SaveStream, coinType, "");
    Serializer.SaveString(SaveStream, stDt, "");
    Serializer.SaveString(SaveStream, edDt, "");
    Serializer.SaveInt(SaveStream, pageNo);
    Serializer.SaveInt(SaveStream, pageSize);
    Serializer.SaveString(SaveStream, itemId, "");
    Serializer.SaveString(SaveStream, reserved, "");

    byte[] bytes;
    // Trims to the bytes actually written: with a maximum of 120 and a final position of 87, an
    // 87-byte copy is returned, and a fully used buffer is returned as is.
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
   * Fields are assigned one at a time, so a stream that ends or fails part-way leaves the earlier
   * fields already overwritten.
   */
  public void Load(InputStream Stream) throws IOException, XDRException {
    DataInputStream LoadStream = new DataInputStream(Stream);

    if (!bSubMessageFlag) {
      int nTempMsgID = LoadStream.readInt();
      // Checked before any field is touched, so a wrong identifier leaves the object unchanged.
      if (nMsgID != nTempMsgID) {
        throw new XDRException("ReqJpIxrorioGetUseCoinHistory.Load() - Invalid message identifier");
      }
    }

    Serializer.LoadMessage(LoadStream, header);
    chnl = Serializer.LoadString(LoadStream, "");
    memberNo = Serializer.LoadLong(LoadStream);
    coinType = Serializer.LoadString(LoadStream, "");
    stDt = Serializer.LoadString(LoadStream, "");
    edDt = Serializer.LoadString(LoadStream, "");
    pageNo = Serializer.LoadInt(LoadStream);
    pageSize = Serializer.LoadInt(LoadStream);
    itemId = Serializer.LoadString(LoadStream, "");
    reserved = Serializer.LoadString(LoadStream, "");
  }

  public int Load(byte Stream[], int offset) throws IOException, XDRException {
    // Accepts only offsets inside the array, so an empty array always throws.
    if (offset >= Stream.length || offset < 0) {
      throw new XDRException("ReqJpIxrorioGetUseCoinHistory.Load() - Invalid value of offset");
    }

    ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
    ((Buffer) LoadStream).position(offset);

    if (!bSubMessageFlag) {
      int nTempMsgID = LoadStream.getInt();
      if (nMsgID != nTempMsgID) {
        throw new XDRException("ReqJpIxrorioGetUseCoinHistory.Load() - Invalid message identifier");
      }
    }

    Serializer.LoadMessage(LoadStream, header);
    chnl = Serializer.LoadString(LoadStream, "");
    memberNo = Serializer.LoadLong(LoadStream);
    coinType = Serializer.LoadString(LoadStream, "");
    stDt = Serializer.LoadString(LoadStream, "");
    edDt = Serializer.LoadString(LoadStream, "");
    pageNo = Serializer.LoadInt(LoadStream);
    pageSize = Serializer.LoadInt(LoadStream);
    itemId = Serializer.LoadString(LoadStream, "");
    reserved = Serializer.LoadString(LoadStream, "");

    // Returns bytes consumed, not the end position: starting at offset 10 and ending at 70 gives
    // 60, so a caller can step to the next message in the same array.
    return LoadStream.position()-offset;
  }

  /**
   * Each length, Save and Load method reads the flag at call time, so set it first; a writer and
   * reader that disagree on it misread the stream.
   */
  public void SetSubMessageFlag(boolean bFlag) {
    bSubMessageFlag = bFlag;
  }

  public boolean GetSubMessageFlag() {
    return bSubMessageFlag;
  }

}
