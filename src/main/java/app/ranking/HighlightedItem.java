/*
 * Text item that paints a box behind itself while it is its list's selected item, green when the
 * list is active and white otherwise. It then draws black text vertically centred in its height.
 * Example: a height of 20 with a 14-pixel font draws at y + 3.
 */
package app.ranking;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class HighlightedItem extends TextItem
{
    HighlightedItem(String text, Font font)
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
        graphics.drawString(this.text, x, y + (height - graphics.getFont().getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
    }
}
