/*
 * Encodes and decodes a response that carries a header message, a list of strings and a return
 * text. Writers emit an optional 4-byte identifier, the header, the list size, each string in
 * index order, then returnMessage. Readers consume the same sequence in the same order and rebuild
 * the list from it. Any element that is not a String makes the length methods and both Save
 * methods throw, so only strings may be put in the list. The private sub-message flag, chosen
 * before a save or load, controls whether the identifier appears at the front.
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

/**
 * <pre>
 *  Attributes :
 *      AnsHeader header
 *      Vector opponents (String elements)
 *      String returnMessage
 * </pre>
 */
public class AnsAmigoBlockMateList implements IMessage {
    /**
     * Message identifier.
     */
    public static final int nMsgID = 192426826;
    public AnsHeader header;
    /**
     * Raw Vector whose elements must all be String; Load empties and refills this same instance
     * rather than replacing it, so other references to it see the loaded contents.
     */
    public Vector opponents;
    public String returnMessage;
    private boolean bSubMessageFlag;
    /**
     * Constructor
     */
    public AnsAmigoBlockMateList() {
        header = new AnsHeader();
        opponents = new Vector();
        bSubMessageFlag = false;
    }

    public int GetID() {
        return nMsgID;
    }

    public String GetName() {
        return "AnsAmigoBlockMateList";
    }

    public int GetLength() throws XDRException {
        int nLength = 0;
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(192426826);
        }
        // The literal 4 reserves room for the element count that Save writes before the strings;
        // with an empty list, only the count is added.
        nLength = nLength + Serializer.GetMessageLength(header) + 4;
        // Elements are checked in index order, so the first non-String element stops the sum with
        // an exception.
        for(int i = 0; i < opponents.size(); i++) {
            Object obj = opponents.elementAt(i);
            if(obj instanceof String) {
                nLength += Serializer.GetStringLength((String)obj, "");
                continue;
            }
            throw new XDRException((new StringBuilder()).append("AnsAmigoBlockMateList.GetLength() - Invalid element type. ").append("Element type must be String.").toString());
        }

        return nLength + Serializer.GetStringLength(returnMessage, "");
    }

    public int GetMaxLength() throws XDRException {
        int nLength = 0;
        if(!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(192426826);
        }
        nLength = nLength + Serializer.GetMessageLength(header) + 4;
        for(int i = 0; i < opponents.size(); i++) {
            Object obj = opponents.elementAt(i);
            if(obj instanceof String) {
                // Each string is counted at its maximum size, and this total sizes the buffer that
                // Save() fills.
                nLength += Serializer.GetStringMaxLength((String)obj, "");
                continue;
            }
            throw new XDRException((new StringBuilder()).append("AnsAmigoBlockMateList.GetLength() - Invalid element type. ").append("Element type must be String.").toString());
        }

        return nLength + Serializer.GetStringMaxLength(returnMessage, "");
    }

    public void Save(OutputStream Stream) throws IOException, XDRException {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        if(!bSubMessageFlag) {
            SaveStream.writeInt(192426826);
        }
        Serializer.SaveMessage(SaveStream, header);
        // The size is written before the elements so that a reader knows how many strings follow;
        // Load uses it as its loop bound.
        Serializer.SaveInt(SaveStream, opponents.size());
        // A non-String element throws partway through, after the identifier, header, count and
        // earlier strings have already gone to the stream.
        for(int i = 0; i < opponents.size(); i++) {
            Object obj = opponents.elementAt(i);
            if(obj instanceof String) {
                Serializer.SaveString(SaveStream, (String)obj, "");
                continue;
            }
            throw new XDRException((new StringBuilder()).append("AnsAmigoBlockMateList.GetLength() - Invalid element type. ").append("Element type must be String.").toString());
        }

        Serializer.SaveString(SaveStream, returnMessage, "");
    }

    public byte[] Save() throws IOException, XDRException {
        byte Stream[] = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        if(!bSubMessageFlag) {
            SaveStream.putInt(192426826);
        }
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveInt(SaveStream, opponents.size());
        for(int i = 0; i < opponents.size(); i++) {
            Object obj = opponents.elementAt(i);
            if(obj instanceof String) {
                Serializer.SaveString(SaveStream, (String)obj, "");
                continue;
            }
            throw new XDRException((new StringBuilder()).append("AnsAmigoBlockMateList.GetLength() - Invalid element type. ").append("Element type must be String.").toString());
        }

        Serializer.SaveString(SaveStream, returnMessage, "");
        byte ret[];
        // Trims the maximum-size buffer to what was written; when the sizes match, the buffer
        // itself is returned.
        if(SaveStream.position() != Stream.length) {
            ret = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, ret, 0, SaveStream.position());
        } else {
            ret = Stream;
        }
        return ret;
    }

    public void Load(InputStream Stream) throws IOException, XDRException {
        DataInputStream LoadStream = new DataInputStream(Stream);
        if(!bSubMessageFlag) {
            int nTempMsgID = LoadStream.readInt();
            if(192426826 != nTempMsgID) {
                throw new XDRException("AnsAmigoBlockMateList.Load() - Invalid message identifier");
            }
        }
        Serializer.LoadMessage(LoadStream, header);
        // Cleared before reading so that repeated loads do not append to old contents; if reading
        // fails midway, the list keeps only the strings read so far.
        opponents.clear();
        int opponents_ItemCount = Serializer.LoadInt(LoadStream);
        // A zero or negative count leaves the list empty and moves straight on to returnMessage.
        for(int i = 0; i < opponents_ItemCount; i++) {
            String Item = new String(Serializer.LoadString(LoadStream, ""));
            opponents.addElement(Item);
        }

        returnMessage = Serializer.LoadString(LoadStream, "");
    }

    public int Load(byte Stream[], int xdr_member_function_param_offset) throws IOException, XDRException {
        if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
            throw new XDRException("AnsAmigoBlockMateList.Load() - Invalid value of offset");
        }
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        LoadStream.position(xdr_member_function_param_offset);
        if(!bSubMessageFlag) {
            int nTempMsgID = LoadStream.getInt();
            if(192426826 != nTempMsgID) {
                throw new XDRException("AnsAmigoBlockMateList.Load() - Invalid message identifier");
            }
        }
        Serializer.LoadMessage(LoadStream, header);
        opponents.clear();
        int opponents_ItemCount = Serializer.LoadInt(LoadStream);
        for(int i = 0; i < opponents_ItemCount; i++) {
            String Item = new String(Serializer.LoadString(LoadStream, ""));
            opponents.addElement(Item);
        }

        returnMessage = Serializer.LoadString(LoadStream, "");
        // The result is the number of bytes consumed from the offset, including the identifier
        // when present, so a caller can advance to whatever follows.
        return LoadStream.position() - xdr_member_function_param_offset;
    }

    public void SetSubMessageFlag(boolean bFlag) {
        bSubMessageFlag = bFlag;
    }

    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }
}
