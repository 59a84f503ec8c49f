/*
 * Carries a request made of a header, six strings and a long social-point value, and converts it
 * to and from bytes through Serializer. Every method handles the fields in one fixed order:
 * service domain, OAuth provider, game number, member number, add option, opponent, then the long.
 * A layout change must therefore be made across both length methods, both Save methods and both
 * Load methods. The byte-array Save reserves GetMaxLength bytes and trims the result to what was
 * written. The sub-message flag decides whether the message ID is written first and checked on
 * reading.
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

public class ReqAmigoSetSocialPoint implements IMessage
{
    /**
     * Written with writeInt or putInt as four big-endian bytes and compared on Load, where any
     * other leading value makes Load throw.
     */
    public static final int nMsgID = 106645130;
    
    public ReqHeader header = new ReqHeader();
    public String serviceDomain;
    public String oauthProvider;
    public String gameNo;
    public String memberNo;
    public String addOption;
    public String opponent;
    /**
     * Always last in the layout, after the six strings.
     */
    public long socialPoint;
    private boolean bSubMessageFlag = false;

   	public int GetID()
   	{
   		return nMsgID;
   	}
   
    public String GetName()
    {
        return "ReqAmigoSetSocialPoint";
    }

    /**
     * Adds the long's size last, matching its position in Save and Load; the ID term is left out
     * when the flag is set.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(serviceDomain, "");
        nLength += Serializer.GetStringLength(oauthProvider, "");
        nLength += Serializer.GetStringLength(gameNo, "");
        nLength += Serializer.GetStringLength(memberNo, "");
        nLength += Serializer.GetStringLength(addOption, "");
        nLength += Serializer.GetStringLength(opponent, "");
        nLength += Serializer.GetLongLength(socialPoint);
        return nLength;
    }

    /**
     * Same as GetLength but with each string's maximum size, used to size the buffer in the
     * byte-array Save.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringMaxLength(serviceDomain, "");
        nLength += Serializer.GetStringMaxLength(oauthProvider, "");
        nLength += Serializer.GetStringMaxLength(gameNo, "");
        nLength += Serializer.GetStringMaxLength(memberNo, "");
        nLength += Serializer.GetStringMaxLength(addOption, "");
        nLength += Serializer.GetStringMaxLength(opponent, "");
        nLength += Serializer.GetLongLength(socialPoint);
        return nLength;
    }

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
        Serializer.SaveString(SaveStream, addOption, "");
        Serializer.SaveString(SaveStream, opponent, "");
        Serializer.SaveLong(SaveStream, socialPoint);
    }

    /**
     * Fills a GetMaxLength-sized array through a ByteBuffer; the array returned is never larger
     * than the bytes written.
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
        Serializer.SaveString(SaveStream, addOption, "");
        Serializer.SaveString(SaveStream, opponent, "");
        Serializer.SaveLong(SaveStream, socialPoint);

        // For example, 200 bytes reserved and 143 written returns a fresh 143-byte copy, while an
        // exact fit returns the original array.
        if (SaveStream.position() != Stream.length)
        {
            byte abSaveStream[] = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, abSaveStream, 0, SaveStream.position());
            Stream = abSaveStream;
        }
        
        return Stream;
    }

    /**
     * Fields are assigned as they are read, so if reading fails partway, the earlier fields
     * already hold new values and the later ones keep their old ones.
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
        addOption = Serializer.LoadString(LoadStream, "");
        opponent = Serializer.LoadString(LoadStream, "");
        socialPoint = Serializer.LoadLong(LoadStream);
    }

    public int Load(byte[] Stream, int offset)
    throws IOException, XDRException
    {
        // Offsets below zero, or at or past the end, are rejected before any read, so an empty
        // array fails for every offset.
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
        addOption = Serializer.LoadString(LoadStream, "");
        opponent = Serializer.LoadString(LoadStream, "");
        socialPoint = Serializer.LoadLong(LoadStream);
        // Returns the bytes consumed from offset, so a caller can add it to offset to reach
        // whatever follows in the same array.
        return LoadStream.position() - offset;
    }

    /**
     * Set the same way on the writing and reading sides, since an unexpected or absent ID shifts
     * every later field by four bytes.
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
