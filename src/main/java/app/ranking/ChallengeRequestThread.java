/*
 * Sends the challenge request on a separate thread. It sends the owner's min index, the trimmed
 * duration text and the static challengeKey. If a response arrives, code "0" stores its token as
 * the session and goes back. Code "3001" opens a view-or-return dialog in dialog slot 1. Any other
 * code shows the response message as an error.
 */
package app.ranking;

final class ChallengeRequestThread extends Thread
{
    private ChallengeStartScreen owner;


    ChallengeRequestThread(ChallengeStartScreen owner)
    {
        this.owner = owner;
    }


    public final void run()
    {
        ApiResult response = AppState.sendRequest(ChallengeStartScreen.getMinIndex(owner), owner.durationField.text.trim(), ChallengeStartScreen.challengeKey);
        // hideLoading is called before the result is checked, so a null response also closes the wait
        // state.
        AppState.hideLoading();
        if (response != null)
        {
            if ("0".equals(response.code))
            {
                AppState.session = response.token;
                AppState.goBack();
            }
            else if ("3001".equals(response.code))
            {
                ConfirmDialog prompt = new ChallengeResultDialog();
                prompt.okText = "查看";
                prompt.cancelText = "返回";
                prompt.showMessage(response.message);
                AppState.dialogs[1] = prompt;
            }
            else
            {
                AppState.showError(response.message);
            }
        }
    }
}
