/*
 * Exercises the privacy screen. Agreeing clears the first-run flag held through PrefsUtil and goes
 * to login, after which a new launch finishes at once and goes straight to login. Disagreeing
 * finishes the screen and keeps the flag set. The text links open the agreement and declaration
 * screens.
 */
package com.evnono.tempclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.evnono.utils.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher's two branches and 不同意. */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsPrivacyUntilAgreedThenGoesToLogin() {
        Activity_privacypolicy privacy = Robolectric.buildActivity(Activity_privacypolicy.class).setup().get();
        assertTrue(privacy.findViewById(R.id.btn_agreeprivacy).isShown());
        assertFalse(privacy.isFinishing());

        privacy.findViewById(R.id.btn_agreeprivacy).performClick();
        assertFalse(PrefsUtil.isFirstRun(privacy));
        startedActivity(privacy, LoginActivity_User.class);

        // The flag is already cleared, so this second launch finishes itself and starts login.
        Activity_privacypolicy next = Robolectric.buildActivity(Activity_privacypolicy.class).setup().get();
        assertTrue(next.isFinishing());
        startedActivity(next, LoginActivity_User.class);
    }

    @Test
    public void disagreeFinishesTheActivities() {
        Activity_privacypolicy privacy = Robolectric.buildActivity(Activity_privacypolicy.class).setup().get();
        privacy.findViewById(R.id.btn_disagreeprivacy).performClick();
        assertTrue(privacy.isFinishing());
        assertTrue(PrefsUtil.isFirstRun(privacy));
    }

    @Test
    public void privacyLinksOpenAgreementAndDeclaration() throws InterruptedException {
        Activity_privacypolicy privacy = Robolectric.buildActivity(Activity_privacypolicy.class).setup().get();
        TextView text = privacy.findViewById(R.id.agreeprivacy_textView);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The first span opens the agreement and the last opens the declaration.
        links[0].onClick(text);
        startedActivity(privacy, Activity_agreement.class);
        Thread.sleep(1100); // the links take one click a second
        links[links.length - 1].onClick(text);
        startedActivity(privacy, Activity_declaration.class);
    }
}
