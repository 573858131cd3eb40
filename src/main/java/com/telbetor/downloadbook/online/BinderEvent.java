package com.telbetor.downloadbook.online;

/**
 * Posted on the event bus when the reader's transcoding note is tapped.
 */
public class BinderEvent {

	/**
	 * The only type defined here.
	 */
	public static final int TYPE_BIND = 1;

	public final int type;

	/**
	 * The text carried with the event.
	 */
	public final String data;

	public BinderEvent(int type, String data) {
		this.type = type;
		this.data = data;
	}
}
