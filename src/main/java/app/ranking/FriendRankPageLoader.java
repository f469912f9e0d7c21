package app.ranking;

/**
 * Clears the cache so loadFriendRanks fetches friendPageIndex, then replaces the displayed friend
 * list.
 */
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
        page.addComponent(page.friendList);
        page.friendList.focused = true;
        page.topList.focused = false;
        page.friendList.show();


        AppState.hideLoading();
    }
}
