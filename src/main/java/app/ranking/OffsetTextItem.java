/*
 * Text item drawn in dark grey 10 pixels right of its own x and vertically centred in its height.
 * paintItem forwards to paint. Example: an x of 20 draws the text at 30.
 */
package app.ranking;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class OffsetTextItem extends TextItem
{
    private final int indent;


    /**
     * The border parameter is not used, and the indent is fixed at 10.
     */
    OffsetTextItem(String text, Font font, int border)
    {
        super(0, text, font);
        indent = 10;
    }


    public final void paintItem(Graphics graphics)
    {
        paint(graphics);
    }


    public final void paint(Graphics graphics)
    {
        graphics.setColor(0x393535);
        graphics.drawString(text, x + indent, y + (height - graphics.getFont().getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
    }
}
