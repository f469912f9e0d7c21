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
		press(1, list);
		assertEquals(0, list.selected);
		assertTrue("only a scrollable list gives the focus back", list.active);
		for (int i = 0; i < 6; i++) {
			press(6, list);
		}
		assertEquals(4, list.selected);
		TextItem last = list.selectedItem();
		assertEquals(last.y + last.height - 60, list.y);
		ItemList wrapping = listOf(3, new ItemList());
		wrapping.wrapAround = true;
		press(1, wrapping);
		assertEquals(2, wrapping.selected);
		press(6, wrapping);
		assertEquals(0, wrapping.selected);
		ItemList reset = listOf(3, new ResetScrollPanel());
		reset.y = 7;
		reset.select(0);
		assertEquals(0, reset.y);
		ItemList handing = listOf(2, new ItemList());
		handing.scrollable = true;
		press(1, handing);
		assertFalse(handing.active);
	}

	@Test
	public void leftAndRightMoveInTheSelectedRowAndFireReportsTheRow() {
		ItemList list = listOf(3, new ItemList());
		press(6, list);
		press(5, list);
		press(5, list);
		Form form = ((Panel) list.selectedItem()).form;
		assertEquals(1, form.selected);
		assertFalse(((Panel) list.allItems.elementAt(0)).form.active);
		press(8, list);
		assertSame(list, commanded);
		assertEquals(1, command);
		list.rebuild();
		assertEquals(2, list.allItems.size());
		assertEquals(((TextItem) list.allItems.elementAt(0)).height, ((TextItem) list.allItems.elementAt(1)).y);
	}

	@Test
	public void thePageRowHoldsPreviousThePageAndNextAndAnEmptyListItsHint() {
		ItemList list = new ItemList();
		Utils.layoutPage(list, 240, 3, 2);
		PageNavItem row = (PageNavItem) list.allItems.lastElement();
		assertEquals("上一页", ((TextItem) row.label.selectable.elementAt(0)).text);
		assertEquals("2/3", ((TextItem) row.label.allItems.elementAt(1)).text);
		assertEquals("下一页", ((TextItem) row.label.selectable.elementAt(1)).text);
		assertTrue(row.height > row.label.contentHeight);
		assertEquals("暂无内容", Utils.emptyHint(240, (byte) 6).text);
	}

	@Test
	public void aFormPlacesItemsInCellsAndLinesAndAppendsOnTheLine() {
		Form form = new Form();
		form.width = 240;
		form.cellSize = 20;
		form.columns = 2;
		TextItem name = form.addText("名字", 0);
		TextItem link = form.addText("链接", 0);
		TextItem next = new TextItem(0, "删除");
		form.appendItem(next);
		TextItem wide = form.addText("一行很长很长很长很长很长很长很长的文字", 0);
		assertEquals(20, name.x);
		assertEquals(120, link.x);
		assertEquals(name.y, link.y);
		assertEquals(link.x + link.width + form.gap, next.x);
		assertEquals(20, wide.x);
		assertTrue(wide.y > name.y);
		TextItem right = form.addLink("删除");
		assertEquals(220 - right.width, right.x);
		assertEquals(wide.y, right.y);
		assertEquals(right.y + right.height, form.contentHeight);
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
		AppState.dialogs[1] = dialog;
		press(5, dialog);
		press(8, dialog);
		assertEquals(2, result[0]);
		assertNull(AppState.dialogs[1]);
		AppState.dialogs[1] = dialog;
		press(99, dialog);
		assertNull(AppState.dialogs[1]);
		assertEquals(2, result[0]);
	}
}
