/*
 * Exercises two custom views on a Robolectric activity. The typing test advances the paused main
 * looper by set amounts to see how much of the text has appeared, and checks that calling start
 * again clears the text and begins anew. The dialog test builds a market item from JSON, shows the
 * quantity dialog, presses its buttons by label through the click helper, and compares what the
 * DialogCallback receives: the item, the quantity and the total price as a string.
 */
package com.zalvetec.search.views;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.zalvetec.search.bean.UserMarket;
import com.zalvetec.search.interfaces.DialogCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void typeTextViewTypesItsTextOutAndRestarts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TypeTextView view = new TypeTextView(activity, null);
        activity.setContentView(view);
        view.start("寻宝运动");
        // start shows nothing at once; characters appear only as the main looper runs.
        assertEquals("", view.getText().toString());
        ShadowLooper.idleMainLooper(130, TimeUnit.MILLISECONDS);
        // Advancing 130 ms of looper time must show exactly the first two of the four characters.
        assertEquals("寻宝", view.getText().toString());
        view.start("新");
        assertEquals("", view.getText().toString());
        // A full second after the restart only "新" may be shown, so no leftover steps of the
        // earlier run can still be adding characters.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("新", view.getText().toString());
    }

    /**
     * Searches the most recently shown dialog's window for views whose text contains the label
     * (Android matches case-insensitively) and clicks the first one; it throws if none is found.
     */
    private static void click(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void quantityDialogCallsBackWithItemQuantityAndTotal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserMarket item = new Gson().fromJson("{\"id\":\"m1\",\"propName\":\"罗盘\",\"price\":30}", UserMarket.class);
        // A one-slot holder lets the anonymous callback store its arguments; answer[0] keeps the
        // latest call's arguments.
        final Object[][] answer = new Object[1][];
        new AlertDialog(activity, item, new DialogCallback() {
            @Override
            public void onClick(Object... object) {
                answer[0] = object;
            }
        }).show();
        // The quantity starts at 1, so two presses of "+" make 3, and 3 × price 30 gives the total
        // "90".
        click("+");
        click("+");
        click("确定");
        assertArrayEquals(new Object[]{item, 3, "90"}, answer[0]);
        // Five presses of "-" from 3 would go below 1, yet quantity 1 and total "30" are expected,
        // so the dialog must stop at 1.
        for (int i = 0; i < 5; i++) click("-");
        click("确定");
        assertArrayEquals(new Object[]{item, 1, "30"}, answer[0]);
    }
}
