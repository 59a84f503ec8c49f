/*
 * Serializes an answer message whose only field is an AnsHeader to and from XDR form, through a
 * stream or a byte array. Unless the sub-message flag is set, the encoding starts with the ID
 * 140744074 as a big-endian int, and each Load rejects input whose first int differs.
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

public class AnsRegisterPushClientByCountry implements IMessage{
    public static final int nMsgID = 140744074;
    public int GetID() {return 140744074;};
    public String GetName() {return "AnsRegisterPushClientByCountry";};
    
    public AnsHeader header = new AnsHeader();


    private boolean bSubMessageFlag = false;

public int GetLength() throws XDRException { 
int nLength = 0;
if(!bSubMessageFlag) {
    nLength += Serializer.GetIntLength(140744074);
}
    nLength += Serializer.GetMessageLength(header);
return nLength;
}

/**
 * This matches GetLength because the only body field is the header, so no variable-width string
 * has a worst case that could differ.
 */
public int GetMaxLength() throws XDRException { 
int nLength = 0;
if(!bSubMessageFlag) {
    nLength += Serializer.GetIntLength(140744074);
}
    nLength += Serializer.GetMessageLength(header);
return nLength;
}

public void Save(OutputStream Stream) throws IOException, XDRException {
DataOutputStream SaveStream = new DataOutputStream(Stream);
if(!bSubMessageFlag) {
    SaveStream.writeInt(140744074);
}
    Serializer.SaveMessage(SaveStream, header);
}

public byte[] Save() throws IOException, XDRException {
// The array is sized by GetMaxLength and trimmed below to the written position, so the returned
// array holds exactly the bytes written.
byte[] Stream = new byte[GetMaxLength()];
ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
if(!bSubMessageFlag) {
    SaveStream.putInt(140744074);
}
    Serializer.SaveMessage(SaveStream, header);
    byte [] bs;
    if (SaveStream.position() != Stream.length)
    {
    bs = new byte[SaveStream.position()];
    System.arraycopy(Stream,0,bs,0,SaveStream.position());
    } 
    else 
    {
    bs = Stream;
    } 
return (bs);
}

public void Load(InputStream Stream) throws IOException, XDRException {
DataInputStream LoadStream = new DataInputStream(Stream);
if(!bSubMessageFlag) {
int nTempMsgID = LoadStream.readInt();
if (140744074 != nTempMsgID) {
throw new XDRException("AnsRegisterPushClientByCountry.Load() - Invalid message identifier");
}
}
    Serializer.LoadMessage(LoadStream, header);
}

public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
// An offset equal to the array length is rejected too, so a zero-length array always fails here
// before any read.
if ((xdr_member_function_param_offset >= Stream.length) || (xdr_member_function_param_offset < 0)) {
        throw new XDRException("AnsRegisterPushClientByCountry.Load() - Invalid value of offset");
}
ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
LoadStream.position(xdr_member_function_param_offset);
if(!bSubMessageFlag) {
int nTempMsgID = LoadStream.getInt();
if (140744074 != nTempMsgID) {
throw new XDRException("AnsRegisterPushClientByCountry.Load() - Invalid message identifier");
}
}
    Serializer.LoadMessage(LoadStream, header);
// Returns the bytes consumed, so a caller holding several encoded messages in one array can
// advance its offset to the next one.
return LoadStream.position() - xdr_member_function_param_offset;
}

/**
 * Both sides must agree on this flag; a mismatch shifts every field by the four-byte ID and either
 * misreads the header or fails the ID check.
 */
public void SetSubMessageFlag(boolean bSubMessageFlag) {
    this.bSubMessageFlag = bSubMessageFlag;
}

public boolean GetSubMessageFlag() {
    return this.bSubMessageFlag;
}
}
