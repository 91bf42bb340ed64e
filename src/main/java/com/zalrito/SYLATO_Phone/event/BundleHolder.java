/*
 * Exposes one public mutable Bundle field, null until a caller assigns it.
 */
package com.zalrito.SYLATO_Phone.event;

import android.os.Bundle;

public class BundleHolder {
  public Bundle bundle;
}
