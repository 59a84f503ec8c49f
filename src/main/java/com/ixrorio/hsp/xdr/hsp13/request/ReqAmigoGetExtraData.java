/*
 * Converts a request of a header and five strings to and from bytes for IMessage. GetLength,
 * GetMaxLength, the two Save overloads and the two Load overloads all handle the fields in one
 * order: optional message ID, header, serviceDomain, oauthProvider, gameNo, memberNo, opponent.
 * The private sub-message flag, read by every such method, controls whether the leading int ID is
 * counted, written and checked. Changing the field list means editing all six methods in step so
 * the written bytes still load back.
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

public class ReqAmigoGetExtraData implements IMessage
{
    /**
     * Leads a standalone message and is checked during Load so bytes of a different type are
     * refused.
     */
    public static final int nMsgID = 161731178;

    public ReqHeader header;
    public String serviceDomain;
    public String oauthProvider;
    public String gameNo;
    public String memberNo;
    public String opponent;

    /**
     * Starts false, so the ID is included unless SetSubMessageFlag changes it; both sides of an
     * exchange need the same setting.
     */
    private boolean bSubMessageFlag = false;

    public  ReqAmigoGetExtraData() 
    {
        header = new ReqHeader();
    }

    public int GetID()
    {
        return ReqAmigoGetExtraData.nMsgID;
    }

    public String GetName()
    {
        return "ReqAmigoGetExtraData";
    }

    /**
     * Adds each field's current serialized length in write order; the int ID size counts only when
     * the flag is off.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;

        if ( !bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(ReqAmigoGetExtraData.nMsgID);
        }

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(serviceDomain, "");
        nLength += Serializer.GetStringLength(oauthProvider, "");
        nLength += Serializer.GetStringLength(gameNo, "");
        nLength += Serializer.GetStringLength(memberNo, "");
        nLength += Serializer.GetStringLength(opponent, "");
        return nLength;
    }

    /**
     * Returns a worst-case total that Save() uses as its buffer capacity.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(ReqAmigoGetExtraData.nMsgID);
        }

        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringMaxLength(serviceDomain, "");
        nLength += Serializer.GetStringMaxLength(oauthProvider, "");
        nLength += Serializer.GetStringMaxLength(gameNo, "");
        nLength += Serializer.GetStringMaxLength(memberNo, "");
        nLength += Serializer.GetStringMaxLength(opponent, "");
        return nLength;
    }

    public void Save(OutputStream Stream)
        throws java.io.IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);

        if (!bSubMessageFlag)
        {
            SaveStream.writeInt(ReqAmigoGetExtraData.nMsgID);
        }

        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveString(SaveStream, serviceDomain, "");
        Serializer.SaveString(SaveStream, oauthProvider, "");
        Serializer.SaveString(SaveStream, gameNo, "");
        Serializer.SaveString(SaveStream, memberNo, "");
        Serializer.SaveString(SaveStream, opponent, "");
    }

    /**
     * Writes into a max-sized array, then returns a copy cut to the written length; if the
     * position ends at, say, 40 of 64 bytes, the result has 40 bytes.
     */
    public byte[] Save() throws java.io.IOException, XDRException
    {
        byte[] bResultArray;
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

        if (!bSubMessageFlag)
        {
            SaveStream.putInt(ReqAmigoGetExtraData.nMsgID);
        }

        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveString(SaveStream, serviceDomain, "");
        Serializer.SaveString(SaveStream, oauthProvider, "");
        Serializer.SaveString(SaveStream, gameNo, "");
        Serializer.SaveString(SaveStream, memberNo, "");
        Serializer.SaveString(SaveStream, opponent, "");
    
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
     * Throws on a wrong ID before touching the header or strings, so a rejected load leaves the
     * previous values in place.
     */
    public void Load(InputStream Stream)
        throws java.io.IOException, XDRException
    {
        DataInputStream LoadStream = new DataInputStream(Stream);

        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.readInt();
            if (ReqAmigoGetExtraData.nMsgID != nTempMsgID)
            {
                throw new XDRException("ReqAmigoGetExtraData.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(LoadStream, header);
        serviceDomain = Serializer.LoadString(LoadStream, "");
        oauthProvider = Serializer.LoadString(LoadStream, "");
        gameNo = Serializer.LoadString(LoadStream, "");
        memberNo = Serializer.LoadString(LoadStream, "");
        opponent = Serializer.LoadString(LoadStream, "");
    }

    /**
     * Rejects a negative offset or one at or past the array end; it does not check that enough
     * bytes remain for all fields.
     */
    public int Load(byte[] Stream, int xdr_member_function_param_offset)
        throws java.io.IOException, XDRException
    {        
        if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
        {
            throw new XDRException("ReqAmigoGetExtraData.Load() - Invalid value of offset");
        }

        // The position is set through a Buffer reference to bind to the base class method, keeping
        // it portable across Java versions.
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);
        
        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if (ReqAmigoGetExtraData.nMsgID != nTempMsgID)
            {
                throw new XDRException("ReqAmigoGetExtraData.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(LoadStream, header);
        serviceDomain = Serializer.LoadString(LoadStream, "");
        oauthProvider = Serializer.LoadString(LoadStream, "");
        gameNo = Serializer.LoadString(LoadStream, "");
        memberNo = Serializer.LoadString(LoadStream, "");
        opponent = Serializer.LoadString(LoadStream, "");
        // The result is the count of bytes read from the offset, for example 25 when reading
        // starts at 5 and ends at 30.
        return (LoadStream.position() - xdr_member_function_param_offset);
    }

    public void SetSubMessageFlag(boolean bFlag)
    {
       bSubMessageFlag = bFlag;
    }            

    /**
     * Reports the flag that decides whether the ID prefix is part of this message's bytes.
     */
    public boolean GetSubMessageFlag()
    {
       return bSubMessageFlag;
    }        
}
