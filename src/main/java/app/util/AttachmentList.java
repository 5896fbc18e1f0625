/*
 * Keeps a serializable list of file attachments and hands out numbered file names for them.
 * addAttachment creates the list on first use and appends a value-equal Attachment. createFileName
 * takes the next number, and clear deletes each stored file and resets both the list and the
 * counter.
 */
package app.util;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class AttachmentList implements Serializable {
    public ArrayList<Attachment> attachments;
    public int nextIndex;

    /**
     * The argument is not stored. attachments stays null until the first addAttachment, and
     * nextIndex starts at 0 until clear sets it to 1.
     */
    public AttachmentList(String name) {
    }

    public static final class Attachment implements Serializable {
        public final String filePath;
        public final String displayName;
        public final String uriString;

        public Attachment(String _displayName, String _filePath, Uri _uri) {
            filePath = _filePath;
            displayName = _displayName;
            // A null uri is kept as a null string, so only strings are stored.
            uriString = _uri != null ? _uri.toString() : null;
        }

        @Override
        public boolean equals(Object o) {
            // Equal only to another object of exactly this class whose three strings all match,
            // with two nulls counting as a match.
            return this == o || (o != null &&
                    o.getClass() == Attachment.class &&
                    (this.filePath == ((Attachment) o).filePath || (this.filePath != null && this.filePath.equals(((Attachment) o).filePath))) &&
                    (this.displayName == ((Attachment) o).displayName || (this.displayName != null && this.displayName.equals(((Attachment) o).displayName))) &&
                    (this.uriString == ((Attachment) o).uriString || (this.uriString != null && this.uriString.equals(((Attachment) o).uriString))));
        }

        @Override
        public int hashCode() {
            int result = 0;
            result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
            result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
            result = 31 * result + (uriString != null ? uriString.hashCode() : 0);
            return result;
        }
    }

    public Attachment addAttachment(String _filePath, String _displayName, Uri _uri) {
        if (attachments == null) {
            attachments = new ArrayList<>(1);
        }
        Attachment attachment = new Attachment(_displayName, _filePath, _uri);
        attachments.add(attachment);
        return attachment;
    }

    /**
     * Keeps the extension from the last dot, or uses ".jpg" if there is none, then consumes a
     * number. With nextIndex 2, "scan.png" gives "TicketCommentPicture_2.png" and "scan" gives
     * "TicketCommentPicture_2.jpg".
     */
    public String createFileName(String filename) {
        String extension = ".jpg";
        int extensionStartIndex = filename.lastIndexOf(".");
        if (extensionStartIndex != -1) {
            extension = filename.substring(extensionStartIndex);
        }
        String newFileName = "TicketCommentPicture_" + Integer.toString(this.nextIndex) + extension;
        this.nextIndex++;

        return newFileName;
    }

    public void clear() {
        if (this.attachments != null) {
            // Files are removed from storage before the list is dropped, and the result of each
            // delete is not checked.
            for (Attachment attachment : attachments) {
                //clear storage
                new File(attachment.filePath).delete();
            }
        }
        attachments = null;
        nextIndex = 1;
    }
}
