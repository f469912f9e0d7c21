/*
 * Handles the view-or-return prompt raised by a 3001 challenge response. Choice 1 switches the
 * navigator to screen 3, and any other choice sleeps for 600 ms.
 */
package app.ranking;

final class ChallengeResultDialog extends ConfirmDialog
{
    public final void onResult()
    {
        if (choice == 1)
        {
            AppState.navigator.screenId = 3;
        }
        else
        {
            try
            {
                Thread.sleep(600);
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
