package app.ranking;

import javax.microedition.lcdui.Graphics;

public final class PageNavItem extends TextItem {
    public Form label;
    private int margin = 9;
    private int gap = 4;
    private int padding = 3;

    public final void setLabel(Form label) {
        this.label = label;
        // Item height is the label height plus padding above and below, for example 20 + 3 + 3 = 26.
        this.height = (this.label != null ? this.label.contentHeight : 0) + this.padding + this.padding;
        int labelSpacing = this.margin;
        label.layout(width);
        // the label is centred vertically inside the item
        label.setBounds(labelSpacing, y + (height - label.contentHeight >> 1), width - labelSpacing - gap, height);
    }

    public final void paintItem(Graphics g) {
        super.paintItem(g);
        // Recentred every frame using the same formula as setLabel.
        label.y = y + (height - label.contentHeight >> 1);
        label.paint(g);
    }
}
