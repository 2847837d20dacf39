/*
 * Converts arrays of String, Integer, Long, byte[] and int[] to and from a compact binary form,
 * and edits int[] sets. The format is a version byte 1 and a one-byte item count. Each item then
 * has a type tag and its value: 1 String as UTF, 2 int, 3 long, 4 byte[] with an int length, 5
 * int[] with a one-byte length.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ObjectSerializer {
	public static Object[] deserialize(byte[] data) {
		return deserializeLimited(data, (short) 0);
	}

	/**
	 * A positive maxFields reads only that many items and leaves the rest of the full-length array
	 * null, so 5 stored items with maxFields 2 give [a, b, null, null, null]. A wrong version byte
	 * returns null, an unknown tag throws an Error, and an IOException such as truncated data
	 * returns null.
	 */
	public static Object[] deserializeLimited(byte[] data, short maxFields) {
		ByteArrayInputStream bin = new ByteArrayInputStream(data);
		DataInputStream din = new DataInputStream(bin);

		try {
			if (din.readByte() != 1) {
				return null;
			} else {
				short count = (short) din.readUnsignedByte();
				Object[] items = new Object[count];
				if (maxFields > 0) {
					count = count < maxFields ? count : maxFields;
				}

				int i = 0;

				while (i < count) {
					byte type = din.readByte();
					switch (type) {
						case 1:
							items[i] = din.readUTF();
							break;
						case 2:
							items[i] = new Integer(din.readInt());
							break;
						case 3:
							items[i] = new Long(din.readLong());
							break;
						case 4:
							int length = din.readInt();
							byte[] bytes = new byte[length];
							din.readFully(bytes);
							items[i] = bytes;
							break;
						case 5:
							int vcount = din.readUnsignedByte();
							int[] vals = new int[vcount];
							int j = 0;

							while (j < vcount) {
								vals[j] = din.readInt();
								j++;
							}

							items[i] = vals;
							break;
						default:
							throw new Error("type not supported!");
					}

					i++;
				}

				return items;
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Unsupported types throw an Error. Each count is written as a single byte.
	 */
	public static byte[] serialize(Object[] items) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);

		try {
			dout.writeByte(1);
			dout.writeByte(items.length);
			int i = 0;

			while (true) {
				while (i < items.length) {
					if (items[i] instanceof String) {
						dout.writeByte(1);
						dout.writeUTF((String) items[i]);
					} else if (items[i] instanceof Integer) {
						dout.writeByte(2);
						dout.writeInt(((Integer) items[i]).intValue());
					} else if (items[i] instanceof Long) {
						dout.writeByte(3);
						dout.writeLong(((Long) items[i]).longValue());
					} else if (items[i] instanceof int[]) {
						dout.writeByte(5);
						int[] vals = (int[]) items[i];
						dout.writeByte(vals.length);
						int j = 0;

						while (j < vals.length) {
							dout.writeInt(vals[j]);
							j++;
						}
					} else {
						if (!(items[i] instanceof byte[])) {
							throw new Error("type not supported!");
						}

						dout.writeByte(4);
						byte[] bytes = (byte[]) items[i];
						dout.writeInt(bytes.length);
						dout.write(bytes, 0, bytes.length);
					}

					i++;
				}

				return bout.toByteArray();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * With an int[] and an Integer, a non-negative value is added and a negative one removes its
	 * absolute value. For example, [3,7] with 5 gives [3,7,5], and with -7 gives [3]. Otherwise
	 * elem replaces the value.
	 */
	public static Object toggleMember(Object val, Object elem) {
		if (val instanceof int[] && elem instanceof Integer) {
			int value = ((Integer) elem).intValue();
			return value >= 0 ? appendInt((int[]) val, value) : removeInt((int[]) val, -value);
		} else {
			return elem;
		}
	}

	/**
	 * Returns the same array when the value is already present; a new value goes at the end,
	 * unsorted.
	 */
	private static int[] appendInt(int[] old, int value) {
		int i = 0;

		while (i < old.length) {
			if (value == old[i]) {
				return old;
			}

			i++;
		}

		int[] extended = new int[old.length + 1];
		System.arraycopy(old, 0, extended, 0, old.length);
		extended[extended.length - 1] = value;
		return extended;
	}

	/**
	 * Removes the first occurrence only; an absent value returns the original array.
	 */
	private static int[] removeInt(int[] old, int value) {
		for (int i = 0; i < old.length; i++) {
			if (value == old[i]) {
				int index = i;
				int[] r = new int[old.length - 1];
				if (index > 0) {
					System.arraycopy(old, 0, r, 0, index);
				}

				if (index < old.length - 1) {
					System.arraycopy(old, index + 1, r, index, old.length - index - 1);
				}

				return r;
			}
		}

		return old;
	}
}
