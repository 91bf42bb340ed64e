package com.zalrito.SYLATO_Phone.view.cover.resources;

import com.zalrito.SYLATO_Phone.view.cover.linkage.LinkageAnimator;
import com.zalrito.SYLATO_Phone.view.cover.linkage.LinkagePrepareGate;

/**
 * 接入 linkage 框架所需的启动页组件
 */
public interface CoverSource {
    /**
     * @return 启动页的 {@link LinkagePrepareGate}
     */
    LinkagePrepareGate getCoverRenderer();
    /**
     * @return 管理启动页开始和消失动画的 {@link LinkageAnimator}
     */
    LinkageAnimator getCoverController();
}
