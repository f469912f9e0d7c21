/*
 * Background thread behind AchievementPage's friend tab. It fetches friend achievements once into
 * the shared static vector and drops the player's own entry. It then builds the page's friend
 * list, swaps it in for myList and hides the loading indicator.
 */
package app.ranking;

final class FriendAchievementLoader extends Thread {
    private AchievementPage page;

    FriendAchievementLoader(AchievementPage page) {
        this.page = page;
    }

    public final void run() {
        // If the vector is already filled, the fetch is skipped and only the list is rebuilt and
        // shown.
        if (AchievementPage.friendAchievements == null) {
            AchievementPage.friendAchievements = AppState.loadFriendAchievements();
            System.out.println(".................1");
            if (AchievementPage.friendAchievements != null) {
                int size = AchievementPage.friendAchievements.size();
                // the player's own entry is not listed among the friends
                for (int i = 0; i < size; i++) {
                    if (((RankEntry) AchievementPage.friendAchievements.elementAt(i)).id.equals(AppState.player.id)) {
                        AchievementPage.friendAchievements.removeElementAt(i);
                        // Only the first matching entry is removed; breaking at once also keeps
                        // the loop from running past the shrunk vector with the old size.
                        break;
                    }
                }
            }
            System.out.println(".................2");
        }
        AchievementPage.refreshFriendList(page);
        page.components.removeElement(page.myList);
        page.components.addElement(page.friendList);
        page.friendList.active = true;
        page.myList.active = false;
        page.friendList.listener = page;
        page.friendList.refresh();
        AppState.hideLoading();
    }
}
