/*
 * Handles clicks for two kinds of screen, chosen by the integer code given at construction. Code 0
 * treats the fragment as an asset fragment and offers a dialog for choosing the asset's subtype.
 * Any other code treats it as a ticket comments fragment and opens the web editor with the current
 * comment text. The fragment's class must match the code, or the cast in onClick throws.
 */
package app.asset.listeners

import android.os.Bundle
import android.view.View
import app.ui.ChoiceDialogFragment
import com.selnenia.kace.k1mobile.activities.common.WebEditorActivity
import com.selnenia.kace.k1mobile.fragments.assets.AbstractAssetFragment
import com.selnenia.kace.k1mobile.fragments.servicedesk.TicketCommentsFragment
import com.kace.k1mobile.R

/**
 * The fragment is held as Any and is cast inside onClick according to code.
 */
class ActionClickListener(@JvmField val fragment: Any, @JvmField val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (code) {
            0 -> {
                val f = fragment as AbstractAssetFragment
                val assetHost = f.assetHost
                if (assetHost != null) {
                    val a = assetHost.getAsset()
                    if (a != null) {
                        var subtypes = 0
                        val assetType = a.assetType
                        if (assetType != null && assetType.subtypes != null) {
                            subtypes = assetType.subtypes.size
                        }
                        // A null asset type, null subtypes or an empty subtype list all leave
                        // subtypes at 0, so the click does nothing.
                        if (subtypes > 0) {
                            val b = Bundle()
                            b.putString("FieldEditType", "Choice")
                            var subtypeValues: ArrayList<String?> =
                                ArrayList(a.assetType?.subtypes ?: ArrayList())
                            subtypeValues = ArrayList(subtypeValues)
                            // Putting the "no subtype" entry at index 0 shifts every real subtype
                            // up by one: subtypes [A, B] become [none, A, B].
                            subtypeValues.add(0, f.activity?.getString(R.string.no_subtype))
                            // Defaults to the "no subtype" row; if the asset's subtype is B in the
                            // example above, the loop picks index 2. An empty subtype skips the
                            // search.
                            var checkedItem = 0
                            val assetSubtype = a.assetSubtype ?: ""
                            if (assetSubtype.length > 0) {
                                for (i in subtypeValues.indices) {
                                    if (subtypeValues[i] == assetSubtype) {
                                        checkedItem = i
                                        break
                                    }
                                }
                            }
                            b.putString("DialogID", "ChooseSubtype")
                            // The Bundle carries the same shifted list that the dialog shows, so
                            // list positions match the dialog rows.
                            b.putSerializable("List", subtypeValues)
                            val d = ChoiceDialogFragment.newInstanceFromArray(
                                f.activity?.getString(
                                    R.string.select_subtype
                                ),
                                subtypeValues.toTypedArray(),
                                checkedItem.toLong(),
                                b
                            )
                            d.show(f.parentFragmentManager, AbstractAssetFragment.CHOICE_DIALOG_TAG)
                        }
                    }
                }
            }
            else -> {
                val f = fragment as TicketCommentsFragment
                // The launcher gets the fragment itself, the new-comment title, the comment kept
                // in the fragment's state and request code 10003.
                WebEditorActivity.Launcher.start(
                    f,
                    f.getString(R.string.ticket_new_comment),
                    f.mState.mCommentText, 10003
                )
            }
        }
    }
}
