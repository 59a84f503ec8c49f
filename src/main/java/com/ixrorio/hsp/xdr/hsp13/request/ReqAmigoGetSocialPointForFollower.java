/*
 * Converts a request that carries a header plus gameNo, memberNo and opponent strings, to and from
 * a stream or a byte array. The length methods, both save methods and both load methods walk the
 * fields in one fixed order, after an int identifier that is present only when the sub-message
 * flag is off. The byte-array save allocates GetMaxLength bytes and copies out only the written
 * prefix. The byte-array load reports how many bytes it consumed.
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
import java.nio.ByteBuffer;

@SuppressWarnings("unchecked")
public class ReqAmigoGetSocialPointForFollower implements IMessage
{

    //////////////////////////////////////////////////////////////////////////
    // Members
    /**
     * 메시지 식별자
     */
    public static final int nMsgID = 160440202;
    /**
     * 요청 헤더
     */
    public ReqHeader header = new ReqHeader();;
    /**
     * 게임 번호
     */
    public java.lang.String gameNo;
    /**
     * 수신 사용자
     */
    public java.lang.String memberNo;
    /**
     * 발신 사용자
     */
    public java.lang.String opponent;
;

    /**
     * Shared by every sizing, save and load method. Turning it on removes the leading identifier,
     * so both sides of an exchange must agree on it.
     */
    private boolean bSubMessageFlag = false;

    public int GetID() { return nMsgID; }

    //////////////////////////////////////////////////////////////////////////
    // IMessage Network methods

    public ReqAmigoGetSocialPointForFollower() {}

    public String GetName()
    {
        return "ReqAmigoGetSocialPointForFollower";
    }

    public int GetLength() throws XDR.XDRException
    {
        int nLength = 0;

        // Identifier term included only when Save will emit it, keeping GetLength consistent with
        // the bytes written.
        if (!bSubMessageFlag) {nLength += Serializer.GetIntLength(nMsgID);}
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(gameNo,"");
        nLength += Serializer.GetStringLength(memberNo,"");
        nLength += Serializer.GetStringLength(opponent,"");


        return nLength;
    }

    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;

        // Upper bound rather than exact size. Save() relies on it being at least the number of
        // bytes written.
        if (!bSubMessageFlag) {nLength += Serializer.GetIntLength(nMsgID);}
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringMaxLength(gameNo,"");
        nLength += Serializer.GetStringMaxLength(memberNo,"");
        nLength += Serializer.GetStringMaxLength(opponent,"");


        return nLength;
    }

    public void Save(OutputStream Stream) throws IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);

        // Field order here must match both load methods exactly, since nothing in the encoding
        // marks field boundaries apart from what Serializer writes.
        if (!bSubMessageFlag) {SaveStream.writeInt(nMsgID);}
        Serializer.SaveMessage(SaveStream,header);
        Serializer.SaveString(SaveStream,gameNo,"");
        Serializer.SaveString(SaveStream,memberNo,"");
        Serializer.SaveString(SaveStream,opponent,"");


    }

    public byte[] Save() throws IOException, XDRException
    {
        byte[] Stream   = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

        if (!bSubMessageFlag) {SaveStream.putInt(nMsgID);}
        Serializer.SaveMessage(SaveStream,header);
        Serializer.SaveString(SaveStream,gameNo,"");
        Serializer.SaveString(SaveStream,memberNo,"");
        Serializer.SaveString(SaveStream,opponent,"");


        byte[] Buffer;

        // When the bound overshoots, for instance 64 allocated and 40 written, a 40-byte copy is
        // returned; otherwise the working array itself is returned.
        if(SaveStream.position() != Stream.length) {
            Buffer = new byte[SaveStream.position()];
            System.arraycopy(Stream,0,Buffer,0, SaveStream.position());
        }
        else {
            Buffer = Stream;
        }
        return Buffer;
    }

    public void Load(InputStream Stream) throws IOException, XDRException
    {
        DataInputStream LoadStream = new DataInputStream(Stream);

        // A mismatched identifier throws before the header is touched, leaving every field
        // unchanged.
        if (!bSubMessageFlag) {int nTempMsgID = LoadStream.readInt();
            if (nMsgID != nTempMsgID) {
                throw new XDRException("ReqAmigoGetSocialPointForFollower.Load() - Invalid message identifier");
            }
        }

    // An exception after this point can leave some fields replaced and others from an earlier
    // load.
    Serializer.LoadMessage(LoadStream,header);
    gameNo = Serializer.LoadString(LoadStream,"");
    memberNo = Serializer.LoadString(LoadStream,"");
    opponent = Serializer.LoadString(LoadStream,"");


        }

    public int Load(byte[] Stream, int offset) throws IOException, XDRException
    {
        // Rejects negative offsets and offsets at or past the end; for an 8-byte array, only 0
        // through 7 pass.
        if(offset >= Stream.length || offset <0) {
            throw new XDRException("ReqAmigoGetSocialPointForFollower.Load() - Invalid value of offset");
        }
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        LoadStream.position(offset);

        if (!bSubMessageFlag) {int nTempMsgID =LoadStream.getInt();
            if (nMsgID != nTempMsgID) {
                throw new XDRException("ReqAmigoGetSocialPointForFollower.Load() - Invalid message identifier");
            }
        }

    Serializer.LoadMessage(LoadStream,header);
    gameNo = Serializer.LoadString(LoadStream,"");
    memberNo = Serializer.LoadString(LoadStream,"");
    opponent = Serializer.LoadString(LoadStream,"");


        // Bytes read from offset onward, for example 12 to 70 gives 58, so a caller can continue
        // at offset plus this value.
        return LoadStream.position() - offset;
    }


    /**
     * Must match the setting used when the bytes were produced, or the identifier check will
     * misread the header's first int.
     */
    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }
}
