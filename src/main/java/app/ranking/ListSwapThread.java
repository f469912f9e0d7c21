/*
 * Worker that loads and builds the second comment list, replaces the first list with it in the
 * owner's components, and moves focus there. Any exception is printed, and hideLoading runs
 * afterward in either case.
 */
package app.ranking;

final class ListSwapThread extends Thread
{
    private CommentListScreen owner;


    ListSwapThread(CommentListScreen owner)
    {
        this.owner = owner;
    }


    //装配List
    public final void run()
    {
        try
        {
            CommentListScreen.loadOtherComments(owner);
            CommentListScreen.buildOtherList(owner);
            owner.components.removeElement(owner.myList);
            owner.components.addElement(owner.otherList);
            owner.myList.active = false;
            owner.otherList.active = true;
            owner.otherList.listener = owner;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        AppState.hideLoading();
    }
}
