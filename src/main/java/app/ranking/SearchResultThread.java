/*
 * Reloads the current search page in the background, swaps the owner's list for a rebuilt one,
 * activates and refreshes it, then hides the loading indicator.
 */
package app.ranking;

final class SearchResultThread extends Thread {
	private SearchResultPage owner;
	SearchResultThread(SearchResultPage peer) {
		owner = peer;
	}
	
	public final void run() {
		SearchResultPage.reloadResults();
		owner.components.removeElement(owner.resultList);
		
		SearchResultPage.refreshResults(owner);
		owner.addItem(owner.resultList);
		
		owner.resultList.active = true;
		owner.resultList.refresh();
		
		AppState.hideLoading();
	}
}
