/*
 * Encodes values into a byte stream, each as a header byte followed by the value bytes. The header
 * packs width minus one into the low three bits and a type number above them. Unsigned varints
 * carry seven bits per byte with a continuation flag, and signed varints put a sign flag in bit 6
 * of the first byte. Doubles and floats are written big-endian through ByteBuffer, and strings as
 * UTF-8 bytes behind a varint length.
 */
package com.solsatra.android.gdc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class NetworkByteWriter
{
	/**
	 * Overwritten by every constructor call, so it refers to the most recently built writer's
	 * stream; instance methods write to out instead.
	 */
	public static ByteArrayOutputStream stream = null;

	private final ByteArrayOutputStream out;

	public NetworkByteWriter(ByteArrayOutputStream stream)
	{
		NetworkByteWriter.stream = stream;
		this.out = stream;
	}

	public static byte encodeHeader(FieldHeader header)
	{
		// Type 17 with width 4 gives 3 | 136 = 139 (0x8B); a width above 8 spills into the type
		// bits, and a type above 31 loses its high bits to the mask.
		int result = (header.width - 1 | (header.type << 3));
		return (byte) (result & 0xff);
	}

	/**
	 * Writes seven bits per byte, least significant first, with 0x80 set on every byte but the
	 * last, so 300 becomes 0xAC 0x02. Zero is written as a single 0, and a negative value writes
	 * nothing because the loop needs value > 0.
	 */
	public static void writeVarint(int value, ByteArrayOutputStream stream)
	{
		if (value == 0)
		{
			stream.write(0);
		}
		else
		{
			while (value > 0)
			{
				byte b = (byte) (value & 0x7f);
				value = value >> 7;
				if (value > 0)
				{
					b |= 0x80;
				}
				stream.write((byte) b);
			}
		}
	}

	/**
	 * The first byte holds the low six bits of the magnitude, the sign in 0x40 and continuation in
	 * 0x80; later bytes hold seven bits each. So -100 becomes 36 | 0x40 | 0x80 = 0xE4, then 0x01.
	 */
	public static void writeSigned_varint(int value, ByteArrayOutputStream stream)
	{
		if (value == 0)
		{
			stream.write(0);
		}
		else if (value == Integer.MIN_VALUE)
		{
			// MIN_VALUE cannot be negated, so it is written as the single byte 0x40: the sign bit
			// with a zero magnitude.
			stream.write(0x40);
		}
		else
		{
			int sign = 0;
			if (value < 0)
			{
				value = -value;
				sign = 1;
			}

			// the first byte holds six value bits plus the sign bit
			boolean first = true;
			while (value > 0)
			{
				if (first)
				{
					byte b = (byte) (value & 0x3f);
					value = value >> 6;
					if (sign == 1)
					{
						b |= 0x40;
					}
					if (value > 0)
					{
						b |= 0x80;
					}
					stream.write((byte) b);
				}
				else
				{
					byte b = (byte) (value & 0x7f);
					value = value >> 7;
					if (value > 0)
					{
						b |= 0x80;
					}
					stream.write((byte) b);
				}
				first = false;
			}
		}
	}

	public void writeDouble(double value)
	{
		FieldHeader header = new FieldHeader();
		header.type = 16;
		header.width = 8;
		// Type 16 with width 8 gives the header 0x87, followed by eight big-endian IEEE 754 bytes;
		// floats use type 5, width 4, header 0x2B.
		writeByte(encodeHeader(header));
		writeDoubleTo(value, out);
	}

	public void writeDoubleTo(double value, ByteArrayOutputStream stream)
	{
		try
		{
			stream.write(ByteBuffer.allocate(8).putDouble(value).array());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void writeFloat(float value)
	{
		FieldHeader header = new FieldHeader();
		header.type = 5;
		header.width = 4;
		writeByte(encodeHeader(header));
		writeFloatTo(value, out);
	}

	public void writeFloatTo(float value, ByteArrayOutputStream stream)
	{
		try
		{
			stream.write(ByteBuffer.allocate(4).putFloat(value).array());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only a header byte is written, with the argument as its type and no value bytes after it, so
	 * writeInt(20) emits 0xA3.
	 */
	public void writeInt(int value)
	{
		FieldHeader header = new FieldHeader();
		header.type = value;
		header.width = 4;
		writeByte(encodeHeader(header));
	}

	public void writeByte(byte value)
	{
		out.write(value);
	}


	//Non-primitives
	public void writeString(String value)
	{
		FieldHeader sHeader = new FieldHeader();
		sHeader.type = 17;
		sHeader.width = 4;
		// Header 0x8B, then the UTF-8 byte count as an unsigned varint, then the bytes; the count
		// is in bytes, so "é" gets length 2.
		writeByte(encodeHeader(sHeader));

		// length prefixed with a varint
		byte[] strBytes = value.getBytes(Charset.forName("UTF-8"));
		writeVarint(strBytes.length, out);
		try
		{
			out.write(strBytes);
		}
		catch (IOException e)
		{
			LogUtils.logError("NetworkByteOrderStream:ToBinary<string>: Exception when write bytes array!");
			e.printStackTrace();
		}
	}

	/**
	 * Same layout as writeString, but the text first goes through LogUtils.formatText, so the
	 * length prefix counts the formatted bytes.
	 */
	public void writeLocalizedString(String value)
	{
		FieldHeader sHeader = new FieldHeader();
		sHeader.type = 17;
		sHeader.width = 4;
		writeByte(encodeHeader(sHeader));

		// length prefixed with a varint
		byte[] strBytes = LogUtils.formatText(value).getBytes(
			Charset.forName("UTF-8"));
		writeVarint(strBytes.length, out);
		try
		{
			out.write(strBytes);
		}
		catch (IOException e)
		{
			LogUtils.logError("NetworkByteOrderStream:ToBinary<string>: Exception when write bytes array!");
			e.printStackTrace();
		}
	}

	/**
	 * The argument is written as the value itself: an unsigned varint after header type 8 (0x43),
	 * or a signed varint after type 7 (0x3B).
	 */
	public void writeVarintField(int fieldNumber, boolean isUnsigned)
	{
		FieldHeader header = new FieldHeader();
		if (isUnsigned)
			header.type = 8;
		else
			header.type = 7;
		header.width = 4;
		this.writeByte(encodeHeader(header));
		if (isUnsigned)
			writeVarint(fieldNumber, out);
		else
			writeSigned_varint(fieldNumber, out);
	}
}
