package com.cs.master.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import com.cs.master.entity.user.CSMasterGotUserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CSFloatViewManagerTest {

    private final CSFloatViewManager manager = CSFloatViewManager.getInstance();

    @After
    public void tearDown() {
        manager.destroyFloatView(null);
    }

    @Test
    public void hideKeepsTheButtonForItsPopupAndShowBringsItBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.setCSMasterGotUserInfo(new CSMasterGotUserInfo());
        manager.showFloatView(activity);
        CSFloatView view = manager.getFloatView();
        assertNotNull(view);
        assertNotNull(view.getDrawable());

        manager.hideFloatView();
        assertEquals(View.GONE, view.getVisibility());

        manager.showFloatView(activity);
        assertSame(view, manager.getFloatView());
        assertEquals(View.VISIBLE, view.getVisibility());

        manager.destroyFloatView(activity);
        assertNull(manager.getFloatView());
    }
}
