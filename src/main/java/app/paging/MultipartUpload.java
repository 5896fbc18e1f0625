package app.paging;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import app.net.MultipartFormRequest;
import app.net.HttpResponse;

import app.util.AppUtils;

/**
 * finish() casts this to MultipartFormRequest, so it only works on instances of that type.
 */
public abstract class MultipartUpload {
    /**
     * The connection the form is written to.
     */
    public HttpURLConnection connection;

    /**
     * The boundary used to separate the parts.
     */
    public final String boundary;

    public String charset;

// The output stream to the server.
    public OutputStream outputStream;

// The writer used to write the form parts.
    public OutputStreamWriter writer;

    /**
     * Creates a new request for multipart form data.
     */
    public MultipartUpload(HttpURLConnection connection, String charset) {
        // Any failure, including a checked IOException from getOutputStream, is rethrown
        // unchecked, so the constructor declares no exceptions.
        try {
            // Creates a new boundary.
            this.charset = charset;
            // For example, a time of 12345 gives the boundary "===12345===".
            boundary = "===" + System.currentTimeMillis() + "===";

            this.connection = connection;
            // Output must be enabled and the Content-Type set before getOutputStream, because
            // request properties cannot change once the connection is open.
            connection.setDoOutput(true);
            this.connection.setDoInput(true);
            this.connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            this.outputStream = this.connection.getOutputStream();
            this.writer = new OutputStreamWriter(outputStream, charset);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * This method writes a plain text field to the request.
     */
    public void writeField(String name, String value) throws IOException {
        // Each part opens with "--", the boundary and CRLF; the empty line after the headers
        // starts the value.
        writer.append("--").append(boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append("\r\n");
		writer.append("Content-Type: text/plain; charset=").append(charset).append("\r\n");
		writer.append("\r\n");
		writer.append(value).append("\r\n");
        // Flushing pushes the buffered text into outputStream before the next write.
        writer.flush();
    }

    /**
     * This method writes a file to the request.
     */
    public void writeFile(String name, String path, String fileName) throws IOException {
        writer.append("--").append(boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"; " +
                "filename=\"").append(fileName).append("\"").append("\r\n");
		String contentType = URLConnection.guessContentTypeFromName(path);
		if (contentType == null) {
			contentType = "application/octet-stream";
		}
		writer.append("Content-Type: ").append(contentType).append("\r\n");
		writer.append("Content-Transfer-Encoding: binary").append("\r\n");
		writer.append("\r\n");
        // The headers must be flushed before raw bytes go to outputStream directly, or they would
        // be written after the file content.
        writer.flush();

        // copy the file content into the output stream.
        FileInputStream inputStream = null;
         try {
            inputStream = new FileInputStream(path);

            // The file is copied in 4096-byte chunks, so it is never held in memory whole.
            byte[] buffer = new byte[4096];

            int bytesRead = -1;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            inputStream.close();
        } finally {
            Long megabyte = AppUtils.MEGABYTE;
            // This closes the file even when the copy throws; close errors are ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                    // no problem.
                }
            }
        }

        // The raw bytes are flushed before the writer appends the CRLF that ends this part.
        outputStream.flush();

        writer.append("\r\n");
        writer.flush();
    }

    /**
     * Finishes the connection and gets the response from the web server.
     */
    public HttpResponse finish() throws IOException {
        writer.flush();
        // The closing delimiter "--boundary--" marks the end of the body.
        writer.append("--").append(boundary).append("--").append("\r\n");
        // Closing the writer also closes outputStream, so no more parts can be written.
        writer.close();

        MultipartFormRequest request = (MultipartFormRequest) this;
        HttpResponse response;
        try {
            request.urlConnection.connect();
            response = request.httpClient.readResponse(request.urlConnection, true);
            request.httpClient.parseJson(response, request.urlConnection.getRequestMethod(),
                    request.urlConnection.getURL().toString());
        } catch (org.apache.http.auth.AuthenticationException | app.api.ErrorCodeException sessionError) {
            // An expired session or a lockout reaches the caller unchanged.
            throw sneakyThrow(sessionError);
        } finally {
            // The connection is released even when reading or checking the response throws.
            request.urlConnection.disconnect();
        }
        return response;
    }

    /**
     * Rethrows the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the throwable passes through unchecked; the return type only lets
        // callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
