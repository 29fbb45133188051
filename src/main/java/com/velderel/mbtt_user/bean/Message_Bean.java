/*
 * Holds a messageList of entries, each with title, author, body, source and time strings; neither
 * class is Serializable.
 */
package com.velderel.mbtt_user.bean;

import java.util.List;

public class Message_Bean {
	public List<MessageList> messageList;
	public class MessageList {
		public String id;
		public String title;
		public String mark;
		public String author;
		public String message;
		public String source;
		public String pushtime;
		public String createtime;
	}
}
