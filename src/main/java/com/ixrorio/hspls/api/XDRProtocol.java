/*
 * Defines two binary messages for an XDR serializer. One carries session authentication data (a
 * tag string, session ID, sequence and timestamp), and the other an encrypted payload (a type plus
 * a byte list). Each can be written to a stream or to an exact-length array, and read from a
 * stream or from an array at an offset, always with its fields in the same order. Unless marked as
 * a sub-message, each begins with its fixed message ID, which loading checks first. GetLength,
 * Save and Load must stay in step, or sizes and reads will not match what was written.
 */
package com.ixrorio.hspls.api;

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

public class XDRProtocol
{
	public static class HSPLSXDRSessionAuthData_v1_003 implements IMessage
	{
		public static final int nMsgID = 144539818;

		public int GetID()
		{
			return nMsgID;
		}

		public String GetName()
		{
			return "HSPLSXDRSessionAuthData_v1_003";
		}

		/**
		 * Exact size of what Save writes: the ID only for a top-level message, then the string and
		 * three longs.
		 */
		public int GetLength() throws XDRException
		{
			int nLength = 0;
			if (!bSubMessageFlag)
				nLength += Serializer.GetIntLength(nMsgID);
			nLength += Serializer.GetStringLength(copyPreventionTag_, "");
			nLength += Serializer.GetLongLength(sessionId_);
			nLength += Serializer.GetLongLength(sequence_);
			nLength += Serializer.GetLongLength(timestamp_);
			return nLength;
		}

		/**
		 * Upper bound used to size Save's buffer, differing from GetLength only in the string
		 * part, which uses GetStringMaxLength.
		 */
		public int GetMaxLength() throws XDRException
		{
			int nLength = 0;
			if (!bSubMessageFlag)
				nLength += Serializer.GetIntLength(nMsgID);
			nLength += Serializer.GetStringMaxLength(copyPreventionTag_, "");
			nLength += Serializer.GetLongLength(sessionId_);
			nLength += Serializer.GetLongLength(sequence_);
			nLength += Serializer.GetLongLength(timestamp_);
			return nLength;
		}

		public void Save(OutputStream Stream) throws IOException, XDRException
		{
			DataOutputStream SaveStream = new DataOutputStream(Stream);
			// The ID is written only for a top-level message, so Load must get the same flag;
			// otherwise it reads a field as the ID or skips the ID.
			if (!bSubMessageFlag)
				SaveStream.writeInt(nMsgID);
			Serializer.SaveString(SaveStream, copyPreventionTag_, "");
			Serializer.SaveLong(SaveStream, sessionId_);
			Serializer.SaveLong(SaveStream, sequence_);
			Serializer.SaveLong(SaveStream, timestamp_);
		}

		public byte[] Save() throws IOException, XDRException
		{
			// The buffer is sized to the maximum, filled, then copied down to the bytes actually
			// written, so callers get an array of exact length.
			byte[] Stream = new byte[GetMaxLength()];

			ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
			// ByteBuffer defaults to big-endian, as DataOutputStream.writeInt does, so both Save
			// forms write the ID bytes the same way.
			if (!bSubMessageFlag)
				SaveStream.putInt(nMsgID);
			Serializer.SaveString(SaveStream, copyPreventionTag_, "");
			Serializer.SaveLong(SaveStream, sessionId_);
			Serializer.SaveLong(SaveStream, sequence_);
			Serializer.SaveLong(SaveStream, timestamp_);

			if (SaveStream.position() != Stream.length)
			{
				byte[] tempStream = new byte[SaveStream.position()];
				System.arraycopy(Stream, 0, tempStream, 0, SaveStream.position());
				Stream = tempStream;
			}

			return Stream;
		}

		public void Load(InputStream Stream) throws IOException, XDRException
		{
			DataInputStream LoadStream = new DataInputStream(Stream);

			if (!bSubMessageFlag)
			{
				int nTempMsgID = LoadStream.readInt();
				// A different leading int means the bytes hold another message type, so loading
				// stops with XDRException before any field is read.
				if (nMsgID != nTempMsgID)
					throw new XDRException("HSPLSXDRSessionAuthData_v1_003.Load() - Invalid message identifier");
			}

			copyPreventionTag_ = Serializer.LoadString(LoadStream, "");
			sessionId_ = Serializer.LoadLong(LoadStream);
			sequence_ = Serializer.LoadLong(LoadStream);
			timestamp_ = Serializer.LoadLong(LoadStream);
		}

		public int Load(byte[] Stream, int offset) throws IOException, XDRException
		{
			// Only offsets that index an existing byte of the array are accepted.
			if (offset >= Stream.length || offset < 0)
				throw new XDRException("HSPLSXDRSessionAuthData_v1_003.Load() - Invalid value of offset");

			ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
			((Buffer) LoadStream).position(offset);

			if (!bSubMessageFlag)
			{
				int nTempMsgID = LoadStream.getInt();
				if (nMsgID != nTempMsgID)
					throw new XDRException("HSPLSXDRSessionAuthData_v1_003.Load() - Invalid message identifier");
			}

			copyPreventionTag_ = Serializer.LoadString(LoadStream, "");
			sessionId_ = Serializer.LoadLong(LoadStream);
			sequence_ = Serializer.LoadLong(LoadStream);
			timestamp_ = Serializer.LoadLong(LoadStream);
			// Returns the number of bytes consumed from the offset, so a caller can step to the
			// next message; for example, starting at 10 and ending at 42 returns 32.
			return LoadStream.position() - offset;
		}

		public void SetSubMessageFlag(boolean bSubMessageFlag)
		{
			this.bSubMessageFlag = bSubMessageFlag;
		}

		public boolean GetSubMessageFlag()
		{
			return bSubMessageFlag;
		}

		public String copyPreventionTag_;
		public long sessionId_;
		public long sequence_;
		public long timestamp_;
		private boolean bSubMessageFlag = false;
	}

	public static class HSPLSXDREncryptedMessage_v1_003 implements IMessage
	{
		public static final int nMsgID = 168818458;

		public int GetID()
		{
			return nMsgID;
		}

		public String GetName()
		{
			return "HSPLSXDREncryptedMessage_v1_003";
		}

		public int GetLength() throws XDRException
		{
			int nLength = 0;
			if (!bSubMessageFlag)
				nLength += Serializer.GetIntLength(nMsgID);
			nLength += Serializer.GetIntLength(type_);
			// The fixed 4 covers the element count that Save writes with SaveInt before the
			// elements.
			nLength += 4;
			for (int i = 0; i < value_.size(); i++)
				nLength += Serializer.GetIntLength(((Byte) value_.get(i)).byteValue());
			return nLength;
		}

		public int GetMaxLength() throws XDRException
		{
			int nLength = 0;
			if (!bSubMessageFlag)
				nLength += Serializer.GetIntLength(nMsgID);
			nLength += Serializer.GetIntLength(type_);
			nLength += 4;
			for (int i = 0; i < value_.size(); i++)
				nLength += Serializer.GetIntLength(((Byte) value_.get(i)).byteValue());
			return nLength;
		}

		public void Save(OutputStream Stream) throws IOException, XDRException
		{
			DataOutputStream SaveStream = new DataOutputStream(Stream);
			if (!bSubMessageFlag)
				SaveStream.writeInt(nMsgID);
			Serializer.SaveInt(SaveStream, type_);
			Serializer.SaveInt(SaveStream, value_.size());
			// Each element is written as a full int that holds the byte's signed value, so the
			// byte 0xFF goes out as -1.
			for (int i = 0; i < value_.size(); i++)
				Serializer.SaveInt(SaveStream, ((Byte) value_.get(i)).byteValue());
		}

		public byte[] Save() throws IOException, XDRException
		{
			byte[] Stream = new byte[GetMaxLength()];

			ByteBuffer SaveStream = ByteBuffer.wrap(Stream);
			if (!bSubMessageFlag)
				SaveStream.putInt(nMsgID);
			Serializer.SaveInt(SaveStream, type_);
			Serializer.SaveInt(SaveStream, value_.size());
			for (int i = 0; i < value_.size(); i++)
				Serializer.SaveInt(SaveStream, ((Byte) value_.get(i)).byteValue());

			if (SaveStream.position() != Stream.length)
			{
				byte[] tempStream = new byte[SaveStream.position()];
				System.arraycopy(Stream, 0, tempStream, 0, SaveStream.position());
				Stream = tempStream;
			}

			return Stream;
		}

		public void Load(InputStream Stream) throws IOException, XDRException
		{
			DataInputStream LoadStream = new DataInputStream(Stream);

			if (!bSubMessageFlag)
			{
				int nTempMsgID = LoadStream.readInt();
				if (nMsgID != nTempMsgID)
					throw new XDRException("HSPLSXDREncryptedMessage_v1_003.Load() - Invalid message identifier");
			}

			type_ = Serializer.LoadInt(LoadStream);
			// Cleared first, so a reloaded message holds only the elements just read.
			value_.clear();
			// Counts down from the stored count, so a count of zero or less gives an empty list.
			// Each int is cast to byte, keeping only its low 8 bits, which undoes Save's widening.
			for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
				value_.add(Byte.valueOf((byte) Serializer.LoadInt(LoadStream)));
		}

		public int Load(byte[] Stream, int offset) throws IOException, XDRException
		{
			if (offset >= Stream.length || offset < 0)
				throw new XDRException("HSPLSXDREncryptedMessage_v1_003.Load() - Invalid value of offset");

			ByteBuffer LoadStream = ByteBuffer.wrap(Stream);
			((Buffer) LoadStream).position(offset);

			if (!bSubMessageFlag)
			{
				int nTempMsgID = LoadStream.getInt();
				if (nMsgID != nTempMsgID)
					throw new XDRException("HSPLSXDREncryptedMessage_v1_003.Load() - Invalid message identifier");
			}

			type_ = Serializer.LoadInt(LoadStream);
			value_.clear();
			for (int i = Serializer.LoadInt(LoadStream); i > 0; i--)
				value_.add(Byte.valueOf((byte) Serializer.LoadInt(LoadStream)));
			return LoadStream.position() - offset;
		}

		public void SetSubMessageFlag(boolean bSubMessageFlag)
		{
			this.bSubMessageFlag = bSubMessageFlag;
		}

		public boolean GetSubMessageFlag()
		{
			return bSubMessageFlag;
		}

		public int type_;
		/**
		 * A raw Vector whose elements must be Byte, because anything else fails with
		 * ClassCastException when it is measured or saved.
		 */
		public Vector value_ = new Vector();
		private boolean bSubMessageFlag = false;
	}
}
