package app.ranking;

import javax.microedition.lcdui.Graphics;

public final class PageNavItem extends TextItem {
    public Form label;
    private int margin = 9;
    private int gap = 4;
    private int padding = 3;

    public final void setLabel(Form label) {
        this.label = label;
        // Item width is the label width plus padding on both sides, for example 60 + 3 + 3 = 66.
        this.width = (this.label != null ? this.label.width : 0) + this.padding + this.padding;
        int labelSpacing = this.margin;
        label.layout(width);
        // the label is centred vertically inside the item
        label.setBounds(labelSpacing, x + (width - label.contentHeight >> 1), y - labelSpacing - gap, width);
    }

    public final void draw(Graphics g) {
        super.draw(g);
        // Recentred every frame using the same formula as setLabel.
        label.screenY = x + (width - label.contentHeight >> 1);
        label.paint(g);
    }
}
