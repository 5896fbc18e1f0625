/*
 * Hosts the editing screen for one asset. It either loads an existing asset with its type catalog
 * or builds a blank asset from a chosen type. The working copy, the last saved copy and the undo
 * and redo stacks all live in a serializable AssetState, and menu items are shown or hidden from
 * that state, the user's permissions and the server version. Edits arrive through updateAsset,
 * which pushes the previous copy onto the undo stack, and save, clone and delete results come back
 * through the HostedRequestTask callbacks built in initCallbacks. Leaving with unsaved changes, by
 * back or by the drawer, goes through a confirmation dialog, and onPositive dispatches on that
 * dialog's request code.
 */
package app.assets;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.assets.AssetActivity;
import com.selnenia.kace.k1mobile.activities.assets.AssetCreateAssetTypeChooserActivity;
import com.selnenia.kace.k1mobile.fragments.assets.AbstractAssetFragment;
import com.selnenia.kace.k1mobile.fragments.assets.AssetFragment;
import com.selnenia.kace.k1mobile.ui.item.ValueItemView;
import com.kace.k1mobile.R;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Objects;

import activity.EntityActivity;
import app.callback.FragmentRequestCallback;
import app.callback.HostedRequestTask;
import app.callback.NavigationController;
import app.callback.RequestCallback;
import app.model2.AccessPermissions;
import app.model2.Asset;
import app.model2.AssetType;
import app.model2.AssetTypeCatalog;
import app.model2.Barcode;
import app.model2.ConditionPair;
import app.util.NavSection;
import request.ApiRequest;
import app.ticket.support.NewTicketSupport;
import app.ui.AbstractEntityFragment;
import app.ui.AlertDialogFragment;
import app.ui.MultipleChoiceDialogFragment;
import util.BundleBuilder;

/**
 * The activity is its own AssetHost: getAsset and updateAsset serve the fragment straight from
 * state.asset, so this class holds the only working copy.
 */
public abstract class AbstractAssetActivity extends EntityActivity<Asset, AbstractAssetFragment.AssetHost> implements AbstractAssetFragment.AssetHost, MultipleChoiceDialogFragment.ChoiceListener, NavigationController.NavigationListener {
   public MenuItem redoItem;
   public MenuItem cloneItem;
   public MenuItem deleteItem;
   public MenuItem addBarcodeItem;
   public MenuItem createTicketItem;
   public MenuItem archiveItem;
   public MenuItem cancelArchiveItem;
   /**
    * Set in onCreate from Write access to assets; every menu item except ticket creation requires
    * it.
    */
   public boolean canEdit;
   /**
    * Write access to barcodes; only the add-barcode item reads it.
    */
   public boolean barcodeEnabled;
   public HostedRequestTask<Boolean> deleteCallback;
   public HostedRequestTask<Boolean> saveCallback;
   public HostedRequestTask<Long> cloneCallback;
   /**
    * The whole edit session lives here so it survives recreation: onSaveInstanceState stores it
    * and onCreate reads it back under the same key.
    */
   public AssetState state;
   public AssetFragment assetFragment;
   public Menu optionsMenu;
   public MenuItem saveItem;
   public MenuItem undoItem;
   /**
    * Built in onCreate; its callback re-runs updateMenuItems when the helper's data changes,
    * because writable queues decide whether the create-ticket item shows.
    */
   public NewTicketSupport ticketMenuHelper = null;

   @Override
   public AssetTypeCatalog assetTypeCatalog() {
      // Null until loadEntity succeeds, since both load paths set it together with the asset.
      return state.assetType;
   }

   /** The last version of the asset taken as matching the server. */
   @Override
   public Asset pristineAsset() {
      return state.savedAsset;
   }

   /**
    * Runs at the end of every updateMenuItems pass that gets past the null-menu check, so
    * subclasses set their own items from the same state.
    */
   public abstract void updateExtraMenu();

   /**
    * Serializable so the whole session, both stacks included, fits in the saved-instance Bundle.
    */
   public static class AssetState implements Serializable {
      public Asset asset = null;
      /**
       * hasChanges compares asset against this baseline; a successful save or clone replaces it
       * with the working copy.
       */
      public Asset savedAsset = null;

      public AssetTypeCatalog assetType = null;

      /**
       * Earlier working copies, newest on top; updateAsset pushes only when the incoming asset
       * differs from the current one.
       */
      public final Deque<Asset> undoStack;
      public final Deque<Asset> redoStack;

      /**
       * Cache key of a pending delete, set in onPositive and cleared by the delete callback.
       */
      public String requestId = null;
      /**
       * Both the save and the clone callbacks clear this when their request ends.
       */
      public String saveRequestKey = null;
      public String deleteRequestKey = null;
      public String cloneRequestKey = null;
      public String archiveRequestKey = null;

      {
         // Built in an instance initializer so a new AssetState starts with two empty stacks.
         undoStack = new ArrayDeque<>();
         redoStack = new ArrayDeque<>();
      }

      // new assets carry the id -1 until they are saved
      public boolean isNew() {
         // Also true while nothing is loaded, so menu checks treat the screen as new until loading
         // finishes.
         return asset == null || asset.id == -1L;
      }
   }

   /**
    * A new asset, loaded or not, backs out to the type chooser, dropping its fields without asking.
    * Otherwise unsaved changes raise a confirmation whose request code 3 makes onPositive do the
    * normal back.
    */
   @Override
   public void onBackPressed() {
      // Before loading finishes state.asset is null, so the intent's entity id decides instead;
      // for example, an id of -1 from the type chooser counts as new.
      if (state.asset != null ? state.isNew() : entityId == -1L) {
         startActivity(new Intent(this, AssetCreateAssetTypeChooserActivity.class));
         overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
         // The screen is finished after the chooser starts, so going back from the chooser does
         // not return to the dropped asset.
         finish();
      } else if (isCustomPickerShown() || !hasChanges())
         super.onBackPressed();
      else {
         Bundle extras = BundleBuilder.of("RequestCode", 3);
         AlertDialogFragment.newInstanceWithNegative(R.string.confirmation_dialog_title, R.string.abandon_changes_dialog_message, R.string.confirmation_dialog_yes, R.string.confirmation_dialog_no, android.R.drawable.ic_dialog_alert, extras).show(getSupportFragmentManager(), "AlertDialog");
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.activity_asset, menu);
      super.onCreateOptionsMenu(menu);
      updateMenuItems();
      setSubtitleVisibility(View.VISIBLE);
      // Once the menu is kept, updateMenuItems stops returning early and relies on every item
      // field looked up below.
      optionsMenu = menu;
      deleteItem = menu.findItem(R.id.menu_delete_asset);
      saveItem = menu.findItem(R.id.menu_save);

      redoItem = menu.findItem(R.id.menu_redo);
      undoItem = menu.findItem(R.id.menu_undo);

      cloneItem = menu.findItem(R.id.menu_clone);
      addBarcodeItem = menu.findItem(R.id.menu_add_barcode);

      createTicketItem = menu.findItem(R.id.menu_create_ticket);
      // The ticket item's title comes from the helper rather than from the menu resource.
      createTicketItem.setTitle(ticketMenuHelper.buildTitle());

      archiveItem = menu.findItem(R.id.menu_archive_device);
      cancelArchiveItem = menu.findItem(R.id.menu_cancel_archive);
      return true;
   }

   /**
    * Recomputes the visibility of every item from the asset, its archive status, permissions, undo
    * and redo stacks and server version; call it after any of these changes.
    */
   public void updateMenuItems() {
      // the options menu may not be set up yet
      if (optionsMenu == null)
         return;

      final Asset a = entity;

      final boolean isNew = state.isNew();
      // With no asset, or an archive status of PENDING or COMPLETED, the screen is read-only:
      // save, clone, add-barcode and archive hide, while delete and cancel-archive check the asset
      // on their own.
      final boolean isReadOnly = a == null
            || a.archive.equals("PENDING")
            || a.archive.equals("COMPLETED");

      // Save shows only while the working copy differs from the baseline.
      saveItem.setVisible(!isReadOnly && canEdit && hasChanges());
      cloneItem.setVisible(!isReadOnly && canEdit && !isNew);
      deleteItem.setVisible(a != null && canEdit && !isNew);

      // The asset's type must also have barcode tags.
      addBarcodeItem.setVisible(!isReadOnly && canEdit && barcodeEnabled && a.assetType.hasBarcodeTags());

      undoItem.setVisible(canEdit && !state.undoStack.isEmpty());
      redoItem.setVisible(canEdit && !state.redoStack.isEmpty());

      // Ticket creation ignores canEdit; it needs a saved asset and writable queues reported by
      // the helper.
      createTicketItem.setVisible(a != null && !isNew && ticketMenuHelper.hasWritableQueues());

      // archive features require server version 8 or later
      final boolean engineVersionIsValid = getServerVersion() >= 8;
      // Archiving is offered only for type id 5, the same id loadEntity uses as the default new
      // type.
      final boolean isComputer = a != null && a.assetTypeId == 5L;

      archiveItem.setVisible(!isReadOnly && canEdit && !isNew && isComputer && engineVersionIsValid);
      // For a pending asset, cancel-archive is the only archive action, and it shows even though
      // that asset is read-only.
      cancelArchiveItem.setVisible(a != null && canEdit && a.archive.equals("PENDING") && engineVersionIsValid);
      updateExtraMenu();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Restores the session that onSaveInstanceState stored, if there is one; otherwise a fresh
      // empty state is used.
      state = null;
      if (savedInstanceState != null)
         state = (AssetState) savedInstanceState.getSerializable("com.selnenia.kace.k1mobile.activities.inventory.AssetActivity.AppState");
      if (state == null)
         state = new AssetState();

      // The callbacks must exist before any request can report back to them.
      initCallbacks();
      // The base class's fragment is the AssetFragment that createFragment returns.
      assetFragment = (AssetFragment) listFragment;
      AccessPermissions permission = AccessPermissions.getInstance();
      // Only the Write level counts; any other level leaves editing hidden.
      canEdit = permission.getAccess("assets") == AccessPermissions.AccessLevel.Write;
      barcodeEnabled = permission.getAccess("barcode") == AccessPermissions.AccessLevel.Write;

      ticketMenuHelper = new NewTicketSupport(this, null, new Runnable() {
         @Override
         public void run() {
            // The null check skips updates that arrive before the menu exists.
            if (createTicketItem != null) {
               updateMenuItems();
            }
         }
      });
      addListener(ticketMenuHelper);
   }

   /**
    * Save and clone clear saveRequestKey on every outcome; delete clears requestId on its result
    * and on failure.
    */
   public void initCallbacks() {
      deleteCallback = new HostedRequestTask<Boolean>(this, 2) {
         @Override
         public void onNotFound() {
         }

         @Override
         public void onResult(Boolean object) {
            state.requestId = null;
            Toast.makeText(AbstractAssetActivity.this, getString(R.string.asset_deleted), Toast.LENGTH_LONG).show();
            // The asset no longer exists on the server, so the screen closes.
            finish();
         }

         @Override
         public void onFailed(Throwable exception) {
            state.requestId = null;
            showErrorDialog(R.string.error, R.string.error_bad_server, android.R.string.ok,
                  exception, false);
         }
      };
      saveCallback = new HostedRequestTask<Boolean>(this, 2) {
         @Override
         public void onNotFound() {
            state.saveRequestKey = null;
            saveItem.setVisible(canEdit && hasChanges());
         }

         @Override
         public void onResult(Boolean object) {
            state.saveRequestKey = null;
            // The working copy becomes the baseline, so hasChanges turns false and updateMenuItems
            // hides save.
            state.savedAsset = state.asset;
            updateMenuItems();
            Toast.makeText(AbstractAssetActivity.this, R.string.toast_changes_saved, Toast.LENGTH_LONG).show();
         }

         @Override
         public void onFailed(Throwable exception) {
            state.saveRequestKey = null;
            showErrorDialog(R.string.error, R.string.error_saving_ticket, R.string.ok,
                  exception, false);
            saveItem.setVisible(canEdit && hasChanges());
         }
      };
      // A clone result is the new asset's id, and the clone shares saveRequestKey with save.
      cloneCallback = new HostedRequestTask<Long>(this, 2) {
         @Override
         public void onNotFound() {
            state.saveRequestKey = null;
            saveItem.setVisible(canEdit && hasChanges());
         }

         @Override
         public void onResult(Long object) {
            state.saveRequestKey = null;
            // Taking the new id makes isNew false for the working copy.
            state.asset.id = object;
            state.savedAsset = state.asset;
            updateMenuItems();
            Toast.makeText(AbstractAssetActivity.this, R.string.toast_changes_saved, Toast.LENGTH_LONG).show();

            Intent intent = new Intent(AbstractAssetActivity.this, AssetActivity.class);
            String name = state.asset.displayName;
            intent.putExtra("EntityID", object);
            intent.putExtra("EntityName", name);
            intent.putExtra("BackToAllAssets", true);
            // The screen finishes before the new one starts, so a fresh AssetActivity loading the
            // clone by id (for example EntityID 42) replaces this editor and is flagged to go back
            // to all assets.
            finish();
            startActivity(intent);
         }

         @Override
         public void onFailed(Throwable exception) {
            state.saveRequestKey = null;
            showErrorDialog(R.string.error, R.string.error_saving_ticket, R.string.ok,
                  exception, false);
            saveItem.setVisible(canEdit && hasChanges());
         }
      };
   }

   @Override
   public void onChoicesSelected(ArrayList<String> choiceValues, Bundle extra) {
      AssetFragment fragment = (AssetFragment) listFragment;
      AbstractAssetFragment.AssetHost host = fragment.getAssetHost();
      if (host != null) {
         Asset asset = host.getAsset();
         if (asset != null) {
            int fieldId = extra.getInt("FieldID");
            String columnName = extra.getString("FieldColumnName");
            if (columnName != null) {
               // join the selected choices into one comma separated value
               int size = choiceValues.size();
               // For example ["A","B","C"] becomes "A,B,C", and an empty selection becomes "".
               String value = "";
               for (int i = 0; i < size; i++) {
                  if (i != 0) {
                     value = value + ",";
                  }
                  value = value + choiceValues.get(i);
               }
               ValueItemView view = fragment.viewsById.get(fieldId);
               // With no view for the field, null never equals the joined string, so the update
               // goes through.
               if (!Objects.equals(view != null ? view.getValue() : null, value)) {
                  // The change is made on a clone so the previous object goes onto the undo stack
                  // unchanged.
                  Asset updated = (Asset) asset.clone();
                  updated.setPropertyValue(columnName, value);
                  AbstractAssetFragment.AssetHost currentHost = fragment.getAssetHost();
                  if (currentHost != null) {
                     currentHost.updateAsset(updated);
                  }
                  ValueItemView updatedView = fragment.viewsById.get(fieldId);
                  if (updatedView != null) {
                     updatedView.setValue(value);
                  }
               }
            }
         }
      }
   }

   @Override
   public void onChoiceSelected(long choiceValue, Bundle extra) {
      super.onChoiceSelected(choiceValue, extra);
      ((AssetFragment) listFragment).onChoiceSelected(choiceValue, extra);
   }

   @Override
   public boolean shouldInterceptNavigation(NavSection navSection) {
      // Drawer navigation is held back only while there are unsaved changes; onNavigationSelected
      // then asks the user first.
      return hasChanges();
   }

   @Override
   public void onNavigationSelected(NavSection navigationTarget) {
      // Code 4 together with the target's ordinal lets onPositive rebuild the NavSection after the
      // user confirms.
      Bundle extras = BundleBuilder.of("RequestCode", 4);
      extras.putInt("com.selnenia.kace.common.event.listeners.OnNavigationItemSelectionListener.NavPressedKey", navigationTarget.ordinal());
      AlertDialogFragment.newInstanceWithNegative(R.string.confirmation_dialog_title, R.string.abandon_changes_dialog_message, R.string.confirmation_dialog_yes, R.string.confirmation_dialog_no, android.R.drawable.ic_dialog_alert, extras).show(getSupportFragmentManager(), "AlertDialog");
   }

   @Override
   public AbstractEntityFragment<Asset, AbstractAssetFragment.AssetHost> createFragment() {
      return new AssetFragment();
   }

   @Override
   public void loadEntity(final Long entityId, final RequestCallback<Asset> cb) {
      if (entityId == -1L) {
         FragmentRequestCallback<AssetTypeCatalog> newAssetCallback = new FragmentRequestCallback<AssetTypeCatalog>(this, 2, null) {
            @Override
            public void onSuccess(AssetTypeCatalog assetTypes) {
               // The type comes from the NewAssetType extra, defaulting to 5; if the catalog lacks
               // that type, nothing is set and cb is never called.
               AssetType assetType = assetTypes.getAssetType(getIntent().getLongExtra("NewAssetType", 5L));
               if (assetType != null) {
                  Asset newAsset = Asset.AssetFactory.fromAssetType(getText(R.string.assets_required).toString(), assetType);
                  if (getIntent().hasExtra("NewBarcode")) {
                     newAsset.addBarcode((Barcode) getIntent().getSerializableExtra("NewBarcode"));
                  }
                  state.asset = newAsset;
                  // The blank asset is both working copy and baseline, so a new asset starts with
                  // no changes.
                  state.savedAsset = newAsset;
                  state.assetType = assetTypes;
                  cb.onSuccess(newAsset);
                  updateMenuItems();
                  setCountText(String.format(getString(R.string.create_asset_title), newAsset.assetTypeName));
                  setSubtitleVisibility(View.VISIBLE);
               }
            }

            @Override
            public boolean onFailure(Throwable spiceException) {
               cb.onFailure(spiceException);
               // cb hears of the failure and the base callback still handles it.
               return super.onFailure(spiceException);
            }
         };
         ApiRequest req = K1MobileApplication.sessionStore.getAssetTypeCatalog(false, newAssetCallback);
         getSpiceManagerIfBound().execute(req, req.getCacheKey(), 5 * DateUtils.SECOND_IN_MILLIS, newAssetCallback);
      } else {
         FragmentRequestCallback<ConditionPair> assetCallback = new FragmentRequestCallback<ConditionPair>(this, 2, null) {
            @Override
            public void onSuccess(ConditionPair obj) {
               Asset asset = obj.left;
               if (getIntent().hasExtra("NewBarcode")) {
                  // The scanned barcode goes onto a clone, so savedAsset stays the server copy and
                  // hasChanges reports the added barcode.
                  asset = (Asset) asset.clone();
                  asset.addBarcode((Barcode) getIntent().getSerializableExtra("NewBarcode"));
               }
               state.asset = asset;
               state.savedAsset = obj.left;
               state.assetType = obj.right;
               cb.onSuccess(asset);
               updateMenuItems();
            }

            @Override
            public boolean onFailure(Throwable spiceException) {
               cb.onFailure(spiceException);
               return super.onFailure(spiceException);
            }
         };
         ApiRequest req = K1MobileApplication.sessionStore.getConditionPair(entityId, assetCallback);
         getSpiceManagerIfBound().execute(req, req.getCacheKey(), 5 * DateUtils.SECOND_IN_MILLIS, assetCallback);
      }
   }

   @Override
   public boolean handleError(Throwable exception) {
      // Returns true after showing a loading-error dialog.
      showErrorDialog(R.string.error, R.string.error_loading_machine, android.R.string.ok, exception, false);
      return true;
   }

   @Override
   public void onCancelled(Bundle extra) {
      int id = extra.getInt("RequestCode");
   }

   @Override
   public void refreshFragment() {
      // Redraws from the working copy, not the baseline.
      assetFragment.showEntity(state.asset);
   }

   /** Shows the asset being edited again (AssetActivity after undo and redo). */
   public void refreshEntity() {
      refreshFragment();
   }

   @Override
   public void onPositive(Bundle extra) {
      if (extra.containsKey("RequestCode")) {
         // Code 3 is the abandon-changes confirmation from onBackPressed; code 1 confirms deleting
         // the asset shown; code 4 confirms leaving for the section chosen in the drawer. Codes
         // without a case are ignored; only extras with no request code reach the base class.
         int id = extra.getInt("RequestCode");
         switch (id) {
            case 3:
               super.onBackPressed();
               break;
            case 1:
               ApiRequest req = K1MobileApplication.sessionStore.deleteAsset(state.asset.id, deleteCallback);
               state.requestId = req.getCacheKey();
               getSpiceManagerIfBound().execute(req, state.requestId, -1L, deleteCallback);
               break;
            case 4:
               new NavigationController(this).navigateTo(NavSection.fromCode(extra.getInt("com.selnenia.kace.common.event.listeners.OnNavigationItemSelectionListener.NavPressedKey")));
               break;
         }
      } else {
         super.onPositive(extra);
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      // Points entity at the working copy before super runs; the whole state is then stored under
      // the key onCreate reads.
      entity = state.asset;
      super.onSaveInstanceState(outState);
      outState.putSerializable("com.selnenia.kace.k1mobile.activities.inventory.AssetActivity.AppState", state);
   }

   @Override
   public void onDeferredStart() {
      super.onDeferredStart();
      // Re-reads the fragment reference, which onDestroy clears.
      assetFragment = (AssetFragment) listFragment;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      assetFragment = null;
   }

   /**
    * @return Whether the asset has changed
    */
   @Override
   public boolean hasChanges() {
      final Asset saved = state.savedAsset;
      // With no baseline, any loaded asset counts as changed; otherwise equals decides. For
      // example, after a one-field edit savedAsset.equals fails and save shows.
      return saved == null ? state.asset != null : !saved.equals(state.asset);
   }

   @Override
   public Asset getAsset() {
      return state.asset;
   }

   @Override
   public void updateAsset(Asset asset) {
      // An equal asset replaces the working copy without touching either stack. A different one
      // clears redo and pushes the old copy: edits A→B→C leave B on top of A in the undo stack.
      if (!asset.equals(state.asset)) {
         state.redoStack.clear();
         state.undoStack.push(state.asset);
      }

      state.asset = asset;
      updateMenuItems();
   }
}
