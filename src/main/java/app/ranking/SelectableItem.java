/*
 * Text item that paints a green box behind itself while it is the selected item of an active list,
 * and a white box when selected in an inactive list. The text is drawn in black, vertically
 * centred: with height 20 and a 14-pixel font it lands at y + 3.
 */
package app.ranking;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class SelectableItem extends TextItem
{
    SelectableItem(String text, Font font)
    {
        super(0, text, font);
    }


    public final void paintItem(Graphics graphics)
    {
        if (list.selectedItem() == this)
        {
            if (list.active)
            {
                graphics.setColor(0x3F760A);
            }
            else
            {
                graphics.setColor(0xFFFFFF);
            }

            graphics.fillRect(x - 2, y + 1, width + 2 + 2, height - 1);
        }

        graphics.setColor(0x000000);

        graphics.drawString(text, x, y + (height - graphics.getFont().getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
    }
}
