/*
 * Turns one JSON entry into a RunningProcess. It first copies the entry into a LinkedHashMap
 * through JsonParsing.toLowerCaseKeyMap and then reads each field from that map by an
 * all-lowercase key. A text field keeps its value only when that value is a String; anything else,
 * including a missing key, becomes an empty string, so every String field set here ends up
 * non-null. id and threat go through numeric helpers with 0 as the fallback, and labelName comes
 * from the labels array. The singleton holds no state and can parse any number of entries.
 */
package app.inventory;

import java.util.LinkedHashMap;

import app.model2.RunningProcess;
import app.util.UriStreams.JsonParsing;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a running process entry from its JSON object.
 */
public final class SoftwareItemParser extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    /**
     * One shared instance is enough, because invoke keeps all of its work in local variables.
     */
    public static final SoftwareItemParser INSTANCE = new SoftwareItemParser();

    public SoftwareItemParser() {
        // Arity 1 tells the Kotlin runtime that this lambda takes one argument.
        super(1);
    }

    @Override
    public Object invoke(final Object param) {
        // An argument that is not a JSONObject throws ClassCastException before any field is read.
        final JSONObject it = (JSONObject) param;

        RunningProcess proc = new RunningProcess();
        // The cast requires toLowerCaseKeyMap to return a LinkedHashMap; any other Map type would
        // throw ClassCastException here.
        final LinkedHashMap map = (LinkedHashMap) JsonParsing.toLowerCaseKeyMap(it);
        // 0L is the default passed to toLongOrDefault; threat at the end follows the same pattern
        // with 0.
        proc.id = JsonParsing.toLongOrDefault(map.get("id"), 0L);
        // Prefer the display name, fall back to the plain name.
        final Object displayNameValue = map.get("display_name");
        String displayName;
        // instanceof also rejects values that are present but are not text, such as a number, so
        // those count as missing.
        if (displayNameValue instanceof String) {
            displayName = (String) displayNameValue;
        } else {
            displayName = null;
        }

        String name;
        // Example: display_name 5 with name "svchost.exe" gives name "svchost.exe"; display_name
        // "Host Process" wins over any name; if neither is a String, the result is "".
        if (displayName == null) {
            final Object nameValue = map.get("name");
            if (nameValue instanceof String) {
                name = (String) nameValue;
            } else {
                name = null;
            }

            if (name == null) {
                name = "";
            }
        } else {
            // The display name is used as is; name is not consulted at all in this branch.
            name = displayName;
        }

        proc.name = name;
        // created and modified are stored as raw text with no date parsing, so their format is
        // whatever the server sent.
        final Object createdValue = map.get("created");
        String createdText;
        if (createdValue instanceof String) {
            createdText = (String) createdValue;
        } else {
            createdText = null;
        }

        String created;
        if (createdText == null) {
            created = "";
        } else {
            created = createdText;
        }

        proc.created = created;
        final Object modifiedValue = map.get("modified");
        String modifiedText;
        if (modifiedValue instanceof String) {
            modifiedText = (String) modifiedValue;
        } else {
            modifiedText = null;
        }

        String mod;
        if (modifiedText == null) {
            mod = "";
        } else {
            mod = modifiedText;
        }

        proc.modified = mod;
        // command_exe and command_args are kept in separate fields and are never joined into a
        // single command line.
        final Object commandExeValue = map.get("command_exe");
        String commandExeText;
        if (commandExeValue instanceof String) {
            commandExeText = (String) commandExeValue;
        } else {
            commandExeText = null;
        }

        String cmd;
        if (commandExeText == null) {
            cmd = "";
        } else {
            cmd = commandExeText;
        }

        proc.commandExe = cmd;

        final Object commandArgsValue = map.get("command_args");
        String commandArgsText;
        if (commandArgsValue instanceof String) {
            commandArgsText = (String) commandArgsValue;
        } else {
            commandArgsText = null;
        }

        String cmdargs;
        if (commandArgsText == null) {
            cmdargs = "";
        } else {
            cmdargs = commandArgsText;
        }

        proc.commandArgs = cmdargs;

        // The file, product and company fields below follow the same rule: a String value is
        // copied, and any other value or a missing key yields "".
        final Object fileNameValue = map.get("file_name");
        String fileNameText;
        if (fileNameValue instanceof String) {
            fileNameText = (String) fileNameValue;
        } else {
            fileNameText = null;
        }

        String fileName;
        if (fileNameText == null) {
            fileName = "";
        } else {
            fileName = fileNameText;
        }

        proc.fileName = fileName;
        final Object fileDescriptionValue = map.get("file_description");
        String fileDescriptionText;
        if (fileDescriptionValue instanceof String) {
            fileDescriptionText = (String) fileDescriptionValue;
        } else {
            fileDescriptionText = null;
        }

        String fileDescription;
        if (fileDescriptionText == null) {
            fileDescription = "";
        } else {
            fileDescription = fileDescriptionText;
        }

        proc.fileDescription = fileDescription;
        final Object fileVersionValue = map.get("file_version");
        String fileVersionText;
        if (fileVersionValue instanceof String) {
            fileVersionText = (String) fileVersionValue;
        } else {
            fileVersionText = null;
        }

        String fileVersion;
        if (fileVersionText == null) {
            fileVersion = "";
        } else {
            fileVersion = fileVersionText;
        }

        proc.fileVersion = fileVersion;
        final Object productNameValue = map.get("product_name");
        String productNameText;
        if (productNameValue instanceof String) {
            productNameText = (String) productNameValue;
        } else {
            productNameText = null;
        }

        String productName;
        if (productNameText == null) {
            productName = "";
        } else {
            productName = productNameText;
        }

        proc.productName = productName;
        final Object productVersionValue = map.get("product_version");
        String productVersionText;
        if (productVersionValue instanceof String) {
            productVersionText = (String) productVersionValue;
        } else {
            productVersionText = null;
        }

        String productVersion;
        if (productVersionText == null) {
            productVersion = "";
        } else {
            productVersion = productVersionText;
        }

        proc.productVersion = productVersion;
        final Object companyNameValue = map.get("company_name");
        String companyNameText;
        if (companyNameValue instanceof String) {
            companyNameText = (String) companyNameValue;
        } else {
            companyNameText = null;
        }

        String companyName;
        if (companyNameText == null) {
            companyName = "";
        } else {
            companyName = companyNameText;
        }

        proc.companyName = companyName;
        // labels must be a JSONArray; a single object or a string under that key is ignored and
        // leaves labelName empty.
        final Object labelsValue = map.get("labels");
        JSONArray labelsArray;
        if (labelsValue instanceof JSONArray) {
            labelsArray = (JSONArray) labelsValue;
        } else {
            labelsArray = null;
        }

        // Only the name of the first label is kept.
        String label;
        if (labelsArray != null) {
            // When firstObjectOrNull returns null, the label stays empty.
            final JSONObject firstLabel = JsonParsing.firstObjectOrNull(labelsArray);
            if (firstLabel != null) {
                // The label object goes through the same toLowerCaseKeyMap helper and
                // LinkedHashMap cast as the outer entry before its name key is read.
                final Object labelName = ((LinkedHashMap) JsonParsing.toLowerCaseKeyMap(firstLabel)).get("name");
                String labelText;
                if (labelName instanceof String) {
                    labelText = (String) labelName;
                } else {
                    labelText = null;
                }

                // A label object without a String name still yields "" rather than null.
                if (labelText == null) {
                    labelText = "";
                }

                label = labelText;
            } else {
                label = "";
            }
        } else {
            label = "";
        }

        // Example: labels [{"name":"Approved"}] gives labelName "Approved" when firstObjectOrNull
        // returns that entry.
        proc.labelName = label;
        // notes and category follow the plain String-or-empty rule, with no fallback to another
        // key.
        final Object notesValue = map.get("notes");
        String notesText;
        if (notesValue instanceof String) {
            notesText = (String) notesValue;
        } else {
            notesText = null;
        }

        String notes;
        if (notesText == null) {
            notes = "";
        } else {
            notes = notesText;
        }

        proc.notes = notes;
        final Object categoryValue = map.get("category");
        String categoryText;
        if (categoryValue instanceof String) {
            categoryText = (String) categoryValue;
        } else {
            categoryText = null;
        }

        String category;
        if (categoryText == null) {
            category = "";
        } else {
            category = categoryText;
        }

        proc.category = category;

        // threat is numeric, so it uses toIntOrDefault with default 0 instead of the String check
        // used above.
        proc.threat = JsonParsing.toIntOrDefault(map.get("threat"), 0);
        // Every String field of the returned object has been assigned, so callers can read them
        // without null checks.
        return proc;
    }
}
