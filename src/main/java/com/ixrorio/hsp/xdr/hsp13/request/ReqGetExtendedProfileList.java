/*
 * Encodes and decodes a request that carries a game number, a list of member numbers held as Long,
 * and a boolean flag. The byte order is fixed: an optional message ID int, the header, the game
 * number, the list count followed by each long, and then the flag. The two length methods add up
 * serializer sizes in that order, and Save() uses that total to size its buffer. Both Save
 * variants write, and both Load variants read, the same order, so a field change must be made in
 * all six methods. When the sub-message flag is set, the leading ID is not counted, written or
 * read.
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

/**
 * HSP 1.3 request message ReqGetExtendedProfileList.
 *
 * Requests extended profile information of the specified members.
 *
 */
public class ReqGetExtendedProfileList implements IMessage
{
  /**
    * Game number.
   *
   */
  public int gameNo;
  /**
    * Member numbers (elements must be Long).
   *
   */
  public Vector memberNoList = new Vector();
  /**
    * Real-time flag.
   *
   */
  public boolean realTime;

  /**
    * Message identifier.
    *
    */
  public static final int nMsgID = 0x04BA469A;

  /**
    * Header of the message.
    *
    */
  public ReqHeader header = new ReqHeader();

  /**
   * Constructs a ReqGetExtendedProfileList request message.
   *
   */
  public ReqGetExtendedProfileList()
  {
  }

  /**
   * Returns the message identifier.
   *
   */
  public int GetID()
  {
    return nMsgID;
  }

  /**
   * Returns the message name
   *
   */
  public String GetName()
  {
    return "ReqGetExtendedProfileList";
  }

  /**
   * Returns the message's length
   *
   */
  public int GetLength() throws XDRException
  {
    int nLength = 0;
    // The ID's length counts only when the flag is clear; otherwise the encoding starts at the
    // header.
    if (!bSubMessageFlag)
    {
      nLength += Serializer.GetIntLength(nMsgID);
    }
    nLength += Serializer.GetMessageLength(header);
	nLength += Serializer.GetIntLength(gameNo);
    nLength += 4; // memberNoList.size()
    // Each element adds its serialized long length, so three members cost 4 plus three long
    // lengths. A non-Long element throws XDRException and no size is returned.
    for (int i = 0; i < memberNoList.size(); i ++)
    {
      Object obj = memberNoList.elementAt(i);
      if (!(obj instanceof Long))
      {
        throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be Long.");
      }
      nLength += Serializer.GetLongLength(((Long)obj).longValue());
    }
	nLength += Serializer.GetBooleanLength(realTime);
    return nLength;
  }

  /**
   * Returns the message's max length
   *
   */
  public int GetMaxLength() throws XDRException
  {
    // Save() sizes its array from this total, so it must cover every byte Save writes, and any
    // field added to Save must be added here too.
    int nLength = 0;
    if (!bSubMessageFlag)
    {
      nLength += Serializer.GetIntLength(nMsgID);
    }
    nLength += Serializer.GetMessageLength(header);
	nLength += Serializer.GetIntLength(gameNo);
    nLength += 4; // memberNoList.size()
    for (int i = 0; i < memberNoList.size(); i ++)
    {
      Object obj = memberNoList.elementAt(i);
      if (!(obj instanceof Long))
      {
        throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be Long.");
      }
      nLength += Serializer.GetLongLength(((Long)obj).longValue());
    }
	nLength += Serializer.GetBooleanLength(realTime);
    return nLength;
  }

  /**
    * Marshals the message to an OutputStream.
   *
   */
  public void Save(OutputStream Stream) throws IOException, XDRException
  {
    // DataOutputStream writes ints big-endian. Fields go out one by one, so an invalid element
    // found partway through the list throws after the ID, header, game number and count have
    // already reached the stream.
    DataOutputStream SaveStream = new DataOutputStream(Stream);

    if (!bSubMessageFlag)
    {
      SaveStream.writeInt(nMsgID);
    }
    Serializer.SaveMessage(SaveStream, header);
    Serializer.SaveInt(SaveStream, gameNo);
    // The count goes before the elements so that Load knows how many longs to read back.
    Serializer.SaveInt(SaveStream, memberNoList.size());
    for (int i = 0; i < memberNoList.size(); i ++)
    {
      Object obj = memberNoList.elementAt(i);
      if (!(obj instanceof Long))
      {
        throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be Long.");
      }
      Serializer.SaveLong(SaveStream, ((Long)obj).longValue());
    }
    Serializer.SaveBoolean(SaveStream, realTime);
  }

  /**
    * Marshals the message to a byte stream.
    *
    */
  public byte[] Save() throws IOException, XDRException
  {
    // ByteBuffer.wrap defaults to big-endian, so the leading ID uses the same byte order as the
    // stream variant.
    byte[] Stream = new byte[GetMaxLength()];
    ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

    if (!bSubMessageFlag)
    {
      SaveStream.putInt(nMsgID);
    }
    Serializer.SaveMessage(SaveStream, header);
    Serializer.SaveInt(SaveStream, gameNo);
    Serializer.SaveInt(SaveStream, memberNoList.size());
    for (int i = 0; i < memberNoList.size(); i ++)
    {
      Object obj = memberNoList.elementAt(i);
      if (!(obj instanceof Long))
      {
        throw new XDRException(GetName() + ".GetLength() - Invalid element type. Element type must be Long.");
      }
      Serializer.SaveLong(SaveStream, ((Long)obj).longValue());
    }
    Serializer.SaveBoolean(SaveStream, realTime);

    // If fewer bytes were written than allocated, only the used prefix is copied out, so the
    // returned array holds just the encoded message.
    if (SaveStream.position() != Stream.length)
    {
      byte[] TempData = new byte[SaveStream.position()];
      System.arraycopy(Stream, 0, TempData, 0, SaveStream.position());
      Stream = TempData;
    }
    return Stream;
  }

  /**
   * Unmarshals the message from an InputStream.
   *
   */
  public void Load(InputStream Stream) throws IOException, XDRException
  {
    // Reads follow Save's order exactly. The ID is checked first, so bytes for another message
    // type fail before any field changes.
    DataInputStream LoadStream = new DataInputStream(Stream);

    if (!bSubMessageFlag)
    {
      int nTempMsgID = LoadStream.readInt();
      if (nMsgID != nTempMsgID)
      {
        throw new XDRException(GetName() + ".Load() - Invalid message identifier");
      }
    }
    Serializer.LoadMessage(LoadStream, header);
    gameNo = Serializer.LoadInt(LoadStream);
    // Clearing first stops a reused instance from keeping old members. A count of zero or less
    // leaves the list empty because the loop never runs.
    memberNoList.clear();
    int memberNoList_ItemCount = Serializer.LoadInt(LoadStream);
    for (int i = 0; i < memberNoList_ItemCount; i ++)
    {
      Long Item = new Long(Serializer.LoadLong(LoadStream));
      memberNoList.addElement(Item);
    }
    realTime = Serializer.LoadBoolean(LoadStream);
  }

  /**
    * Unmarshals the message from a byte stream.
    *
    */
  public int Load(byte[] Stream, int offset) throws IOException, XDRException
  {
    // Only offsets from 0 to length minus 1 are accepted; anything else throws before any byte is
    // read.
    if (offset >= Stream.length || offset < 0)
    {
      throw new XDRException(GetName() + ".Load() - Invalid value of offset");
    }

    // The position is then moved to the offset through a Buffer cast, so the call binds to
    // Buffer.position(int) rather than the covariant ByteBuffer override found on newer runtimes.
    ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
    ((Buffer) LoadStream).position(offset);

    if (!bSubMessageFlag)
    {
      int nTempMsgID = LoadStream.getInt();
      if (nMsgID != nTempMsgID)
      {
        throw new XDRException(GetName() + ".Load() - Invalid message identifier");
      }
    }
    Serializer.LoadMessage(LoadStream, header);
    gameNo = Serializer.LoadInt(LoadStream);
    memberNoList.clear();
    int memberNoList_ItemCount = Serializer.LoadInt(LoadStream);
    for (int i = 0; i < memberNoList_ItemCount; i ++)
    {
      Long Item = new Long(Serializer.LoadLong(LoadStream));
      memberNoList.addElement(Item);
    }
    realTime = Serializer.LoadBoolean(LoadStream);

    // Returns the number of bytes consumed, not the end position; for example, offset 10 with a
    // final position of 42 gives 32.
    return LoadStream.position() - offset;
  }

  /**
   * Defaults to false, so the ID is written and checked unless a caller sets this. Sender and
   * receiver must use the same setting or the fields shift by the ID's width.
   */
  private boolean bSubMessageFlag = false;
  public void SetSubMessageFlag(boolean bSubMessageFlag)
  {
    this.bSubMessageFlag = bSubMessageFlag;
  }

  public boolean GetSubMessageFlag()
  {
    return this.bSubMessageFlag;
  }
}
