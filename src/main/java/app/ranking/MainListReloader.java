package app.ranking;

/**
 * Background thread that reloads the main list and swaps the rebuilt list back into the screen.
 */
final class MainListReloader extends Thread
{
    private ListScreenController owner;


    MainListReloader(ListScreenController owner)
    {
        this.owner = owner;
    }


    public final void run()
    {
        ListScreenController.prepareMainReload(owner);
        // The old list object is removed before the rebuild, because finishMainReload may replace
        // mainList.
        owner.items.removeElement(owner.mainList);
        ListScreenController.finishMainReload(owner);
        owner.addPanel(owner.mainList);
        owner.mainList.active = true;
        owner.mainList.refresh();
        // Closes the wait state opened by the caller before starting this thread.
        AppState.endWait();
    }
}
