/*
 * Device entity holding hardware inventory text for one machine. fillFromMap reads the entity from
 * a map keyed by lower-case labels. Each value is kept only when it is a String, or a JSONObject
 * for the Dell service entry; any other value becomes null. Multi-line entries become lists
 * through AppUtils.splitLines, and model and processors are trimmed first.
 */
package app.model2;

import app.json.JsonParsers;
import app.model.Device;
import app.util.AppUtils;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class SystemInfo extends Device {

    public List<String> processors;

    public List<String> videoControllers;

    public List<String> soundDevices;

    public List<String> cdDvdDrives;

    public List<String> monitors;

    public String ramTotal;

    public String ramUsed;

    public String manufacturer;

    public String model;

    public String motherboardPrimaryBus;

    public String motherboardSecondaryBus;

    public ReportSection dellServiceInfo;

    public String biosName;

    public String biosVersion;

    public String biosManufacturer;

    public String biosDescription;

    public String biosIdentificationCode;

    public String biosSerialNumber;

    public SystemInfo() {
        super(0L, null, 3);
    }

    /**
     * data must not be null. Most fields are overwritten on every call, but monitors and
     * dellServiceInfo change only when their keys hold a value, so on a reused instance they keep
     * the previous call's values.
     */
    public final void fillFromMap(Map<String, ? extends Object> data) throws JSONException {
        // A missing key and a value of another type both give null, so a wrong type never causes a
        // ClassCastException.
        Object v = data.get("ram total");
        this.ramTotal = v instanceof String ? (String) v : null;
        v = data.get("ram used");
        this.ramUsed = v instanceof String ? (String) v : null;
        v = data.get("ram max");
        String ramMax = v instanceof String ? (String) v : null;
        v = data.get("manufacturer");
        this.manufacturer = v instanceof String ? (String) v : null;
        v = data.get("model");
        String rawModel = v instanceof String ? (String) v : null;
        String trimmedModel = null;
        // Characters with code 32 or below, such as space, tab and newline, count as blank. For "
        // ab\n" start moves to 2 and end moves from 4 to 3, giving "ab". An all-blank text such as
        // "  " leaves start past end and gives "".
        if (rawModel != null) {
            int end = rawModel.length() - 1;
            int start = 0;
            boolean startFound = false;
            // strips leading and trailing characters up to and including the space
            while (start <= end) {
                // Intrinsics.compare orders the char's code against 32.
                boolean blank = Intrinsics.compare(rawModel.charAt(!startFound ? start : end), 32) <= 0;
                if (!startFound) {
                    if (!blank) {
                        startFound = true;
                    } else {
                        start++;
                    }
                } else {
                    if (!blank) {
                        break;
                    }
                    end--;
                }
            }
            // subSequence excludes its end index, hence end + 1.
            trimmedModel = rawModel.subSequence(start, end + 1).toString();
        }
        this.model = trimmedModel;
        v = data.get("csp id number");
        String cspId = v instanceof String ? (String) v : null;
        v = data.get("asset tag");
        String assetTag = v instanceof String ? (String) v : null;
        v = data.get("motherboard primary bus");
        this.motherboardPrimaryBus = v instanceof String ? (String) v : null;
        v = data.get("motherboard secondary bus");
        this.motherboardSecondaryBus = v instanceof String ? (String) v : null;
        v = data.get("processors");
        String rawProcessors = v instanceof String ? (String) v : null;
        String trimmedProcessors = null;
        if (rawProcessors != null) {
            int end = rawProcessors.length() - 1;
            int start = 0;
            boolean startFound = false;
            // strips leading and trailing characters up to and including the space
            while (start <= end) {
                boolean blank = Intrinsics.compare(rawProcessors.charAt(!startFound ? start : end), 32) <= 0;
                if (!startFound) {
                    if (!blank) {
                        startFound = true;
                    } else {
                        start++;
                    }
                } else {
                    if (!blank) {
                        break;
                    }
                    end--;
                }
            }
            trimmedProcessors = rawProcessors.subSequence(start, end + 1).toString();
        }
        // Only processors and model are trimmed; the drive, sound and video entries below reach
        // splitLines unchanged.
        this.processors = AppUtils.splitLines(trimmedProcessors);
        v = data.get("architecture");
        String architecture = v instanceof String ? (String) v : null;
        v = data.get("virtual device");
        String virtualDevice = v instanceof String ? (String) v : null;
        v = data.get("intel amt device");
        String intelAmtDevice = v instanceof String ? (String) v : null;
        v = data.get("cd/dvd drives");
        String cdDvd = v instanceof String ? (String) v : null;
        this.cdDvdDrives = AppUtils.splitLines(cdDvd);
        v = data.get("sound devices");
        String sound = v instanceof String ? (String) v : null;
        this.soundDevices = AppUtils.splitLines(sound);
        v = data.get("video controllers");
        String videoControllersRaw = v instanceof String ? (String) v : null;
        this.videoControllers = AppUtils.splitLines(videoControllersRaw);
        // The singular key "monitor" fills the plural monitors field.
        if (data.get("monitor") != null) {
            v = data.get("monitor");
            String monitorsRaw = v instanceof String ? (String) v : null;
            this.monitors = AppUtils.splitLines(monitorsRaw);
        }
        if (data.get("dell service info") != null) {
            v = data.get("dell service info");
            // A value that is not a JSONObject reaches parseWarrantyInfo as null. A fresh
            // ReportSection is filled each time and replaces the old one.
            JSONObject dellServiceJson = v instanceof JSONObject ? (JSONObject) v : null;
            ReportSection section = new ReportSection();
            JsonParsers.parseWarrantyInfo(dellServiceJson, section);
            this.dellServiceInfo = section;
        }
        v = data.get("bios name");
        this.biosName = v instanceof String ? (String) v : null;
        v = data.get("bios version");
        this.biosVersion = v instanceof String ? (String) v : null;
        v = data.get("bios release date");
        String biosRelease = v instanceof String ? (String) v : null;
        v = data.get("bios manufacturer");
        this.biosManufacturer = v instanceof String ? (String) v : null;
        v = data.get("bios description");
        this.biosDescription = v instanceof String ? (String) v : null;
        v = data.get("bios identification code");
        this.biosIdentificationCode = v instanceof String ? (String) v : null;
        v = data.get("bios serial number");
        this.biosSerialNumber = v instanceof String ? (String) v : null;
    }
}
