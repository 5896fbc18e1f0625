/*
 * Hosts a rich-text HTML editing screen. onCreate loads the title and starting HTML from the
 * launching intent into a RichEditor, then wires each formatting toolbar view to an action object
 * through an id-to-action table. Every action reads the shared editor field when clicked, and does
 * nothing when that field is null. On back, the edited HTML is packed into a result intent
 * together with the original extras, the editor is destroyed, and the activity finishes. The
 * nested Launcher builds the intent with the extras onCreate expects and starts the screen for a
 * result from a fragment.
 */
package com.selnenia.kace.k1mobile.activities.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import activity.ActionClickListener;
import activity.DrawerMenuActivity;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.MapsKt;

import com.selnenia.kace.k1mobile.ui.TextEditDialogFragment;
import com.kace.k1mobile.R;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;

import kotlin.jvm.internal.Lambda;

public final class WebEditorActivity extends DrawerMenuActivity {

    /**
     * Set by the lookup in onCreate and read later by every toolbar action and by onBackPressed.
     * It stays null if the layout has no view with that id, and every use checks for that.
     */
    public RichEditor editor;
    /**
     * Passed with every toolbar entry to ActionClickListener in onCreate.
     */
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_web_editor);

        editor = findViewById(R.id.editor);
        LinearLayout format = findViewById(R.id.formatToolbar);

        // If the intent has no Title extra, getStringExtra yields null and that null is passed on
        // as the title.
        setTitle(getIntent().getStringExtra("Title"));

        if (editor != null) {
            editor.setPlaceholder("Insert text here...");
        }
        if (editor != null) {
            // The HTML comes from the InitialText extra that Launcher.start puts into the intent.
            editor.setHtml(getIntent().getStringExtra("InitialText"));
        }

        /*
         * Toolbar button actions, bound to their view ids below
         */
        final class undoAction extends Lambda implements Function0 {
            /**
             * super(0) tells the Kotlin Lambda base that invoke takes no arguments; every action
             * class below repeats this pattern.
             */
            undoAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                // The outer editor field is read at click time, not when the action is
                // constructed. When no editor view exists, the action returns null instead of
                // Unit.INSTANCE, and every action below follows the same rule.
                if (editor == null) {
                    return null;
                }
                editor.undo();
                return Unit.INSTANCE;
            }
        }
        final class redoAction extends Lambda implements Function0 {
            redoAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (editor == null) {
                    return null;
                }
                editor.redo();
                return Unit.INSTANCE;
            }
        }
        final class clearFormatAction extends Lambda implements Function0 {
            clearFormatAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (editor == null) {
                    return null;
                }
                editor.removeFormat();
                return Unit.INSTANCE;
            }
        }
        final class boldAction extends Lambda implements Function0 {
            boldAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (editor == null) {
                    return null;
                }
                editor.setBold();
                return Unit.INSTANCE;
            }
        }
        final class italicAction extends Lambda implements Function0 {
            italicAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (editor == null) {
                    return null;
                }
                editor.setItalic();
                return Unit.INSTANCE;
            }
        }
        final class subscriptAction extends Lambda implements Function0 {
            subscriptAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (editor == null) {
                    return null;
                }
                editor.setSubscript();
                return Unit.INSTANCE;
            }
        }
        final class superscriptAction extends Lambda implements Function0 {
            superscriptAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (editor == null) {
                    return null;
                }
                editor.setSuperscript();
                return Unit.INSTANCE;
            }
        }
        final class strikethroughAction extends Lambda implements Function0 {
            strikethroughAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (editor == null) {
                    return null;
                }
                editor.setStrikeThrough();
                return Unit.INSTANCE;
            }
        }
        final class underlineAction extends Lambda implements Function0 {
            underlineAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (editor == null) {
                    return null;
                }
                editor.setUnderline();
                return Unit.INSTANCE;
            }
        }
        final class heading1Action extends Lambda implements Function0 {
            heading1Action() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (editor == null) {
                    return null;
                }
                // The three heading actions differ only in the level they pass: 1, 2 or 3.
                editor.setHeading(1);
                return Unit.INSTANCE;
            }
        }
        final class heading2Action extends Lambda implements Function0 {
            heading2Action() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (editor == null) {
                    return null;
                }
                editor.setHeading(2);
                return Unit.INSTANCE;
            }
        }
        final class heading3Action extends Lambda implements Function0 {
            heading3Action() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (editor == null) {
                    return null;
                }
                editor.setHeading(3);
                return Unit.INSTANCE;
            }
        }
        final class indentAction extends Lambda implements Function0 {
            indentAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (editor == null) {
                    return null;
                }
                editor.setIndent();
                return Unit.INSTANCE;
            }
        }
        final class outdentAction extends Lambda implements Function0 {
            outdentAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (editor == null) {
                    return null;
                }
                editor.setOutdent();
                return Unit.INSTANCE;
            }
        }
        final class alignLeftAction extends Lambda implements Function0 {
            alignLeftAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (editor == null) {
                    return null;
                }
                editor.setAlignLeft();
                return Unit.INSTANCE;
            }
        }
        final class alignCenterAction extends Lambda implements Function0 {
            alignCenterAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (editor == null) {
                    return null;
                }
                editor.setAlignCenter();
                return Unit.INSTANCE;
            }
        }
        final class alignRightAction extends Lambda implements Function0 {
            alignRightAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (editor == null) {
                    return null;
                }
                editor.setAlignRight();
                return Unit.INSTANCE;
            }
        }
        final class bulletAction extends Lambda implements Function0 {
            bulletAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (editor == null) {
                    return null;
                }
                editor.setBullets();
                return Unit.INSTANCE;
            }
        }
        final class numbersAction extends Lambda implements Function0 {
            numbersAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                if (editor == null) {
                    return null;
                }
                editor.setNumbers();
                return Unit.INSTANCE;
            }
        }
        /*
         * End of toolbar button actions
         */

        Map<Integer, Function0> actionTable = MapsKt.mapOf(new Pair[] {
                new Pair<>(R.id.action_undo, new undoAction()),
                new Pair<>(R.id.action_redo, new redoAction()),
                new Pair<>(R.id.action_clear, new clearFormatAction()),
                new Pair<>(R.id.action_bold, new boldAction()),
                new Pair<>(R.id.action_italic, new italicAction()),
                new Pair<>(R.id.action_subscript, new subscriptAction()),
                new Pair<>(R.id.action_superscript, new superscriptAction()),
                new Pair<>(R.id.action_strikethrough, new strikethroughAction()),
                new Pair<>(R.id.action_underline, new underlineAction()),
                new Pair<>(R.id.action_heading1, new heading1Action()),
                new Pair<>(R.id.action_heading2, new heading2Action()),
                new Pair<>(R.id.action_heading3, new heading3Action()),
                new Pair<>(R.id.action_indent, new indentAction()),
                new Pair<>(R.id.action_outdent, new outdentAction()),
                new Pair<>(R.id.action_align_left, new alignLeftAction()),
                new Pair<>(R.id.action_align_center, new alignCenterAction()),
                new Pair<>(R.id.action_align_right, new alignRightAction()),
                new Pair<>(R.id.action_insert_bullets, new bulletAction()),
                new Pair<>(R.id.action_insert_numbers, new numbersAction()),
                new Pair<>(R.id.action_insert_bullets, new bulletAction()),
                new Pair<>(R.id.action_insert_bullets, new bulletAction()),
                new Pair<>(R.id.action_insert_bullets, new bulletAction())
        });
        // mapOf keeps only the last pair for a repeated key, so action_insert_bullets, which is
        // listed four times, becomes a single entry and gets a single listener. Ids with no
        // matching view in the layout are skipped.
        for (Map.Entry<Integer, Function0> entry : actionTable.entrySet()) {
            View element = findViewById(entry.getKey());
            if (element != null) {
                // The listener receives the whole map entry, so it has both the view id and the
                // action to run.
                element.setOnClickListener(new ActionClickListener(entry, DEFAULT_FLAGS));
            }
        }
    }


    /**
     * Back navigation returns the edited HTML as the activity result, with RESULT_OK, instead of
     * just closing the screen.
     */
    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        String html = (editor == null) ? null : editor.getHtml();
        // An empty string is sent when there is no editor or its HTML is null, so this result
        // extra is never null.
        result.putExtra(TextEditDialogFragment.inputValueKey, (html == null) ? "" : html);
        // The launch extras are copied after the result key. The caller therefore gets its own
        // Title and InitialText back alongside the edit, and a launch extra with the same key as
        // inputValueKey would replace the edited text.
        result.putExtras(getIntent());
        setResult(RESULT_OK, result);

        if (editor != null) {
            // This runs only after the editor's HTML has been copied into the result above.
            editor.destroy();
        }

        finish();
        // Called right after finish so that this slide animation is used for closing; the same
        // animation is given for both the entering and the exiting side.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_from_left);
    }

    /**
     * start fills in the Title and InitialText extras that onCreate reads. The fragment then
     * receives the result through its own activity-result callback, matched by the requestCode
     * given here.
     */
    public static final class Launcher {
        public static final void start(Fragment fragment, String title, String initialText, int requestCode) {
            // Each check throws if its argument is null, so a null title or text fails here before
            // any intent is built; the message for initialText names it as text.
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(initialText, "text");
            Intent intent = new Intent(fragment.getActivity(), WebEditorActivity.class);
            intent.putExtra("InitialText", initialText);
            intent.putExtra("Title", title);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

}
