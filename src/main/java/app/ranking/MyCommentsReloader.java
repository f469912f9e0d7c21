/*
 * Worker that refetches the first list's page and swaps the old list out of the owner's components
 * for a freshly built one. It gives the new list focus, deactivates the second list when it
 * exists, refreshes, and then hides loading.
 */
package app.ranking;

final class MyCommentsReloader extends Thread
{
    private CommentListScreen owner;


    MyCommentsReloader(CommentListScreen owner)
    {
        this.owner = owner;
    }


    public final void run()
    {
        CommentListScreen.refreshMyList(owner);
        owner.components.removeElement(owner.myList);
        CommentListScreen.rebuildMyList(owner);
        System.out.println("reload_Comments .....1");
        owner.addItem(owner.myList);
        System.out.println("reload_Comments .....2");

        owner.myList.active = true;

        if (owner.otherList != null)
        {
            owner.otherList.active = false;
        }
        owner.myList.refresh();

        AppState.hideLoading();
    }
}
