package com.zalrito.SYLATO_Phone.network;

import com.android.volley.VolleyError;

/**
 * 不计入普通重试次数的错误，由重试策略单独计数
 */

public class NoRetryError extends VolleyError {
}
