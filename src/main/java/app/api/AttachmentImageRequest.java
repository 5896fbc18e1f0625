/*
 * Downloads an attachment's preview to a file through the HTTP client and decodes that file into a
 * BitmapItem named and numbered after the attachment.
 */
package app.api;

import android.graphics.BitmapFactory;
import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.BitmapItem;
import app.model2.ImageRecord;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import helpers.RequestLogging;
import request.ApiRequest;

/** Downloads the preview image of a ticket attachment (getAttachmentPreviewUrl) and decodes it. */
public final class AttachmentImageRequest extends ApiRequest<BitmapItem> {
    public final KaceApiClient client;
    public final ImageRecord attachment;

    public AttachmentImageRequest(RequestCallback<BitmapItem> callback, KaceApiClient client, ImageRecord attachment, Class<BitmapItem> resultClass) {
        super(resultClass, callback);
        this.client = client;
        this.attachment = attachment;
    }

    @Override
    public String createCacheKey() {
        // Keyed on both id and name, so the same id under another name is fetched separately.
        return this.client.safeSpiceKey("getAttachmentImage&id=" + this.attachment.id + "&name=" + this.attachment.name);
    }

    @Override
    public BitmapItem loadDataFromNetwork() throws Exception {
        String url = this.client.getAttachmentPreviewUrl(this.attachment);
        // An empty preview URL fails at once, before any network call.
        if (url.isEmpty()) {
            throw new RequestException("Not an image: " + this.attachment.name);
        }
        Uri uri = Uri.parse(url);
        HttpResponse response = this.client.getHttpClient().downloadFile(uri, this);
        // Success needs both status 200 and a downloaded file path.
        if (response.statusCode == 200 && response.filePath != null) {
            RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getAttachmentImage", "get");
            BitmapItem item = new BitmapItem();
            // id and idValue both hold the attachment id.
            item.id = this.attachment.id;
            item.idValue = this.attachment.id;
            item.displayName = this.attachment.name;
            // BitmapFactory.decodeFile returns null for a file it cannot decode, so the item may
            // carry no bitmap.
            item.bitmap = BitmapFactory.decodeFile(response.filePath);
            return item;
        }
        RequestLog.instance.logResponse("getAttachmentImage", "get", uri.toString(), response);
        throw new RequestException(this.client.describeResponseError(response));
    }
}
