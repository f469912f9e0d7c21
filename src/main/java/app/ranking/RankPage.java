package app.ranking;

import java.util.Vector;

/**
 * Ranking screen with a global top list and a friend list, each paged from the server; data and
 * page positions are static and survive the page being recreated.
 */
public final class RankPage extends Screen {

    private static int friendPageIndex = 1;
    private static int pageSize = 10;
    private static int friendRankValue;
    private static int friendServerPage;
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
    public static RankEntry myRecord;
    private int contentY = 0;

    public RankPage() {
        loadTopRanks();
        font = Colors.smallFont;
        contentY = y;
        headerRow = new RankHeaderRow(contentY, width);
        addComponent(headerRow);
        headerRow.setBackground(Utils.loadImage(AppState.backgroundPath));

        Form form;
        form = new Form();
        form.itemFont = Colors.smallFont;
        form.spacing = 2;
        form.addText(AppState.title, 4158986);
        if (myRecord != null) {
            form.addText("分数:" + myRecord.score, 0);
            form.addText("总排行:" + myRecord.rank, 0);
        }
        headerRow.setContent(form);
        // The tab bar sits just below the header, whose width is used as its height offset.
        tabBar = createTabBar("总排名", "好友排名", contentY += headerRow.width);
        tabBar.listener = this;
        tabBar.focused = false;
        contentY += 25;
        buildTopList();
        addComponent(topList);
        topList.listener = this;
        topList.focused = true;
        topList.show();
    }


    private void buildFriendList() {
        friendList = new RankList();
        friendList.initWidth(screenWidth);
        friendList.wrapAround = true;
        friendList.focused = false;
        friendList.listener = this;
        friendList.setBounds(0, contentY, width, height - (contentY - y));
        int size = friendRanks.size();
        RankEntry rank;
        Panel panel;
        Form panelForm;
        for (int i = 0; i < size; i++) {
            rank = (RankEntry) friendRanks.elementAt(i);
            panel = new Panel();
            panel.compact = true;
            panel.y = friendList.y;
            panel.setBackground(Images.rankBackground);
            panelForm = new Form();
            panelForm.cellSize = (byte) (screenWidth / 12);
            panelForm.spacing = 2;
            panelForm.border = 2;
            panelForm.itemFont = Colors.smallFont;
            panelForm.opaque = false;
            panel.setContent(panelForm);
            panelForm.addText(rank.name, 0);
            panelForm.addLabel("排名:" + rank.rank, 0);
            panelForm.addText("最高分:" + rank.score, 0);
            panelForm.addText("发起挑战", 4158986);
            // Only the challenge entry is selectable in each row.
            panelForm.selectable.addElement(panelForm.items.lastElement());
            panel.setContent(panelForm);
            friendList.addPanel(panel);
            panel.setContent(panelForm);
        }
        if (size == 0) {
            friendList.addPanel(Utils.createEmptyPanel(friendList.y, (byte) (screenWidth / 40)));
            return;
        }
        // Adds page navigation using the server's rank value and page, skipped when the list is
        // empty.
        Utils.layoutList(friendList, screenWidth, friendRankValue, friendServerPage);
    }

    private void buildTopList() {
        topList = new RankList();
        topList.initWidth(screenWidth);
        topList.wrapAround = true;
        topList.listener = this;
        topList.focused = false;
        topList.setBounds(0, contentY, width, height - (contentY - y));
        int size = topRanks.size();
        RankEntry rank;
        Panel panel;
        Form panelForm;
        for (int i = 0; i < size; i++) {
            rank = (RankEntry) topRanks.elementAt(i);
            panel = new Panel();
            panel.compact = true;
            panel.y = topList.y;
            panel.setBackground(Images.rankBackground);
            panelForm = new Form();
            panelForm.cellSize = (byte) (screenWidth / 12);
            panelForm.spacing = 2;
            panelForm.border = 2;
            panelForm.itemFont = Colors.smallFont;
            panelForm.opaque = false;
            panel.setContent(panelForm);
            if (rank.name == null || rank.name.length() == 0) {
                // Nameless entries get a placeholder name plus their index; this writes back into
                // the cached entry.
                rank.name = "游客" + i;
            }
            panelForm.addText(rank.name, 0);
            panelForm.addLabel("排名:" + rank.rank, 0);
            panelForm.addText("最高分:" + rank.score, 0);
            panelForm.addText("发起挑战", 4158986);
            panelForm.selectable.addElement(panelForm.items.lastElement());
            panel.setContent(panelForm);
            topList.addPanel(panel);
            panel.setContent(panelForm);
        }
        if (size == 0) {
            topList.addPanel(Utils.createEmptyPanel(topList.y, (byte) (screenWidth / 40)));
            return;
        }
        Utils.layoutList(topList, screenWidth, topRankValue, topServerPage);
    }

    /**
     * Fetches only when nothing is cached or the player's own record has not been found yet.
     */
    private static void loadTopRanks() {
        if (topRanks == null || myRecord == null) {
            topRanks = AppState.fetchTopRanks(topPageIndex, topPageSize);
            topRankValue = AppState.serverRankValue;
            topServerPage = AppState.serverPage;
            // The server's page replaces the requested page, so out-of-range requests settle on
            // what the server returned.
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
     * Tab switches swap lists; row selections either page through results or open a challenge.
     */
    public final void onEvent(Object sender, int action) {
        super.onEvent(sender, action);
        if (sender == tabBar) {
            System.out.println("tab...");
            if (tabBar.selectedIndex == 0) {
                if (friendList != null) {
                    components.removeElement(friendList);
                    friendList.focused = false;
                }

                components.addElement(topList);
                topList.focused = true;
                topList.select(-1);

            } else {
                // Friend ranks are fetched in the background on first use; the loader finishes the
                // tab switch.
                if (friendRanks == null) {
                    AppState.showLoading();
                    (new FriendRankLoader(this)).start();
                    return;
                }
                buildFriendList();
                components.removeElement(topList);
                components.addElement(friendList);
                friendList.focused = true;
                topList.focused = false;
                friendList.select(-1);
            }
            return;
        }
        TextItem pageNav;

        if (sender == friendList) {
            pageNav = friendList.focusedItem();

            // the last row holds the page navigation
            if (friendList.selectedIndex == friendList.items.size() - 1) {
                // The selected label text decides direction: "上一页" goes back a page, anything else
                // goes forward.
                if (((TextItem) ((PageNavItem) pageNav).label.selectable.elementAt(((PageNavItem) pageNav).label.selectedIndex)).text.equals("上一页")) {
                    System.out.println("...prePage friends");
                    friendPageIndex--;
                    reloadFriendPage();
                } else {
                    System.out.println("...nextPage friends");
                    friendPageIndex++;
                    reloadFriendPage();
                }
            } else if (pageNav instanceof Panel) {
                // Row index maps directly into friendRanks; the player's own row was removed at
                // load so indices match.
                ChallengeStartScreen.challengeKey = ((RankEntry) friendRanks.elementAt(friendList.selectedIndex)).id;
                AppState.navigator.nextState = 32;
            }
        } else if (sender == topList) {
            pageNav = topList.focusedItem();

            if (topList.selectedIndex == topList.items.size() - 1) {
                if (((TextItem) ((PageNavItem) pageNav).label.selectable.elementAt(((PageNavItem) pageNav).label.selectedIndex)).text.equals("上一页")) {
                    System.out.println("...prePage top10");
                    topPageIndex--;
                    reloadTopPage();
                } else {
                    System.out.println("...nextPage top10");
                    topPageIndex++;
                    reloadTopPage();
                }
            } else if (pageNav instanceof Panel) {
                ChallengeStartScreen.challengeKey = ((RankEntry) topRanks.elementAt(topList.selectedIndex)).id;
                AppState.navigator.nextState = 32;
                return;
            }
        }
    }

    private void reloadTopPage() {
        AppState.showLoading();
        (new TopRankLoader(this)).start();
    }

    private void reloadFriendPage() {
        AppState.showLoading();
        (new FriendRankPageLoader(this)).start();
    }

    public final void update() {
        super.update();
        // While the tab bar has focus, key 6 moves focus into the current tab's list and keys 5
        // and 2 switch tabs.
        if (tabBar.focused) {
            switch (engine.base.Input.currentKey) {
                case 6: {
                    if (tabBar.selectedIndex == 0) {
                        tabBar.focused = false;
                        topList.focused = true;
                        topList.show();
                    } else if (tabBar.selectedIndex == 1) {
                        tabBar.focused = false;
                        friendList.focused = true;
                        friendList.show();
                    }
                    break;
                }
                case 5:
                case 2: {
                    tabBar.update();
                    break;
                }
            }
        } else if (topList.focused) {
            // Key 1 on the first row returns focus to the tab bar and clears the row's inner
            // selection.
            if (engine.base.Input.currentKey == 1 && topList.selectedIndex == 0) {
                if (topList.focusedItem() instanceof Panel) {
                    Panel focusedPanel = (Panel) topList.focusedItem();
                    focusedPanel.content.focused = false;
                    focusedPanel.content.select(-1);
                }

                tabBar.focused = true;
                topList.focused = false;
                topList.select(-1);
            } else {
                topList.update();
            }
        } else if (friendList.focused) {
            if (engine.base.Input.currentKey == 1 && friendList.selectedIndex == 0) {
                System.out.println("..............friendList.hasFocus");
                if (friendList.focusedItem() instanceof Panel) {
                    Panel focusedPanel = (Panel) friendList.focusedItem();
                    focusedPanel.content.focused = false;
                    focusedPanel.content.select(-1);
                }

                tabBar.focused = true;
                friendList.focused = false;
                friendList.select(-1);
            } else {
                friendList.update();
            }
        }
        if (engine.base.Input.currentKey == 98) {
            AppState.navigator.nextState = 0;
            return;
        }
        if (engine.base.Input.currentKey == 99) {
            AppState.handleNavigation();
        }
    }

    /**
     * Does nothing while friendRanks is cached; paging callers clear it first to force a fetch.
     */
    static void loadFriendRanks() {
        if (friendRanks == null) {
            friendRanks = AppState.fetchFriendRanks(friendPageIndex, pageSize);
            friendRankValue = AppState.serverRankValue;
            friendServerPage = AppState.serverPage;
            friendPageIndex = friendServerPage;

            if (friendRanks.size() > 0) {
                RankEntry rank = (RankEntry) friendRanks.elementAt(0);
                // The player's own entry at the head of the friend list is dropped but not kept as
                // myRecord.
                if (rank.id.equals(AppState.player.id)) {
                    friendRanks.removeElementAt(0);
                }
            }
        }
    }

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
