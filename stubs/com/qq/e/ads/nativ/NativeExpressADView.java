// Stand-in for Tencent GDT ad SDK's com.qq.e.ads.nativ.NativeExpressADView: a template ad's view.
// The stand-in loader never delivers one (it answers no-fill).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public AdData getBoundData() {
        return null;
    }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
