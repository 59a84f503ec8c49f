/*
 * Encodes and decodes a response message made of a header, a count-prefixed list of entries and a
 * string, using either streams or byte arrays. Unless the sub-message flag is set, each encoding
 * starts with the message identifier and each decode checks it first. GetLength and GetMaxLength
 * compute sizes with the same field walk that Save uses. The array form of Save allocates
 * GetMaxLength bytes and trims the result to what was written. Save writes the fields in the order
 * header, count, entries, string, and Load reads them back in that same order.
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

/**
 *
 * XDR de Message AnsAmigoBlockProposalMates
 */
public class AnsAmigoBlockProposalMates implements IMessage {

    /**
     * Written as a four-byte int ahead of the body, and compared against the first int read on
     * load, unless the sub-message flag is set.
     */
    public static final int nMsgID = 220261946;


    public  AnsHeader header = new AnsHeader();
    /**
     * Untyped list: the length and Save methods throw XDRException on any element that is not an
     * IMessage, while Load always refills it with RelationResult objects.
     */
    public  Vector opponentsList = new Vector();
    public  String returnMessage ;

    /**
     * When true, the identifier is neither counted, written nor read, so the body can be embedded
     * inside another message; both sides must agree on it.
     */
    private boolean bSubMessageFlag = false;

    /**
     * Message ID를 리턴
     */
    public int GetID() {
        return nMsgID;
    }

    /**
     * MessageName을 리턴
     */
    public String GetName() {
        return "AnsAmigoBlockProposalMates";
    }

    /**
     * length를 리턴
     */
    public int GetLength() throws XDRException {
        int nLength = 0;

        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(AnsAmigoBlockProposalMates.nMsgID);
        }

        // The literal 4 is the int count written before the list entries.
        nLength += Serializer.GetMessageLength(header) +
                   4;
        for (int i = 0; i < opponentsList.size(); i++)
        {
            Object obj = opponentsList.elementAt(i);
            if ((obj instanceof IMessage))
            {
                nLength += Serializer.GetMessageLength((IMessage)obj);
            }
            else
            {
                throw new XDRException(
                            "AnsAmigoBlockProposalMates.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        nLength += Serializer.GetStringLength(returnMessage,"");

        return nLength;
    }

    public int GetMaxLength() throws XDRException {
        int nLength = 0;

        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(AnsAmigoBlockProposalMates.nMsgID);
        }

        nLength += Serializer.GetMessageLength(header) +
                   4;
        for (int i = 0; i < opponentsList.size(); i++)
        {
            Object obj = opponentsList.elementAt(i);
            if ((obj instanceof IMessage))
            {
                nLength += Serializer.GetMessageLength((IMessage)obj);
            }
            else
            {
                throw new XDRException(
                            "AnsAmigoBlockProposalMates.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        // This is the only place where this method differs from GetLength; it uses the string's
        // maximum length so the Save() buffer is large enough.
        nLength += Serializer.GetStringMaxLength(returnMessage,"");

        return nLength;
    }

    /*
     *Serializes a message to the stream
     */
    public void Save(OutputStream Stream) throws IOException, XDRException {
        DataOutputStream SaveStream = new DataOutputStream(Stream);

        if (!bSubMessageFlag)
        {
            SaveStream.writeInt(AnsAmigoBlockProposalMates.nMsgID);
        }

        Serializer.SaveMessage(SaveStream, header);
        // The count comes before the entries so Load knows how many RelationResult items to read;
        // an empty list writes just a zero count.
        Serializer.SaveInt(SaveStream, opponentsList.size());
        for (int i = 0; i < opponentsList.size(); i++)
        {
            Object obj = opponentsList.elementAt(i);
            if ((obj instanceof IMessage))
            {
                Serializer.SaveMessage(SaveStream, (IMessage)obj);
            }
            else
            {
                // The message text names GetLength even though it is thrown from Save, and it is
                // thrown only after the header and count are already written to the stream.
                throw new XDRException(
                           "AnsAmigoBlockProposalMates.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        Serializer.SaveString(SaveStream, returnMessage,"");
    }

    /**
     * Fills a buffer sized by GetMaxLength, so any later growth in fields must be reflected there
     * too or the ByteBuffer puts will overflow.
     */
    public byte[] Save() throws IOException, XDRException {
        // Make a serialized buffer sized by GetMaxLength()
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

        if (!bSubMessageFlag)
        {
            SaveStream.putInt(AnsAmigoBlockProposalMates.nMsgID);
        }
        Serializer.SaveMessage(SaveStream, header);
        Serializer.SaveInt(SaveStream, opponentsList.size());
        for (int i = 0; i < opponentsList.size(); i++)
        {
            Object obj = opponentsList.elementAt(i);
            if ((obj instanceof IMessage))
            {
                Serializer.SaveMessage(SaveStream, (IMessage)obj);
            }
            else
            {
                throw new XDRException(
                           "AnsAmigoBlockProposalMates.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
        Serializer.SaveString(SaveStream, returnMessage,"");
        // Trims when the actual encoding is shorter than the maximum, for example 40 bytes
        // allocated and 32 written gives a new 32-byte copy; otherwise the original array is
        // returned.
        if (SaveStream.position() != Stream.length)
        {
            // create trimmed buffer
            byte[] TempStream = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, TempStream, 0, SaveStream.position());
            return TempStream;
        }
        return Stream;
    }

    public void Load(InputStream Stream) throws IOException, XDRException {
        DataInputStream LoadStream = new DataInputStream(Stream);

        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.readInt();
            if (AnsAmigoBlockProposalMates.nMsgID != nTempMsgID)
            {
                throw new XDRException(
                         "AnsAmigoBlockProposalMates.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(LoadStream, header);
        // Clearing first keeps a reused instance from appending the decoded entries to old ones.
        opponentsList.clear();
        // The count is trusted as read: zero or a negative value leaves the list empty, and a
        // large value reads that many entries from the stream.
        int opponentsList_ItemCount = Serializer.LoadInt(LoadStream);
        for (int i = 0; i < opponentsList_ItemCount; i++)
        {
            RelationResult Item = new RelationResult();
            Serializer.LoadMessage(LoadStream, Item);
            opponentsList.addElement(Item);
        }
        returnMessage = Serializer.LoadString(LoadStream,"");
    }

    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws
            IOException, XDRException {
        // The offset must lie in the range [0, length), so an empty array is always rejected; a
        // short tail is not checked here and fails in the reads that follow.
        if (xdr_member_function_param_offset >= Stream.length ||
            xdr_member_function_param_offset < 0)
        {
            throw new XDRException(
                    "AnsAmigoBlockProposalMates.Load() - Invalid value of offset");
        }

        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);
        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if (AnsAmigoBlockProposalMates.nMsgID != nTempMsgID)
            {
                throw new XDRException(
                            "AnsAmigoBlockProposalMates.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(LoadStream, header);
        opponentsList.clear();
        int opponentsList_ItemCount = Serializer.LoadInt(LoadStream);
        for (int i = 0; i < opponentsList_ItemCount; i++)
        {
            RelationResult Item = new RelationResult();
            Serializer.LoadMessage(LoadStream, Item);
            opponentsList.addElement(Item);
        }
        returnMessage = Serializer.LoadString(LoadStream,"");
        // Returns the number of bytes consumed from the offset, for example offset 10 ending at
        // position 42 gives 32, which lets a caller step to whatever follows.
        return (int)(LoadStream.position() - xdr_member_function_param_offset);
    }

    /**
     * Must be set before calling the length, Save or Load methods, because each of them checks it
     * to decide whether the identifier is included.
     */
    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    public boolean GetSubMessageFlag() {
        return this.bSubMessageFlag;
    }


}
