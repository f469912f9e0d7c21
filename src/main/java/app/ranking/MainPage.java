package app.ranking;

import engine.base.KeyInput;

/**
 * The community's first page: the player's name and the sections, each opened by its screen id.
 */
final class MainPage extends Screen {
	private static final String[] SECTIONS = { "\u6392\u884c\u699c", "\u6210\u5c31", "\u6311\u6218", "\u8bc4\u8bba", "\u597d\u53cb" };
	private ItemList sections;
	private TextItem title;

	MainPage() {
		// The sections list starts under this 25-pixel title.
		title = addTitle(AppState.player.nickname, 25, top, 10);
		sections = new BackgroundList();
		sections.hGap = 20;
		sections.vGap = 4;
		sections.setBounds(left, top + 25, width, height - 25);
		// Row i reports command i, which opens screen i + 1.
		for (int i = 0; i < SECTIONS.length; i++) {
			TextItem item = new HighlightedItem(SECTIONS[i], font);
			item.height = 25;
			sections.add(item);
		}
		addItem(sections);
	}

	public final void update() {
		// the player's name as it is now, also after it was changed on another screen
		title.text = AppState.player.nickname;
		sections.update();
		// Key 99 is the right soft key.
		if (KeyInput.key == 99) {
			AppState.goBack();
		}
	}

	public final void onCommand(Object source, int command) {
		if (source == sections) {
			// Row 0 opens screen 1, so the order of SECTIONS is the order of the screen ids.
			AppState.navigator.screenId = command + 1;
		}
	}
}
