/*
 * Encodes and decodes a response made of a header, a list of long member numbers and a map from
 * long keys to profile messages. Fields are written and read in a fixed order: an int message
 * identifier unless the sub-message flag is set, then the header, then a count followed by that
 * many longs, then a count followed by key/value pairs. The length methods size this layout, the
 * byte-array Save uses that size for its buffer, and both Load variants clear and refill the
 * collections. Writer and reader must agree on the sub-message flag, since it alone decides
 * whether the identifier is present.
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
import java.util.HashMap;
import java.util.Vector;

public class AnsGetExtendedProfileList implements IMessage {
	/**
	 * Written first and compared on load whenever the sub-message flag is false.
	 */
	public static final int nMsgID = 220902298;


	public com.ixrorio.hsp.xdr.hsp13.response.AnsHeader header = new com.ixrorio.hsp.xdr.hsp13.response.AnsHeader();

	
	/**
	 * Every element must be a Long; any other type makes the sizing and saving methods throw
	 * XDRException.
	 */
	public Vector memberNoList = new Vector();			// +++ Child Message: Long

	
	/**
	 * When sizing or saving, keys must be Long and values IMessage; Load always fills the values
	 * with new ExtendedProfile instances.
	 */
	public HashMap profileMap = new HashMap();			// +++ Child Message: Long, com.ixrorio.hsp.xdr.hsp13.response.ExtendedProfile

	
	/**
	 * When true, the identifier is neither written nor expected, so this message can sit inside
	 * another message's encoding.
	 */
	private boolean bSubMessageFlag = false;

	public int GetID() {
		return nMsgID;
	}

	public String GetName() {
		return "AnsGetExtendedProfileList";
	}

	/**
	 * Adds up the encoded size in the same order Save writes, so each part counted here must match
	 * a part written there.
	 */
	public int GetLength() throws XDRException 
	{
		int nLength = 0;
		if (!bSubMessageFlag)
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}
		
		nLength += Serializer.GetMessageLength(header);
		
		// Reserves 4 bytes for the element count written ahead of the list.
		nLength += 4;
		for (int i=0;i<memberNoList.size();i++)
		{
			Object obj = memberNoList.elementAt(i);
			if (!(obj instanceof java.lang.Long)) 
			{
				throw new XDRException("AnsGetExtendedProfileList.GetLength() - Invalid element type. Element type must be Long.");
			}
			nLength += Serializer.GetLongLength(((Long)obj).longValue());
		}
		
		nLength += 4;
		// Keys are copied into a Vector only so they can be walked by index; Save walks the key
		// set the same way.
		Vector vecKeys_profileMap = new Vector(profileMap.keySet());
		for (int i=0;i<vecKeys_profileMap.size();i++)
		{
			Object objKey 	= vecKeys_profileMap.elementAt(i);
			Object objValue = profileMap.get(objKey); 

			if (!(objKey instanceof java.lang.Long)) {
				throw new XDRException("AnsGetExtendedProfileList.GetLength() - Invalid key type. Key must be Long.");
			}
			nLength += Serializer.GetLongLength(((Long)objKey).longValue());

			if (!(objValue instanceof IMessage)) {
				throw new XDRException("AnsGetExtendedProfileList.GetLength() - Invalid value type. Value must be IMessage.");
			}
			nLength += Serializer.GetMessageLength((IMessage)objValue);
		}
		return nLength;
	}

	/**
	 * Repeats the GetLength computation exactly; the byte-array Save relies on this value to size
	 * its buffer.
	 */
	public int GetMaxLength() throws XDRException 
	{
		int nLength = 0;
		if (!bSubMessageFlag)
		{
			nLength += Serializer.GetIntLength(nMsgID);
		}
		
		nLength += Serializer.GetMessageLength(header);
		
		nLength += 4;
		for (int i=0;i<memberNoList.size();i++)
		{
			Object obj = memberNoList.elementAt(i);
			if (!(obj instanceof java.lang.Long)) 
			{
				throw new XDRException("AnsGetExtendedProfileList.GetLength() - Invalid element type. Element type must be Long.");
			}
			nLength += Serializer.GetLongLength(((Long)obj).longValue());
		}
		
		nLength += 4;
		Vector vecKeys_profileMap = new Vector(profileMap.keySet());
		for (int i=0;i<vecKeys_profileMap.size();i++)
		{
			Object objKey 	= vecKeys_profileMap.elementAt(i);
			Object objValue = profileMap.get(objKey); 

			if (!(objKey instanceof java.lang.Long)) {
				throw new XDRException("AnsGetExtendedProfileList.GetLength() - Invalid key type. Key must be Long.");
			}
			nLength += Serializer.GetLongLength(((Long)objKey).longValue());

			if (!(objValue instanceof IMessage)) {
				throw new XDRException("AnsGetExtendedProfileList.GetLength() - Invalid value type. Value must be IMessage.");
			}
			nLength += Serializer.GetMessageLength((IMessage)objValue);
		}
		return nLength;
	}

	public void Save(OutputStream Stream)
			throws IOException, XDRException {
		// The identifier goes out through writeInt directly, while every other field goes through
		// Serializer.
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
		{
			SaveStream.writeInt(nMsgID);
		}
		Serializer.SaveMessage(SaveStream, header);
		
		// The count comes before the elements because Load reads it to know how many longs follow.
		Serializer.SaveInt(SaveStream, memberNoList.size());
		for (int i=0;i<memberNoList.size();i++) {
			Object obj = memberNoList.elementAt(i);
			if (!(obj instanceof java.lang.Long)) {
				throw new XDRException("AnsGetExtendedProfileList.GetLength() - Invalid element type. Element type must be Long.");
			}
			Serializer.SaveLong(SaveStream, ((Long)obj).longValue());
		}
		
		Vector vecKeys_profileMap = new Vector(profileMap.keySet());
		// The pair count is taken from the copied key list, so it equals the number of pairs
		// written below.
		Serializer.SaveInt(SaveStream, vecKeys_profileMap.size());
		for (int i=0;i<vecKeys_profileMap.size();i++)
		{
			Object objKey 	= vecKeys_profileMap.elementAt(i);
			Object objValue = profileMap.get(objKey); 

			if (!(objKey instanceof java.lang.Long)) {
				throw new XDRException("AnsGetExtendedProfileList.Save() - Invalid key type. Key must be Long.");
			}
			Serializer.SaveLong(SaveStream, ((Long)objKey).longValue());

			if (!(objValue instanceof IMessage)) {
				throw new XDRException("AnsGetExtendedProfileList.Save() - Invalid value type. Value must be IMessage.");
			}
			Serializer.SaveMessage(SaveStream, (IMessage)objValue);
		}
	}
	
	/**
	 * Allocates GetMaxLength bytes, writes into them through a ByteBuffer and returns an array
	 * holding exactly the written bytes.
	 */
	public byte[] Save() throws IOException, XDRException
	{
		byte Stream[] = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
		{
			SaveStream.putInt(nMsgID);
		}
		Serializer.SaveMessage(SaveStream, header);
		
		Serializer.SaveInt(SaveStream, memberNoList.size());
		for (int i=0;i<memberNoList.size();i++) {
			Object obj = memberNoList.elementAt(i);
			if (!(obj instanceof java.lang.Long)) {
				throw new XDRException("AnsGetExtendedProfileList.GetLength() - Invalid element type. Element type must be Long.");
			}
			Serializer.SaveLong(SaveStream, ((Long)obj).longValue());
		}
		
		Vector vecKeys_profileMap = new Vector(profileMap.keySet());
		Serializer.SaveInt(SaveStream, vecKeys_profileMap.size());
		for (int i=0;i<vecKeys_profileMap.size();i++)
		{
			Object objKey 	= vecKeys_profileMap.elementAt(i);
			Object objValue = profileMap.get(objKey); 

			if (!(objKey instanceof java.lang.Long)) {
				throw new XDRException("AnsGetExtendedProfileList.Save() - Invalid key type. Key must be Long.");
			}
			Serializer.SaveLong(SaveStream, ((Long)objKey).longValue());

			if (!(objValue instanceof IMessage)) {
				throw new XDRException("AnsGetExtendedProfileList.Save() - Invalid value type. Value must be IMessage.");
			}
			Serializer.SaveMessage(SaveStream, (IMessage)objValue);
		}
		
		// Trims when fewer bytes were written than reserved: with 40 reserved and position 36, a
		// 36-byte copy is returned.
		if (SaveStream.position() != Stream.length) {
			byte Stream2[] = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, Stream2, 0, SaveStream.position());
			return Stream2;
		}

		return Stream;
	}

	/**
	 * Reads the stream in the same order Save writes it and throws on an identifier mismatch
	 * before touching the header.
	 */
	public void Load(InputStream Stream)
			throws IOException, XDRException {

		DataInputStream LoadStream = new DataInputStream(Stream);
		
		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
			{
				throw new XDRException("AnsGetExtendedProfileList.Load() - Invalid message identifier");
			}
		}
		
		Serializer.LoadMessage(LoadStream, header);
		
		// Clearing first means earlier contents are replaced, not appended to, when an object is
		// loaded more than once.
		memberNoList.clear();
		int memberNoList_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i=0;i<memberNoList_ItemCount;i++)
		{
			Long Item = new Long(Serializer.LoadLong(LoadStream));
			memberNoList.addElement(Item);
		}
		
		profileMap.clear();
		int profileMap_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i=0;i<profileMap_ItemCount;i++)
		{
			Long KeyItem = new Long(Serializer.LoadLong(LoadStream));
			com.ixrorio.hsp.xdr.hsp13.response.ExtendedProfile ValueItem = new com.ixrorio.hsp.xdr.hsp13.response.ExtendedProfile();
			Serializer.LoadMessage(LoadStream, ValueItem);
			// A repeated key replaces the earlier entry, so the map can end up smaller than the
			// count read.
			profileMap.put(KeyItem, ValueItem);
		}
	}

	/**
	 * Decodes from the given offset and returns the number of bytes consumed, so a caller can move
	 * to the next message.
	 */
	public int Load(byte[] Stream, int offset) throws IOException,
			XDRException {
		
		// The offset must lie in the range 0 to length minus one; an empty array is therefore
		// always rejected.
		if (offset >= Stream.length || offset < 0)
		{
			throw new XDRException("AnsGetExtendedProfileList.Load() - Invalid value of offset");
		}
		
		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);
		
		// Check Message ID
		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
			{
				throw new XDRException("AnsGetExtendedProfileList.Load() - Invalid message identifier");
			}
		}
		
		Serializer.LoadMessage(LoadStream, header);
		
		memberNoList.clear();
		int memberNoList_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i=0;i<memberNoList_ItemCount;i++)
		{
			Long Item = new Long(Serializer.LoadLong(LoadStream));
			memberNoList.addElement(Item);
		}
		
		profileMap.clear();
		int profileMap_ItemCount = Serializer.LoadInt(LoadStream);
		for (int i=0;i<profileMap_ItemCount;i++)
		{
			Long KeyItem = new Long(Serializer.LoadLong(LoadStream));
			com.ixrorio.hsp.xdr.hsp13.response.ExtendedProfile ValueItem = new com.ixrorio.hsp.xdr.hsp13.response.ExtendedProfile();
			Serializer.LoadMessage(LoadStream, ValueItem);
			profileMap.put(KeyItem, ValueItem);
		}
		// Bytes consumed: with offset 10 and a final position of 50, the result is 40.
		return LoadStream.position()-offset;
	}

	/**
	 * Set this before sizing, saving or loading; changing it between Save and Load misaligns every
	 * field after the identifier.
	 */
	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}
	
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}
}
