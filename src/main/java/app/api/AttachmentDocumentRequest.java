/*
 * Downloads one attachment for an ImageRecord and turns the HTTP response into a NamedSetting that
 * describes the file. loadDataFromNetwork first picks one of three endpoint paths from the
 * application's shared dataStore and downloads the file. It then returns one of three outcomes: a
 * placeholder if the request was cancelled, a result filled from the response on status 200, or a
 * logged RequestException. When the server gives no content type or a generic download type, the
 * type is rebuilt from the file extension.
 */
package app.api;

import android.webkit.MimeTypeMap;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import app.callback.RequestCallback;
import app.model2.ImageRecord;
import app.model2.NamedSetting;
import app.net.HttpResponse;
import app.ticket.support.RequestLog;
import app.util.AppUtils;
import app.error.RequestException;
import request.ApiRequest;
import kotlin.text.StringsKt;
import helpers.RequestLogging;
import android.net.Uri;

/*
 * Downloads an attachment document and pulls the metadata the UI will need to
 * save or preview the file. Requests that were cancelled return an empty
 * document and notify the callback.
 */
public final class AttachmentDocumentRequest extends ApiRequest {
  /**
   * Kept so cancellation can be reported through onCancel; the same callback is also handed to the
   * base class.
   */
  public final RequestCallback<NamedSetting> callback;
  public final KaceApiClient apiClient;
  /**
   * Supplies the id used in both the path and the cache key; on the ticket-changes path its
   * timestamp and sizeBytes also become path segments.
   */
  public final ImageRecord record;

  public AttachmentDocumentRequest(RequestCallback<NamedSetting> callback, KaceApiClient apiClient, ImageRecord record, Class<NamedSetting> resultClass) {
    super(resultClass, callback);
    this.callback = callback;
    this.apiClient = apiClient;
    this.record = record;
  }

  @Override
  public String createCacheKey() {
    // The cache key is the fixed prefix plus the record id, shortened by the client. The server
    // version and the path chosen below play no part in it.
    String key = "getAttachmentImage&attachment=";
    key = key + this.record.id;
    return this.apiClient.shortenCacheKey(key);
  }

  @Override
  public Object loadDataFromNetwork() throws Exception {
    NamedSetting record;
    StringBuilder builder = new StringBuilder();
    String remotePath;

    // Path choice example: with timestamp 12, sizeBytes 3 and id 7, retries of 8 or more gives
    // /api/service_desk/tickets/12/changes/3/attachments/7. Otherwise an active dataStore gives
    // /api/myattachment/7, and anything else gives /api/attachment/7.
    if ((K1MobileApplication.dataStore.retries >= 8)) {
      remotePath = "/api/service_desk/tickets/"
              + this.record.timestamp
              + "/changes/"
              + this.record.sizeBytes
              + "/attachments/";
    } else if (K1MobileApplication.dataStore.active) {
      remotePath = "/api/myattachment/";
    }
    else
    remotePath = "/api/attachment/";

    String path = builder.append(remotePath).append(this.record.id).toString();
    Uri uri = this.apiClient.buildUri2(path);
    HttpResponse response = this.apiClient.getHttpClient().downloadFile(uri, this);

    // Cancellation is checked before the status code, so a cancelled download yields the
    // placeholder and no exception even when the server answered with an error.
    if (isCancelled()) {
      NamedSetting cancelledRecord = new NamedSetting();
      cancelledRecord.id = this.record.id;
      cancelledRecord.fileName = "";
      cancelledRecord.name = "";
      cancelledRecord.sortOrder = 0L;
      cancelledRecord.description = "";
      this.callback.onCancel();
      record = cancelledRecord;
    } else {
      // On 200 the response fields are mapped across: filePath goes to name, contentLength to
      // sortOrder and contentType to description.
      if (response.statusCode == 200) {
        record = new NamedSetting();
        record.id = this.record.id;
        record.fileName = response.fileName;
        record.name = response.filePath;
        record.sortOrder = response.contentLength;
        record.description = response.contentType;
        NamedSetting doc = record;
        String contentType = doc.description;
        // A missing or empty type, or application/force-download compared ignoring case, is
        // replaced from the extension; for example, an extension of pdf maps to application/pdf
        // through MimeTypeMap.
        if (contentType == null || contentType.length() == 0 || StringsKt.equals(doc.description, "application/force-download", true)) {
          String contentTypeExt;
          StringBuilder strBuilder;

          String extension = AppUtils.fileExtension(doc.fileName);
          String doctype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
          doc.description = doctype;

          // When MimeTypeMap has no entry, a type is built from the extension itself, so abc
          // becomes application/abc.
          if (doctype == null || doctype.length() == 0) {
            strBuilder = new StringBuilder();
            contentTypeExt = "application/";
            strBuilder.append(contentTypeExt).append(extension);
            doc.description = strBuilder.toString();
          }
        }

        RequestLogging.logRequest(uri, "uri.toString()", RequestLog.instance, "getAttachmentDocument", "get");
      } else {
        // Any status other than 200 is logged with the full URL and raised as a RequestException
        // whose message the client derives from the response.
        RequestLog requestLog = RequestLog.instance;
        String url = uri.toString();
        requestLog.logResponse("getAttachmentDocument", "get", url, response);
        throw new RequestException(this.apiClient.describeResponseError(response));
      }
    }

    return record;
  }
}
