/*
 * Encodes and decodes a profile record of eleven fields. It writes them in one fixed order to an
 * output stream or a byte array, and reads them back in that same order from an input stream or
 * from a byte array at an offset. GetLength and GetMaxLength add up per-field sizes in the same
 * order, and the byte-array Save sizes its buffer from GetMaxLength before trimming it. The
 * sub-message flag is the only state these six methods share: when it is false each one writes,
 * counts or expects a leading 4-byte message ID, and when it is true each one skips it. Any field
 * added, removed or reordered must be changed the same way in all six methods.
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

public class ExtendedProfile implements IMessage {
    
    /**
     * Fields are written and read in declaration order, from memberNo to reserved, so this order
     * is the wire layout.
     */
    public long                    memberNo;
    public String                  nickname;
    public String                  validCode;
    public int                     recentlyPlayedGameNo;
    public boolean                 exposeOnline;
    public String                  lastLoginTime;
    public String                  photoUrl;
    public String                  thumbnailUrl;
    public String                  countryCode;
    public boolean                 guestLogin;
    public String                  reserved;
    
    /**
     * Written as a leading int by both Save methods and checked by both Load methods unless the
     * sub-message flag is set; any other value makes Load throw.
     */
    public static final int nMsgID = 3459242;
    /**
     * Starts false, so a new instance writes and expects the ID until SetSubMessageFlag(true) is
     * called.
     */
    private boolean bSubMessageFlag = false;
    
    public int  GetID() {
        return nMsgID;
    }

    public String GetName() {
        return "ExtendedProfile";
    }

    /**
     * Adds up the encoded size of the current field values and counts the ID only when the flag is
     * false; nothing is allocated or written.
     */
    public int GetLength() throws XDRException {
        int nLength = 0;
        if(false == bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetStringLength(nickname, "");
        nLength += Serializer.GetStringLength(validCode, "");
        nLength += Serializer.GetIntLength(recentlyPlayedGameNo);
        nLength += Serializer.GetBooleanLength(exposeOnline);
        nLength += Serializer.GetStringLength(lastLoginTime, "");
        nLength += Serializer.GetStringLength(photoUrl, "");
        nLength += Serializer.GetStringLength(thumbnailUrl, "");
        nLength += Serializer.GetStringLength(countryCode, "");
        nLength += Serializer.GetBooleanLength(guestLogin);
        nLength += Serializer.GetStringLength(reserved, "");
        return nLength; 
    }
    
    /**
     * Same walk as GetLength, but each string counts at its maximum size, so the result is an
     * upper bound; Save() allocates exactly this many bytes.
     */
    public int GetMaxLength() throws XDRException {
        int nLength = 0;
        if(false == bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }
        nLength += Serializer.GetLongLength(memberNo);
        nLength += Serializer.GetStringMaxLength(nickname, "");
        nLength += Serializer.GetStringMaxLength(validCode, "");
        nLength += Serializer.GetIntLength(recentlyPlayedGameNo);
        nLength += Serializer.GetBooleanLength(exposeOnline);
        nLength += Serializer.GetStringMaxLength(lastLoginTime, "");
        nLength += Serializer.GetStringMaxLength(photoUrl, "");
        nLength += Serializer.GetStringMaxLength(thumbnailUrl, "");
        nLength += Serializer.GetStringMaxLength(countryCode, "");
        nLength += Serializer.GetBooleanLength(guestLogin);
        nLength += Serializer.GetStringMaxLength(reserved, "");
        return nLength; 
    }
    
    /**
     * writeInt puts the ID out as 4 big-endian bytes, and the fields follow in declaration order;
     * Load(InputStream) expects exactly this sequence.
     */
    public void Save(OutputStream Stream) throws IOException, XDRException {
        DataOutputStream SaveStream = new DataOutputStream(Stream);
        if(false == bSubMessageFlag) {
            SaveStream.writeInt(nMsgID);
        }
        Serializer.SaveLong(SaveStream, memberNo);
        Serializer.SaveString(SaveStream, nickname, "");
        Serializer.SaveString(SaveStream, validCode, "");
        Serializer.SaveInt(SaveStream, recentlyPlayedGameNo);
        Serializer.SaveBoolean(SaveStream, exposeOnline);
        Serializer.SaveString(SaveStream, lastLoginTime, "");
        Serializer.SaveString(SaveStream, photoUrl, "");
        Serializer.SaveString(SaveStream, thumbnailUrl, "");
        Serializer.SaveString(SaveStream, countryCode, "");
        Serializer.SaveBoolean(SaveStream, guestLogin);
        Serializer.SaveString(SaveStream, reserved, "");
    }

    /**
     * Fills a buffer of GetMaxLength bytes and returns only the written part. For example, a
     * maximum of 200 with writing ending at position 143 copies out a new 143-byte array, while
     * using all 200 bytes returns the buffer itself with no copy.
     */
    public byte[] Save() throws IOException, XDRException {
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
        if(false == bSubMessageFlag) {
            SaveStream.putInt(nMsgID);
        }
        Serializer.SaveLong(SaveStream, memberNo);
        Serializer.SaveString(SaveStream, nickname, "");
        Serializer.SaveString(SaveStream, validCode, "");
        Serializer.SaveInt(SaveStream, recentlyPlayedGameNo);
        Serializer.SaveBoolean(SaveStream, exposeOnline);
        Serializer.SaveString(SaveStream, lastLoginTime, "");
        Serializer.SaveString(SaveStream, photoUrl, "");
        Serializer.SaveString(SaveStream, thumbnailUrl, "");
        Serializer.SaveString(SaveStream, countryCode, "");
        Serializer.SaveBoolean(SaveStream, guestLogin);
        Serializer.SaveString(SaveStream, reserved, "");

        byte[] bs;
        if(SaveStream.position() != Stream.length) {
            bs = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, bs, 0, SaveStream.position());
        } else
            bs = Stream;
        return bs;
    }

    /**
     * The ID is checked before any field is assigned, so a wrong ID leaves every field unchanged;
     * a failure partway through the fields leaves the earlier ones already overwritten.
     */
    public void Load(InputStream Stream) throws IOException, XDRException {
        DataInputStream LoadStream = new DataInputStream(Stream);
        if(false == bSubMessageFlag) {
            int nTempMsgID = LoadStream.readInt();
            if(nMsgID != nTempMsgID)
                throw new XDRException("ExtendedProfile.Load() - Invalid message identifier");
        }
        memberNo = Serializer.LoadLong(LoadStream);
        nickname = Serializer.LoadString(LoadStream, "");
        validCode = Serializer.LoadString(LoadStream, "");
        recentlyPlayedGameNo = Serializer.LoadInt(LoadStream);
        exposeOnline = Serializer.LoadBoolean(LoadStream);
        lastLoginTime = Serializer.LoadString(LoadStream, "");
        photoUrl = Serializer.LoadString(LoadStream, "");
        thumbnailUrl = Serializer.LoadString(LoadStream, "");
        countryCode = Serializer.LoadString(LoadStream, "");
        guestLogin = Serializer.LoadBoolean(LoadStream);
        reserved = Serializer.LoadString(LoadStream, "");
    }

    /**
     * Reads from the given offset and returns the number of bytes consumed, so a caller can step
     * to whatever follows. For example, offset 8 with a final position of 58 returns 50. Offsets
     * below 0 or at or past the array length are rejected before any read.
     */
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
        if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
            throw new XDRException("ExtendedProfile.Load() - Invalid value of offset");
        
        // Wraps the whole array rather than a slice, so positions stay absolute and the start
        // offset is subtracted from the final position.
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);
        if(false == bSubMessageFlag) {
            // getInt reads 4 big-endian bytes and throws BufferUnderflowException if fewer remain;
            // the offset check above only guarantees one byte.
            int nTempMsgID = LoadStream.getInt();
            if(nMsgID != nTempMsgID)
                throw new XDRException("ExtendedProfile.Load() - Invalid message identifier");
        }
        memberNo = Serializer.LoadLong(LoadStream);
        nickname = Serializer.LoadString(LoadStream, "");
        validCode = Serializer.LoadString(LoadStream, "");
        recentlyPlayedGameNo = Serializer.LoadInt(LoadStream);
        exposeOnline = Serializer.LoadBoolean(LoadStream);
        lastLoginTime = Serializer.LoadString(LoadStream, "");
        photoUrl = Serializer.LoadString(LoadStream, "");
        thumbnailUrl = Serializer.LoadString(LoadStream, "");
        countryCode = Serializer.LoadString(LoadStream, "");
        guestLogin = Serializer.LoadBoolean(LoadStream);
        reserved = Serializer.LoadString(LoadStream, "");

        return (LoadStream.position() - xdr_member_function_param_offset);
    }

    /**
     * Writer and reader must use the same setting, or the reader takes the 4 ID bytes as the start
     * of memberNo, or takes field bytes as the ID.
     */
    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        this.bSubMessageFlag = bSubMessageFlag;
    }

    public boolean GetSubMessageFlag() {
        return bSubMessageFlag;
    }
}
