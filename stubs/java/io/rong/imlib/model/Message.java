/* Stand-in for the IM cloud SDK (not served by any registry): one message as the relay delivers it. */
package io.rong.imlib.model;

public class Message {

	public enum SentStatus {
		SENDING(10), FAILED(20), SENT(30), RECEIVED(40), READ(50);

		private final int value;

		SentStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public enum MessageDirection {
		SEND(1), RECEIVE(2);

		private final int value;

		MessageDirection(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private int messageId;
	private String senderUserId;
	private String targetId;
	/**
	 * This stub always uses PRIVATE, since no constructor or setter changes it, whereas the SDK's
	 * Message carries the type of its conversation.
	 */
	private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
	private MessageDirection messageDirection;
	private SentStatus sentStatus;
	private long sentTime;
	private long receivedTime;
	private MessageContent content;

	public Message(int messageId, String senderUserId, String targetId, MessageDirection direction,
			SentStatus sentStatus, long sentTime, long receivedTime, MessageContent content) {
		this.messageId = messageId;
		this.senderUserId = senderUserId;
		this.targetId = targetId;
		this.messageDirection = direction;
		this.sentStatus = sentStatus;
		this.sentTime = sentTime;
		this.receivedTime = receivedTime;
		this.content = content;
	}

	public int getMessageId() {
		return messageId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public String getTargetId() {
		return targetId;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public MessageDirection getMessageDirection() {
		return messageDirection;
	}

	public SentStatus getSentStatus() {
		return sentStatus;
	}

	public long getSentTime() {
		return sentTime;
	}

	public long getReceivedTime() {
		return receivedTime;
	}

	public MessageContent getContent() {
		return content;
	}

	public String getExtra() {
		return content == null ? null : content.getExtra();
	}
}
