/*
 * Holds one parsed animation description, a background plus the layer entries, both set by
 * AnimatorMetaDataDeserializer from the "layouts" object.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.INeverProguard;

public class AnimatorMetaData implements INeverProguard{

    private AnimatorBackground background;
    /**
     * Array order follows the JSON entries list.
     */
    private AnimatorEntry[] entries;

    public AnimatorBackground getBackground() {
        return background;
    }

    public void setBackground(AnimatorBackground background) {
        this.background = background;
    }

    public AnimatorEntry[] getEntries() {
        return entries;
    }

    public void setEntries(AnimatorEntry[] entries) {
        this.entries = entries;
    }


}
