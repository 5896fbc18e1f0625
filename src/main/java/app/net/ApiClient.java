/*
 * Sends JSON requests over HttpURLConnection and turns each reply into an HttpResponse. The GET,
 * POST, PUT, DELETE and redirect-following methods each take a connection from createConnection
 * and optionally write a UTF-8 JSON body. They then call readResponse, which takes the status from
 * createResponse, the text from readStream2 and checks for session errors in validateSession2; all
 * but delete2 then let parseJson fill json or jsonArray. Errors follow one pattern: IOException
 * and CertificateException go through handleIoError and handleCertificateError,
 * AuthenticationException and ErrorCodeException are rethrown, and anything else is logged while
 * the method returns whatever response it holds, possibly null. downloadFile streams the body to a
 * cache temp file through saveToTempFile, and setCookie writes into the static cookieManager
 * shared by all instances.
 */
package app.net;

import android.net.Uri;
import android.os.StatFs;
import android.util.Log;

import com.selnenia.kace.k1mobile.K1MobileApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.util.Locale;

import javax.net.ssl.SSLException;

import app.api.ErrorCodeException;
import app.paging.MultipartUpload;
import app.util.AppUtils;
import loader.CancelSignal;

import org.apache.http.auth.AuthenticationException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ApiClient {
	/**
	 * Static and so shared by every ApiClient; setCookie dereferences it, so it must be assigned
	 * before setCookie is called.
	 */
	public static CookieManager cookieManager;

	public String baseUrl = null;

	public URL buildUrl(Uri uri, Integer timeout) {
		return null;
	}

	/**
	 * Every request method treats a null connection as nothing to send: it skips the request and
	 * returns null.
	 */
	public HttpURLConnection createConnection(Uri uri, String httpMethod, Integer timeout) throws IOException, AuthenticationException, CertificateException {
		return null;
	}

	/**
	 * GET with an optional timeout; the response comes back already session-checked and, when the
	 * body is JSON, parsed.
	 */
	public HttpResponse get2(Uri uri, Integer timeout) throws IOException, AuthenticationException, CertificateException, ErrorCodeException {
		HttpResponse response = null;
		HttpURLConnection conn = null;
		try {
			if ((conn = createConnection(uri, "GET", timeout)) != null) {
				try {
					response = readResponse(conn, true);
					// Parsing runs only after readResponse has passed validateSession2, so a 401
					// or a matching 500 throws before any JSON is parsed.
					parseJson(response, conn.getRequestMethod(), conn.getURL().toString());
				} finally {
					// In finally so the connection is released even when reading or the session
					// check throws.
					conn.disconnect();
				}
			}
		} catch (IOException ioError) {
			handleIoError(ioError);
		} catch (AuthenticationException invalidSession) {
			throw invalidSession;
		} catch (CertificateException certificateError) {
			handleCertificateError(certificateError);
		} catch (ErrorCodeException errorCodeFound) {
			throw errorCodeFound;
		} catch (Exception unexpectedException) {
			// Any other failure is only logged, so the caller gets null or the response as far as
			// it was built.
			Log.e("get()", " UNEXPECTED EXCEPTION: ", unexpectedException);
		}
		return response;
	}

	public HttpResponse getNoTimeout(Uri uri) throws IOException, AuthenticationException, CertificateException, ErrorCodeException {
		// Passes null as the timeout, so no explicit timeout reaches createConnection.
		return get2(uri, null);
	}

	/**
	 * POST whose optional JSON object is sent as the UTF-8 body; a null jsonRequest sends no body.
	 */
	public HttpResponse post2(Uri uri, JSONObject jsonRequest, Integer timeout) throws IOException, AuthenticationException, CertificateException, ErrorCodeException {
		HttpResponse response = null;
		HttpURLConnection conn = null;
		try {
			if ((conn = createConnection(uri, "POST", timeout)) != null) {
				OutputStream os = null;
				try {
					conn.setDoOutput(true);
					conn.setDoInput(true);
					if (jsonRequest != null) {
						os = conn.getOutputStream();
						if (os != null) {
							// The charset is explicit so the bytes do not depend on the device
							// default.
							os.write(jsonRequest.toString().getBytes("UTF-8"));
							os.flush();
							os.close();
							// Nulled after closing so the finally block does not close the stream
							// a second time.
							os = null;
						}
					}
					// Opens the connection when no body was written; when getOutputStream already
					// connected, connect has no effect.
					conn.connect();
					response = readResponse(conn, true);
					parseJson(response, conn.getRequestMethod(), conn.getURL().toString());
				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
						}
					}
					conn.disconnect();
				}
			}
		} catch (IOException ioError) {
			handleIoError(ioError);
		} catch (AuthenticationException invalidSession) {
			throw invalidSession;
		} catch (ErrorCodeException errorCodeFound) {
			throw errorCodeFound;
		} catch (CertificateException certificateError) {
			handleCertificateError(certificateError);
		} catch (Exception unexpectedException) {
			Log.e("post()", " UNEXPECTED EXCEPTION: ", unexpectedException);
		}
		return response;
	}

	public HttpResponse postNoTimeout(Uri uri, JSONObject jsonRequest) throws IOException, AuthenticationException, CertificateException, ErrorCodeException {
		return post2(uri, jsonRequest, null);
	}

	/**
	 * Like post2 but without a timeout parameter, and the body stream stays open until the finally
	 * block, after the response has been read.
	 */
	public HttpResponse put2(Uri uri, JSONObject jsonRequest) throws IOException, AuthenticationException, CertificateException, ErrorCodeException {
		HttpResponse response = null;
		HttpURLConnection conn = null;
		try {
			if ((conn = createConnection(uri, "PUT", null)) != null) {
				OutputStream os = null;
				try {
					conn.setDoOutput(true);
					conn.setDoInput(true);
					if (jsonRequest != null) {
						os = conn.getOutputStream();
						if (os != null) {
							os.write(jsonRequest.toString().getBytes("UTF-8"));
							os.flush();
						}
					}
					conn.connect();
					response = readResponse(conn, true);
					parseJson(response, conn.getRequestMethod(), conn.getURL().toString());
				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
						}
					}
					conn.disconnect();
				}
			}
		} catch (IOException ioError) {
			handleIoError(ioError);
		} catch (AuthenticationException invalidSession) {
			throw invalidSession;
		} catch (CertificateException certificateError) {
			handleCertificateError(certificateError);
		} catch (ErrorCodeException errorCodeFound) {
			throw errorCodeFound;
		} catch (Exception unexpectedException) {
			Log.e("put()", " UNEXPECTED EXCEPTION: ", unexpectedException);
		}
		return response;
	}

	/**
	 * DELETE without a body; parseJson is not called, so json and jsonArray stay unset and callers
	 * get only the status and body text.
	 */
	public HttpResponse delete2(Uri uri) throws IOException, AuthenticationException, CertificateException, ErrorCodeException {
		HttpResponse response = null;
		HttpURLConnection conn = null;
		try {
			if ((conn = createConnection(uri, "DELETE", null)) != null) {
				try {
					conn.setDoOutput(false);
					conn.connect();
					response = readResponse(conn, true);
				} finally {
					conn.disconnect();
				}
			}
		} catch (IOException ioError) {
			handleIoError(ioError);
		} catch (AuthenticationException invalidSession) {
			throw invalidSession;
		} catch (CertificateException certificateError) {
			handleCertificateError(certificateError);
		} catch (ErrorCodeException errorCodeFound) {
			throw errorCodeFound;
		} catch (Exception unexpectedException) {
			Log.e("delete()", " UNEXPECTED EXCEPTION: ", unexpectedException);
		}
		return response;
	}

	/**
	 * Opens a JSON connection for the URL from buildUrl with the method and headers set; when
	 * timeout is null no read or connect timeout is set here.
	 */
	public HttpURLConnection openConnection2(Uri uri, String httpMethod, Integer timeout) throws IOException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) buildUrl(uri, timeout).openConnection();
			connection.setRequestMethod(httpMethod);
			connection.setRequestProperty("Content-type", "application/json");
			connection.setRequestProperty("Accept", "application/json");
			// Sends only the language code of the default locale, for example "en" for an en_US
			// device.
			connection.setRequestProperty("accept-language", Locale.getDefault().getLanguage());
			if (timeout != null) {
				// The same value, in milliseconds, bounds both connecting and each read.
				connection.setReadTimeout(timeout);
				connection.setConnectTimeout(timeout);
			}
		} catch (IOException unexpectedException) {
			boolean connectionTimeout = unexpectedException instanceof SSLException;
			throw unexpectedException;
		} catch (Exception unexpectedException) {
			// A non-IO failure, such as buildUrl returning null, is logged and null is returned
			// instead of a connection.
			Log.e("getBasicConnection()", " UNEXPECTED EXCEPTION: ", unexpectedException);
		}
		return connection;
	}

	/**
	 * Same flow as get2, but redirects are followed before the final response is read.
	 */
	public HttpResponse getFollowingRedirects(Uri uri, Integer timeout) throws IOException, AuthenticationException, CertificateException, ErrorCodeException {
		HttpResponse response = null;
		HttpURLConnection conn = null;
		try {
			if ((conn = createConnection(uri, "GET", timeout)) != null) {
				// Allow redirects
				conn.setInstanceFollowRedirects(true);
				try {
					response = readResponse(conn, true);
					parseJson(response, conn.getRequestMethod(), conn.getURL().toString());
				} finally {
					conn.disconnect();
				}
			}
		} catch (IOException ioError) {
			handleIoError(ioError);
		} catch (AuthenticationException invalidSession) {
			throw invalidSession;
		} catch (CertificateException certificateError) {
			handleCertificateError(certificateError);
		} catch (ErrorCodeException errorCodeFound) {
			throw errorCodeFound;
		} catch (Exception unexpectedException) {
			Log.e("get()", " UNEXPECTED EXCEPTION: ", unexpectedException);
		}
		return response;
	}

	/**
	 * Downloads the body into a cache temp file and returns an HttpResponse whose fileName,
	 * filePath, contentType and contentLength describe it; filePath stays empty if saving failed
	 * or was cancelled.
	 */
	public HttpResponse downloadFile(Uri uri, CancelSignal cancellationSignal) throws IOException, AuthenticationException, CertificateException, ErrorCodeException {
		HttpResponse response = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			if ((conn = createConnection(uri, "GET", null)) != null) {
				try {
					response = createResponse(conn);
					// Checked before the headers are read, so a 401, or a 500 whose body names an
					// unknown organization database, throws and nothing is saved.
					validateSession2(response);
					String tempContentDisposition = conn.getHeaderField("Content-Disposition");
					String tempContentLength = conn.getHeaderField("Content-Length");
					String tempContentType = conn.getHeaderField("Content-Type");
					tempContentDisposition = tempContentDisposition == null ? "" : tempContentDisposition;
					// A missing length counts as 0, which always passes the disk-space check
					// below.
					tempContentLength = tempContentLength == null ? "0" : tempContentLength;
					tempContentType = tempContentType == null ? "" : tempContentType;
					response.contentType = tempContentType;
					// A non-numeric length throws NumberFormatException, which the generic branch
					// turns into a null result.
					response.contentLength = Long.parseLong(tempContentLength);
					response.fileName = "";
					response.filePath = "";
					// Parse attachment out of the HTTP Header and store as the file name
					int foundIndex = tempContentDisposition.indexOf("filename=\"");
					if (foundIndex != -1) {
						tempContentDisposition = tempContentDisposition.substring(foundIndex + 10);
						foundIndex = tempContentDisposition.lastIndexOf("\"");
						if (foundIndex != -1) {
							tempContentDisposition = tempContentDisposition.substring(0, foundIndex);
							foundIndex = tempContentDisposition.lastIndexOf("\\");
							if (foundIndex != -1) {
								tempContentDisposition = tempContentDisposition.substring(foundIndex + 1);
							}
							response.fileName = tempContentDisposition;
						}
					}
					String fileExt = null;
					// The extension keeps its dot, for example ".pdf", and becomes the temp file
					// suffix; with no dot it stays null.
					foundIndex = response.fileName.lastIndexOf('.');
					if (foundIndex != -1) {
						fileExt = response.fileName.substring(foundIndex);
					}
					// Determine if there is enough space left in the cache directory (MB)
					StatFs stat = new StatFs(K1MobileApplication.appContext.getCacheDir().getAbsolutePath());
					// Free space in bytes on the volume that holds the cache directory.
					long bytes = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
					// Both sizes are truncated to whole AppUtils.MEGABYTE units before comparing,
					// so a shortfall smaller than one unit still passes.
					if (bytes / AppUtils.MEGABYTE - response.contentLength / AppUtils.MEGABYTE < 0) {
						throw new IOException("NOT_ENOUGH_DISK_SPACE");
					}
					// Save the downloaded file to a temp file
					is = conn.getInputStream();
					File tempFile = saveToTempFile(is, fileExt, cancellationSignal);
					if (tempFile != null) {
						response.filePath = tempFile.getAbsolutePath();
						// With no name in the header, the generated temp file name is used
						// instead.
						if (response.fileName.isEmpty()) {
							response.fileName = tempFile.getName();
						}
					}
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
					conn.disconnect();
				}
			}
		} catch (IOException ioError) {
			handleIoError(ioError);
		} catch (AuthenticationException invalidSession) {
			throw invalidSession;
		} catch (CertificateException certificateError) {
			handleCertificateError(certificateError);
		} catch (ErrorCodeException errorCodeFound) {
			throw errorCodeFound;
		} catch (Exception unexpectedException) {
			Log.e("getRaw()", " UNEXPECTED EXCEPTION: ", unexpectedException);
			// Discards the partly filled response so callers never see a download without
			// consistent fields.
			response = null;
		}
		return response;
	}

	/**
	 * Fills response.json or response.jsonArray from the body; the method and URL serve only as a
	 * tag in the log message.
	 */
	public void parseJson(HttpResponse response, String httpMethod, String httpUrl) {
		String jsonTag = httpMethod + " " + httpUrl;
		String content = response.body;
		try {
			// An object is tried first and then an array, so at most one of json and
			// jsonArray is set. Neither is set for a non-JSON body.
			response.json = new JSONObject(new JSONTokener(content));
		} catch (JSONException jsonObjectError) {
			try {
				response.jsonArray = new JSONArray(new JSONTokener(content));
			} catch (JSONException jsonArrayError) {
				// Body is neither a JSON object nor a JSON array
			}
		} catch (Exception unexpectedException) {
			Log.e("convertJsonResponse " + jsonTag + " = " + content, " UNEXPECTED EXCEPTION: ", unexpectedException);
		}
	}

	/**
	 * Reading the status code sends the request if it has not yet been sent, so this call waits on
	 * the network; an IOException from the retry goes to the caller.
	 */
	public HttpResponse createResponse(HttpURLConnection conn) throws IOException {
		HttpResponse response = null;
		try {
			response = new HttpResponse(conn);
			try {
				response.statusCode = conn.getResponseCode();
				response.statusMessage = conn.getResponseMessage();
			} catch (IOException firstReadError) {
				// Retry once: a failed first status read can succeed on a second call
				response.statusCode = conn.getResponseCode();
				response.statusMessage = conn.getResponseMessage();
			}
		} catch (IOException ioError) {
			throw ioError;
		} catch (Exception unexpectedException) {
			Log.e("getResponse()", " UNEXPECTED EXCEPTION: ", unexpectedException);
		}
		return response;
	}

	/**
	 * Builds the full response: status first, then the body from the input stream or error stream,
	 * then, when checkSession is true, the session check that may throw.
	 */
	public HttpResponse readResponse(HttpURLConnection conn, boolean checkSession) throws IOException, AuthenticationException, ErrorCodeException {
		InputStream is = null;
		HttpResponse response = null;
		try {
			response = createResponse(conn);
			// Only 2xx statuses read the input stream. Every other status reads the error stream
			// when the body is empty.
			if (response.statusCode >= 200 && response.statusCode < 300) {
				is = conn.getInputStream();
				response.body = readStream2(is);
				is.close();
			} else if (response.body.isEmpty()) {
				// Not getting all error conditions returned as InputStream usually, try ErrorStream
				is = conn.getErrorStream();
				if (is != null) {
					response.body = readStream2(is);
					is.close();
				}
			}
			// Passing false returns error statuses such as 401 as plain responses, leaving them
			// for the caller to handle.
			if (checkSession) {
				validateSession2(response);
			}
		} catch (IOException ioError) {
			throw ioError;
		} catch (AuthenticationException invalidSession) {
			throw invalidSession;
		} catch (ErrorCodeException errorCodeFound) {
			throw errorCodeFound;
		} catch (Exception unexpectedException) {
			Log.e("getResponse()", " UNEXPECTED EXCEPTION: ", unexpectedException);
			// Logged and then rethrown, so unlike the request methods this one never hides a
			// failure.
			throw unexpectedException;
		}
		return response;
	}

	/**
	 * Rethrows e unchanged; every request method routes its IOException through here.
	 */
	public void handleIoError(IOException e) throws IOException {
		throw e;
	}

	/**
	 * Rethrows e unchanged; the request methods route their CertificateException through here.
	 */
	public void handleCertificateError(CertificateException e) throws CertificateException {
		throw e;
	}

	/**
	 * Only statuses 401 and 500 are checked; every other status returns at once, and a body that
	 * is not a JSON object counts as an empty errorDescription.
	 */
	public void validateSession2(HttpResponse response) throws IOException, AuthenticationException, ErrorCodeException {
		try {
			if (response.statusCode == 401 || response.statusCode == 500) {
				JSONObject tempJsonObject = null;
				try {
					tempJsonObject = new JSONObject(new JSONTokener(response.body));
				} catch (JSONException e) {
					Log.e("validateSession()", " UNEXPECTED EXCEPTION: ", e);
				}
				String tempErrorDescription = "";
				if (tempJsonObject != null) {
					tempErrorDescription = tempJsonObject.optString("errorDescription");
				}
				// A 500 passes unless its errorDescription is "Unknown Organization database", and
				// that case, matching neither branch below, ends as Session expired.
				if (!tempErrorDescription.equals("Unknown Organization database") && response.statusCode == 500) {
					return;
				} else if (tempErrorDescription.equals("Too many login attempts")) {
					JSONArray tempParametersJsonArray = tempJsonObject.optJSONArray("parameters");
					JSONObject paramJsonObject = tempParametersJsonArray == null ? (null) : tempParametersJsonArray.optJSONObject(0);
					// Example: a 401 body {"errorDescription":"Too many login
					// attempts","parameters":[{"value":5}]} throws ErrorCodeException with code 5;
					// with no parameters the code is 0.
					throw new ErrorCodeException(tempErrorDescription, paramJsonObject == null ? 0 : paramJsonObject.optInt("value", 0));
				} else if (tempErrorDescription.equals("Non-admin local logins not allowed on organization")) {
					throw new AuthenticationException("Local login denied: " + response.statusMessage);
				} else {
					// Any other 401, including one with a non-JSON body, is reported as an expired
					// session.
					throw new AuthenticationException("Session expired: " + response.statusMessage);
				}
			}
		} catch (AuthenticationException invalidSession) {
			throw invalidSession;
		} catch (ErrorCodeException errorCodeFound) {
			throw errorCodeFound;
		} catch (Exception unexpectedException) {
			Log.e("validateSession()", " UNEXPECTED EXCEPTION: ", unexpectedException);
		}
	}

	/**
	 * Used for both the success stream and the error stream, so both are read the same way.
	 */
	public String readStream2(InputStream is) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader r = null;
		try {
			r = new BufferedReader(new InputStreamReader(is));
			// Every line, the last included, ends with '\n' whatever the server sent, and an empty
			// stream gives "". An IOException mid-read is rethrown to the caller. Bytes are
			// decoded with the default charset.
			for (String line; (line = r.readLine()) != null; ) {
				sb.append(line).append('\n');
			}
		} catch (IOException readIoError) {
			throw readIoError;
		} catch (Exception unexpectedException) {
			Log.e("readStream()", " UNEXPECTED EXCEPTION: ", unexpectedException);
		} finally {
			if (r != null) {
				try {
					r.close();
				} catch (IOException e) {
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Copies the stream into a new file in the app cache directory and returns it, or null on any
	 * failure or cancellation; no exception leaves this method.
	 */
	public File saveToTempFile(InputStream is, String fileExt, CancelSignal cancellationSignal) {
		File file = null;
		File targetDirectory = K1MobileApplication.appContext.getCacheDir();
		if (targetDirectory != null && targetDirectory.equals(K1MobileApplication.appContext.getCacheDir())) {
			OutputStream os = null;
			InputStream bufferedInputStream = null;
			try {
				bufferedInputStream = new BufferedInputStream(is);
				// The prefix is fixed; a null fileExt makes File.createTempFile use its default
				// ".tmp" suffix.
				file = File.createTempFile("KMobile", fileExt, targetDirectory);
				os = new BufferedOutputStream(new FileOutputStream(file));
				if (os != null) {
					byte[] data = new byte[1024];
					// Copies up to 1024 bytes per pass and stops at end of stream or as soon as
					// the cancel signal is set.
					for (int count; (count = bufferedInputStream.read(data)) != -1 && !(cancellationSignal != null && cancellationSignal.isCancelled()); ) {
						os.write(data, 0, count);
					}
					os.flush();
					os.close();
					bufferedInputStream.close();
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}
			} catch (Exception e) {
				// A failure at any step deletes the partial file before returning null.
				if (file != null && file.exists()) {
					file.delete();
				}
				file = null;
			} finally {
				// A failed or cancelled download leaves no file behind
				if (file == null || (cancellationSignal != null && cancellationSignal.isCancelled())) {
					if (file != null && file.exists()) {
						file.delete();
					}
					file = null;
				}
				// The streams are closed again here; a second close of an already closed stream
				// has no effect.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
					}
				}
				if (bufferedInputStream != null) {
					try {
						bufferedInputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return file;
	}

	/**
	 * Opens a POST connection and wraps it in a MultipartFormRequest; the caller completes the
	 * upload through the returned MultipartUpload, which is null after an unexpected exception.
	 */
	public MultipartUpload postMultipart(Uri uri) throws IOException, AuthenticationException, CertificateException {
		MultipartUpload mpart = null;
		try {
			HttpURLConnection conn = createConnection(uri, "POST", null);
			mpart = new MultipartFormRequest(this, conn, "UTF-8", conn);
		} catch (IOException ioError) {
			handleIoError(ioError);
		} catch (AuthenticationException invalidSession) {
			throw invalidSession;
		} catch (CertificateException certificateError) {
			handleCertificateError(certificateError);
		} catch (Exception unexpectedException) {
			Log.e("postMultiformData()", " UNEXPECTED EXCEPTION: ", unexpectedException);
		}
		return mpart;
	}

	// Adds a secure cookie for the host to the shared cookie store
	public void setCookie(String host, String key, String cookie) {
		// A host that cannot form a URI throws URISyntaxException, which is ignored, so no cookie
		// is added.
		try {
			URI myUri = new URI("https://" + host + "/");
			HttpCookie mCookie = new HttpCookie(key, cookie);
			mCookie.setSecure(true);
			// The cookie domain is the host name alone: a "host:port" domain never matches a request.
			mCookie.setDomain(myUri.getHost() != null ? myUri.getHost() : host);
			mCookie.setPath("/");
			mCookie.setVersion(0);
			// Stored under the https URI of the host, so the cookie is offered to requests for
			// that host on any path.
			ApiClient.cookieManager.getCookieStore().add(myUri, mCookie);
		} catch (URISyntaxException e) {
		}
	}
}
