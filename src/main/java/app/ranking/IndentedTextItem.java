/*
 * Text item drawn in dark grey at a fixed x of 10, whatever its own x, and vertically centred in
 * its height. paintItem forwards to paint, so both paths draw alike.
 */
package app.ranking;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class IndentedTextItem extends TextItem
{
    private final int indent;


    /**
     * The border argument is ignored, and the indent is always 10.
     */
    IndentedTextItem(String text, Font font, int border)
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
        graphics.drawString(text, indent, y + (height - graphics.getFont().getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
    }
}
