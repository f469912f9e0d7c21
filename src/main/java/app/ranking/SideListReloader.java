package app.ranking;

/**
 * Background thread that reloads the side list and puts the rebuilt list back into the screen.
 */
final class SideListReloader extends Thread
{
    private ListScreenController owner;


    SideListReloader(ListScreenController owner)
    {
        this.owner = owner;
    }


    public final void run()
    {
        ListScreenController.prepareSideReload(owner);
        // Removed before finishSideReload, since that call may assign a new sideList object.
        owner.items.removeElement(owner.sideList);
        ListScreenController.finishSideReload(owner);
        owner.addPanel(owner.sideList);
        owner.sideList.active = true;
        owner.sideList.refresh();
        // Pairs with the beginWait made before this thread started.
        AppState.endWait();
    }
}
