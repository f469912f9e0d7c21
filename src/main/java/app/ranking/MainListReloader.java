package app.ranking;

/**
 * Background thread that reloads the main list and swaps the rebuilt list back into the screen.
 */
final class MainListReloader extends Thread
{
    private CommentListScreen owner;


    MainListReloader(CommentListScreen owner)
    {
        this.owner = owner;
    }


    public final void run()
    {
        CommentListScreen.refreshMyList(owner);
        // The old list object is removed before the rebuild, because rebuildMyList may replace
        // myList.
        owner.components.removeElement(owner.myList);
        CommentListScreen.rebuildMyList(owner);
        owner.addItem(owner.myList);
        owner.myList.active = true;
        owner.myList.refresh();
        // Closes the wait state opened by the caller before starting this thread.
        AppState.hideLoading();
    }
}
