/*
 * Full-screen confirm dialog: showMessage lays out the message in one form whose two selectable
 * items are an OK label and a cancel label. Choosing in that form sets choice to 1 or 2, calls the
 * onResult hook and closes the dialog by clearing AppState.dialogs[1]. Keys 8, 99 and 98 also
 * close it, leaving choice unchanged.
 */
package app.ranking;

import javax.microedition.lcdui.Graphics;

public class ConfirmDialog extends Screen {

    private Form dialogPanel;
    /**
     * Stays 0 until a label is chosen; it becomes 1 for the first label and 2 for the second.
     */
    public int choice = 0;
    public String okText = "确定";
    public String cancelText = "取消";

    public ConfirmDialog() {
        setMode((byte) 1);
        left = screenX;
        top = screenY;
        width = screenWidth;
        height = screenHeight;
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void showMessage(String msg) {
        // The form takes ten elevenths of the width, for example 240 * 10 / 11 = 218 with integer
        // division; a longer message switches to mode 4 instead of 1.
        int dialogWidth = width * 10 / 11;
        if (Colors.font.stringWidth(msg) > dialogWidth) {
            setMode((byte) 4);
        } else {
            setMode((byte) 1);
        }
        left = screenX;
        top = screenY;
        width = screenWidth;
        height = screenHeight;
        dialogPanel = Form.createForm(msg, dialogWidth, Colors.font);
        dialogPanel.font = Colors.font;
        LabelItem okButton = LabelItem.createLabel(okText, Colors.font);
        dialogPanel.add(okButton);
        // Adding each just-appended label to selectable makes OK index 0 and cancel index 1, the
        // indices onCommand maps to choice.
        dialogPanel.selectable.addElement(dialogPanel.allItems.lastElement());
        TextItem noButton = LabelItem.createLabel(cancelText, Colors.font);
        dialogPanel.appendItem(noButton);
        // The cancel label is moved 10 to the right after being appended, which separates it from
        // OK.
        noButton.x += 10;
        dialogPanel.selectable.addElement(dialogPanel.allItems.lastElement());
        dialogPanel.active = true;
        dialogPanel.selected = 0;
        addItem(dialogPanel);
        // centred in the box, inside its frame
        int panelX = left + (width - dialogWidth) / 2;
        int panelY = top + 20;
        dialogPanel.setBounds(panelX, panelY, dialogWidth, dialogPanel.contentHeight);
    }

    public final void paintBackground(Graphics g) {
        g.setClip(screenX, screenY, screenWidth, screenHeight);
        g.setColor(16777215);
        g.fillRect(screenX, screenY, screenWidth, screenHeight);
        g.setColor(4158986);
        g.drawRect(screenX, screenY, screenWidth - 1, screenHeight - 1);
        g.setColor(0);
    }

    public final void update() {
        super.update();
        dialogPanel.update();
        if (engine.base.KeyInput.key == 8 || engine.base.KeyInput.key == 99 || engine.base.KeyInput.key == 98) {
            AppState.dialogs[1] = null;
        }
    }

    public final void onCommand(Object sender, int action) {
        if (sender == dialogPanel) {
            if (dialogPanel.selected == 0) {
                choice = 1;
            } else {
                choice = 2;
            }
            onResult();
            AppState.dialogs[1] = null;
        }
    }

    /**
     * Empty hook, run after choice is set and before the dialog closes; subclasses override it to
     * act on the answer.
     */
    public void onResult() {

    }

    public final void paint(Graphics g) {
        super.paint(g);
    }
}
