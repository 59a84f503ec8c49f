/*
 * Carries the result of a coin-use request and converts it to and from a binary stream. The
 * message holds a header, two result strings, the deducted amounts and balances for four grades
 * plus a minus amount and balance, and a reserved string. GetLength and GetMaxLength add up the
 * field sizes, Save writes the fields to a stream or to a trimmed byte array, and both Load
 * methods read them back. All six methods walk one fixed order (optional ID, header, rtnCd,
 * rtnPaySeq, five amounts, five balances, reserved), so a field that is added or moved must change
 * all of them together.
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

public class AnsJpIxrorioUseCoin implements IMessage {

	/**
	 * Written first and checked on load whenever the sub-message flag is false; a mismatch makes
	 * Load throw.
	 */
	public static final int nMsgID = 95441690;
	
	public AnsHeader    header;	//AnsHeader	[IN]응답헤더 
	public String    rtnCd;	//String	[IN]결제 시스템에서 반환하는 코드
	public String rtnPaySeq;	//String	[IN]actionId
	public long chrg1Amt;	//Long	[IN]실제 1등급 코인차감금액
	public long chrg2Amt;	//Long	[IN]실제 2등급 코인차감금액
	public long chrg3Amt;	//Long	[IN]실제 3등급 코인차감금액
	public long chrg4Amt;	//Long	[IN]실제 4등급 코인차감금액
	public long minusAmt;	//Long	[IN]실제 마이너스 금액
	public long chrg1Bal;	//Long	[IN]사용가능 1등급 코인잔액
	public long chrg2Bal;	//Long	[IN]2등급 코인잔액
	public long chrg3Bal;	//Long	[IN]3등급 코인잔액
	public long chrg4Bal;	//Long	[IN]4등급 코인잔액
	public long minusBal;	//Long	[IN]마이너스 잔액
	public String    reserved;	//String	[IN]예비필드 
	
	/**
	 * Only header is created here; the strings stay null and the longs stay 0 until they are set
	 * or loaded.
	 */
	public AnsJpIxrorioUseCoin() {
		header = new AnsHeader();	//AnsHeader	[IN]응답헤더 
	}
	
	public int GetID() {
		return nMsgID;
	}
	
	public String GetName() {
		return "AnsJpIxrorioUseCoin";
	}

	/**
	 * When true, the ID int is skipped in sizing, writing and reading; set it through
	 * SetSubMessageFlag before any of those calls.
	 */
	private boolean bSubMessageFlag = false;
	
	public int GetLength() throws XDRException
	{
		int nLength = 0;
		
		if( !bSubMessageFlag ) {
			
			nLength += Serializer.GetIntLength(95441690);
		}		
	    
	    nLength += Serializer.GetMessageLength( header );
	    // Strings are sized with GetStringLength here but with GetStringMaxLength in GetMaxLength;
	    // the long fields take the same size in both methods.
	    nLength += Serializer.GetStringLength( rtnCd, "" );
	    nLength += Serializer.GetStringLength( rtnPaySeq, "" );
	    nLength += Serializer.GetLongLength( chrg1Amt );
	    nLength += Serializer.GetLongLength( chrg2Amt );
	    nLength += Serializer.GetLongLength( chrg3Amt );
	    nLength += Serializer.GetLongLength( chrg4Amt );
	    nLength += Serializer.GetLongLength( minusAmt );
	    nLength += Serializer.GetLongLength( chrg1Bal );
	    nLength += Serializer.GetLongLength( chrg2Bal );
	    nLength += Serializer.GetLongLength( chrg3Bal );
	    nLength += Serializer.GetLongLength( chrg4Bal );
	    nLength += Serializer.GetLongLength( minusBal );
	    nLength += Serializer.GetStringLength( reserved, "" );
		
		return nLength; 
	}
	 
	/**
	 * Upper-bound size used by Save() to allocate its buffer; it differs from GetLength only in
	 * how the three strings are sized.
	 */
	public int GetMaxLength() throws XDRException
	{
		int nLength = 0;
		
		if( !bSubMessageFlag ) {
			
			nLength += Serializer.GetIntLength(95441690);
		}		
	    
	    nLength += Serializer.GetMessageLength( header );
	    nLength += Serializer.GetStringMaxLength( rtnCd, "" );
	    nLength += Serializer.GetStringMaxLength( rtnPaySeq, "" );
	    nLength += Serializer.GetLongLength( chrg1Amt );
	    nLength += Serializer.GetLongLength( chrg2Amt );
	    nLength += Serializer.GetLongLength( chrg3Amt );
	    nLength += Serializer.GetLongLength( chrg4Amt );
	    nLength += Serializer.GetLongLength( minusAmt );
	    nLength += Serializer.GetLongLength( chrg1Bal );
	    nLength += Serializer.GetLongLength( chrg2Bal );
	    nLength += Serializer.GetLongLength( chrg3Bal );
	    nLength += Serializer.GetLongLength( chrg4Bal );
	    nLength += Serializer.GetLongLength( minusBal );
	    nLength += Serializer.GetStringMaxLength( reserved, "" );
		
		return nLength; 
	}	

	public void Save(OutputStream Stream) throws IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream( Stream );
		
		if( !bSubMessageFlag ) {
			
			SaveStream.writeInt(95441690);
		}		
	    
	    // The header comes right after the optional ID, which matches the read order in both Load
	    // methods.
	    Serializer.SaveMessage(SaveStream, header);
	    Serializer.SaveString(SaveStream, rtnCd, "" );
	    Serializer.SaveString(SaveStream, rtnPaySeq, "" );
	    // Amounts are written before balances, each as grades 1 to 4 and then the minus value;
	    // Load reads them in exactly this order.
	    Serializer.SaveLong(SaveStream, chrg1Amt );
	    Serializer.SaveLong(SaveStream, chrg2Amt );
	    Serializer.SaveLong(SaveStream, chrg3Amt );
	    Serializer.SaveLong(SaveStream, chrg4Amt );
	    Serializer.SaveLong(SaveStream, minusAmt );
	    Serializer.SaveLong(SaveStream, chrg1Bal );
	    Serializer.SaveLong(SaveStream, chrg2Bal );
	    Serializer.SaveLong(SaveStream, chrg3Bal );
	    Serializer.SaveLong(SaveStream, chrg4Bal );
	    Serializer.SaveLong(SaveStream, minusBal );
	    Serializer.SaveString(SaveStream, reserved, "" );
	}

	public byte[] Save() throws IOException, XDRException
	{
		// The buffer is sized by the upper bound; if it is 150 bytes and 130 are written, the code
		// below returns a new 130-byte copy.
		byte[]	Stream = new byte[ GetMaxLength() ];
		ByteBuffer SaveStream = ByteBuffer.wrap( Stream );
				
		if( !bSubMessageFlag ) {
			
			SaveStream.putInt(95441690);
		}		
	    
	    Serializer.SaveMessage(SaveStream, header);
	    Serializer.SaveString(SaveStream, rtnCd, "" );
	    Serializer.SaveString(SaveStream, rtnPaySeq, "" );
	    Serializer.SaveLong(SaveStream, chrg1Amt );
	    Serializer.SaveLong(SaveStream, chrg2Amt );
	    Serializer.SaveLong(SaveStream, chrg3Amt );
	    Serializer.SaveLong(SaveStream, chrg4Amt );
	    Serializer.SaveLong(SaveStream, minusAmt );
	    Serializer.SaveLong(SaveStream, chrg1Bal );
	    Serializer.SaveLong(SaveStream, chrg2Bal );
	    Serializer.SaveLong(SaveStream, chrg3Bal );
	    Serializer.SaveLong(SaveStream, chrg4Bal );
	    Serializer.SaveLong(SaveStream, minusBal );
	    Serializer.SaveString(SaveStream, reserved, "" );
	    
		// Trimming runs only when the real output is shorter than the bound, so the returned array
		// holds just the written bytes.
		if(SaveStream.position() != Stream.length) {
			byte[] tempStream = new byte[SaveStream.position()];
			System.arraycopy(Stream, 0, tempStream, 0, SaveStream.position());
			Stream = tempStream;
		}
	    
	    return Stream;
	}	

	public void Load(InputStream Stream) throws IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream( Stream );

		// Without the flag, the stream must begin with this class's ID; any other ID throws before
		// any field is assigned.
		if( !bSubMessageFlag ) {
			
			int nTempMsgID = LoadStream.readInt();
			
			if( nMsgID != nTempMsgID ) {
				throw new XDRException("AnsJpIxrorioUseCoin.Load() - Invalid message identifier");
			}
		}		
		
		Serializer.LoadMessage(LoadStream, 	header);
		// Fields are overwritten one at a time, so if a read fails partway, the fields already
		// read keep their new values and the rest keep their old ones.
		rtnCd = Serializer.LoadString(LoadStream, "");
		rtnPaySeq = Serializer.LoadString(LoadStream, "");
		chrg1Amt = Serializer.LoadLong(LoadStream);
		chrg2Amt = Serializer.LoadLong(LoadStream);
		chrg3Amt = Serializer.LoadLong(LoadStream);
		chrg4Amt = Serializer.LoadLong(LoadStream);
		minusAmt = Serializer.LoadLong(LoadStream);
		chrg1Bal = Serializer.LoadLong(LoadStream);
		chrg2Bal = Serializer.LoadLong(LoadStream);
		chrg3Bal = Serializer.LoadLong(LoadStream);
		chrg4Bal = Serializer.LoadLong(LoadStream);
		minusBal = Serializer.LoadLong(LoadStream);
		reserved = Serializer.LoadString(LoadStream, "");
	}
	
	public int Load(byte[] Stream, int xdr_member_function_param_offset) throws IOException, XDRException
	{		
		// The offset must index into the array; a negative offset, an offset past the end or an
		// empty array throws.
		if(xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0) {
			throw new XDRException("AnsJpIxrorioUseCoin.Load() - Invalid value of offset");
		}
		
		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
		((Buffer) LoadStream).position( xdr_member_function_param_offset );
		
		if( !bSubMessageFlag ) {
			
			int nTempMsgID = LoadStream.getInt();
			
			if( nMsgID != nTempMsgID ) {
				throw new XDRException("AnsJpIxrorioUseCoin.Load() - Invalid message identifier");
			}
		}		
		
		Serializer.LoadMessage(LoadStream, 	header);
		rtnCd = Serializer.LoadString(LoadStream, "");
		rtnPaySeq = Serializer.LoadString(LoadStream, "");
		chrg1Amt = Serializer.LoadLong(LoadStream);
		chrg2Amt = Serializer.LoadLong(LoadStream);
		chrg3Amt = Serializer.LoadLong(LoadStream);
		chrg4Amt = Serializer.LoadLong(LoadStream);
		minusAmt = Serializer.LoadLong(LoadStream);
		chrg1Bal = Serializer.LoadLong(LoadStream);
		chrg2Bal = Serializer.LoadLong(LoadStream);
		chrg3Bal = Serializer.LoadLong(LoadStream);
		chrg4Bal = Serializer.LoadLong(LoadStream);
		minusBal = Serializer.LoadLong(LoadStream);
		reserved = Serializer.LoadString(LoadStream, "");
		// Returns the bytes consumed from the offset, which lets a caller move past this message
		// inside a larger buffer.
		return (LoadStream.position() - xdr_member_function_param_offset);
	}
	
	/**
	 * Must match the setting used when the bytes were written, or the ID int will be misread as
	 * header data, or the reverse.
	 */
	public void SetSubMessageFlag( boolean bSubMessageFlag ) { this.bSubMessageFlag = bSubMessageFlag; }
	public boolean GetSubMessageFlag() { return bSubMessageFlag; }
}
