package com.ixrorio.hsp.xdr.hsp13.request;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.IOException;
import java.nio.Buffer;

/**
 * The message for requesting the extra data size limit of mate member data.<br><br>
 */
public class ReqAmigoGetMatesLimitSizeOfExtraData implements IMessage {
    /**
     * The member variable indicating the unique identifier of this message.
     */
    public static final int nMsgID = 224030938;

    /**
     * The method returning unique identifier.
     *
     * @return The unique identifier.
     */
    public int GetID() {
        return 224030938;
    }


    /**
     * The method returning name of this message.
     *
     * @return The name of this message.
     */
    public String GetName() {
        return "ReqAmigoGetMatesLimitSizeOfExtraData";
    }


    /**
     * The message header.
     */
    public ReqHeader header = new ReqHeader();

    private boolean bSubMessageFlag = false;


    /**
     * The constructor.
     */
    public ReqAmigoGetMatesLimitSizeOfExtraData() {
    }

    /**
     * The method returning the size of message before serializing.
     *
     * @return The size of message (byte).
     */
    public int GetLength() throws XDRException {
        int nLength = 0;
        if (!bSubMessageFlag)
            nLength += Serializer.GetIntLength(nMsgID);
            nLength += Serializer.GetMessageLength(header);
        return nLength;
    }


    public int GetMaxLength() throws XDRException {
        int nLength = 0;
        if (!bSubMessageFlag)
            nLength += Serializer.GetIntLength(nMsgID);
            nLength += Serializer.GetMessageLength(header);
        return nLength;
    }


    /**
     * The method serializing this message into OutputStream.
     *
     * @param Stream The OutputStream instance.
     * @throws IOException  File or network I/O error.
     * @throws XDRException Non-Compatible or Non-Compliant format.
     */
    public void Save(java.io.OutputStream Stream) throws java.io.IOException, XDRException {
        java.io.DataOutputStream SaveStream = new java.io.DataOutputStream(Stream);
        if (!bSubMessageFlag)
            SaveStream.writeInt(nMsgID);
        Serializer.SaveMessage(SaveStream, header);

        return;
    }

    public byte[] Save() throws java.io.IOException, XDRException {
        byte[] Stream = new byte[GetMaxLength()];
        java.nio.ByteBuffer SaveStream = java.nio.ByteBuffer.wrap(Stream);
        byte[] bs;
        if (!bSubMessageFlag)
            SaveStream.putInt(nMsgID);
        Serializer.SaveMessage(SaveStream, header);

        if (SaveStream.position() != Stream.length) {
            bs = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, bs, 0, SaveStream.position());
        } else
            bs = Stream;
        return bs;
    }


    /**
     * The method deserializing this message from InputStream.
     *
     * @param Stream The InputStream instance.
     * @throws IOException  File or network I/O error.
     * @throws XDRException Non-Compatible or Non-Compliant format.
     */
    public void Load(java.io.InputStream Stream) throws java.io.IOException, XDRException {
        java.io.DataInputStream LoadStream = new java.io.DataInputStream(Stream);
        if (!bSubMessageFlag) {
            int nTempMsgID;
            nTempMsgID = LoadStream.readInt();
            if (nMsgID != nTempMsgID)
                throw new XDRException("ReqAmigoGetMatesLimitSizeOfExtraData.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);

        return;
    }

    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws java.io.IOException, XDRException {
        if (xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
            throw new XDRException("ReqAmigoGetMatesLimitSizeOfExtraData.Load() - Invalid value of offset");
        java.nio.ByteBuffer LoadStream = java.nio.ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);

        if (!bSubMessageFlag) {
            int nTempMsgID;
            nTempMsgID = LoadStream.getInt();
            if (nMsgID != nTempMsgID)
                throw new XDRException("ReqAmigoGetMatesLimitSizeOfExtraData.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage(LoadStream, header);

        return LoadStream.position()-xdr_member_function_param_offset;
    }


    /**
     * The method used for serializing this message as a element of multiple message.
     *
     * @param bSubMessageFlag The boolean value.
     */
    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    /**
     * The method returning boolean value indicating whether this message will be serialized as a element of multiple message.
     *
     * @return The boolean value.
     */
    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }

}
