/*
 * Holds a final key string whose constructor parameter is annotated non-null.
 */
package com.zalrito.SYLATO_Phone.event;

import androidx.annotation.NonNull;

public class KeyHolder {
  public final String key;

  public KeyHolder(@NonNull String key) {
    this.key = key;
  }
}
