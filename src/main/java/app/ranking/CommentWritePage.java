package app.ranking;

/**
 * Writes a comment: asks for its text, posts it, then shows the comments again.
 */
final class CommentWritePage extends Screen {
	CommentWritePage() {
		addTitle("\u6211\u8981\u8bc4\u8bba", 25, top, 10);
		// Asks for the text at once; commandAction then posts it and opens screen 4, or goes back.
		AppState.router().navigate((byte) 42);
	}
}
