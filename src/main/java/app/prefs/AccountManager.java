/*
 * Manages the app's saved accounts and the PIN store that protects them, on top of the inherited
 * AppPreferences. The constructor picks a PinStore and preference file and puts them in
 * SecureStore's static fields. setAccountKey, saveAccounts and isKeyValid all work through that
 * shared pair, and setAccountKey can replace it. Accounts are kept as one encrypted JSON array
 * under "accounts" in the "accounts" file; getAccounts decodes it and saveAccounts writes it.
 * getInstance hands out one process-wide instance, built lazily by Holder.get.
 */
package app.prefs;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.kace.k1mobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.model2.AgentSettings;
import app.model2.UserInfo;
import app.model2.ErrorMessages;
import app.net.ConfigReader;
import app.security.SecureStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountManager extends AppPreferences {
	/**
	 * Base64 account prefix cached by getAccountPrefix on its first successful build; nothing in
	 * this class resets it, so it stays fixed for the process even if the session's settings
	 * change.
	 */
	public static String cachedKey;
	/**
	 * Set once by Holder.get and returned on every later call.
	 */
	public static AccountManager instance;
	public final Context context;

	public AccountManager(Context context_) {
		super(context_);
		context = context_;

		// Use the first PIN store that holds credentials in either preference file
		List<SharedPreferences> prefsList = Arrays.asList(accountPrefs(), getPreferences());
		// On API 23 and up the keystore store is tried before the legacy one; older devices only
		// have the legacy store.
		List<PinStore> stores = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                Arrays.<PinStore>asList(new KeystorePinStore(context_), new LegacyPinStore()) :
				Collections.<PinStore>singletonList(new LegacyPinStore());

		PinStore foundStore = null;
		SharedPreferences foundPrefs = null;
		// The labelled break leaves both loops at the first hit, so store order wins over file
		// order: a keystore PIN in either file beats a legacy PIN in the accounts file.
		search:
		for (PinStore store : stores) {
			for (SharedPreferences prefs : prefsList) {
				if (store.hasStoredCredentials(prefs)) {
					foundStore = store;
					foundPrefs = prefs;
					break search;
				}
			}
		}
		// With no stored credentials anywhere, a fresh install gets the legacy store bound to the
		// "accounts" file (the first entry of prefsList).
		SecureStore.pinStore = foundStore != null ? foundStore : new LegacyPinStore();
		SecureStore.prefs = foundPrefs != null ? foundPrefs : prefsList.get(0);
	}

	/** The preference file that holds the saved accounts and, for new installs, the PIN. */
	public final SharedPreferences accountPrefs() {
		return context.getSharedPreferences("accounts", Context.MODE_PRIVATE);
	}

	/** Signed in while the application holds a session. */
	public final boolean isLoggedIn() {
		return K1MobileApplication.sessionStore != null;
	}

	/**
	 * The push registration token MessagingService stored under "gcm_registration_id"; empty when
	 * the device is not registered yet.
	 */
	public final String readAccountKey() {
		return getPreferences().getString("gcm_registration_id", "");
	}

	/**
	 * True once after the stored settings were carried over from an older format
	 * ("settings_upgraded"); reading it clears the flag, so the home screen tells the user once.
	 */
	public final boolean isSettingsUpgraded() {
		SharedPreferences prefs = getPreferences();
		boolean upgraded = prefs.getBoolean("settings_upgraded", false);
		if (upgraded) {
			prefs.edit().remove("settings_upgraded").apply();
		}
		return upgraded;
	}

	/**
	 * Whether the signed-in account can use the service desk: its queues (the user portal ones
	 * when the permissions name them) are not hidden.
	 */
	public final boolean isServiceDeskAccount() {
		app.model2.AccessPermissions permissions = app.model2.AccessPermissions.getInstance();
		String key = permissions.permissions != null && permissions.permissions.containsKey("helpdesk_USERPORTAL")
				? "helpdesk_USERPORTAL" : "queues";
		return permissions.getAccess(key) != app.model2.AccessPermissions.AccessLevel.Hide;
	}

	public static final AccountManager getInstance() {
		return Holder.get();
	}

	@Override
	public String getAccountPrefix() {
		// Returns null without caching while there is no session or no cached agent settings, so a
		// later call can still build the prefix.
		if (cachedKey == null) {
			AgentSettings settings = K1MobileApplication.sessionStore != null
					? K1MobileApplication.sessionStore.getCachedAgentSettings() : null;
			if (settings == null) {
				return null;
			}
			UserInfo creds = settings.credentials;
			// For example, intervalSeconds 30, displayName "admin" and host "host1" give the
			// string "30\admin@host1", which is then turned into key bytes, Base64-encoded and
			// suffixed with "_".
			String key = settings.intervalSeconds + "\\" + creds.displayName + "@" + settings.host;
			cachedKey = Base64.encodeToString(SecureStore.toKeyBytes(key), Base64.DEFAULT) + "_";
		}
		return cachedKey;
	}

	public final boolean setAccountKey(String newKey) {
		boolean success;
		List<Credential> accounts;

		// A null or empty key wipes everything: an empty account list is saved and the current
		// store's credentials are cleared. The result is true even if saveAccounts refused because
		// the store was locked.
		if (newKey == null || newKey.length() == 0) {
			accounts = new ArrayList<>();
			saveAccounts(accounts);
			SecureStore.pinStore.clear(SecureStore.prefs);
			return true;
		}

		// Accounts are read before the PIN changes and written back only after it succeeds, so
		// they are re-encrypted through whichever store is current at that point.
		accounts = getAccounts();
		SharedPreferences prefs_new = accountPrefs();

		// A legacy store on API 23+ is moved to a keystore store in the "accounts" file. If the
		// new store fails, false is returned and the old store and its preferences are left as
		// they were.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SecureStore.pinStore instanceof LegacyPinStore) {
			PinStore keystoreStore = new KeystorePinStore(context);
			if (!keystoreStore.setPin(newKey, prefs_new)) {
				return false;
			}
			// The old store is cleared only after the new PIN is in place, and the SecureStore
			// fields are switched only after that.
			SecureStore.pinStore.clear(SecureStore.prefs);
			SecureStore.pinStore = keystoreStore;
			SecureStore.prefs = prefs_new;
			success = true;
		} else {
			success = SecureStore.pinStore.setPin(newKey, SecureStore.prefs);
		}
		if (success) {
            saveAccounts(accounts);
		}
		
		return success;
	}

	public final void clearAccounts() {
		setAccountKey(null);
		SharedPreferences.Editor editor;
		// -1 means "server_count" was never written, so there are no per-server keys to remove.
		int count = getPreferences().getInt("server_count", -1);

		if (count >= 0) {
			editor = getPreferences().edit();

			editor.remove("server_count");

			// With count 2, this removes server_0_host_name, server_0_rest_version,
			// server_1_host_name and server_1_rest_version.
			for (int i = 0; i < count; ++i) {
				editor.remove("server_" + i + "_host_name");
				editor.remove("server_" + i + "_rest_version");
			}

			editor.apply();
		}

		// Resets the inherited in-memory server list to match the cleared preferences.
		servers = new ArrayList<>();
	}

	public final void markImportPerformed() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean("initial_import_performed", true);
		editor.apply();
	}

	public final Intent exportPreferences() {
		try {
			Intent result = new Intent();
			JSONObject root = new JSONObject();
			// Only String, Long, Integer and Boolean values are exported. Any other stored type,
			// such as floats or string sets, is skipped without notice.
			Map<String, ?> all = getPreferences().getAll();

			Iterator<? extends Map.Entry<String, ?>> iter = all.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry<String, ?> entry = iter.next();
				String strObj = entry.getValue() instanceof String ? (String)entry.getValue() : null;
				Long longObj = entry.getValue() instanceof Long ? (Long)entry.getValue() : null;
				Integer intObj = entry.getValue() instanceof Integer ? (Integer)entry.getValue() : null;
				Boolean boolObj = entry.getValue() instanceof Boolean ? (Boolean)entry.getValue() : null;

				// Each entry becomes a typed object, e.g. an int pref "server_count" = 2 becomes
				// "server_count": {"type":"int","value":2}.
				if (strObj != null) {
					Map<String, Object> mapping = MapsKt.mapOf(new Pair<String, Object>("type", "string"), new Pair<String, Object>("value", strObj));
					root.put(entry.getKey(), new JSONObject(mapping));
				} else if (longObj != null) {
					Map<String, Object> mapping = MapsKt.mapOf(new Pair<String, Object>("type", "long"), new Pair<String, Object>("value", longObj));
					root.put(entry.getKey(), new JSONObject(mapping));
				} else if (intObj != null) {
					Map<String, Object> mapping = MapsKt.mapOf(new Pair<String, Object>("type", "int"), new Pair<String, Object>("value", intObj));
					root.put(entry.getKey(), new JSONObject(mapping));
				} else if (boolObj != null) {
					Map<String, Object> mapping = MapsKt.mapOf(new Pair<String, Object>("type", "bool"), new Pair<String, Object>("value", boolObj));
					root.put(entry.getKey(), new JSONObject(mapping));
				}
			}

			// The first clip item is the JSON text. The certificate files follow as extra items.
			ClipData clip = ClipData.newPlainText("Pref Import", root.toString());
			File dir = K1MobileApplication.appContext.getFilesDir();
			Context appContext = K1MobileApplication.appContext;

			// Attach the stored certificate files
			HashMap<String, Uri> files = new HashMap<>();
			ArrayList<File> certificates = new ArrayList<>();
			// A file is attached when its name ends in "cer", matched case-sensitively against the
			// whole name.
			for (File file : dir.listFiles()) {
				if (file.getName().endsWith("cer")) {
					certificates.add(file);
				}
			}
			for (File file : certificates) {
				String name = file.getName();
				// Files are shared as FileProvider content URIs under this authority. The
				// read-grant flag set below lets the receiving app open them.
				Uri uri = FileProvider.getUriForFile(appContext, "com.selnenia.kace.k1mobile.fileprovider", file);
				files.put(name, uri);
			}

			Iterator<Map.Entry<String, Uri>> iter_ = files.entrySet().iterator();

			while (iter_.hasNext()) {
				Map.Entry<String, Uri> entry_ = iter_.next();
				ClipData.Item item = new ClipData.Item(entry_.getKey(), null, entry_.getValue());
				clip.addItem(item);
			}

			result.setClipData(clip);
			result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			return result;
		} catch (Throwable thrown) {
			// Checked exceptions, such as JSONException from put, are rethrown unchanged without
			// being declared.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Get a list of accounts saved on the device.
	 */
	public final List<Credential> getAccounts() {
		String encrypted = accountPrefs().getString("accounts", "");

		// An empty string is how saveAccounts records an empty list, so it is treated the same as
		// no accounts at all.
		if (encrypted == null || encrypted.length() == 0) {
			// The early returns give an immutable empty list, while the normal path gives a
			// mutable ArrayList. Callers that modify the result copy it first, as
			// setPrimaryAccount does.
			return Collections.emptyList();
		}

		// A null result from decryption yields an empty list rather than an error.
		String decrypted = SecureStore.decryptString(encrypted);
		if (decrypted == null) {
			return Collections.emptyList();
		}

		Credential account;
		List<Credential> accounts;
		try {
			JSONArray container = new JSONArray(decrypted);
			List<JSONObject> objects = new ArrayList<>();
			int i = 0, e = container.length();
			while (i < e) {
				objects.add(container.getJSONObject(i++));
			}
			
			accounts = new ArrayList<>();
			
			Iterator<JSONObject> iter = objects.iterator();
			while (iter.hasNext()) {
				// Objects for which parseAccount returns null are dropped, and the rest keep their
				// stored order. The first entry is the primary account.
				if ((account = parseAccount(iter.next())) != null) {
					accounts.add(account);
				}
			}
		} catch (JSONException ex) {
			// A single malformed element discards the whole list, not just that entry.
			return Collections.emptyList();
		}
		
		return accounts;
	}

	public final Credential parseAccount(JSONObject object) {
		Credential account = new Credential();
		// Keys read here must match those written by saveAccounts.
		String server = object.optString("server");
		
		if (server == null) {
			return null;
		}
		account.server = server;
		account.user = object.optString("user");
		account.password = object.optString("pass");
		
		String organization = object.optString("org");
		if (organization == null) {
			organization = "";
		}
		account.organization = organization;
		
		account.sslEnabled = object.optBoolean("ssl", false);
		// Missing fields fall back to ssl false, saml false and organization id 1, which matches
		// Credential's default.
		account.organizationId = object.optLong("orgID", 1L);
		
		String serial = object.optString("serial");
		if (serial == null) {
			serial = "";
		}
		account.serial = serial;
		account.samlEnabled = object.optBoolean("saml", false);
		
		return account;
	}

	/**
	 * Save a list of accounts to the device.
	 */
	public final boolean saveAccounts(List<? extends Credential> accounts) {
		try {
			boolean success;

			// Cannot save while the secure store is locked
			if (!SecureStore.isUnlocked()) {
				// Nothing is written while the store is locked, and false tells the caller the
				// list was not saved.
				return false;
			}

			if (accounts.isEmpty()) {
				SharedPreferences.Editor editor = accountPrefs().edit();
				editor.putString("accounts", "");
				// commit is synchronous, so the returned flag reports whether the write reached
				// storage.
				success = editor.commit();
			} else {
				ArrayList<JSONObject> objects = new ArrayList<>(accounts.size());

				for (Credential account : accounts) {
					JSONObject obj = new JSONObject();
					obj.put("server", account.server);
					obj.put("user", account.user);
					obj.put("pass", account.password);
					obj.put("org", account.organization);
					obj.put("ssl", account.sslEnabled);
					obj.put("orgID", account.organizationId.longValue());
					obj.put("serial", account.serial);
					obj.put("saml", account.samlEnabled);

					objects.add(obj);
				}

				JSONArray container = new JSONArray(objects);
				String decrypted = container.toString();

				// Only the JSON text of the whole array is encrypted, through the currently
				// selected PinStore.
				String encrypted = SecureStore.pinStore.encrypt(decrypted);

				SharedPreferences.Editor editor = accountPrefs().edit();
				editor.putString("accounts", encrypted);
				success = editor.commit();
			}

			return success;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Mark the specified account as the primary account.
	 */
	public final void setPrimaryAccount(Credential account) {
		// While the store is locked the call does nothing.
		if (!SecureStore.isUnlocked()) {
			return;
		}
		
		// Copied into an ArrayList because getAccounts may return an immutable list.
		List<Credential> cached = new ArrayList<>(getAccounts());
		List<Credential> accounts = cached;
		
		((ArrayList<Credential>)accounts).remove(account);
		((ArrayList<Credential>)accounts).add(0, account);
		// remove uses Credential.equals (server, user and organization), so a matching entry is
		// replaced by the given object at index 0. An unknown account is simply inserted in front.
		saveAccounts(cached);
	}

	public final boolean hasAccounts() {
		CharSequence string = accountPrefs().getString("accounts", "");
		
		if (string == null) {
			string = "";
		}
		// This only checks that some stored text exists and does not decrypt it. Old installs are
		// also counted through the legacy "account_count" entry.
		if (string.length() > 0) {
			return true;
		}
		
		return getPreferences().getInt("account_count", 0) > 0;
	}

	public final boolean isKeyValid() {
		// Valid means the current store still finds its credentials in the currently selected
		// preference file.
		return SecureStore.pinStore.hasStoredCredentials(SecureStore.prefs);
	}

	/**
	 * Get the primary account.
	 */
	public final Credential getPrimaryAccount() {
		// The primary account is the first list entry, or null when no accounts are saved or they
		// cannot be read.
		return CollectionsKt.firstOrNull(getAccounts());
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At call sites T is inferred as RuntimeException, so callers can write "throw
		// sneakyThrow(e)" and the compiler sees the method end there.
		throw (T) thrown;
	}
	
	public static final class Holder {
		/**
		 * Synchronized on the Holder class, so concurrent first calls build only one instance.
		 */
		public static final synchronized AccountManager get() {
            AccountManager result = instance;
            
            if (result == null) {
                Context context = K1MobileApplication.appContext;
                // The static AppPreferences defaults are filled from resources before the first
                // AccountManager is constructed.
                AppPreferences.defaultTicketAge = ErrorMessages.getConfigInteger(context, "getAppContext()", R.integer.recent_ticket_age_default);
                AppPreferences.fallbackText = ConfigReader.getConfigString(context, R.bool.debug_notification_server_default, R.string.debug_token_default);
                AppPreferences.fallbackNumber = context.getResources().getInteger(R.integer.debug_delay_default);
                
                result = new AccountManager(context);
            }

            // Stores the new instance only when none was stored yet.
            if (instance == null) {
                instance = result;
            }
            
            return result;
		}
	}
}
