/*
 * Encodes and decodes one response message: a header, a count-prefixed list of nested messages,
 * then a string. The length, save and load methods all walk the fields in the same order: optional
 * message ID, header, list count and elements, then the string. A change to one of them must be
 * mirrored in all the others. The sub-message flag decides whether the leading ID is written and
 * checked, so this message can be embedded in another one without its own ID. Saving accepts any
 * IMessage element, while loading always rebuilds the list as RelationResult instances.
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
import java.util.Vector;

public class AnsAmigoDismissMates implements IMessage {

    /**
     * Written first on the wire and compared on load, where a different value rejects the input.
     */
    public static final int nMsgID = 0xe85729a;

    public AnsHeader header = new AnsHeader();

    /**
     * Raw Vector in which every element must be an IMessage, or the length and save methods throw
     * XDRException.
     */
    public Vector opponentsList = new Vector();

    public String returnMessage;

    /**
     * When true, the message ID is left out of the length count, the saved bytes and the load
     * check; it defaults to false.
     */
    private boolean bSubMessageFlag = false;

    public int GetID() {
        return nMsgID;
    }

    public String GetName() {
        return "AnsAmigoDismissMates";
    }

    /**
     * Sums the exact encoded size in field order, counting the ID only when this is not a
     * sub-message.
     */
    public int GetLength() throws XDRException {
        int nLength = 0;

        // for nMsgID 
        if (!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

        // for header 
        nLength += Serializer.GetMessageLength(header);
        // for first dimension of opponentsList
        nLength += 4;
        // The 4 added just before this loop covers the int element count that Save writes ahead of
        // the elements.
        for (int i = 0; i < opponentsList.size(); i++)
        {
            Object obj = opponentsList.elementAt(i);
            if(obj instanceof IMessage)
            {
                nLength += Serializer.GetMessageLength((IMessage) obj);
            }
            else
            {
                throw new XDRException("AnsAmigoDismissMates.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }

        // for returnMessage 
        nLength += Serializer.GetStringLength(returnMessage, "");


        return nLength;
    }

    /**
     * Matches GetLength except that the string uses its maximum length, so the result is an upper
     * bound used to size the buffer in Save().
     */
    public int GetMaxLength() throws XDRException {

        int nLength = 0;

        // for nMsgID 
        if (!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);

        // for header 
        nLength += Serializer.GetMessageLength(header);
        // for first dimension of opponentsList
        nLength += 4;
        for (int i = 0; i < opponentsList.size(); i++)
        {
            Object obj = opponentsList.elementAt(i);
            if(obj instanceof IMessage)
            {
                nLength += Serializer.GetMessageLength((IMessage) obj);
            }
            else
            {
                throw new XDRException("AnsAmigoDismissMates.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }

        // for returnMessage 
        nLength += Serializer.GetStringMaxLength(returnMessage, "");


        return nLength;
    }

    public void Save(OutputStream Stream) throws IOException, XDRException {
        DataOutputStream SaveStream = new DataOutputStream(Stream);

        // The ID is written directly with writeInt rather than through Serializer, and only for a
        // top-level message.
        if (!bSubMessageFlag) SaveStream.writeInt(nMsgID);

        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveInt(SaveStream, opponentsList.size());
        // A non-IMessage element throws only after the header, count and earlier elements have
        // already reached the stream.
        for (int i = 0; i < opponentsList.size(); i++)
        {
            Object obj = opponentsList.elementAt(i);
            if(obj instanceof IMessage)
            {
                Serializer.SaveMessage(SaveStream,(IMessage)obj);
            }
            else
            {
                throw new XDRException("AnsAmigoDismissMates.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        Serializer.SaveString(SaveStream, returnMessage, "");
    }

    public byte []Save() throws IOException, XDRException {
        // The buffer is sized from the upper bound. ByteBuffer is big-endian by default, the same
        // byte order DataOutputStream uses.
        byte []Stream = new byte[GetMaxLength()];

        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

        if (!bSubMessageFlag) SaveStream.putInt(nMsgID);

        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveInt(SaveStream, opponentsList.size());
        for (int i = 0; i < opponentsList.size(); i++)
        {
            Object obj = opponentsList.elementAt(i);
            if(obj instanceof IMessage)
            {
                Serializer.SaveMessage(SaveStream,(IMessage)obj);
            }
            else
            {
                throw new XDRException("AnsAmigoDismissMates.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        Serializer.SaveString(SaveStream, returnMessage, "");
        // Trims the result to the bytes actually written. For example, with a maximum of 120 and a
        // final position of 100, a 100-byte copy is returned.
        if (SaveStream.position() != Stream.length) {
            byte []tmp = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, tmp, 0, SaveStream.position());
            Stream = tmp;
        }
        
        return Stream;
    }

    public void Load(InputStream Stream) throws IOException, XDRException {
        DataInputStream LoadStream = new DataInputStream(Stream);

        if (!bSubMessageFlag) {
            int nTempMsgID = LoadStream.readInt();

            if (nMsgID != nTempMsgID) {
                throw new XDRException("AnsAmigoDismissMates.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(LoadStream, header);
        // Clearing first means that reloading an existing instance replaces its old entries
        // instead of appending to them.
        opponentsList.clear();
		int opponentsList_ItemCount = Serializer.LoadInt(LoadStream); // for first dimension of opponentsList
		// The count comes straight from the input, so a count of zero or a negative count leaves
		// the list empty.
		for (int i = 0; i < opponentsList_ItemCount; i++) {
            RelationResult Item = new RelationResult();
            Serializer.LoadMessage(LoadStream, Item);
            opponentsList.addElement(Item);
		}
        returnMessage = Serializer.LoadString(LoadStream, "");
    }


    public int Load(byte []Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
        // The offset must index inside the array, so an empty array is always rejected.
        if (xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
        {
             throw new XDRException("AnsAmigoDismissMates.Load() - Invalid value of offset");
        }

        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);
        if (!bSubMessageFlag) {
            int nTempMsgID = LoadStream.getInt();

            if (nMsgID != nTempMsgID) {
                throw new XDRException("AnsAmigoDismissMates.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(LoadStream, header);
        opponentsList.clear();
		int opponentsList_ItemCount = Serializer.LoadInt(LoadStream); // for first dimension of opponentsList
		for (int i = 0; i < opponentsList_ItemCount; i++) {
            RelationResult Item = new RelationResult();
            Serializer.LoadMessage(LoadStream, Item);
            opponentsList.addElement(Item);
		}
        returnMessage = Serializer.LoadString(LoadStream, "");
        // Returns the bytes consumed, not the end position. For example, offset 10 with the buffer
        // ending at position 58 gives 48, which lets the caller step to the next message.
        return LoadStream.position() - xdr_member_function_param_offset;
    }


    /**
     * Both sides must set this the same way before saving or loading, or the ID check reads the
     * wrong four bytes.
     */
    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }

}
