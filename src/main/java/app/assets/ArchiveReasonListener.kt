package app.assets

import androidx.fragment.app.FragmentActivity
import com.selnenia.kace.k1mobile.activities.assets.AssetActivity

/**
 * Receives the answer of the archive-reason dialog: the host it was shown from, whether the
 * archive was cancelled, and the reason typed. The asset screen then archives its asset, or not.
 */
class ArchiveReasonListener(@JvmField val activity: AssetActivity) : (FragmentActivity?, Boolean, String) -> Unit {
    override fun invoke(host: FragmentActivity?, cancel: Boolean, reason: String) {
        activity.archiveAsset(host, cancel, reason)
    }
}
