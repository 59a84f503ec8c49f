/*
 * Serialises and deserialises a request made of a header followed by three strings: an old token,
 * a new token and a device id. The length methods size the encoding, the byte-array Save allocates
 * from GetMaxLength and then trims, and both Load overloads read the fields back in the same order
 * Save writes them. The sub-message flag is the only state shared across these paths: it decides
 * whether a leading integer message ID is written and checked.
 */
package com.ixrorio.hsp.xdr.hsp13.request;

public class ReqUpdatePushDeviceToken implements XDR.IMessage
{
    // ID of this message
    public static final int nMsgID = 108864218;

    // Data types of elements in this message
    public com.ixrorio.hsp.xdr.hsp13.request.ReqHeader header;
    /**
     * The three strings are written and read in declaration order after the header, so changing
     * their order on one side only would misalign every later field.
     */
    public String oldDeviceToken;
    public String newDeviceToken;
    public String deviceId;

    /**
     * When true, the integer ID prefix is left out on write and not expected on read, so writer
     * and reader must set it the same way; it starts false.
     */
    private boolean bSubMessageFlag;

    public ReqUpdatePushDeviceToken()
    {
	bSubMessageFlag = false;
	// The header is created up front because every length, save and load path hands it to the
	// serializer without a null check, and Load reuses this object instead of assigning a new one.
	header = new com.ixrorio.hsp.xdr.hsp13.request.ReqHeader();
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
	return ("ReqUpdatePushDeviceToken");
    }

    /**
     * Length
     */

    public int GetLength() throws XDR.XDRException
    {
	int nLength;

	nLength = 0;
	// The ID counts toward the length only when it will actually be written, matching the same
	// test in both Save overloads and both Load overloads.
	if (false == bSubMessageFlag)
	    nLength += XDR.Translator.Serializer.GetIntLength(ReqUpdatePushDeviceToken.nMsgID);

	nLength += XDR.Translator.Serializer.GetMessageLength(header);
	nLength += XDR.Translator.Serializer.GetStringLength(oldDeviceToken, "");
	nLength += XDR.Translator.Serializer.GetStringLength(newDeviceToken, "");
	nLength += XDR.Translator.Serializer.GetStringLength(deviceId, "");
	return nLength;
    }

    public int GetMaxLength() throws XDR.XDRException
    {
	int nLength;

	nLength = 0;
	if (false == bSubMessageFlag)
	    nLength += XDR.Translator.Serializer.GetIntLength(ReqUpdatePushDeviceToken.nMsgID);

	nLength += XDR.Translator.Serializer.GetMessageLength(header);
	// Only the string terms differ from GetLength; the header still contributes its exact length.
	nLength += XDR.Translator.Serializer.GetStringMaxLength(oldDeviceToken, "");
	nLength += XDR.Translator.Serializer.GetStringMaxLength(newDeviceToken, "");
	nLength += XDR.Translator.Serializer.GetStringMaxLength(deviceId, "");
	return nLength;
    }

    /**
     *  Save() 
     */

    public void Save(java.io.OutputStream Stream) throws java.io.IOException, XDR.XDRException
    {
	java.io.DataOutputStream SaveStream = new java.io.DataOutputStream(Stream);

	if (false == bSubMessageFlag)
	    SaveStream.writeInt(ReqUpdatePushDeviceToken.nMsgID);

	XDR.Translator.Serializer.SaveMessage(SaveStream, header);
	XDR.Translator.Serializer.SaveString(SaveStream, oldDeviceToken, "");
	XDR.Translator.Serializer.SaveString(SaveStream, newDeviceToken, "");
	XDR.Translator.Serializer.SaveString(SaveStream, deviceId, "");
    }

    public byte[] Save() throws java.io.IOException, XDR.XDRException
    {
// The buffer is sized for the worst case so the writes below stay inside it; the real size is
// known only afterwards, from the buffer position.
byte[] Stream = new byte[ReqUpdatePushDeviceToken.this.GetMaxLength()]; /* MAX length */

java.nio.ByteBuffer SaveStream = java.nio.ByteBuffer.wrap(Stream);

if (false == bSubMessageFlag)
SaveStream.putInt(ReqUpdatePushDeviceToken.nMsgID);

XDR.Translator.Serializer.SaveMessage(SaveStream, header);
XDR.Translator.Serializer.SaveString(SaveStream, oldDeviceToken, "");
XDR.Translator.Serializer.SaveString(SaveStream, newDeviceToken, "");
XDR.Translator.Serializer.SaveString(SaveStream, deviceId, "");

// Trim to the bytes actually written: if GetMaxLength gave 60 and the writes end at position 48, a
// 48-byte copy is returned, and if the two are equal the array is returned as is.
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
	    // A mismatched ID throws before any field is read, so the object keeps its previous
	    // values.
	    if (ReqUpdatePushDeviceToken.nMsgID != nTempMsgID)
	    {
		throw (new XDR.XDRException("ReqUpdatePushDeviceToken.Load() - Invalid message identifier"));
	    }
	}

	// Fields are read in the order Save writes them; the existing header object is passed in,
	// while the strings are replaced by the loader's return values.
	XDR.Translator.Serializer.LoadMessage(LoadStream, header);
	oldDeviceToken = XDR.Translator.Serializer.LoadString(LoadStream, "");
	newDeviceToken = XDR.Translator.Serializer.LoadString(LoadStream, "");
	deviceId = XDR.Translator.Serializer.LoadString(LoadStream, "");
    }

    /**
     * The offset must be from 0 to Stream.length - 1 or an XDRException is thrown before reading;
     * an array too short for the ID makes getInt throw the unchecked BufferUnderflowException
     * instead.
     */
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws java.io.IOException, XDR.XDRException
    {
	/* Check the start offset */
	if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
	{
	    throw (new XDR.XDRException("ReqUpdatePushDeviceToken.Load() - Invalid value of offset"));
	}

	int nTempMsgID;

	java.nio.ByteBuffer LoadStream = java.nio.ByteBuffer.wrap(Stream);
	// The whole array is wrapped and only the position moved, so positions stay absolute within
	// the array.
	LoadStream.position(xdr_member_function_param_offset);

	if (false == bSubMessageFlag)
	{
	    nTempMsgID = LoadStream.getInt();
	    if (ReqUpdatePushDeviceToken.nMsgID != nTempMsgID)
	    {
		throw (new XDR.XDRException("ReqUpdatePushDeviceToken.Load() - Invalid message identifier"));
	    }
	}

	XDR.Translator.Serializer.LoadMessage(LoadStream, header);
	oldDeviceToken = XDR.Translator.Serializer.LoadString(LoadStream, "");
	newDeviceToken = XDR.Translator.Serializer.LoadString(LoadStream, "");
	deviceId = XDR.Translator.Serializer.LoadString(LoadStream, "");

	// Returns bytes consumed, not the end position: starting at offset 10 and finishing at
	// position 42 gives 32, which a caller can add to the offset to reach what follows.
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
