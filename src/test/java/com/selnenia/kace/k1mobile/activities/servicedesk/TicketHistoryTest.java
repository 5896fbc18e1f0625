package com.selnenia.kace.k1mobile.activities.servicedesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.ui.item.SwitchItemView;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.BaseCursor;

import testing.AppTestRunner;
import testing.Session;
import testing.Screens;
import testing.sd.Texts;

/**
 * J23: a ticket's history lists its changes with their attachments and sizes; a tapped attachment opens.
 * J23: an owner marks a comment owners-only. J22: a picture attached to a comment is uploaded with the ticket;
 * an owner's new comment is saved owners-only.
 */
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
    Screens.idleUntil(() -> Texts.of(history, R.id.ticketCommentAttachmentFilename).size() == 2);
    // Each attachment under its name and file size.
    assertEquals(List.of("smart-log.txt\n71 bytes", "screen.png\n665 bytes"), Texts.of(history, R.id.ticketCommentAttachmentFilename));

    ((View) Screens.find(history, "screen.png").getParent()).findViewById(R.id.ticketCommentAttachmentPreview).performClick();
    Screens.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);

    Intent view = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("image/png", view.getType());
  }

  @Test
  public void aCommentMarkedOwnersOnlyIsSavedSo() throws Exception {
    // Queue 2 lets owners mark comments owners-only; ticket 5's change 8 carries a picture.
    ExistingTicketActivity screen = ExistingTicketActivityTest.open(5);
    ViewGroup comments = screen.findViewById(R.id.ticket_comment_group);
    Screens.idleUntil(() -> comments.findViewById(R.id.ticketCommentsOwnersOnly) != null
        && comments.findViewById(R.id.ticketCommentsOwnersOnly).getVisibility() == View.VISIBLE);
    SwitchItemView ownersOnly = comments.findViewById(R.id.ticketCommentsOwnersOnly);
    ownersOnly.mSwitchButton.performClick();
    ExistingTicketActivityTest.save(screen);

    assertTrue(ExistingTicketActivityTest.open(5).viewState.currentTicket.checklist.stream()
        .anyMatch(change -> change.id == 8 && change.includeArchived));
  }

  @Test
  public void aPictureAttachedToACommentIsSavedWithTheTicket() throws Exception {
    ExistingTicketActivity screen = ExistingTicketActivityTest.open(2);
    Uri picture = Uri.parse("content://com.example.photos/picture/7");
    byte[] png = android.util.Base64.decode(PNG, android.util.Base64.DEFAULT);
    shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png));
    shadowOf(screen.getContentResolver()).setCursor(picture, new GalleryRow());
    // Without a camera the attach button opens the gallery; the picked picture comes back.
    Screens.idleUntil(() -> screen.findViewById(R.id.ticketAddNewAttachment).getVisibility() == View.VISIBLE);
    screen.findViewById(R.id.ticketAddNewAttachment).performClick();
    Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    Screens.idleUntil(screen::hasUnsavedChanges);
    ExistingTicketActivityTest.save(screen);

    ExistingTicketActivity reopened = ExistingTicketActivityTest.open(2);
    reopened.ticketFragment.mViewPager.setCurrentItem(1);
    ViewGroup history = reopened.findViewById(R.id.ticket_comment_group);
    Screens.idleUntil(() -> !Texts.of(history, R.id.ticketCommentAttachmentFilename).isEmpty());
    assertTrue(Texts.of(history, R.id.ticketCommentAttachmentFilename).get(0).startsWith("router.png"));
  }

  @Test
  public void aNewCommentMarkedOwnersOnlyIsSavedSo() throws Exception {
    // Queue 2 (Facilities) lets its owners (admin) mark comments owners-only.
    ExistingTicketActivity screen = ExistingTicketActivityTest.open(5);
    SwitchItemView ownersOnly = screen.findViewById(R.id.ticketOwnersOnly);
    Screens.idleUntil(ownersOnly::isShown);
    ownersOnly.mSwitchButton.performClick();
    EditText box = screen.findViewById(R.id.ticketAddNewComment).findViewById(R.id.edit_value);
    box.setText("Facilities only: thermostat code 4411");
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    ExistingTicketActivityTest.save(screen);

    assertTrue(ExistingTicketActivityTest.open(5).viewState.currentTicket.checklist.stream()
        .anyMatch(change -> "Facilities only: thermostat code 4411".equals(change.sortField) && change.includeArchived));
  }

  /** The gallery's row for the picked picture: its display name. */
  static class GalleryRow extends BaseCursor {
    @Override public boolean moveToFirst() { return true; }
    @Override public int getColumnIndex(String column) { return MediaStore.Images.Media.DISPLAY_NAME.equals(column) ? 0 : -1; }
    @Override public String getString(int index) { return "router.png"; }
    @Override public void close() {}
  }

  /** A 1x1 PNG. */
  private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
}
