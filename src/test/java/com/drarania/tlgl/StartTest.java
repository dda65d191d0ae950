/* The app's start: the splash asks for consent, and agreeing leads on to the login screen. */
package com.drarania.tlgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.drarania.tlgl.ui.activity.LoginActivity;
import com.drarania.tlgl.ui.activity.WeclomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
}
