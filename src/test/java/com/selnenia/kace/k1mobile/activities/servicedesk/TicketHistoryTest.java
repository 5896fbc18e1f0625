package com.selnenia.kace.k1mobile.activities.servicedesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.kace.k1mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import testing.AppTestRunner;
import testing.Session;
import testing.sd.Texts;
import testing.sd.Wait;

/** J23: a ticket's history lists its changes with their attachments; a tapped attachment opens. */
@RunWith(AppTestRunner.class)
public class TicketHistoryTest {
  @Before
  public void signIn() throws Exception {
    Session.login("admin", "admin123");
  }

  @Test
  public void aTappedAttachmentIsDownloadedAndOpened() throws Exception {
    ExistingTicketActivity screen = ExistingTicketActivityTest.open(1);
    screen.ticketFragment.mViewPager.setCurrentItem(1);
    ViewGroup history = screen.findViewById(R.id.ticket_comment_group);
    // The queue's owner also sees the owners-only change with its log file.
    Wait.until(() -> Texts.of(history, R.id.ticketCommentAttachmentFilename).size() == 2, 20000);
    assertTrue(Texts.of(history, R.id.ticketCommentAttachmentFilename).get(0).startsWith("smart-log.txt"));

    ((View) find(history, "screen.png").getParent()).findViewById(R.id.ticketCommentAttachmentPreview).performClick();
    Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000);

    Intent view = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("image/png", view.getType());
  }

  private static View find(View root, String prefix) {
    if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().startsWith(prefix)) {
      return root;
    }
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      View hit = find(((ViewGroup) root).getChildAt(i), prefix);
      if (hit != null) return hit;
    }
    return null;
  }
}
