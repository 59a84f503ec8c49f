/*
 * Converts a request of a header, four strings and two longs to and from bytes, as an
 * implementation of IMessage. GetLength, GetMaxLength, both Save overloads and both Load overloads
 * walk the fields in the same fixed order: optional message ID, header, serviceDomain,
 * oauthProvider, gameNo, memberNo, offsetNum, count. A private sub-message flag, shared by every
 * one of these paths, decides whether the leading int ID is counted, written and expected. Any
 * field added or reordered must change all six methods together, or the byte layout stops
 * round-tripping.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Holds the fields as public mutable state, so callers fill them in before Save and read them
 * after Load.
 */
public class ReqAmigoFolloweesList implements IMessage
{
    /**
     * Written as the first int of a standalone message and compared on load to reject bytes of
     * another message type.
     */
    public static final int nMsgID = 77937290;

    public ReqHeader header;
    public String serviceDomain;
    public String oauthProvider;
    public String gameNo;
    public String memberNo;
    public long offsetNum;
    public long count;

    /**
     * False by default, so a new instance writes and expects the ID prefix; writer and reader must
     * hold the same value or the layout is shifted by one int.
     */
    private boolean bSubMessageFlag = false;

    public  ReqAmigoFolloweesList() 
    {
        header = new ReqHeader();
    }

    public int GetID()
    {
        return ReqAmigoFolloweesList.nMsgID;
    }

    public String GetName()
    {
        return "ReqAmigoFolloweesList";
    }

    /**
     * Sums the serialized size of each field in the same order Save writes them, plus the ID
     * prefix only when the sub-message flag is off.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;

        if ( !bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(ReqAmigoFolloweesList.nMsgID);
        }

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(serviceDomain, "");
        nLength += Serializer.GetStringLength(oauthProvider, "");
        nLength += Serializer.GetStringLength(gameNo, "");
        nLength += Serializer.GetStringLength(memberNo, "");
        nLength += Serializer.GetLongLength(offsetNum);
        nLength += Serializer.GetLongLength(count);
        return nLength;
    }

    /**
     * Gives an upper bound rather than the exact size, and Save() relies on it to size its buffer
     * before writing.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(ReqAmigoFolloweesList.nMsgID);
        }

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringMaxLength(serviceDomain, "");
        nLength += Serializer.GetStringMaxLength(oauthProvider, "");
        nLength += Serializer.GetStringMaxLength(gameNo, "");
        nLength += Serializer.GetStringMaxLength(memberNo, "");
        nLength += Serializer.GetLongLength(offsetNum);
        nLength += Serializer.GetLongLength(count);
        return nLength;
    }

    /**
     * Writes the same layout directly to the caller's stream through a DataOutputStream wrapper,
     * without building an intermediate array.
     */
    public void Save(OutputStream Stream)
        throws java.io.IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);

        if (!bSubMessageFlag)
        {
            SaveStream.writeInt(ReqAmigoFolloweesList.nMsgID);
        }

        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveString(SaveStream, serviceDomain, "");
        Serializer.SaveString(SaveStream, oauthProvider, "");
        Serializer.SaveString(SaveStream, gameNo, "");
        Serializer.SaveString(SaveStream, memberNo, "");
        Serializer.SaveLong(SaveStream, offsetNum);
        Serializer.SaveLong(SaveStream, count);
    }

    public byte[] Save() throws java.io.IOException, XDRException
    {
        byte[] bResultArray;
        // Allocates the worst-case size up front so the ByteBuffer writes below cannot run past
        // the end.
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

        if (!bSubMessageFlag)
        {
            SaveStream.putInt(ReqAmigoFolloweesList.nMsgID);
        }

        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveString(SaveStream, serviceDomain, "");
        Serializer.SaveString(SaveStream, oauthProvider, "");
        Serializer.SaveString(SaveStream, gameNo, "");
        Serializer.SaveString(SaveStream, memberNo, "");
        Serializer.SaveLong(SaveStream, offsetNum);
        Serializer.SaveLong(SaveStream, count);
    
        // Trims to the bytes actually written: if the max is 80 and the position ends at 52, a new
        // 52-byte array is copied; an exact fit returns the buffer itself with no copy.
        if (SaveStream.position() != Stream.length)
        {
            bResultArray = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, bResultArray, 0, SaveStream.position());
        }
        else
        {
            bResultArray = Stream;
        }
        return bResultArray;
    }

    /**
     * Reads fields back in the order Save writes them; on an ID mismatch it throws before any
     * field is assigned, leaving the object unchanged.
     */
    public void Load(InputStream Stream)
        throws java.io.IOException, XDRException
    {
        DataInputStream LoadStream = new DataInputStream(Stream);

        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.readInt();
            if (ReqAmigoFolloweesList.nMsgID != nTempMsgID)
            {
                throw new XDRException("ReqAmigoFolloweesList.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(LoadStream, header);
        serviceDomain = Serializer.LoadString(LoadStream, "");
        oauthProvider = Serializer.LoadString(LoadStream, "");
        gameNo = Serializer.LoadString(LoadStream, "");
        memberNo = Serializer.LoadString(LoadStream, "");
        offsetNum = Serializer.LoadLong(LoadStream);
        count = Serializer.LoadLong(LoadStream);
    }

    public int Load(byte[] Stream, int xdr_member_function_param_offset)
        throws java.io.IOException, XDRException
    {        
        // Only checks that the start offset lies in 0 through length minus one; running out of
        // bytes later surfaces as an exception from the buffer reads.
        if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
        {
            throw new XDRException("ReqAmigoFolloweesList.Load() - Invalid value of offset");
        }

        // The position call goes through Buffer so that it binds to the method declared there,
        // which stays compatible across Java versions where ByteBuffer overrides it with a
        // narrower return type.
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);
        
        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if (ReqAmigoFolloweesList.nMsgID != nTempMsgID)
            {
                throw new XDRException("ReqAmigoFolloweesList.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(LoadStream, header);
        serviceDomain = Serializer.LoadString(LoadStream, "");
        oauthProvider = Serializer.LoadString(LoadStream, "");
        gameNo = Serializer.LoadString(LoadStream, "");
        memberNo = Serializer.LoadString(LoadStream, "");
        offsetNum = Serializer.LoadLong(LoadStream);
        count = Serializer.LoadLong(LoadStream);
        // Returns bytes consumed, not the end position: starting at offset 10 and ending at 70
        // yields 60, letting a caller step to the next message.
        return (LoadStream.position() - xdr_member_function_param_offset);
    }

    /**
     * Must be set before any length, Save or Load call, since each of them checks it to include or
     * skip the ID prefix.
     */
    public void SetSubMessageFlag(boolean bFlag)
    {
       bSubMessageFlag = bFlag;
    }            

    public boolean GetSubMessageFlag()
    {
       return bSubMessageFlag;
    }        
}
