package app.ranking;

/**
 * Reloads the top list for the current topPageIndex; clearing topRanks forces a fetch.
 */
final class TopRankLoader extends Thread {
    private RankPage page;

    TopRankLoader(RankPage page) {
        this.page = page;
    }

    public final void run() {
        RankPage.topRanks = null;
        RankPage.refreshTopRanks();

        // The old list is removed before rebuilding, since the rebuild replaces the topList field.
        page.components.removeElement(page.topList);
        RankPage.showTopList(page);
        page.addComponent(page.topList);
        page.topList.listener = page;

        if (page.friendList != null) {
            page.friendList.focused = false;
        }

        page.topList.focused = true;
        page.topList.show();
        AppState.hideLoading();
    }
}
