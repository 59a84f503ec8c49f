/*
 * Carries a request made of a header, a game number, a member number, an opponent and an
 * extra-data string, and converts it to and from bytes through Serializer. Both Save methods write
 * the optional message ID, then the header, then the four strings in that fixed order. Both Load
 * methods read them back in the same order, so a field change must be made in all of them and in
 * both length methods. The byte-array Save sizes its buffer with GetMaxLength and then trims it to
 * the bytes actually written. The sub-message flag, read by every one of these methods, decides
 * whether the ID is present.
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

public class ReqAmigoSetExtraDataForFollower implements IMessage
{
    /**
     * Written first and checked by both Load methods unless the sub-message flag is set; a
     * mismatch makes Load throw XDRException.
     */
    public static final int nMsgID = 18423802;
    
    public ReqHeader header = new ReqHeader();
    public String gameNo;
    public String memberNo;
    public String opponent;
    public String extraData;
    /**
     * When true, the ID is neither written nor expected, so the bytes begin directly with the
     * header; the sending and receiving sides must agree on it.
     */
    private boolean bSubMessageFlag = false;

   	public int GetID()
   	{
   		return nMsgID;
   	}
   
    public String GetName()
    {
        return "ReqAmigoSetExtraDataForFollower";
    }

    /**
     * Sums the per-field sizes in the same order Save writes them; the ID term is left out when
     * the flag is set.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(gameNo, "");
        nLength += Serializer.GetStringLength(memberNo, "");
        nLength += Serializer.GetStringLength(opponent, "");
        nLength += Serializer.GetStringLength(extraData, "");
        return nLength;
    }

    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringMaxLength(gameNo, "");
        nLength += Serializer.GetStringMaxLength(memberNo, "");
        nLength += Serializer.GetStringMaxLength(opponent, "");
        nLength += Serializer.GetStringMaxLength(extraData, "");
        return nLength;
    }

    public void Save(OutputStream Stream)
    throws IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        if (!bSubMessageFlag) SaveStream.writeInt(nMsgID);
        Serializer.SaveMessage(SaveStream, this.header);
        Serializer.SaveString(SaveStream, gameNo, "");
        Serializer.SaveString(SaveStream, memberNo, "");
        Serializer.SaveString(SaveStream, opponent, "");
        Serializer.SaveString(SaveStream, extraData, "");
    }

    /**
     * Allocates GetMaxLength bytes, so an underestimate there would make a put overflow the
     * ByteBuffer. ByteBuffer is big-endian by default, like DataOutputStream, so both Save forms
     * write the same ID bytes.
     */
    public byte[] Save() throws IOException, XDRException
    {
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        if (!bSubMessageFlag) SaveStream.putInt(nMsgID);
        Serializer.SaveMessage(SaveStream, this.header);
        Serializer.SaveString(SaveStream, gameNo, "");
        Serializer.SaveString(SaveStream, memberNo, "");
        Serializer.SaveString(SaveStream, opponent, "");
        Serializer.SaveString(SaveStream, extraData, "");

        // Trims the array to what was written; for example, 80 bytes reserved and 61 written gives
        // a fresh 61-byte copy, while an exact fit returns the original array.
        if (SaveStream.position() != Stream.length)
        {
            byte abSaveStream[] = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, abSaveStream, 0, SaveStream.position());
            Stream = abSaveStream;
        }
        
        return Stream;
    }

    public void Load(InputStream Stream)
    throws IOException, XDRException
    {
        DataInputStream LoadStream = new DataInputStream(Stream);
        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.readInt();
            if (nMsgID != nTempMsgID)
            {
                throw new XDRException("" + GetName() + ".Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(LoadStream, this.header);
        gameNo = Serializer.LoadString(LoadStream, "");
        memberNo = Serializer.LoadString(LoadStream, "");
        opponent = Serializer.LoadString(LoadStream, "");
        extraData = Serializer.LoadString(LoadStream, "");
    }

    /**
     * Reads from offset onward and returns the number of bytes consumed; for example, starting at
     * 10 and ending at position 42 returns 32.
     */
    public int Load(byte[] Stream, int offset)
    throws IOException, XDRException
    {
        // Valid offsets run from 0 to length-1, so an empty array is rejected for every offset.
        if (((offset >= Stream.length) || (offset < 0)))
        {
            throw new XDRException("" + GetName() + ".Load() - Invalid value of offset");
        }

        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(offset);
        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if (nMsgID != nTempMsgID)
            {
                throw new XDRException("" + GetName() + ".Load() - Invalid message identifier");
            }
        }
        
        Serializer.LoadMessage(LoadStream, this.header);
        gameNo = Serializer.LoadString(LoadStream, "");
        memberNo = Serializer.LoadString(LoadStream, "");
        opponent = Serializer.LoadString(LoadStream, "");
        extraData = Serializer.LoadString(LoadStream, "");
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
}
