/*
 * Reloads the top-rank list after RankPage steps topPageIndex. It clears the cache so the fetch
 * runs, replaces the old list with a rebuilt one and deactivates any friend list. It then focuses
 * the new list and hides the loading indicator.
 */
package app.ranking;

final class TopRankLoader extends Thread {
    private RankPage page;

    TopRankLoader(RankPage page) {
        this.page = page;
    }

    public final void run() {
        RankPage.topRanks = null;
        RankPage.refreshTopRanks();

        page.components.removeElement(page.topList);
        RankPage.showTopList(page);
        page.addItem(page.topList);
        page.topList.listener = page;

        if (page.friendList != null) {
            page.friendList.active = false;
        }

        page.topList.active = true;
        page.topList.refresh();
        AppState.hideLoading();
    }
}
