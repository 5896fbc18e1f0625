/*
 * Runs one bulk create, modify or archive over many assets, with one operation for each scanned
 * barcode value. Scan results arrive in onResult, and each new value becomes an operation cloned
 * from a shared template and inserted at the top of operations. applyTemplateChanges copies the
 * template's edits into an operation, skipping the columns the operation changed itself, and
 * updateOperationStatuses then recomputes Pending or Incomplete. onStartOperations, after a reason
 * dialog for Archive, fills operationQueue with indexes, and processNextOperation sends the
 * request for the queue head using the callbacks made in onCreate. State comes back either from
 * the saved instance Bundle or from the BulkOperations.data file.
 */
package com.selnenia.kace.k1mobile.fragments.assets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnenia.kace.common.ui.ProgressBarDialogFragment;
import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.activities.assets.BulkAssetOperationMasterDetailActivity;
import com.selnenia.kace.k1mobile.fragments.barcodes.BarcodeScannerFragment;
import com.selnenia.kace.k1mobile.ui.TextEditDialogFragment;
import com.kace.k1mobile.R;


import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import app.callback.HostedRequestTask;

import app.model2.AgentSettings;
import app.model2.Asset;
import app.model2.Barcode;
import app.model2.NamedItem;
import app.model2.Property;
import model.TemplateResponse;
import app.model2.TimedItem;

import app.model2.UserInfo;

import app.ui.TwoPaneActivity;

import app.asset.listeners.AddBarcodeListener;
import app.asset.listeners.CollectScanRequestsRunnable;
import app.asset.listeners.CreateCallback;
import app.asset.listeners.HideTableOffsetRunnable;
import app.asset.listeners.OperationItemClickListener;
import app.asset.listeners.RefreshOperationsRunnable;
import app.asset.listeners.SaveOperationsRunnable;
import app.asset.listeners.ScanCallback;
import app.asset.listeners.ScannerLayoutRunnable;
import app.asset.listeners.ShowBarcodeScannerRunnable;
import app.asset.listeners.TemplateCallback;
import app.asset.listeners.UpdateCallback;

import app.fragments.ApplianceFragment;
import app.fragments.BaseApplianceFragment;

import app.api.ApiService;
import request.ApiRequest;
import app.util.DateUtils;
import app.model2.FilterSettings;
import kotlin.jvm.internal.Ref;

/**
 * Keeps all the state of a bulk run in public fields, because the listener, callback and runnable
 * classes are each handed this fragment.
 */
public class AssetOperationListFragment extends BaseApplianceFragment
	implements BarcodeScannerFragment.BarcodeScanListener
{
	public static final int INITIAL_INDEX = 0;
	/**
	 * Set to true when a save file is loaded, and carried through the instance Bundle.
	 */
	public boolean templateInitialized;
	/**
	 * These four callbacks are built in onCreate from this fragment, the current activity and 2,
	 * and are then passed to each request.
	 */
	public HostedRequestTask<TemplateResponse> templateCallback;
	public HostedRequestTask<Long> createCallback;
	public HostedRequestTask<Boolean> updateCallback;
	public HostedRequestTask<FilterSettings> scanListener;
	/**
	 * Null until onCreateOptionsMenu runs, and updateShareMenu does nothing while it is null.
	 */
	public MenuItem shareReportItem;
	public boolean barcodeScannerShown;
	public ProgressBarDialogFragment progressDialog;
	/**
	 * The queue size when startOperations runs, used as the denominator of the progress fraction.
	 */
	public int totalOperations;
	@BindView(R.id.action_button)
	public Button actionButton;
	@BindView(R.id.tableOffsetView)
	public View tableOffsetView;
	/**
	 * Non-null while a scanner has been created. Its visibility decides whether the list shows
	 * header rows above the operations.
	 */
	public BarcodeScannerFragment barcodeScanner;
	/**
	 * Decides whether the template editor row is shown. A file resume sets it to false only for
	 * Archive.
	 */
	public boolean needsTemplate = true;
	/**
	 * The newest scan comes first, because onResult inserts at index 0.
	 */
	public ArrayList<MassOperation> operations = new ArrayList<>();
	public BulkAssetOperationMasterDetailActivity.OperationType operationType = BulkAssetOperationMasterDetailActivity.OperationType.Create;
	public Asset template;
	/**
	 * This chained assignment makes template and templatePartialEdit the same Asset object until
	 * one of them is reassigned.
	 */
	public Asset templatePartialEdit = template = new Asset();
	/**
	 * The baseline the template is compared against in changedColumns, to find the columns the
	 * user edited.
	 */
	public Asset templateInitialState = new Asset();
	/**
	 * Used as the displayName of every barcode created from a scan.
	 */
	public String barcodeTag = "";
	/**
	 * Indexes into operations that are still to run. The head is the next one, and the indexes
	 * must be shifted whenever operations are inserted ahead of them.
	 */
	public ArrayList<Integer> operationQueue = new ArrayList<>();
	public String archiveReason = "";
	/**
	 * Posts to refreshHandler are never cleared. scanDelayHandler and completionHandler are
	 * emptied before each post, so only the latest task on each of them runs.
	 */
	public Handler refreshHandler = new Handler();
	public Handler scanDelayHandler = new Handler();
	public Handler completionHandler = new Handler();

	@Override
	public void onResult(BarcodeScannerFragment.ScanResult result) {
		if(result instanceof BarcodeScannerFragment.ScanResult.ScannedResult) {
			// Matches on the scanned value, so scanning the same code again scrolls to the
			// existing operation instead of adding a duplicate.
			int existingIndex = -1;
			for(int i = 0; i < operations.size(); i++) {
				if(Objects.equals(operations.get(i).value, ((BarcodeScannerFragment.ScanResult.ScannedResult)result).value)) {
					existingIndex = i;
					break;
				}
			}
			if(existingIndex >= 0) {
				// list rows above the operations: template editor and/or "add more" button
				boolean scannerVisible = barcodeScanner != null && barcodeScanner.isVisible();
				// Converts a list index to a list row by adding the rows above the operations.
				// This must stay the inverse of getOperationIndex and agree with getCount and
				// getItemViewType. For example, with barcodeScanner.isVisible() false, needsTemplate true
				// and the match at index 3, it scrolls to row 5.
				int offset = scannerVisible
						? 0
						: needsTemplate
							? 2
							: 1;
				getListView().smoothScrollToPosition(existingIndex + offset);
			} else {
				// The new operation starts from a clone of the template, so it picks up every
				// template edit made so far.
				Asset opItem = (Asset)template.clone();
				Barcode barcode = new Barcode();
				barcode.id = -1L;
				barcode.data = ((BarcodeScannerFragment.ScanResult.ScannedResult)result).value;
				barcode.format = ((BarcodeScannerFragment.ScanResult.ScannedResult)result).type;
				barcode.displayName = barcodeTag;
				// The first and last scan fields share one day string, because this is the first
				// time the value is seen.
				String now = DateUtils.formatDay(new Date());
				barcode.firstScannedDate = now;
				barcode.firstScannedMethod = "SCANNED";
				barcode.lastScannedDate = now;
				barcode.lastScannedMethod = "SCANNED";
				// The scanning user's display name. It stays null if either dataStore or its
				// credentials is missing.
				AgentSettings ds = K1MobileApplication.dataStore;
				String uname = null;
				if(ds != null) {
					UserInfo device = ds.credentials;
					if(device != null) {
						uname = device.displayName;
					}
				}
				barcode.firstScannedUser = uname;
				barcode.lastScannedUser = uname;
				// Removes the barcodes copied from the template so the operation holds only the
				// barcode just scanned.
				opItem.barcodes.clear();
				opItem.barcodes.add(barcode);

				// One Asset object serves as item, partial edit and initial state.
				// applyTemplateChanges later replaces item, and changedColumns then compares the
				// new item against this object.
				MassOperation operation = new MassOperation(
						((BarcodeScannerFragment.ScanResult.ScannedResult)result).value,
						((BarcodeScannerFragment.ScanResult.ScannedResult)result).type,
						opItem,
						opItem,
						opItem,
						OperationStatus.NeedsScan
				);
				// Inserting at the front shifts every existing operation down one index.
				operations.add(0, operation);
				// Keeps each queued index pointing at the same operation after the insert. For
				// example, queue [0, 2] becomes [1, 3].
				for(int i = 0; i < operationQueue.size(); i++) {
					operationQueue.set(i, operationQueue.get(i) + 1);
				}
				scheduleRefresh();
			}
		} else {
			// Any result that is not a scan closes the scanner. On narrow screens it is removed
			// from the overlay container at once through executePendingTransactions. On wide
			// screens the detail pane is replaced with an empty ApplianceFragment.
			FragmentActivity fragment = getActivity();
			BulkAssetOperationMasterDetailActivity activity = fragment instanceof BulkAssetOperationMasterDetailActivity ? (BulkAssetOperationMasterDetailActivity)fragment : null;
			if(activity != null) {
				if(barcodeScanner != null) {
					if(activity.narrowScreen) {
						FragmentManager fm = getChildFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						ft.remove(barcodeScanner);
						ft.commit();
						fm.executePendingTransactions();
					}
					else {
						activity.showDetail(new ApplianceFragment());
						activity.detailDisplay = BulkAssetOperationMasterDetailActivity.DetailDisplay.EMPTY;
					}
					// Cleared so that getCount and getOperationIndex bring back the header rows,
					// and so that showBarcodeScanner builds a fresh scanner.
					barcodeScanner = null;
				}

				View view = getView();
				if(view != null) {
					view.post(new HideTableOffsetRunnable(this));
				}
			}
		}
		// Restarts the one-second timer on every result, so a burst of scans leads to a single
		// CollectScanRequestsRunnable run one second after the last scan.
		scanDelayHandler.removeCallbacksAndMessages(null);
		scanDelayHandler.postDelayed(new CollectScanRequestsRunnable(this), 1000L);
	}

	/**
	 * Enables the share item when at least one operation is Pending, Completed or Error, which are
	 * ordinals 1, 2 and 7 of OperationStatus.
	 */
	public final void updateShareMenu() {
		if(shareReportItem != null) {
			boolean ready = false;
			for(MassOperation behaviour : operations) {
				boolean shareable;
				switch(behaviour.status.ordinal()) {
					case 1:
					case 2:
					case 7:
						shareable = true;
						break;
					default:
						shareable = false;
						break;
				}
				if(shareable) {
					ready = true;
				}
			}
			shareReportItem.setEnabled(ready);
		}
	}

	/**
	 * Counts the same statuses that startOperations puts in its queue. getTitle uses this count.
	 */
	public final int countReadyOperations() {
		int count = 0;
		for(MassOperation operation : operations) {
			if(operation.status == OperationStatus.Pending || operation.status == OperationStatus.Error) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// resume an unfinished bulk operation stored in the app's files
		if(savedInstanceState == null && requireActivity().getFileStreamPath("BulkOperations.data").exists()) {
			// The existence check passes only on a fresh creation, so a saved Bundle always takes
			// priority over the file. The file is read through the application context under the
			// same name that SaveFileDeleter removes.
			try(FileInputStream fis = K1MobileApplication.appContext.openFileInput("BulkOperations.data")) {
				if(fis != null) {
					try(ObjectInputStream ois = new ObjectInputStream(fis)) {
						Object obj = ois.readObject();
						// Any other object in the file is ignored, and the field defaults stay in
						// place.
						SaveFile loadedFile = obj instanceof SaveFile
								? (SaveFile)obj
								: null;
						if(loadedFile != null) {
							barcodeTag = loadedFile.tag;
							template = loadedFile.template;
							templateInitialState = loadedFile.templateInitialState;
							// Makes the partial edit the same object as the loaded template, as in
							// the field initializers.
							templatePartialEdit = template;
							operationType = loadedFile.opType;
							operations = loadedFile.operations;
							// The template row is hidden only for Archive.
							needsTemplate = operationType != BulkAssetOperationMasterDetailActivity.OperationType.Archive;
							templateInitialized = true;
						}
					}
				}
			} catch(ClassNotFoundException | IOException e) {
				// Deletes the unreadable file first, so the next creation does not read it again.
				SaveFileDeleter.deleteSaveFile(requireActivity());
				// sneakyThrow rethrows the checked exception as it is, so onCreate fails with the
				// original error.
				throw sneakyThrow(e);
			}
		} else {
			// With a null Bundle, every value below keeps its field default, and a null operations
			// list becomes an empty one.
			Object serOps = savedInstanceState != null
					? savedInstanceState.get("Operations")
					: null;
			operations = serOps instanceof ArrayList
					? (ArrayList<MassOperation>)serOps
					: null;
			if(operations == null) {
				operations = new ArrayList<>();
			}
			// getBoolean gives false when the key is missing from a non-null Bundle.
			needsTemplate = savedInstanceState != null
					? savedInstanceState.getBoolean("NeedsTemplate")
					: needsTemplate;
			Object serTemplate = savedInstanceState != null
					? savedInstanceState.get("template")
					: null;
			Asset restoredTemplate = serTemplate instanceof Asset
					? (Asset)serTemplate
					: null;
			if(restoredTemplate != null) {
				template = restoredTemplate;
			}
			Object serTemplateInitialState = savedInstanceState != null
					? savedInstanceState.get("templateInitialState")
					: null;
			Asset restoredInitialState = serTemplateInitialState instanceof Asset
					? (Asset)serTemplateInitialState
					: null;
			if(restoredInitialState != null) {
				templateInitialState = restoredInitialState;
			}
			Object serTemplatePartialEdit = savedInstanceState != null
					? savedInstanceState.get("templatePartialEdit")
					: null;
			// If no separate partial edit was saved, it falls back to the template object itself.
			templatePartialEdit = serTemplatePartialEdit instanceof Asset
					? (Asset)serTemplatePartialEdit
					: null;
			if(templatePartialEdit == null) {
				templatePartialEdit = template;
			}
			Object serOperationType = savedInstanceState != null
					? savedInstanceState.getSerializable("operationType")
					: null;
			BulkAssetOperationMasterDetailActivity.OperationType restoredType = serOperationType instanceof BulkAssetOperationMasterDetailActivity.OperationType
					? (BulkAssetOperationMasterDetailActivity.OperationType)serOperationType
					: null;
			if(restoredType != null) {
				operationType = restoredType;
			}
			String serBarcodeTag = savedInstanceState != null
					? savedInstanceState.getString("barcodeTag")
					: null;
			if(serBarcodeTag != null) {
				barcodeTag = serBarcodeTag;
			}
			templateInitialized = savedInstanceState != null
					? savedInstanceState.getBoolean("templateInitialized")
					: templateInitialized;
		}
		// Only a Bundle supplies these. After a file resume the Bundle is null, so the queue and
		// the reason keep their defaults.
		ArrayList<Integer> serOperationQueue = savedInstanceState != null
				? savedInstanceState.getIntegerArrayList("operationQueue")
				: null;
		if(serOperationQueue != null) {
			operationQueue = serOperationQueue;
		}
		String serArchiveReason = savedInstanceState != null
				? savedInstanceState.getString("archiveReason")
				: null;
		if(serArchiveReason != null) {
			archiveReason = serArchiveReason;
		}
		// Rebuilt on every creation, because each callback holds this fragment instance and the
		// current activity.
		templateCallback = new TemplateCallback(this, getActivity(), 2);
		createCallback = new CreateCallback(this, getActivity(), 2);
		updateCallback = new UpdateCallback(this, getActivity(), 2);
		scanListener = new ScanCallback(this, getActivity(), 2);
	}

	/**
	 * index must be a valid position in operations. A non-null newItem first replaces that
	 * operation's item.
	 */
	public final void applyTemplateChanges(int index, Asset newItem) {
		if(newItem != null) {
			MassOperation partialOp = operations.get(index);
			partialOp.item = newItem;
		}
		MassOperation op = operations.get(index);
		// Columns the operation changed relative to its own initial state, and columns the
		// template changed relative to templateInitialState.
		Set<String> changedOps = op.item.changedColumns(op.itemInitialState);
		Set<String> changedTemplate = template.changedColumns(templateInitialState);
		// template changes that this operation has not overridden itself
		Set<String> applicableChanges;
		// For example, if the template changed name and ownerID and the operation changed name,
		// only ownerID is copied.
		if(changedOps.isEmpty()) {
			applicableChanges = new LinkedHashSet<>(changedTemplate);
		} else {
			applicableChanges = new LinkedHashSet<>();
			for(String column : changedTemplate) {
				if(!changedOps.contains(column)) {
					applicableChanges.add(column);
				}
			}
		}
		Asset item = op.item;
		Asset template = this.template;
		for(String c : applicableChanges) {
			// Each column key maps to one or more Asset fields. assetTypeID copies both the type
			// object and its id.
			if(Objects.equals(c, "assetTypeID")) {
				item.assetType = template.assetType;
				item.assetTypeId = template.assetTypeId;
			} else if(Objects.equals(c, "name")) {
				item.displayName = template.displayName;
			} else if(Objects.equals(c, "ownerID")) {
				item.owner = template.owner;
			} else if(Objects.equals(c, "assetSubtype")) {
				item.assetSubtype = template.assetSubtype;
			} else if(Objects.equals(c, "machine")) {
				// machine and location get clones rather than the template's objects. The other
				// fields are assigned directly.
				item.mappedId = template.mappedId;
				NamedItem serNI = template.machine;
				NamedItem newNI = serNI != null
						? (NamedItem)serNI.clone()
						: null;
				item.machine = newNI;
			} else if(Objects.equals(c, "assetLocation")) {
				TimedItem serTI = template.location;
				TimedItem newTI = serTI != null
						? (TimedItem)serTI.clone()
						: null;
				item.location = newTI;
			} else if(Objects.equals(c, "softwareJSON")) {
				item.softwareJson = template.softwareJson;
			} else if(Objects.equals(c, "assetStatus")) {
				item.assetStatus = template.assetStatus;
			} else if(c.startsWith("barcode.")) {
				String barcodeName = c.substring(c.lastIndexOf('.') + 1);
				int curIdx = -1;
				for(int i = 0; i < item.barcodes.size(); i++) {
					if(Objects.equals(item.barcodes.get(i).displayName, barcodeName)) {
						curIdx = i;
						break;
					}
				}
				Barcode templateBarcode = null;
				for(Barcode candidate : template.barcodes) {
					if(Objects.equals(candidate.displayName, barcodeName)) {
						templateBarcode = candidate;
						break;
					}
				}
				if(curIdx != -1 && templateBarcode != null) {
					item.barcodes.set(curIdx, (Barcode)templateBarcode.clone());
				} else if(curIdx != -1 && templateBarcode == null) {
					item.barcodes.remove(curIdx);
				} else if(curIdx == -1 && templateBarcode != null) {
					item.barcodes.add((Barcode)templateBarcode.clone());
				}
			} else if(c.startsWith("property.")) {
				String serKey = c.substring(c.lastIndexOf('.') + 1);
				int propIdx = -1;
				for(int i = 0; i < item.properties.size(); i++) {
					if(Objects.equals(item.properties.get(i).getColumnName(), serKey)) {
						propIdx = i;
						break;
					}
				}
				Property templateProp = template.propertiesByColumnName.get(serKey);
				if(propIdx != -1 && templateProp != null) {
					Property newProp = templateProp.copy();
					item.properties.set(propIdx, newProp);
					item.propertiesByColumnName.put(serKey, newProp);
				} else if(propIdx != -1 && templateProp == null) {
					item.properties.remove(propIdx);
					item.propertiesByColumnName.remove(serKey);
				} else if(propIdx == -1 && templateProp != null) {
					Property newProp = templateProp.copy();
					item.properties.add(newProp);
					item.propertiesByColumnName.put(serKey, newProp);
				}
			}
		}

		// Statuses are recomputed after every template change, because a name or a required
		// property may have changed.
		updateOperationStatuses();
	}

	/**
	 * Only Incomplete, Pending and NeedsScan operations are recomputed. Completed, Error and the
	 * other statuses are left alone.
	 */
	public final void updateOperationStatuses() {
		OperationStatus[] editable = new OperationStatus[]{OperationStatus.Incomplete, OperationStatus.Pending, OperationStatus.NeedsScan};
		ArrayList<MassOperation> extractedOperations = new ArrayList<>();
		for(MassOperation operation : operations) {
			if(Arrays.asList(editable).contains(operation.status)) {
				extractedOperations.add(operation);
			}
		}
		for(MassOperation op : extractedOperations) {
			// assets of type 5 must not share their name with another operation
			boolean nameClash = false;
			// For asset type id 5, names are compared across all operations, and the count
			// includes this operation itself. A count above 1 therefore means another operation
			// has the same name, and two null names also count as a match.
			if(op.item.assetTypeId == 5L) {
				int clashes = 0;
				for(MassOperation other : operations) {
					if(Objects.equals(other.item.displayName, op.item.displayName)) {
						clashes++;
					}
				}
				nameClash = clashes > 1;
			}
			OperationStatus statusUpdate;
			if(nameClash) {
				statusUpdate = OperationStatus.Incomplete;
			} else if(op.item.findMissingRequiredProperty() == null) {
				statusUpdate = OperationStatus.Pending;
			} else {
				statusUpdate = OperationStatus.Incomplete;
			}
			op.setStatus(statusUpdate);
		}
	}

	@Override
	public void setBottomOffset(int offset) {
		FragmentActivity fragment = getActivity();
		TwoPaneActivity activity = fragment instanceof BulkAssetOperationMasterDetailActivity
				? (BulkAssetOperationMasterDetailActivity)fragment
				: null;
		if(activity == null) {
			return;
		}
		if(activity.narrowScreen) {
			ViewGroup.LayoutParams oldParams = tableOffsetView != null
					? tableOffsetView.getLayoutParams()
					: new LinearLayout.LayoutParams(0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(oldParams);
			params.height = offset;
			if(tableOffsetView != null) {
				tableOffsetView.setLayoutParams(params);
			}
		}
	}

	/**
	 * Creates a scanner only when none exists. On narrow screens it goes into this fragment's
	 * overlay container, and on wide screens ShowBarcodeScannerRunnable is posted. postLayout
	 * becomes true only when a new scanner was made.
	 */
	public final void showBarcodeScanner() {
		FragmentActivity fragment = getActivity();
		BulkAssetOperationMasterDetailActivity activity = fragment instanceof BulkAssetOperationMasterDetailActivity
				? (BulkAssetOperationMasterDetailActivity)fragment
				: null;
		if (activity == null) {
			return;
		} else {
			Ref.BooleanRef postLayout = new Ref.BooleanRef();
			if (barcodeScanner == null) {
				BarcodeScannerFragment newScanner = new BarcodeScannerFragment();
				Bundle args = new Bundle();
				args.putBoolean("showManualEditor", false);
				args.putBoolean("showCloseButton", true);
				newScanner.setArguments(args);
				barcodeScanner = newScanner;
				if (activity.narrowScreen) {
					FragmentManager fm = getChildFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.add(R.id.overlayFragmentContainer, barcodeScanner);
					ft.commit();
				} else {
					View view = getView();
					if (view != null) {
						view.post(new ShowBarcodeScannerRunnable(activity, this));
					}
				}

				postLayout.element = true;
			}

			barcodeScannerShown = true;
			View view = getView();
			if (view != null) {
				view.post(new ScannerLayoutRunnable(this, postLayout));
			}

		}
	}

	/**
	 * Queues, in list order, the index of every Pending or Error operation. For example, statuses
	 * [Pending, Completed, Error] give queue [0, 2] and totalOperations 2.
	 */
	public final void startOperations(String reason) {
		archiveReason = reason;
		ArrayList<Integer> queue = new ArrayList<>();
		int index = 0;
		for (MassOperation operation : operations) {
			if (operation.status == OperationStatus.Pending || operation.status == OperationStatus.Error) {
				queue.add(index);
			}
			index++;
		}

		operationQueue = new ArrayList<>(queue);
		totalOperations = operationQueue.size();
		int textId;
		// Ordinal 0 selects the create text, 1 the modify text, and any other ordinal the archive
		// text.
		switch(this.operationType.ordinal()) {
			case 0:
				textId = R.string.progress_dialog_bulk_create;
				break;
			case 1:
				textId = R.string.progress_dialog_bulk_modify;
				break;
			default:
				textId = R.string.progress_dialog_bulk_archive;
				break;
		}
		CharSequence initialText = this.getText(textId);
		ProgressBarDialogFragment newFrag = new ProgressBarDialogFragment();
		Bundle args = new Bundle();
		args.putCharSequence("initialText", initialText);
		newFrag.setArguments(args);
		progressDialog = newFrag;
		// The progress dialog is shown in masterProgressBarContainer before the first request is
		// sent.
		newFrag.showFragment(this.getParentFragmentManager(), R.id.masterProgressBarContainer);
		this.processNextOperation();
	}

	// runs the first queued operation, or reports the result once the queue is empty
	public final void processNextOperation() {
		// Nothing happens, not even a refresh, while sessionStore is null.
		ApiService ds = K1MobileApplication.sessionStore;
		if(ds != null) {
			// The head is only read here, not removed from the queue.
			Integer curRequest = operationQueue.isEmpty() ? null : operationQueue.get(0);
			if(curRequest != null) {
				MassOperation op = operations.get(curRequest);
				ApiRequest request;
				// Ordinal 0 sends createAsset, 1 sends updateAsset, and any other ordinal sends
				// setAssetReason with archiveReason. Each request runs on the task runner with its
				// cache key and -1L.
				switch(operationType.ordinal()) {
					case 0:
						request = ds.createAsset(op.item, createCallback);
						getTaskRunner().execute(request, request.getCacheKey(), -1L, createCallback);
						break;
					case 1:
						request = ds.updateAsset(op.item, updateCallback);
						getTaskRunner().execute(request, request.getCacheKey(), -1L, updateCallback);
						break;
					default:
						request = ds.setAssetReason(op.item.id, archiveReason, updateCallback);
						getTaskRunner().execute(request, request.getCacheKey(), -1L, updateCallback);
						break;
				}
				ProgressBarDialogFragment progressBarDialog = progressDialog;
				if(progressBarDialog != null) {
					// For example, with totalOperations 4 and 3 indexes still queued, the fraction
					// is (4 - 3) / 4 = 0.25.
					progressBarDialog.setProgressFraction((float)(totalOperations - operationQueue.size()) / (float)totalOperations);
				}
			} else {
				// Checks every operation for Error, including operations outside this run.
				boolean anyErrors = false;
				for(MassOperation k : operations) {
					if(k.status == OperationStatus.Error) {
						anyErrors = true;
						break;
					}
				}
				CharSequence message = getText(!anyErrors ? R.string.toast_bulk_operation_finished : R.string.toast_bulk_operation_finished_with_errors);
				ProgressBarDialogFragment progressBarDialog = progressDialog;
				if(progressBarDialog != null) {
					progressBarDialog.completeWithText(message);
				}
				updateShareMenu();
				// completionCheck runs SaveOperationsRunnable 5 seconds later.
				scheduleCompletionCheck();
			}
			// The list is refreshed after both sending a request and finishing.
			scheduleRefresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(operations.isEmpty()) {
			showBarcodeScanner();
		} else {
			scheduleRefresh();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// makes sure the list view exists
		getListView();
		FragmentManager fm = this.getChildFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.overlayFragmentContainer);
		// Picks up a scanner that the child fragment manager still holds, for example after
		// recreation. The result is null when the scanner lives elsewhere.
		barcodeScanner = fragment instanceof BarcodeScannerFragment ? (BarcodeScannerFragment)fragment : null;
		setListAdapter(new BaseAdapter() {
			@Override
			public long getItemId(int position) {
				return (long)position;
			}

			@Override
			public int getCount() {
				// Extra rows above the operations: 2 with a template row, 1 without, and none when
				// barcodeScanner.isVisible() is true.
				boolean scannerVisible = barcodeScanner != null && barcodeScanner.isVisible();
				// For example, 3 operations with the scanner hidden and needsTemplate true give 5
				// rows.
				return scannerVisible
						? operations.size()
						: needsTemplate
							? operations.size() + 2
							: operations.size() + 1;
			}

			@Override
			public Object getItem(int position) {
				return operations.get(position);
			}

			// 0: template editor row, 1: "add more barcodes" row, 2: operation row
			@Override
			public int getItemViewType(int position) {
				// When barcodeScanner.isVisible() is true, every row is an operation row.
				boolean scannerVisible = barcodeScanner != null && barcodeScanner.isVisible();
				// For example, with needsTemplate false, row 0 is type 1 and every later row is
				// type 2.
				return !scannerVisible
						? position == 0 && needsTemplate
							? 0
							: (position == 0 && !needsTemplate) || (position == 1 && needsTemplate)
								? 1
								: 2
						: 2;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				int type = getItemViewType(position);
				switch(type) {
					case 0: {
						if(convertView == null) {
							convertView = LayoutInflater.from(parent != null ? parent.getContext() : null)
									.inflate(R.layout.item_simple_list, parent, false);
						}

						TextView textView = (TextView)convertView.findViewById(R.id.simpleListItemText);
						if(textView != null) {
							textView.setText(R.string.edit_asset_template);
						}

						return convertView;
					}
					case 1: {
						if(convertView == null) {
							convertView = LayoutInflater.from(parent != null ? parent.getContext() : null)
									.inflate(R.layout.item_button, parent, false);
						}

						Button addBarcodeButton = (Button)convertView.findViewById(R.id.button_widget);
						// Stores the row position as the row's tag. AddBarcodeListener receives
						// the row view.
						convertView.setTag(Integer.valueOf(position));
						if(addBarcodeButton != null) {
							addBarcodeButton.setText(R.string.add_more_barcodes);
							// Rows are recycled, so the listener is attached only once for each
							// button.
							if(!addBarcodeButton.hasOnClickListeners()) {
								addBarcodeButton.setOnClickListener(new AddBarcodeListener(convertView, AssetOperationListFragment.this));
							}
						}

						return convertView;
					}
					default: {
						if(convertView == null) {
							convertView = LayoutInflater.from(parent != null ? parent.getContext() : null)
									.inflate(R.layout.item_operation, parent, false);
						}

						// Turns the list row back into an operations index using the current
						// header count.
						int index = getOperationIndex(position);
						MassOperation op = operations.get(index);
						// A null or blank name is shown as "(Unnamed)", and the detail line shows
						// the scanned value.
						String opItemName = isBlank(op.item.displayName)
								? "(Unnamed)"
								: op.item.displayName;
						ArrayList<Pair<Integer, CharSequence>> fields = new ArrayList<>();
						fields.add(new Pair<Integer, CharSequence>(R.id.opStatus, op.getStatusText()));
						fields.add(new Pair<Integer, CharSequence>(R.id.itemName, opItemName));
						fields.add(new Pair<Integer, CharSequence>(R.id.itemDetail, op.value));
						for(Pair<Integer, CharSequence> field : fields) {
							TextView fieldView = (TextView)convertView.findViewById(field.first);
							if(fieldView != null) {
								fieldView.setText(field.second);
							}
						}

						return convertView;
					}
				}
			}

			@Override
			public int getViewTypeCount() {
				// Matches the three values that getItemViewType returns.
				return 3;
			}
		});
		getListView().setOnItemClickListener(new OperationItemClickListener(this));
	}

	@OnClick(R.id.action_button)
	public final void onStartOperations() {
		ApiService ds = K1MobileApplication.sessionStore;
		if(ds != null) {
			if(operationType == BulkAssetOperationMasterDetailActivity.OperationType.Archive) {
				String title = this.getString(R.string.archive_devices);
				String message = this.getString(R.string.archive_multiple_reason_message);
				String placeholder = this.getString(R.string.archive_reason_placeholder);
				// the reason comes back through onActivityResult with request code 3
				TextEditDialogFragment dialog = TextEditDialogFragment.Companion.newInputInstance(this, 3, title, message, false, true, false, placeholder);
				dialog.show(this.getParentFragmentManager(), "com.selnenia.kace.k1mobile.activities.inventory.AssetOperationListFragment.EditDialog");
			} else {
				this.startOperations("");
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 is the archive reason dialog started in onStartOperations. This runs only
		// for an OK result, and a missing text becomes "???".
		if(requestCode == 3 && resultCode == Activity.RESULT_OK) {
			String reasonInput = data != null
					? data.getStringExtra(TextEditDialogFragment.inputValueKey)
					: null;
			if(reasonInput == null) {
				reasonInput = "???";
			}
			this.startOperations(reasonInput);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_asset_operation_list, menu);
		shareReportItem = menu.findItem(R.id.menu_share_report);
		updateShareMenu();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// ButterKnife fills actionButton and tableOffsetView here, and both stay null until this
		// runs.
		View root = inflater.inflate(R.layout.fragment_list_with_overlay, container, false);
		if(root != null) {
			ButterKnife.bind(this, root);
		}

		Button button = actionButton;
		if(button != null) {
			button.setText(this.getString(R.string.apply_changes));
		}

		return root;
	}

	/**
	 * The inverse of the header offset in onResult. For example, position 5 with the scanner
	 * hidden and needsTemplate true gives index 3.
	 */
	public final int getOperationIndex(int position) {
		boolean scannerVisible = barcodeScanner != null && barcodeScanner.isVisible();
		return !scannerVisible
				? needsTemplate
					? position - 2
					: position - 1
				: position;
	}

	/**
	 * Posts are never removed, so each call queues another RefreshOperationsRunnable.
	 */
	public final void scheduleRefresh() {
		refreshHandler.post(new RefreshOperationsRunnable(this));
	}

	/**
	 * Restarts the 5-second wait on each call, so only the most recent request runs.
	 */
	public final void scheduleCompletionCheck() {
		completionHandler.removeCallbacksAndMessages(null);
		completionHandler.postDelayed(new SaveOperationsRunnable(this, 0), 5000L);
	}

	@Override
	public String getTitle() {
		return operations.size() > 0
				? this.countReadyOperations() + " of " + operations.size() + " ready to run"
				: "";
	}

	@Override
	public String getSubtitle() {
		return "Operations";
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("Operations", this.operations);
		outState.putBoolean("NeedsTemplate", this.needsTemplate);
		outState.putSerializable("template", this.template);
		outState.putSerializable("templateInitialState", this.templateInitialState);
		outState.putSerializable("templatePartialEdit", this.templatePartialEdit);
		outState.putString("barcodeTag", this.barcodeTag);
		outState.putSerializable("operationType", this.operationType);
		outState.putSerializable("templateInitialized", this.templateInitialized);
		outState.putIntegerArrayList("operationQueue", this.operationQueue);
		outState.putString("archiveReason", this.archiveReason);
	}

	/**
	 * Returns true for null, empty or only-space text. Checking both isWhitespace and isSpaceChar
	 * also treats no-break spaces as blank.
	 */
	private static boolean isBlank(String text) {
		if(text == null) {
			return true;
		}
		for(int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if(!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
				return false;
			}
		}
		return true;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * The switches in updateShareMenu and getStatusText depend on these ordinals, so reordering
	 * the constants changes their results.
	 */
	public enum OperationStatus {
		NeedsScan,
		Pending,
		Completed,
		NotUnique,
		Incomplete,
		Nonexistent,
		Invalid,
		Error
	}

	/**
	 * The contents of BulkOperations.data. onCreate restores every field from it when there is no
	 * saved Bundle.
	 */
	public static final class SaveFile implements Serializable {
		public final String tag;
		public final Asset template;
		public final Asset templateInitialState;
		public final BulkAssetOperationMasterDetailActivity.OperationType opType;
		public final ArrayList<MassOperation> operations;

		public SaveFile(String tag, Asset template, Asset templateInitialState, BulkAssetOperationMasterDetailActivity.OperationType opType, ArrayList<MassOperation> operations) {
			this.tag = tag;
			this.template = template;
			this.templateInitialState = templateInitialState;
			this.opType = opType;
			this.operations = operations;
		}

		@Override
		public String toString() {
			return new StringBuilder("SaveFile(tag=").append(this.tag).append(", template=").append(this.template)
					.append(", templateInitialState=").append(this.templateInitialState).append(", opType=").append(this.opType)
					.append(", operations=").append(this.operations).append(')').toString();
		}

		@Override
		public int hashCode() {
			int result = this.tag.hashCode() * 31;
			result = (this.template.hashCode() + result) * 31;
			result = (this.templateInitialState.hashCode() + result) * 31;
			result = (this.opType.hashCode() + result) * 31;
			return this.operations.hashCode() + result;
		}

		@Override
		public boolean equals(Object other) {
			if (this == other) {
				return true;
			}
			if (!(other instanceof SaveFile)) {
				return false;
			}
			SaveFile file = (SaveFile)other;
			return Objects.equals(this.tag, file.tag)
					&& Objects.equals(this.template, file.template)
					&& Objects.equals(this.templateInitialState, file.templateInitialState)
					&& this.opType == file.opType
					&& Objects.equals(this.operations, file.operations);
		}
	}

	/**
	 * One asset operation for each scanned value. value and type stay fixed, while item and status
	 * change as edits and requests are made.
	 */
	public static final class MassOperation implements Serializable {
		public final String value;
		public final String type;
		public Asset item;
		public Asset itemPartialEdit;
		public Asset itemInitialState;
		public OperationStatus status;

		/**
		 * Maps each status ordinal to its string resource through the application context, and
		 * throws for any ordinal outside 0 to 7.
		 */
		public final String getStatusText() {
			Context context = K1MobileApplication.appContext;
			String text;
			switch(status.ordinal()) {
				case 0:
					text = context.getString(R.string.operation_status_needs_scan);
					break;
				case 1:
					text = context.getString(R.string.operation_status_pending);
					break;
				case 2:
					text = context.getString(R.string.operation_status_completed);
					break;
				case 3:
					text = context.getString(R.string.operation_status_not_unique);
					break;
				case 4:
					text = context.getString(R.string.operation_status_incomplete);
					break;
				case 5:
					text = context.getString(R.string.operation_status_nonexistent);
					break;
				case 6:
					text = context.getString(R.string.operation_status_invalid);
					break;
				case 7:
					text = context.getString(R.string.operation_status_error);
					break;
				default:
					throw new IllegalStateException();
			}

			return text;
		}

		public MassOperation(String value, String type, Asset item, Asset itemPartialEdit, Asset itemInitialState, OperationStatus status) {
			this.value = value;
			this.type = type;
			this.item = item;
			this.itemPartialEdit = itemPartialEdit;
			this.itemInitialState = itemInitialState;
			this.status = status;
		}

		public final void setItemPartialEdit(Asset template) {
			this.itemPartialEdit = template;
		}

		public final void setStatus(OperationStatus status) {
			this.status = status;
		}

		@Override
		public boolean equals(Object other) {
			if (this == other) {
				return true;
			}
			if (!(other instanceof MassOperation)) {
				return false;
			}
			MassOperation operation = (MassOperation)other;
			if (!Objects.equals(value, operation.value)) {
				return false;
			}
			if (!Objects.equals(type, operation.type)) {
				return false;
			}
			if (!Objects.equals(item, operation.item)) {
				return false;
			}
			if (!Objects.equals(itemPartialEdit, operation.itemPartialEdit)) {
				return false;
			}
			if (!Objects.equals(itemInitialState, operation.itemInitialState)) {
				return false;
			}
			return status == operation.status;
		}

		@Override
		public int hashCode() {
			int result = value.hashCode() * 31;
			result = (type.hashCode() + result) * 31;
			result = (item.hashCode() + result) * 31;
			result = (itemPartialEdit.hashCode() + result) * 31;
			result = (itemInitialState.hashCode() + result) * 31;
			return status.hashCode() + result;
		}

		@Override
		public String toString() {
			return new StringBuilder("MassOperation(value=").append(value).append(", type=").append(type)
					.append(", item=").append(item).append(", itemPartialEdit=").append(itemPartialEdit).append(", itemInitialState=")
					.append(itemInitialState).append(", status=").append(status).append(')').toString();
		}
	}

	public static final class SaveFileDeleter {
		/**
		 * The boolean result of delete is not checked.
		 */
		public static final void deleteSaveFile(FragmentActivity context) {
			File file = context.getFileStreamPath("BulkOperations.data");
			file.delete();
		}
	}
}
