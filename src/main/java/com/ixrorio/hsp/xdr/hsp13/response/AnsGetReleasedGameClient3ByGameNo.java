/*
 * Turns a response carrying a header and a list of game-client records into bytes and back, either
 * over a stream or through a byte array. The methods that measure, save and load all walk the
 * fields in the same order: an optional message ID, the header, an element count, then each
 * element. The private sub-message flag decides whether the leading ID is counted, written and
 * checked, so writer and reader must agree on it. GetMaxLength sizes the buffer that the array
 * form of Save fills and then trims.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

public class AnsGetReleasedGameClient3ByGameNo implements IMessage
{
    /**
     * Written first unless the sub-message flag is set; both Load methods compare the first int
     * read against it and reject any other value.
     */
    public static final int nMsgID = 257711338;
    public AnsHeader header = new AnsHeader();
    /**
     * Raw Vector: measuring and saving accept only IMessage elements and throw XDRException on
     * anything else, while loading always fills it with GameClient3 objects.
     */
    public java.util.Vector gameClientList = new java.util.Vector();
    /**
     * When true, the message ID is left out of the length, the saved bytes and the loaded bytes.
     */
    private boolean bSubMessageFlag = false;


    public int GetID()
    {
        return nMsgID;
    }

    public String GetName()
    {
        return "AnsGetReleasedGameClient3ByGameNo";
    }    

    /**
     * The exact encoded size is the optional ID, plus the header, plus 4 for the count, plus each
     * element; for example, a header of H bytes and two items of a and b bytes add H + 4 + a + b
     * to the ID.
     */
    public int GetLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        nLength += Serializer.GetMessageLength(this.header);
        // Counted as a fixed 4 bytes to match the count that Save writes with SaveInt.
        nLength += 4;       //length of Vector
        for(int i = 0 ; i < this.gameClientList.size() ; i++)
        {
            Object obj = this.gameClientList.elementAt(i);

            if(obj instanceof IMessage)
            {
                nLength += Serializer.GetMessageLength((IMessage)obj);
            }
            else
            {
                throw new XDRException("AnsGetReleasedGameClient3ByGameNo.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }


        return nLength;
    }

    /**
     * The list holds no strings, so this gives the same total as GetLength; the array form of Save
     * uses it to size its buffer.
     */
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;

        if (!bSubMessageFlag)
        {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        nLength += Serializer.GetMessageLength(this.header);
        nLength += 4;       //length of Vector
        for(int i = 0 ; i < this.gameClientList.size() ; i++)
        {
            Object obj = this.gameClientList.elementAt(i);

            if(obj instanceof IMessage)
            {
                nLength += Serializer.GetMessageLength((IMessage)obj);
            }
            else
            {
                throw new XDRException("AnsGetReleasedGameClient3ByGameNo.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }


        return nLength;
    }

    /**
     * A non-IMessage element throws only after the ID, header, count and any earlier elements have
     * already gone to the stream.
     */
    public void Save(java.io.OutputStream Stream) throws java.io.IOException, XDRException
    {        
        java.io.DataOutputStream SaveStream = new java.io.DataOutputStream(Stream);

        if (!bSubMessageFlag)
        {
            SaveStream.writeInt(nMsgID);
        }
        Serializer.SaveMessage(SaveStream, this.header);
        // An empty list writes a count of 0 and no elements.
        Serializer.SaveInt(SaveStream, this.gameClientList.size());

        for(int i = 0 ; i < this.gameClientList.size() ; i++)
        {
            Object obj = this.gameClientList.elementAt(i);

            if(obj instanceof IMessage)
            {
                Serializer.SaveMessage(SaveStream, (IMessage)obj);
            }
            else
            {
                throw new XDRException("AnsGetReleasedGameClient3ByGameNo.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }
    }

    public byte[] Save() throws java.io.IOException, XDRException
    {        
        // The buffer is sized to the upper bound so that every write fits, and the loop below
        // trims any unused tail.
        byte[] Stream = new byte[GetMaxLength()];
        java.nio.ByteBuffer SaveStream = java.nio.ByteBuffer.wrap(Stream);

        if (!bSubMessageFlag)
        {
            SaveStream.putInt(nMsgID);
        }
        Serializer.SaveMessage(SaveStream, this.header);
        Serializer.SaveInt(SaveStream, this.gameClientList.size());

        for(int i = 0 ; i < this.gameClientList.size() ; i++)
        {
            Object obj = this.gameClientList.elementAt(i);

            if(obj instanceof IMessage)
            {
                Serializer.SaveMessage(SaveStream, (IMessage)obj);
            }
            else
            {
                throw new XDRException("AnsGetReleasedGameClient3ByGameNo.GetLength() - Invalid element type. Element type must be XDR.IMessage.");
            }
        }

        // For example, if the bound is 120 and writing stops at position 100, only the first 100
        // bytes are copied and returned.
        if (SaveStream.position() != Stream.length) {
            byte[] Temp = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, Temp, 0, SaveStream.position());
            Stream = Temp;
        }

        return Stream;
    }
    
    /**
     * Reads the fields in the order Save wrote them, so a stream from Save round-trips when both
     * sides use the same sub-message flag.
     */
    public void Load(java.io.InputStream Stream) throws java.io.IOException, XDRException
    {        
        java.io.DataInputStream LoadStream = new java.io.DataInputStream(Stream);
        int Temp_ItemCount;

        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.readInt();
            if (nMsgID != nTempMsgID)
            {
                 throw new XDRException("AnsGetReleasedGameClient3ByGameNo.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(LoadStream, header);
        // Cleared before the count is read so that a second Load replaces the earlier items
        // instead of appending to them.
        this.gameClientList.clear();
        Temp_ItemCount = Serializer.LoadInt(LoadStream);
        // A count of zero or less runs no iterations and leaves the list empty.
        for(int i = 0 ; i < Temp_ItemCount ; i++)
        {
            // Every element is rebuilt as a GameClient3, whatever IMessage type was in the list
            // when it was saved.
            GameClient3 Item = new GameClient3();
            Serializer.LoadMessage(LoadStream, Item);
            this.gameClientList.addElement(Item);
        }
    }

    /**
     * The offset must lie in [0, Stream.length). The return value is the number of bytes consumed,
     * e.g. offset 16 ending at position 80 returns 64, so a caller can step to the next message.
     */
    public int Load(byte[] Stream, int offset) throws java.io.IOException, XDRException
    {
        if (offset >= Stream.length || offset < 0)
        {
            throw new XDRException("AnsGetReleasedGameClient3ByGameNo.Load() - Invalid value of offset");
        }

        java.nio.ByteBuffer LoadStream = java.nio.ByteBuffer.wrap(Stream);
        LoadStream.position(offset);

        int Temp_ItemCount;
        if (!bSubMessageFlag)
        {
            int nTempMsgID = LoadStream.getInt();
            if (nMsgID != nTempMsgID)
            {
                 throw new XDRException("AnsGetReleasedGameClient3ByGameNo.Load() - Invalid message identifier");
            }
        }

        Serializer.LoadMessage(LoadStream, header);
        this.gameClientList.clear();
        Temp_ItemCount = Serializer.LoadInt(LoadStream);
        for(int i = 0 ; i < Temp_ItemCount ; i++)
        {
            GameClient3 Item = new GameClient3();
            Serializer.LoadMessage(LoadStream, Item);
            this.gameClientList.addElement(Item);
        }

        return LoadStream.position() - offset;
    }    
    
    /**
     * Must be set to the same value on the saving and the loading side, or the loader reads the ID
     * where the header is, or the header where the ID should be.
     */
    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    public boolean GetSubMessageFlag() {
        return this.bSubMessageFlag;
    }    
}
