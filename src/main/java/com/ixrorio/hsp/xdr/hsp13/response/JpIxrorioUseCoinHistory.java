/*
 * Holds one coin-usage history row from a response and converts it to and from a binary message
 * through the XDR Serializer. All six sizing, saving and loading methods walk the same fixed field
 * order. A field added or moved in one must change in all six, or saved bytes are read into the
 * wrong fields. Unless the sub-message flag is set, the encoding starts with the int message
 * identifier, which both Load methods check before reading any field. Save() writes into an array
 * sized by GetMaxLength() and then trims it to the bytes written.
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

public class JpIxrorioUseCoinHistory implements IMessage {

	/**
	 * Callers read and write these public fields directly, and each Load overwrites all of them.
	 * The declaration order here matches the order in which every method below encodes and decodes
	 * them.
	 */
	public String paySeq; // 결제 시퀀스
	public String trType; // 결제 구분
	public long payAmt; // 결제 금액
	public long coinBal; // 코인 잔액
	public long chrg1Bal; // 일반1 잔액
	public long chrg2Bal; // 일반2 잔액
	public long chrg3Bal; // 일정기간1 잔액
	public long chrg4Bal; // 일정기간2 잔액
	public String pgId; // PG사ID
	public String cpId; // 결제 발생 지점
	public String memo; // 메모
	public String mgrId; // 고객센터 처리 담당자 사번
	public String itemId; // 아이템 ID
	public String title; // 아이템명, 결제정보
	public String payDttm; // 결제시간
	public String cancelFg; // 사용자 결제 취소 구분
	public String reqDocno; // 결제 취소 문서번호
	public int rowCnt; // row count
	public int totalCnt; // total count
	public String reserved; // 예약필드

	
	//-------------------------------
	// Internal Static Information
	//-------------------------------
	public static final int	nMsgID = 85703146;

	/**
	 * Returns the fixed identifier that heads the encoding whenever the message is not a
	 * sub-message; both Load methods reject input whose first int differs from it.
	 */
	public int GetID() {
		return nMsgID;
	}
	
	public String GetName() {
		return "JpIxrorioUseCoinHistory";
	}

	//-------------------------------
	// Sub-Message Information
	//-------------------------------
	private boolean bSubMessageFlag = false;

	/**
	 * <code>IMessage</code> 인터페이스의 GetLength() 메소드를 구현
	 */
	public int GetLength()  throws XDRException
	{
		// Sums the per-field lengths reported by Serializer for the current field values, in the
		// same order that Save writes them.
		int		nLength = 0;
		
		// The identifier counts only for a top-level message. A sub-message embedded in another is
		// encoded without it, so this test must agree with the matching tests in Save and Load.
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetStringLength(paySeq, "");
		nLength += Serializer.GetStringLength(trType, "");
		nLength += Serializer.GetLongLength(payAmt);
		nLength += Serializer.GetLongLength(coinBal);
		nLength += Serializer.GetLongLength(chrg1Bal);
		nLength += Serializer.GetLongLength(chrg2Bal);
		nLength += Serializer.GetLongLength(chrg3Bal);
		nLength += Serializer.GetLongLength(chrg4Bal);
		nLength += Serializer.GetStringLength(pgId, "");
		nLength += Serializer.GetStringLength(cpId, "");
		nLength += Serializer.GetStringLength(memo, "");
		nLength += Serializer.GetStringLength(mgrId, "");
		nLength += Serializer.GetStringLength(itemId, "");
		nLength += Serializer.GetStringLength(title, "");
		nLength += Serializer.GetStringLength(payDttm, "");
		nLength += Serializer.GetStringLength(cancelFg, "");
		nLength += Serializer.GetStringLength(reqDocno, "");
		nLength += Serializer.GetIntLength(rowCnt);
		nLength += Serializer.GetIntLength(totalCnt);
		nLength += Serializer.GetStringLength(reserved, "");
		
		return nLength;
	}

	public int GetMaxLength()  throws XDRException
	{
		// Walks the same fields as GetLength but asks for the maximum string lengths. Save() uses
		// this total as the size of the array it writes into, so it has to cover every byte that
		// Save writes.
		int		nLength = 0;
		
		if(!bSubMessageFlag) nLength += Serializer.GetIntLength(nMsgID);
		nLength += Serializer.GetStringMaxLength(paySeq, "");
		nLength += Serializer.GetStringMaxLength(trType, "");
		nLength += Serializer.GetLongLength(payAmt);
		nLength += Serializer.GetLongLength(coinBal);
		nLength += Serializer.GetLongLength(chrg1Bal);
		nLength += Serializer.GetLongLength(chrg2Bal);
		nLength += Serializer.GetLongLength(chrg3Bal);
		nLength += Serializer.GetLongLength(chrg4Bal);
		nLength += Serializer.GetStringMaxLength(pgId, "");
		nLength += Serializer.GetStringMaxLength(cpId, "");
		nLength += Serializer.GetStringMaxLength(memo, "");
		nLength += Serializer.GetStringMaxLength(mgrId, "");
		nLength += Serializer.GetStringMaxLength(itemId, "");
		nLength += Serializer.GetStringMaxLength(title, "");
		nLength += Serializer.GetStringMaxLength(payDttm, "");
		nLength += Serializer.GetStringMaxLength(cancelFg, "");
		nLength += Serializer.GetStringMaxLength(reqDocno, "");
		nLength += Serializer.GetIntLength(rowCnt);
		nLength += Serializer.GetIntLength(totalCnt);
		nLength += Serializer.GetStringMaxLength(reserved, "");
		
		return nLength;
	}
	//-------------------------------
	// Public Methods
	//-------------------------------	
	/**
	 * <code>IMessage</code> 인터페이스의 Save(OutputStream Stream) 메소드를 구현
	 */
	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		// Nothing here flushes or closes the wrapped stream; the caller still owns it.
		DataOutputStream	SaveStream = new DataOutputStream(Stream);
		
		// writeInt emits the identifier as four big-endian bytes, which is what readInt in
		// Load(InputStream) expects.
		if(!bSubMessageFlag) SaveStream.writeInt(nMsgID);

		Serializer.SaveString(SaveStream, paySeq, "");
		Serializer.SaveString(SaveStream, trType, "");
		Serializer.SaveLong(SaveStream, payAmt);
		Serializer.SaveLong(SaveStream, coinBal);
		Serializer.SaveLong(SaveStream, chrg1Bal);
		Serializer.SaveLong(SaveStream, chrg2Bal);
		Serializer.SaveLong(SaveStream, chrg3Bal);
		Serializer.SaveLong(SaveStream, chrg4Bal);
		Serializer.SaveString(SaveStream, pgId, "");
		Serializer.SaveString(SaveStream, cpId, "");
		Serializer.SaveString(SaveStream, memo, "");
		Serializer.SaveString(SaveStream, mgrId, "");
		Serializer.SaveString(SaveStream, itemId, "");
		Serializer.SaveString(SaveStream, title, "");
		Serializer.SaveString(SaveStream, payDttm, "");
		Serializer.SaveString(SaveStream, cancelFg, "");
		Serializer.SaveString(SaveStream, reqDocno, "");
		Serializer.SaveInt(SaveStream, rowCnt);
		Serializer.SaveInt(SaveStream, totalCnt);
		Serializer.SaveString(SaveStream, reserved, "");
	}
	/**
	 * <code>IMessage</code> 인터페이스의 Save() 메소드를 구현
	 */
	public byte[] Save() throws IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
        // A wrapped ByteBuffer is big-endian by default, so putInt here lays out the identifier
        // the same way writeInt does in the stream overload.
        ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
		
		if(!bSubMessageFlag) SaveStream.putInt(nMsgID);

		Serializer.SaveString(SaveStream, paySeq, "");
		Serializer.SaveString(SaveStream, trType, "");
		Serializer.SaveLong(SaveStream, payAmt);
		Serializer.SaveLong(SaveStream, coinBal);
		Serializer.SaveLong(SaveStream, chrg1Bal);
		Serializer.SaveLong(SaveStream, chrg2Bal);
		Serializer.SaveLong(SaveStream, chrg3Bal);
		Serializer.SaveLong(SaveStream, chrg4Bal);
		Serializer.SaveString(SaveStream, pgId, "");
		Serializer.SaveString(SaveStream, cpId, "");
		Serializer.SaveString(SaveStream, memo, "");
		Serializer.SaveString(SaveStream, mgrId, "");
		Serializer.SaveString(SaveStream, itemId, "");
		Serializer.SaveString(SaveStream, title, "");
		Serializer.SaveString(SaveStream, payDttm, "");
		Serializer.SaveString(SaveStream, cancelFg, "");
		Serializer.SaveString(SaveStream, reqDocno, "");
		Serializer.SaveInt(SaveStream, rowCnt);
		Serializer.SaveInt(SaveStream, totalCnt);
		Serializer.SaveString(SaveStream, reserved, "");

		// When the strings are shorter than their maximum, the array has unused tail bytes. For
		// example, a 200-byte bound with 120 bytes written returns a fresh 120-byte copy. An exact
		// fit returns the original array without copying.
		if(SaveStream.position() != Stream.length)
		{
			byte[] TempStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, TempStream, 0, SaveStream.position());
			Stream = TempStream;
		}
		
		return Stream;
	}
	/**
	 * <code>IMessage</code> 인터페이스의 Load(InputStream Stream) 메소드를 구현
	 */
	public void Load(InputStream Stream) throws IOException, XDRException
	{
		// Reads directly from the caller's stream and does not close it.
		DataInputStream	LoadStream = new DataInputStream(Stream);

		if(!bSubMessageFlag)
		{
			// A wrong identifier throws before any field is assigned, so the object keeps its
			// earlier values in that case.
			int nTempMsgID = LoadStream.readInt();
			if(nMsgID != nTempMsgID)
				throw new XDRException("JpIxrorioUseCoinHistory.Load() - Invalid message identifier");
		}

		// Fields are read in the order Save wrote them. If a read fails part way, the fields
		// already assigned keep their new values and the rest keep their old ones.
		this.paySeq = Serializer.LoadString(LoadStream, "");
		this.trType = Serializer.LoadString(LoadStream, "");
		this.payAmt = Serializer.LoadLong(LoadStream);
		this.coinBal = Serializer.LoadLong(LoadStream);
		this.chrg1Bal = Serializer.LoadLong(LoadStream);
		this.chrg2Bal = Serializer.LoadLong(LoadStream);
		this.chrg3Bal = Serializer.LoadLong(LoadStream);
		this.chrg4Bal = Serializer.LoadLong(LoadStream);
		this.pgId = Serializer.LoadString(LoadStream, "");
		this.cpId = Serializer.LoadString(LoadStream, "");
		this.memo = Serializer.LoadString(LoadStream, "");
		this.mgrId = Serializer.LoadString(LoadStream, "");
		this.itemId = Serializer.LoadString(LoadStream, "");
		this.title = Serializer.LoadString(LoadStream, "");
		this.payDttm = Serializer.LoadString(LoadStream, "");
		this.cancelFg = Serializer.LoadString(LoadStream, "");
		this.reqDocno = Serializer.LoadString(LoadStream, "");
		this.rowCnt = Serializer.LoadInt(LoadStream);
		this.totalCnt = Serializer.LoadInt(LoadStream);
		this.reserved = Serializer.LoadString(LoadStream, "");
	}
	/**
	 * <code>IMessage</code> 인터페이스의 Load(byte[] Stream, int offset) 메소드를 구현
	 */
	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
	{
		// Accepts only offsets from 0 to length-1. For example, a 10-byte array with offset 10
		// throws, and an empty array throws for every offset.
		if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0)
			throw new XDRException("JpIxrorioUseCoinHistory.Load() - Invalid value of offset");
		
        // The cast makes the compiled call refer to Buffer.position(int), which every JDK has,
        // rather than the covariant ByteBuffer override that only some JDKs provide.
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(xdr_member_function_param_offset);
		
		if(!bSubMessageFlag)
		{
			int nTempMsgID = LoadStream.getInt();
			if(nMsgID != nTempMsgID)
				throw new XDRException("JpIxrorioUseCoinHistory.Load() - Invalid message identifier");
		}
		
		this.paySeq = Serializer.LoadString(LoadStream, "");
		this.trType = Serializer.LoadString(LoadStream, "");
		this.payAmt = Serializer.LoadLong(LoadStream);
		this.coinBal = Serializer.LoadLong(LoadStream);
		this.chrg1Bal = Serializer.LoadLong(LoadStream);
		this.chrg2Bal = Serializer.LoadLong(LoadStream);
		this.chrg3Bal = Serializer.LoadLong(LoadStream);
		this.chrg4Bal = Serializer.LoadLong(LoadStream);
		this.pgId = Serializer.LoadString(LoadStream, "");
		this.cpId = Serializer.LoadString(LoadStream, "");
		this.memo = Serializer.LoadString(LoadStream, "");
		this.mgrId = Serializer.LoadString(LoadStream, "");
		this.itemId = Serializer.LoadString(LoadStream, "");
		this.title = Serializer.LoadString(LoadStream, "");
		this.payDttm = Serializer.LoadString(LoadStream, "");
		this.cancelFg = Serializer.LoadString(LoadStream, "");
		this.reqDocno = Serializer.LoadString(LoadStream, "");
		this.rowCnt = Serializer.LoadInt(LoadStream);
		this.totalCnt = Serializer.LoadInt(LoadStream);
		this.reserved = Serializer.LoadString(LoadStream, "");
		
		// Returns the number of bytes consumed from the offset, identifier included. For example,
		// starting at 8 and ending at position 120 returns 112, which lets a caller step to the
		// next message in the same array.
		return (LoadStream.position() - xdr_member_function_param_offset);
	}	
	
	/**
	 * <code>IMessage</code> 인터페이스의 SetSubMessageFlag(boolean bFlag) 메소드를 구현
	 */
	public void SetSubMessageFlag(boolean bFlag) {		
		// Writer and reader must set the same flag for a given encoding, because it decides
		// whether the four identifier bytes are present.
		bSubMessageFlag = bFlag;
	}
	/**
	 * <code>IMessage</code> 인터페이스의 GetSubMessageFlag() 메소드를 구현
	 */
	public boolean GetSubMessageFlag() {		
		return bSubMessageFlag;
	}
}
