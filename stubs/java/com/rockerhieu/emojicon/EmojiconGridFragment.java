/* Stand-in for the emojicon library (not served by any registry). */
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * A plain class in this stub, unlike the library's fragment: only its listener interface is kept.
 */
public class EmojiconGridFragment {
	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}
}
