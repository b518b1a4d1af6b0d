/*
 * Drives the ContactUs screen under Robolectric by clicking its views and reading what each click
 * produced: the toast text and count for the contact form, and the next started intent for the
 * links. The send helper unwraps the chooser that email actions start and checks its fixed
 * recipient, so both tests share one check of the email intent.
 */
package com.lanlenor.libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lanlenor.libs.Activity.ContactUs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {
    private ContactUs activity;

    @Before
    public void setUp() {
        // setup() brings the activity to a resumed, visible state, so views exist and their click
        // listeners are set before any test clicks.
        activity = Robolectric.buildActivity(ContactUs.class).setup().get();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // Gives null when the click started no activity, which is how the form test sees a
        // rejected submit.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private Intent send(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] {"info@company.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        return send;
    }

    // Empty fields come first, the email format only once all four are filled; then the form is emailed.
    @Test
    public void form() {
        assertNull(click(R.id.btnlayout));
        assertEquals("Plese Fill Value", ShadowToast.getTextOfLatestToast());
        type(R.id.edtName, "Ann");
        type(R.id.edtEmail, "not-an-email");
        type(R.id.edtMobile, "555123");
        assertNull(click(R.id.btnlayout));
        // This is the second toast: the message field is still empty, so the empty-field check
        // fires again even though the email is malformed.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Plese Fill Value", ShadowToast.getTextOfLatestToast());
        type(R.id.edtMessage, "Hello there");
        assertNull(click(R.id.btnlayout));
        assertEquals("Please Enter Valid Email", ShadowToast.getTextOfLatestToast());
        type(R.id.edtEmail, "ann@mail.example");
        Intent send = send(click(R.id.btnlayout));
        assertEquals("Contact Us : AR Tiles", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Each field value and the name-and-version string must appear somewhere in the body, and
        // the body itself is the failure message.
        for (String part : new String[] {"Ann", "ann@mail.example", "555123", "Hello there", "AR Tiles , 1.0.1(2)"}) {
            assertTrue(text, text.contains(part));
        }
        // The count is still 3, from the three rejected clicks, so a valid form opens the chooser
        // without showing a toast.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    // Each link opens its address, the email link opens the chooser, Done ends the screen.
    @Test
    public void links() {
        // The two arrays pair by index: the view at ids[i] must open the string resource at
        // urls[i].
        int[] ids = {R.id.imgFacebook, R.id.imgTwitter, R.id.imgGoogle, R.id.imgLinkdin, R.id.textbmaclink, R.id.textAddress};
        int[] urls = {R.string.fburl, R.string.twitterurl, R.string.gplusurl, R.string.linkdinurl, R.string.websiteurl, R.string.mapurl};
        for (int i = 0; i < ids.length; i++) {
            Intent intent = click(ids[i]);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(activity.getString(urls[i]), intent.getDataString());
        }
        // The plain email link uses the app name alone as its subject, unlike the prefixed subject
        // of the form.
        assertEquals("AR Tiles", send(click(R.id.textEmail)).getStringExtra(Intent.EXTRA_SUBJECT));
        click(R.id.txtDone);
        assertTrue(activity.isFinishing());
    }
}
