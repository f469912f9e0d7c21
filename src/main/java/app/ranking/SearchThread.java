/*
 * Reads both search fields, trimmed and with null treated as empty, stores them as the new search
 * at page 1, switches to screen 8 and hides the loading indicator.
 */
package app.ranking;

final class SearchThread extends Thread {
	private SearchPage owner;
	SearchThread(SearchPage peer) {
		owner = peer;
	}
	
	public final void run() {
		String name = owner.nicknameField.text == null ? "" : owner.nicknameField.text.trim();
		if (name == null) {
			name = "";
		}
		String mobileNumber = owner.phoneField.text == null ? "" : owner.phoneField.text.trim();
		
		SearchResultPage.setSearchArgs(name, mobileNumber);
		
		AppState.navigator.screenId = 8;
		
		AppState.hideLoading();
	}
}
