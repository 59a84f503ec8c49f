/*
 * Serialises and deserialises a response made of a header, a counted list of nested messages and a
 * return message string. On the wire the list is an integer count followed by each element's own
 * encoding, and Load rebuilds every element as a RelationResult. The length, save and load paths
 * visit the fields in the same order. The sub-message flag decides whether a leading integer
 * message ID is written and checked.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

public class AnsAmigoAcceptMates implements XDR.IMessage
{
    // ID of this message
    public static final int nMsgID = 90686682;

    // Data types of elements in this message
    public com.ixrorio.hsp.xdr.hsp13.response.AnsHeader header;
    /**
     * Raw Vector, so any object can be added, but the length and save paths throw XDRException for
     * an element that is not an XDR.IMessage, and Load fills it only with RelationResult
     * instances.
     */
    public java.util.Vector opponentsList;
    public String returnMessage;

    private boolean bSubMessageFlag;

    public AnsAmigoAcceptMates()
    {
	bSubMessageFlag = false;
	header = new com.ixrorio.hsp.xdr.hsp13.response.AnsHeader();
	// The list starts empty rather than null because every path calls size() or clear() on it
	// directly.
	opponentsList = new java.util.Vector();
    }

    /*
     * Helper functions to implement the XDR.IMessage interface
     */

    public int GetID()
    {
	return nMsgID;
    }

    public String GetName()
    {
	return ("AnsAmigoAcceptMates");
    }

    /**
     * Length
     */

    public int GetLength() throws XDR.XDRException
    {
	int nLength;
	int i;

	nLength = 0;
	if (false == bSubMessageFlag)
	    nLength += XDR.Translator.Serializer.GetIntLength(AnsAmigoAcceptMates.nMsgID);

	nLength += XDR.Translator.Serializer.GetMessageLength(header);
	// Four bytes (Integer.SIZE 32 divided by Byte.SIZE 8) for the element count written before the
	// items; this term is counted even when the list is empty.
	nLength += Integer.SIZE/Byte.SIZE;
	for(i = 0;i < opponentsList.size();i++)
	{
	    Object Item;
	    Item = opponentsList.elementAt(i);
	    // An element that is not a message ends the sizing with an exception, which also stops the
	    // byte-array Save before it writes anything, since it calls GetMaxLength first.
	    if (Item instanceof XDR.IMessage)
	    {
		nLength += XDR.Translator.Serializer.GetMessageLength((XDR.IMessage)Item);
	    }
	    else
	    {
		throw (new XDR.XDRException("AnsAmigoAcceptMates.GetLength() - Invalid element type. Element type must be XDR.IMessage."));
	    }
	}

	nLength += XDR.Translator.Serializer.GetStringLength(returnMessage, "");
	return nLength;
    }

    public int GetMaxLength() throws XDR.XDRException
    {
	int nLength;
	int i;

	nLength = 0;
	if (false == bSubMessageFlag)
	    nLength += XDR.Translator.Serializer.GetIntLength(AnsAmigoAcceptMates.nMsgID);

	nLength += XDR.Translator.Serializer.GetMessageLength(header);
	// The count and element terms match GetLength; only the return message is sized with its
	// string maximum.
	nLength += Integer.SIZE/Byte.SIZE;
	for(i = 0;i < opponentsList.size();i++)
	{
	    Object Item;
	    Item = opponentsList.elementAt(i);
	    if (Item instanceof XDR.IMessage)
	    {
		nLength += XDR.Translator.Serializer.GetMessageLength((XDR.IMessage)Item);
	    }
	    else
	    {
		throw (new XDR.XDRException("AnsAmigoAcceptMates.GetLength() - Invalid element type. Element type must be XDR.IMessage."));
	    }
	}

	nLength += XDR.Translator.Serializer.GetStringMaxLength(returnMessage, "");
	return nLength;
    }

    /**
     *  Save() 
     */

    public void Save(java.io.OutputStream Stream) throws java.io.IOException, XDR.XDRException
    {
	int i;

	java.io.DataOutputStream SaveStream = new java.io.DataOutputStream(Stream);

	if (false == bSubMessageFlag)
	    SaveStream.writeInt(AnsAmigoAcceptMates.nMsgID);

	XDR.Translator.Serializer.SaveMessage(SaveStream, header);
	// The count goes first so Load knows how many elements to read; the list must not change
	// between this size() call and the loop, or the count and the items written would disagree.
	XDR.Translator.Serializer.SaveInt(SaveStream, opponentsList.size());
	for(i = 0;i < opponentsList.size();i++)
	{
	    Object Item;
	    Item = opponentsList.elementAt(i);
	    // Writes go straight to the stream, so if a later element is not a message, the earlier
	    // elements are already written when the exception is thrown.
	    if (Item instanceof XDR.IMessage)
	    {
		XDR.Translator.Serializer.SaveMessage(SaveStream, (XDR.IMessage)Item);
	    }
	    else
	    {
		throw (new XDR.XDRException("AnsAmigoAcceptMates.GetLength() - Invalid element type. Element type must be XDR.IMessage."));
	    }
	}

	XDR.Translator.Serializer.SaveString(SaveStream, returnMessage, "");
    }

    public byte[] Save() throws java.io.IOException, XDR.XDRException
    {
// GetMaxLength walks the list too, so an invalid element throws there before the buffer is filled.
byte[] Stream = new byte[AnsAmigoAcceptMates.this.GetMaxLength()]; /* MAX length */

java.nio.ByteBuffer SaveStream = java.nio.ByteBuffer.wrap(Stream);

int i;

if (false == bSubMessageFlag)
SaveStream.putInt(AnsAmigoAcceptMates.nMsgID);

XDR.Translator.Serializer.SaveMessage(SaveStream, header);
XDR.Translator.Serializer.SaveInt(SaveStream, opponentsList.size());
for(i = 0;i < opponentsList.size();i++)
{
    Object Item;
    Item = opponentsList.elementAt(i);
    if (Item instanceof XDR.IMessage)
    {
        XDR.Translator.Serializer.SaveMessage(SaveStream, (XDR.IMessage)Item);
    }
    else
    {
        throw (new XDR.XDRException("AnsAmigoAcceptMates.GetLength() - Invalid element type. Element type must be XDR.IMessage."));
    }
}

XDR.Translator.Serializer.SaveString(SaveStream, returnMessage, "");

// If the maximum was 80 bytes and the writes end at position 52, a 52-byte copy is returned;
// otherwise the full array is returned unchanged.
if(SaveStream.position() != Stream.length)
{
    byte[] temp = new byte[SaveStream.position()]; 
    System.arraycopy(Stream, 0, temp, 0, SaveStream.position());
    Stream = temp;
}
return Stream;
    }

    /**
     * Load() 
     */

    public void Load(java.io.InputStream Stream) throws java.io.IOException, XDR.XDRException
    {
	int nTempMsgID;

	com.ixrorio.hsp.xdr.hsp13.response.RelationResult Item;
	int i;
	int opponentsList_ItemCount;

	java.io.DataInputStream LoadStream = new java.io.DataInputStream(Stream);

	if (false == bSubMessageFlag)
	{
	    nTempMsgID = LoadStream.readInt();
	    // A mismatched ID throws before the header or list is touched.
	    if (AnsAmigoAcceptMates.nMsgID != nTempMsgID)
	    {
		throw (new XDR.XDRException("AnsAmigoAcceptMates.Load() - Invalid message identifier"));
	    }
	}

	XDR.Translator.Serializer.LoadMessage(LoadStream, header);
	// Cleared so that loading into a reused object replaces the list instead of appending to it;
	// if a later read fails, the list is left partly filled.
	opponentsList.clear();
	// A count of zero or below makes the loop run no times and leaves the list empty.
	opponentsList_ItemCount = XDR.Translator.Serializer.LoadInt(LoadStream);
	for(i = 0;i < opponentsList_ItemCount;i++)
	{
	    // Every element is read as a new RelationResult, so each item's wire layout must be one
	    // that RelationResult can load.
	    Item = new RelationResult();
	    XDR.Translator.Serializer.LoadMessage(LoadStream, Item);
	    opponentsList.addElement(Item);
	}

	returnMessage = XDR.Translator.Serializer.LoadString(LoadStream, "");
    }

    /**
     * The offset must be from 0 to Stream.length - 1, otherwise an XDRException is thrown before
     * anything is read.
     */
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws java.io.IOException, XDR.XDRException
    {
	/* Check the start offset */
	if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
	{
	    throw (new XDR.XDRException("AnsAmigoAcceptMates.Load() - Invalid value of offset"));
	}

	int nTempMsgID;

	com.ixrorio.hsp.xdr.hsp13.response.RelationResult Item;
	int i;
	int opponentsList_ItemCount;

	java.nio.ByteBuffer LoadStream = java.nio.ByteBuffer.wrap(Stream);
	// The whole array is wrapped and the position moved to the offset, so the position after
	// loading is absolute within the array.
	LoadStream.position(xdr_member_function_param_offset);

	if (false == bSubMessageFlag)
	{
	    nTempMsgID = LoadStream.getInt();
	    if (AnsAmigoAcceptMates.nMsgID != nTempMsgID)
	    {
		throw (new XDR.XDRException("AnsAmigoAcceptMates.Load() - Invalid message identifier"));
	    }
	}

	XDR.Translator.Serializer.LoadMessage(LoadStream, header);
	opponentsList.clear();
	opponentsList_ItemCount = XDR.Translator.Serializer.LoadInt(LoadStream);
	for(i = 0;i < opponentsList_ItemCount;i++)
	{
	    Item = new RelationResult();
	    XDR.Translator.Serializer.LoadMessage(LoadStream, Item);
	    opponentsList.addElement(Item);
	}

	returnMessage = XDR.Translator.Serializer.LoadString(LoadStream, "");

	// Returns bytes consumed: starting at offset 4 and finishing at position 70 gives 66.
	return LoadStream.position() - xdr_member_function_param_offset;
    }

    /*
     *  Helper functions to set or get "bSubMessageFlag" member
     */

    public void SetSubMessageFlag(boolean bSubMessageFlag)
    {
	this.bSubMessageFlag = bSubMessageFlag;
    }

    public boolean GetSubMessageFlag()
    {
	return (this.bSubMessageFlag);
    }
}
