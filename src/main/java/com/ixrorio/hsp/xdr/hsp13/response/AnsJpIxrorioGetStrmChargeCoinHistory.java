/*
 * Carries a charge-coin history answer (a shared answer header, a list of history entries and a
 * reserved string) and converts it into bytes and back through the XDR serializer. On the wire the
 * list is an item count followed by each entry in list order, so GetLength, GetMaxLength, both
 * Save methods and both Load methods must walk header, count, entries and reserved string in the
 * same sequence. Writing accepts any XDR.IMessage in the list, while reading always rebuilds
 * entries as JpIxrorioChargeCoinHistory. As with AnsJpIxrorioGetCoinBalance, the sub-message flag
 * decides whether the leading identifier is counted, written and read.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

public class AnsJpIxrorioGetStrmChargeCoinHistory implements XDR.IMessage
{
    public static final int nMsgID = 139635626;
    
    public AnsHeader header = new AnsHeader();
    /**
     * Raw Vector: the length and save methods throw XDRException at the first element that is not
     * an XDR.IMessage, and Load replaces its contents with freshly built entries.
     */
    public java.util.Vector historyList = new java.util.Vector();
    public java.lang.String reserved;

    private boolean bSubMessageFlag = false;
    
    public int GetID()
    {
        return 139635626;
    }
    
    public String GetName()
    {
        return "AnsJpIxrorioGetStrmChargeCoinHistory";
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
			// 4 bytes for the item count
			nLength += 4;

			// Each entry adds its own serialized length, so two entries of 20 and 30 bytes add 50
			// on top of the count.
			for( int i=0; i < historyList.size(); i++ )
			{
			    Object obj = historyList.elementAt( i );
			    if( !( obj instanceof XDR.IMessage ) ) throw new XDR.XDRException( "AnsJpIxrorioGetStrmChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
	            nLength += XDR.Translator.Serializer.GetMessageLength( ( XDR.IMessage )obj );
			}
			nLength += XDR.Translator.Serializer.GetStringLength( reserved, "" );
		}
        
        return nLength;
    }

    public int GetMaxLength() throws XDR.XDRException
    {
        int nLength = 0;
        
        if( !bSubMessageFlag )
        {
            nLength += XDR.Translator.Serializer.GetIntLength( nMsgID );
        }
        
        {
			nLength += XDR.Translator.Serializer.GetMessageLength( header );
			// 4 bytes for the item count
			nLength += 4;

			for( int i=0; i < historyList.size(); i++ )
			{
			    Object obj = historyList.elementAt( i );
			    if( !( obj instanceof XDR.IMessage ) ) throw new XDR.XDRException( "AnsJpIxrorioGetStrmChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
	            nLength += XDR.Translator.Serializer.GetMessageLength( ( XDR.IMessage )obj );
			}
			// Entries are still measured with GetMessageLength; only the reserved string switches
			// to its maximum length.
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
			// The count comes from size() before the loop, so a bad element found inside the loop
			// throws after the count and the earlier entries have already gone to the stream.
			XDR.Translator.Serializer.SaveInt( SaveStream, historyList.size() );
			for( int i=0; i < historyList.size(); i++ )
			{
			    Object obj = historyList.elementAt( i );
			    if( !( obj instanceof XDR.IMessage ) ) throw new XDR.XDRException( "AnsJpIxrorioGetStrmChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
				XDR.Translator.Serializer.SaveMessage( SaveStream, (XDR.IMessage)obj );
			}
			XDR.Translator.Serializer.SaveString( SaveStream, reserved, "" );
		}
    }
    
    public byte[] Save() throws java.io.IOException, XDR.XDRException
    {
        // GetMaxLength walks the whole list once to size this buffer, and the loop below walks it
        // again to write.
        byte[] Stream = new byte[GetMaxLength()];
        java.nio.ByteBuffer SaveStream = java.nio.ByteBuffer.wrap( Stream );
        
        if( !bSubMessageFlag )
        {
            SaveStream.putInt( nMsgID );
        }
        
        {
			XDR.Translator.Serializer.SaveMessage( SaveStream, header  );
			XDR.Translator.Serializer.SaveInt( SaveStream, historyList.size() );
			for( int i=0; i < historyList.size(); i++ )
			{
			    Object obj = historyList.elementAt( i );
			    if( !( obj instanceof XDR.IMessage ) ) throw new XDR.XDRException( "AnsJpIxrorioGetStrmChargeCoinHistory.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
				XDR.Translator.Serializer.SaveMessage( SaveStream, (XDR.IMessage)obj );
			}
			XDR.Translator.Serializer.SaveString( SaveStream, reserved, "" );
		}
        
        byte[] bs;
    	// Trims the buffer to the bytes actually written, copying only when writing stopped short
    	// of the buffer's end.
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
            if( nMsgID != nTempMsgID ) throw new XDR.XDRException( "AnsJpIxrorioGetStrmChargeCoinHistory.Load() - Invalid message identifier" );
        }
        
        {
			XDR.Translator.Serializer.LoadMessage( LoadStream, header  );

			// Cleared before the count is read, so earlier contents never survive a load; if
			// reading fails partway, the list holds only the entries read so far.
			historyList.clear();

			// A count of zero or less leaves the list empty, because the loop body never runs.
			int historyList_ItemCount = XDR.Translator.Serializer.LoadInt( LoadStream );
			for( int i=0; i < historyList_ItemCount; i++ )
			{
				// A fresh object per entry, so no two list elements share state.
				JpIxrorioChargeCoinHistory Item = new JpIxrorioChargeCoinHistory();
				XDR.Translator.Serializer.LoadMessage( LoadStream, Item );
				historyList.addElement( Item );
			}
			reserved = XDR.Translator.Serializer.LoadString( LoadStream, "");

		}
    
    }
    
    public int Load( byte[] Stream, int xdr_member_function_param_offset ) throws java.io.IOException, XDR.XDRException
    {
        // Rejects offsets below 0 or at or past the array's end, so an empty array always fails.
        if( xdr_member_function_param_offset >= Stream.length || xdr_member_function_param_offset < 0 ) throw new XDR.XDRException( "AnsJpIxrorioGetStrmChargeCoinHistory.Load() - Invalid value of offset" );
    
        java.nio.ByteBuffer LoadStream = java.nio.ByteBuffer.wrap( Stream );
        LoadStream.position( xdr_member_function_param_offset );
    
        if( !bSubMessageFlag )
        {
            int nTempMsgID = LoadStream.getInt();
            if( nMsgID != nTempMsgID ) throw new XDR.XDRException( "AnsJpIxrorioGetStrmChargeCoinHistory.Load() - Invalid message identifier" );
        }
        
        {
			XDR.Translator.Serializer.LoadMessage( LoadStream, header  );

			historyList.clear();

			int historyList_ItemCount = XDR.Translator.Serializer.LoadInt( LoadStream );
			for( int i=0; i < historyList_ItemCount; i++ )
			{
				JpIxrorioChargeCoinHistory Item = new JpIxrorioChargeCoinHistory();
				XDR.Translator.Serializer.LoadMessage( LoadStream, Item );
				historyList.addElement( Item );
			}
			reserved = XDR.Translator.Serializer.LoadString( LoadStream, "");

		}
    
        // Bytes consumed from the given offset: starting at 100 and ending at position 164 returns
        // 64.
        return LoadStream.position() - xdr_member_function_param_offset;
        
    }
 
    public void SetSubMessageFlag( boolean bSubMessageFlag )
    {
        // Affects only how the identifier is handled; the header, the list and the reserved string
        // are processed the same either way.
        this.bSubMessageFlag = bSubMessageFlag;
    }
    
    public boolean GetSubMessageFlag()
    {
        return this.bSubMessageFlag;
    }
};
