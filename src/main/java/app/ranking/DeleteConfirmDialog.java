/*
 * Delete confirmation for a comment: choice 1 calls CommentListScreen.deleteComment on the owning
 * screen, and other choices do nothing.
 */
package app.ranking;

final class DeleteConfirmDialog extends ConfirmDialog
{
    private CommentListScreen owner;


    DeleteConfirmDialog(CommentListScreen owner)
    {
        this.owner = owner;
    }


    public final void onResult()
    {
        if (choice == 1)
        {
            CommentListScreen.deleteComment(owner);
        }
    }
}
