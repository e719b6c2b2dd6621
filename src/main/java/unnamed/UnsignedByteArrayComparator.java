/*
 * Orders byte arrays lexicographically by unsigned byte value, a shorter prefix first.
 */
package unnamed;

import java.util.Comparator;

final class UnsignedByteArrayComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		byte[] arr1 = (byte[]) o1;
		byte[] arr2 = (byte[]) o2;
		for (int i = 0, len = Math.min(arr1.length, arr2.length); i < len; ++i) {
			// Masking makes 0x80 compare as 128, above 0x7F, not as -128.
			int aux1 = arr1[i] & 0xFF;
			int aux2 = arr2[i] & 0xFF;
			if (aux1 != aux2) {
				return aux1 - aux2;
			}
		}
		return arr1.length - arr2.length;
	}
}
