/*
 * Encodes and decodes a response that carries a header message, a long count and a return text as
 * one XDR.IMessage. Every write path emits, and every read path consumes, the same sequence: an
 * optional 4-byte identifier, then header, count and returnMessage in that order. Any change to
 * one path must therefore be mirrored in the other paths and in both length methods. The private
 * sub-message flag decides whether the identifier is present, and it has to be set the same way on
 * the writing and the reading side.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * <pre>
 *  Attributes :
 *      AnsHeader header
 *      long count
 *      String returnMessage
 * </pre>
 */
public class AnsAmigoBlockMateCount implements IMessage {
    /**
     * Message identifier.
     */
    public static final int nMsgID = 140329338;
    public AnsHeader header;
    public long count;
    public String returnMessage;
    /**
     * When true, the message is treated as embedded, so no identifier is written, counted or
     * checked; it starts false.
     */
    private boolean bSubMessageFlag;
    /**
     * Constructor
     */
    public AnsAmigoBlockMateCount() {
        header = new AnsHeader();
        bSubMessageFlag = false;
    }

    public int GetID() {
        return nMsgID;
    }

    public String GetName() {
        return "AnsAmigoBlockMateCount";
    }

    /**
     * Sums the sizes of the same fields that Save writes, and counts the identifier only when the
     * sub-message flag is off.
     */
    public int GetLength() throws XDRException {
        int nLength = 0;
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(140329338);
        }
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(count);
        return nLength + Serializer.GetStringLength(returnMessage, "");
    }

    /**
     * Differs from GetLength only in using the string's maximum size, and gives the upper bound
     * that Save() allocates.
     */
    public int GetMaxLength() throws XDRException {
        int nLength = 0;
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(140329338);
        }
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetLongLength(count);
        return nLength + Serializer.GetStringMaxLength(returnMessage, "");
    }

    public void Save(OutputStream Stream) throws IOException, XDRException {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        if(!bSubMessageFlag) {
            SaveStream.writeInt(140329338);
        }
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveLong(SaveStream, count);
        Serializer.SaveString(SaveStream, returnMessage, "");
    }

    public byte[] Save() throws IOException, XDRException {
        // The buffer is sized by GetMaxLength, so it may be larger than what is written; the copy
        // below trims it to the bytes actually used.
        byte Stream[] = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        if(!bSubMessageFlag) {
            SaveStream.putInt(140329338);
        }
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveLong(SaveStream, count);
        Serializer.SaveString(SaveStream, returnMessage, "");
        byte ret[];
        if(SaveStream.position() != Stream.length) {
            ret = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, ret, 0, SaveStream.position());
        } else {
            ret = Stream;
        }
        return ret;
    }

    /**
     * Fields are overwritten as they are read, so a failure after the header leaves the earlier
     * fields already replaced; an identifier mismatch throws before any field changes.
     */
    public void Load(InputStream Stream) throws IOException, XDRException {
        DataInputStream LoadStream = new DataInputStream(Stream);
        if(!bSubMessageFlag) {
            int nTempMsgID = LoadStream.readInt();
            if(140329338 != nTempMsgID) {
                throw new XDRException((new StringBuilder()).append("AnsAmigoBlockMateCount.Load() - ").append("Invalid message identifier").toString());
            }
        }
        Serializer.LoadMessage(LoadStream, header);
        count = Serializer.LoadLong(LoadStream);
        returnMessage = Serializer.LoadString(LoadStream, "");
    }

    public int Load(byte Stream[], int xdr_member_function_param_offset) throws IOException, XDRException {
        // Offsets outside 0 to length-1 are rejected, so an empty array always throws here.
        if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
            throw new XDRException("AnsAmigoBlockMateCount.Load() - Invalid value of offset");
        }
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        LoadStream.position(xdr_member_function_param_offset);
        if(!bSubMessageFlag) {
            int nTempMsgID = LoadStream.getInt();
            if(140329338 != nTempMsgID) {
                throw new XDRException((new StringBuilder()).append("AnsAmigoBlockMateCount.Load() - ").append("Invalid message identifier").toString());
            }
        }
        Serializer.LoadMessage(LoadStream, header);
        count = Serializer.LoadLong(LoadStream);
        returnMessage = Serializer.LoadString(LoadStream, "");
        // Returns the number of bytes consumed, not the end position: starting at offset 10 and
        // finishing at position 46 gives 36.
        return LoadStream.position() - xdr_member_function_param_offset;
    }

    public void SetSubMessageFlag(boolean bFlag) {
        bSubMessageFlag = bFlag;
    }

    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }
}
