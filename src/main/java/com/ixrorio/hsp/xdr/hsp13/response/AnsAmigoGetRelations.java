/*
 * Carries the answer holding a list of relation entries for a user, together with a header and an
 * error-message string, and converts it to and from a binary form. The list is encoded as an int
 * count followed by each element as a message. GetLength and GetMaxLength therefore add four bytes
 * for the count plus the length of every element. Both Save methods write the identifier unless
 * bSubMessageFlag is set, then the header, count, elements and message, and both Load methods read
 * them back in that order, refilling the list with new RelationInfo objects.
 */
package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * 해당 사용자의 relationsType에 해당하는 친구들리스트를 반환한다.
 */
public class AnsAmigoGetRelations implements IMessage
{
	/**
	 * Identifier written first and verified on load unless the sub-message flag is set; the
	 * literal is repeated in each method, so a change must reach every copy.
	 */
	public static final int nMsgID = 6954858;
	
    public int GetID( )
	{
		return 6954858;
	}
	public String GetName()
	{
		return "AnsAmigoGetRelations";
	}

	/**
	 * header and opponentsList are created here so the Load methods can clear and refill them
	 * instead of replacing them; a fresh instance encodes an empty list as a count of 0.
	 */
	public AnsAmigoGetRelations()
	{
		header = new AnsHeader();
		opponentsList = new Vector();
	}
	
	/**
	 * Every list element must implement IMessage; any other object makes this method throw
	 * XDRException before a length is returned, and the same check guards GetMaxLength and both
	 * Save methods.
	 */
	public int GetLength( ) throws XDRException
	{
		int nLength = 0;
		if( !bSubMessageFlag )
		{
			nLength += Serializer.GetIntLength( 6954858 );
		}
		nLength += Serializer.GetMessageLength( header );
		nLength += 4; // ArrayLength header
		for( int i = 0; i < opponentsList.size(); i ++ )
		{
			Object Item = opponentsList.elementAt( i );
			if( Item instanceof IMessage )
			{
				nLength += Serializer.GetMessageLength( (IMessage) Item );
			} else
			{
				throw new XDRException( "AnsAmigoGetRelations.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
			}
		}
		nLength += Serializer.GetStringLength( returnMessage, "" );
		return nLength;
	}
	
	/**
	 * Same as GetLength except that returnMessage is sized by its maximum, so the result is the
	 * upper bound that Save() allocates.
	 */
	public int GetMaxLength( ) throws XDRException
	{
		int nLength = 0;
		if( !bSubMessageFlag )
		{
			nLength += Serializer.GetIntLength( 6954858 );
		}
		nLength += Serializer.GetMessageLength( header );
		nLength += 4; // ArrayLength header
		for( int i = 0; i < opponentsList.size(); i ++ )
		{
			Object Item = opponentsList.elementAt( i );
			if( Item instanceof IMessage )
			{
				nLength += Serializer.GetMessageLength( (IMessage) Item );
			} else
			{
				throw new XDRException( "AnsAmigoGetRelations.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
			}
		}
		nLength += Serializer.GetStringMaxLength( returnMessage, "" );
		return nLength;
	}
	
	public void Save( OutputStream Stream ) throws java.io.IOException, XDRException
	{
		DataOutputStream SaveStream = new DataOutputStream( Stream );
		if( !bSubMessageFlag )
		{
			SaveStream.writeInt( 6954858 );
		}
		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveInt( SaveStream, opponentsList.size() );
		for( int i = 0; i < opponentsList.size(); i ++ )
		{
			Object Item = opponentsList.elementAt( i );
			if( Item instanceof IMessage )
			{
				Serializer.SaveMessage( SaveStream, (IMessage) Item );
			} else
			{
				throw new XDRException( "AnsAmigoGetRelations.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
			}
		}
		Serializer.SaveString( SaveStream, returnMessage, "" );
	}
	

	/**
	 * Writes into a buffer of GetMaxLength bytes and returns a trimmed copy when fewer bytes were
	 * used; an element that is not an IMessage throws XDRException partway, after earlier fields
	 * were already written into the buffer that is then dropped.
	 */
	public byte[] Save( ) throws java.io.IOException, XDRException
	{
		byte[] Stream = new byte[GetMaxLength()];
		ByteBuffer SaveStream = ByteBuffer.wrap( Stream );

		if( !bSubMessageFlag )
		{
			SaveStream.putInt( 6954858 );
		}
		Serializer.SaveMessage( SaveStream, header );
		Serializer.SaveInt( SaveStream, opponentsList.size() );
		for( int i = 0; i < opponentsList.size(); i ++ )
		{
			Object Item = opponentsList.elementAt( i );
			if( Item instanceof IMessage )
			{
				Serializer.SaveMessage( SaveStream, (IMessage) Item );
			} else
			{
				throw new XDRException( "AnsAmigoGetRelations.GetLength() - Invalid element type. Element type must be XDR.IMessage." );
			}
		}
		Serializer.SaveString( SaveStream, returnMessage, "" );

		if( SaveStream.position() != Stream.length )
		{
			byte[] saveBuffer = new byte[SaveStream.position()];
			System.arraycopy( Stream,0,saveBuffer,0,SaveStream.position() );
			Stream = saveBuffer;
		}
		return Stream;
	}
	
	public void Load( InputStream Stream ) throws java.io.IOException, XDRException
	{
		DataInputStream LoadStream = new DataInputStream( Stream );
		if( !bSubMessageFlag )
		{
			int nTempMsgID = LoadStream.readInt();
			if( 6954858 != nTempMsgID )
			{
				throw new XDRException( "AnsAmigoGetRelations.Load() - Invalid message identifier" ); // raise exception
			}
		}
		Serializer.LoadMessage( LoadStream, header );
		// Clearing first keeps entries from an earlier load from mixing with the new ones; the
		// list stays empty when the stored count is 0 or negative, since the loop then does not
		// run.
		opponentsList.clear();
		int opponentsList_ItemCount = Serializer.LoadInt( LoadStream );
		for( int opponentsList_index=0; opponentsList_index<opponentsList_ItemCount; opponentsList_index++ )
		{
			RelationInfo Item = new RelationInfo();
			Serializer.LoadMessage( LoadStream, Item );
			opponentsList.addElement( Item );
		}
		returnMessage = Serializer.LoadString( LoadStream, "" );

	}
	
	/**
	 * The offset must be in 0 to Stream.length - 1; the return value is the number of bytes
	 * consumed, so a start of 4 and a final position of 50 gives 46.
	 */
	public int Load( byte[] Stream, int xdr_member_function_param_offset ) throws java.io.IOException, XDRException
	{
		if( (xdr_member_function_param_offset >= Stream.length) || (xdr_member_function_param_offset < 0) )
		{
			throw new XDRException( "AnsAmigoGetRelations.Load() - Invalid value of offset" ); // raise exception
		}

		ByteBuffer LoadStream = ByteBuffer.wrap( Stream );
		LoadStream.position( xdr_member_function_param_offset );

		if( !bSubMessageFlag )
		{
			
			int nTempMsgID = LoadStream.getInt();
			if( 6954858 != nTempMsgID )
			{
				throw new XDRException( "AnsAmigoGetRelations.Load() - Invalid message identifier" ); // raise exception
			}
		}
		Serializer.LoadMessage( LoadStream, header );
		opponentsList.clear();
		int opponentsList_ItemCount = Serializer.LoadInt( LoadStream );
		for( int opponentsList_index=0; opponentsList_index<opponentsList_ItemCount; opponentsList_index++ )
		{
			RelationInfo Item = new RelationInfo();
			Serializer.LoadMessage( LoadStream, Item );
			opponentsList.addElement( Item );
		}
		returnMessage = Serializer.LoadString( LoadStream, "" );

		return LoadStream.position() - xdr_member_function_param_offset;
	}
	
	public void SetSubMessageFlag( boolean bSubMessageFlag )
	{
		this.bSubMessageFlag = bSubMessageFlag;
	}
	
    public boolean GetSubMessageFlag()
	{
		return bSubMessageFlag;
	}
	
	private boolean bSubMessageFlag = false;
/**
 * ResponseMessage.
 */
public AnsHeader header ;
/**
 * opponentsList.
 */
public Vector opponentsList; 
/**
 * returnMessage
 */
public String returnMessage; 
}
