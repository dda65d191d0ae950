/* The app's start: the splash asks for consent, and agreeing leads on to the login screen; the API environment chosen on its debug screen is kept for the next start. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarania.tlgl.ui.activity.ChangeApiEnvActivity;
import com.drarania.tlgl.ui.activity.LoginActivity;
import com.drarania.tlgl.ui.activity.WeclomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.ApiEnvConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void agreeingToPrivacyLeadsToLogin() throws Exception {
        Hosts.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<WeclomActivity> splash = Robolectric.buildActivity(WeclomActivity.class, launch).setup();
        Hosts.settle(1000);
        DialogFragment consent = (DialogFragment) splash.get().getSupportFragmentManager().findFragmentByTag("tag_PrivacyDialog");
        assertNotNull("consent dialog shown", consent);
        consent.requireView().findViewById(R.id.determine_tv).performClick();
        Hosts.settle(500);

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void chosenApiEnvironmentIsKeptForTheNextStart() throws Exception {
        Hosts.awaitAppStart();
        ChangeApiEnvActivity env = Robolectric.buildActivity(ChangeApiEnvActivity.class).setup().get();
        RecyclerView list = env.findViewById(R.id.recycler_env);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getChildCount());
        assertEquals("测试环境", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals(1, ApiEnvConfig.getCurrentEnvIndex());
        assertTrue(env.isFinishing());
    }
}
