/*
 * Serialises and deserialises a response holding only a header and a return message string, to and
 * from streams or byte arrays. Sizing, saving and loading visit the two fields in the same order,
 * and the sub-message flag decides whether a leading integer message ID is written and checked.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

public class AnsAmigoAutoAddMates implements XDR.IMessage
{
    // ID of this message
    public static final int nMsgID = 13082314;

    // Data types of elements in this message
    public com.ixrorio.hsp.xdr.hsp13.response.AnsHeader header;
    public String returnMessage;

    /**
     * When true, the ID prefix is neither written nor expected, so both ends must agree; it starts
     * false.
     */
    private boolean bSubMessageFlag;

    public AnsAmigoAutoAddMates()
    {
	bSubMessageFlag = false;
	// Created up front because every path passes the header to the serializer without a null
	// check, and Load reuses this object rather than replacing it.
	header = new com.ixrorio.hsp.xdr.hsp13.response.AnsHeader();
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
	return ("AnsAmigoAutoAddMates");
    }

    /**
     * Length
     */

    public int GetLength() throws XDR.XDRException
    {
	int nLength;

	nLength = 0;
	// The ID is counted only when it will be written, matching the same test in Save and Load.
	if (false == bSubMessageFlag)
	    nLength += XDR.Translator.Serializer.GetIntLength(AnsAmigoAutoAddMates.nMsgID);

	nLength += XDR.Translator.Serializer.GetMessageLength(header);
	nLength += XDR.Translator.Serializer.GetStringLength(returnMessage, "");
	return nLength;
    }

    public int GetMaxLength() throws XDR.XDRException
    {
	int nLength;

	nLength = 0;
	if (false == bSubMessageFlag)
	    nLength += XDR.Translator.Serializer.GetIntLength(AnsAmigoAutoAddMates.nMsgID);

	nLength += XDR.Translator.Serializer.GetMessageLength(header);
	// Only the string term differs from GetLength; the header still contributes its exact length.
	nLength += XDR.Translator.Serializer.GetStringMaxLength(returnMessage, "");
	return nLength;
    }

    /**
     *  Save() 
     */

    public void Save(java.io.OutputStream Stream) throws java.io.IOException, XDR.XDRException
    {
	java.io.DataOutputStream SaveStream = new java.io.DataOutputStream(Stream);

	if (false == bSubMessageFlag)
	    SaveStream.writeInt(AnsAmigoAutoAddMates.nMsgID);

	XDR.Translator.Serializer.SaveMessage(SaveStream, header);
	XDR.Translator.Serializer.SaveString(SaveStream, returnMessage, "");
    }

    public byte[] Save() throws java.io.IOException, XDR.XDRException
    {
// The buffer is sized for the worst case, and the real length is taken from the buffer position
// after writing.
byte[] Stream = new byte[AnsAmigoAutoAddMates.this.GetMaxLength()]; /* MAX length */

java.nio.ByteBuffer SaveStream = java.nio.ByteBuffer.wrap(Stream);

if (false == bSubMessageFlag)
SaveStream.putInt(AnsAmigoAutoAddMates.nMsgID);

XDR.Translator.Serializer.SaveMessage(SaveStream, header);
XDR.Translator.Serializer.SaveString(SaveStream, returnMessage, "");

// If the maximum was 40 bytes and writing stopped at position 30, a 30-byte copy is returned; when
// the two match, the array is returned as is.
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

	java.io.DataInputStream LoadStream = new java.io.DataInputStream(Stream);

	if (false == bSubMessageFlag)
	{
	    nTempMsgID = LoadStream.readInt();
	    // A mismatched ID throws before any field is read, leaving the object unchanged.
	    if (AnsAmigoAutoAddMates.nMsgID != nTempMsgID)
	    {
		throw (new XDR.XDRException("AnsAmigoAutoAddMates.Load() - Invalid message identifier"));
	    }
	}

	// Read in the order Save writes: the existing header object is passed in, then the string is
	// replaced by the loader's result.
	XDR.Translator.Serializer.LoadMessage(LoadStream, header);
	returnMessage = XDR.Translator.Serializer.LoadString(LoadStream, "");
    }

    /**
     * The offset must be from 0 to Stream.length - 1 or an XDRException is thrown; an array too
     * short for the ID makes getInt throw the unchecked BufferUnderflowException.
     */
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws java.io.IOException, XDR.XDRException
    {
	/* Check the start offset */
	if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
	{
	    throw (new XDR.XDRException("AnsAmigoAutoAddMates.Load() - Invalid value of offset"));
	}

	int nTempMsgID;

	java.nio.ByteBuffer LoadStream = java.nio.ByteBuffer.wrap(Stream);
	// Only the position moves, so the position after loading is absolute within the array.
	LoadStream.position(xdr_member_function_param_offset);

	if (false == bSubMessageFlag)
	{
	    nTempMsgID = LoadStream.getInt();
	    if (AnsAmigoAutoAddMates.nMsgID != nTempMsgID)
	    {
		throw (new XDR.XDRException("AnsAmigoAutoAddMates.Load() - Invalid message identifier"));
	    }
	}

	XDR.Translator.Serializer.LoadMessage(LoadStream, header);
	returnMessage = XDR.Translator.Serializer.LoadString(LoadStream, "");

	// Returns bytes consumed, not the end position, so a caller can add it to the offset to find
	// what follows.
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
