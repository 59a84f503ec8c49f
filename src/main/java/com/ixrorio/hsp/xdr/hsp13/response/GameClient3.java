/*
 * Encodes and decodes a record of four strings, marketUrl, osType, deviceType and marketType, in
 * that fixed order, to and from streams or byte arrays. The two sizing methods, the two Save
 * methods and the two Load methods all walk the fields in this order. All of them check the
 * sub-message flag to decide whether a 4-byte message ID comes first. Any change to a field must
 * be mirrored in all six methods to keep writer and reader aligned.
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
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class GameClient3 implements IMessage {
    
    /**
     * Declaration order is the wire order.
     */
    public String                  marketUrl;
    public String                  osType;
    public String                  deviceType;
    public String                  marketType;
    
    /**
     * Written first by Save and verified first by Load whenever the sub-message flag is false.
     */
    public static final int nMsgID = 257084906;
    /**
     * False by default, so the ID is included until SetSubMessageFlag(true) is called.
     */
    private boolean bSubMessageFlag = false;
    
    public int  GetID() {
        return nMsgID;
    }

    public String GetName() {
        return "GameClient3";
    }

    public int GetLength() throws XDRException {
        int nLength = 0;
        if(false == bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        nLength += Serializer.GetStringLength(marketUrl, "");
        nLength += Serializer.GetStringLength(osType, "");
        nLength += Serializer.GetStringLength(deviceType, "");
        nLength += Serializer.GetStringLength(marketType, "");
        return nLength; 
    }
    
    /**
     * Upper bound built from each string's maximum size; Save() allocates exactly this many bytes,
     * and writing more than that would make ByteBuffer throw BufferOverflowException.
     */
    public int GetMaxLength() throws XDRException {
        int nLength = 0;
        if(false == bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        nLength += Serializer.GetStringMaxLength(marketUrl, "");
        nLength += Serializer.GetStringMaxLength(osType, "");
        nLength += Serializer.GetStringMaxLength(deviceType, "");
        nLength += Serializer.GetStringMaxLength(marketType, "");
        return nLength; 
    }
    
    public void Save(OutputStream Stream) throws IOException, XDRException {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        if(false == bSubMessageFlag) {
            SaveStream.writeInt(nMsgID);
        }
        Serializer.SaveString(SaveStream, marketUrl, "");
        Serializer.SaveString(SaveStream, osType, "");
        Serializer.SaveString(SaveStream, deviceType, "");
        Serializer.SaveString(SaveStream, marketType, "");
    }

    /**
     * When the strings encode shorter than their maximum, returns a trimmed copy: for example, 120
     * bytes reserved and 37 written gives a 37-byte array. Otherwise it returns the buffer itself.
     */
    public byte[] Save() throws IOException, XDRException {
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        if(false == bSubMessageFlag) {
            SaveStream.putInt(nMsgID);
        }
        Serializer.SaveString(SaveStream, marketUrl, "");
        Serializer.SaveString(SaveStream, osType, "");
        Serializer.SaveString(SaveStream, deviceType, "");
        Serializer.SaveString(SaveStream, marketType, "");

        byte[] bs;
        if(SaveStream.position() != Stream.length) {
            bs = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, bs, 0, SaveStream.position());
        } else
            bs = Stream;
        return bs;
    }

    /**
     * A wrong ID throws before any field changes; an error during the string reads can leave the
     * earlier strings already replaced.
     */
    public void Load(InputStream Stream) throws IOException, XDRException {
        DataInputStream LoadStream = new DataInputStream(Stream);
        if(false == bSubMessageFlag) {
            int nTempMsgID = LoadStream.readInt();
            if(nMsgID != nTempMsgID)
                throw new XDRException("GameClient3.Load() - Invalid message identifier");
        }
        marketUrl = Serializer.LoadString(LoadStream, "");
        osType = Serializer.LoadString(LoadStream, "");
        deviceType = Serializer.LoadString(LoadStream, "");
        marketType = Serializer.LoadString(LoadStream, "");
    }

    /**
     * Returns the bytes consumed from the offset, counting the ID when the flag is false, so a
     * caller can chain reads through one array. The offset check only ensures one byte is present;
     * a shorter remainder still fails later in the reads with a buffer underflow.
     */
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
        if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
            throw new XDRException("GameClient3.Load() - Invalid value of offset");
        
        // The buffer spans the whole array, so its position is absolute and the start offset is
        // subtracted at the end.
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);
        if(false == bSubMessageFlag) {
            int nTempMsgID = LoadStream.getInt();
            if(nMsgID != nTempMsgID)
                throw new XDRException("GameClient3.Load() - Invalid message identifier");
        }
        marketUrl = Serializer.LoadString(LoadStream, "");
        osType = Serializer.LoadString(LoadStream, "");
        deviceType = Serializer.LoadString(LoadStream, "");
        marketType = Serializer.LoadString(LoadStream, "");

        return (LoadStream.position() - xdr_member_function_param_offset);
    }

    /**
     * Both ends must use the same setting, or the reader takes the 4 ID bytes as string data, or
     * takes string bytes as the ID.
     */
    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }
}
