/*
 * Turns a charge-coin response into bytes and back: a header, three strings and ten long amounts
 * and balances, read and written over a stream or a byte array. The measuring, saving and loading
 * methods all walk the fields in one fixed order: an optional message ID, the header, rtnCd,
 * rtnPaySeq, five Amt values, five Bal values, then reserved. The private sub-message flag decides
 * whether the leading ID is counted, written and checked. GetMaxLength uses string upper bounds to
 * size the buffer for the array form of Save, which then trims it to the bytes actually written.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

public class AnsJpIxrorioChargeCoin implements IMessage
{
    /**
     * Written first unless the sub-message flag is set; both Load methods reject any other leading
     * int.
     */
    public static final int nMsgID = 65282330;
    public AnsHeader header = new AnsHeader();
    /**
     * Each of the three strings is measured, saved and loaded with "" as the second Serializer
     * argument in every call.
     */
    public String rtnCd;
    public String rtnPaySeq;
    /**
     * The ten longs keep the order chrg1..chrg4 and minus amounts, then chrg1..chrg4 and minus
     * balances, in every method; reordering them in only one method shifts every value after that
     * point on load.
     */
    public long chrg1Amt;
    public long chrg2Amt;
    public long chrg3Amt;
    public long chrg4Amt;
    public long minusAmt;
    public long chrg1Bal;
    public long chrg2Bal;
    public long chrg3Bal;
    public long chrg4Bal;
    public long minusBal;
    public String reserved;
    /**
     * When true, the message ID is left out of the length, the saved bytes and the loaded bytes.
     */
    private boolean bSubMessageFlag = false;


    public int GetID()
    {
        return nMsgID;
    }

    public String GetName()
    {
        return "AnsJpIxrorioChargeCoin";
    }    

    /**
     * Gives the exact encoded size; the strings contribute their actual GetStringLength, so the
     * result changes with their contents.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        nLength += Serializer.GetMessageLength(this.header);
        nLength += Serializer.GetStringLength(this.rtnCd, "");
        nLength += Serializer.GetStringLength(this.rtnPaySeq, "");
        nLength += Serializer.GetLongLength(this.chrg1Amt);
        nLength += Serializer.GetLongLength(this.chrg2Amt);
        nLength += Serializer.GetLongLength(this.chrg3Amt);
        nLength += Serializer.GetLongLength(this.chrg4Amt);
        nLength += Serializer.GetLongLength(this.minusAmt);
        nLength += Serializer.GetLongLength(this.chrg1Bal);
        nLength += Serializer.GetLongLength(this.chrg2Bal);
        nLength += Serializer.GetLongLength(this.chrg3Bal);
        nLength += Serializer.GetLongLength(this.chrg4Bal);
        nLength += Serializer.GetLongLength(this.minusBal);
        nLength += Serializer.GetStringLength(this.reserved, "");


        return nLength;
    }

    /**
     * Differs from GetLength only in using GetStringMaxLength for rtnCd, rtnPaySeq and reserved,
     * so the result is the bound that the array form of Save allocates.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        nLength += Serializer.GetMessageLength(this.header);
        nLength += Serializer.GetStringMaxLength(this.rtnCd, "");
        nLength += Serializer.GetStringMaxLength(this.rtnPaySeq, "");
        nLength += Serializer.GetLongLength(this.chrg1Amt);
        nLength += Serializer.GetLongLength(this.chrg2Amt);
        nLength += Serializer.GetLongLength(this.chrg3Amt);
        nLength += Serializer.GetLongLength(this.chrg4Amt);
        nLength += Serializer.GetLongLength(this.minusAmt);
        nLength += Serializer.GetLongLength(this.chrg1Bal);
        nLength += Serializer.GetLongLength(this.chrg2Bal);
        nLength += Serializer.GetLongLength(this.chrg3Bal);
        nLength += Serializer.GetLongLength(this.chrg4Bal);
        nLength += Serializer.GetLongLength(this.minusBal);
        nLength += Serializer.GetStringMaxLength(this.reserved, "");


        return nLength;
    }

    /**
     * Writes the fields in the same order that GetLength measures and both Load methods read.
     */
    public void Save(java.io.OutputStream Stream) throws java.io.IOException, XDRException
    {        
        java.io.DataOutputStream SaveStream = new java.io.DataOutputStream(Stream);

        if (!bSubMessageFlag)
        {
            SaveStream.writeInt(nMsgID);
        }
        Serializer.SaveMessage(SaveStream, this.header);
        Serializer.SaveString(SaveStream, this.rtnCd, "");
        Serializer.SaveString(SaveStream, this.rtnPaySeq, "");
        Serializer.SaveLong(SaveStream, this.chrg1Amt);
        Serializer.SaveLong(SaveStream, this.chrg2Amt);
        Serializer.SaveLong(SaveStream, this.chrg3Amt);
        Serializer.SaveLong(SaveStream, this.chrg4Amt);
        Serializer.SaveLong(SaveStream, this.minusAmt);
        Serializer.SaveLong(SaveStream, this.chrg1Bal);
        Serializer.SaveLong(SaveStream, this.chrg2Bal);
        Serializer.SaveLong(SaveStream, this.chrg3Bal);
        Serializer.SaveLong(SaveStream, this.chrg4Bal);
        Serializer.SaveLong(SaveStream, this.minusBal);
        Serializer.SaveString(SaveStream, this.reserved, "");
    }

    public byte[] Save() throws java.io.IOException, XDRException
    {        
        // Sized by the string upper bounds rather than by the actual lengths, so the writes below
        // always fit and the buffer is trimmed afterwards.
        byte[] Stream = new byte[GetMaxLength()];
        java.nio.ByteBuffer SaveStream = java.nio.ByteBuffer.wrap(Stream);

        if (!bSubMessageFlag)
        {
            SaveStream.putInt(nMsgID);
        }
        Serializer.SaveMessage(SaveStream, this.header);
        Serializer.SaveString(SaveStream, this.rtnCd, "");
        Serializer.SaveString(SaveStream, this.rtnPaySeq, "");
        Serializer.SaveLong(SaveStream, this.chrg1Amt);
        Serializer.SaveLong(SaveStream, this.chrg2Amt);
        Serializer.SaveLong(SaveStream, this.chrg3Amt);
        Serializer.SaveLong(SaveStream, this.chrg4Amt);
        Serializer.SaveLong(SaveStream, this.minusAmt);
        Serializer.SaveLong(SaveStream, this.chrg1Bal);
        Serializer.SaveLong(SaveStream, this.chrg2Bal);
        Serializer.SaveLong(SaveStream, this.chrg3Bal);
        Serializer.SaveLong(SaveStream, this.chrg4Bal);
        Serializer.SaveLong(SaveStream, this.minusBal);
        Serializer.SaveString(SaveStream, this.reserved, "");

        // For example, with a bound of 200 and short strings ending at position 150, a 150-byte
        // copy is returned; when the two are equal the buffer is returned as it is.
        if (SaveStream.position() != Stream.length) {
            byte[] Temp = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, Temp, 0, SaveStream.position());
            Stream = Temp;
        }

        return Stream;
    }
    
    /**
     * Every field is assigned in turn, so nothing needs clearing first, but an exception partway
     * leaves the fields before it already replaced and the later ones unchanged.
     */
    public void Load(java.io.InputStream Stream) throws java.io.IOException, XDRException
    {        
        java.io.DataInputStream LoadStream = new java.io.DataInputStream(Stream);

        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.readInt();
            if (nMsgID != nTempMsgID)
            {
                 throw new XDRException("AnsJpIxrorioChargeCoin.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(LoadStream, header);
        this.rtnCd = Serializer.LoadString(LoadStream, "");
        this.rtnPaySeq = Serializer.LoadString(LoadStream, "");
        this.chrg1Amt = Serializer.LoadLong(LoadStream);
        this.chrg2Amt = Serializer.LoadLong(LoadStream);
        this.chrg3Amt = Serializer.LoadLong(LoadStream);
        this.chrg4Amt = Serializer.LoadLong(LoadStream);
        this.minusAmt = Serializer.LoadLong(LoadStream);
        this.chrg1Bal = Serializer.LoadLong(LoadStream);
        this.chrg2Bal = Serializer.LoadLong(LoadStream);
        this.chrg3Bal = Serializer.LoadLong(LoadStream);
        this.chrg4Bal = Serializer.LoadLong(LoadStream);
        this.minusBal = Serializer.LoadLong(LoadStream);
        this.reserved = Serializer.LoadString(LoadStream, "");
    }

    public int Load(byte[] Stream, int offset) throws java.io.IOException, XDRException
    {
        // Rejects an offset below zero or at or past the end; a valid offset with fewer than four
        // bytes after it still fails on the first ByteBuffer read with a BufferUnderflowException.
        if (offset >= Stream.length || offset < 0)
        {
            throw new XDRException("AnsJpIxrorioChargeCoin.Load() - Invalid value of offset");
        }

        java.nio.ByteBuffer LoadStream = java.nio.ByteBuffer.wrap(Stream);
        // Wrapping shares the caller's array; reading starts at offset and advances the buffer's
        // position.
        LoadStream.position(offset);

        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if (nMsgID != nTempMsgID)
            {
                 throw new XDRException("AnsJpIxrorioChargeCoin.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(LoadStream, header);
        this.rtnCd = Serializer.LoadString(LoadStream, "");
        this.rtnPaySeq = Serializer.LoadString(LoadStream, "");
        this.chrg1Amt = Serializer.LoadLong(LoadStream);
        this.chrg2Amt = Serializer.LoadLong(LoadStream);
        this.chrg3Amt = Serializer.LoadLong(LoadStream);
        this.chrg4Amt = Serializer.LoadLong(LoadStream);
        this.minusAmt = Serializer.LoadLong(LoadStream);
        this.chrg1Bal = Serializer.LoadLong(LoadStream);
        this.chrg2Bal = Serializer.LoadLong(LoadStream);
        this.chrg3Bal = Serializer.LoadLong(LoadStream);
        this.chrg4Bal = Serializer.LoadLong(LoadStream);
        this.minusBal = Serializer.LoadLong(LoadStream);
        this.reserved = Serializer.LoadString(LoadStream, "");

        // Returns the bytes consumed from offset, e.g. starting at 8 and ending at 120 returns
        // 112.
        return LoadStream.position() - offset;
    }    
    
    /**
     * Must be set to the same value on the saving and the loading side, or the loader reads the ID
     * where the header is, or the header where the ID should be.
     */
    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    public boolean GetSubMessageFlag() {
        return this.bSubMessageFlag;
    }    
}
