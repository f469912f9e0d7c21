/*
 * Screen for starting a challenge. A form holds a duration value stepped through a fixed list by
 * two arrow items, plus confirm and cancel items. Selection indices follow the order items join
 * form.selectable: 0 is the left arrow, 1 the right arrow, 2 confirm and 3 cancel. Confirm shows
 * the loading state and starts a ChallengeRequestThread. That thread reads durationField and
 * minIndex through this object, along with the static challengeKey.
 */
package app.ranking;

import engine.base.KeyInput;

public final class ChallengeStartScreen extends Screen
{
    /**
     * Static and never assigned in this class, so the value sent with the request comes from
     * outside this screen.
     */
    public static String challengeKey;
    private Form form;
    public ValueField durationField;
    private String nextArrow = "＞";
    private String prevArrow = "＜";
    //挑战时长可选值(小时)
    private String[] durationOptions = { "6", "12", "24", "48" };
    /**
     * Index into durationOptions, kept inside the array by the bounds checks in onCommand so the
     * field text stays on one of the options.
     */
    private int durationIndex = 0;
    /**
     * Read by ChallengeRequestThread through getMinIndex; this class never changes it from 1.
     */
    private int minIndex = 1;
    /**
     * Time of the last accepted confirm press, used to drop presses that come within one second of
     * it.
     */
    private long lastClickTime = 0;

    public ChallengeStartScreen()
    {
        addTitle("发起挑战", 25, top, 10);
        form = new Form();
        form.setBounds(left, top + 25, width, height - 8);
        form.scrollable = false;
        form.columns = 6;
        form.gap = 8;
        font = Colors.font;
        int fieldWidth = form.width * 4 / 5;

        TextItem textItem = new TextItem(0, "持续时间：", Colors.smallFont);
        form.add(textItem);

        form.addText(prevArrow, 0x3F760A, Colors.boldFont);
        // Registering the item just added makes the left arrow selectable index 0, and the order
        // of these addElement calls fixes every index that onCommand tests.
        form.selectable.addElement(form.allItems.lastElement());
        durationField = new ValueField(null, font, fieldWidth >> 2);
        durationField.text = durationOptions[durationIndex];
        form.appendItem(durationField);
        form.addText(nextArrow, Colors.boldFont);
        form.selectable.addElement(form.allItems.lastElement());
        form.addText("小时", 0, Colors.smallFont);
        textItem = new TextItem(0x3F760A, "确定", form.font);
        form.add(textItem);
        form.selectable.addElement(form.allItems.lastElement());
        textItem = new TextItem(0x3F760A, "取消", form.font);
        form.appendItem(textItem);
        // Moves cancel 10 pixels right of where appendItem placed it.
        textItem.x += 10;
        form.selectable.addElement(form.allItems.lastElement());

        addItem(form);

        // The screen opens with the left arrow selected.
        form.select(0);
        addItem(form);
        form.active = true;
    }


    public final void onCommand(Object container, int itemIndex)
    {
        super.onCommand(container, itemIndex);
        if (container == form)
        {
            if (form.selected == 0)//-
            {
                // Steps back one option, and does nothing at index 0.
                if (durationIndex - 1 >= 0)
                {
                    durationIndex--;
                    durationField.text = durationOptions[durationIndex];
                }
            }
            else if (form.selected == 1)//+
            {
                // Steps forward one option. Example: from 24 (index 2) it reaches 48 at index 3,
                // and further presses leave it there.
                if (durationIndex + 1 <= durationOptions.length - 1)
                {
                    durationIndex++;
                    durationField.text = durationOptions[durationIndex];
                }
            }
            else if (form.selected == 2)//确定
            {
                // Example: a second press 400 ms after an accepted one returns here, so only one
                // request thread starts.
                if (System.currentTimeMillis() - lastClickTime < 1000)
                {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // The request thread calls hideLoading once it gets a response.
                AppState.showLoading();
                new ChallengeRequestThread(this).start();
            }
            else if (form.selected == 3)//取消
            {
                // Cancel goes to screen 1, the same target as key 98 in update.
                AppState.navigator.screenId = 1;
            }
        }
    }


    public final void update()
    {
        super.update();
        // Key 98 jumps to screen 1 and key 99 goes back; both are checked before any focus
        // movement.
        if (KeyInput.key == 98)
        {
            AppState.navigator.screenId = 1;
        }
        else if (KeyInput.key == 99)
        {
            AppState.goBack();
        }
        else if (form.selected <= 1 && KeyInput.key == 6)//两个箭头键->移到确定按钮
        {
            // Key 6 on either arrow moves selection straight to confirm, index 2, and then the
            // form is relaid out.
            form.selected = 2;
            form.relayout();
        }
        else if (form.selected > 1 && KeyInput.key == 1)//确定取消按钮->移到两个箭头
        {
            // Key 1 on confirm or cancel returns selection to the right arrow, index 1, not the
            // left one.
            form.selected = 1;
            form.relayout();
        }
        // The form's own update runs after any selection change made above.
        form.update();
    }


    /**
     * Static accessor that lets ChallengeRequestThread read the private minIndex.
     */
    static int getMinIndex(ChallengeStartScreen owner)
    {
        return owner.minIndex;
    }
}
