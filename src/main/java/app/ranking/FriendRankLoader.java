/*
 * Thread behind RankPage's friend tab: it loads friend rankings if they are not cached, builds the
 * friend list and swaps it in with no row selected. Any exception shows AppState's error message
 * instead; the loading indicator is hidden either way.
 */
package app.ranking;

final class FriendRankLoader extends Thread {
    private RankPage page;

    FriendRankLoader(RankPage page) {
        this.page = page;
    }

    public final void run() {
        try {
            RankPage.loadFriendRanks();
            RankPage.showFriendList(page);
            page.components.removeElement(page.topList);
            page.components.addElement(page.friendList);
            page.friendList.active = true;
            page.topList.active = false;
            page.friendList.select(-1);
        } catch (Exception e) {
            AppState.showError(AppState.errorMessage);
        }
        AppState.hideLoading();
    }
}
