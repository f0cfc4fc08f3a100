/* Stand-in for the emojicon library (not served by any registry): one emoji. */
package com.rockerhieu.emojicon.emoji;

import java.io.Serializable;

public class Emojicon implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String emoji;

	/**
	 * Only the emoji text is held. The library's icon and factory methods are absent.
	 */
	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}
}
