/*
 * List that paints a grey background under its items. Key codes 2 and 5 move the selection back or
 * forward one step, and game actions are read in place of keys when gameKeys is set. Each move
 * reports the new index to the listener.
 */
package app.ranking;

import engine.base.KeyInput;
import javax.microedition.lcdui.Graphics;

final class NavigableList extends ItemList
{
    
    protected final void handleInput()
    {
        if (inputHandler != null)
        {
            inputHandler.update();
        }
        
        int keyCode = KeyInput.key;
        if (gameKeys)
        {
            keyCode = KeyInput.gameAction;
        }
        // At either end the move is skipped: 2 at index 0, or 5 at the last item, changes nothing
        // and sends no notification.
        if (keyCode == 2 && selected > 0 || keyCode == 5 && selected < allItems.size() - 1)//移动选中项并通知所有者
        {
            if(keyCode == 2)
                selected--;
            else
                 selected++;
            relayout();
            listener.onCommand(this, selected);
        }
    }

    
    public final void paint(Graphics graphics)
    {
        graphics.setColor(0xB8B8B8);
        graphics.fillRect(areaX, areaY, areaWidth, areaHeight);

        super.paint(graphics);
    }
}
