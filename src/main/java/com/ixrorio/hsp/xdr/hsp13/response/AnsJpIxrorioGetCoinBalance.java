/*
 * Carries a coin-balance answer (a shared answer header, four per-charge balances, a total and a
 * reserved string) and turns it into bytes and back through the XDR serializer. The two length
 * methods, both Save methods and both Load methods walk the fields in one fixed order, so a field
 * added or moved must be changed in all six places. The sub-message flag is the one piece of state
 * they share: when it is true, the leading message identifier is left out of the length, not
 * written and not read, so writer and reader must set it alike.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

public class AnsJpIxrorioGetCoinBalance implements XDR.IMessage
{
    /**
     * Written first and checked on load whenever the sub-message flag is false; GetID returns the
     * same literal, so the two values must change together.
     */
    public static final int nMsgID = 142577594;
    
    public AnsHeader header = new AnsHeader();
    public long chrg1Bal;
    public long chrg2Bal;
    public long chrg3Bal;
    public long chrg4Bal;
    /**
     * Stored and sent as given; nothing here derives it from the four charge balances.
     */
    public long totBal;
    public java.lang.String reserved;

    /**
     * False by default, so a new instance counts, writes and expects the identifier until the flag
     * is set.
     */
    private boolean bSubMessageFlag = false;
    
    public int GetID()
    {
        return 142577594;
    }
    
    public String GetName()
    {
        return "AnsJpIxrorioGetCoinBalance";
    }
    
    public int GetLength() throws XDR.XDRException
    {
        int nLength = 0;
        
        if( !bSubMessageFlag )
        {
            nLength += XDR.Translator.Serializer.GetIntLength( nMsgID );
        }
        
        {
			nLength += XDR.Translator.Serializer.GetMessageLength( header );

			nLength += XDR.Translator.Serializer.GetLongLength( chrg1Bal );
			nLength += XDR.Translator.Serializer.GetLongLength( chrg2Bal );
			nLength += XDR.Translator.Serializer.GetLongLength( chrg3Bal );
			nLength += XDR.Translator.Serializer.GetLongLength( chrg4Bal );
			nLength += XDR.Translator.Serializer.GetLongLength( totBal );

			nLength += XDR.Translator.Serializer.GetStringLength( reserved, "" );
		}
        
        return nLength;
    }

    /**
     * Matches GetLength except that the reserved string is measured with GetStringMaxLength;
     * Save() sizes its buffer from this value.
     */
    public int GetMaxLength() throws XDR.XDRException
    {
        int nLength = 0;
        
        if( !bSubMessageFlag )
        {
            nLength += XDR.Translator.Serializer.GetIntLength( nMsgID );
        }
        
        {
			nLength += XDR.Translator.Serializer.GetMessageLength( header );

			nLength += XDR.Translator.Serializer.GetLongLength( chrg1Bal );
			nLength += XDR.Translator.Serializer.GetLongLength( chrg2Bal );
			nLength += XDR.Translator.Serializer.GetLongLength( chrg3Bal );
			nLength += XDR.Translator.Serializer.GetLongLength( chrg4Bal );
			nLength += XDR.Translator.Serializer.GetLongLength( totBal );

			nLength += XDR.Translator.Serializer.GetStringMaxLength( reserved, "" );
		}
        
        return nLength;
    }
    
    public void Save( java.io.OutputStream Stream ) throws java.io.IOException, XDR.XDRException
    {
        java.io.DataOutputStream SaveStream = new java.io.DataOutputStream( Stream );
        if( !bSubMessageFlag )
        {
            SaveStream.writeInt( nMsgID );
        }
        
        {
			XDR.Translator.Serializer.SaveMessage( SaveStream, header  );

			XDR.Translator.Serializer.SaveLong( SaveStream, chrg1Bal );
			XDR.Translator.Serializer.SaveLong( SaveStream, chrg2Bal );
			XDR.Translator.Serializer.SaveLong( SaveStream, chrg3Bal );
			XDR.Translator.Serializer.SaveLong( SaveStream, chrg4Bal );
			XDR.Translator.Serializer.SaveLong( SaveStream, totBal );

			XDR.Translator.Serializer.SaveString( SaveStream, reserved, "" );
		}
    }
    
    /**
     * Fills a buffer of GetMaxLength bytes, then returns only the written prefix; if writing ends
     * exactly at the buffer's end, the buffer itself is returned with no copy.
     */
    public byte[] Save() throws java.io.IOException, XDR.XDRException
    {
        byte[] Stream = new byte[GetMaxLength()];
        java.nio.ByteBuffer SaveStream = java.nio.ByteBuffer.wrap( Stream );
        
        if( !bSubMessageFlag )
        {
            // ByteBuffer.wrap starts in big-endian order, the same order DataOutputStream.writeInt
            // uses, so both Save methods lay out the identifier identically.
            SaveStream.putInt( nMsgID );
        }
        
        {
			XDR.Translator.Serializer.SaveMessage( SaveStream, header  );

			XDR.Translator.Serializer.SaveLong( SaveStream, chrg1Bal );
			XDR.Translator.Serializer.SaveLong( SaveStream, chrg2Bal );
			XDR.Translator.Serializer.SaveLong( SaveStream, chrg3Bal );
			XDR.Translator.Serializer.SaveLong( SaveStream, chrg4Bal );
			XDR.Translator.Serializer.SaveLong( SaveStream, totBal );

			XDR.Translator.Serializer.SaveString( SaveStream, reserved, "" );
		}
        
        byte[] bs;
    	// Example: in a 60-byte buffer whose position is 52 after the last field, a new 52-byte
    	// array holding those bytes is returned.
    	if( SaveStream.position() != Stream.length )
	    {
		    bs = new byte[SaveStream.position()];
		    System.arraycopy( Stream, 0, bs, 0, SaveStream.position() );
	    }
    	else
    	{
		    bs = Stream;
    	}
        return bs;
    }
    
    public void Load( java.io.InputStream Stream ) throws java.io.IOException, XDR.XDRException
    {
        java.io.DataInputStream LoadStream = new java.io.DataInputStream( Stream );
        
        if( !bSubMessageFlag )
        {
            int nTempMsgID = LoadStream.readInt();
            // A mismatch throws before any field is read, so header and balances keep their
            // previous values.
            if( nMsgID != nTempMsgID ) throw new XDR.XDRException( "AnsJpIxrorioGetCoinBalance.Load() - Invalid message identifier" );
        }
        
        {
        	// The header field keeps referring to the same object, whose contents are filled from
        	// the stream.
        	XDR.Translator.Serializer.LoadMessage( LoadStream, header  );
        	
            chrg1Bal = XDR.Translator.Serializer.LoadLong( LoadStream );
            chrg2Bal = XDR.Translator.Serializer.LoadLong( LoadStream );
            chrg3Bal = XDR.Translator.Serializer.LoadLong( LoadStream );
            chrg4Bal = XDR.Translator.Serializer.LoadLong( LoadStream );
            totBal = XDR.Translator.Serializer.LoadLong( LoadStream );
            reserved = XDR.Translator.Serializer.LoadString( LoadStream, "");

		}
    
    }
    
    public int Load( byte[] Stream, int xdr_member_function_param_offset ) throws java.io.IOException, XDR.XDRException
    {
        // Only offsets from 0 to Stream.length - 1 pass, so an empty array always fails here.
        if( xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0 ) throw new XDR.XDRException( "AnsJpIxrorioGetCoinBalance.Load() - Invalid value of offset" );
    
        java.nio.ByteBuffer LoadStream = java.nio.ByteBuffer.wrap( Stream );
        LoadStream.position( xdr_member_function_param_offset );
    
        if( !bSubMessageFlag )
        {
            int nTempMsgID = LoadStream.getInt();
            if( nMsgID != nTempMsgID ) throw new XDR.XDRException( "AnsJpIxrorioGetCoinBalance.Load() - Invalid message identifier" );
        }
        
        {
        	XDR.Translator.Serializer.LoadMessage( LoadStream, header  );
        	
            chrg1Bal = XDR.Translator.Serializer.LoadLong( LoadStream );
            chrg2Bal = XDR.Translator.Serializer.LoadLong( LoadStream );
            chrg3Bal = XDR.Translator.Serializer.LoadLong( LoadStream );
            chrg4Bal = XDR.Translator.Serializer.LoadLong( LoadStream );
            totBal = XDR.Translator.Serializer.LoadLong( LoadStream );
            reserved = XDR.Translator.Serializer.LoadString( LoadStream, "");

		}
    
        // Returns the bytes consumed, not the end position: starting at offset 10 and ending at
        // position 58 gives 48, which a caller can add to the offset to reach whatever follows.
        return LoadStream.position() - xdr_member_function_param_offset;
        
    }
 
    /**
     * Read afresh by every later length, Save and Load call; changing it does not touch any field
     * values.
     */
    public void SetSubMessageFlag( boolean bSubMessageFlag )
    {
        this.bSubMessageFlag = bSubMessageFlag;
    }
    
    public boolean GetSubMessageFlag()
    {
        return this.bSubMessageFlag;
    }
};
