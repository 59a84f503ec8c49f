/*
 * Serializes a login-status check answer to and from XDR form in a fixed order: the optional ID
 * 159167210, an AnsHeader, a ToastLoginAnsMemberData block and two strings. The sub-message flag
 * decides whether the ID leads the encoding and must match between writer and loader. The length
 * methods size the encoding, Save writes it, and the two Load forms read it back into these
 * fields.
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

public class AnsToastCheckLoginStatus implements IMessage{
    public static final int nMsgID = 159167210;
    public int GetID() {return 159167210;};
    public String GetName() {return "AnsToastCheckLoginStatus";};
    
    public AnsHeader header = new AnsHeader();
    public ToastLoginAnsMemberData memberData = new ToastLoginAnsMemberData();
    /**
     * This is replaced on every Load by what Serializer.LoadString returns, so a value set before
     * a load does not survive it.
     */
    public String returnMessage;
    public String reserved;


    private boolean bSubMessageFlag = false;

public int GetLength() throws XDRException { 
int nLength = 0;
if(!bSubMessageFlag) {
    nLength += Serializer.GetIntLength(159167210);
}
    nLength += Serializer.GetMessageLength(this.header);
    nLength += Serializer.GetMessageLength(this.memberData);
    // This uses the actual string lengths, while GetMaxLength uses GetStringMaxLength, which is
    // what Save() sizes its buffer from.
    nLength += Serializer.GetStringLength(this.returnMessage, "");
    nLength += Serializer.GetStringLength(this.reserved, "");
return nLength;
}

public int GetMaxLength() throws XDRException { 
int nLength = 0;
if(!bSubMessageFlag) {
    nLength += Serializer.GetIntLength(159167210);
}
    nLength += Serializer.GetMessageLength(this.header);
    nLength += Serializer.GetMessageLength(this.memberData);
    nLength += Serializer.GetStringMaxLength(this.returnMessage, "");
    nLength += Serializer.GetStringMaxLength(this.reserved, "");
return nLength;
}

public void Save(OutputStream Stream) throws IOException, XDRException {
DataOutputStream SaveStream = new DataOutputStream(Stream);
if(!bSubMessageFlag) {
    SaveStream.writeInt(159167210);
}
    Serializer.SaveMessage(SaveStream, this.header);
    Serializer.SaveMessage(SaveStream, this.memberData);
    // The field order here must match Load and the length methods, because any reordering changes
    // the wire format.
    Serializer.SaveString(SaveStream, this.returnMessage, "");
    Serializer.SaveString(SaveStream, this.reserved, "");
}

public byte[] Save() throws IOException, XDRException {
// The buffer is sized for the worst case so the string writes cannot overrun, and the check below
// copies out only the written prefix when the strings encode shorter.
byte[] Stream = new byte[GetMaxLength()];
ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
if(!bSubMessageFlag) {
    SaveStream.putInt(159167210);
}
    Serializer.SaveMessage(SaveStream, this.header);
    Serializer.SaveMessage(SaveStream, this.memberData);
    Serializer.SaveString(SaveStream, this.returnMessage, "");
    Serializer.SaveString(SaveStream, this.reserved, "");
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
if (159167210 != nTempMsgID) {
throw new XDRException("AnsToastCheckLoginStatus.Load() - Invalid message identifier");
}
}
    Serializer.LoadMessage(LoadStream, this.header);
    Serializer.LoadMessage(LoadStream, this.memberData);
    // The header and member data are passed to Serializer as the existing objects, while the
    // strings are reassigned, so references to header or memberData taken earlier still point at
    // the loaded objects.
    this.returnMessage = Serializer.LoadString(LoadStream, "");
    this.reserved = Serializer.LoadString(LoadStream, "");
}

public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
if ((xdr_member_function_param_offset >= Stream.length) || (xdr_member_function_param_offset < 0)) {
        throw new XDRException("AnsToastCheckLoginStatus.Load() - Invalid value of offset");
}
ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
LoadStream.position(xdr_member_function_param_offset);
if(!bSubMessageFlag) {
int nTempMsgID = LoadStream.getInt();
if (159167210 != nTempMsgID) {
throw new XDRException("AnsToastCheckLoginStatus.Load() - Invalid message identifier");
}
}
    Serializer.LoadMessage(LoadStream, this.header);
    Serializer.LoadMessage(LoadStream, this.memberData);
    this.returnMessage = Serializer.LoadString(LoadStream, "");
    this.reserved = Serializer.LoadString(LoadStream, "");
// For example, loading at offset 10 and ending at position 90 returns 80, the bytes of this
// message including the ID when the flag is clear.
return LoadStream.position() - xdr_member_function_param_offset;
}

public void SetSubMessageFlag(boolean bSubMessageFlag) {
    this.bSubMessageFlag = bSubMessageFlag;
}

public boolean GetSubMessageFlag() {
    return this.bSubMessageFlag;
}
}
