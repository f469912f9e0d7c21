/*
 * Shows one comment's content in a form, taking the comment and a mode from static fields that the
 * list screen sets before switching to screen 43. The constructor reads them, so they must be set
 * before the screen is built. Mode 0 titles the screen with the comment's nickname, or the
 * player's nickname when that is null. Mode 1 titles it "我". Key 98 goes to screen 4 and key 99
 * goes back.
 */
package app.ranking;

import engine.base.KeyInput;

public final class CommentDetailScreen extends Screen
{
    public static CommentRecord detailComment;
    public static int detailMode;
    private Form contentPanel;


    public CommentDetailScreen()
    {
        int nextY = top;
        String title = "";
        if (detailMode == 0)
        {
            title = detailComment.nickname == null ? AppState.player.nickname : detailComment.nickname;
        }
        else if (detailMode == 1)
        {
            title = "我";
        }
        addTitle(new StringBuffer(String.valueOf(title)).append("说:").toString(), 25, nextY, 10);
        contentPanel = Form.createForm(detailComment.content, width * 10 / 11);
        contentPanel.font = Colors.font;
        contentPanel.setBounds(left, top + 25, width, height);
        addItem(contentPanel);
        contentPanel.active = true;
        contentPanel.selected = 0;
    }


    public final void update()
    {
        super.update();
        if (KeyInput.key == 98)
        {
            AppState.navigator.screenId = 4;
        }
        else if (KeyInput.key == 99)
        {
            AppState.goBack();
        }
    }
}
