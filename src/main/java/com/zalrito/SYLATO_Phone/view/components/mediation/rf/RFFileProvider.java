/*
 * Adds nothing to FileProvider; as its own class it can be declared as a separate provider.
 */
package com.zalrito.SYLATO_Phone.view.components.mediation.rf;

import androidx.core.content.FileProvider;

public class RFFileProvider extends FileProvider {

}
