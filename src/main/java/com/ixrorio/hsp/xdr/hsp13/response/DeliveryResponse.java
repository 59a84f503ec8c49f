/*
 * Encodes and decodes a delivery result: an int code, four lists of item data and a
 * deliveryReceipt string, preceded by nMsgID unless the instance is a sub-message. Each list is
 * written as an int count followed by its elements. itemIds and itemGiveInfos hold strings,
 * itemDeliverySequences longs and itemQuantities ints, and because the Vectors are raw, only the
 * casts at write time enforce those types. The lists are counted independently, so nothing in this
 * class makes them the same length. There is no AnsHeader; code is the first field after the
 * identifier.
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

public class DeliveryResponse implements IMessage
{
	public static final int nMsgID = 241454202;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "DeliveryResponse";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetIntLength(code);
		// Each list's count prefix is added as a literal 4 bytes, while its elements are sized
		// through Serializer; with all four lists empty, the prefixes alone contribute 16 bytes.
		nLength += 4;
		for (int i = 0; i < itemIds.size(); i++)
			nLength += Serializer.GetStringLength((String) itemIds.get(i), "");
		nLength += 4;
		for (int i = 0; i < itemDeliverySequences.size(); i++)
			nLength += Serializer.GetLongLength(((Long) itemDeliverySequences.get(i)).longValue());
		nLength += 4;
		for (int i = 0; i < itemQuantities.size(); i++)
			nLength += Serializer.GetIntLength(((Integer) itemQuantities.get(i)).intValue());
		nLength += 4;
		for (int i = 0; i < itemGiveInfos.size(); i++)
			nLength += Serializer.GetStringLength((String) itemGiveInfos.get(i), "");
		nLength += Serializer.GetStringLength(deliveryReceipt, "");
		return nLength;
	}

	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetIntLength(code);
		// Only the two string lists and deliveryReceipt use maximum sizes; the long and int lists
		// are sized exactly as in GetLength.
		nLength += 4;
		for (int i = 0; i < itemIds.size(); i++)
			nLength += Serializer.GetStringMaxLength((String) itemIds.get(i), "");
		nLength += 4;
		for (int i = 0; i < itemDeliverySequences.size(); i++)
			nLength += Serializer.GetLongLength(((Long) itemDeliverySequences.get(i)).longValue());
		nLength += 4;
		for (int i = 0; i < itemQuantities.size(); i++)
			nLength += Serializer.GetIntLength(((Integer) itemQuantities.get(i)).intValue());
		nLength += 4;
		for (int i = 0; i < itemGiveInfos.size(); i++)
			nLength += Serializer.GetStringMaxLength((String) itemGiveInfos.get(i), "");
		nLength += Serializer.GetStringMaxLength(deliveryReceipt, "");
		return nLength;
	}

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveInt(SaveStream, code);
		// Every list is written count first, then elements, in the order ids, sequences,
		// quantities, give-infos; both Load methods read them back in that same order.
		Serializer.SaveInt(SaveStream, itemIds.size());
		for (int i = 0; i < itemIds.size(); i++)
			Serializer.SaveString(SaveStream, (String) itemIds.get(i), "");
		Serializer.SaveInt(SaveStream, itemDeliverySequences.size());
		for (int i = 0; i < itemDeliverySequences.size(); i++)
			Serializer.SaveLong(SaveStream, ((Long) itemDeliverySequences.get(i)).longValue());
		Serializer.SaveInt(SaveStream, itemQuantities.size());
		for (int i = 0; i < itemQuantities.size(); i++)
			Serializer.SaveInt(SaveStream, ((Integer) itemQuantities.get(i)).intValue());
		Serializer.SaveInt(SaveStream, itemGiveInfos.size());
		for (int i = 0; i < itemGiveInfos.size(); i++)
			Serializer.SaveString(SaveStream, (String) itemGiveInfos.get(i), "");
		Serializer.SaveString(SaveStream, deliveryReceipt, "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Example: two item IDs and one entry in each other list give four count prefixes plus two
		// ID strings, one long, one int and one give-info string, each string counted at its
		// maximum size; the array is then trimmed to what was actually written.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveInt(SaveStream, code);
		Serializer.SaveInt(SaveStream, itemIds.size());
		for (int i = 0; i < itemIds.size(); i++)
			Serializer.SaveString(SaveStream, (String) itemIds.get(i), "");
		Serializer.SaveInt(SaveStream, itemDeliverySequences.size());
		for (int i = 0; i < itemDeliverySequences.size(); i++)
			Serializer.SaveLong(SaveStream, ((Long) itemDeliverySequences.get(i)).longValue());
		Serializer.SaveInt(SaveStream, itemQuantities.size());
		for (int i = 0; i < itemQuantities.size(); i++)
			Serializer.SaveInt(SaveStream, ((Integer) itemQuantities.get(i)).intValue());
		Serializer.SaveInt(SaveStream, itemGiveInfos.size());
		for (int i = 0; i < itemGiveInfos.size(); i++)
			Serializer.SaveString(SaveStream, (String) itemGiveInfos.get(i), "");
		Serializer.SaveString(SaveStream, deliveryReceipt, "");

		if (SaveStream.position() != Stream.length)
		{
			byte[] tempStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, tempStream, 0, SaveStream.position());
			Stream = tempStream;
		}

		return Stream;
	}

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream(Stream);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("DeliveryResponse.Load() - Invalid message identifier");
		}

		code = Serializer.LoadInt(LoadStream);
		// Each list is cleared before refilling, so loading twice into one instance replaces the
		// items rather than appending to them.
		itemIds.clear();
		// The loop counts down from the loaded count, so a count of zero or a negative value adds
		// nothing and leaves the list empty.
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			itemIds.add(Serializer.LoadString(LoadStream, ""));
		itemDeliverySequences.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			itemDeliverySequences.add(Serializer.LoadLong(LoadStream));
		itemQuantities.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			itemQuantities.add(Serializer.LoadInt(LoadStream));
		itemGiveInfos.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			itemGiveInfos.add(Serializer.LoadString(LoadStream, ""));
		deliveryReceipt = Serializer.LoadString(LoadStream, "");
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("DeliveryResponse.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			// A wrong identifier throws before code or any list is changed, so a failed load
			// leaves the previous contents intact.
			if (nMsgID != nTempMsgID)
				throw new XDRException("DeliveryResponse.Load() - Invalid message identifier");
		}

		code = Serializer.LoadInt(LoadStream);
		itemIds.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			itemIds.add(Serializer.LoadString(LoadStream, ""));
		itemDeliverySequences.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			itemDeliverySequences.add(Serializer.LoadLong(LoadStream));
		itemQuantities.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			itemQuantities.add(Serializer.LoadInt(LoadStream));
		itemGiveInfos.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			itemGiveInfos.add(Serializer.LoadString(LoadStream, ""));
		deliveryReceipt = Serializer.LoadString(LoadStream, "");
		// The returned count spans the identifier, the code, all four prefixed lists and the
		// receipt, letting a caller resume reading right after this message.
		return LoadStream.position() - offset;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag)
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}

	public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}

	public int code;
	public Vector itemIds = new Vector();
	public Vector itemDeliverySequences = new Vector();
	public Vector itemQuantities = new Vector();
	public Vector itemGiveInfos = new Vector();
	public String deliveryReceipt;
	private boolean bSubMessageFlag = false;
}
