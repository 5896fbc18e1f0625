/*
 * Downloads a knowledge base article attachment and describes it as a NamedSetting with the file
 * name, local path, content length and a MIME type. The URL form depends on the stored session,
 * and errors, including checked ones, leave parse unwrapped through sneakyThrow.
 */
package app.norralio;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import app.api.NetworkTaskRunner;
import app.model2.AgentSettings;
import app.model2.NamedSetting;
import app.net.HttpResponse;
import app.network.CancelledException;
import app.network.HttpException;
import app.network.MalformedRequestException;
import app.network.RequestTask;
import app.ticket.support.RequestLog;
import app.util.AppUtils;

import com.selnenia.kace.k1mobile.K1MobileApplication;


import java.net.URLEncoder;
import java.util.Locale;

public final class GetArticleAttachmentTask extends RequestTask<NamedSetting> {
	/**
	 * articleId and attachmentId are used in the URL; fileName is used only by the file-name based
	 * path.
	 */
	public long articleId;
	public long attachmentId;
	public String fileName = "";

	@Override
	public NamedSetting parse(NetworkTaskRunner runner) {
		try {
			AgentSettings session = K1MobileApplication.dataStore;
			if (session == null) {
				throw new MalformedRequestException("Session needed for network calls");
			}
			// When session.retries is below 17 the attachment is addressed by its file name under
			// a path chosen by session.active; otherwise it is addressed by article ID and
			// attachment ID.
			boolean isOldPath = session.retries < 17;
			Uri.Builder uriBuilder;
			if (isOldPath) {
				// URLEncoder uses form encoding, so the "+" it writes for a space is replaced with
				// "%20" for the path.
				String path = "/api" + (session.active ? "/mykbarticle" : "/kbarticle") + "/" + articleId + "/attachment/" + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
				uriBuilder = runner.getUriBuilder(path);
			} else {
				uriBuilder = runner.getUriBuilder("/api/knowledge/articles/" + articleId + "/attachments/" + attachmentId);
			}
			HttpResponse response = runner.getLoginClient().downloadFile(uriBuilder.build(), runner);
			// Checked after the download returns, so a stopped run fails with CancelledException
			// even when the file arrived.
			if (runner.getStopped()) {
				throw new CancelledException("Cancelled by user request");
			}
			HttpException ex = toException(response, false);
			if (ex != null) {
				RequestLog.instance.logResponse("getArticleAttachmentDocument", "get", uriBuilder.toString(), ex.response);
				throw ex;
			}
			NamedSetting doc = new NamedSetting();
			doc.id = attachmentId;
			// This local shadows the field: the result carries the name the response reports, not
			// the one requested.
			String fileName = response.fileName;
			doc.fileName = fileName;
			doc.name = response.filePath;
			// sortOrder holds the content length here.
			doc.sortOrder = response.contentLength;
			String contentType = response.contentType;
			if (contentType == null) {
				contentType = "";
			}
			String type = contentType.toLowerCase(Locale.ROOT);
			// An empty or force-download type is replaced using the file extension: a type known
			// to MimeTypeMap is used, otherwise "application/" plus the extension.
			if (type.length() == 0 || type.equals("application/force-download")) {
				MimeTypeMap mimeTypes = MimeTypeMap.getSingleton();
				String ext = AppUtils.fileExtension(doc.fileName);
				String newType = mimeTypes.getMimeTypeFromExtension(ext);
				if (newType == null) {
					newType = "";
				}
				if (newType.length() == 0) {
					type = "application/" + ext;
				} else {
					type = newType;
				}
			}
			doc.description = type;
			// Only reached on success; failures are logged with the response above before being
			// thrown.
			RequestLog.instance.logRequest("getArticleAttachmentDocument", "get", uriBuilder.toString());
			return doc;
		} catch (Exception e) {
			throw GetArticleAttachmentTask.<RuntimeException>sneakyThrow(e);
		}
	}

	public GetArticleAttachmentTask() {
		super(null, 1);
	}

	// Lets checked exceptions pass through without being declared.
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable error) throws E {
		// The cast to E is not checked at run time, so the original exception is thrown unchanged
		// and the compiler treats it as unchecked.
		throw (E) error;
	}
}
