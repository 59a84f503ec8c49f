/*
 * Encodes and decodes a response holding a header message, a list of nested messages and a return
 * text. Save writes an optional 4-byte identifier, the header, the list size, each nested message
 * in index order, then returnMessage, and Load reads them back in that order. Any IMessage element
 * is accepted on save, but Load rebuilds every element as a RelationResult, so the list
 * round-trips unchanged only when it holds that type. The private sub-message flag, set before a
 * save or load, decides whether the identifier is written, counted and checked.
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
import java.util.Vector;

public class AnsAmigoBlockMates implements IMessage{
    public static final int nMsgID = 86274122;
    public AnsHeader header;
    /**
     * Raw Vector of IMessage elements; anything else makes the length methods and both Save
     * methods throw, and Load fills it with RelationResult instances.
     */
    public Vector opponentsList;
    public String returnMessage;
    /**
     * False by default, so a fresh instance writes and expects its identifier; setting it to true
     * leaves the identifier out of every read, write and length.
     */
    private boolean bSubMessageFlag;

    /**
     * Constructor
     */
    public AnsAmigoBlockMates() {
        header = new AnsHeader();
        opponentsList = new Vector();
        bSubMessageFlag = false;
    }

    /* (non-Javadoc)
     * @see XDR.IMessage#GetID()
     */
    public int GetID() {
        return nMsgID;
    }

    /* (non-Javadoc)
     * @see XDR.IMessage#GetName()
     */
    public String GetName() {
        return "AnsAmigoBlockMates";
    }

    /* (non-Javadoc)
     * @see XDR.IMessage#GetLength()
     */
    public int GetLength() throws XDRException {
        int nLength = 0;
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(86274122);
        }
        // Adds the header's size plus 4 for the element count that is written ahead of the nested
        // messages.
        nLength = nLength + Serializer.GetMessageLength(header) + 4;
        for(int i = 0; i < opponentsList.size(); i++) {
            Object obj = opponentsList.elementAt(i);
            if(obj instanceof IMessage) {
                nLength += Serializer.GetMessageLength((IMessage)obj);
                continue;
            }
            throw new XDRException((new StringBuilder()).append("AnsAmigoBlockMates.GetLength() - Invalid element type. ").append("Element type must be XDR.IMessage.").toString());
        }

        return nLength + Serializer.GetStringLength(returnMessage, "");
    }

    public int GetMaxLength() throws XDRException {
        int nLength = 0;
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(86274122);
        }
        // Nested messages are counted here with the same length call as in GetLength, so this
        // total differs from GetLength only in the returnMessage term.
        nLength = nLength + Serializer.GetMessageLength(header) + 4;
        for(int i = 0; i < opponentsList.size(); i++) {
            Object obj = opponentsList.elementAt(i);
            if(obj instanceof IMessage) {
                nLength += Serializer.GetMessageLength((IMessage)obj);
                continue;
            }
            throw new XDRException((new StringBuilder()).append("AnsAmigoBlockMates.GetLength() - Invalid element type. ").append("Element type must be XDR.IMessage.").toString());
        }

        return nLength + Serializer.GetStringMaxLength(returnMessage, "");
    }

    /* (non-Javadoc)
     * @see XDR.IMessage#Save(java.io.OutputStream)
     */
    public void Save(OutputStream Stream) throws IOException, XDRException {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        if(!bSubMessageFlag) {
            SaveStream.writeInt(86274122);
        }
        Serializer.SaveMessage(SaveStream, header);
        // The count precedes the elements so that Load knows how many nested messages to read.
        Serializer.SaveInt(SaveStream, opponentsList.size());
        for(int i = 0; i < opponentsList.size(); i++) {
            Object obj = opponentsList.elementAt(i);
            if(obj instanceof IMessage) {
                // Each element is written with the same call used for the header, in list order.
                Serializer.SaveMessage(SaveStream, (IMessage)obj);
                continue;
            }
            // Reaching here means some elements have already been written to the stream before the
            // exception.
            throw new XDRException((new StringBuilder()).append("AnsAmigoBlockMates.GetLength() - Invalid element type. ").append("Element type must be XDR.IMessage.").toString());
        }

        Serializer.SaveString(SaveStream, returnMessage, "");
    }

    /* (non-Javadoc)
     * @see XDR.IMessage#Save()
     */
    public byte[] Save() throws IOException, XDRException {
        // Sized by GetMaxLength and trimmed after writing, so the returned array holds exactly the
        // bytes produced.
        byte Stream[] = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        if(!bSubMessageFlag) {
            SaveStream.putInt(86274122);
        }
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveInt(SaveStream, opponentsList.size());
        for(int i = 0; i < opponentsList.size(); i++) {
            Object obj = opponentsList.elementAt(i);
            if(obj instanceof IMessage) {
                Serializer.SaveMessage(SaveStream, (IMessage)obj);
                continue;
            }
            throw new XDRException((new StringBuilder()).append("AnsAmigoBlockMates.GetLength() - Invalid element type. ").append("Element type must be XDR.IMessage.").toString());
        }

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

    /* (non-Javadoc)
     * @see XDR.IMessage#Load(java.io.InputStream)
     */
    public void Load(InputStream Stream) throws IOException, XDRException {
        DataInputStream LoadStream = new DataInputStream(Stream);
        if(!bSubMessageFlag) {
            int nTempMsgID = LoadStream.readInt();
            if(86274122 != nTempMsgID) {
                throw new XDRException("AnsAmigoBlockMates.Load() - Invalid message identifier");
            }
        }
        Serializer.LoadMessage(LoadStream, header);
        // Clearing first means the list reflects only this load; a failure partway through leaves
        // the elements that were read before it.
        opponentsList.clear();
        int opponentsList_ItemCount = Serializer.LoadInt(LoadStream);
        for(int i = 0; i < opponentsList_ItemCount; i++) {
            // A fresh RelationResult is created for each item, so every entry is a distinct object
            // and the element type after loading is RelationResult whatever was saved.
            RelationResult Item = new RelationResult();
            Serializer.LoadMessage(LoadStream, Item);
            opponentsList.addElement(Item);
        }

        returnMessage = Serializer.LoadString(LoadStream, "");
    }

    /* (non-Javadoc)
     * @see XDR.IMessage#Load(byte[], int)
     */
    public int Load(byte Stream[], int xdr_member_function_param_offset) throws IOException, XDRException {
        // Rejects negative offsets and offsets at or past the end, so an empty array always fails
        // here.
        if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
            throw new XDRException("AnsAmigoBlockMates.Load() - Invalid value of offset");
        }
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        LoadStream.position(xdr_member_function_param_offset);
        if(!bSubMessageFlag) {
            int nTempMsgID = LoadStream.getInt();
            if(86274122 != nTempMsgID) {
                throw new XDRException("AnsAmigoBlockMates.Load() - Invalid message identifier");
            }
        }
        Serializer.LoadMessage(LoadStream, header);
        opponentsList.clear();
        int opponentsList_ItemCount = Serializer.LoadInt(LoadStream);
        for(int i = 0; i < opponentsList_ItemCount; i++) {
            RelationResult Item = new RelationResult();
            Serializer.LoadMessage(LoadStream, Item);
            opponentsList.addElement(Item);
        }

        returnMessage = Serializer.LoadString(LoadStream, "");
        // Returns the bytes consumed: a message that starts at offset 0 and ends at position 120
        // yields 120.
        return LoadStream.position() - xdr_member_function_param_offset;
    }

    /* (non-Javadoc)
     * @see XDR.IMessage#SetSubMessageFlag(boolean)
     */
    public void SetSubMessageFlag(boolean bFlag) {
        bSubMessageFlag = bFlag;
    }

    /* (non-Javadoc)
     * @see XDR.IMessage#GetSubMessageFlag()
     */
    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }

}
