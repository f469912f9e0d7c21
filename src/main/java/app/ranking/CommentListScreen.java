/*
 * Comment screen with a header panel above a two-tab bar that swaps between two paged comment
 * lists. The header holds an avatar, the title, the page count and a write-comment link. The first
 * list is fetched and built synchronously in the constructor. The second is built on a worker
 * thread the first time its tab is chosen, and both are rebuilt on worker threads that call
 * showLoading before starting and hideLoading at the end. Paging numbers are static, so they
 * outlive any one instance. update moves focus between the header, the tab bar and the active
 * list, while selections inside the lists arrive through onCommand.
 */
package app.ranking;

import engine.base.KeyInput;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class CommentListScreen extends Screen
{
    /**
     * Page asked for by the next fetch of the first list; loadMyComments overwrites it with
     * AppState.currentPage after each fetch.
     */
    static int myPage = 1;
    private static int myPageSize = 10;
    /**
     * Total pages from the last fetch, shown in the header and passed to layoutPage.
     */
    private static int myTotalPages;
    /**
     * Page the displayed first list was built for; layoutPage receives this rather than myPage.
     */
    private static int myLastPage;
    /**
     * Paging state for the second list, maintained by loadOtherComments the same way as the first
     * list's four fields.
     */
    private static int otherPage = 1;
    private static int otherPageSize = 10;
    private static int otherTotalPages;
    private static int otherLastPage;
    /**
     * Replaced by a new object on every rebuild, so code holding an older reference sees a list
     * that is no longer shown.
     */
    public ItemList myList;
    private Vector myComments;
    private Vector otherComments;
    /**
     * Null until the second tab is first opened; onCommand uses that null to choose between
     * loading and simply swapping.
     */
    public ItemList otherList;
    private ItemList tabBar;
    /**
     * Comment last chosen in either list; deleteComment acts on it once the confirm dialog is
     * answered.
     */
    private static CommentRecord selectedComment;
    /**
     * Y position where both lists begin, below the header and the 25-pixel tab bar; both list
     * builders use it for their bounds.
     */
    private int nextY;
    private Panel headerPanel;


    public CommentListScreen()
    {
        // Loaded first because the header text built below needs myTotalPages.
        loadMyComments();

        font = Colors.font;
        HeaderPanel headerPanel;
        nextY = top;
        // The local keeps the HeaderPanel type for the calls below, and the field copy is what
        // update later uses to reach the header form.
        this.headerPanel = headerPanel = new HeaderPanel(nextY, width);
        addItem(headerPanel);
        headerPanel.setBackground(Utils.buildAvatar(AppState.userId));
        Form form = new Form();
        form.font = Colors.font;
        form.columns = 2;
        form.addText(AppState.title, 0x3F760A);
        form.addText(new StringBuffer().append("评论页数:").append(myTotalPages).append("页").toString(), 0);
        form.addText("我要评论", 0x3F760A);
        // The link is the only selectable item in the header form, so header selection 0 means
        // this link, and key 8 there opens screen 42.
        form.selectable.addElement(form.allItems.lastElement());
        headerPanel.addForm(form);
        nextY += headerPanel.height;
        tabBar = createTabBar("评论", "我的评论", nextY);
        tabBar.listener = this;
        // The lists start 25 pixels below the tab bar's top.
        nextY += 25;
        buildMyList();
        addItem(myList);
        // The first list starts out holding focus.
        myList.active = true;
        myList.refresh();
    }


    /**
     * Builds a new first list from myComments. Each comment gets a panel with its nickname, time
     * and wrapped content, and comments by the current player also get view and delete links. The
     * list then ends with either an empty hint or the page navigation added by layoutPage.
     */
    private void buildMyList()
    {
        myList = new ResetScrollPanel();
        myList.setWidth(screenWidth);
        myList.active = false;
        myList.setBounds(0, nextY, width, height - (nextY - top));
        for (int i = 0; i < myComments.size(); i++)
        {
            CommentRecord comment = (CommentRecord) myComments.elementAt(i);
            Panel panel = new Panel();
            panel.compact = true;
            panel.width = myList.width;
            panel.setBackground(Images.listRowBackground);
            Form form = new Form();
            // Example: a screenWidth of 240 gives a cellSize of 20. The value is cast to byte, so
            // widths above 1535 overflow.
            form.cellSize = (byte) (screenWidth / 12);
            form.align = Graphics.VCENTER;
            form.columns = 2;
            form.font = Colors.font;
            form.opaque = false;
            panel.addForm(form);
            // A null nickname is replaced in the record itself, so later reads of the record also
            // see the replacement.
            if (comment.nickname == null)
            {
                comment.nickname = "";
            }
            TextItem textItem = form.addText(comment.nickname, 0);
            textItem.font = Colors.mutedFont;
            textItem = form.addText(Utils.formatTime(comment.time), 0);
            textItem.font = Colors.mutedFont;
            // Content is wrapped to the form's width using the form's font before it is added.
            String content = Utils.wrapContent(comment.content, form.width, form.font);
            form.addText(content, 0);

            // Only the author's own comments get view and delete items. The command handler treats
            // a form with no selectable items as someone else's comment.
            if (comment.userId.equals(AppState.player.id))//查看 删除栏目 只有自己出现
            {
                TextItem textItemView = form.addText("查看", 0x3F760A);
                form.selectable.addElement(form.allItems.lastElement());
                TextItem textItemDel = form.addLink("删除");
                form.selectable.addElement(form.allItems.lastElement());
                // Places the view link 10 pixels left of the delete link that addLink positioned.
                textItemView.x = textItemDel.x - textItemView.width - 10;//查看放在删除左边
            }

            panel.addForm(form);
            myList.add(panel);
            panel.addForm(form);
        }

        if (myComments.size() == 0)
        {
            // Example: a screenWidth of 240 passes 6 as the hint's byte argument.
            Label label = Utils.emptyHint(myList.width, (byte) (screenWidth / 40));
            myList.add(label);
        }
        else
        {
            // onCommand treats the list's last item as this page navigation, cast to PageNavItem.
            Utils.layoutPage(myList, screenWidth, myTotalPages, myLastPage);
        }
    }


    /**
     * Fetches page myPage of size myPageSize, then copies the totals and current page that
     * AppState holds after that call.
     */
    private void loadMyComments()
    {
        myComments = AppState.fetchComments(myPage, myPageSize);
        myTotalPages = AppState.totalPages;//总页数
        myPage = myLastPage = AppState.currentPage;//当前页
    }


    /**
     * Shows the loading state, then rebuilds the first list on a MyCommentsReloader thread, which
     * hides it again.
     */
    private void startMyReload()
    {
        AppState.showLoading();
        new MyCommentsReloader(this).start();
    }


    /**
     * Same as startMyReload, but for the second list through OtherCommentsReloader.
     */
    private void startOtherReload()
    {
        AppState.showLoading();
        new OtherCommentsReloader(this).start();
    }


    /**
     * Puts a delete confirmation in dialog slot 1; answering yes calls deleteComment with this
     * screen.
     */
    private void confirmDelete()
    {
        DeleteConfirmDialog confirm = new DeleteConfirmDialog(this);
        confirm.showMessage("确认删除?");
        AppState.dialogs[1] = confirm;
    }


    public final void onCommand(Object container, int eventType)
    {
        super.onCommand(container, eventType);
        // On tab 0 both lists are removed and only the first is added back, so a single list sits
        // in components.
        if (container == tabBar)
        {
            if (tabBar.selected == 0)
            {
                components.removeElement(otherList);
                components.removeElement(myList);
                components.addElement(myList);
                myList.active = true;
                otherList.active = false;
                return;
            }
            if (tabBar.selected == 1)
            {
                // The first visit to tab 1 loads and builds the second list on an OtherTabSwitcher
                // thread, and later visits just swap the existing lists.
                if (otherList == null)
                {
                    AppState.showLoading();
                    new OtherTabSwitcher(this).start();
                }
                else
                {
                    components.removeElement(otherList);
                    components.removeElement(myList);
                    components.addElement(otherList);
                    myList.active = false;
                    otherList.active = true;
                }
                return;
            }
        }
        // An empty list holds only its hint, which fire leaves alone.
        else if (container == myList && myComments.size() > 0)
        {
            TextItem item;
            Panel form;
            item = (TextItem) myList.selectedItem();
            // The last item is the page navigation. Any selected label other than the
            // previous-page one counts as next. Example: on page 2, choosing previous sets myPage
            // to 1 and reloads.
            if (myList.selected == myList.allItems.size() - 1)
            {
                PageNavItem pageLabel = (PageNavItem) item;
                TextItem pageBtn = (TextItem) pageLabel.label.selectable.elementAt(pageLabel.label.selected);
                if (pageBtn.text.equals("上一页"))
                {
                    System.out.println("...prePage");
                    myPage--;
                    startMyReload();
                    return;
                }
                System.out.println("...nextPage");
                myPage++;
                startMyReload();
            }
            else
            {
                // The list index is used as the comment index, since panels were added in
                // myComments order.
                selectedComment = (CommentRecord) myComments.elementAt(myList.selected);
                form = (Panel) myList.selectedItem();
                // No selectable items means the comment is not the user's own, so it opens in
                // detail mode 0. Otherwise mode 1 opens it for viewing, or index 1 starts the
                // delete.
                if (form.form.selectable.size() == 0)//只自己有查看,删除
                {
                    CommentDetailScreen.detailComment = selectedComment;
                    CommentDetailScreen.detailMode = 0;
                    AppState.navigator.screenId = 43;
                }
                else if (form.form.selected == 0)
                {
                    CommentDetailScreen.detailComment = selectedComment;
                    CommentDetailScreen.detailMode = 1;
                    AppState.navigator.screenId = 43;
                }
                else if (form.form.selected == 1)
                {
                    confirmDelete();
                }
            }
        }
        else if (container == otherList && otherComments.size() > 0)
        {
            TextItem item;
            PageNavItem form;
            item = (TextItem) otherList.selectedItem();
            // Same page-navigation handling as the first list, driving otherPage instead.
            if (otherList.selected == otherList.allItems.size() - 1)
            {
                PageNavItem pageLabel = (PageNavItem) item;
                TextItem pageBtn = (TextItem) pageLabel.label.selectable.elementAt(pageLabel.label.selected);
                if (pageBtn.text.equals("上一页"))
                {
                    System.out.println("...prePage");
                    otherPage--;
                    startOtherReload();
                    return;
                }
                System.out.println("...nextPage");
                otherPage++;
                startOtherReload();
            }
            else
            {
                // Every row here carries view and delete links, so the row label's selection alone
                // chooses between opening in mode 1 (index 0) and deleting (index 1).
                selectedComment = (CommentRecord) otherComments.elementAt(otherList.selected);
                form = (PageNavItem) otherList.selectedItem();
                if (form.label.selected == 0)
                {
                    CommentDetailScreen.detailComment = selectedComment;
                    CommentDetailScreen.detailMode = 1;
                    AppState.navigator.screenId = 43;
                }
                else if (form.label.selected == 1)
                {
                    confirmDelete();
                }
            }
        }
    }


    public final void update()
    {
        super.update();

        // Exactly one branch handles keys each frame: the header link, then the tab bar, then
        // whichever list is active. Each branch hands focus on by flipping active flags.
        if (headerPanel.form.active && headerPanel.form.selected == 0)
        {
            switch (KeyInput.key)
            {
                // Key 6 moves focus from the header link down to the tab bar, and key 8 opens
                // screen 42.
                case 6:
                    headerPanel.form.active = false;
                    tabBar.active = true;
                    break;

                case 8:
                    AppState.navigator.screenId = 42;
                    break;
            }
        }
        else if (tabBar.active)
        {
            tabBar.update();
            switch (KeyInput.key)
            {
                // Key 1 returns focus to the header link, while key 6 enters the list of the
                // selected tab and refreshes it.
                case 1:
                    headerPanel.form.active = true;
                    headerPanel.form.select(0);
                    tabBar.active = false;
                    break;

                case 6:
                    if (tabBar.selected == 0)
                    {
                        headerPanel.form.active = false;
                        tabBar.active = false;
                        myList.active = true;
                        myList.refresh();
                    }
                    else if (tabBar.selected == 1)
                    {
                        headerPanel.form.active = false;
                        tabBar.active = false;
                        otherList.active = true;
                        otherList.refresh();
                    }
                    break;
            }
        }
        else if (myList.active)
        {
            // Key 1 on the first row, or on an empty list, hands focus back to the tab bar instead
            // of moving within the list.
            if (KeyInput.key == 1 && (myList.selected == 0 || myList.allItems.size() == 0))
            {
                tabBar.active = true;
                myList.active = false;
            }
            else
            {
                myList.update();
            }
        }
        else if (otherList.active)
        {
            if (KeyInput.key == 1 && (otherList.selected == 0 || otherList.allItems.size() == 0))
            {
                tabBar.active = true;
                otherList.active = false;
                // The cast is guarded by the size check because an empty list holds a hint rather
                // than a PageNavItem. Clearing the row's label and the list selection leaves no
                // row highlighted once focus leaves.
                if (otherComments.size() > 0)
                {
                    PageNavItem pageLabel = ((PageNavItem) otherList.selectedItem());
                    pageLabel.label.active = false;
                    pageLabel.label.select(-1);
                }

                otherList.selected = -1;
                otherList.relayout();
            }
            else
            {
                otherList.update();
            }
        }

        // Keys 98 and 99 are checked after the focus handling, whichever branch ran.
        if (KeyInput.key == 98)
        {
            AppState.navigator.screenId = 0;
        }
        else if (KeyInput.key == 99)
        {
            AppState.goBack();
        }
    }


    /**
     * These static entry points let the worker threads reach the private loading and building
     * methods.
     */
    static void refreshMyList(CommentListScreen owner)
    {
        owner.loadMyComments();
    }


    static void rebuildMyList(CommentListScreen owner)
    {
        owner.buildMyList();
    }


    /**
     * Counterpart of loadMyComments for the second list; it sets the owner's otherComments and the
     * shared static paging fields.
     */
    static void loadOtherComments(CommentListScreen owner)
    {
        owner.otherComments = AppState.fetchOtherComments(otherPage, otherPageSize);
        otherTotalPages = AppState.totalPages;
        otherPage = otherLastPage = AppState.currentPage;
    }


    /**
     * Builds a new second list whose rows are PageNavItems. Every row gets view and delete links,
     * and this list's listener is set here. The list ends with an empty hint or page navigation.
     */
    static void buildOtherList(CommentListScreen owner)
    {
        CommentListScreen commentList = owner;
        commentList.otherList = new ResetScrollPanel();
        commentList.otherList.setWidth(commentList.screenWidth);
        commentList.otherList.active = false;
        commentList.otherList.listener = commentList;
        commentList.otherList.setBounds(0, commentList.nextY, commentList.width, commentList.height - (commentList.nextY - commentList.top));
        for (int i = 0; i < commentList.otherComments.size(); i++)
        {
            CommentRecord record = (CommentRecord) commentList.otherComments.elementAt(i);
            TextItem textItem;
            PageNavItem panel = new PageNavItem();
            // Rows take the first list's width, so myList must already exist.
            panel.width = commentList.myList.width;
            Form form = new Form();
            form.cellSize = (byte) ((commentList.screenWidth) / 12);
            form.align = Graphics.VCENTER;
            form.columns = 2;
            form.font = Colors.font;
            form.opaque = false;
            panel.setLabel(form);
            String date = Utils.formatTime(record.time);
            textItem = form.addText(date, 0);
            textItem.font = Colors.mutedFont;

            textItem = form.addLink("查看");
            form.selectable.addElement(form.allItems.lastElement());
            // Shifts the view link left by its own width plus 10 pixels from where addLink put it.
            textItem.x = textItem.x - textItem.width - 10;

            form.addLink("删除");
            form.selectable.addElement(form.allItems.lastElement());

            // Example: a width of 240 wraps content to 180 pixels.
            String content = Utils.wrapContent(record.content, commentList.width * 3 / 4, form.font);
            form.addText(content, 0);

            panel.setLabel(form);
            commentList.otherList.add(panel);
            panel.setLabel(form);
        }

        if (commentList.otherComments.size() == 0)
        {
            Label label = Utils.emptyHint(commentList.otherList.width, (byte) (commentList.screenWidth / 40));
            commentList.otherList.add(label);
        }
        else
        {
            Utils.layoutPage(commentList.otherList, commentList.screenWidth, otherTotalPages, otherLastPage);
        }
    }


    /**
     * Runs when the delete dialog is answered yes. Only if AppState.isOwner accepts the selected
     * comment's id is the entry removed from the current tab's data and list.
     */
    static void deleteComment(CommentListScreen owner)
    {
        CommentListScreen commentList = owner;
        if (AppState.isOwner(selectedComment.id))//确定删除
        {
            if (commentList.tabBar.selected == 0)
            {
                // Removes by the list's selected index, which matches the data index. When the
                // rebuilt list then holds a single item, the page is fetched again.
                commentList.myComments.removeElementAt(commentList.myList.selected);
                commentList.myList.rebuild();
                if (commentList.myList.allItems.size() == 1)
                {
                    commentList.startMyReload();
                }
            }
            else if (commentList.tabBar.selected == 1)
            {
                commentList.otherComments.removeElementAt(commentList.otherList.selected);
                commentList.otherList.rebuild();
                if (commentList.otherList.allItems.size() == 1)
                {
                    commentList.startOtherReload();
                }
            }
        }
    }
}
