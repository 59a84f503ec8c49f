/*
 * Holds one flat record of string, long and int fields and converts it to and from a binary form
 * through the XDR Serializer helpers, either over java.io streams or over a byte array. Every
 * size, save and load method walks the same fields in the same fixed order, so that order is the
 * wire layout, and a field added or moved in one method must be changed the same way in all of
 * them. The only state these methods share besides the fields is bSubMessageFlag. When it is
 * false, each form starts with the message ID int, and Load rejects input whose leading int
 * differs.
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

/**
 * JpIxrorioChargeCoinHistory class definition
 */
public class JpIxrorioChargeCoinHistory implements IMessage {
    /**
     * Both Save methods write this first and both Load methods compare against it, unless the
     * record is a sub-message. GetID also returns it.
     */
    public static final int nMsgID = 226297706;

    /**
     * False by default, so a newly built record writes and expects the leading ID. Set it through
     * SetSubMessageFlag before calling any size, save or load method, since each one reads it at
     * call time. A writer and a reader must agree on it, or every following field is read from the
     * wrong position.
     */
    private boolean bSubMessageFlag = false;

    /**
     * These fields are public and unchecked. Callers fill them directly before saving, and each
     * Load overwrites every one of them in declaration order.
     */
    public String pkgSeq;
    public String paySeq;
    public String trType;
    /**
     * Ten long fields are sent back to back between trType and pgId. Both length methods size each
     * of them with GetLongLength.
     */
    public long payAmt;
    public long coinBal;
    public long chrg1Bal;
    public long chrg2Bal;
    public long chrg3Bal;
    public long chrg4Bal;
    public long chrg1Amt;
    public long chrg2Amt;
    public long chrg3Amt;
    public long chrg4Amt;
    public String pgId;
    public String cpId;
    public String memo;
    public String mgrId;
    public String itemId;
    public String title;
    public String payDttm;
    public String cancelFg;
    public String chargeItemId;
    public String currency;
    public String location;
    public String authNo;
    public String authDttm;
    /**
     * The two int fields follow authDttm and come before the closing reserved string.
     */
    public int rowCnt;
    public int totalCnt;
    public String reserved;

    /**
     * Message ID 값을 돌려준다.
     *
     * @return Message ID 값
     */
    @Override
    public int GetID() {
        return nMsgID;
    }

    /**
     * Message 이름을 돌려준다.
     *
     * @return Message 이름
     */
    @Override
    public String GetName() {
        return "JpIxrorioChargeCoinHistory";
    }

    /**
     * Message의 길이를 돌려준다.
     *
     * @return Message의 길이
     */
    @Override
    public int GetLength() throws XDRException {
        // Adds up the per-field sizes that Serializer reports for the current values, and counts
        // the ID only when the record is not a sub-message. Strings go through GetStringLength, so
        // the result depends on what the strings hold at the time of the call.
        int nLength = 0;
        if (!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        // The "" second argument is passed the same way to every string call in the size, save and
        // load methods. Keep it consistent in all of them when a string field is added.
        nLength += Serializer.GetStringLength(pkgSeq, "");
        nLength += Serializer.GetStringLength(paySeq, "");
        nLength += Serializer.GetStringLength(trType, "");
        nLength += Serializer.GetLongLength(payAmt);
        nLength += Serializer.GetLongLength(coinBal);
        nLength += Serializer.GetLongLength(chrg1Bal);
        nLength += Serializer.GetLongLength(chrg2Bal);
        nLength += Serializer.GetLongLength(chrg3Bal);
        nLength += Serializer.GetLongLength(chrg4Bal);
        nLength += Serializer.GetLongLength(chrg1Amt);
        nLength += Serializer.GetLongLength(chrg2Amt);
        nLength += Serializer.GetLongLength(chrg3Amt);
        nLength += Serializer.GetLongLength(chrg4Amt);
        nLength += Serializer.GetStringLength(pgId, "");
        nLength += Serializer.GetStringLength(cpId, "");
        nLength += Serializer.GetStringLength(memo, "");
        nLength += Serializer.GetStringLength(mgrId, "");
        nLength += Serializer.GetStringLength(itemId, "");
        nLength += Serializer.GetStringLength(title, "");
        nLength += Serializer.GetStringLength(payDttm, "");
        nLength += Serializer.GetStringLength(cancelFg, "");
        nLength += Serializer.GetStringLength(chargeItemId, "");
        nLength += Serializer.GetStringLength(currency, "");
        nLength += Serializer.GetStringLength(location, "");
        nLength += Serializer.GetStringLength(authNo, "");
        nLength += Serializer.GetStringLength(authDttm, "");
        nLength += Serializer.GetIntLength(rowCnt);
        nLength += Serializer.GetIntLength(totalCnt);
        nLength += Serializer.GetStringLength(reserved, "");

        return nLength;
    }

    /**
     * Message의 최대 길이를 돌려준다.
     *
     * @return Message의 최대 길이
     */
    public int GetMaxLength() throws XDRException {
        // Walks the fields the same way as GetLength, but sizes strings with GetStringMaxLength.
        // The byte-array Save uses this sum to size its buffer, so it must not fall below what the
        // writes actually take.
        int nLength = 0;
        if (!bSubMessageFlag) {
            nLength += Serializer.GetIntLength(nMsgID);
        }

        nLength += Serializer.GetStringMaxLength(pkgSeq, "");
        nLength += Serializer.GetStringMaxLength(paySeq, "");
        nLength += Serializer.GetStringMaxLength(trType, "");
        nLength += Serializer.GetLongLength(payAmt);
        nLength += Serializer.GetLongLength(coinBal);
        nLength += Serializer.GetLongLength(chrg1Bal);
        nLength += Serializer.GetLongLength(chrg2Bal);
        nLength += Serializer.GetLongLength(chrg3Bal);
        nLength += Serializer.GetLongLength(chrg4Bal);
        nLength += Serializer.GetLongLength(chrg1Amt);
        nLength += Serializer.GetLongLength(chrg2Amt);
        nLength += Serializer.GetLongLength(chrg3Amt);
        nLength += Serializer.GetLongLength(chrg4Amt);
        nLength += Serializer.GetStringMaxLength(pgId, "");
        nLength += Serializer.GetStringMaxLength(cpId, "");
        nLength += Serializer.GetStringMaxLength(memo, "");
        nLength += Serializer.GetStringMaxLength(mgrId, "");
        nLength += Serializer.GetStringMaxLength(itemId, "");
        nLength += Serializer.GetStringMaxLength(title, "");
        nLength += Serializer.GetStringMaxLength(payDttm, "");
        nLength += Serializer.GetStringMaxLength(cancelFg, "");
        nLength += Serializer.GetStringMaxLength(chargeItemId, "");
        nLength += Serializer.GetStringMaxLength(currency, "");
        nLength += Serializer.GetStringMaxLength(location, "");
        nLength += Serializer.GetStringMaxLength(authNo, "");
        nLength += Serializer.GetStringMaxLength(authDttm, "");
        nLength += Serializer.GetIntLength(rowCnt);
        nLength += Serializer.GetIntLength(totalCnt);
        nLength += Serializer.GetStringMaxLength(reserved, "");

        return nLength;
    }

    /**
     * Message를 Output Stream으로 전송한다.
     *
     * @param Stream
     *            Message를 전송하기 위한 Output Stream
     */
    @Override
    public void Save(OutputStream Stream) throws IOException, XDRException {
        // Wraps the caller's stream and neither flushes nor closes it, so the caller keeps
        // ownership and decides when the bytes are pushed out.
        DataOutputStream SaveStream = new DataOutputStream(Stream);

        if (!bSubMessageFlag) {
            // writeInt emits the ID as four big-endian bytes, which the stream Load reads back
            // with readInt.
            SaveStream.writeInt(nMsgID);
        }

        Serializer.SaveString(SaveStream, pkgSeq, "");
        Serializer.SaveString(SaveStream, paySeq, "");
        Serializer.SaveString(SaveStream, trType, "");
        Serializer.SaveLong(SaveStream, payAmt);
        Serializer.SaveLong(SaveStream, coinBal);
        Serializer.SaveLong(SaveStream, chrg1Bal);
        Serializer.SaveLong(SaveStream, chrg2Bal);
        Serializer.SaveLong(SaveStream, chrg3Bal);
        Serializer.SaveLong(SaveStream, chrg4Bal);
        Serializer.SaveLong(SaveStream, chrg1Amt);
        Serializer.SaveLong(SaveStream, chrg2Amt);
        Serializer.SaveLong(SaveStream, chrg3Amt);
        Serializer.SaveLong(SaveStream, chrg4Amt);
        Serializer.SaveString(SaveStream, pgId, "");
        Serializer.SaveString(SaveStream, cpId, "");
        Serializer.SaveString(SaveStream, memo, "");
        Serializer.SaveString(SaveStream, mgrId, "");
        Serializer.SaveString(SaveStream, itemId, "");
        Serializer.SaveString(SaveStream, title, "");
        Serializer.SaveString(SaveStream, payDttm, "");
        Serializer.SaveString(SaveStream, cancelFg, "");
        Serializer.SaveString(SaveStream, chargeItemId, "");
        Serializer.SaveString(SaveStream, currency, "");
        Serializer.SaveString(SaveStream, location, "");
        Serializer.SaveString(SaveStream, authNo, "");
        Serializer.SaveString(SaveStream, authDttm, "");
        Serializer.SaveInt(SaveStream, rowCnt);
        Serializer.SaveInt(SaveStream, totalCnt);
        Serializer.SaveString(SaveStream, reserved, "");
    }

    /**
     * Message를 byte 배열 형식으로 돌려준다.
     *
     * @return 메시지의 byte 배열 형식
     */
    @Override
    public byte[] Save() throws IOException, XDRException {
        // The buffer is sized to the upper bound from GetMaxLength. The writes below then advance
        // the ByteBuffer position one field at a time.
        byte[] Stream = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);

        if (!bSubMessageFlag) {
            // ByteBuffer.wrap defaults to big-endian, so this ID has the same byte order as
            // writeInt in the stream Save.
            SaveStream.putInt(nMsgID);
        }

        Serializer.SaveString(SaveStream, pkgSeq, "");
        Serializer.SaveString(SaveStream, paySeq, "");
        Serializer.SaveString(SaveStream, trType, "");
        Serializer.SaveLong(SaveStream, payAmt);
        Serializer.SaveLong(SaveStream, coinBal);
        Serializer.SaveLong(SaveStream, chrg1Bal);
        Serializer.SaveLong(SaveStream, chrg2Bal);
        Serializer.SaveLong(SaveStream, chrg3Bal);
        Serializer.SaveLong(SaveStream, chrg4Bal);
        Serializer.SaveLong(SaveStream, chrg1Amt);
        Serializer.SaveLong(SaveStream, chrg2Amt);
        Serializer.SaveLong(SaveStream, chrg3Amt);
        Serializer.SaveLong(SaveStream, chrg4Amt);
        Serializer.SaveString(SaveStream, pgId, "");
        Serializer.SaveString(SaveStream, cpId, "");
        Serializer.SaveString(SaveStream, memo, "");
        Serializer.SaveString(SaveStream, mgrId, "");
        Serializer.SaveString(SaveStream, itemId, "");
        Serializer.SaveString(SaveStream, title, "");
        Serializer.SaveString(SaveStream, payDttm, "");
        Serializer.SaveString(SaveStream, cancelFg, "");
        Serializer.SaveString(SaveStream, chargeItemId, "");
        Serializer.SaveString(SaveStream, currency, "");
        Serializer.SaveString(SaveStream, location, "");
        Serializer.SaveString(SaveStream, authNo, "");
        Serializer.SaveString(SaveStream, authDttm, "");
        Serializer.SaveInt(SaveStream, rowCnt);
        Serializer.SaveInt(SaveStream, totalCnt);
        Serializer.SaveString(SaveStream, reserved, "");

        // Trims the result to the bytes actually written. If GetMaxLength gave 500 and the writes
        // stopped at position 320, a new 320-byte copy is returned. If the writes fill the buffer
        // exactly, the buffer itself is returned without copying.
        if (SaveStream.position() != Stream.length) {
            byte[] RtnValue = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, RtnValue, 0, SaveStream.position());

            return RtnValue;
        }

        return Stream;
    }

    /**
     * Message를 Input Stream에서 읽어들인다.
     *
     * @param Stream
     *            Message를 읽기 위한 Input Stream
     */
    @Override
    public void Load(InputStream Stream) throws IOException, XDRException {
        // Reads from the caller's stream without closing it. Fields are filled one at a time, so
        // if a read throws partway through, the earlier fields already hold new values while the
        // later ones keep their old values.
        DataInputStream LoadStream = new DataInputStream(Stream);

        if (!bSubMessageFlag) {
            // Consumes the leading int before any field is read, so a mismatch throws before any
            // field changes.
            int nTempMsgID = LoadStream.readInt();
            if (nMsgID != nTempMsgID) {
                throw new XDRException("JpIxrorioChargeCoinHistory.Load() - Invalid message identifier");
            }
        }

        pkgSeq = Serializer.LoadString(LoadStream, "");
        paySeq = Serializer.LoadString(LoadStream, "");
        trType = Serializer.LoadString(LoadStream, "");
        payAmt = Serializer.LoadLong(LoadStream);
        coinBal = Serializer.LoadLong(LoadStream);
        chrg1Bal = Serializer.LoadLong(LoadStream);
        chrg2Bal = Serializer.LoadLong(LoadStream);
        chrg3Bal = Serializer.LoadLong(LoadStream);
        chrg4Bal = Serializer.LoadLong(LoadStream);
        chrg1Amt = Serializer.LoadLong(LoadStream);
        chrg2Amt = Serializer.LoadLong(LoadStream);
        chrg3Amt = Serializer.LoadLong(LoadStream);
        chrg4Amt = Serializer.LoadLong(LoadStream);
        pgId = Serializer.LoadString(LoadStream, "");
        cpId = Serializer.LoadString(LoadStream, "");
        memo = Serializer.LoadString(LoadStream, "");
        mgrId = Serializer.LoadString(LoadStream, "");
        itemId = Serializer.LoadString(LoadStream, "");
        title = Serializer.LoadString(LoadStream, "");
        payDttm = Serializer.LoadString(LoadStream, "");
        cancelFg = Serializer.LoadString(LoadStream, "");
        chargeItemId = Serializer.LoadString(LoadStream, "");
        currency = Serializer.LoadString(LoadStream, "");
        location = Serializer.LoadString(LoadStream, "");
        authNo = Serializer.LoadString(LoadStream, "");
        authDttm = Serializer.LoadString(LoadStream, "");
        rowCnt = Serializer.LoadInt(LoadStream);
        totalCnt = Serializer.LoadInt(LoadStream);
        // reserved is the last value read on every path, so any bytes after it stay unread in the
        // stream.
        reserved = Serializer.LoadString(LoadStream, "");
    }

    /**
     * Byte 배열에서 Message를 읽어들인다.
     *
     * @param Stream
     *            Message를 읽기 위한 Byte 배열
     * @param xdr_member_function_param_offset
     *            Message를 읽기 시작 할 위치
     * @return Message가 시작한 위치로 부터의 Message의 길이
     */
    @Override
    public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException {
        // Accepts only offsets from 0 to length minus 1. An empty array, or an offset equal to the
        // length, throws before anything is read.
        if (xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
            throw new XDRException("JpIxrorioChargeCoinHistory.Load() - Invalid value of offset");
        }
        // wrap shares the caller's array rather than copying it. The following cast to Buffer
        // calls position through the Buffer type, so the call binds to the same method whether the
        // code is compiled on Java 8 or on later releases where ByteBuffer overrides position.
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);

        if (!bSubMessageFlag) {
            // Reads the ID at the given offset rather than at the array start, so a record can
            // begin anywhere inside a larger array.
            int nTempMsgID = LoadStream.getInt();
            if (nMsgID != nTempMsgID) {
                throw new XDRException("JpIxrorioChargeCoinHistory.Load() - Invalid message identifier");
            }
        }

        pkgSeq = Serializer.LoadString(LoadStream, "");
        paySeq = Serializer.LoadString(LoadStream, "");
        trType = Serializer.LoadString(LoadStream, "");
        payAmt = Serializer.LoadLong(LoadStream);
        coinBal = Serializer.LoadLong(LoadStream);
        chrg1Bal = Serializer.LoadLong(LoadStream);
        chrg2Bal = Serializer.LoadLong(LoadStream);
        chrg3Bal = Serializer.LoadLong(LoadStream);
        chrg4Bal = Serializer.LoadLong(LoadStream);
        chrg1Amt = Serializer.LoadLong(LoadStream);
        chrg2Amt = Serializer.LoadLong(LoadStream);
        chrg3Amt = Serializer.LoadLong(LoadStream);
        chrg4Amt = Serializer.LoadLong(LoadStream);
        pgId = Serializer.LoadString(LoadStream, "");
        cpId = Serializer.LoadString(LoadStream, "");
        memo = Serializer.LoadString(LoadStream, "");
        mgrId = Serializer.LoadString(LoadStream, "");
        itemId = Serializer.LoadString(LoadStream, "");
        title = Serializer.LoadString(LoadStream, "");
        payDttm = Serializer.LoadString(LoadStream, "");
        cancelFg = Serializer.LoadString(LoadStream, "");
        chargeItemId = Serializer.LoadString(LoadStream, "");
        currency = Serializer.LoadString(LoadStream, "");
        location = Serializer.LoadString(LoadStream, "");
        authNo = Serializer.LoadString(LoadStream, "");
        authDttm = Serializer.LoadString(LoadStream, "");
        rowCnt = Serializer.LoadInt(LoadStream);
        totalCnt = Serializer.LoadInt(LoadStream);
        reserved = Serializer.LoadString(LoadStream, "");

        // Returns the number of bytes this record took, counted from the offset. Starting at 10
        // and ending at position 250 gives 240, which a caller can add to the offset to reach
        // whatever follows.
        return LoadStream.position() - xdr_member_function_param_offset;
    }

    /**
     * SubMessage 여부를 설정한다.
     */
    @Override
    public void SetSubMessageFlag(boolean bSubMessageFlag) {
        // Changes how every later size, save and load call treats the leading ID. It does not
        // touch fields that are already loaded.
        this.bSubMessageFlag = bSubMessageFlag;
    }

    /**
     * SubMessage 여부를 돌려준다.
     */
    @Override
    public boolean GetSubMessageFlag() {
        return this.bSubMessageFlag;
    }
}
