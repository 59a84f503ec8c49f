/*
 * Encodes and decodes a request carrying a header message and four strings, in a fixed field
 * order, to and from streams or byte arrays. GetLength and GetMaxLength mirror the field sequence
 * that the Save overloads write and the Load overloads read. The sub-message flag decides whether
 * a leading integer message identifier is written, counted and checked. The flag must hold the
 * same value on the sending and receiving side, or every later field is read from the wrong
 * position.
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

public class ReqAmigoFolloweesCount implements IMessage {
    /**
     * Written as the first four bytes of a standalone message; Load rejects input whose first
     * integer differs.
     */
    public static final int nMsgID = 31725562;

    public ReqHeader header;
    public String serviceDomain;
    public String oauthProvider;
    public String gameNo;
    public String memberNo;

    public ReqAmigoFolloweesCount() {
        header = new ReqHeader();
    }

    public int GetID() {
        return nMsgID;
    }

    public String GetName() {
        return "ReqAmigoFolloweesCount";
    }

    public int GetLength() throws XDRException {
        int nLength = 0;

        // The identifier is counted only when it is also written by Save, so the length stays
        // equal to the bytes actually produced.
        if (!bSubMessageFlag)
            nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        // Fields are summed in the same order Save writes them; adding a field means adding it at
        // the same position in all six encode and decode methods.
        nLength += Serializer.GetStringLength(serviceDomain, "");
        nLength += Serializer.GetStringLength(oauthProvider, "");
        nLength += Serializer.GetStringLength(gameNo, "");
        nLength += Serializer.GetStringLength(memberNo, "");

        return nLength;
    }

    public int GetMaxLength() throws XDRException {
        int nLength = 0;

        if (!bSubMessageFlag)
            nLength += Serializer.GetIntLength(nMsgID);
        nLength += Serializer.GetMessageLength(header);
        // This upper bound sizes the buffer in the byte-array Save, so it must never be smaller
        // than the bytes written there.
        nLength += Serializer.GetStringMaxLength(serviceDomain, "");
        nLength += Serializer.GetStringMaxLength(oauthProvider, "");
        nLength += Serializer.GetStringMaxLength(gameNo, "");
        nLength += Serializer.GetStringMaxLength(memberNo, "");

        return nLength;
    }

    // Save message body(not include TID field) to Stream
    public void Save(OutputStream Stream) throws IOException, XDRException {
        // DataOutputStream writes the identifier big-endian, the same byte order ByteBuffer uses
        // by default in the array overloads.
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        if (!bSubMessageFlag)
            SaveStream.writeInt(nMsgID);

        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveString(SaveStream, serviceDomain, "");
        Serializer.SaveString(SaveStream, oauthProvider, "");
        Serializer.SaveString(SaveStream, gameNo, "");
        Serializer.SaveString(SaveStream, memberNo, "");
    }

    // Save message body(not include TID field) to byte array
    public byte[] Save() throws IOException, XDRException {
        // The buffer is allocated at the maximum size and trimmed afterwards, because the exact
        // encoded size is only known once writing finishes.
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

        if (!bSubMessageFlag)
            SaveStream.putInt(nMsgID);

        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveString(SaveStream, serviceDomain, "");
        Serializer.SaveString(SaveStream, oauthProvider, "");
        Serializer.SaveString(SaveStream, gameNo, "");
        Serializer.SaveString(SaveStream, memberNo, "");

        // If, say, the maximum was 100 bytes and 60 were written, only those 60 are copied into a
        // new array; an exact fit returns the buffer unchanged.
        if (SaveStream.position() != Stream.length) {
            byte[] SaveBuf = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, SaveBuf, 0, SaveStream.position());
            return SaveBuf;
        } else {
            return Stream;
        }
    }

    // Load message body(not include TID field) from Stream
    public void Load(InputStream Stream) throws IOException, XDRException {
        DataInputStream LoadStream = new DataInputStream(Stream);
        if (!bSubMessageFlag) {
            // The identifier is checked before any field is read, so a mismatch throws while the
            // header and strings still hold their previous values.
            int nTempMsgID = LoadStream.readInt();
            if (nMsgID != nTempMsgID)
                throw new XDRException("ReqAmigoFolloweesCount.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(LoadStream, header);
        serviceDomain = Serializer.LoadString(LoadStream, "");
        oauthProvider = Serializer.LoadString(LoadStream, "");
        gameNo = Serializer.LoadString(LoadStream, "");
        memberNo = Serializer.LoadString(LoadStream, "");
    }

    // Load message body(not include TID field) from byte array
    public int Load(byte[] Stream, int offset) throws IOException, XDRException {
        // An empty array always fails here, since no offset can be both non-negative and below a
        // length of zero.
        if (offset >= Stream.length || offset < 0)
            throw new XDRException("ReqAmigoFolloweesCount.Load() - Invalid value of offset");
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(offset);

        if (!bSubMessageFlag) {
            int nTempMsgID = LoadStream.getInt();
            if (nMsgID != nTempMsgID)
                throw new XDRException("ReqAmigoFolloweesCount.Load() - Invalid message identifier");
        }

        Serializer.LoadMessage(LoadStream, header);
        serviceDomain = Serializer.LoadString(LoadStream, "");
        oauthProvider = Serializer.LoadString(LoadStream, "");
        gameNo = Serializer.LoadString(LoadStream, "");
        memberNo = Serializer.LoadString(LoadStream, "");

        // Returns the bytes consumed, for example position 58 after offset 10 gives 48, so a
        // caller can advance to the next message in the same array.
        return LoadStream.position() - offset;
    }

    // message 내부 필드가 message 일 경우 메시지 식별자로 사용하거나 무시할 수 있는 flag
    private boolean bSubMessageFlag = false;

    // message 내부 필드가 message 일 경우 메시지 식별자로 사용하거나 무시할 수 있도록 설정
    public void SetSubMessageFlag(boolean bSubMessage) {
        bSubMessageFlag = bSubMessage;
    }

    // message 내부 필드가 message 일 경우 메시지 식별자로 사용할것인지 무시할 것인지 반환
    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }

}
