/*
 * Runs the comment tab of a ticket screen: the user writes a comment in a plain or an HTML editor,
 * attaches pictures from the gallery or camera, filters to attachments only and toggles an
 * owners-only flag. Edits reach the ticket through submitComment, which compares the comment text
 * and the attachment list with the ticket from detailListener and, only when one differs, clones
 * the ticket, writes both and passes the copy to setTicket. A picture travels from the attach
 * click through an alert dialog (request 3), then pickImage (10000) or launchCamera (10001,
 * permission 10002), then onActivityResult sets mPendingAttachment, and addPendingAttachment
 * submits it and redraws the rows via populateComments. Per-screen values live in the serializable
 * AppState, which is saved in onSaveInstanceState and restored in onCreate, so a camera path or
 * comment text survives recreation. Typed text is submitted by a runnable that reposts itself
 * every second until the text stops changing.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentHostCallback;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.ui.TextEditDialogFragment;
import com.selnenia.kace.k1mobile.ui.item.EditTextItemView;
import com.selnenia.kace.k1mobile.ui.item.ImageItemView;
import com.selnenia.kace.k1mobile.ui.item.SwitchItemView;
import com.selnenia.kace.k1mobile.ui.item.WebValueItemView;
import com.kace.k1mobile.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.asset.listeners.ActionClickListener;
import app.model2.AccessPermissions;
import app.model2.Ticket2;
import app.ui.AlertDialogFragment;
import app.util.AttachmentList;

import events.ArticleEvent;
import events.ClearPicturesEvent;
import events.RefreshEvent;

/**
 * detailListener, canEditOwnersOnly, busRegistered, ensureSettings and getApplianceVersion are
 * inherited rather than declared here, and populateComments, updateTicket and isCommentsOnly
 * override inherited behaviour.
 */
public class TicketCommentsFragment extends TicketHistoryFragment {
	@BindView(R.id.ticketAddNewAttachment)
	public ImageItemView mAddNewAttachmentItem;
    @BindView(R.id.ticket_new_attachment_container)
    public LinearLayout mNewAttachmentContainer;
	@BindView(R.id.ticketAddNewComment)
	public EditTextItemView mAddNewCommentItem;
	@BindView(R.id.camera_progress_container)
	public View mProgressContainer;
	@BindView(R.id.ticketShowAttachmentsOnly)
	public SwitchItemView mShowAttachmentsOnly;
	@BindView(R.id.ticketAddNewCommentHTML)
	public WebValueItemView mAddNewHTMLCommentItem;
	@BindView(R.id.ticketOwnersOnly)
	public SwitchItemView mTicketOwnersOnly;

	/**
	 * One holder per attachment row, rebuilt by populateComments; it stays null until the first
	 * populate, and setLoading walks it to enable or disable each delete icon.
	 */
	public ArrayList<AttachmentViewHolder> mAttachments;
    /**
     * A Handler built with no argument binds to the looper of the thread that runs the
     * constructor; it schedules the comment debounce runnable.
     */
    public Handler mHandler = null;
	public Runnable mCommentSaveRunnable = null;
	/**
	 * Holds the comment view that already has the TextWatcher, so onResume adds exactly one
	 * watcher per inflated view even across several resumes.
	 */
	private EditTextItemView mWatchedCommentItem = null;

	/**
	 * Offset passed to attachScrollListener in onStart.
	 */
	public static final int DEFAULT_OFFSET = 0;
	/**
	 * Copied into mState.mMode only when onCreate has no saved state, so it must be set before
	 * onCreate runs to take effect.
	 */
	public AccessPermissions.AccessLevel mInitialMode = AccessPermissions.AccessLevel.Hide;

	/**
	 * Saved whole with putSerializable, so every field type, including AttachmentList and its
	 * Attachment, must stay Serializable.
	 */
	public static class AppState implements Serializable {
		public AccessPermissions.AccessLevel mMode = AccessPermissions.AccessLevel.Hide;
		public String mCommentText = "";
		public boolean mShowAttachmentsOnly = false;
		public boolean mTicketOwnersOnly = false;

        /**
         * Creates file names for copied and camera pictures and registers them with addAttachment;
         * it is cleared on a fresh create and on ClearPicturesEvent.
         */
        public AttachmentList mPictureStore = new AttachmentList("TicketCommentPicture_");
		/**
		 * Set by onActivityResult and consumed by submitComment, which merges it into the ticket's
		 * list and then resets it to null.
		 */
		public AttachmentList.Attachment mPendingAttachment = null;
        /**
         * When non-null, submitComment removes this entry from the new attachment list and then
         * clears it.
         */
        public AttachmentList.Attachment mRemovedAttachment = null;
		/**
		 * Stored before the capture intent starts, so the target path survives the activity round
		 * trip and any recreation; case 10001 reads it and then clears it.
		 */
		public String mCameraFilePath = null;
    }

	public AppState mState = new AppState();

	/**
	 * Default Constructor
 	*/
	public TicketCommentsFragment() {
		// Created here, before any view exists, so the runnable below can schedule itself on it.
		mHandler = new Handler();

		mCommentSaveRunnable = new Runnable() {
			@Override
			public void run() {
				// Reads the plain editor only; the HTML path sets mCommentText directly and does
				// not rely on this debounce.
				String value = mAddNewCommentItem.getValue();

				// Submit once the text has stopped changing, otherwise wait again
				if(null != mState.mCommentText && mState.mCommentText.equals(value)){
					submitComment();
				} else {
					// A change was seen, so the new text is stored and the check repeats in one
					// second. Example: after typing "ab", run one compares "" with "ab", stores
					// "ab" and reposts; run two finds "ab" equal to "ab" and submits.
					mState.mCommentText = value ;
					// Removing first keeps a single pending run even when a text edit has already
					// posted one.
					mHandler.removeCallbacks(mCommentSaveRunnable);
					mHandler.postDelayed(mCommentSaveRunnable, 1000L);
				}
			}
		};
	}
	/**
	 * Collection of View Components in item_ticket_new_attachment
	 *
	 */
	public class AttachmentViewHolder {
		/**
		 * Gives code that holds only a row holder a way back to the fragment.
		 */
		public final TicketCommentsFragment fragment = TicketCommentsFragment.this;
		public RelativeLayout row;
		public ImageView preview;
		public TextView filename;
		public ImageView deleteIcon;
		public AttachmentList.Attachment attachment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		busRegistered = true;

		// Without saved state a fresh AppState is made and the picture store emptied; with it, the
		// whole earlier state, pending picture included, is restored.
		if (savedInstanceState == null) {
			mState = new AppState();
			mState.mPictureStore.clear();
			mState.mMode = mInitialMode;
		}
		else {
			 // The key must match the one written at the end of onSaveInstanceState, or the cast
			 // receives null.
			 mState =  (AppState) savedInstanceState.getSerializable("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketCommentsFragment.AppState");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ticket_comments, container, false);
		// Every @BindView field is null until this bind, so no listener or visibility call can
		// come before it.
		ButterKnife.bind(this, view);

		// This single level drives every branch below: 3 and up for owners-only, 2 and up for
		// attachments, 13 and up for the HTML editor instead of the plain one.
		int accessLevel = getApplianceVersion();
		// The owners-only flag is reset on every view creation and is true only when
		// loadOwnerPermissions sets canEditOwnersOnly at level 3 and above.
		mState.mTicketOwnersOnly = false;
		boolean hasAttachments = false;

		if (accessLevel >= 3) {
			// ensureSettings runs before canEditOwnersOnly is read, so the flag reflects the
			// current settings.
			ensureSettings();
		    if(canEditOwnersOnly) {
				mState.mTicketOwnersOnly  = true;
			}
		}
		if (accessLevel >= 2) {
			hasAttachments = true;
		}


		if(accessLevel < 13 ) {
			// Below level 13 only the plain editor shows; from 13 the plain editor hides and
			// tapping the HTML item fires an ActionClickListener with this fragment and the value
			// 1.
			mAddNewHTMLCommentItem.setVisibility(View.GONE);
		}
		else {
			mAddNewCommentItem.setVisibility(View.GONE);
			mAddNewHTMLCommentItem.setOnClickListener(new ActionClickListener(this, 1));
		}


		if (hasAttachments) {
			mAddNewAttachmentItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a camera the user picks a source in a dialog whose answer returns as
					// request 3 in onActivityResult; without one the gallery opens at once.
					if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
						AlertDialogFragment alert = AlertDialogFragment.newInstanceWithNegative(
								                      R.string.attach_picture_title,
								                      R.string.attach_picture_message,
								                      R.string.attach_picture_btn1,
								                      R.string.attach_picture_btn2, 0,
								                      null);

						alert.setTargetFragment( TicketCommentsFragment.this, 3);
						alert.show(getParentFragmentManager(),	"com.selnenia.kace.k1mobile.fragments.servicedesk.TicketCommentsFragment.AlertDialog");
					}
					else {
						pickImage();
					}
				}
			});

			mShowAttachmentsOnly.setSwitchOnCheckListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					TicketDetailFragment.TicketDetailCallbacks callbacks = detailListener;
					if (callbacks != null) {
						Ticket2 ticket = callbacks.getTicket();
						// The switch value is stored and the list redrawn only while
						// detailListener is set.
						mState.mShowAttachmentsOnly = isChecked;
						if (ticket != null) {
							populateComments(ticket);
						}
					}
				}
			});

			mNewAttachmentContainer.setVisibility(View.VISIBLE);
		}
		else{
			mShowAttachmentsOnly.setVisibility(View.GONE);
			mNewAttachmentContainer.setVisibility(View.GONE);
		}

		// Only a first guess; updateOwnerSwitch recomputes this visibility once a ticket is
		// populated or updated.
		mTicketOwnersOnly.setVisibility(mState.mTicketOwnersOnly ? View.VISIBLE : View.GONE);

		if(accessLevel >= 3) {
			mTicketOwnersOnly.setSwitchOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					TicketDetailFragment.TicketDetailCallbacks callbacks = detailListener;
					Ticket2 ticket;
					Ticket2 modifiedTicket;
					if (callbacks != null) {
						ticket = callbacks.getTicket();
						if (ticket != null) {
							// The new owners-only value goes onto a clone handed to setTicket
							// instead of being written into the ticket that getTicket returned.
							modifiedTicket = (Ticket2) ticket.clone();
							modifiedTicket.ownersOnly = mTicketOwnersOnly.isSwitchChecked();
							detailListener.setTicket(modifiedTicket);
						}
					}
				}
			});
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Save the Application State
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketHistoryFragment.AppState", mAppState);
		mState.mShowAttachmentsOnly = mShowAttachmentsOnly != null && mShowAttachmentsOnly.isSwitchChecked();
		if (K1MobileApplication.dataStore != null && K1MobileApplication.dataStore.retries < 13) {
			mState.mCommentText = mAddNewCommentItem != null ? mAddNewCommentItem.getValue() : null;
			submitComment();
		}

		outState.putSerializable("com.selnenia.kace.k1mobile.fragments.servicedesk.TicketCommentsFragment.AppState", mState);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (null == detailListener) {
			return;
		}

		switch (requestCode) {
            case 10003:

				if (resultCode == Activity.RESULT_OK) {
					// The HTML text is stored in mCommentText because submitComment reads it from
					// there when the HTML editor is active.
					mState.mCommentText = data.getStringExtra(TextEditDialogFragment.inputValueKey);
					mAddNewHTMLCommentItem.setValue(mState.mCommentText);

					submitComment();
				}

				break;

			case 3:
				setLoading(false);
                // The dialog answer maps RESULT_CANCELED to the gallery and RESULT_FIRST_USER to
                // the camera; any other result does nothing.
                if (resultCode == Activity.RESULT_CANCELED) {
					pickImage();
                } else if (resultCode == Activity.RESULT_FIRST_USER) {
					launchCamera();
                }

                break;

            case 10001:
				setLoading(false);
                if (resultCode == Activity.RESULT_OK) {
					// The camera wrote into the file chosen by launchCamera, so that path is
					// registered with the fixed display name "image.jpg" and no source URI.
					if (mState.mCameraFilePath != null){
						String displayName = "image.jpg" ;
						String filePath = mState.mCameraFilePath;

						mState.mPendingAttachment = mState.mPictureStore.addAttachment(filePath, displayName, null);
						mState.mCameraFilePath = null;
						addPendingAttachment();
					}
				}

				break;

            case 10000:
				setLoading(false);

				if (resultCode != Activity.RESULT_OK || data == null) {
					break;
				}

				Uri imageUri = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
				ContentResolver localResolver = getActivity().getContentResolver();

				Cursor cursor = localResolver.query(imageUri, filePathColumn, null, null,  null);
				// The original string is kept and only the working copy is rewritten, so later
				// checks see the replaced authority.
				final String imageUriString = imageUri.toString();
				String validImageUriString = imageUriString;

                // URIs from this gallery provider have their authority replaced before use, and
                // imageUri is parsed again from the new string.
                if(validImageUriString.startsWith("content://com.android.gallery3d.provider")) {
					validImageUriString = validImageUriString.replace("com.android.gallery3d", "com.google.android.gallery3d");
					imageUri = Uri.parse(validImageUriString);
				}

                String copiedFilePath = null;
                String displayName = "image.jpg" ;
                String picturePath = null;

                if (null != cursor) {
					// The query is for a single item, so only the first row is read.
					cursor.moveToFirst();

                    if (validImageUriString.startsWith("content://")) {
						int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                        if (nameIndex != -1) {
							displayName = cursor.getString(nameIndex);
						}
						picturePath = mState.mPictureStore.createFileName(displayName);
						copiedFilePath = copyUriToCache(picturePath, imageUri);
						picturePath = copiedFilePath;
                    } else {
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (columnIndex != -1) {
							picturePath = cursor.getString(columnIndex);
						}
                    }
					cursor.close();
				} else {
					// Without a cursor the URI is still copied, under a name built from the
					// default "image.jpg".
					if (null != imageUri && imageUri.toString().length() > 0) {
						String cachedName = mState.mPictureStore.createFileName(displayName);
						copiedFilePath = copyUriToCache(cachedName, imageUri);
					}
					picturePath = copiedFilePath;
				}


				// No path, no picture
				if (picturePath == null || picturePath.isEmpty()) {
					break;
                }

                // Copied files are registered through the picture store; a direct DATA path
                // becomes a bare Attachment that the store does not track.
                if (copiedFilePath != null) {
					mState.mPendingAttachment = mState.mPictureStore.addAttachment(picturePath, displayName, imageUri);
				} else {
					mState.mPendingAttachment = new AttachmentList.Attachment(displayName, picturePath, imageUri);
				}

				addPendingAttachment();
				break;
		}
	}

    /**
     * Copies the stream behind referencedURI into a new temp file in the app cache and returns its
     * absolute path, or "" on any failure, which the gallery branch treats as no picture. Example:
     * "dir/photo.png" gives base name "photo" and extension "png".
     */
    public final String copyUriToCache(final String fileName, final Uri referencedURI) {

    	InputStream imageInput = null ;
    	OutputStream imageOutput = null;
		File tempFile = null;
		String tempFilePath = "";

		File cacheDir = K1MobileApplication.appContext.getCacheDir();
		if(!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

		try{
			// Keep the base name and the extension of the given file name for the cached copy
			String baseName = null;
			if (fileName != null) {
				java.util.Objects.requireNonNull(fileName);
				baseName = fileName.substring(org.apache.commons.io.FilenameUtils.indexOfLastSeparator(fileName) + 1);
			}
			if (baseName != null) {
				java.util.Objects.requireNonNull(baseName);
				int extensionIndex = org.apache.commons.io.FilenameUtils.indexOfExtension(baseName);
				if (extensionIndex != -1) {
					baseName = baseName.substring(0, extensionIndex);
				}
			}
			String extension = null;
			if (fileName != null) {
				int extensionIndex = org.apache.commons.io.FilenameUtils.indexOfExtension(fileName);
				if (extensionIndex == -1) {
					extension = "";
				} else {
					extension = fileName.substring(extensionIndex + 1);
				}
			}

            // createTempFile puts a generated number between prefix and suffix, so copies of the
            // same name don't collide; a prefix shorter than three characters throws
            // IllegalArgumentException, which the catch turns into "".
            tempFile = File.createTempFile(baseName, "." + extension, cacheDir);
            imageInput = new BufferedInputStream(getActivity().getContentResolver().openInputStream(referencedURI));
            imageOutput = new BufferedOutputStream(new FileOutputStream(tempFile));

			byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((len = imageInput.read(buf)) != -1)
			{
				imageOutput.write(buf, 0, len);
			}
			imageOutput.flush();
			imageOutput.close();

			imageInput.close();
			// The path is taken only after both streams closed without error, so a failure leaves
			// the "" set at the start.
			tempFilePath = tempFile.getAbsolutePath();

		}catch(Exception e){
			// A partial copy is deleted so that a failed call leaves no file behind.
			if (tempFile != null) {
                if (tempFile.exists()) {
					tempFile.delete();
				}
			}
		}finally {
            // The finally repeats the closes for the failure path; exceptions from these second
            // closes are ignored.
            if (imageOutput != null) {
                try {
                    imageOutput.close();
                } catch (IOException e) {
                }
            }
            if (imageInput != null) {
                try {
                    imageInput.close();
                } catch (IOException e) {
                }
            }
		}
		return tempFilePath;
    }

    @Override
    public void onStart() {
		super.onStart();

		// The switch is reset from state on each start, since the view may have been recreated;
		// the scroll listener attached here is detached in onStop.
		mShowAttachmentsOnly.setSwitchButtonChecked(mState.mShowAttachmentsOnly);
		attachScrollListener(DEFAULT_OFFSET, R.id.ticketCommentBody);
	}

    @Override
    public void onStop() {
		super.onStop();
		detachScrollListener();
	}

	@Override
	public void populateComments(Ticket2 ticket) {
		super.populateComments(ticket);
		updateOwnerSwitch(ticket);


		// Clear array of full attachments
		mAttachments = null;

		// Add any attachments
		mNewAttachmentContainer.removeAllViews();
		if (null != ticket.attachments) {
			// The capacity only presizes the list; rows are added one per attachment in ticket
			// order.
			mAttachments = new ArrayList<>(ticket.getAttachmentCount());
			for (AttachmentList.Attachment attachment : ticket.attachments ) {
				AttachmentViewHolder viewHolder = new AttachmentViewHolder();
				View added = getActivity().getLayoutInflater().inflate(R.layout.item_ticket_new_attachment, mNewAttachmentContainer, false);
				viewHolder.row = (RelativeLayout) added;
				viewHolder.preview =  added.findViewById(R.id.ticketCommentAttachmentPreview);
				viewHolder.filename =  added.findViewById(R.id.ticketCommentAttachmentFilename);
				viewHolder.deleteIcon = added.findViewById(R.id.deleteIcon);
				// Each delete icon gets its own listener bound to its row holder.
				viewHolder.deleteIcon.setOnClickListener(new CommentSelectListener(viewHolder));

				mNewAttachmentContainer.addView(added, mNewAttachmentContainer.getChildCount());
				viewHolder.attachment = attachment ;
				viewHolder.row.setClickable(true);
				viewHolder.filename.setText(attachment.displayName);

				com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
				builder.showImageOnFail(R.drawable.icon_document);
				builder.cacheOnDisk(false);
				builder.cacheInMemory(false);
				com.nostra13.universalimageloader.core.DisplayImageOptions opts = builder.build();
				// Thumbnails load from the local file with memory and disk caching turned off, and
				// a document icon appears when the file can't be decoded as an image.
				String info = "file://" + attachment.filePath;
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(info, viewHolder.preview, opts, new ThumbnailLoadListener(viewHolder));

				mAttachments.add(viewHolder);
			}
		}

		// The same retries threshold as in submitComment picks the editor, so the shown text and
		// the submitted text come from the same place.
		if(K1MobileApplication.dataStore.retries < 13) {
			mAddNewCommentItem.setValue(ticket.comment);
		} else {
			mAddNewHTMLCommentItem.setValue(ticket.comment);
		}
	}

    public final void updateOwnerSwitch(Ticket2 ticket) {
        // The queue's settings come with the ticket, mostly after the view was made: read the flag again.
        ensureSettings();
        // Shown only when both the settings flag and level 3 or above hold; when shown, the switch
        // is enabled and checked to match ticket.ownersOnly.
        mState.mTicketOwnersOnly = canEditOwnersOnly && getApplianceVersion() >= 3;
        if(!mState.mTicketOwnersOnly) {
            mTicketOwnersOnly.setVisibility(View.GONE);
        } else {
			mTicketOwnersOnly.setVisibility(View.VISIBLE);
			mTicketOwnersOnly.setSwitchEnabled(true);
            mTicketOwnersOnly.setSwitchButtonChecked(ticket.ownersOnly);
		}
	}

	/**
	 * On a refresh the current ticket, if any, goes through updateTicket.
	 */
	public void onEventMainThread(RefreshEvent event) {
		TicketDetailFragment.TicketDetailCallbacks callbacks = detailListener;
		if (callbacks != null) {
			Ticket2 ticket = callbacks.getTicket();
			if (ticket != null) {
				updateTicket(ticket);
			}
		}
	}

    public void onEventMainThread(ClearPicturesEvent event) {
		// Dropping stored pictures first means the redraw below shows only what the ticket itself
		// lists.
		mState.mPictureStore.clear();
        TicketDetailFragment.TicketDetailCallbacks callbacks = detailListener;
		if (callbacks != null) {
			Ticket2 ticket = callbacks.getTicket();
			if (ticket != null) {
				populateComments(ticket);
			}
		}
	}

    /**
     * Only events of type "comment" with non-empty text are used: the text goes into the active
     * editor and is submitted at once; nothing happens while dataStore is null.
     */
    public void onEvent(ArticleEvent event) {
		final String text = event.text;

        if (TextUtils.isEmpty(text) || !event.type.equals("comment")) {
			return;
		}

        if (K1MobileApplication.dataStore != null) {
            if (K1MobileApplication.dataStore.retries < 13) {
				mAddNewCommentItem.setValue(text);
			} else {
                mState.mCommentText = text;
				mAddNewHTMLCommentItem.setValue(text);
			}

			submitComment();
		}
	}

	@Override
	public void updateTicket(Ticket2 ticket) {
		super.updateTicket(ticket);
		updateOwnerSwitch(ticket);
		// The editors stay visible only in Write mode; every other mode hides both.
		if (mState.mMode != AccessPermissions.AccessLevel.Write) {
			mAddNewCommentItem.setVisibility(View.GONE);
			mAddNewHTMLCommentItem.setVisibility(View.GONE);
		}

		// Reset so the next debounce run treats the editor content as a change and waits one more
		// second before submitting.
		mState.mCommentText = "";

		updateAttachButton();
	}

    @Override
    public boolean isCommentsOnly() {
		return mState.mShowAttachmentsOnly;
	}

	public final void updateAttachButton() {
		// Precondition: detailListener and its ticket must be non-null, since both are dereferenced
		// here.
		Ticket2 ticket = detailListener.getTicket();
		boolean addAttachment = false;

		//check for user account permissions
		int accessLevel = getApplianceVersion();
		// Attaching needs a level above 2 and Write mode, fewer attachments than the limit and a
		// source that allows them. Example: level 6 with 3 attachments gives limit 5, so the item
		// shows; level 4 with 1 gives limit 1 and it hides.
		if (accessLevel > 2 && mState.mMode == AccessPermissions.AccessLevel.Write) {
			boolean postv1 = accessLevel >= 6;
			int maxAttachments = postv1 ? 5 : 1;
			if (maxAttachments > ticket.getAttachmentCount() && ticket.source.attachmentsAllowed) {
				addAttachment = true;
			}
		}

		mAddNewAttachmentItem.setVisibility(addAttachment ? View.VISIBLE : View.GONE);
	}

	public final void addPendingAttachment() {
		// Does nothing for a null pending attachment or an empty path; otherwise submitComment
		// merges and clears it before the rows are redrawn.
		if (mState.mPendingAttachment != null && !mState.mPendingAttachment.filePath.isEmpty()) {
			submitComment();

			TicketDetailFragment.TicketDetailCallbacks callbacks = detailListener;
			if (callbacks != null) {
				Ticket2 ticket = callbacks.getTicket();
				if (ticket != null) {
					populateComments(ticket);
				}
			}
		}
	}

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Result of the camera request from launchCamera: a grant resumes the capture.
		if (requestCode == 10002) {

            //If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// permission granted: resume adding comment with picture
				launchCamera();
            } else {
				FragmentHostCallback host = (FragmentHostCallback) getHost();
				// When the system reports that no rationale should be shown, as after a denial
				// with "don't ask again", an explanatory alert appears instead.
				boolean showRationale = host != null && host.onShouldShowRequestPermissionRationale(Manifest.permission.CAMERA);

                if (!showRationale) {
					AlertDialogFragment alert = AlertDialogFragment.newInstance(
							  R.string.attach_picture_denied_title,
							  R.string.attach_picture_denied_message,
							  R.string.ok,
							  0, null);

					alert.show(getParentFragmentManager(), "com.selnenia.kace.k1mobile.fragments.servicedesk.TicketCommentsFragment.AlertDialog");
				}
			}
		}
	}

	/**
	 * Reads the comment from the plain editor when retries is below 13, else from mCommentText,
	 * then builds a new attachment list from the ticket with the pending one added and the removed
	 * one dropped. Only a real change produces a new ticket.
	 */
	public void submitComment() {
        TicketDetailFragment.TicketDetailCallbacks callbacks = detailListener;
		if (callbacks != null && K1MobileApplication.dataStore != null) {
			String comment;

			// User is editing comment
			if (K1MobileApplication.dataStore.retries < 13) {
				comment = mAddNewCommentItem.getValue();

	        }
			else  {
				comment = mState.mCommentText;
			}

			Ticket2 ticket = callbacks.getTicket();
			if (ticket != null)  {

				List<AttachmentList.Attachment> attachments;

                if (ticket.attachments == null) {
					attachments = new ArrayList<>(1); // Assuming one attachment
				}
				else {
					attachments = new ArrayList<>(ticket.attachments);
				}

				// Add attachment when is selected
				if (mState.mPendingAttachment != null) {
					// Duplicates are detected only by uriString, so camera pictures, added without
					// a URI, are never treated as duplicates.
					boolean isNotADuplicate = true;

					// Find if the attachment is a duplicate
					if (null != mState.mPendingAttachment.uriString) {
						for (AttachmentList.Attachment attachment : attachments) {
							if (attachment.uriString != null && attachment.uriString.equals(mState.mPendingAttachment.uriString)) {
								isNotADuplicate = false;
								break;
							}
						}
					}

					if (isNotADuplicate) {
						attachments.add(mState.mPendingAttachment);
					} else {
                        // Posting the alert lets it show after this call returns instead of in the
                        // middle of the submit.
                        Handler handler = new Handler() ;
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Display an alert dialog
                                AlertDialogFragment alert = AlertDialogFragment.newInstance(R.string.attach_picture_duplicate_title,
                                        R.string.attach_picture_duplicate_message, R.string.ok, 0, null);

                                alert.show(getParentFragmentManager(), "com.selnenia.kace.k1mobile.fragments.servicedesk.TicketCommentsFragment.AlertDialog");

                            }
                        });
                    }

					// Cleared in both cases, so a duplicate is dropped rather than retried.
					mState.mPendingAttachment = null;
				}

				// Attachment removed
				if (mState.mRemovedAttachment != null) {
					attachments.remove(mState.mRemovedAttachment);

					mState.mRemovedAttachment = null;
				}


				boolean commentModified = false;
				boolean attachmentListModified = false;

				// A null ticket comment and an empty new comment count as equal; otherwise any
				// difference counts. Example: null and "" is unchanged, "a" and "b" is changed.
				if (! (ticket.comment == null && TextUtils.isEmpty(comment)) && (ticket.comment == null || !ticket.comment.equals(comment))) {
					commentModified = true;
				}

				// Likewise, a null ticket list with an empty new list is unchanged, while any
				// other difference from ticket.attachments counts as a change.
				if (! (ticket.attachments == null && attachments.size() == 0) && (ticket.attachments == null || !ticket.attachments.equals(attachments))) {
					attachmentListModified = true;
				}

				// There was a change to the comment or the attachments
				if (commentModified || attachmentListModified) {
					if(comment.compareTo("Crash by tester") == 0){
                        int result = 2 / 0;
                    }

					Ticket2 modified = (Ticket2) ticket.clone();
					modified.comment = comment;
					modified.attachments = attachments;
					// ownersOnly is written only when the owner switch is available, so otherwise
					// the cloned value stays as it was.
					if(mState.mTicketOwnersOnly) {
						modified.ownersOnly = mTicketOwnersOnly.isSwitchChecked();
					}
					callbacks.setTicket(modified);

					// Update Attach as some updates disable
					updateAttachButton();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		TicketDetailFragment.TicketDetailCallbacks callbacks = detailListener;
		// While the detail screen is loading, the attachments-only switch is hidden.
		if ((callbacks != null) && callbacks.isLoading()) {
			mShowAttachmentsOnly.setVisibility(View.GONE);
		}

		// The watcher is added once per created view.
		if (mWatchedCommentItem == mAddNewCommentItem) {
			return;
		}
		mWatchedCommentItem = mAddNewCommentItem;
		mAddNewCommentItem.addTextWatcher(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

	        public void afterTextChanged(Editable s) {
				// Each edit cancels the pending run and schedules a new one one second later, so
				// the runnable starts only after a one-second pause in typing.
				mHandler.removeCallbacks(mCommentSaveRunnable);
				mHandler.postDelayed(mCommentSaveRunnable, 1000L);
	        }
	    });
  	}

	/**
	 * Shows the progress view before launching the gallery for request 10000, and hides it again
	 * if no activity can start.
	 */
	public final void pickImage() {

		// launch default gallery for android type devices
		setLoading(true);
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		try {
			startActivityForResult(intent, 10000);
		} catch (Exception e) {
			setLoading(false);
		}
	}

	public final void launchCamera() {
		// Without the camera permission the permission is requested under code 10002 and the
		// capture resumes in onRequestPermissionsResult.
		if (PackageManager.PERMISSION_DENIED == androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)) {

			// Request the camera permission through the fragment manager
			String[] cameraPermissions = {Manifest.permission.CAMERA};
			// requestPermissions needs an attached host, so a detached fragment fails here with a
			// clear message.
			if (getHost() == null) {
				throw new IllegalStateException("Fragment " + this + " not attached to Activity");
			}
			requestPermissions(cameraPermissions, 10002);

		} else {
            setLoading(true);

            // The picture goes into a Pictures folder under internal storage, shared with the
            // camera app through a FileProvider URI with the authority given here.
            File pictureDir = new File(getActivity().getApplicationContext().getFilesDir(),
                    "Pictures");
            if (!pictureDir.exists()) {
                pictureDir.mkdir();
            }
            String picturePath = mState.mPictureStore.createFileName("image.jpg");
            File imageFile = new File(pictureDir, picturePath);
			
			mState.mCameraFilePath = imageFile.getAbsolutePath();
			Uri cameraURI = FileProvider.getUriForFile(getActivity().getApplicationContext(), "com.kace.k1mobile.fileprovider", imageFile);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);           //'Create for Implicit Intent
            // EXTRA_OUTPUT makes the camera write the full image into the given file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraURI);  //Mention file path

            try {
                startActivityForResult(intent, 10001);
            } catch (Exception e) {
                // If no camera activity can start, the file prepared for it is deleted and the
                // progress view hidden.
                String mImageFilePath = imageFile.getAbsolutePath();
                File file = new File(mImageFilePath);
                file.delete();
                setLoading(false);
            }
		}
	}

	public final void setLoading(boolean isLoading) {
		// INVISIBLE keeps the progress view's space in the layout; inputs and delete icons are
		// disabled while a picture is being fetched.
		mProgressContainer.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
		mAddNewCommentItem.setEnabled(!isLoading);
		mAddNewHTMLCommentItem.setEnabled(!isLoading);
		mAddNewAttachmentItem.setEnabled(!isLoading);


		if (mAttachments != null) {
			for (AttachmentViewHolder viewHolder : mAttachments) {
				viewHolder.deleteIcon.setEnabled(!isLoading);
			}
		}
	}

}
