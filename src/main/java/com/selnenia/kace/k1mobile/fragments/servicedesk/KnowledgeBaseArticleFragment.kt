/*
 * Shows one knowledge base article. bindEntity fills labeled value rows and renders the note HTML
 * against the session's base URL. It also builds an attachment list, each entry with a size label,
 * an optional preview image and a click listener. onActivityResult handles request code 2, which
 * carries document details in intent extras. Depending on the result code, it either opens the
 * document in a viewer app or searches the app store by file extension. openDocument records every
 * path it touches in tempFiles, and onDestroy deletes them.
 */
package com.selnenia.kace.k1mobile.fragments.servicedesk

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.FileProvider

import butterknife.BindView
import butterknife.ButterKnife

import com.selnenia.kace.k1mobile.K1MobileApplication
import com.selnenia.kace.k1mobile.ui.CustomWebView
import com.selnenia.kace.k1mobile.ui.item.ValueItemView
import com.kace.k1mobile.R

import java.io.File
import java.text.NumberFormat

import app.api.ApiService
import app.servicedesk.ui.AttachmentClickListener
import app.servicedesk.ui.AttachmentLoadingRunnable
import app.servicedesk.ui.KnowledgeBaseImageListener
import app.ui.AbstractEntityFragment
import app.model2.KnowledgeBaseArticle
import app.model2.NamedSetting
import loader.CancelSignal
import app.util.AppUtils

class KnowledgeBaseArticleFragment : AbstractEntityFragment<KnowledgeBaseArticle, AbstractEntityFragment.EntityHost>() {

    /**
     * Last entity passed to bindEntity; the attachment loop reads its id to build preview URLs.
     */
    @JvmField
    var article: KnowledgeBaseArticle? = null
    @JvmField
    var entityLoader: CancelSignal? = null

    // Views
    @JvmField
    @BindView(R.id.kbNote)
    var mNote: CustomWebView? = null

    @JvmField
    @BindView(R.id.kbName)
    var mTitle: ValueItemView? = null

    @JvmField
    @BindView(R.id.kbArticleId)
    var mArticleID: ValueItemView? = null

    @JvmField
    @BindView(R.id.scroll)
    var mScroll: ScrollView? = null

    @JvmField
    @BindView(R.id.kbImportance)
    var mImportance: ValueItemView? = null

    @JvmField
    @BindView(R.id.kbCategory)
    var mCategory: ValueItemView? = null

    @JvmField
    @BindView(R.id.kbPlatform)
    var mPlatform: ValueItemView? = null

    @JvmField
    @BindView(R.id.kbModified)
    var mModified: ValueItemView? = null

    @JvmField
    @BindView(R.id.kbCreated)
    var mCreated: ValueItemView? = null

    @JvmField
    @BindView(R.id.articleAttachments)
    var mArticleAttachments: RelativeLayout? = null

    @JvmField
    @BindView(R.id.attachmentTitle)
    var mAttachmentsTitle: TextView? = null

    /**
     * Paths deleted in onDestroy, covering both the local source file and its exported copy from
     * openDocument.
     */
    var tempFiles: MutableList<String> = mutableListOf()

    override fun bindEntity(entity: KnowledgeBaseArticle) {
        // Without a session, nothing is bound and the views keep whatever they showed before.
        val scope: ApiService = K1MobileApplication.sessionStore ?: return
        mTitle?.value = entity.title
        mArticleID?.value = entity.articleId
        mImportance?.value = entity.importance
        mCategory?.value = entity.category
        mPlatform?.value = entity.platform
        // The base URL lets relative links and images in the note resolve against the server.
        mNote?.loadDataWithBaseURL(scope.getBaseUrl(), entity.note, "text/html", null, null)
        mNote?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        mModified?.value = entity.modified
        mCreated?.value = entity.created
        // Set before the attachment loop, which reads article to build preview URLs.
        this.article = entity

        // With no attachments, both the title and the container are hidden.
        if (entity.attachments.isEmpty()) {
            mAttachmentsTitle?.visibility = View.GONE
            mArticleAttachments?.visibility = View.GONE
        } else {
            mAttachmentsTitle?.visibility = View.VISIBLE
            val files = entity.attachments

            // If the container or activity is missing, only the title has been shown and binding
            // stops here.
            val attachmentsContainer = mArticleAttachments ?: return
            val context = activity ?: return

            attachmentsContainer.apply {
                visibility = View.VISIBLE
                // Clearing first keeps a repeated bindEntity from stacking duplicate attachment
                // lists.
                removeAllViews()

                // Reuses the ticket comment layout, hiding its comment group and filling only its
                // attachments box.
                val commentView = context.layoutInflater.inflate(R.layout.item_ticket_comment, null)

                commentView.findViewById<View>(R.id.ticketCommentGroup)!!.visibility = View.GONE
                val box = commentView.findViewById<View>(R.id.ticketCommentAttachments) as LinearLayout
                addView(commentView)

                for (item in files) {
                    val fileView = context.layoutInflater.inflate(R.layout.item_ticket_attachment, null)
                    val infoView = fileView.findViewById<View>(R.id.ticketCommentAttachmentFilename) as TextView
                    val textBuffer = StringBuilder()
                    // The text is built with newline-plus-indent pieces and trimmed by trimIndent,
                    // which drops the blank first and last lines and the common indent. For
                    // example, "\n    a.pdf\n    1.5 KB\n    " becomes "a.pdf\n1.5 KB".
                    textBuffer.append("\n                ").append(item.fileName).append("\n                ")
                    val bytes = item.size.toLong()
                    var unitLabel = " " + getString(R.string.bytes)
                    var displaySize = bytes.toDouble()

                    // Each step divides by 1024 while the value is at least 1024, and stops at
                    // gigabytes. Example: 1,572,864 bytes becomes 1536 KB, then 1.5 MB.
                    if (displaySize >= 1024) {
                        unitLabel = " " + getString(R.string.kilobytes)
                        displaySize /= 1024

                        if (displaySize >= 1024) {
                            unitLabel = " " + getString(R.string.megabytes)
                            displaySize /= 1024

                            if (displaySize >= 1024) {
                                unitLabel = " " + getString(R.string.gigabytes)
                                displaySize /= 1024
                            }
                        }
                    }

                    // At most one fraction digit, and none when the value is whole: 2048 bytes
                    // shows "2 KB". Grouping and the decimal mark follow the default locale.
                    val formatter = NumberFormat.getInstance()
                    formatter.minimumFractionDigits = 0
                    formatter.maximumFractionDigits = 1
                    val fileInfo = formatter.format(displaySize) + unitLabel
                    textBuffer.append(fileInfo).append("\n                ")

                    infoView.text = textBuffer.toString().trimIndent()

                    val currentArticle = article
                    if (currentArticle != null) {
                        // A null preview URL means no preview handling and no click listener for
                        // this entry. An empty one means the document icon. Any other value loads
                        // the image.
                        val previewUrl = K1MobileApplication.sessionStore?.getAttachmentPreviewUrl(currentArticle.id, item)

                        if (previewUrl != null) {
                            val previewImage = fileView.findViewById<View>(R.id.ticketCommentAttachmentPreview) as ImageView

                            if (previewUrl.isNotEmpty()) {
                                setAttachmentVisible(fileView, true)
                                val optionsBuilder = com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                                // A failed load falls back to the document icon; loaded images are
                                // cached both in memory and on disk.
                                optionsBuilder.showImageOnFail(R.drawable.icon_document)
                                optionsBuilder.cacheOnDisk(true)
                                optionsBuilder.cacheInMemory(true)
                                val options = optionsBuilder.build()

                                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                                    previewUrl,
                                    previewImage,
                                    options,
                                    KnowledgeBaseImageListener(
                                        this@KnowledgeBaseArticleFragment,
                                        fileView,
                                        previewImage
                                    )
                                )
                            } else {
                                setAttachmentVisible(fileView, false)
                                previewImage.setImageResource(R.drawable.icon_document)
                            }

                            // The same click listener is attached whether or not a preview image
                            // was loaded.
                            previewImage.setOnClickListener(
                                AttachmentClickListener(
                                    this@KnowledgeBaseArticleFragment,
                                    item,
                                    fileView
                                )
                            )
                        }
                    }

                    box.addView(fileView)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on request code 2, with result data and an attached host.
        if (this.entityHost == null || data == null || requestCode != 2) return

        // Extras map onto NamedSetting fields as follows: fileName is the display name, name is
        // the local file path, description is the MIME type and sortOrder is the size. A missing
        // display name becomes empty, and missing numbers become 0.
        val file = NamedSetting().apply {
            fileName = data.getStringExtra("com.selnenia.kace.k1mobile.fragments.servicedesk.KnowledgeBaseArticleFragment.Document.name") ?: ""
            id = data.getLongExtra("com.selnenia.kace.k1mobile.fragments.servicedesk.KnowledgeBaseArticleFragment.Document.id", 0L)
            name = data.getStringExtra("com.selnenia.kace.k1mobile.fragments.servicedesk.KnowledgeBaseArticleFragment.Document.localFileName")
            description = data.getStringExtra("com.selnenia.kace.k1mobile.fragments.servicedesk.KnowledgeBaseArticleFragment.Document.type")
            sortOrder = data.getLongExtra("com.selnenia.kace.k1mobile.fragments.servicedesk.KnowledgeBaseArticleFragment.Document.size", 0L)
        }

        val context = activity ?: return

        when (resultCode) {
            1 -> {
                file.description = "*/*"
                openDocument(file)
            }

            // Result 2 searches the store for the file extension. It tries the market scheme
            // first, then the web store URL, and does nothing if neither resolves to an activity.
            2 -> {
                val ext = AppUtils.fileExtension(file.fileName)

                val marketIntent = Intent(Intent.ACTION_VIEW)
                marketIntent.data = Uri.parse(String.format("market://search?q=%1\$s&c=apps", ext))

                if (marketIntent.resolveActivity(context.packageManager) == null) {
                    marketIntent.data = Uri.parse(String.format("http://play.google.com/store/search?q=%1\$s&c=apps", ext))

                    if (marketIntent.resolveActivity(context.packageManager) == null) return
                }

                marketIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(marketIntent)
            }
        }
    }

    /**
     * Posts AttachmentLoadingRunnable to the UI thread; if the fragment has no activity, nothing
     * runs.
     */
    fun setAttachmentVisible(parentView: View, attachmentVisible: Boolean) {
        val task = AttachmentLoadingRunnable(parentView, attachmentVisible)

        activity?.runOnUiThread(task)
    }

    override fun onDestroy() {
        // Temporary files are deleted before the superclass teardown, and the list is emptied so
        // no path is deleted twice.
        tempFiles.forEach { File(it).delete() }
        tempFiles.clear()
        super.onDestroy()
        this.entityHost = null
    }

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater!!.inflate(R.layout.fragment_knowledge_base_article, container, false)
        ButterKnife.bind(this, root)
        mNote?.setupWebView(requireContext(), null)
        return root
    }

    /**
     * Returns true only when a viewer activity was started. The source path is recorded before
     * copying, so it is deleted later even if the copy fails.
     */
    fun openDocument(attachedFile: NamedSetting): Boolean {
        val context = activity ?: return false
        val savedPath = attachedFile.name
        tempFiles.add(savedPath)

        val copiedFile = AppUtils.copyToDownloads(attachedFile.name, attachedFile.fileName)

        if (copiedFile != null) {
            val exportPath = copiedFile.absolutePath
            tempFiles.add(exportPath)

            try {
                val attachIntent = Intent(Intent.ACTION_VIEW)
                // The content URI is built from the FileProvider authority, and the viewer gets
                // read access through FLAG_GRANT_READ_URI_PERMISSION below.
                val uri = FileProvider.getUriForFile(requireContext().applicationContext, "com.kace.k1mobile.fileprovider", copiedFile)
                attachIntent.setDataAndType(uri, attachedFile.description)
                val packageManager = context.packageManager

                var targetActivity = attachIntent.resolveActivity(packageManager)
                if (targetActivity == null && "*/*" != attachedFile.description) {
                    attachIntent.setDataAndType(uri, "*/*")
                    targetActivity = attachIntent.resolveActivity(packageManager)
                    // The system chooser is not a real viewer for the file
                    if (targetActivity?.shortClassName == "com.android.internal.app.ResolverActivity") {
                        targetActivity = null
                    }
                }

                if (targetActivity != null) {
                    // Assigning flags replaces any earlier ones; the read grant is then added on
                    // top.
                    attachIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // The result comes back to onActivityResult with request code 1, which it
                    // ignores.
                    startActivityForResult(attachIntent, 1)
                    return true
                }
            } catch (ignored: ActivityNotFoundException) {}
        }
        return false
    }

    override fun scrollToTop() {
        // Scrolls the article back to its top with animation.
        mScroll?.smoothScrollTo(0, 0)
    }
}
