/*
 * Subclasses the AndroidX FileProvider and adds no behavior, so the app has a provider class of
 * its own.
 */
package com.zalrito.SYLATO_Phone;

import androidx.core.content.FileProvider;

public class SylatoFileProvider extends FileProvider {

}
