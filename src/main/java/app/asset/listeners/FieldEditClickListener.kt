/*
 * Opens the matching editor when an asset field is clicked. It looks up the live property on the
 * hosting asset by the column name of the property given at construction, then branches on the
 * type string of that property's definition. Read-only types, file fields and unset parents end
 * the click. Parent, machine, asset and user types start other activities. Choice, multiselect,
 * number, date, timestamp and plain text values open dialog fragments. Activity results and most
 * dialog results return to the fragment under the request codes set at the top of onClick; the
 * multiselect dialog is shown without one.
 */
package app.asset.listeners

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import util.BundleBuilder
import app.dialog.DateEditDialogFragment
import app.model2.ObjectProperty
import app.model2.Property
import app.model2.StringProperty
import app.ui.ChoiceDialogFragment
import app.ui.MultipleChoiceDialogFragment
import com.selnenia.kace.k1mobile.K1MobileApplication
import com.selnenia.kace.k1mobile.activities.assets.AssetActivity
import com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity
import com.selnenia.kace.k1mobile.activities.assets.AssetChooseUserActivity
import com.selnenia.kace.k1mobile.activities.inventory.MachineChooseMachineActivity
import com.selnenia.kace.k1mobile.fragments.assets.AbstractAssetFragment
import com.selnenia.kace.k1mobile.ui.NumberEditDialogFragment
import com.selnenia.kace.k1mobile.ui.TextEditDialogFragment
import com.selnenia.kace.k1mobile.ui.TimestampEditDialogFragment
import com.kace.k1mobile.R
import java.util.regex.Pattern

/**
 * fieldId only goes into the editor arguments as FieldID. sourceProperty only supplies the column
 * name, so the value edited is the one on the asset at click time.
 */
class FieldEditClickListener(
    @JvmField val fragment: AbstractAssetFragment,
    @JvmField val sourceProperty: Property,
    @JvmField val fieldId: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // These request codes are local to onClick. Int and float dialogs share code 2, so the
        // result for either type comes back under the same code.
        val REQUEST_CHOOSE_ASSET = 5
        val REQUEST_TEXT_EDIT = 1
        val REQUEST_CUSTOM_EDIT = 2
        val REQUEST_DATE_EDIT = 3
        val REQUEST_USER_EDIT = 4
        val REQUEST_CHOOSE_MACHINE = 10
        val REQUEST_TIMESTAMP_EDIT = 12
        val fileName = sourceProperty.columnName
        val fm: FragmentManager? = fragment.fragmentManager
        // Each missing piece (fragment manager, host, asset or property) ends the click without
        // any feedback.
        if (fm == null) {
            return
        }
        val assetHost = fragment.assetHost
        if (assetHost == null) {
            return
        }
        val asset = assetHost.getAsset() ?: return
        val prop = asset.getProperty(fileName)
        if (prop == null) {
            return
        }
        val typeDef = prop.typeProperty
        // Abort if we're dealing with a read-only property
        if ("catalog" == typeDef.type ||
            "label" == typeDef.type ||
            "locale" == typeDef.type
        ) {
            return
        }
        // Abort if it's an object property with a null value
        if ("parent" == typeDef.type && prop is ObjectProperty) {
            val obj = prop.objectValue
            // An id of 0 counts as having no parent, the same as a null object.
            if (obj == null || obj.id == 0L) {
                return
            }
            // Jump to the asset activity for the parent
            AssetActivity.AssetLauncher.start(fragment.requireActivity(), obj.id, obj.displayName)
            return
        } else if ("machine" == typeDef.type) {
            // Pick among unassigned machines, sorted by name
            val intent = Intent(
                fragment.activity,
                MachineChooseMachineActivity::class.java
            )
            intent.putExtra(
                "com.selnenia.kace.k1mobile.activities.inventory.machinechoosemachineSORT_BY",
                "name"
            )
            intent.putExtra(
                "com.selnenia.kace.k1mobile.activities.inventory.machinechoosemachineSORT_DIR",
                "asc"
            )
            intent.putExtra(
                "com.selnenia.kace.k1mobile.activities.inventory.machinechoosemachineFILTER_MODE",
                "com.selnenia.kace.k1mobile.activities.inventory.machinechoosemachineFILTER_MODE_UNASSIGNED"
            )
            // No args bundle is attached here, so this result carries no FieldID or column name.
            fragment.startActivityForResult(intent, REQUEST_CHOOSE_MACHINE)
            return
        }
        // Add properties for the instance we are editing, regardless of what
        // branch we decide to take, this will be used to identify our unique
        // modification
        val args = BundleBuilder.of("FieldID", fieldId)
        args.putString("FieldColumnName", prop.columnName)
        var dialog: DialogFragment? = null
        var TAG: String? = null
        // This title is only used by the number, date and timestamp dialogs; the choice dialogs
        // build their own "Editing" title.
        val title: String = K1MobileApplication.appContext.getString(R.string.edit) +
            " " + typeDef.displayName
        val valuesById = typeDef.valuesById
        // Construct the dialogs
        if (valuesById != null && prop is StringProperty) {
            var isMultislect = false
            // If it's multiselect we make it multislect... go figure
            if ("multiselect" == typeDef.type) {
                isMultislect = true
            }
            args.putString("FieldEditType", "Choice")
            // If it's a multiselect property we use the appropriate edit
            // dialog construction
            if (isMultislect) {
                // Choices are keyed by their position in typeDef.values, not by the ids in
                // valuesById.
                val values = typeDef.values
                val choices = values.toTypedArray<String>()
                val d_title: String = "Editing " + typeDef.displayName
                var oldVal: String? = prop.stringValue
                if (oldVal == null) {
                    oldVal = ""
                }
                val p = Pattern.compile(",")
                // Trailing empty entries are dropped, like String.split
                val valArray = oldVal.split(p).dropLastWhile { s -> s.isEmpty() }.toTypedArray()
                val selection = ArrayList<Boolean>()
                val valueMapping = LinkedHashMap<Long, String>()
                for (i in choices.indices) {
                    valueMapping[i.toLong()] = choices[i]
                    var included = false
                    for (j in valArray.indices) {
                        if (valArray[j] == choices[i]) {
                            included = true
                            break
                        }
                    }
                    selection.add(included)
                }
                val data = Bundle()
                data.putString(
                    "com.selnenia.kace.k1mobile.ui.MultipleChoiceDialogFragment.title", d_title
                )
                data.putSerializable(
                    "com.selnenia.kace.k1mobile.ui.MultipleChoiceDialogFragment.selected",
                    selection
                )
                data.putSerializable(
                    "com.selnenia.kace.k1mobile.ui.MultipleChoiceDialogFragment.validChoices",
                    valueMapping
                )
                // The field identifiers are merged into the dialog's own arguments after its keys
                // are set.
                data.putAll(args)
                val multiDialog = MultipleChoiceDialogFragment()
                multiDialog.arguments = data
                // The dialog is shown directly and no target fragment is set.
                multiDialog.show(
                    fm, AbstractAssetFragment.CHOICE_DIALOG_TAG
                )
                return
            } // Multislect
            // If it's single select the Choice dialog construction is used
            val d_title: String = "Editing " + typeDef.displayName
            val valueMapping = typeDef.valuesById
            // The current value is looked up to find its id. A null value, or one missing from
            // idsByValue, gives no key, and selectedID becomes -1.
            val key = typeDef.idsByValue.get((prop as StringProperty).stringValue)
            val selectedID = key ?: -1L
            dialog = ChoiceDialogFragment.newInstanceFromMap(
                d_title, valueMapping,
                selectedID, args
            )
            TAG = AbstractAssetFragment.CHOICE_DIALOG_TAG
        } else if (typeDef.type.startsWith("ASSET_") && prop is ObjectProperty) {
            val o = prop.objectValue
            if (o != null && o.id != 0L) {
                args.putLong("SelectedAssetID", o.id)
            }
            val launcher = Intent(fragment.activity, AssetChooseAssetActivity::class.java)
            launcher.putExtra(
                "com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.TITLE",
                fragment.getString(R.string.select_field) + " " + typeDef.displayName
            )
            launcher.putExtra(
                "com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.SORT_BY",
                "name"
            )
            launcher.putExtra(
                "com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.SORT_DIR",
                "asc"
            )
            // assetTypeId is kept as a string and parsed to an int for the filter extra.
            launcher.putExtra(
                "com.selnenia.kace.k1mobile.activities.assets.AssetChooseAssetActivity.FILTER_ASSET_TYPE",
                Integer.parseInt(typeDef.assetTypeId)
            )
            // The field identifiers travel as intent extras, so the chooser result can be matched
            // to this field.
            launcher.putExtras(args)
            fragment.startActivityForResult(launcher, REQUEST_CHOOSE_ASSET)
            return
        } else if ("file" == typeDef.type) {
            // Ignore file selctions
            return
        } else if ("user" == typeDef.type) {
            // The user chooser gets the field identifiers through createIntent rather than
            // putExtras.
            val launcher: Intent = AssetChooseUserActivity.createIntent(
                fragment.activity,
                fragment.getString(R.string.select_field) + " " + typeDef.displayName,
                args
            )
            fragment.startActivityForResult(launcher, REQUEST_USER_EDIT)
            return
        } else if ("float" == typeDef.type && prop is StringProperty) {
            // Float and int use the same dialog and request code; only this FloatMode flag
            // differs. For both, the field counts as required when typeDef.required is above 0.
            args.putBoolean("NumberEditDialogFragment.FloatMode", true)
            dialog = NumberEditDialogFragment.newInstance(
                title, prop.stringValue, typeDef.
                required.toInt() > 0, args
            )
            (dialog as NumberEditDialogFragment?)!!.setTargetFragment(fragment, REQUEST_CUSTOM_EDIT)
            TAG = AbstractAssetFragment.NUMBER_DIALOG_TAG
        } else if ("int" == typeDef.type && prop is StringProperty) {
            dialog = NumberEditDialogFragment.newInstance(
                title, prop.stringValue, typeDef.
                required.toInt() > 0, args
            )
            (dialog as NumberEditDialogFragment?)!!.setTargetFragment(fragment, REQUEST_CUSTOM_EDIT)
            TAG = AbstractAssetFragment.NUMBER_DIALOG_TAG
        } else if ("date" == typeDef.type && prop is StringProperty) {
            dialog = DateEditDialogFragment.newInstance(
                title,
                prop.stringValue, prop.typeProperty.required.toInt() > 0, args
            )
            (dialog as DialogFragment?)!!.setTargetFragment(fragment, REQUEST_DATE_EDIT)
            TAG = AbstractAssetFragment.DATE_DIALOG_TAG
        } else if ("time_stamp" == typeDef.type && prop is StringProperty) {
            dialog = TimestampEditDialogFragment.newInstance(title, prop.stringValue, args)
            (dialog as DialogFragment?)!!.setTargetFragment(fragment, REQUEST_TIMESTAMP_EDIT)
            TAG = AbstractAssetFragment.TIMESTAMP_DIALOG_TAG
        } else if (prop is StringProperty) {
            args.putString("FieldEditType", "TextEdit")
            // The text dialog gets the fragment and its request code through the factory instead
            // of setTargetFragment.
            dialog = TextEditDialogFragment.newSingleLineInstance(
                fragment,
                REQUEST_TEXT_EDIT,
                K1MobileApplication.appContext.getString(R.string.edit) +
                    " " + prop.typeProperty.displayName,
                if (prop.stringValue != null) prop.stringValue else "",
                args
            )
            TAG = AbstractAssetFragment.TEXT_DIALOG_TAG
        } else {
            // A property that is neither a StringProperty nor covered by an earlier branch opens
            // nothing.
            return
        }
        // Every branch that reaches this line has set both dialog and TAG, so each type is shown
        // under its own tag.
        dialog!!.show(fm, TAG)
    }
}
