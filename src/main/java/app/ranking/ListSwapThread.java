package app.ranking;

/**
 * Background thread that loads the side list and shows it in place of the main list.
 */
final class ListSwapThread extends Thread
{
    private ListScreenController owner;


    ListSwapThread(ListScreenController owner)
    {
        this.owner = owner;
    }


    //装配List
    public final void run()
    {
        try
        {
            ListScreenController.prepareSideReload(owner);
            ListScreenController.finishSideReload(owner);
            // Only the main list is taken out of items, so the side list must not already be in
            // items or it would appear twice.
            owner.items.removeElement(owner.mainList);
            owner.items.addElement(owner.sideList);
            owner.mainList.active = false;
            owner.sideList.active = true;
            owner.sideList.owner = owner;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // This runs even when loading throws, so the wait state never stays open.
        AppState.endWait();
    }
}
