/*
 * Wraps a Bundle in a final field annotated non-null, assigned once by the constructor.
 */
package com.zalrito.SYLATO_Phone.event;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class ArgumentsHolder {
  @NonNull
  public final Bundle arguments;

  public ArgumentsHolder(@NonNull Bundle arguments) {
    this.arguments = arguments;
  }
}
