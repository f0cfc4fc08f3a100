/* Stand-in for the IM cloud SDK (not served by any registry): conversation kinds. */
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE("private");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
