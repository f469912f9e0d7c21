/*
 * Fills the list's area with light grey, then the inherited painting draws the items on top.
 */
package app.ranking;

import javax.microedition.lcdui.Graphics;

final class BackgroundList extends ItemList
{
    public final void paint(Graphics graphics)
    {
        graphics.setColor(0xB8B8B8);
        graphics.fillRect(areaX, areaY, areaWidth, areaHeight);

        super.paint(graphics);
    }
}
