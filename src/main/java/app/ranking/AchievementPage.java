/*
 * Builds the achievements screen: a header with the app title, a two-tab bar, and a list showing
 * either the player's own achievements or friends' achievement counts. The constructor splits
 * AppState's achievements into static unlocked and locked vectors, which later instances reuse,
 * and then builds and shows the player's own list. Choosing the second tab either builds the
 * friend list from the cached static vector or starts FriendAchievementLoader. That thread fetches
 * the data, builds the list through refreshFriendList and swaps it in itself. update sends keys to
 * the tab bar or the visible list and handles the two navigation keys.
 */
package app.ranking;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class AchievementPage extends Screen {
    public ItemList myList;
    public ItemList friendList;
    /**
     * These vectors are static, so the split and the fetched friend data outlive one page
     * instance; each is rebuilt only when it is null.
     */
    public static Vector unlockedList;
    public static Vector lockedList;
    public static Vector friendAchievements;
    private Panel headerRow;
    private ItemList tabBar;
    private Image starIcon = null;
    private Image lockOpenIcon = null;
    /**
     * Running y position during layout. It starts at top, moves below the header, then moves 25
     * further below the tab bar, and both lists take their top edge from it.
     */
    private int contentY;

    public AchievementPage() {
        starIcon = Utils.loadImage("/res/star.png");
        lockOpenIcon = Utils.loadImage("/res/lock-open.png");
        // Both vectors are recreated together, and only when one is missing. A later page
        // therefore keeps the earlier split even if AppState's achievements change.
        if (lockedList == null || unlockedList == null) {
            Vector achievements = AppState.getAchievements();
            int size = achievements.size();
            lockedList = new Vector();
            unlockedList = new Vector();
            Achievement achievement;
            for (int i = 0; i < size; i++) {
                achievement = (Achievement) achievements.elementAt(i);
                if (!achievement.unlocked) {
                    lockedList.addElement(achievement);
                } else {
                    unlockedList.addElement(achievement);
                }
            }
        }
        font = Colors.font;
        contentY = top;
        headerRow = new HeaderPanel(contentY, width);
        addItem(headerRow);
        headerRow.setBackground(Utils.loadImage(AppState.backgroundPath));
        Form form = new Form();
        form.font = Colors.titleFont;
        form.spacing = 20;
        form.addText(AppState.title, 4158986);

        headerRow.addForm(form);
        // contentY is advanced by the header's height before it is used as the tab bar's position.
        tabBar = createTabBar("我的成就", "好友成就", contentY += headerRow.height);
        tabBar.listener = this;
        tabBar.active = false;
        // Leaves 25 for the tab bar's own height, so the list starts below it.
        contentY += 25;
        buildMyList();
        addItem(myList);
        myList.active = true;
        myList.refresh();
    }

    /**
     * Builds myList with one compact row per achievement. Unlocked rows come first, each on the
     * unlocked background with the title, a star, the progress value, the laid-out description,
     * the lock-open image and the formatted detail. Locked rows follow on the locked background
     * with only the title and description. The list fills the height left below contentY: with top
     * 0, contentY 80 and height 320, it is 320 - (80 - 0) = 240 tall.
     */
    private void buildMyList() {
        myList = new ItemList();
        myList.setWidth(screenWidth);
        myList.active = false;
        myList.setBounds(0, contentY, width, height - (contentY - top));
        int size = unlockedList.size();
        Achievement achievement;
        Panel panel;
        Form panelForm;
        for (int i = 0; i < size; i++) {
            achievement = (Achievement) unlockedList.elementAt(i);
            panel = new Panel();
            panel.compact = true;
            panel.setBackground(Images.unlockedBackground);
            panel.width = myList.width;
            panelForm = new Form();
            // cellSize is narrowed to a byte from the screen width; a 240-wide screen gives 240 /
            // 40 = 6.
            panelForm.cellSize = (byte) (screenWidth / 40);
            panelForm.spacing = 2;
            panelForm.border = 2;
            panelForm.font = Colors.font;
            panelForm.opaque = false;
            panel.addForm(panelForm);
            panelForm.addText(achievement.title, 0).font = Colors.smallFont;
            panelForm.add(new ImageItem(0, starIcon));
            panelForm.setText(achievement.progress + "");
            Utils.layoutText(panelForm, achievement.description, panelForm.width);
            panelForm.add(new ImageItem(0, lockOpenIcon));
            panelForm.setText(Utils.formatStatus(achievement.detail));
            panelForm.active = false;
            panelForm.select(0);
            panel.addForm(panelForm);
            myList.add(panel);
            panel.addForm(panelForm);
        }
        size = lockedList.size();
        for (int i = 0; i < size; i++) {
            achievement = (Achievement) lockedList.elementAt(i);
            panel = new Panel();
            panel.compact = true;
            panel.setBackground(Images.lockedBackground);
            panel.width = myList.width;
            panelForm = new Form();
            panelForm.cellSize = (byte) (screenWidth / 40);
            panelForm.spacing = 2;
            panelForm.border = 2;
            panelForm.font = Colors.font;
            panelForm.opaque = false;
            panel.addForm(panelForm);
            panelForm.addText(achievement.title, 0).font = Colors.smallFont;
            Utils.layoutText(panelForm, achievement.description, panelForm.width);
            panel.addForm(panelForm);
            myList.add(panel);
            panel.addForm(panelForm);
            panelForm.active = false;
            panelForm.select(0);
        }
    }

    /**
     * Rebuilds friendList from friendAchievements, one row per RankEntry with the name, a star and
     * the achievement count, in vector order. It expects friendAchievements to be non-null, and an
     * empty vector yields only an empty-hint item.
     */
    private void buildFriendList() {
        friendList = new ItemList();
        friendList.listener = this;
        friendList.setWidth(screenWidth);
        friendList.active = false;
        friendList.setBounds(0, contentY, width, height - (contentY - top));
        int size = friendAchievements.size();
        System.out.println("..........num:" + size);
        RankEntry achievement;
        Panel panel;
        Form panelForm;
        for (int i = 0; i < size; i++) {
            achievement = (RankEntry) friendAchievements.elementAt(i);
            panel = new Panel();
            panel.compact = true;
            panel.setBackground(Images.unlockedBackground);
            panel.width = friendList.width;
            panelForm = new Form();
            panelForm.cellSize = (byte) (screenWidth / 40);
            panelForm.spacing = 2;
            panelForm.border = 2;
            panelForm.font = Colors.font;
            panelForm.opaque = false;
            panel.addForm(panelForm);
            panelForm.addText(achievement.name, 0).font = Colors.smallFont;
            System.out.println(achievement.name);
            panelForm.add(new ImageItem(0, starIcon));
            panelForm.setText(achievement.achievementCount + "");
            panel.addForm(panelForm);
            friendList.add(panel);
            panel.addForm(panelForm);
            panelForm.active = false;
            panelForm.select(0);
        }
        if (size == 0) {
            friendList.add(Utils.emptyHint(friendList.width, (byte) (screenWidth / 40)));
        }
    }

    /**
     * Keys 5 and 2 give focus to the tab bar and are passed to it. Only the list for the selected
     * tab is then updated. Key 98 switches the navigator to screen 0 and returns before the key 99
     * check; key 99 goes back.
     */
    public final void update() {
        super.update();
        if (engine.base.KeyInput.key == 5
                || engine.base.KeyInput.key == 2) {
            tabBar.active = true;
            tabBar.update();
        }
        // friendList stays null until the friend tab has first been built, hence the null check.
        if (tabBar.selected == 0) {
            myList.update();
        } else if (friendList != null) {
            friendList.update();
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
     * Tab 0 swaps myList back in. Tab 1 starts the loader thread on first use, or otherwise
     * rebuilds the friend list from cached data and swaps it in.
     */
    public final void onCommand(Object sender, int action) {
        super.onCommand(sender, action);
        if (sender == tabBar) {
            if (tabBar.selected == 0) {
                components.removeElement(friendList);
                components.addElement(myList);
                friendList.active = false;
                myList.active = true;
            } else {
                // A null cache means nothing has been fetched yet; the loader does the fetch,
                // build and swap, then hides the loading indicator.
                if (friendAchievements == null) {
                    AppState.showLoading();
                    (new FriendAchievementLoader(this)).start();
                } else {
                    buildFriendList();
                    components.removeElement(myList);
                    components.addElement(friendList);
                    friendList.active = true;
                    myList.active = false;
                    friendList.listener = this;
                    friendList.refresh();
                }
            }
            // After any tab choice, focus leaves the tab bar until key 5 or 2 is pressed again.
            tabBar.active = false;
            return;
        } else if (sender == friendList && friendList.selectedItem() instanceof Panel) {
            System.out.println("......1");
            // friendList.selected indexes friendAchievements directly because buildFriendList adds
            // one Panel row per entry in vector order. The chosen friend's id and name go to
            // FriendAchievePage before the switch to screen 10.
            RankEntry rank = (RankEntry) friendAchievements.elementAt(friendList.selected);
            FriendAchievePage.userId = rank.id;
            FriendAchievePage.friendName = rank.name;
            System.out.println("......user");
            AppState.navigator.screenId = 10;
        }
    }

    /**
     * Package-level hook that lets FriendAchievementLoader reach the private builder.
     */
    static void refreshFriendList(AchievementPage page) {
        page.buildFriendList();
    }


}
