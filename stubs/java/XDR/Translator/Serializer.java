// Stand-in for the maker's XDR message runtime (not served by any registry), written from the
// callers under com/ixrorio/hsp/xdr. Big-endian: int 4 bytes, long and double 8, boolean and byte 1,
// a String as its 4-byte UTF-8 length and bytes (null saved as its default), a sub-message as its
// fields without id.
package XDR.Translator;

import XDR.IMessage;
import XDR.XDRException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class Serializer
{
	private Serializer()
	{
	}

	public static int GetIntLength(int value)
	{
		return 4;
	}

	public static int GetLongLength(long value)
	{
		return 8;
	}

	public static int GetBooleanLength(boolean value)
	{
		return 1;
	}

	public static int GetDoubleLength(double value)
	{
		return 8;
	}

	public static int GetByteLength(byte value)
	{
		return 1;
	}

	public static int GetStringLength(String value, String defaultValue)
	{
		return 4 + encode(value, defaultValue).length;
	}

	public static int GetStringMaxLength(String value, String defaultValue)
	{
		String text = value != null ? value : defaultValue;
		return 4 + (text == null ? 0 : text.length() * 3);
	}

	public static int GetMessageLength(IMessage message) throws XDRException
	{
		return subMessage(message).GetLength();
	}

	public static void SaveInt(DataOutputStream stream, int value) throws IOException
	{
		stream.writeInt(value);
	}

	public static void SaveInt(ByteBuffer stream, int value)
	{
		stream.putInt(value);
	}

	public static void SaveLong(DataOutputStream stream, long value) throws IOException
	{
		stream.writeLong(value);
	}

	public static void SaveLong(ByteBuffer stream, long value)
	{
		stream.putLong(value);
	}

	public static void SaveBoolean(DataOutputStream stream, boolean value) throws IOException
	{
		stream.writeBoolean(value);
	}

	public static void SaveBoolean(ByteBuffer stream, boolean value)
	{
		stream.put((byte) (value ? 1 : 0));
	}

	public static void SaveDouble(DataOutputStream stream, double value) throws IOException
	{
		stream.writeDouble(value);
	}

	public static void SaveDouble(ByteBuffer stream, double value)
	{
		stream.putDouble(value);
	}

	public static void SaveByte(DataOutputStream stream, byte value) throws IOException
	{
		stream.writeByte(value);
	}

	public static void SaveByte(ByteBuffer stream, byte value)
	{
		stream.put(value);
	}

	public static void SaveString(DataOutputStream stream, String value, String defaultValue) throws IOException
	{
		byte[] bytes = encode(value, defaultValue);
		stream.writeInt(bytes.length);
		stream.write(bytes);
	}

	public static void SaveString(ByteBuffer stream, String value, String defaultValue)
	{
		byte[] bytes = encode(value, defaultValue);
		stream.putInt(bytes.length);
		stream.put(bytes);
	}

	public static void SaveMessage(DataOutputStream stream, IMessage message) throws IOException, XDRException
	{
		subMessage(message).Save(stream);
	}

	public static void SaveMessage(ByteBuffer stream, IMessage message) throws IOException, XDRException
	{
		stream.put(subMessage(message).Save());
	}

	public static int LoadInt(DataInputStream stream) throws IOException
	{
		return stream.readInt();
	}

	public static int LoadInt(ByteBuffer stream)
	{
		return stream.getInt();
	}

	public static long LoadLong(DataInputStream stream) throws IOException
	{
		return stream.readLong();
	}

	public static long LoadLong(ByteBuffer stream)
	{
		return stream.getLong();
	}

	public static boolean LoadBoolean(DataInputStream stream) throws IOException
	{
		return stream.readBoolean();
	}

	public static boolean LoadBoolean(ByteBuffer stream)
	{
		return stream.get() != 0;
	}

	public static double LoadDouble(DataInputStream stream) throws IOException
	{
		return stream.readDouble();
	}

	public static double LoadDouble(ByteBuffer stream)
	{
		return stream.getDouble();
	}

	public static byte LoadByte(DataInputStream stream) throws IOException
	{
		return stream.readByte();
	}

	public static byte LoadByte(ByteBuffer stream)
	{
		return stream.get();
	}

	public static String LoadString(DataInputStream stream, String defaultValue) throws IOException, XDRException
	{
		byte[] bytes = new byte[checkedLength(stream.readInt(), Integer.MAX_VALUE)];
		stream.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public static String LoadString(ByteBuffer stream, String defaultValue) throws XDRException
	{
		byte[] bytes = new byte[checkedLength(stream.getInt(), stream.remaining())];
		stream.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public static void LoadMessage(DataInputStream stream, IMessage message) throws IOException, XDRException
	{
		subMessage(message).Load(stream);
	}

	public static void LoadMessage(ByteBuffer stream, IMessage message) throws IOException, XDRException
	{
		subMessage(message);
		if (!stream.hasRemaining())
		{
			// an empty sub-message at the end of the data: Load(byte[], offset) refuses that offset
			message.Load(new ByteArrayInputStream(new byte[0]));
			return;
		}
		int read = message.Load(stream.array(), stream.arrayOffset() + stream.position());
		((Buffer) stream).position(stream.position() + read);
	}

	private static IMessage subMessage(IMessage message) throws XDRException
	{
		if (message == null)
			throw new XDRException("Serializer - null sub-message");
		message.SetSubMessageFlag(true);
		return message;
	}

	private static byte[] encode(String value, String defaultValue)
	{
		String text = value != null ? value : defaultValue;
		return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
	}

	private static int checkedLength(int length, int available) throws XDRException
	{
		if (length < 0 || length > available)
			throw new XDRException("Serializer - invalid string length " + length);
		return length;
	}
}
