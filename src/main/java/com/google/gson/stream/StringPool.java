package com.google.gson.stream;

/**
 * A pool of string instances.
 */
final class StringPool {
  /**
   * The size must stay a power of two, because the slot is picked by masking the hash with
   * pool.length - 1. With 512 the slots run from 0 to 511.
   */
  private final String[] pool = new String[512];

  /**
   * Returns a string containing a copy of the {@code length} chars in {@code array} starting at
   * {@code start}, reusing the pooled instance when it has the same content.
   */
  public String get(char[] array, int start, int length) {
    int hashCode = 0;
    for (int i = start, end = start + length; i < end; i++) {
      hashCode = 31 * hashCode + array[i];
    }
    // spread the hash bits before masking them down to a slot
    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    int index = (pool.length - 1) & (hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4));

    String pooled = pool[index];
    // Each slot holds one string. A miss replaces it, so a slot keeps only the most recent string
    // that hashed to it.
    if (pooled == null || pooled.length() != length) {
      String result = new String(array, start, length);
      pool[index] = result;
      return result;
    }

    for (int i = 0; i < length; i++) {
      if (pooled.charAt(i) != array[start + i]) {
        String result = new String(array, start, length);
        pool[index] = result;
        return result;
      }
    }

    return pooled;
  }
}
