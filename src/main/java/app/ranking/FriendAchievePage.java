/*
 * Shows the unlocked achievements of one user, whose id and display name must be put in the static
 * fields before construction. The constructor loads every achievement for that id and keeps only
 * the unlocked ones. It then builds a header with the app title and a scrolling list with one
 * panel per achievement, or an empty hint if none are unlocked. update handles the two
 * screen-level keys first and then lets the list process input each frame.
 */
package app.ranking;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import engine.base.KeyInput;

public final class FriendAchievePage extends Screen {
	/**
	 * Read once, by the constructor, to load achievements; it must be set before the page is
	 * built, as SearchResultPage does.
	 */
	public static String userId;
	
	public static String friendName;
	
	private ItemList achievementPanel;


	private Vector achievements;
	private Panel header;
	
	public FriendAchievePage() {
		System.out.println("...........friend achieve init 1");
		achievements = new Vector();
		// Only unlocked entries survive the filter: a list of 5 with 2 unlocked yields 2 panels.
		Vector list = AppState.loadAchievements(userId);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Achievement info = (Achievement)list.elementAt(i);
			if (info.unlocked) {
				achievements.addElement(info);
			}
		}
		System.out.println("...........friend achieve init 2");
		font = Colors.font;
		// The list stays inactive while rows are added and is switched on only after it has been
		// added to the screen.
		achievementPanel = new ResetScrollPanel();
		achievementPanel.setWidth(screenWidth);
		achievementPanel.active = false;
		
		int y = top;
		header = new HeaderPanel(y, width);
		addItem(header);
		header.setBackground(Utils.loadImage(AppState.backgroundPath));
		
		
		Form firstLayout = new Form();
		firstLayout.font = Colors.font;
		firstLayout.spacing = 20;
		firstLayout.addText(AppState.title, 0x3F760A);
		header.addForm(firstLayout);
		
		
		
		y += header.height;
		
		addTitle("好友" + friendName + "的成就", 25, y, 6);
		y += 25;
		// The list takes the remaining height below the header and title: with top 0, a 40 pixel
		// header and the 25 pixel title, y is 65 and the list height is height minus 65.
		achievementPanel.setBounds(0, y, width, height - (y - top));
        Image starImage = Utils.loadImage("/res/star.png");
        Image lockOpenImage = Utils.loadImage("/res/lock-open.png");
		size = achievements.size();
		for (int i = 0; i < size; i++) {
			System.out.println(".................1");
			Achievement achieveInfo = (Achievement) achievements.elementAt(i);
        	final Panel panel = new Panel();
        	
        	panel.compact = true;
        	panel.setBackground(Images.unlockedBackground);
        	panel.width = achievementPanel.width;
        	Form rankForm = new Form();
        	// Cell size scales with the screen, e.g. 240 pixels wide gives 6.
        	rankForm.cellSize = (byte) (screenWidth / 40);
        	rankForm.columns = 2;
        	rankForm.spacing = 2;
        	rankForm.font = Colors.font;
        	rankForm.opaque = false;
        	panel.addForm(rankForm);
        	rankForm.addText(achieveInfo.title, 0).font = Colors.smallFont;
        	ImageItem starIcon = new ImageItem(0, starImage);

        	rankForm.add(starIcon);
			// Progress is turned into text by concatenation with an empty string.
			rankForm.setText(achieveInfo.progress + "");
			System.out.println(".................2");
			Utils.layoutText(rankForm, achieveInfo.description, rankForm.width);
			
			rankForm.add(new ImageItem(0, lockOpenImage));
        	rankForm.setText(Utils.formatStatus(achieveInfo.detail));

        	rankForm.active = false;
        	rankForm.select(0);
        	
        	panel.addForm(rankForm);
        	

        	
        	achievementPanel.add(panel);
        	panel.addForm(rankForm);
		}
		// size was reassigned to the count of unlocked achievements, so the hint appears only when
		// none passed the filter.
		if (size == 0) {
			achievementPanel.add(Utils.emptyHint(achievementPanel.width, (byte) (screenWidth / 40)));
		}
		addItem(achievementPanel);
		achievementPanel.active = true;
		achievementPanel.refresh();
	}
	
	
	/**
	 * Screen-level keys are checked before the list update; a screen change takes effect through
	 * the navigator, not here.
	 */
	public final void update() {
		super.update();
		
		if (KeyInput.key == 98) {
			AppState.navigator.screenId = 2;
		} else if (KeyInput.key == 99) {
			AppState.goBack();
		}
        
        achievementPanel.update();
	}

}
