/*
 * Worker for the first visit to the second tab. It loads and builds the second list, removes both
 * lists, adds only the new one, and moves focus there before hiding loading.
 */
package app.ranking;

final class OtherTabSwitcher extends Thread
{
    private CommentListScreen owner;


    OtherTabSwitcher(CommentListScreen owner)
    {
        this.owner = owner;
    }


    public final void run()
    {
        CommentListScreen.loadOtherComments(owner);
        CommentListScreen.buildOtherList(owner);
        owner.components.removeElement(owner.otherList);
        owner.components.removeElement(owner.myList);
        owner.components.addElement(owner.otherList);

        owner.myList.active = false;
        owner.otherList.active = true;
        AppState.hideLoading();
    }
}
