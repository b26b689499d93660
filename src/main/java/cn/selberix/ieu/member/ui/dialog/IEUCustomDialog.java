/*
 * Builds an alert-style dialog from a fixed layout with a title, a message or custom body, and up
 * to two buttons. The nested Builder only stores settings. create() inflates the layout, fills in
 * or hides each part, wires the button listeners and returns a new dialog. Every Builder method
 * first passes its string key to InstrumentAPI.support with the static $surgeonFlag. If that
 * returns true, the call and its arguments go to surgeon$dispatch instead of the local body.
 * Setters can be called in any order before create(), and a later call to the same setter
 * overwrites the earlier value.
 */
package cn.selberix.ieu.member.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.ui.R;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * Adds no behaviour to Dialog; all configuration happens in the Builder, which calls the themed
 * constructor.
 */
public class IEUCustomDialog extends Dialog{

    public IEUCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public IEUCustomDialog(Context context) {
        super(context);
    }

    /**
     * Holds the settings that create() reads; a null field means that part of the dialog is left
     * out or hidden.
     */
    public static class Builder {
        /**
         * Static, so one hook is shared by every Builder instance; each method hands it to
         * InstrumentAPI.support to choose between dispatching and running its own body.
         */
        private transient static ISurgeon $surgeonFlag;
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;

        /**
         * These are DialogInterface listeners, reached through Dialog; create() calls them with
         * the built dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
         */
        private OnClickListener
                positiveButtonClickListener,
                negativeButtonClickListener;

        /**
         * The context resolves resource ids in the setters and supplies the inflater and theme in
         * create().
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            if (InstrumentAPI.support($surgeonFlag, "-396582660")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("-396582660", new Object[]{this, message});
            } else {
                // A null message lets create() fall back to contentView; an empty string still
                // counts as a message, so contentView is then ignored.
                this.message = message;
                return this;
            }
        }

        /**
         * Set the negative button text from resource and its listener
         */
        public Builder setNegativeButton(int textId,
                                         OnClickListener listener) {

            if (InstrumentAPI.support($surgeonFlag, "998405970")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("998405970", new Object[]{this, textId, listener});
            } else {
                // getText returns a CharSequence that is cast to String, so the resource is
                // expected to hold plain, unstyled text; the text is resolved now, not when
                // create() runs.
                this.negativeButtonText = (String) context
                        .getText(textId);
                // A null listener is accepted: the button still shows its text, but create()
                // attaches no click handler to it.
                this.negativeButtonClickListener = listener;
                return this;
            }
        }

        /**
         * Set the positive button text from resource and its listener
         */
        public Builder setPositiveButton(int textId,
                                         OnClickListener listener) {

            if (InstrumentAPI.support($surgeonFlag, "199314198")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("199314198", new Object[]{this, textId, listener});
            } else {
                this.positiveButtonText = (String) context
                        .getText(textId);
                this.positiveButtonClickListener = listener;
                return this;
            }
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            if (InstrumentAPI.support($surgeonFlag, "-829288892")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("-829288892", new Object[]{this, title});
            } else {
                // The title is hidden in create() when it is null or empty, unlike button texts,
                // which are hidden only when null.
                this.title = (String) context.getText(title);
                return this;
            }
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            if (InstrumentAPI.support($surgeonFlag, "-1141223371")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("-1141223371", new Object[]{this, message});
            } else {
                this.message = (String) context.getText(message);
                return this;
            }
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            if (InstrumentAPI.support($surgeonFlag, "1090839245")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("1090839245", new Object[]{this, title});
            } else {
                this.title = title;
                return this;
            }
        }

        public Builder setNegativeButton(String text,
                                         OnClickListener listener) {
            if (InstrumentAPI.support($surgeonFlag, "282265791")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("282265791", new Object[]{this, text, listener});
            } else {
                // A null text hides this button and the split line in create(), whatever listener
                // is passed.
                this.negativeButtonText = text;
                this.negativeButtonClickListener = listener;
                return this;
            }
        }

        public Builder setPositiveButton(String text,
                                         OnClickListener listener) {
            if (InstrumentAPI.support($surgeonFlag, "88454523")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("88454523", new Object[]{this, text, listener});
            } else {
                this.positiveButtonText = text;
                this.positiveButtonClickListener = listener;
                return this;
            }
        }

        public Builder setContentView(View v) {
            if (InstrumentAPI.support($surgeonFlag, "853321711")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("853321711", new Object[]{this, v});
            } else {
                // Used only when no message is set; create() adds this view to the dialog body, so
                // it must not already have a parent.
                this.contentView = v;
                return this;
            }
        }

        /**
         * Create the custom dialog
         */
        public IEUCustomDialog create() {
            // Each call inflates a fresh layout and makes a new dialog, so one builder can produce
            // several; a contentView, though, can be attached to only one of them.
            if (InstrumentAPI.support($surgeonFlag, "-1111977228")) {
                return (IEUCustomDialog) $surgeonFlag.surgeon$dispatch("-1111977228", new Object[]{this});
            } else {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // instantiate the dialog with the custom Theme
                final IEUCustomDialog dialog = new IEUCustomDialog(context, R.style.AliUserDialogTheme);
                // Only touches outside the window are stopped from dismissing it; the cancelable
                // flag is left at Dialog's default, so the back key can still cancel.
                dialog.setCanceledOnTouchOutside(false);
                // Inflated with a null parent, so the root's layout params come from the
                // LayoutParams passed next rather than from the XML.
                View layout = inflater.inflate(cn.selberix.ieu.member.R.layout.ieu_alter_dialog, null);
                // Title visibility uses TextUtils.isEmpty, but the button checks below test only
                // for null. For example, setPositiveButton("", l) still shows a blank positive
                // button.
                dialog.addContentView(layout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // set the dialog title
                if (!TextUtils.isEmpty(title)) {
                    ((TextView) layout.findViewById(cn.selberix.ieu.member.R.id.ieu_title))
                            .setText(title);
                    ((TextView) layout.findViewById(cn.selberix.ieu.member.R.id.ieu_title))
                            .setVisibility(View.VISIBLE);
                } else {
                    // if no title,hide title textview
                    ((TextView) layout.findViewById(cn.selberix.ieu.member.R.id.ieu_title))
                            .setVisibility(View.GONE);
                }
                // set the confirm button
                if (positiveButtonText != null) {
                    ((Button) layout.findViewById(cn.selberix.ieu.member.R.id.ieu_positive_button))
                            .setText(positiveButtonText);
                    // The text is set before this check, so a button given text but no listener
                    // stays visible and its clicks reach no handler set here.
                    if (positiveButtonClickListener != null) {
                        ((Button) layout.findViewById(cn.selberix.ieu.member.R.id.ieu_positive_button))
                                .setOnClickListener(new View.OnClickListener() {
                                    // Each anonymous listener has its own static hook, checked on
                                    // every click before forwarding.
                                    private static transient ISurgeon $surgeonFlag;

                                    @Override
                                    public void onClick(View v) {
                                        if (InstrumentAPI.support($surgeonFlag, "-206760542")) {
                                            $surgeonFlag.surgeon$dispatch("-206760542", new Object[]{this, v});
                                        } else {
                                            // Forwards the built dialog and BUTTON_POSITIVE;
                                            // nothing here dismisses the dialog, so the listener
                                            // must call dismiss() if it should close.
                                            positiveButtonClickListener
                                                    .onClick(
                                                            dialog,
                                                            DialogInterface.BUTTON_POSITIVE);
                                        }
                                    }
                                });
                    }
                } else {
                    // if no confirm button just set the visibility to GONE
                    layout.findViewById(cn.selberix.ieu.member.R.id.ieu_positive_button)
                            .setVisibility(View.GONE);
                    // The split line is hidden whenever either button text is null, so it shows
                    // only when both buttons are present.
                    layout.findViewById(cn.selberix.ieu.member.R.id.ieu_split_line).setVisibility(
                            View.GONE);
                }
                // set the cancel button
                if (negativeButtonText != null) {
                    ((Button) layout.findViewById(cn.selberix.ieu.member.R.id.ieu_negative_button))
                            .setText(negativeButtonText);
                    // As with the positive button, the text is already applied, so a missing
                    // listener leaves a visible button with no handler from this code.
                    if (negativeButtonClickListener != null) {
                        ((Button) layout.findViewById(cn.selberix.ieu.member.R.id.ieu_negative_button))
                                .setOnClickListener(new View.OnClickListener() {
                                    private static transient ISurgeon $surgeonFlag;

                                    @Override
                                    public void onClick(View v) {
                                        if (InstrumentAPI.support($surgeonFlag, "2078102913")) {
                                            $surgeonFlag.surgeon$dispatch("2078102913", new Object[]{this, v});
                                        } else {
                                            // Passing BUTTON_NEGATIVE lets one listener shared by
                                            // both buttons tell them apart; the dialog again stays
                                            // open unless the listener closes it.
                                            negativeButtonClickListener
                                                    .onClick(
                                                            dialog,
                                                            DialogInterface.BUTTON_NEGATIVE);
                                        }
                                    }
                                });
                    }
                } else {
                    // if no cancel button just set the visibility to GONE
                    layout.findViewById(cn.selberix.ieu.member.R.id.ieu_negative_button)
                            .setVisibility(View.GONE);
                    // Reached when the negative text is null; if the positive branch already hid
                    // the line, hiding it again changes nothing.
                    layout.findViewById(cn.selberix.ieu.member.R.id.ieu_split_line).setVisibility(
                            View.GONE);
                }
                // set the content message
                if (message != null) {
                    ((TextView) layout.findViewById(cn.selberix.ieu.member.R.id.ieu_message))
                            .setText(message);
                } else if (contentView != null) {
                    // if no message set
                    // add the contentView to the dialog body
                    ((LinearLayout) layout.findViewById(cn.selberix.ieu.member.R.id.ieu_content))
                            .removeAllViews();
                    ((LinearLayout) layout.findViewById(cn.selberix.ieu.member.R.id.ieu_content))
                            .addView(contentView, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // The body now holds the message text, or, when message is null, contentView in
                // place of ieu_content's children. If both are set, contentView is ignored; if
                // neither is set, the layout's own message view is left as inflated.
                dialog.setContentView(layout);
                return dialog;
            }
        }
    }
}
