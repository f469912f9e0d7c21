package app.ranking;

/**
 * Background thread that reloads the side list and puts the rebuilt list back into the screen.
 */
final class SideListReloader extends Thread
{
    private CommentListScreen owner;


    SideListReloader(CommentListScreen owner)
    {
        this.owner = owner;
    }


    public final void run()
    {
        CommentListScreen.loadOtherComments(owner);
        // Removed before buildOtherList, since that call may assign a new otherList object.
        owner.components.removeElement(owner.otherList);
        CommentListScreen.buildOtherList(owner);
        owner.addItem(owner.otherList);
        owner.otherList.active = true;
        owner.otherList.refresh();
        // Pairs with the showLoading made before this thread started.
        AppState.hideLoading();
    }
}
