/*
 * Carries a request made of a header, four strings (service domain, OAuth provider, game number,
 * member number) and a list of opponent strings, and converts it to and from bytes through
 * Serializer. The list goes after the strings as an int element count followed by each element,
 * and the length methods, both Save methods and both Load methods must keep that same order. The
 * byte-array Save sizes a buffer with GetMaxLength and trims it to the written bytes. The Load
 * methods replace the list contents rather than append to them. The sub-message flag decides
 * whether the message ID leads the data.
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

public class ReqAmigoSetFollowers implements IMessage
{
    public final static int nMsgID = 127700906;
    
    public ReqHeader header = new ReqHeader();
    public String serviceDomain;
    public String oauthProvider;
    public String gameNo;
    public String memberNo;
    /**
     * Raw Vector that must hold only String elements; GetLength, GetMaxLength and both Save
     * methods throw XDRException on any other type, null included, since instanceof is false for
     * null.
     */
    public java.util.Vector opponents = new Vector();
    private boolean bSubMessageFlag = false;

   	public int GetID()
   	{
   		return nMsgID;
   	}
   
    public String GetName()
    {
        return "ReqAmigoSetFollowers";
    }

    public int GetLength() throws XDRException
    {
        int nLength = 0;
        int nLoopIndex;
        Object obj;

        if (!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(serviceDomain, "");
        nLength += Serializer.GetStringLength(oauthProvider, "");
        nLength += Serializer.GetStringLength(gameNo, "");
        nLength += Serializer.GetStringLength(memberNo, "");
        // Space for the element count that Save writes before the opponents: Integer.SIZE / 8 = 32
        // / 8 = 4 bytes.
        nLength += Integer.SIZE/8;

        // Each element adds its own string size, so two opponents add two GetStringLength terms
        // after the 4-byte count.
        for (nLoopIndex = 0; nLoopIndex < opponents.size(); nLoopIndex++)
        {
            obj = opponents.elementAt(nLoopIndex);
            if ((obj instanceof String))
            {
                nLength += Serializer.GetStringLength((String)obj, "");
            }
            else
            {
                throw new XDRException("" + GetName() + ".GetLength() - Invalid element type. " +
                    "Element type must be String.");
            }
        }
        
        return nLength;
    }

    /**
     * Same walk as GetLength but with each string's maximum size, giving the buffer size the
     * byte-array Save allocates.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        int nLoopIndex;
        Object obj;

        if (!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringMaxLength(serviceDomain, "");
        nLength += Serializer.GetStringMaxLength(oauthProvider, "");
        nLength += Serializer.GetStringMaxLength(gameNo, "");
        nLength += Serializer.GetStringMaxLength(memberNo, "");
        nLength += Integer.SIZE/8;

        for (nLoopIndex = 0; nLoopIndex < opponents.size(); nLoopIndex++)
        {
            obj = opponents.elementAt(nLoopIndex);
            if ((obj instanceof String))
            {
                nLength += Serializer.GetStringMaxLength((String)obj, "");
            }
            else
            {
                throw new XDRException("" + GetName() + ".GetLength() - Invalid element type. " +
                    "Element type must be String.");
            }
        }
        
        return nLength;
    }

    /**
     * The count is written before the elements are type-checked, so a non-String element throws
     * after the header, the strings and the count have already reached the stream.
     */
    public void Save(OutputStream Stream)
    throws IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        if (!bSubMessageFlag) SaveStream.writeInt(nMsgID);
        Serializer.SaveMessage(SaveStream, this.header);
        Serializer.SaveString(SaveStream, serviceDomain, "");
        Serializer.SaveString(SaveStream, oauthProvider, "");
        Serializer.SaveString(SaveStream, gameNo, "");
        Serializer.SaveString(SaveStream, memberNo, "");

        // The count comes from size(), and the loop below reuses that value, so the reader knows
        // exactly how many strings follow.
        Serializer.SaveInt(SaveStream, opponents.size());
        int nAttrCount = 0;
        int nAttrIndex = 0;
        nAttrCount = opponents.size();
        for (nAttrIndex = 0; nAttrIndex < nAttrCount; nAttrIndex++)
        {
            Object obj = opponents.elementAt(nAttrIndex);
            if ((obj instanceof String))
            {
                Serializer.SaveString(SaveStream, (String)obj, "");
            }
            else
            {
               throw new XDRException("" + GetName() + ".GetLength() - Invalid element type. " +
                   "Element type must be String.");
            }
        }
}

    /**
     * Same layout as the stream Save, written into a ByteBuffer of GetMaxLength bytes; writing
     * past that size would overflow the buffer.
     */
    public byte[] Save() throws IOException, XDRException
    {
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        if (!bSubMessageFlag) SaveStream.putInt(nMsgID);
        Serializer.SaveMessage(SaveStream, this.header);
        Serializer.SaveString(SaveStream, serviceDomain, "");
        Serializer.SaveString(SaveStream, oauthProvider, "");
        Serializer.SaveString(SaveStream, gameNo, "");
        Serializer.SaveString(SaveStream, memberNo, "");

        Serializer.SaveInt(SaveStream, opponents.size());
        int nAttrCount = 0;
        int nAttrIndex = 0;
        nAttrCount = opponents.size();
        for (nAttrIndex = 0; nAttrIndex < nAttrCount; nAttrIndex++)
        {
            Object obj = opponents.elementAt(nAttrIndex);
            if ((obj instanceof String))
            {
                Serializer.SaveString(SaveStream, (String)obj, "");
            }
            else
            {
               throw new XDRException("" + GetName() + ".GetLength() - Invalid element type. " +
                   "Element type must be String.");
            }
        }


        // Trims the array to the written position; for example, 150 bytes reserved and 97 written
        // yields a 97-byte copy.
        if (SaveStream.position() != Stream.length)
        {
            byte abSaveStream[] = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, abSaveStream, 0, SaveStream.position());
            Stream = abSaveStream;
        }
        
        return Stream;
    }

    /**
     * Requires the ID first unless the sub-message flag is set, and loads the header into the
     * existing header object.
     */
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
        serviceDomain = Serializer.LoadString(LoadStream, "");
        oauthProvider = Serializer.LoadString(LoadStream, "");
        gameNo = Serializer.LoadString(LoadStream, "");
        memberNo = Serializer.LoadString(LoadStream, "");

        int nAttrCount = 0;
        int nAttrIndex = 0;

        // Cleared first so entries left by an earlier Load or by the caller do not mix with the
        // loaded ones.
        opponents.clear();
        // A count of zero leaves the list empty, and a negative count also skips the loop, because
        // the condition fails at once.
        nAttrCount = Serializer.LoadInt(LoadStream);
        for (nAttrIndex = 0; nAttrIndex < nAttrCount; nAttrIndex++)
        {
            String Item = new String(Serializer.LoadString(LoadStream, ""));
            opponents.addElement(Item);
        }
    }

    /**
     * Accepts offsets from 0 to length-1 and returns how many bytes were read; for example, offset
     * 8 and final position 60 returns 52.
     */
    public int Load(byte[] Stream, int offset)
    throws IOException, XDRException
    {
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
        serviceDomain = Serializer.LoadString(LoadStream, "");
        oauthProvider = Serializer.LoadString(LoadStream, "");
        gameNo = Serializer.LoadString(LoadStream, "");
        memberNo = Serializer.LoadString(LoadStream, "");

        int nAttrCount = 0;
        int nAttrIndex = 0;

        opponents.clear();
        nAttrCount = Serializer.LoadInt(LoadStream);
        for (nAttrIndex = 0; nAttrIndex < nAttrCount; nAttrIndex++)
        {
            // Elements are read one string at a time in list order, so opponents keeps the order
            // the sender used.
            String Item = new String(Serializer.LoadString(LoadStream, ""));
            opponents.addElement(Item);
        }


        return LoadStream.position() - offset;
    }

    /**
     * Must match on the sending and receiving sides, since a missing or extra ID shifts every
     * later field by four bytes.
     */
    public void SetSubMessageFlag(boolean bSubMessageFlag)
    {
        this.bSubMessageFlag = bSubMessageFlag;
    }

 
    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }
}
