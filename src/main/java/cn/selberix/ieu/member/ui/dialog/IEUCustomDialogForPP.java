/*
 * Builds a PP-styled variant of the alert dialog from the ieu_alter_dialog_pp layout. The Builder
 * gathers a title, a message or custom body view, and positive and negative button texts with
 * their listeners. create() inflates the layout, hides whatever was not supplied, hooks the
 * buttons to the listeners and returns a fresh dialog. Before its own logic, each Builder method
 * asks InstrumentAPI.support whether the static $surgeonFlag takes its string key. If it does,
 * surgeon$dispatch handles the call with the receiver and arguments, and the method returns that
 * result. Setter calls only record values, so their order does not matter, and the last value set
 * wins.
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
 * Plain Dialog subclass; its content and buttons are configured entirely by the Builder below.
 */
public class IEUCustomDialogForPP extends Dialog{

    public IEUCustomDialogForPP(Context context, int theme) {
        super(context, theme);
    }

    public IEUCustomDialogForPP(Context context) {
        super(context);
    }

    /**
     * Mutable holder read by create(); fields left null mark parts that create() hides or skips.
     */
    public static class Builder {
        /**
         * One static hook for all builders; every method checks it with InstrumentAPI.support
         * before running its local body.
         */
        private transient static ISurgeon $surgeonFlag;
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;

        /**
         * DialogInterface listeners, visible here through Dialog; create() passes them the built
         * dialog and the matching BUTTON_ constant.
         */
        private OnClickListener
                positiveButtonClickListener,
                negativeButtonClickListener;

        /**
         * Kept for resolving string resources in the setters and for the inflater and theme used
         * by create().
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            if (InstrumentAPI.support($surgeonFlag, "-774818568")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("-774818568", new Object[]{this, message});
            } else {
                // Null means no message, so create() may show contentView instead; an empty string
                // still blocks contentView.
                this.message = message;
                return this;
            }
        }

        /**
         * Set the negative button text from resource and its listener
         */
        public Builder setNegativeButton(int textId,
                                         OnClickListener listener) {

            if (InstrumentAPI.support($surgeonFlag, "-525985448")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("-525985448", new Object[]{this, textId, listener});
            } else {
                // The CharSequence from getText is cast to String, so the resource is expected to
                // be plain text; it is resolved immediately with the builder's context.
                this.negativeButtonText = (String) context
                        .getText(textId);
                // The listener may be null; the button then shows its text but gets no handler
                // from create().
                this.negativeButtonClickListener = listener;
                return this;
            }
        }

        /**
         * Set the positive button text from resource and its listener
         */
        public Builder setPositiveButton(int textId,
                                         OnClickListener listener) {

            if (InstrumentAPI.support($surgeonFlag, "-133627884")) {
                // The id is boxed explicitly for the Object[]; the int overloads that do not call
                // Integer.valueOf get the same Integer by autoboxing.
                return (Builder) $surgeonFlag.surgeon$dispatch("-133627884", new Object[]{this, Integer.valueOf(textId), listener});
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
            if (InstrumentAPI.support($surgeonFlag, "-620841626")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("-620841626", new Object[]{this, Integer.valueOf(title)});
            } else {
                // create() hides the title when this is null or empty.
                this.title = (String) context.getText(title);
                return this;
            }
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            if (InstrumentAPI.support($surgeonFlag, "836850517")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("836850517", new Object[]{this, Integer.valueOf(message)});
            } else {
                this.message = (String) context.getText(message);
                return this;
            }
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            if (InstrumentAPI.support($surgeonFlag, "-862710009")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("-862710009", new Object[]{this, title});
            } else {
                this.title = title;
                return this;
            }
        }

        public Builder setNegativeButton(String text,
                                         OnClickListener listener) {
            if (InstrumentAPI.support($surgeonFlag, "1205505045")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("1205505045", new Object[]{this, text, listener});
            } else {
                // Only a null text hides the button and split line; an empty string yields a
                // visible, blank button.
                this.negativeButtonText = text;
                this.negativeButtonClickListener = listener;
                return this;
            }
        }

        public Builder setPositiveButton(String text,
                                         OnClickListener listener) {
            if (InstrumentAPI.support($surgeonFlag, "218264793")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("218264793", new Object[]{this, text, listener});
            } else {
                this.positiveButtonText = text;
                this.positiveButtonClickListener = listener;
                return this;
            }
        }

        public Builder setContentView(View v) {
            if (InstrumentAPI.support($surgeonFlag, "-1334731365")) {
                return (Builder) $surgeonFlag.surgeon$dispatch("-1334731365", new Object[]{this, v});
            } else {
                // Shown only when message is null; because create() adds it to the body, the view
                // must not have a parent yet.
                this.contentView = v;
                return this;
            }
        }

        /**
         * Create the custom dialog
         */
        public IEUCustomDialogForPP create() {
            // A new layout and dialog are made on every call, but the stored contentView can be
            // placed in only one of the resulting dialogs.
            if (InstrumentAPI.support($surgeonFlag, "1347892558")) {
                return (IEUCustomDialogForPP) $surgeonFlag.surgeon$dispatch("1347892558", new Object[]{this});
            } else {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // instantiate the dialog with the custom Theme
                final IEUCustomDialogForPP dialog = new IEUCustomDialogForPP(context, R.style.AliUserDialogTheme);
                // Outside touches no longer dismiss the dialog; cancelable stays at Dialog's
                // default, so the back key still cancels it.
                dialog.setCanceledOnTouchOutside(false);
                // No parent is given at inflation, so the root's size comes from the MATCH_PARENT
                // by WRAP_CONTENT params passed next.
                View layout = inflater.inflate(cn.selberix.ieu.member.R.layout.ieu_alter_dialog_pp, null);
                // The title is hidden on null or empty, while the buttons below are hidden only on
                // null text.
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
                    // Text is already applied, so without a listener the button stays visible but
                    // gets no click handler here.
                    if (positiveButtonClickListener != null) {
                        ((Button) layout.findViewById(cn.selberix.ieu.member.R.id.ieu_positive_button))
                                .setOnClickListener(new View.OnClickListener() {
                                    // Every anonymous listener carries its own static hook,
                                    // consulted on each click.
                                    private static transient ISurgeon $surgeonFlag;

                                    @Override
                                    public void onClick(View v) {
                                        if (InstrumentAPI.support($surgeonFlag, "927969559")) {
                                            $surgeonFlag.surgeon$dispatch("927969559", new Object[]{this, v});
                                        } else {
                                            // Hands the built dialog and BUTTON_POSITIVE to the
                                            // caller's listener; the dialog is not dismissed here,
                                            // so the listener must close it if needed.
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
                    // Either missing button hides the single split line, so it appears only when
                    // both texts are non-null.
                    layout.findViewById(cn.selberix.ieu.member.R.id.ieu_split_line).setVisibility(
                            View.GONE);
                }
                // set the cancel button
                if (negativeButtonText != null) {
                    ((Button) layout.findViewById(cn.selberix.ieu.member.R.id.ieu_negative_button))
                            .setText(negativeButtonText);
                    // Same rule as the positive button: text shown, handler attached only when a
                    // listener was given.
                    if (negativeButtonClickListener != null) {
                        ((Button) layout.findViewById(cn.selberix.ieu.member.R.id.ieu_negative_button))
                                .setOnClickListener(new View.OnClickListener() {
                                    private static transient ISurgeon $surgeonFlag;

                                    @Override
                                    public void onClick(View v) {
                                        if (InstrumentAPI.support($surgeonFlag, "-1082134282")) {
                                            $surgeonFlag.surgeon$dispatch("-1082134282", new Object[]{this, v});
                                        } else {
                                            // BUTTON_NEGATIVE lets a shared listener tell which
                                            // button fired; dismissal is again left to the
                                            // listener.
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
                    // If the positive branch already hid the line, this repeats that with no
                    // further effect.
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
                // message wins over contentView: a non-null message fills ieu_message and
                // contentView is ignored. Otherwise contentView replaces ieu_content's children,
                // and with neither set the inflated defaults stay.
                dialog.setContentView(layout);
                return dialog;
            }
        }
    }
}
