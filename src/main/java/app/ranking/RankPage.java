/*
 * Ranking screen made of a header with the title and, once known, the player's score and overall
 * rank, a two-tab bar, and a paged list of global or friend rankings. Rankings are held in static
 * vectors fetched page by page through AppState. The constructor loads the top page synchronously,
 * while the friend tab and page changes start loader threads; these fetch, rebuild through the
 * package-level hooks and swap the list into components. An entry row starts a challenge by
 * storing its id for ChallengeStartScreen and switching the navigator to screen 32.
 */
package app.ranking;

import java.util.Vector;

public final class RankPage extends Screen {

    /**
     * Page to request next. After each fetch it is replaced by AppState.currentPage, so the next
     * step starts from the page actually returned.
     */
    private static int friendPageIndex = 1;
    private static int pageSize = 10;
    /**
     * AppState.totalPages from the last friend fetch; 0 makes loadFriendRanks fetch again even
     * when a vector is cached.
     */
    private static int friendRankValue;
    /**
     * Page number reported by the last friend fetch; it is passed with the total to
     * Utils.layoutPage.
     */
    private static int friendServerPage;
    /**
     * The top-rank counterparts of the friend paging fields, used the same way by loadTopRanks and
     * buildTopList.
     */
    private static int topPageIndex = 1;
    private static int topPageSize = 10;
    private static int topRankValue;
    private static int topServerPage;
    public static Vector friendRanks;
    public static Vector topRanks;
    public ItemList topList;
    public ItemList friendList;
    private ItemList tabBar;
    private Panel headerRow;
    /**
     * The player's own entry, taken from the head of a top-rank page that starts with it. Until it
     * is found, every loadTopRanks call fetches again.
     */
    public static RankEntry myRecord;
    private int contentY = 0;

    public RankPage() {
        // Loaded before anything is built, because buildTopList reads topRanks directly.
        loadTopRanks();
        font = Colors.font;
        contentY = top;
        headerRow = new HeaderPanel(contentY, width);
        addItem(headerRow);
        headerRow.setBackground(Utils.loadImage(AppState.backgroundPath));

        Form form;
        form = new Form();
        form.font = Colors.font;
        form.spacing = 2;
        form.addText(AppState.title, 4158986);
        // Score and overall rank are shown only once a top-rank fetch has produced the player's
        // record.
        if (myRecord != null) {
            form.addText("分数:" + myRecord.score, 0);
            form.addText("总排行:" + myRecord.rank, 0);
        }
        headerRow.addForm(form);
        // The tab bar sits just below the header, whose height is its offset.
        tabBar = createTabBar("总排名", "好友排名", contentY += headerRow.height);
        tabBar.listener = this;
        tabBar.active = false;
        // Both lists start at the resulting contentY and fill the rest. With top 40, header 60 and
        // height 280, contentY is 125 and each list is 280 - (125 - 40) = 195 tall.
        contentY += 25;
        buildTopList();
        addItem(topList);
        topList.listener = this;
        topList.active = true;
        topList.refresh();
    }


    /**
     * Builds a fresh friendList from friendRanks, one compact row per entry with name, rank, best
     * score and a challenge label. An empty vector gives a single hint item and skips
     * Utils.layoutPage.
     */
    private void buildFriendList() {
        friendList = new ResetScrollPanel();
        friendList.setWidth(screenWidth);
        friendList.wrapAround = true;
        friendList.active = false;
        friendList.listener = this;
        friendList.setBounds(0, contentY, width, height - (contentY - top));
        int size = friendRanks.size();
        RankEntry rank;
        Panel panel;
        Form panelForm;
        for (int i = 0; i < size; i++) {
            rank = (RankEntry) friendRanks.elementAt(i);
            panel = new Panel();
            panel.compact = true;
            panel.width = friendList.width;
            panel.setBackground(Images.listRowBackground);
            panelForm = new Form();
            // A 240-wide screen gives a cell size of 240 / 12 = 20.
            panelForm.cellSize = (byte) (screenWidth / 12);
            panelForm.spacing = 2;
            panelForm.border = 2;
            panelForm.font = Colors.font;
            panelForm.opaque = false;
            panel.addForm(panelForm);
            panelForm.addText(rank.name, 0);
            panelForm.addText("排名:" + rank.rank, 0);
            panelForm.addText("最高分:" + rank.score, 0);
            panelForm.addText("发起挑战", 4158986);
            // Only the last text, the challenge label, joins selectable, so focus inside a row
            // always lands on it.
            panelForm.selectable.addElement(panelForm.allItems.lastElement());
            panel.addForm(panelForm);
            friendList.add(panel);
            panel.addForm(panelForm);
        }
        if (size == 0) {
            friendList.add(Utils.emptyHint(friendList.width, (byte) (screenWidth / 40)));
            return;
        }
        Utils.layoutPage(friendList, screenWidth, friendRankValue, friendServerPage);
    }

    /**
     * Same layout as buildFriendList, but over topRanks. An entry with no name is written a guest
     * label with its index (the fourth row becomes 游客3), and this changes the shared RankEntry
     * itself.
     */
    private void buildTopList() {
        topList = new ResetScrollPanel();
        topList.setWidth(screenWidth);
        topList.wrapAround = true;
        topList.listener = this;
        topList.active = false;
        topList.setBounds(0, contentY, width, height - (contentY - top));
        int size = topRanks.size();
        RankEntry rank;
        Panel panel;
        Form panelForm;
        for (int i = 0; i < size; i++) {
            rank = (RankEntry) topRanks.elementAt(i);
            panel = new Panel();
            panel.compact = true;
            panel.width = topList.width;
            panel.setBackground(Images.listRowBackground);
            panelForm = new Form();
            panelForm.cellSize = (byte) (screenWidth / 12);
            panelForm.spacing = 2;
            panelForm.border = 2;
            panelForm.font = Colors.font;
            panelForm.opaque = false;
            panel.addForm(panelForm);
            if (rank.name == null || rank.name.length() == 0) {
                rank.name = "游客" + i;
            }
            panelForm.addText(rank.name, 0);
            panelForm.addText("排名:" + rank.rank, 0);
            panelForm.addText("最高分:" + rank.score, 0);
            panelForm.addText("发起挑战", 4158986);
            panelForm.selectable.addElement(panelForm.allItems.lastElement());
            panel.addForm(panelForm);
            topList.add(panel);
            panel.addForm(panelForm);
        }
        if (size == 0) {
            topList.add(Utils.emptyHint(topList.width, (byte) (screenWidth / 40)));
            return;
        }
        Utils.layoutPage(topList, screenWidth, topRankValue, topServerPage);
    }

    /**
     * Fetches only when nothing is cached, the last load failed or the player's own record has
     * not been found yet.
     */
    private static void loadTopRanks() {
        if (topRanks == null || topRankValue == 0 || myRecord == null) {
            // Both fetchers are followed by reads of the same AppState.totalPages and currentPage
            // fields, so these values describe whichever fetch ran last.
            topRanks = AppState.fetchTopRanks(topPageIndex, topPageSize);
            topRankValue = AppState.totalPages;
            topServerPage = AppState.currentPage;
            topPageIndex = topServerPage;

            // a leading entry that belongs to the player is kept as the player's own record
            if (topRanks.size() > 0) {
                RankEntry rank = (RankEntry) topRanks.elementAt(0);
                if (rank.id.equals(AppState.player.id)) {
                    myRecord = rank;
                    topRanks.removeElementAt(0);
                }
            }
        }
    }

    /**
     * Tab 0 brings back the top list. Tab 1 starts FriendRankLoader when friend data is missing or
     * reported 0 pages, and otherwise rebuilds and shows the friend list at once. In either list,
     * a navigation row moves its page index by one and reloads on a thread, and an entry panel
     * starts a challenge.
     */
    public final void onCommand(Object sender, int action) {
        super.onCommand(sender, action);
        if (sender == tabBar) {
            System.out.println("tab...");
            if (tabBar.selected == 0) {
                if (friendList != null) {
                    components.removeElement(friendList);
                    friendList.active = false;
                }

                components.addElement(topList);
                topList.active = true;
                topList.select(-1);

            } else {
                // Returning skips the swap below, since FriendRankLoader performs it after
                // loading.
                if (friendRanks == null || friendRankValue == 0) {
                    AppState.showLoading();
                    (new FriendRankLoader(this)).start();
                    return;
                }
                buildFriendList();
                components.removeElement(topList);
                components.addElement(friendList);
                friendList.active = true;
                topList.active = false;
                friendList.select(-1);
            }
            return;
        }
        TextItem pageNav;

        if (sender == friendList) {
            pageNav = friendList.selectedItem();

            // the last row holds the page navigation
            if (pageNav instanceof PageNavItem) {
                // The focused label of the navigation form decides the direction: the
                // previous-page text goes back one page, and any other label goes forward.
                if (((TextItem) ((PageNavItem) pageNav).label.selectable.elementAt(((PageNavItem) pageNav).label.selected)).text.equals("上一页")) {
                    System.out.println("...prePage friends");
                    friendPageIndex--;
                    reloadFriendPage();
                } else {
                    System.out.println("...nextPage friends");
                    friendPageIndex++;
                    reloadFriendPage();
                }
            } else if (pageNav instanceof Panel) {
                // friendList.selected indexes friendRanks because rows follow vector order; the
                // navigation row is caught by the earlier PageNavItem branch.
                ChallengeStartScreen.challengeKey = ((RankEntry) friendRanks.elementAt(friendList.selected)).id;
                AppState.navigator.screenId = 32;
            }
        } else if (sender == topList) {
            pageNav = topList.selectedItem();

            if (pageNav instanceof PageNavItem) {
                if (((TextItem) ((PageNavItem) pageNav).label.selectable.elementAt(((PageNavItem) pageNav).label.selected)).text.equals("上一页")) {
                    System.out.println("...prePage top10");
                    topPageIndex--;
                    reloadTopPage();
                } else {
                    System.out.println("...nextPage top10");
                    topPageIndex++;
                    reloadTopPage();
                }
            } else if (pageNav instanceof Panel) {
                ChallengeStartScreen.challengeKey = ((RankEntry) topRanks.elementAt(topList.selected)).id;
                AppState.navigator.screenId = 32;
                return;
            }
        }
    }

    /**
     * Both reload methods show the loading indicator before the thread starts, and the thread
     * hides it when it finishes.
     */
    private void reloadTopPage() {
        AppState.showLoading();
        (new TopRankLoader(this)).start();
    }

    private void reloadFriendPage() {
        AppState.showLoading();
        (new FriendRankPageLoader(this)).start();
    }

    /**
     * Each key goes to at most one focus holder, checked in order: tab bar, top list, friend list.
     * On the tab bar, key 6 hands focus to the selected tab's list, and keys 5 and 2 are passed to
     * the bar. Keys 98 and 99 then go to screen 0 or back, wherever focus is.
     */
    public final void update() {
        super.update();
        if (tabBar.active) {
            switch (engine.base.KeyInput.key) {
                case 6: {
                    if (tabBar.selected == 0) {
                        tabBar.active = false;
                        topList.active = true;
                        topList.refresh();
                    } else if (tabBar.selected == 1) {
                        tabBar.active = false;
                        friendList.active = true;
                        friendList.refresh();
                    }
                    break;
                }
                case 5:
                case 2: {
                    tabBar.update();
                    break;
                }
            }
        } else if (topList.active) {
            // Key 1 leaves the list only from row 0. It clears that row's inner selection and
            // returns focus to the tab bar; on other rows it reaches topList.update like any key.
            if (engine.base.KeyInput.key == 1 && topList.selected == 0) {
                if (topList.selectedItem() instanceof Panel) {
                    Panel focusedPanel = (Panel) topList.selectedItem();
                    focusedPanel.form.active = false;
                    focusedPanel.form.select(-1);
                }

                tabBar.active = true;
                topList.active = false;
                topList.select(-1);
            } else {
                topList.update();
            }
        } else if (friendList.active) {
            if (engine.base.KeyInput.key == 1 && friendList.selected == 0) {
                System.out.println("..............friendList.hasFocus");
                if (friendList.selectedItem() instanceof Panel) {
                    Panel focusedPanel = (Panel) friendList.selectedItem();
                    focusedPanel.form.active = false;
                    focusedPanel.form.select(-1);
                }

                tabBar.active = true;
                friendList.active = false;
                friendList.select(-1);
            } else {
                friendList.update();
            }
        }
        if (engine.base.KeyInput.key == 98) {
            AppState.navigator.screenId = 0;
            return;
        }
        if (engine.base.KeyInput.key == 99) {
            AppState.goBack();
        }
    }

    /**
     * Does nothing while friendRanks is cached from a load that did not fail; paging callers clear
     * it first to force a fetch.
     */
    static void loadFriendRanks() {
        if (friendRanks == null || friendRankValue == 0) {
            friendRanks = AppState.fetchFriendRanks(friendPageIndex, pageSize);
            friendRankValue = AppState.totalPages;
            friendServerPage = AppState.currentPage;
            friendPageIndex = friendServerPage;

            // Unlike in loadTopRanks, a leading entry for the player is dropped, not kept as
            // myRecord.
            if (friendRanks.size() > 0) {
                RankEntry rank = (RankEntry) friendRanks.elementAt(0);
                if (rank.id.equals(AppState.player.id)) {
                    friendRanks.removeElementAt(0);
                }
            }
        }
    }

    /**
     * Package-level hooks that let the loader threads reach the private builders and top-rank
     * loader.
     */
    static void showFriendList(RankPage page) {
        page.buildFriendList();
    }

    static void refreshTopRanks() {
        loadTopRanks();
    }

    static void showTopList(RankPage page) {
        page.buildTopList();
    }
}
