/*
 * Drives ItemList, Form, Screen and ConfirmDialog directly: each press sets KeyInput.key, runs one
 * update on the target and clears the key again. The tests then check selection, scrolling,
 * wrapping, focus hand-off, command reports and dialog closing. The anonymous screen records the
 * source and index of the last onCommand in commanded and command, and tests read those fields
 * after a press. command starts at -9, a value no assertion expects. The key values match the MIDP
 * Canvas game actions: UP=1, LEFT=2, RIGHT=5, DOWN=6 and FIRE=8.
 */
package app.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import engine.base.KeyInput;
import support.EmuRunner;

/**
 * The list, form and dialog rules the community screens rest on.
 */
@RunWith(EmuRunner.class)
public class ListRulesTest {
	Object commanded;
	int command = -9;
	final Screen screen = new Screen() {
		public void onCommand(Object source, int index) {
			commanded = source;
			command = index;
		}
	};

	/**
	 * The key is set before update so the target reads it, and reset to 0 afterwards so a later
	 * update sees no key. A target that is neither an ItemList nor a Form reaches the Screen cast.
	 */
	static void press(int key, Object target) {
		KeyInput.key = key;
		if (target instanceof ItemList) {
			((ItemList) target).update();
		} else if (target instanceof Form) {
			((Form) target).update();
		} else {
			((Screen) target).update();
		}
		KeyInput.key = 0;
	}

	/**
	 * Each row is a 240-wide Panel whose form has two selectable texts, so left and right have two
	 * positions to move between. The list is 60 pixels high, and the five-row list below must
	 * scroll to show its last row.
	 */
	ItemList listOf(int rows, ItemList list) {
		list.setBounds(0, 0, 240, 60);
		for (int i = 0; i < rows; i++) {
			Panel row = new Panel();
			row.width = 240;
			Form form = new Form();
			form.selectable.addElement(form.addText("a" + i, 0));
			form.selectable.addElement(form.addText("b" + i, 0));
			row.addForm(form);
			list.add(row);
		}
		screen.addItem(list);
		return list;
	}

	@Test
	public void theSelectionStaysInTheListOrWrapsAndScrollsIntoView() {
		ItemList list = listOf(5, new ItemList());
		// Up on row 0 of a list without wrapAround keeps the selection at 0.
		press(1, list);
		assertEquals(0, list.selected);
		assertTrue("only a scrollable list gives the focus back", list.active);
		// Six downs over five rows: the sixth finds no row below, so the selection stops at index
		// 4.
		for (int i = 0; i < 6; i++) {
			press(6, list);
		}
		assertEquals(4, list.selected);
		TextItem last = list.selectedItem();
		// list.y is the scroll position that puts the last row's bottom edge on the list's
		// 60-pixel bottom: row y plus row height minus 60.
		assertEquals(last.y + last.height - 60, list.y);
		ItemList wrapping = listOf(3, new ItemList());
		wrapping.wrapAround = true;
		// With wrapAround, up from row 0 jumps to the last row, index 2, and down from there
		// returns to 0.
		press(1, wrapping);
		assertEquals(2, wrapping.selected);
		press(6, wrapping);
		assertEquals(0, wrapping.selected);
		ItemList handing = listOf(2, new ItemList());
		// In a scrollable list, up at the top clears active and hands the focus away, unlike the
		// plain list above.
		handing.scrollable = true;
		press(1, handing);
		assertFalse(handing.active);
	}

	@Test
	public void leftAndRightMoveInTheSelectedRowAndFireReportsTheRow() {
		ItemList list = listOf(3, new ItemList());
		// Down to row 1, then two rights: that row's form goes from item 0 to item 1 and stays
		// there, since 1 is its last item.
		press(6, list);
		press(5, list);
		press(5, list);
		Form form = ((Panel) list.selectedItem()).form;
		assertEquals(1, form.selected);
		// Only the selected row's form is active; row 0's form lost the focus when the selection
		// moved.
		assertFalse(((Panel) list.allItems.elementAt(0)).form.active);
		// Fire reports the list as the source and the selected row, 1, as the index.
		press(8, list);
		assertSame(list, commanded);
		assertEquals(1, command);
		// After rebuild the list holds two items stacked without a gap, so the second item's y
		// equals the first item's height.
		list.rebuild();
		assertEquals(2, list.allItems.size());
		assertEquals(((TextItem) list.allItems.elementAt(0)).height, ((TextItem) list.allItems.elementAt(1)).y);
	}

	@Test
	public void theTabBarTellsOnlyOfAMoveToAnotherTab() {
		ItemList bar = screen.createTabBar("a", "b", 0);
		bar.active = true;
		// Left on tab 0 has nowhere to go, so no command is sent.
		press(2, bar);
		assertNull(commanded);
		press(5, bar);
		assertEquals(1, command);
		commanded = null;
		// Right on the last tab leaves the selection at 1; because the tab did not change, nothing
		// is reported.
		press(5, bar);
		assertNull(commanded);
		assertEquals(1, bar.selected);
	}

	@Test
	public void aDialogPicksWithLeftRightAndFireAndClosesOnSoftKeys() {
		final int[] result = { -1 };
		ConfirmDialog dialog = new ConfirmDialog() {
			public void onResult() {
				result[0] = choice;
			}
		};
		dialog.showMessage("确认?");
		// Closing is observed as AppState.dialogs[1] turning null, so the dialog must be placed in
		// that slot first.
		AppState.dialogs[1] = dialog;
		// Right moves the choice and fire hands it to onResult as 2, and the slot is cleared.
		press(5, dialog);
		press(8, dialog);
		assertEquals(2, result[0]);
		assertNull(AppState.dialogs[1]);
		AppState.dialogs[1] = dialog;
		result[0] = -1;
		// Key code 99 closes the dialog without calling onResult.
		press(99, dialog);
		assertNull(AppState.dialogs[1]);
		assertEquals("no answer", -1, result[0]);
	}
}
