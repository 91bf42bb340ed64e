/*
 * Public class with no fields, methods or behavior.
 */
package com.zalrito.SYLATO_Phone.view.channel.path.stub;

public class EmptyStub {

}
