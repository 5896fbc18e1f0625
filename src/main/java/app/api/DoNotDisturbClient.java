/*
 * Reads, saves and deletes a device's do-not-disturb schedule through one endpoint,
 * /mobile_device/dnd, using GET, POST and DELETE respectively. Each method returns an ApiRequest:
 * its loadDataFromNetwork makes the call, and its createCacheKey names the operation plus a
 * shortened device token. Every call goes through getHttpClient, which builds a fresh client from
 * the connection fields inherited from ApiClient. Any unexpected status becomes a RequestException
 * carrying the text from describeResponseError.
 */
package app.api;

import android.net.Uri;

import app.callback.RequestCallback;
import app.error.RequestException;
import app.model2.ScheduleEntry;
import app.net.DefaultApiClient;
import app.net.HttpResponse;
import request.ApiRequest;
import app.util.AppUtils;
import app.util.DateUtils;
import ssl.CertificateInfo;

import java.text.ParseException;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DoNotDisturbClient extends ApiClient implements MachineRequestApi {
    @Override
    public app.net.ApiClient getHttpClient() {
        DefaultApiClient client = new DefaultApiClient();
        client.configure(this.serverHost, this.authToken, this.deviceId, this.cookies);
        return client;
    }

    public DoNotDisturbClient(boolean secure, String serverHost, String authToken, String deviceId, Set<CertificateInfo.CertificateProblem> cookies) {
        super(secure, serverHost, authToken, deviceId, cookies);
    }

    @Override
    public ApiRequest<ScheduleEntry> fetchMachine(String deviceToken, RequestCallback<ScheduleEntry> callback) {
        return new ApiRequest(ScheduleEntry.class, callback) {
            @Override
            public Object loadDataFromNetwork() throws Exception {
                // The device token is sent as the token query parameter.
                Uri.Builder builder = DoNotDisturbClient.this.buildPath("/mobile_device/dnd");
                builder.appendQueryParameter("token", deviceToken);
                HttpResponse response = DoNotDisturbClient.this.getHttpClient().getNoTimeout(builder.build());
                int code = response.statusCode;
                // A 200 with a JSON body is mapped to a ScheduleEntry. An "always" value of 1 sets
                // enabled, "from" and "to" are parsed as times with zone, and "days" is split on
                // commas into recipients. A missing field makes the org.json getter throw
                // JSONException.
                if (code == 200) {
                    JSONObject json = response.json;
                    if (json != null) {
                        ScheduleEntry item = new ScheduleEntry();
                        item.enabled = json.getInt("always") == 1;
                        item.startDate = DateUtils.parseTimeWithZone(json.getString("from"));
                        item.endDate = DateUtils.parseTimeWithZone(json.getString("to"));
                        item.recipients = AppUtils.splitNonEmpty(json.getString("days"), ",");
                        return item;
                    }
                }
                // A 404 yields null. Any other status throws, including a 200 that has no JSON
                // body.
                if (code != 404) {
                    throw new RequestException(DoNotDisturbClient.this.describeResponseError(response));
                }
                return null;
            }

            @Override
            public String createCacheKey() {
                StringBuilder key = new StringBuilder();
                key.append("getDoNotDisturbSchedule");
                // Only a shortened form of the token goes into the key, for example "abcd..ghij"
                // for a ten-character token.
                key.append("&token=").append(DoNotDisturbClient.this.shortenToken(deviceToken));
                return DoNotDisturbClient.this.shortenCacheKey(key.toString());
            }
        };
    }

    @Override
    public ApiRequest<Boolean> saveMachine(final ScheduleEntry entry, RequestCallback<Boolean> callback) {
        return new ApiRequest(Boolean.class, callback) {
            @Override
            public String createCacheKey() {
                StringBuilder key = new StringBuilder();
                key.append("setDoNotDisturbSchedule");
                // The entry's name field holds the device token.
                key.append("&token=").append(DoNotDisturbClient.this.shortenToken(entry.name));
                key.append("&always=").append(entry.enabled);
                key.append("&from=").append(entry.startDate.getTimeInMillis());
                key.append("&to=").append(entry.endDate.getTimeInMillis());
                key.append("&daysOfWeek=").append(entry.recipients);
                return DoNotDisturbClient.this.shortenCacheKey(key.toString());
            }

            @Override
            public Object loadDataFromNetwork() throws Exception {
                Uri.Builder builder = DoNotDisturbClient.this.buildPath("/mobile_device/dnd");
                ScheduleEntry item = entry;
                // A null token, null dates and null days are left out of the JSON body. The
                // "always" field is sent as a boolean, and the device's default time zone ID is
                // always added.
                JSONObject body = new JSONObject();
                if (item.name != null) {
                    body.put("token", item.name);
                }
                body.put("always", item.enabled);
                if (item.startDate != null) {
                    body.put("from", DateUtils.formatTimeWithZone(item.startDate));
                }
                if (item.endDate != null) {
                    body.put("to", DateUtils.formatTimeWithZone(item.endDate));
                }
                if (item.recipients != null) {
                    body.put("days", AppUtils.join(item.recipients, ","));
                }
                body.put("timezone", TimeZone.getDefault().getID());
                HttpResponse response = DoNotDisturbClient.this.getHttpClient().postNoTimeout(builder.build(), body);
                int code = response.statusCode;
                // Both 200 and 201 count as success and yield TRUE.
                if (code != 200 && code != 201) {
                    throw new RequestException(DoNotDisturbClient.this.describeResponseError(response));
                }
                return Boolean.TRUE;
            }
        };
    }

    @Override
    public ApiRequest<Boolean> checkExists(String deviceToken, RequestCallback<Boolean> callback) {
        return new ApiRequest(Boolean.class, callback) {
            @Override
            public Object loadDataFromNetwork() throws Exception {
                Uri.Builder builder = DoNotDisturbClient.this.buildPath("/mobile_device/dnd");
                builder.appendQueryParameter("token", deviceToken);
                // The schedule is removed with a DELETE that carries the token as a query
                // parameter.
                HttpResponse response = DoNotDisturbClient.this.getHttpClient().delete2(builder.build());
                int code = response.statusCode;
                // A 404 also counts as success and yields TRUE, the same as a 200.
                if (code == 200 || code == 404) {
                    return Boolean.TRUE;
                }
                throw new RequestException(DoNotDisturbClient.this.describeResponseError(response));
            }

            @Override
            public String createCacheKey() {
                StringBuilder key = new StringBuilder();
                key.append("clearDoNotDisturbSchedule");
                key.append("&token=").append(DoNotDisturbClient.this.shortenToken(deviceToken));
                return DoNotDisturbClient.this.shortenCacheKey(key.toString());
            }
        };
    }
}
