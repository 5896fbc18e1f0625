/*
 * Drives one asset's screens through to the server: opening it from All Assets or from the
 * archived list, editing and saving, creating, cloning, deleting, archiving and cancelling an
 * archive, adding a barcode and creating a ticket for it. Helpers open screens the way a user
 * reaches them and feed each screen's next started intent into the next activity built, while
 * edit, click and Screens.answer work through dialogs and menu items. Results are checked by
 * reading assets back through sessionStore, polling with Host.idleUntil or Screens.idleUntil until
 * the change shows. setUp logs in before each test and tearDown forgets the session.
 */
package com.selnenia.kace.k1mobile.activities.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;


import androidx.fragment.app.DialogFragment;

import com.kace.k1mobile.R;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.barcode.BarcodeActivity;
import com.selnenia.kace.k1mobile.activities.servicedesk.AssetRelatedTicketsMasterDetailActivity;
import com.selnenia.kace.k1mobile.activities.servicedesk.NewTicketActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AbstractAssetFragment;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiService;
import app.api.ServerApi;
import app.model2.Asset;
import app.model2.Asset2;
import app.model2.NodeList;
import app.servicedesk.ui.QueuePatternDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTestRunner;
import testing.Host;
import testing.Session;
import testing.Screens;

/** J48: one asset: viewed, edited, created, cloned, deleted, archived, a barcode added, a ticket created for it. */
@RunWith(AppTestRunner.class)
public class AssetsTest {
  @After
  public void tearDown() {
    Session.forget();
  }

  @Before
  public void setUp() throws Exception {
    Session.login("admin", "admin123");
  }

  /** Opens LAPTOP-ANN from All Assets as a user taps it; returns its screen once it shows the asset. */
  static AssetActivity openLaptop() throws Exception {
    // Uses LAPTOP-ANN's serial SN00001 as the sign that its properties have loaded.
    return open("LAPTOP-ANN", "SN00001");
  }

  /** Opens the asset named name from All Assets; returns its screen once it shows serial. */
  static AssetActivity open(String name, String serial) throws Exception {
    AllAssetsActivity list = Robolectric.buildActivity(AllAssetsActivity.class).setup().get();
    // Waits for the first rows, which include LAPTOP-ANN, before looking for name.
    Screens.await(list, "LAPTOP-ANN");
    // Selects rows one at a time, idling after each, until a row showing name is rendered or the
    // list's count of rows is used up.
    for (int i = 0; Screens.find(list.getListView(), name) == null && i < list.getListView().getCount(); i++) {
      list.getListView().setSelection(i); // scrolls as a user would
      shadowOf(Looper.getMainLooper()).idle();
    }
    Screens.tapRow(list, name);
    Intent open = shadowOf(list).getNextStartedActivity();
    // The tap has to start AssetActivity; its intent then builds that screen.
    assertEquals(AssetActivity.class.getName(), open.getComponent().getClassName());
    AssetActivity asset = Robolectric.buildActivity(AssetActivity.class, open).setup().get();
    Screens.await(asset, serial);
    return asset;
  }

  @Test
  public void tappingAnAssetInTheListShowsItsProperties() throws Exception {
    openLaptop();
  }

  @Test
  public void anAssetsTicketHistoryListsItsTickets() throws Exception {
    AssetActivity asset = openLaptop();
    // clickable gives the view that takes the tap for the Ticket History label.
    View row = Screens.clickable(Screens.await(asset, "Ticket History"));
    Screens.idleUntil(row::isEnabled); // once its count (2) is read
    row.performClick();
    AssetRelatedTicketsMasterDetailActivity tickets = Robolectric.buildActivity(AssetRelatedTicketsMasterDetailActivity.class,
        shadowOf(asset).getNextStartedActivity()).setup().get();
    Screens.await(tickets, "Laptop does not boot");
    Screens.await(tickets, "Replace keyboard");
  }

  @Test
  public void anEditedPropertySavedReachesTheServer() throws Exception {
    AssetActivity asset = openLaptop();
    // Changes the field showing SN00001 to SN-NEW-42 in its edit dialog, then saves from the menu.
    edit(asset, "SN00001", "SN-NEW-42");
    assertTrue(shadowOf(asset).clickMenuItem(R.id.menu_save));
    // serverSerial reads the value back from the server on each poll, with a limit of 10000.
    Host.idleUntil(() -> serverSerial().equals("SN-NEW-42"), 10000);
  }

  @Test
  public void archivingWithAReasonArchivesOnTheServer() throws Exception {
    AssetActivity asset = openLaptop();
    click(asset, R.id.menu_archive_device); // offered for computers (type 5)
    shadowOf(Looper.getMainLooper()).idle();
    // The reason dialog is the latest one shown; its text is set before OK is pressed.
    AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) reason.findViewById(R.id.dialogEditText)).setText("Lost in transit");
    reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Archived once the server's archive field is no longer empty.
    Host.idleUntil(() -> !serverAsset().archive.isEmpty(), 10000);
  }

  @Test
  public void aPendingArchiveIsCancelledOnTheServer() throws Exception {
    AssetActivity asset = openArchived("Spare Desktop");
    // Waits for the serial SN00007 before using the menu.
    Screens.await(asset, "SN00007");
    click(asset, R.id.menu_cancel_archive);
    // Confirms the dialog tagged ConfirmCancelArchive with no text.
    Screens.answer(asset, "ConfirmCancelArchive", null);
    // Done once asset 7 on the server has an empty archive field.
    Host.idleUntil(() -> call(() -> (Asset) K1MobileApplication.sessionStore.getAsset(7L, null).loadDataFromNetwork()).archive.isEmpty(), 10000);
  }

  /** Opens the archived asset name from the Assets home's Archived Assets list. */
  static AssetActivity openArchived(String name) throws Exception {
    AssetsHomeActivity home = Robolectric.buildActivity(AssetsHomeActivity.class).setup().get();
    home.findViewById(R.id.archived_assets_button).performClick();
    // The archived list is an AllAssetsActivity started with the intent from the home screen's
    // button.
    AllAssetsActivity archived = Robolectric.buildActivity(AllAssetsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    Screens.tapRow(archived, name);
    AssetActivity asset = Robolectric.buildActivity(AssetActivity.class, shadowOf(archived).getNextStartedActivity()).setup().get();
    // Returned without waiting, so callers await a value from the asset before they use it.
    return asset;
  }

  /** Taps the field showing value, types text into its editor and confirms. */
  public static void edit(AssetActivity asset, String value, String text) throws InterruptedException {
    // The field is found by the value it shows inside the scroll view and is tapped through its
    // clickable view.
    Screens.clickable(Screens.find(asset.findViewById(R.id.scroll), value)).performClick();
    // Waits for a dialog that has the edit box, since the latest dialog may not yet be the editor.
    Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(R.id.dialogEditText) != null);
    AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) edit.findViewById(R.id.dialogEditText)).setText(text);
    edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idles so the dialog's result reaches the screen before the caller goes on.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The names of the server's assets. */
  public static List<String> serverNames() throws Exception {
    List<String> names = new ArrayList<>();
    // Reads the asset summaries through the ServerApi view of sessionStore and collects each
    // displayName.
    NodeList all = ((ServerApi) K1MobileApplication.sessionStore).getAssetSummaries(0, 100, null, null, null, null, null).loadDataFromNetwork();
    for (Asset2 a : all.items) names.add(a.displayName);
    return names;
  }

  /** A new asset of the type named typeName, from the Assets home's Add button. */
  static AssetActivity newAsset(String typeName) throws Exception {
    AssetsHomeActivity home = Robolectric.buildActivity(AssetsHomeActivity.class).setup().get();
    home.findViewById(R.id.add_new_asset_button).performClick();
    AssetCreateAssetTypeChooserActivity types = Robolectric.buildActivity(AssetCreateAssetTypeChooserActivity.class,
        shadowOf(home).getNextStartedActivity()).setup().get();
    // Tapping a type row starts the new asset screen, which is ready once "(required)" shows on
    // its empty name field.
    Screens.tapRow(types, typeName);
    AssetActivity asset = Robolectric.buildActivity(AssetActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
    Screens.await(asset, "(required)");
    return asset;
  }

  @Test
  public void anAssetOfAChosenTypeIsCreatedOnTheServer() throws Exception {
    AssetActivity asset = newAsset("Location");
    edit(asset, "(required)", "Annex");
    assertTrue(shadowOf(asset).clickMenuItem(R.id.menu_save));
    // call lets serverNames, which throws checked exceptions, run inside the poll.
    Host.idleUntil(() -> call(AssetsTest::serverNames).contains("Annex"), 10000);
  }

  @Test
  public void aClonedAssetIsSavedAsANewOne() throws Exception {
    AssetActivity asset = openLaptop();
    click(asset, R.id.menu_clone);
    assertTrue(shadowOf(asset).clickMenuItem(R.id.menu_save));
    // The clone is saved under its source's name with " clone" appended, and the source stays on
    // the server.
    Host.idleUntil(() -> call(AssetsTest::serverNames).contains("LAPTOP-ANN clone"), 10000);
    assertTrue(serverNames().contains("LAPTOP-ANN"));
  }

  @Test
  public void aDeletedAssetLeavesTheServer() throws Exception {
    AssetActivity asset = openLaptop();
    click(asset, R.id.menu_delete_asset);
    // Confirms the delete dialog, then polls until the name leaves the server's list.
    Screens.answer(asset, "ConfirmDeleteAsset", null);
    Host.idleUntil(() -> !call(AssetsTest::serverNames).contains("LAPTOP-ANN"), 10000);
  }

  @Test
  public void aBarcodeAddedToAnAssetIsKeptByTheServer() throws Exception {
    AssetActivity asset = open("SRV-FILE01", "SN00002");
    click(asset, R.id.menu_add_barcode);
    AlertDialog tags = (AlertDialog) ((DialogFragment) asset.getSupportFragmentManager()
        .findFragmentByTag(AbstractAssetFragment.ADD_BARCODE_DIALOG_TAG)).getDialog();
    // The first tag offered for SRV-FILE01 is Serial, and that is the one picked.
    assertEquals("Serial", String.valueOf(tags.getListView().getAdapter().getItem(0)));
    shadowOf(tags).clickOnItem(0);
    shadowOf(Looper.getMainLooper()).idle();

    Intent scan = shadowOf(asset).getNextStartedActivity();
    // The scan screen is built from the intent the asset screen started; its value is typed into
    // the edit dialog rather than scanned.
    BarcodeActivity barcode = Robolectric.buildActivity(BarcodeActivity.class, scan).setup().get();
    Screens.idleUntil(() -> barcode.findViewById(R.id.barcode_value) != null && barcode.findViewById(R.id.barcode_value).isShown());
    barcode.findViewById(R.id.barcode_value).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog value = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) value.findViewById(R.id.dialogEditText)).setText("SN00002");
    value.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    barcode.onBackPressed();
    // Hands the barcode screen's result code and data back to the asset screen as the result of
    // that intent.
    shadowOf(asset).receiveResult(scan, shadowOf(barcode).getResultCode(), shadowOf(barcode).getResultIntent());
    shadowOf(Looper.getMainLooper()).idle();

    click(asset, R.id.menu_save);
    // Saved once asset 4 on the server holds two barcodes.
    Host.idleUntil(() -> call(() -> K1MobileApplication.sessionStore.getAsset(4L, null).loadDataFromNetwork()).barcodes.size() == 2, 10000);
  }

  @Test
  public void aTicketCreatedForAnAssetIsAboutIt() throws Exception {
    AssetActivity asset = openLaptop();
    // Waited for, since click asserts that the item is visible.
    Screens.idleUntil(() -> asset.optionsMenu.findItem(R.id.menu_create_ticket).isVisible());
    click(asset, R.id.menu_create_ticket);
    QueuePatternDialogFragment queues = (QueuePatternDialogFragment) asset.getSupportFragmentManager()
        .findFragmentByTag("com.selnenia.kace.k1mobile.utilities.TicketCreateSupport.ChoiceDialog");
    queues.listView.performItemClick(null, queues.isPatternMode ? 1 : 0, 0); // IT Help Desk
    shadowOf(Looper.getMainLooper()).idle();

    NewTicketActivity ticket = Robolectric.buildActivity(NewTicketActivity.class, shadowOf(asset).getNextStartedActivity()).setup().get();
    Screens.idleUntil(() -> ticket.viewState.currentTicket != null);
    ticket.findViewById(R.id.ticketTitleItem).performClick();
    // Answers the title dialog tagged EditTextDialog with the text "Cracked screen".
    Screens.answer(ticket, "EditTextDialog", "Cracked screen");
    ticket.optionsMenu.performIdentifierAction(R.id.menu_save, 0);
    // Saved once no network request is pending and nothing is left unsaved.
    Screens.idleUntil(() -> ticket.networkRequestKey == null && !ticket.hasUnsavedChanges());
    // The first new ticket of the stand-in (as in NewTicketActivityTest).
    assertEquals(3L, K1MobileApplication.sessionStore.getTicket(8L, null).loadDataFromNetwork().asset.id);
  }

  /** Started once with no session (a restored process before its PIN resumes it), then again. */
  @Test
  public void aTicketIsOfferedOnAnAssetStartedAgainOnceTheSessionIsBack() throws Exception {
    ActivityController<AssetActivity> again = Robolectric.buildActivity(AssetActivity.class, openLaptop().getIntent()).create();
    // The session is set aside so it can be put back after the start that runs without it.
    ApiService session = K1MobileApplication.sessionStore;
    K1MobileApplication.sessionStore = null;
    again.start();
    shadowOf(Looper.getMainLooper()).idle();
    K1MobileApplication.sessionStore = session;
    // Stopped and then brought fully up again with the session back.
    again.stop().start().resume().visible();
    Screens.idleUntil(() -> again.get().ticketMenuHelper.hasWritableQueues()); // the queues a new ticket needs
  }

  @Test
  public void anAssetWithoutANameIsNotSaved() throws Exception {
    // The count taken before is compared with the count after the refused save.
    int before = serverNames().size();
    AssetActivity asset = newAsset("Location");
    // A blank name is typed; an alert shows at once, and saving then shows another under the
    // AlertDialog tag.
    edit(asset, "(required)", " ");
    assertTrue(asset.getSupportFragmentManager().findFragmentByTag(AbstractAssetFragment.ALERT_DIALOG_TAG) != null);
    shadowOf(asset).clickMenuItem(R.id.menu_save);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(asset.getSupportFragmentManager().findFragmentByTag("AlertDialog") != null);
    // No asset was added on the server.
    assertEquals(before, serverNames().size());
  }

  @Test
  public void anAssetWithEveryTagTakenOffersNoNewBarcode() throws Exception {
    AssetActivity asset = openLaptop();
    click(asset, R.id.menu_add_barcode);
    // On LAPTOP-ANN the barcode item shows the no-remaining-tags alert instead of a tag list.
    assertTrue(asset.getSupportFragmentManager().findFragmentByTag("AssetFragment.NoRemainingTagsAlert") != null);
  }

  @Test
  public void anArchivedAssetCannotBeEditedClonedOrArchived() throws Exception {
    AssetActivity asset = openArchived("Old Printer");
    Screens.await(asset, "PRN-7");
    // None of clone, archive or add barcode is visible for an archived asset.
    for (int item : new int[] {R.id.menu_clone, R.id.menu_archive_device, R.id.menu_add_barcode}) {
      assertTrue(!asset.optionsMenu.findItem(item).isVisible());
    }
  }

  /** Chooses a menu item the screen shows. */
  static void click(AssetActivity asset, int item) {
    // Asserts the item is visible first, as only a shown item could be chosen; the idle afterwards
    // lets its work run.
    assertTrue(asset.optionsMenu.findItem(item).isVisible());
    asset.optionsMenu.performIdentifierAction(item, 0);
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static <T> T call(java.util.concurrent.Callable<T> c) {
    try {
      // Any checked exception is rethrown wrapped in a RuntimeException, so callables can run
      // inside lambdas that may not throw them.
      return c.call();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  static Asset serverAsset() {
    try {
      // Reads asset 3 fresh from the server on each call.
      return (Asset) K1MobileApplication.sessionStore.getAsset(3L, null).loadDataFromNetwork();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  static String serverSerial() {
    try {
      Asset a = (Asset) K1MobileApplication.sessionStore.getAsset(3L, null).loadDataFromNetwork();
      // Reads field_10001's value text; String.valueOf turns a null into the text "null", so the
      // equals check in the poll does not throw.
      return String.valueOf(a.getProperty("field_10001").getValueText());
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
