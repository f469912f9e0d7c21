/*
 * Paints the base screen, then right-aligns the current hint in a 25-high bar at the bottom edge;
 * key 98 goes back instead of running the usual update.
 */
package app.ranking;

import javax.microedition.lcdui.Graphics;

final class BottomHintPage extends Screen {

    public final void paintBackground(Graphics g) {
        paintScreen(g);
        int bottomBarHeight = 25;
        int cy = screenHeight - bottomBarHeight;
        g.setColor(16777215);
        // The text is centred vertically in the bar, because >> binds looser than -: with a
        // 14-high font the y is cy + (25 - 14 >> 1) = cy + 5.
        g.drawString(hints[hintIndex], screenWidth - 9, cy + (bottomBarHeight - g.getFont().getHeight() >> 1), Graphics.RIGHT | Graphics.TOP);
    }


    public final void update() {

        if (engine.base.KeyInput.key == 98) {
            AppState.goBack();
        } else {
            super.update();
        }
    }
}
