package app.ranking;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A horizontal strip of equal frames. (x, y) is where the frame's reference pixel lands.
 * Drawing goes through drawRegion, so it keeps to the caller's clip.
 */
public class AnimatedSprite {
	/** One frame of the game loop, in milliseconds. */
	static final int FRAME_MS = 50;
	public int frameCount;
	private Image image;
	private int frameWidth;
	private int refX;
	private int refY;

	public AnimatedSprite(String path, int frames, int refX, int refY) {
		this.frameCount = frames;
		this.refX = refX;
		this.refY = refY;
		try {
			image = Image.createImage(path);
			// Integer division, so extra pixels at the right end of the strip are never drawn.
			frameWidth = image.getWidth() / frames;
		} catch (Exception e) {
			// After a failed load image stays null, and drawFrame then draws nothing.
			System.out.println("Image :\"" + path + "\" load fail.");
		}
	}

	public void drawFrame(int frame, Graphics g, int x, int y) {
		if (image != null) {
			g.drawRegion(image, frame * frameWidth, 0, frameWidth, image.getHeight(), Sprite.TRANS_NONE,
					x - refX, y - refY, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** Steps to the next frame every four game frames. */
	public void draw(Graphics g, int x, int y) {
		drawAnimated(g, x, y, 4);
	}

	/** Steps to the next frame every {@code ticks} game frames, looping. */
	public void drawAnimated(Graphics g, int x, int y, int ticks) {
		// The frame comes from the wall clock, not a counter: with ticks 4 each frame lasts 200
		// ms, so a 3-frame strip loops every 600 ms.
		drawFrame((int) (System.currentTimeMillis() / (FRAME_MS * ticks) % frameCount), g, x, y);
	}

	/** A looping effect, one frame per game frame. */
	public void drawEffect(Graphics g, int x, int y) {
		drawAnimated(g, x, y, 1);
	}
}
