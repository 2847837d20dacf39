/*
 * Converts arrays of strings, Integers, Longs, byte arrays and int arrays to and from a binary
 * form: a version byte of 1, a one-byte cell count, then a type tag and payload for each cell. The
 * tags are 1 for a string, 2 for an Integer, 3 for a Long, 4 for a byte array and 5 for an int
 * array. It also adds or removes an id in an int array.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ObjectCodec {
	
	public static Object[] deserialize(byte[] bytes) {
		return deserializeUpTo(bytes, (short)0);
	}
	
	/**
	 * Returns null for a version other than 1, or when the input runs short and the stream throws
	 * an IOException. An unknown type tag throws an Error instead.
	 */
	public static Object[] deserializeUpTo(byte[] bytes, short limit) {
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bais);

		try {
			// format version
			if(dis.readByte() != 1) {
				return null;
			}
			// cell count
			short c = (short)dis.readUnsignedByte();
			// The array is sized by the stored count even when a limit applies. With a count of 5
			// and a limit of 2, the result has five slots, only the first two are filled, and the
			// rest stay null.
			Object[] result = new Object[c];
			if(limit > 0) {
				// read at most 'limit' cells
				c = (c < limit) ? c : limit;
			}
			for(int i = 0; i < c; i++) {
				byte type = dis.readByte();
				switch(type) {
					case 1:
						result[i] = dis.readUTF();
						break;
					case 2:
						result[i] = new Integer(dis.readInt());
						break;
					case 3:
						result[i] = new Long(dis.readLong());
						break;
					case 4:
						byte[] bb = new byte[dis.readInt()];
						dis.readFully(bb);
						result[i] = bb;
						break;
					case 5:
						int[] ii = new int[dis.readUnsignedByte()];
						for(int j = 0; j < ii.length; j++) {
							ii[j] = dis.readInt();
						}
						result[i] = ii;
						break;
					default:
						throw new Error("type not supported!");
				}
			}
			return result;
		} catch(IOException ex) {
			return null;
		}
	}
	
	public static byte[] serialize(Object[] values) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		try {
			// format version
			dos.writeByte(1);
			// cell count
			dos.writeByte(values.length);
			for(int i = 0; i < values.length; i++) {
				if(values[i] instanceof String) {
					dos.writeByte(1);
					dos.writeUTF((String)values[i]);
				} else if(values[i] instanceof Integer) {
					dos.writeByte(2);
					dos.writeInt(((Integer)values[i]).intValue());
				} else if(values[i] instanceof Long) {
					dos.writeByte(3);
					dos.writeLong(((Long)values[i]).longValue());
				} else if(values[i] instanceof int[]) {
					dos.writeByte(5);
					int[] ii = (int[])values[i];
					dos.writeByte(ii.length);
					for(int j = 0; j < ii.length; j++) {
						dos.writeInt(ii[j]);
					}
				} else if(values[i] instanceof byte[]) {
					dos.writeByte(4);
					byte[] bb = (byte[])values[i];
					dos.writeInt(bb.length);
					dos.write(bb, 0, bb.length);
				} else {
					throw new Error("type not supported!");
				}
			}
		} catch(IOException ex) {
			return null;
		}
		return baos.toByteArray();
	}
	
	/*
		Adding id if non-negative; removing -id if negative.
	 */
	public static Object toggleMember(Object container, Object id) {
		// When container is not an int array or id is not an Integer, id itself is returned in
		// place of the container.
		if((container instanceof int[]) && id instanceof Integer) {
			int value = ((Integer)id).intValue();
			// negative index: 'unlike'
			if (value >= 0) {
				// add id
				return addId((int[])container, value);
			} else {
				// 'unlike' removing value from array
				return removeId((int[])container, -value);
			}
		} else {
			return id;
		}
	}
	
	private static int[] addId(int[] container, int id) {
		for (int j = 0; j < container.length; j++) {
			if (id == container[j]) {
				// already present
				return container;
			}
		}
		// extend array
		int[] newIds = new int[container.length + 1];
		System.arraycopy(container, 0, newIds, 0, container.length);
		newIds[newIds.length - 1] = id;
		return newIds;
	}
	
	/**
	 * Only the first match is removed. For {4, 9, 2} with id 9, ix is 1: element 0 is copied as it
	 * is, and the element after the match shifts into slot 1, giving {4, 2}.
	 */
	private static int[] removeId(int[] container, int id) {
		for (int j = 0, len = container.length; j < len; j++) {
			if (id == container[j]) {
				int ix = j;
				int[] newIds = new int[len - 1];
				if (ix > 0) {
					System.arraycopy(container, 0, newIds, 0, ix);
				}
				if (ix < len - 1) {
					System.arraycopy(container, ix + 1, newIds, ix, len - ix - 1);
				}
				return newIds;
			}
		}
		// not present
		return container;
	}
}
