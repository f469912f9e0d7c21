/*
 * Search form with a phone number field, a nickname field and a search button in a list that does
 * not wrap. Commands from the list are dispatched by value: 0 and 1 navigate to routes 3 and 6,
 * and 2 shows the loading indicator and starts SearchThread, which reads both fields.
 */
package app.ranking;

import engine.base.KeyInput;

public final class SearchPage extends Screen {
	private ItemList panel;
	
	
	public ValueField phoneField;
	public ValueField nicknameField;
	
	private TextButton searchButton;
	public SearchPage() {
		int y = top;
		addTitle("搜索", 25, y, 10);
		
		
		panel = new ItemList();
		panel.setBounds(left, top + 25, width, height - 25);
		panel.wrapAround = false;
		panel.hGap = 6;
		panel.vGap = 8;
		font = Colors.font;
		
		// Four fifths of the list width, e.g. 160 for a 200 pixel list, passed as the size
		// argument of both fields.
		int x = (panel.width << 2) / 5;
		phoneField = new ValueField("手机号码：", font, x);
		// The input is as wide as an 11-digit sample string.
		phoneField.setWidth(font.stringWidth("12332123432"));
		nicknameField = new ValueField("昵称：", font, x);
		// align the nickname input with the phone number input
		nicknameField.textX = nicknameField.width - 5 - phoneField.labelOffset;
		nicknameField.labelOffset = phoneField.labelOffset;
		nicknameField.setWidth(font.stringWidth("啊啊啊啊啊啊啊啊"));
		searchButton = new TextButton("搜索", font);
		panel.add(phoneField);
		panel.add(nicknameField);
		panel.add(searchButton);
		
		panel.focusItem(searchButton);
		panel.select(0);
		addItem(panel);
        
	}

	public final void onCommand(Object source, int command) {
		super.onCommand(source, command);
		
		if (source == panel) {
			switch (command) {
			case 0:
				AppState.router().navigate((byte) 3);
				break;
				
			case 1:
				AppState.router().navigate((byte) 6);
				
				break;
			case 2:
				AppState.showLoading();
				new SearchThread(this).start();
				break;
			}
			
		}
	}
	
	public final void update() {
		super.update();
		
		if (KeyInput.key == 98) {
			AppState.navigator.screenId = 5;
		} else if (KeyInput.key == 99) {
			AppState.goBack();
		}
		
		panel.update();
		
	}
}
