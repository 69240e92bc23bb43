/*
 * A launch test from a reset state: RegisterActivity, once set up, must start LoginActivity
 * straight away. The login screen built from that intent must show the password field and its OK
 * button. Its empty_db view must be visible, since no rows exist yet.
 */
package com.alsatro.ralvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ralvatec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensDatabaseAndShowsLogin() throws Exception {
        TestSupport.reset();
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // Reads the first activity the register screen started.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.metaPassw));
        assertNotNull(login.findViewById(R.id.buttonOkini));
        assertEquals(View.VISIBLE, login.findViewById(R.id.empty_db).getVisibility());
    }
}
