/*
 * Worker that refetches the second list's page and replaces the old list in the owner's components
 * with a rebuilt one. It focuses that list, deactivates the first, refreshes, and hides loading.
 */
package app.ranking;

final class OtherCommentsReloader extends Thread
{
    private CommentListScreen owner;


    OtherCommentsReloader(CommentListScreen owner)
    {
        this.owner = owner;
    }


    public final void run()
    {
        CommentListScreen.loadOtherComments(owner);
        owner.components.removeElement(owner.otherList);
        CommentListScreen.buildOtherList(owner);
        owner.addItem(owner.otherList);
        owner.otherList.active = true;
        owner.myList.active = false;
        owner.otherList.refresh();
        AppState.hideLoading();
    }
}
