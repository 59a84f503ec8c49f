/*
 * Converts one request message, made of a request header and five string fields, to and from
 * either a stream or a byte array. Every sizing, save and load method handles the same fields in
 * the same order: an optional int identifier, the header, then serviceDomain, oauthProvider,
 * gameNo, memberNo and opponent. Any change to that order must be made in all six methods
 * together. The sub-message flag is read by all of them and decides whether the leading identifier
 * is present, so the writer and the reader must use the same setting.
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
public class ReqAmigoGetSocialPoint implements IMessage
{

    //////////////////////////////////////////////////////////////////////////
    // Members
    /**
     * 메시지 식별자
     */
    public static final int nMsgID = 117136218;
    /**
     * 요청 헤더
     */
    public ReqHeader header = new ReqHeader();;
    /**
     * 개인정보가 속하는 서비스 도메인 명
     */
    public java.lang.String serviceDomain;
    public java.lang.String oauthProvider;
    /**
     * 게임 번호
     */
    public java.lang.String gameNo;
    /**
     * 개인 정보의 서비스에서의 회원번호
     */
    public java.lang.String memberNo;
    /**
     * 상호 작용을 한 사용자 회원번호
     */
    public java.lang.String opponent;
;

    /**
     * When true, the identifier is neither counted, written nor expected, so the header becomes
     * the first thing in the encoding.
     */
    private boolean bSubMessageFlag = false;

    public int GetID() { return nMsgID; }

    //////////////////////////////////////////////////////////////////////////
    // IMessage Network methods

    public ReqAmigoGetSocialPoint() {}

    public String GetName()
    {
        return "ReqAmigoGetSocialPoint";
    }

    public int GetLength() throws XDR.XDRException
    {
        int nLength = 0;

        // Counts the identifier only under the same condition that Save uses to write it, so the
        // total matches what is actually produced.
        if (!bSubMessageFlag) {nLength += Serializer.GetIntLength(nMsgID);}
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringLength(serviceDomain,"");
        nLength += Serializer.GetStringLength(oauthProvider,"");
        nLength += Serializer.GetStringLength(gameNo,"");
        nLength += Serializer.GetStringLength(memberNo,"");
        nLength += Serializer.GetStringLength(opponent,"");


        return nLength;
    }

    /**
     * Save() uses this as the size of its working array. The string terms come from
     * GetStringMaxLength rather than GetStringLength, so the result may exceed the bytes actually
     * written.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag) {nLength += Serializer.GetIntLength(nMsgID);}
        nLength += Serializer.GetMessageLength(header);
        nLength += Serializer.GetStringMaxLength(serviceDomain,"");
        nLength += Serializer.GetStringMaxLength(oauthProvider,"");
        nLength += Serializer.GetStringMaxLength(gameNo,"");
        nLength += Serializer.GetStringMaxLength(memberNo,"");
        nLength += Serializer.GetStringMaxLength(opponent,"");


        return nLength;
    }

    /**
     * The DataOutputStream wrapper is neither flushed nor closed here, so the caller stays in
     * charge of the underlying stream.
     */
    public void Save(OutputStream Stream) throws IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream);

        if (!bSubMessageFlag) {SaveStream.writeInt(nMsgID);}
        Serializer.SaveMessage(SaveStream,header);
        Serializer.SaveString(SaveStream,serviceDomain,"");
        Serializer.SaveString(SaveStream,oauthProvider,"");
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
        Serializer.SaveString(SaveStream,serviceDomain,"");
        Serializer.SaveString(SaveStream,oauthProvider,"");
        Serializer.SaveString(SaveStream,gameNo,"");
        Serializer.SaveString(SaveStream,memberNo,"");
        Serializer.SaveString(SaveStream,opponent,"");


        byte[] Buffer;

        // Trims to the bytes actually written. For example, a bound of 120 with 87 bytes written
        // gives a new 87-byte copy; when the two are equal, the working array is returned as it
        // is.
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

        // Checks the identifier before any field is read, so a different message type fails at
        // once instead of being parsed into these fields.
        if (!bSubMessageFlag) {int nTempMsgID = LoadStream.readInt();
            if (nMsgID != nTempMsgID) {
                throw new XDRException("ReqAmigoGetSocialPoint.Load() - Invalid message identifier");
            }
        }

    // Fields are assigned one at a time, so an exception partway through leaves the earlier fields
    // updated and the later ones holding their previous values.
    Serializer.LoadMessage(LoadStream,header);
    serviceDomain = Serializer.LoadString(LoadStream,"");
    oauthProvider = Serializer.LoadString(LoadStream,"");
    gameNo = Serializer.LoadString(LoadStream,"");
    memberNo = Serializer.LoadString(LoadStream,"");
    opponent = Serializer.LoadString(LoadStream,"");


        }

    public int Load(byte[] Stream, int offset) throws IOException, XDRException
    {
        // Only offsets from 0 to length minus 1 are accepted; for a 10-byte array, both -1 and 10
        // throw.
        if(offset >= Stream.length || offset <0) {
            throw new XDRException("ReqAmigoGetSocialPoint.Load() - Invalid value of offset");
        }
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        LoadStream.position(offset);

        if (!bSubMessageFlag) {int nTempMsgID =LoadStream.getInt();
            if (nMsgID != nTempMsgID) {
                throw new XDRException("ReqAmigoGetSocialPoint.Load() - Invalid message identifier");
            }
        }

    Serializer.LoadMessage(LoadStream,header);
    serviceDomain = Serializer.LoadString(LoadStream,"");
    oauthProvider = Serializer.LoadString(LoadStream,"");
    gameNo = Serializer.LoadString(LoadStream,"");
    memberNo = Serializer.LoadString(LoadStream,"");
    opponent = Serializer.LoadString(LoadStream,"");


        // Returns the bytes consumed from offset, letting a caller step to the next item in the
        // same array; for example, offset 16 ending at position 103 returns 87.
        return LoadStream.position() - offset;
    }


    /**
     * Set this before calling any sizing, save or load method, because each of them reads the
     * flag.
     */
    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }
}
