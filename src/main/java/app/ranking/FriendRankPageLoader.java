/*
 * Reloads a friend-ranking page after RankPage steps friendPageIndex. Clearing the cache makes
 * loadFriendRanks fetch, then the old list is removed and a rebuilt one is added and refreshed.
 */
package app.ranking;

final class FriendRankPageLoader extends Thread {
    private RankPage page;

    FriendRankPageLoader(RankPage page) {
        this.page = page;
    }

    public final void run() {
        RankPage.friendRanks = null;
        RankPage.loadFriendRanks();
        page.components.removeElement(page.friendList);
        RankPage.showFriendList(page);
        page.addItem(page.friendList);
        page.friendList.active = true;
        page.topList.active = false;
        page.friendList.refresh();


        AppState.hideLoading();
    }
}
