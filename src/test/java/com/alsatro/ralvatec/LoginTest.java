/*
 * Drives the login screen under Robolectric: each test types a password, clicks OK, lets queued
 * work run, then checks which activities were started and with what extras. With nothing stored,
 * any password of valid length is handed to the main container while a loading alert animates.
 * Once an item is stored, only the password it was saved under opens the main screen, and a wrong
 * one yields an error alert carrying the attempts left. Other tests cover the three-to-thirty
 * length rule, the countdown that closes login, and the back-press confirmation from the category
 * page.
 */
package com.alsatro.ralvatec;

import static com.alsatro.ralvatec.TestSupport.PASS;
import static com.alsatro.ralvatec.TestSupport.context;
import static com.alsatro.ralvatec.TestSupport.idle;
import static com.alsatro.ralvatec.TestSupport.nextOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.EditText;
import android.widget.TextView;

import com.alsatro.ralvatec.model.BO.ItemBO;
import com.alsatro.ralvatec.view.utils.CustomAlertActivity;
import com.ralvatec.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the state reset leaves, so the stored-data tests add their own
        // item.
        TestSupport.reset();
    }

    /**
     * Builds a fresh, resumed login activity on every call, so repeated calls within one test each
     * start with an empty field; callers inspect the intents started by the returned activity.
     */
    private LoginActivity typeAndOk(String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.metaPassw)).setText(password);
        login.findViewById(R.id.buttonOkini).performClick();
        // Without draining queued work the password check's outcome would not yet have started any
        // activity when the test looks.
        idle();
        return login;
    }

    @Test
    public void emptyDatabaseTakesAnyValidPassword() {
        LoginActivity login = typeAndOk("anything");
        Intent main = nextOf(login, MainContainerActivity.class);
        assertEquals("anything", main.getStringExtra("passw"));

        Intent loading = nextOf(login, CustomAlertActivity.class);
        // Type 2 is the loading alert; the test gives it window focus before asserting that its
        // animation is running.
        assertEquals(2, loading.getIntExtra("typeOfAlert", -1));
        CustomAlertActivity alert = Robolectric.buildActivity(CustomAlertActivity.class, loading)
                .setup().windowFocusChanged(true).get();
        assertEquals(alert.getString(R.string.loading), ((TextView) alert.findViewById(R.id.text_ab)).getText().toString());
        assertTrue(((AnimationDrawable) alert.findViewById(R.id.droide_loading).getBackground()).isRunning());
    }

    @Test
    public void storedDataOpensOnlyWithItsPassword() throws Exception {
        // One item stored under PASS makes the data non-empty, so from here on only PASS should
        // open the main screen.
        new ItemBO(context()).newItem(PASS, "bank", "me", "1234", "", 0);

        LoginActivity right = typeAndOk(PASS);
        assertEquals(PASS, nextOf(right, MainContainerActivity.class).getStringExtra("passw"));

        // A second login in the same test; its wrong password must not reach the main container.
        LoginActivity wrong = typeAndOk("other1");
        Intent alert = nextOf(wrong, CustomAlertActivity.class); // the newest, after the loading alert
        assertNull(nextOf(wrong, MainContainerActivity.class));
        // Type 3 is the wrong-password alert; its second text line starts with the attempts left,
        // 3 after this first miss.
        assertEquals(3, alert.getIntExtra("typeOfAlert", -1));
        CustomAlertActivity shown = Robolectric.buildActivity(CustomAlertActivity.class, alert).setup().get();
        assertEquals("3 " + shown.getString(R.string.err_pass2),
                ((TextView) shown.findViewById(R.id.text_ab2)).getText().toString());
    }

    @Test
    public void lengthOutsideThreeToThirtyShowsAlert() {
        // "ab" has two characters, one below the minimum of three, so alert type 7 carries the
        // length message.
        LoginActivity login = typeAndOk("ab");
        Intent alert = nextOf(login, CustomAlertActivity.class);
        assertEquals(7, alert.getIntExtra("typeOfAlert", -1));
        assertEquals(login.getString(R.string.alerta_passlength), alert.getStringExtra("textoalerta"));
        // Three runs of ten digits plus one more make 31 characters, one above thirty, so no main
        // screen starts.
        assertNull(nextOf(typeAndOk("0123456789012345678901234567890"), MainContainerActivity.class));
    }

    @Test
    public void attemptsCountDownAndLoginClosesWhenNoneAreLeft() throws Exception {
        new ItemBO(context()).newItem(PASS, "bank", "me", "1234", "", 0);
        // Three wrong tries report 3, 2 and 1 attempts left in that order; the fourth, with none
        // left, starts login again flagged seCierra instead of an alert.
        for (int left = 3; left > 0; left--) {
            assertEquals(left, nextOf(typeAndOk("wrong1"), CustomAlertActivity.class).getIntExtra("intentosLogin", -1));
        }
        Intent close = nextOf(typeAndOk("wrong1"), LoginActivity.class);
        assertTrue(close.getBooleanExtra("seCierra", false));
        // A login started with seCierra true finishes during its own setup.
        LoginActivity closing = Robolectric.buildActivity(LoginActivity.class, close).setup().get();
        assertTrue(closing.isFinishing());
    }

    @Test
    public void backOnCategoryPageConfirmsAndReturnsToClosingLogin() {
        // Opens the main container directly with PASS as its passw extra, skipping login.
        Intent start = new Intent(context(), MainContainerActivity.class).putExtra("passw", PASS);
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class, start).setup().get();
        main.onBackPressed();
        Intent confirm = nextOf(main, CustomAlertActivity.class);
        assertEquals(8, confirm.getIntExtra("typeOfAlert", -1));

        CustomAlertActivity alert = Robolectric.buildActivity(CustomAlertActivity.class, confirm).setup().get();
        // Confirming type 8 finishes the alert and starts a self-closing login, so both screens
        // end.
        alert.findViewById(R.id.buttonOk).performClick();
        Intent back = nextOf(alert, LoginActivity.class);
        assertTrue(back.getBooleanExtra("seCierra", false));
        assertTrue(alert.isFinishing());
        assertTrue(Robolectric.buildActivity(LoginActivity.class, back).setup().get().isFinishing());
    }
}
