/*
 * A list item view that shows one user notification: an icon and top-group color chosen by type, a
 * title, a formatted time, a new label, an optional checkbox and the message body as HTML in a web
 * view. Each shown attribute lives in a Kotlin ObservableProperty holder whose afterChange pushes
 * the new value into the bound child views, so views must be bound in initialize for a set to
 * show. Accessors pair each holder with a fixed slot of PROPERTIES. setValue wraps the body in a
 * page with a link-rewriting script, and LinkWebViewClient sends link taps through
 * openItemOverride.
 */
package com.selnenia.kace.k1mobile.ui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnenia.kace.k1mobile.K1MobileApplication;
import com.selnenia.kace.k1mobile.ui.CustomWebView;
import com.kace.k1mobile.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.properties.ReadWriteProperty;

import app.widget.ItemLayoutHost;
import app.widget.ItemStyleable;

import kotlin.reflect.KProperty;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;


import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.MapsKt;

import app.api.ApiService;

/**
 * Shows a user notification.
 */
public final class UserNotificationItem extends ItemView implements ItemLayoutHost, ItemStyleable {
    /**
     * Icon showing the notification type.
     */
    @BindView(R.id.notification_icon)
    public ImageView mIconView;

    /**
     * The title of the message.
     */
    @BindView(R.id.notification_title)
    public TextView mTitleView;

    /**
     * Shows the notification timestamp.
     */
    @BindView(R.id.notification_time)
    public TextView mNotificationTimeView;

    /**
     * Shows whether this is new.
     */
    @BindView(R.id.new_label)
    public TextView mNewTab;

    /**
     * The message body.
     */
    @BindView(R.id.webView)
    public CustomWebView mWebView;

    /**
     * Top-level group, colored by the notification type.
     */
    @BindView(R.id.topGroup)
    public ConstraintLayout mTopGroup;

    /**
     * The checkbox to indicate whether this is selected by the user.
     */
    @BindView(R.id.checkbox)
    public CheckBox mCheckboxView;

    /**
     * Called for links opened in the message body; returning true skips the default handling.
     */
    public Function1<? super Uri, Boolean> openItemOverride = NoOpOpenOverride.DEFAULT_INSTANCE;

    /**
     * Get the current override.
     *
     * @return The override.
     */
    @SuppressWarnings("unchecked")
    public final Function1<Uri, Boolean> getOpenItemOverride() {
        // The field has a wider input type; the unchecked narrowing to Uri fits how
        // LinkWebViewClient calls it, with a Uri or null.
        return (Function1<Uri, Boolean>) openItemOverride;
    }

    /**
     * Storage for when the check listener is changed.
     */
    public final ReadWriteProperty onCheckListenerHolder = new CheckListenerProperty(null, this);

    /**
     * Storage for when the click listener is changed.
     */
    public final ReadWriteProperty onClickListenerHolder = new ClickListenerProperty(null, this);

    /**
     * Storage for when the long click listener is changed.
     */
    public final ReadWriteProperty onLongClickListenerHolder = new LongClickListenerProperty(null, this);

    /**
     * If the user should be able to check the item.
     */
    public final ReadWriteProperty checkableHolder =
            new CheckableProperty(Boolean.FALSE, this);

    /**
     * If the item is highlighted.
     */
    public final ReadWriteProperty highlightedHolder =
            new HighlightedProperty(Boolean.FALSE, this);

    /**
     * If this notification is a new one.
     */
    public final ReadWriteProperty newHolder =
            new NewProperty(Boolean.FALSE, this);

    /**
     * How the notification is classified.
     */
    public final ReadWriteProperty typeHolder =
            new TypeProperty("informational", this);

    /**
     * The title of the notification.
     */
    public final ReadWriteProperty titleHolder =
            new TitleProperty("", this);

    /**
     * The timestamp for this notification.
     */
    public final ReadWriteProperty timestampHolder =
            new TimestampProperty(new Date(), this);

    /**
     * Background color that corresponds to each type.
     */
    public final Map<String, Integer> typeColors = MapsKt.mapOf(
            new Pair<>("error", Color.parseColor("#FFEBEE")),
            new Pair<>("warning", Color.parseColor("#FFFDE7")),
            new Pair<>("info", Color.parseColor("#E3F2FD")));

    /**
     * Script that replaces links outside the accepted targets with bold text.
     */
    public static final String HEAD_SCRIPT = "\n            <head>\n"
            + "                <script>\n"
            + "                    var linkTransformer = {\n"
            + "                        acceptables : ['https://go.example', 'https://support.example',\n"
            + "                                             'machine.php', 'license.php']\n"
            + "                    };\n"
            + "                    linkTransformer.replace = function(link) {\n"
            + "                        var parent = link.parentElement;\n"
            + "                        var linkText = link.innerHTML;\n"
            + "                        var next = link.nextSibling;\n"
            + "                        var element = document.createElement(\"strong\");\n"
            + "                        element.innerHTML = linkText;\n"
            + "                        \n"
            + "                        if (next == null) {\n"
            + "                            parent.appendChild(element);\n"
            + "                        } else {\n"
            + "                            parent.insertBefore(element, next);\n"
            + "                        }\n"
            + "                        link.remove();\n"
            + "                    };\n"
            + "                    linkTransformer.validLink = function(item) {\n"
            + "                        for (const k of linkTransformer.acceptables) {\n"
            + "                            if (item != null && item.startsWith(k)) {\n"
            + "                                return true;\n"
            + "                            }\n"
            + "                        }\n"
            + "                        return false;\n"
            + "                    };\n"
            + "                    linkTransformer.init = function() {\n"
            + "                        const links = document.getElementsByTagName('a');\n"
            + "        \n"
            + "                        for (i = links.length - 1; i >= 0; i--) {\n"
            + "                            const link = links.item(i);\n"
            + "                            const pointer = link.getAttribute('href');\n"
            + "                            if (!linkTransformer.validLink(pointer)) {\n"
            + "                                linkTransformer.replace(link)\n"
            + "                            }\n"
            + "                        }\n"
            + "                    };\n"
            + "                </script>\n"
            + "            </head>\n        ";

    /**
     * Constructor.
     */
    public UserNotificationItem(Context context) {
        super(context);
    }

    @Override
    public void initialize(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super.initialize(context, attrs, defStyle);
        // Fills the @BindView fields from this view's children by id; before this every view field
        // is null and the holders' afterChange methods skip all view updates, so values set
        // earlier are stored but not shown.
        ButterKnife.bind(this, this);
        if (attrs != null) {
            // Reads the value attribute of the ItemView styleable set, with defStyle as the
            // default style attribute and no default style resource.
            TypedArray array =
                    context.obtainStyledAttributes(attrs, R.styleable.ItemView, defStyle, 0);

            String value = array.getString(R.styleable.ItemView_value);
            // The TypedArray is recycled once the string is copied out; an absent attribute gives
            // null, which loads an empty body and marks the item inactive.
            array.recycle();
            setValue(value);
        }

        // JavaScript must be on for the body's onLoad handler to run linkTransformer.init; without
        // it links would stay as written.
        WebSettings webSettings = mWebView != null ? mWebView.getSettings() : null;
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
        }
        if (mWebView != null) {
            // Installs LinkWebViewClient, so openItemOverride sees each link tap before the
            // default handling.
            mWebView.setupWebView(context, new LinkWebViewClient(context, this));
        }
        if (mWebView != null) {
            // A transparent web view lets whatever sits behind it show through instead of the web
            // view's own background.
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void setValue(@Nullable String value) {
        // A missing session store or base URL falls back to an empty base string.
        ApiService sessionStore = K1MobileApplication.sessionStore;
        String baseUrl = sessionStore != null ? sessionStore.getBaseUrl() : null;
        if (baseUrl == null) {
            baseUrl = "";
        }

        // Wraps the body in a full page: the head carries HEAD_SCRIPT and the body tag calls
        // linkTransformer.init on load. The script walks the anchors backwards because
        // getElementsByTagName returns a live list that shrinks as links are removed, and each
        // anchor whose href text does not start with one of its accepted prefixes is replaced by a
        // strong element with the same inner HTML.
        StringBuilder builder = new StringBuilder();
        builder.append("\n        <!DOCTYPE html>\n        <html>\n            ");
        builder.append(HEAD_SCRIPT);
        builder.append("\n            <body onLoad=\"linkTransformer.init();\">\n                ");
        // The value goes in as markup exactly as given; null becomes an empty body.
        builder.append(value != null ? value : "");
        builder.append("\n            </body>\n        </html>\n        ");
        String html = builder.toString();

        if (mWebView != null) {
            // Relative links and resources in the body resolve against the base URL, while the
            // script's prefix check looks at the href text as written, so relative hrefs are
            // judged by their written form. Encoding and history URL are passed as null.
            mWebView.loadDataWithBaseURL(baseUrl, html, "text/html", null, null);
        }
        if (mWebView != null) {
            // Made visible on every call, including when value is null.
            mWebView.setVisibility(View.VISIBLE);
        }
        // Any non-null value, even an empty string, marks the item active; only null makes it
        // inactive.
        setActive(value != null);
    }

    @NonNull
    @Override
    public String getValue() {
        // The body is not stored, so this returns the empty string whatever was last passed to
        // setValue.
        return "";
    }

    @Override
    public void setHint(@NonNull CharSequence str) {
        // ignore
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // The item keeps the listener and the web view gets the same one, so taps on the body
        // trigger it too. The Function1 overload below goes through ClickListenerProperty instead,
        // which sets the icon, title, time and web view but not the item itself.
        super.setOnClickListener(l);
        if (mWebView != null) {
            mWebView.setOnClickListener(l);
        }
    }

    /**
     * If the user should be able to check the item.
     */
    public final boolean getCheckable() {
        // The holder starts at FALSE and only receives booleans, so the cast and unboxing never
        // meet null.
        return (Boolean) checkableHolder.getValue(this, PROPERTIES[3]);
    }

    public final void setCheckable(boolean value) {
        // Each set runs CheckableProperty.afterChange, which shows or hides the checkbox.
        checkableHolder.setValue(this, PROPERTIES[3], value);
    }

    /**
     * If the user checked this item or not.
     */
    public final boolean getChecked() {
        // Read straight from the checkbox rather than from a holder, so it is false while the
        // checkbox is unbound.
        return mCheckboxView != null && mCheckboxView.isChecked();
    }

    public final void setChecked(boolean value) {
        if (mCheckboxView != null) {
            // Android calls the checkbox's change listener only when the state really changes, so
            // this reaches the check callback through CheckChangeListener just as a tap would;
            // setting the current state again does nothing.
            mCheckboxView.setChecked(value);
        }
    }

    /**
     * If this item should be highlighted or not.
     */
    public final boolean getHighlighted() {
        return (Boolean) highlightedHolder.getValue(this, PROPERTIES[4]);
    }

    public final void setHighlighted(boolean value) {
        // HighlightedProperty repaints the title, icon and time backgrounds yellow for true and
        // transparent for false.
        highlightedHolder.setValue(this, PROPERTIES[4], value);
    }

    public final void setNew(boolean value) {
        // Slot 5 must match the index NewProperty reads with, as the flag is only read back inside
        // NewProperty.
        newHolder.setValue(this, PROPERTIES[5], value);
    }

    /**
     * Get how the notification is classified.
     */
    public final String getType() {
        // Slot 6; the stored value starts as informational, which TypeProperty treats like info.
        return (String) typeHolder.getValue(this, PROPERTIES[6]);
    }

    public final void setType(@NonNull String type) {
        // Null is rejected with an exception before reaching the holder, so TypeProperty never
        // sees a null type.
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        typeHolder.setValue(this, PROPERTIES[6], type);
    }

    /**
     * Get the notification title.
     */
    public final String getTitle() {
        return (String) titleHolder.getValue(this, PROPERTIES[7]);
    }

    public final void setTitle(@NonNull String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        // TitleProperty copies the string into the title view when it is bound.
        titleHolder.setValue(this, PROPERTIES[7], value);
    }

    public final void setOnClickListener(Function1<? super View, Unit> listener) {
        // A null listener is accepted and removes click handling from the icon, title, time and
        // web view.
        onClickListenerHolder.setValue(this, PROPERTIES[1], listener);
    }

    /**
     * Get the on-click listener.
     */
    @SuppressWarnings("unchecked")
    public final Function1<View, Unit> getOnClickListener() {
        return (Function1<View, Unit>) onClickListenerHolder.getValue(this, PROPERTIES[1]);
    }

    public final void setOnLongClickListener(Function1<? super View, Boolean> listener) {
        // The callback's result decides whether the long click is consumed; null removes the
        // listeners from all four views.
        onLongClickListenerHolder.setValue(this, PROPERTIES[2], listener);
    }

    /**
     * Get the listener for when the view is long-clicked.
     *
     * @return The listener.
     */
    @SuppressWarnings("unchecked")
    public final Function1<View, Boolean> getLongClickListener() {
        return (Function1<View, Boolean>) onLongClickListenerHolder.getValue(this, PROPERTIES[2]);
    }

    public final void setOnCheckListener(Function2<? super View, ? super Boolean, Unit> listener) {
        // Each set installs a new CheckChangeListener on the checkbox; with null, one stays
        // installed but calls nothing.
        onCheckListenerHolder.setValue(this, PROPERTIES[0], listener);
    }

    /**
     * Get the listener for when the checkbox is changed.
     *
     * @return The listener.
     */
    @SuppressWarnings("unchecked")
    public final Function2<View, Boolean, Unit> getOnCheckListener() {
        // Called by CheckChangeListener on every check change, so a replaced listener takes effect
        // without touching the checkbox.
        return (Function2<View, Boolean, Unit>) onCheckListenerHolder.getValue(this, PROPERTIES[0]);
    }

    /**
     * Get the notification timestamp.
     */
    public final Date getTimestamp() {
        // Starts as the time the item was created, but that first value is not shown until
        // setTimestamp runs.
        return (Date) timestampHolder.getValue(this, PROPERTIES[8]);
    }

    public final void setTimestamp(@NonNull Date value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        // TimestampProperty formats the date into the time view with DATE_FORMAT.
        timestampHolder.setValue(this, PROPERTIES[8], value);
    }

    public final void setOpenItemOverride(Function1<? super Uri, Boolean> value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        // Null is rejected; LinkWebViewClient reads the new override at the next link tap, so no
        // view update is needed.
        openItemOverride = value;
    }

    @Override
    public int getLayoutResource() {
        // Layout resource this item reports; its children need the ids named in the @BindView
        // annotations for ButterKnife to fill the fields.
        return R.layout.item_user_notification;
    }

    /**
     * The object used to display the date.
     */
    public static final DateFormat DATE_FORMAT =
            DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    /**
     * References to the delegated properties, in the order the holders use them.
     */
    public static final KProperty<Object>[] PROPERTIES;

    static {
        // Slot order is a contract: 0 check listener, 1 click, 2 long click, 3 checkable, 4
        // highlighted, 5 new, 6 type, 7 title, 8 timestamp. Every accessor and NewProperty use
        // these fixed indices, and the reference is only the label handed to a holder's
        // afterChange; the value itself lives in the holder.
        KProperty[] properties = new KProperty[9];
        properties[0] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UserNotificationItem.class, "onCheckListener",
                "getOnCheckListener()Lkotlin/jvm/functions/Function2;", 0));
        properties[1] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UserNotificationItem.class, "onClickListener",
                "getOnClickListener()Lkotlin/jvm/functions/Function1;", 0));
        properties[2] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UserNotificationItem.class, "onLongClickListener",
                "getOnLongClickListener()Lkotlin/jvm/functions/Function1;", 0));
        properties[3] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UserNotificationItem.class, "checkable",
                "getCheckable()Z", 0));
        properties[4] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UserNotificationItem.class, "highlighted",
                "getHighlighted()Z", 0));
        properties[5] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UserNotificationItem.class, "isNew",
                "isNew()Z", 0));
        properties[6] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UserNotificationItem.class, "type",
                "getType()Ljava/lang/String;", 0));
        properties[7] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UserNotificationItem.class, "title",
                "getTitle()Ljava/lang/String;", 0));
        properties[8] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(UserNotificationItem.class, "timestamp",
                "getTimestamp()Ljava/util/Date;", 0));
        // Set once in the static initializer, before any instance exists, so every holder access
        // from an instance finds the array filled.
        PROPERTIES = properties;
    }
}
