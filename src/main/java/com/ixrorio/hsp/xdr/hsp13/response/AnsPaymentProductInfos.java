/*
 * Holds a response made of a header and four string lists for product ids, names, currencies and
 * prices, and turns it into bytes and back. GetLength and GetMaxLength add up the same parts that
 * Save writes, in the same order: the message ID unless the sub-message flag is set, then the
 * header, then each list as an int count followed by its strings. Save(byte[]) sizes its buffer
 * from GetMaxLength and trims it afterwards. The two Load methods read the parts in that order,
 * check the ID and replace the contents of the lists. Each list carries its own count, so nothing
 * here keeps the four the same length.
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

/** The products of the game in a store: id, name, currency and price, one entry each. */
public class AnsPaymentProductInfos implements IMessage
{
	/**
	 * Written first and checked first on load, unless the sub-message flag is set.
	 */
	public static final int nMsgID = 900000009;

	public int GetID()
	{
		return nMsgID;
	}

	public String GetName()
	{
		return "AnsPaymentProductInfos";
	}

	public int GetLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		// The fixed 4 before each list matches the int count that Save writes ahead of that list's
		// strings. Each element is cast to String, so any other element type makes this throw
		// ClassCastException.
		nLength += 4;
		for (int i = 0; i < productIds.size(); i++)
			nLength += Serializer.GetStringLength((String) productIds.get(i), "");
		nLength += 4;
		for (int i = 0; i < productNames.size(); i++)
			nLength += Serializer.GetStringLength((String) productNames.get(i), "");
		nLength += 4;
		for (int i = 0; i < currencies.size(); i++)
			nLength += Serializer.GetStringLength((String) currencies.get(i), "");
		nLength += 4;
		for (int i = 0; i < prices.size(); i++)
			nLength += Serializer.GetStringLength((String) prices.get(i), "");
		return nLength;
	}

	/**
	 * Differs from GetLength only in asking the Serializer for maximum string lengths.
	 * Save(byte[]) relies on this sum, so it must never come out below what is really written.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		if (!bSubMessageFlag)
			nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetMessageLength(header);
		nLength += 4;
		for (int i = 0; i < productIds.size(); i++)
			nLength += Serializer.GetStringMaxLength((String) productIds.get(i), "");
		nLength += 4;
		for (int i = 0; i < productNames.size(); i++)
			nLength += Serializer.GetStringMaxLength((String) productNames.get(i), "");
		nLength += 4;
		for (int i = 0; i < currencies.size(); i++)
			nLength += Serializer.GetStringMaxLength((String) currencies.get(i), "");
		nLength += 4;
		for (int i = 0; i < prices.size(); i++)
			nLength += Serializer.GetStringMaxLength((String) prices.get(i), "");
		return nLength;
	}

	/**
	 * The write order here must stay the same as in both Load methods and both length sums. A
	 * change to one must be made in all of them.
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream(Stream);
		if (!bSubMessageFlag)
			SaveStream.writeInt(nMsgID);
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, productIds.size());
		for (int i = 0; i < productIds.size(); i++)
			Serializer.SaveString(SaveStream, (String) productIds.get(i), "");
		Serializer.SaveInt(SaveStream, productNames.size());
		for (int i = 0; i < productNames.size(); i++)
			Serializer.SaveString(SaveStream, (String) productNames.get(i), "");
		Serializer.SaveInt(SaveStream, currencies.size());
		for (int i = 0; i < currencies.size(); i++)
			Serializer.SaveString(SaveStream, (String) currencies.get(i), "");
		Serializer.SaveInt(SaveStream, prices.size());
		for (int i = 0; i < prices.size(); i++)
			Serializer.SaveString(SaveStream, (String) prices.get(i), "");
	}

	public byte[] Save() throws IOException, XDRException
	{
		// Reserves the upper bound first. ByteBuffer throws BufferOverflowException if the writes
		// run past the array.
		byte[] Stream = new byte[GetMaxLength()];

		ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		if (!bSubMessageFlag)
			SaveStream.putInt(nMsgID);
		Serializer.SaveMessage(SaveStream, header);
		Serializer.SaveInt(SaveStream, productIds.size());
		for (int i = 0; i < productIds.size(); i++)
			Serializer.SaveString(SaveStream, (String) productIds.get(i), "");
		Serializer.SaveInt(SaveStream, productNames.size());
		for (int i = 0; i < productNames.size(); i++)
			Serializer.SaveString(SaveStream, (String) productNames.get(i), "");
		Serializer.SaveInt(SaveStream, currencies.size());
		for (int i = 0; i < currencies.size(); i++)
			Serializer.SaveString(SaveStream, (String) currencies.get(i), "");
		Serializer.SaveInt(SaveStream, prices.size());
		for (int i = 0; i < prices.size(); i++)
			Serializer.SaveString(SaveStream, (String) prices.get(i), "");

		// Trims any unused tail. For example, 120 bytes reserved and 97 written gives a 97-byte
		// copy.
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

		// With the flag set, no ID is read, so the flag must match the one used when the bytes
		// were saved.
		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.readInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsPaymentProductInfos.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		// Clearing first makes a repeated Load replace the entries rather than append to them.
		productIds.clear();
		// Counts down from the stored count, so a count of zero or below adds no entries.
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			productIds.add(Serializer.LoadString(LoadStream, ""));
		productNames.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			productNames.add(Serializer.LoadString(LoadStream, ""));
		currencies.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			currencies.add(Serializer.LoadString(LoadStream, ""));
		prices.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			prices.add(Serializer.LoadString(LoadStream, ""));
	}

	public int Load(byte[] Stream, int offset) throws IOException, XDRException
	{
		// An offset equal to the length is rejected too, because the first read needs at least one
		// byte there.
		if (offset >= Stream.length || offset < 0)
			throw new XDRException("AnsPaymentProductInfos.Load() - Invalid value of offset");

		ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
		((Buffer) LoadStream).position(offset);

		if (!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if (nMsgID != nTempMsgID)
				throw new XDRException("AnsPaymentProductInfos.Load() - Invalid message identifier");
		}

		Serializer.LoadMessage(LoadStream, header);
		productIds.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			productIds.add(Serializer.LoadString(LoadStream, ""));
		productNames.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			productNames.add(Serializer.LoadString(LoadStream, ""));
		currencies.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			currencies.add(Serializer.LoadString(LoadStream, ""));
		prices.clear();
		for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
			prices.add(Serializer.LoadString(LoadStream, ""));
		// Returns the bytes consumed. For example, starting at offset 16 and ending at position 80
		// returns 64, which a caller can add to reach the next message.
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

	public AnsHeader header = new AnsHeader();
	/**
	 * Raw Vectors whose elements must be Strings for the length and Save methods to work.
	 */
	public Vector productIds = new Vector();
	public Vector productNames = new Vector();
	public Vector currencies = new Vector();
	public Vector prices = new Vector();
	private boolean bSubMessageFlag = false;
}
