package com.sylato.support.imerssive;

/**
 * Marker interface. Implementing activities keep the placeholder at height 0, and
 * ImmersiveFullyExempt also turns off inset handling.
 */
public interface ImmersiveExempt {
    /**
     * placeholder interface, 不需要全面屏兼容.
     */
}
