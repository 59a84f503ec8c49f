/*
 * Encodes and decodes a request that carries only a header and a game number. The byte order is an
 * optional message ID int, then the header, then the game number. Both length methods add these up
 * the same way, and Save() uses the max length to size its buffer. Both Save variants and both
 * Load variants must follow this order. When the sub-message flag is set, the ID is skipped on
 * every path.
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

/**
 * HSP 1.3 request message ReqGetReleasedGameClient3ByGameNo.
 *
 * Gets information about the clients by game number.
 *
 */
public class ReqGetReleasedGameClient3ByGameNo implements IMessage
{
  /**
    * Game’s number.
   *
   */
  public int gameNo;

  /**
    * Message identifier.
    *
    */
  public static final int nMsgID = 0x020DF84A;

  /**
    * Header of the message.
    *
    */
  public ReqHeader header = new ReqHeader();

  /**
   * Constructs a ReqGetReleasedGameClient3ByGameNo request message.
   *
   */
  public ReqGetReleasedGameClient3ByGameNo()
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
    return "ReqGetReleasedGameClient3ByGameNo";
  }

  /**
   * Returns the message's length
   *
   */
  public int GetLength() throws XDRException
  {
    int nLength = 0;
    // The ID's length is counted only for a message whose sub-message flag is clear.
    if (!bSubMessageFlag)
    {
      nLength += Serializer.GetIntLength(nMsgID);
    }
    nLength += Serializer.GetMessageLength(header);
	nLength += Serializer.GetIntLength(gameNo);
    return nLength;
  }

  /**
   * Returns the message's max length
   *
   */
  public int GetMaxLength() throws XDRException
  {
    // Save() allocates exactly this many bytes, so this sum must include every field Save writes.
    int nLength = 0;
    if (!bSubMessageFlag)
    {
      nLength += Serializer.GetIntLength(nMsgID);
    }
    nLength += Serializer.GetMessageLength(header);
	nLength += Serializer.GetIntLength(gameNo);
    return nLength;
  }

  /**
    * Marshals the message to an OutputStream.
   *
   */
  public void Save(OutputStream Stream) throws IOException, XDRException
  {
    // The caller's stream is wrapped and left open. The ID is written big-endian before the
    // header.
    DataOutputStream SaveStream = new DataOutputStream(Stream);

    if (!bSubMessageFlag)
    {
      SaveStream.writeInt(nMsgID);
    }
    Serializer.SaveMessage(SaveStream, header);
    Serializer.SaveInt(SaveStream, gameNo);
  }

  /**
    * Marshals the message to a byte stream.
    *
    */
  public byte[] Save() throws IOException, XDRException
  {
    // The wrapped buffer is big-endian by default, which matches the byte order of the stream
    // variant's ID.
    byte[] Stream = new byte[GetMaxLength()];
    ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

    if (!bSubMessageFlag)
    {
      SaveStream.putInt(nMsgID);
    }
    Serializer.SaveMessage(SaveStream, header);
    Serializer.SaveInt(SaveStream, gameNo);

    // If the max length overshoots what was written, only the written prefix is returned.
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
    DataInputStream LoadStream = new DataInputStream(Stream);

    // The ID is read and compared before anything else, so bytes for a different message throw
    // before the header or game number are overwritten.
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
  }

  /**
    * Unmarshals the message from a byte stream.
    *
    */
  public int Load(byte[] Stream, int offset) throws IOException, XDRException
  {
    // An offset outside 0 to length minus 1 throws at once, before the buffer is wrapped.
    if (offset >= Stream.length || offset < 0)
    {
      throw new XDRException(GetName() + ".Load() - Invalid value of offset");
    }

    ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
    ((Buffer) LoadStream).position(offset);

    if (!bSubMessageFlag)
    {
      // This reads the ID at the offset, not at the start of the array.
      int nTempMsgID = LoadStream.getInt();
      if (nMsgID != nTempMsgID)
      {
        throw new XDRException(GetName() + ".Load() - Invalid message identifier");
      }
    }
    Serializer.LoadMessage(LoadStream, header);
    gameNo = Serializer.LoadInt(LoadStream);

    // The result is the number of bytes this message used, counted from the offset, so a caller
    // can move to whatever follows it.
    return LoadStream.position() - offset;
  }

  /**
   * False by default. Both sides must agree on this setting, or the header would be read from the
   * ID's bytes.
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
