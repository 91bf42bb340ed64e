package com.sylato.support.imerssive;

/**
 * Description: activity实现该接口表示不需要全面屏的兼容
 */
public interface ImmersiveFullyExempt extends ImmersiveExempt {

}
