/*
 * Converts a response message between its object form and bytes, either through a stream or a byte
 * array. The message holds a header, a count-prefixed list of nested messages and a string. Unless
 * the sub-message flag is set, the message identifier is written first and checked on load. The
 * length methods size the output, and the array form of Save uses GetMaxLength to allocate its
 * buffer. Both load paths clear the list and rebuild it from RelationResult elements.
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

public class AnsAmigoRejectMates implements IMessage
{
	
	
	
	/**
	 * Identifier written ahead of the body when the sub-message flag is off; Load rejects input
	 * whose leading int differs from it.
	 */
	public static final int nMsgID=190640826;
	
	
	
	public AnsHeader header;
	
	/**
	 * Saving accepts any IMessage element and throws XDRException on anything else, but loading
	 * always fills the list with RelationResult instances.
	 */
	public Vector opponentsList;
	
	public String returnMessage;
	
    public AnsAmigoRejectMates()
    {
        header = new AnsHeader();
		opponentsList= new Vector();
    }

    public int GetID()
    {
        return nMsgID;
    }
    
    public String GetName()
    {
        return "AnsAmigoRejectMates";
    }
	
    public int GetLength() throws XDRException
    {
        int nLength = 0;
        if (!bSubMessageFlag)
            nLength += Serializer.GetIntLength( 190640826);
        
        nLength += Serializer.GetMessageLength( header );
		// The 4 covers the element count that Save writes before the elements.
		nLength +=4;
		Object obj;
		for(int i=0;i<opponentsList.size() ;i++)
		{
			obj = opponentsList.elementAt(i);
			if(obj instanceof IMessage)
				nLength += Serializer.GetMessageLength((IMessage)obj);
			else
				throw new XDRException("AnsAmigoRejectMates.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
		}
        
        nLength += Serializer.GetStringLength( returnMessage, "" );
        return nLength;
    }
    
    public int GetMaxLength() throws XDRException
    {
        int nLength = 0;
        if (!bSubMessageFlag)
            nLength += Serializer.GetIntLength( 190640826 );
        
        nLength += Serializer.GetMessageLength( header );
		nLength +=4;
		Object obj;
		for(int i=0;i<opponentsList.size() ;i++)
		{
			obj = opponentsList.elementAt(i);
			if(obj instanceof IMessage)
				nLength += Serializer.GetMessageLength((IMessage)obj);
			else
				throw new XDRException("AnsAmigoRejectMates.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
		}
        
        // This differs from GetLength only in using the string's maximum size, so the result is an
        // upper bound rather than the exact size.
        nLength += Serializer.GetStringMaxLength( returnMessage, "" );
        return nLength;
    }  
    
    public void Save( OutputStream Stream ) throws IOException, XDRException
    {
        DataOutputStream SaveStream = new DataOutputStream(Stream );
        
        if(!bSubMessageFlag)
            SaveStream.writeInt( nMsgID );
        Serializer.SaveMessage(SaveStream, header);
		
		// The count goes before the elements so that Load knows how many to read; an empty list
		// writes just the count 0.
		Serializer.SaveInt( SaveStream, opponentsList.size() );
		Object obj;
		for(int i=0;i<opponentsList.size() ;i++)
		{
			obj = opponentsList.elementAt(i);
			if(obj instanceof IMessage)
				Serializer.SaveMessage( SaveStream, (IMessage)obj);
			else
				throw new XDRException("AnsAmigoRejectMates.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
		}
  
        Serializer.SaveString(SaveStream, returnMessage, "");

    }
    
    public byte[] Save() throws IOException, XDRException
    {
        // The buffer is sized by GetMaxLength, so that bound must cover everything written below.
        byte Stream[] = new byte[GetMaxLength()];
        ByteBuffer SaveStream = ByteBuffer.wrap( Stream );
        
        if(!bSubMessageFlag)
            SaveStream.putInt( nMsgID );
        Serializer.SaveMessage(SaveStream, header);
		
		Serializer.SaveInt( SaveStream, opponentsList.size() );
		Object obj;
		for(int i=0;i<opponentsList.size() ;i++)
		{
			obj = opponentsList.elementAt(i);
			if(obj instanceof IMessage)
				Serializer.SaveMessage( SaveStream, (IMessage)obj);
			else
				throw new XDRException("AnsAmigoRejectMates.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
		}
  
        Serializer.SaveString(SaveStream, returnMessage, "");

        // Trims the result when the string took less than its maximum; for example, a 60-byte
        // buffer with 52 bytes written returns a 52-byte copy.
        if( SaveStream.position() != Stream.length )
        {
            byte TempStream[] = new byte[SaveStream.position()];
            System.arraycopy(Stream, 0, TempStream, 0, SaveStream.position() );
            return TempStream;
        }else
            return Stream;
    }
    
    public void Load( InputStream Stream ) throws IOException , XDRException
    {
        DataInputStream LoadStream = new DataInputStream( Stream );
        
        if( !bSubMessageFlag )
        {
            int nTempMsgID = LoadStream.readInt();
            // A mismatch stops loading before any body fields are read.
            if( nMsgID != nTempMsgID )
                throw new XDRException("AnsAmigoRejectMates.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage( LoadStream, header );
		
		// Clearing first keeps a reused instance from appending new elements after the ones from
		// an earlier load.
		opponentsList.clear();
		// The count comes from the input; zero or a negative value leaves the list empty because
		// the loop never runs.
		int opponentsList_ItemCount = Serializer.LoadInt( LoadStream );
		for(int i=0;i < opponentsList_ItemCount ;i++)
		{
			RelationResult Item = new RelationResult();
			Serializer.LoadMessage(LoadStream,(IMessage) Item);
			opponentsList.addElement(Item);
		}
  
        returnMessage = Serializer.LoadString( LoadStream, "" );

    }
    
    public int Load( byte Stream[],int offset ) throws IOException, XDRException
    {
        // The offset must index into the array, so an empty array always fails this check.
        if(offset>=Stream.length || offset <0 )
               throw new XDRException("AnsAmigoRejectMates.Load() - Invalid value of offset");
        ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
        ((Buffer) LoadStream).position(offset);
        if( !bSubMessageFlag )
        {
            int nTempMsgID = LoadStream.getInt();
            if( nMsgID != nTempMsgID )
                throw new XDRException("AnsAmigoRejectMates.Load() - Invalid message identifier");
        }
        Serializer.LoadMessage( LoadStream, header );
		
		opponentsList.clear();
		int opponentsList_ItemCount = Serializer.LoadInt( LoadStream );
		for(int i=0;i < opponentsList_ItemCount ;i++)
		{
			RelationResult Item = new RelationResult();
			Serializer.LoadMessage(LoadStream,(IMessage) Item);
			opponentsList.addElement(Item);
		}
  
        returnMessage = Serializer.LoadString( LoadStream, "" );

        // Returns the number of bytes consumed, not the end position; for example, offset 10
        // ending at position 74 returns 64.
        return LoadStream.position()-offset;
    }
    
    public void SetSubMessageFlag( boolean bSubMessageFlag )
    {
        this.bSubMessageFlag = bSubMessageFlag;
    }
    
    public boolean GetSubMessageFlag()
    {
        return bSubMessageFlag;
    }   
    
    /**
     * Defaults to false, so a new instance writes the identifier and expects it on load until this
     * is set.
     */
    private boolean bSubMessageFlag;
}
