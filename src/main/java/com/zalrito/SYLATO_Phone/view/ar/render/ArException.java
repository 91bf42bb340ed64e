/*
 * Checked exception holding an integer error code and a message; getDescription returns the
 * message passed to the constructor.
 */
package com.zalrito.SYLATO_Phone.view.ar.render;

public class ArException extends Exception {
	private static final long serialVersionUID = 2L;
	private int errorCode = -1;
	private String message = "";

	public ArException(int code, String message) {
		super(message);
		this.errorCode = code;
		this.message =  message;
	}
	
	public String getDescription(){
		return message;
	}
}
