package com.zalrito.SYLATO_Phone.flock;

/**
 * Description:部落视频类销毁
 */

public class FlockVideoDestroyEvent {

}
