/*
 * Encodes and decodes one request message in an XDR binary layout: a 4-byte message id, a nested
 * ReqHeader, the ints gameNo and osNo, the string pushMessage, a counted list of member strings
 * and a counted list of string key/value pairs. GetLength and GetMaxLength size that layout, the
 * two Save overloads write it, and the two Load overloads read it back. All six methods walk the
 * fields in the same order, and that shared order is the wire format. bSubMessageFlag is the only
 * state that changes the layout: when it is set, the leading id is left out of every one of these
 * methods.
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
import java.util.Vector;

public class ReqSendGroupPushMsg implements IMessage
{
	/**
	 * Load compares the incoming id against this constant. GetID and the code that sizes and
	 * writes the id repeat the same literal, so changing the id means changing every copy.
	 */
	public static final int nMsgID = 0x01a91fea;
	
	/**
	 * Both Load overloads pass this existing instance to Serializer.LoadMessage instead of
	 * assigning a new header.
	 */
	public ReqHeader header = new ReqHeader();
	public int gameNo = 0;
	public int osNo = 0;
	public String pushMessage;
	/**
	 * Every element must be a String. GetLength, GetMaxLength and Save throw XDRException on any
	 * other element, and Load adds only Strings.
	 */
	public java.util.Vector memberNoList = new java.util.Vector();
	/**
	 * Keys and values must both be Strings, or sizing and saving throw XDRException. Load rebuilds
	 * the map from the stream's pairs.
	 */
	public java.util.HashMap param = new java.util.HashMap();
	
	/**
	 * When true, the message id is not counted, written or expected. The remaining fields keep
	 * their order.
	 */
	private boolean bSubMessageFlag = false;
	
	public int GetID()
	{
		return 0x01a91fea; // ReqSendGroupPushMsg
	}
	
	public String GetName()
	{
		return "ReqSendGroupPushMsg";
	}

    public int GetLength() throws XDRException
    {
        int nLength = 0;
        int i;

        // The id counts toward the length only when the id will actually be written, so this check
        // must stay in step with Save and Load.
        if(!bSubMessageFlag)
        		nLength += Serializer.GetIntLength(0x01a91fea); // message id

            // ReqHeader header
            nLength += Serializer.GetMessageLength(this.header);
            // int gameNo
            nLength += Serializer.GetIntLength(gameNo);
            // int osNo
            nLength += Serializer.GetIntLength(osNo);
            // String pushMessage
            nLength += Serializer.GetStringLength(pushMessage, "");
        // get length of java.util.Vector memberNoList variable
        nLength += 4;
        // The 4 added above covers the element-count int that Save writes before the list. An
        // empty list and an empty map therefore still add 8 bytes.
        for (i = 0; i < memberNoList.size(); i++)
        {
            Object obj = memberNoList.elementAt(i);
            if (obj instanceof String)
		         nLength += Serializer.GetStringLength((String) obj, "");
            else
                throw new XDRException("ReqSendGroupPushMsg.GetLength() - Invalid element type. Element type must be String.");
        }
        // get length of java.util.HashMap param variable
        nLength += 4;
        // The keys are copied into a Vector so they can be walked by index. The order follows
        // HashMap iteration and is not sorted, so the pair order on the wire is unspecified.
        Vector vecKeys_param = new Vector(param.keySet());
        for (i = 0; i < vecKeys_param.size(); i++)
        {
            Object objKey = vecKeys_param.elementAt(i);
            // Each key's value is looked up separately, and both the key and the value must pass
            // the String check.
            Object objValue = param.get(objKey);

            if (objKey instanceof String)
		         nLength += Serializer.GetStringLength((String) objKey, "");
            else
                throw new XDRException("ReqSendGroupPushMsg.GetLength() - Invalid key type. Key must be String.");

            if (objValue instanceof String)
		         nLength += Serializer.GetStringLength((String) objValue, "");
            else
                throw new XDRException("ReqSendGroupPushMsg.GetLength() - Invalid value type. Value must be String.");
        }

        return nLength;
    }

    //--------------------------------------------------------------------------
    // Get max length of XDR message.
    //--------------------------------------------------------------------------
    public int GetMaxLength() throws XDRException
    {
        // Walks the same fields as GetLength but sizes strings with GetStringMaxLength. The
        // byte-array Save relies on the result as an upper bound for its buffer.
        int nLength = 0;
        int i;

        if(!bSubMessageFlag)
        		nLength += Serializer.GetIntLength(0x01a91fea); // message id

            // ReqHeader header
            nLength += Serializer.GetMessageLength(this.header);
            // int gameNo
            nLength += Serializer.GetIntLength(gameNo);
            // int osNo
            nLength += Serializer.GetIntLength(osNo);
            // String pushMessage
            nLength += Serializer.GetStringMaxLength(pushMessage, "");
        // get length of java.util.Vector memberNoList variable
        nLength += 4;
        for (i = 0; i < memberNoList.size(); i++)
        {
            Object obj = memberNoList.elementAt(i);
            if (obj instanceof String)
		         nLength += Serializer.GetStringMaxLength((String) obj, "");
            else
                throw new XDRException("ReqSendGroupPushMsg.GetLength() - Invalid element type. Element type must be String.");
        }
        // get length of java.util.HashMap param variable
        nLength += 4;
        Vector vecKeys_param = new Vector(param.keySet());
        for (i = 0; i < vecKeys_param.size(); i++)
        {
            Object objKey = vecKeys_param.elementAt(i);
            Object objValue = param.get(objKey);

            if (objKey instanceof String)
		         nLength += Serializer.GetStringMaxLength((String) objKey, "");
            else
                throw new XDRException("ReqSendGroupPushMsg.GetLength() - Invalid key type. Key must be String.");

            if (objValue instanceof String)
		         nLength += Serializer.GetStringMaxLength((String) objValue, "");
            else
                throw new XDRException("ReqSendGroupPushMsg.GetLength() - Invalid value type. Value must be String.");
        }

        return nLength;
    }
	
    public void Save(OutputStream Stream) throws IOException, XDRException
    {
    	// Writes straight into the caller's stream in field order. Nothing is flushed or closed
    	// here.
    	DataOutputStream SaveStream = new DataOutputStream(Stream);
        int i;

        // DataOutputStream.writeInt writes the id as 4 big-endian bytes.
        if(!bSubMessageFlag)
            SaveStream.writeInt(0x01a91fea); // message id

            // ReqHeader header
            Serializer.SaveMessage(SaveStream, this.header);
            // int gameNo
            Serializer.SaveInt(SaveStream, gameNo);
            // int osNo
            Serializer.SaveInt(SaveStream, osNo);
            // String pushMessage
            Serializer.SaveString(SaveStream, pushMessage, "");
        // save java.util.Vector memberNoList variable
        Serializer.SaveInt(SaveStream, memberNoList.size());
        for (i = 0; i < memberNoList.size(); i++)
        {
            Object obj = memberNoList.elementAt(i);
            if (obj instanceof String)
		        Serializer.SaveString(SaveStream, (String) obj, "");
            else
                throw new XDRException("ReqSendGroupPushMsg.GetLength() - Invalid element type. Element type must be String.");
        }
        // save java.util.HashMap param variable
        Vector vecKeys_param = new Vector(param.keySet());
        // The count is taken from the same key snapshot that the loop below writes, so the count
        // always matches the number of pairs that follow.
        Serializer.SaveInt(SaveStream, vecKeys_param.size());
        for (i = 0; i < vecKeys_param.size(); i++)
        {
            Object objKey = vecKeys_param.elementAt(i);
            Object objValue = param.get(objKey);

            if (objKey instanceof String)
		        Serializer.SaveString(SaveStream, (String) objKey, "");
            else
                throw new XDRException("ReqSendGroupPushMsg.Save() - Invalid key type. Key must be String.");

            if (objValue instanceof String)
		        Serializer.SaveString(SaveStream, (String) objValue, "");
            else
                throw new XDRException("ReqSendGroupPushMsg.Save() - Invalid value type. Value must be String.");
        }
    }

    public byte[] Save() throws IOException, XDRException
    {
        // The buffer is sized by GetMaxLength because the exact encoded size is only known after
        // writing. ByteBuffer is big-endian by default, which matches the stream-based Save.
        byte[] Stream = new byte[GetMaxLength()], retArray;
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        int i;

        if(!bSubMessageFlag)
            SaveStream.putInt(0x01a91fea); // message id

            // ReqHeader header
            Serializer.SaveMessage(SaveStream, this.header);
            // int gameNo
            Serializer.SaveInt(SaveStream, gameNo);
            // int osNo
            Serializer.SaveInt(SaveStream, osNo);
            // String pushMessage
            Serializer.SaveString(SaveStream, pushMessage, "");
        // save java.util.Vector memberNoList variable
        Serializer.SaveInt(SaveStream, memberNoList.size());
        for (i = 0; i < memberNoList.size(); i++)
        {
            Object obj = memberNoList.elementAt(i);
            if (obj instanceof String)
		        Serializer.SaveString(SaveStream, (String) obj, "");
            else
                throw new XDRException("ReqSendGroupPushMsg.GetLength() - Invalid element type. Element type must be String.");
        }
        // save java.util.HashMap param variable
        Vector vecKeys_param = new Vector(param.keySet());
        Serializer.SaveInt(SaveStream, vecKeys_param.size());
        for (i = 0; i < vecKeys_param.size(); i++)
        {
            Object objKey = vecKeys_param.elementAt(i);
            Object objValue = param.get(objKey);

            if (objKey instanceof String)
		        Serializer.SaveString(SaveStream, (String) objKey, "");
            else
                throw new XDRException("ReqSendGroupPushMsg.Save() - Invalid key type. Key must be String.");

            if (objValue instanceof String)
		        Serializer.SaveString(SaveStream, (String) objValue, "");
            else
                throw new XDRException("ReqSendGroupPushMsg.Save() - Invalid value type. Value must be String.");
        }

	    // Trims the array when fewer bytes were written than the maximum. For example, with a
	    // 120-byte buffer and a final position of 96, only the first 96 bytes are copied and
	    // returned.
	    if (SaveStream.position() != Stream.length)
	    {
	        retArray = new byte[SaveStream.position()];
	        System.arraycopy(Stream, 0, retArray, 0, SaveStream.position());
	    }
	    else
	    	retArray = Stream;

        return retArray;
    }
    
    public void Load(InputStream Stream) throws IOException, XDRException
    {
        // Reads the fields in exactly the order Save writes them, so a change to either method
        // must be mirrored in the other.
        DataInputStream LoadStream = new DataInputStream(Stream);
        int nTempMsgID, i;

        if(!bSubMessageFlag)
        {
            // When the id is expected, a mismatch stops loading before any field is touched.
            nTempMsgID = LoadStream.readInt();
            if(nMsgID != nTempMsgID)
                throw new XDRException("ReqSendGroupPushMsg.Load() - Invalid message identifier");
        }

        // ReqHeader header
        Serializer.LoadMessage(LoadStream, this.header);
        // int gameNo
        gameNo = Serializer.LoadInt(LoadStream);
        // int osNo
        osNo = Serializer.LoadInt(LoadStream);
        // String pushMessage
        pushMessage = Serializer.LoadString(LoadStream, "");
        // load java.util.Vector memberNoList variable
        memberNoList.clear();
        // A count of zero or less reads no items. This leaves memberNoList empty, since it was
        // cleared just before.
        int memberNoList_ItemCount = Serializer.LoadInt(LoadStream);
        for (i = 0; i < memberNoList_ItemCount; i++)
        {
            // Wraps the loaded value in a new String before storing it.
            String Item = new String(Serializer.LoadString(LoadStream, ""));
            memberNoList.addElement(Item);
        }
        // load java.util.HashMap param variable
        param.clear();
        int param_ItemCount = Serializer.LoadInt(LoadStream);
        for (i = 0; i < param_ItemCount; i++)
        {
            // The key is read before its value, matching Save. A repeated key replaces the earlier
            // value, so the map can end up with fewer entries than param_ItemCount.
            String KeyItem = Serializer.LoadString(LoadStream, "");
            String ValueItem = Serializer.LoadString(LoadStream, "");
            param.put(KeyItem, ValueItem);
        }
    }
    
	/**
	 * Decodes from an array starting at the given offset and returns the number of bytes consumed,
	 * so a caller can step to the next message in the same array.
	 */
	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
    {
   	// An offset outside the array is rejected. An empty array always fails here, because 0 >= 0.
   	if (xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
    		throw new XDRException("ReqSendGroupPushMsg.Load() - Invalid value of offset");
   	
        // The cast to Buffer selects Buffer.position(int), which is declared on every Java
        // version.
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);
        
        int nTempMsgID, i;

        if(!bSubMessageFlag)
        {
            nTempMsgID = LoadStream.getInt();
            if(nMsgID != nTempMsgID)
                throw new XDRException("ReqSendGroupPushMsg.Load() - Invalid message identifier");
        }

        // ReqHeader header
        Serializer.LoadMessage(LoadStream, this.header);
        // int gameNo
        gameNo = Serializer.LoadInt(LoadStream);
        // int osNo
        osNo = Serializer.LoadInt(LoadStream);
        // String pushMessage
        pushMessage = Serializer.LoadString(LoadStream, "");
        // load java.util.Vector memberNoList variable
        memberNoList.clear();
        int memberNoList_ItemCount = Serializer.LoadInt(LoadStream);
        for (i = 0; i < memberNoList_ItemCount; i++)
        {
            String Item = new String(Serializer.LoadString(LoadStream, ""));
            memberNoList.addElement(Item);
        }
        // load java.util.HashMap param variable
        param.clear();
        int param_ItemCount = Serializer.LoadInt(LoadStream);
        for (i = 0; i < param_ItemCount; i++)
        {
            String KeyItem = Serializer.LoadString(LoadStream, "");
            String ValueItem = Serializer.LoadString(LoadStream, "");
            param.put(KeyItem, ValueItem);
        }
        
        // Bytes consumed from the offset. For example, starting at offset 10 and ending at
        // position 74 returns 64.
        return LoadStream.position() - xdr_member_function_param_offset;
    }

	public void SetSubMessageFlag(boolean bSubMessageFlag) 
	{
		// Must be set before sizing, saving or loading, because each of those checks it to decide
		// whether the id is present.
		this.bSubMessageFlag = bSubMessageFlag;
	}
	
	public boolean GetSubMessageFlag() 
	{
		return bSubMessageFlag;
	}
	

}
