/*
 * Holds an asset built from a JSON object: Parser.parse reads the required ids and names, builds
 * fallback owner text when no owner object is present, and attaches an optional status. UNASSIGNED
 * is a shared instance with id 0 that stands for the no-asset choice. Fields such as barcodes,
 * assetType and location are not filled by parse and keep their defaults.
 */
package app.model2;

import app.model.Device;
import app.util.DateUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class Asset2 extends Device {
	public static final Parser PARSER_FACTORY = null;
    /**
     * Built once in the static block with id 0 and display name Unassigned. It is one shared
     * instance, so any change to it is seen through every reference to it.
     */
    public static final Asset2 UNASSIGNED;
    public ArrayList<Barcode> barcodes;
    public AssetType assetType;
    public AssetStatus status;
    /**
     * Starts as an empty string rather than null. Parse overwrites it with the archive value, or
     * with "" when that key is absent.
     */
    public String archive = "";

    public Long assetTypeId;
    public String assetTypeName;
    /** Subtype shown after the type in asset lists; the asset JSON carries none, so it stays null. */
    public String subtypeName;

    public String ownerId;
    public String ownerName;
    public String assetClassId;
    /** Name of the asset's location. */
    public String location;

    static {
        Asset2 asset2 = new Asset2();
        asset2.displayName = "Unassigned";
        asset2.id = 0;
        UNASSIGNED = asset2;
    }

	@SuppressWarnings("unused")
	public static final class Parser {

		/**
		 * Returns null for null input. A missing id, name, owner_id, asset_type_id or
		 * asset_class_id makes getLong or getString throw JSONException, so those keys are
		 * required.
		 */
		public static final Asset2 parse(final JSONObject json) throws JSONException {
			if (json == null) {
				return null;
			}
			Asset2 assetMachine = new Asset2();
			assetMachine.id = json.getLong("id");
			assetMachine.displayName = json.getString("name");
			assetMachine.ownerId = String.valueOf(json.getLong("owner_id"));
			JSONObject ownerJson = json.optJSONObject("owner");
			// When there is no owner object, the name is built from the owner id; for example,
			// owner_id 17 yields the text "{user id 17".
			assetMachine.ownerName = (ownerJson != null) ? ownerJson.getString("user_name") : "{user id " + assetMachine.ownerId;
			assetMachine.assetTypeId = json.getLong("asset_type_id");
			assetMachine.assetTypeName = json.optString("asset_type_name");
			assetMachine.assetClassId = String.valueOf(json.getLong("asset_class_id"));
			json.optLong("mapped_id");
			String modifiedStr = json.optString("modified");
			if (modifiedStr != null) {
				DateUtils.formatDisplayDate(modifiedStr, true);
			}
			String createdStr = json.optString("created");
			if (createdStr != null) {
				DateUtils.formatDisplayDate(createdStr, true);
			}

            String optString = json.optString("archive", "");
            Intrinsics.checkNotNullExpressionValue(optString, "json.optString(\"archive\", \"\")");
            assetMachine.archive = optString;

            // The status stays null unless an AssetStatus object is present, and inside that
            // object both id and name are required.
            AssetStatus assetStatus = null;
			JSONObject assetStatusJson = json.optJSONObject("AssetStatus");
			if (assetStatusJson != null) {
				assetStatus = new AssetStatus();
				assetStatus.id = assetStatusJson.getLong("id");
				String status = assetStatusJson.getString("name");
				Intrinsics.checkNotNullExpressionValue(status, "json.getString(\"name\")");
                assetStatus.name = status;
                assetStatusJson.optInt("is_system", 0);
                Intrinsics.checkNotNullExpressionValue(assetStatusJson.optString("created"), "json.optString(\"created\")");
                Intrinsics.checkNotNullExpressionValue(assetStatusJson.optString("modified"), "json.optString(\"modified\")");
            }
            assetMachine.status = assetStatus;

			return assetMachine;
		}
	}

    public Asset2() {
        super(0L, null, 3);
    }
}
