/*
 * Shows a custom-layout alert dialog whose title, message and up to three buttons come from a
 * serializable parameter object. The nested Builder fills that object, and build places it both on
 * the new fragment and in its arguments. onCreateDialog inflates the layout and shows, hides or
 * wires each part from those params, reading them from the arguments when the fragment was
 * recreated. onAttach picks the click listener from the parent fragment, or from the activity when
 * there is no parent, and each button dismisses the dialog before reporting which button was
 * pressed.
 */
package com.beldeza.beldeza_mobile.util.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldeza.beldeza_mobile.R;
import com.beldeza.beldeza_mobile.util.FontManager;

import java.io.Serializable;

public class BeldeZaDialogFragment extends DialogFragment {

    /**
     * Bundle key under which build stores the params and onCreateDialog reads them back.
     */
    private static final String ARG_PARAMS = "params";

    // DialogParams contains all parameters of alert dialog. It travels in the fragment's
    // arguments, so a recreated dialog shows the same content.
    private static class DialogParams implements Serializable {

        /**
         * 0 means no title image; any other value is shown in place of the title text.
         */
        public int    mTitleImageResource = 0;
        public String mTitle;
        public String mMessage;
        public String mNegativeBtn;
        public String mPositiveBtn;
        public String mNeutralBtn;
    }

    // Notified when the user clicks a dialog button
    public interface BeldeZaDialogListener {
        void onClick(BeldeZaDialogFragment dialog, int which);
    }

    /**
     * Set directly by Builder.build; on an instance recreated by the system it stays null until
     * onCreateDialog reads the arguments.
     */
    private DialogParams       mParams;
    /**
     * Resolved again on each attach; null when the host (parent fragment or activity) does not
     * implement BeldeZaDialogListener.
     */
    private BeldeZaDialogListener mListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A recreated fragment finds its params only in its arguments.
        if (mParams == null) {
            mParams = (DialogParams) getArguments().getSerializable(ARG_PARAMS);
        }

        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_peo_tv_app, null);
        // mParams is still null here if the arguments hold nothing under ARG_PARAMS; the layout is
        // then shown as inflated, with no text or click handlers set.
        if (mParams != null) {
            // Configure icon and title text
            ImageView titleImage = rootView.findViewById(R.id.image_title);
            TextView titleText = rootView.findViewById(R.id.text_title);
            // An image resource takes precedence over title text; with neither, both title views
            // are hidden.
            if (mParams.mTitleImageResource != 0) {
                titleImage.setImageResource(mParams.mTitleImageResource);
                titleImage.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
            } else if (mParams.mTitle != null){
                titleText.setText(mParams.mTitle);

                titleImage.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleImage.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
            }
            titleText.setText(mParams.mTitle);


            // Configure message
            TextView messageText = rootView.findViewById(R.id.text_message);
            messageText.setText(mParams.mMessage);


            // Configure negative button
            Button negativeBtn = rootView.findViewById(R.id.button_negative);
            // A null label hides the button; the positive and neutral buttons below follow the
            // same pattern.
            if (mParams.mNegativeBtn != null) {
                FontManager.applyFontToTextView(FontManager.FONT_UBUNTU_REGULAR, negativeBtn);

                negativeBtn.setText(mParams.mNegativeBtn);
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the listener runs, and the listener
                        // receives the standard Dialog.BUTTON_* constant for the button that was
                        // tapped.
                        dismiss();

                        if (mListener != null) {
                            mListener.onClick(BeldeZaDialogFragment.this, Dialog.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                negativeBtn.setVisibility(View.GONE);
            }

            // Configure positive button
            Button positiveBtn = rootView.findViewById(R.id.button_positive);
            if (mParams.mPositiveBtn != null) {
                FontManager.applyFontToTextView(FontManager.FONT_UBUNTU_REGULAR, positiveBtn);

                positiveBtn.setText(mParams.mPositiveBtn);
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();

                        if (mListener != null) {
                            mListener.onClick(BeldeZaDialogFragment.this, Dialog.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                positiveBtn.setVisibility(View.GONE);
            }

            // Configure neutral button
            Button neutralBtn = rootView.findViewById(R.id.button_neutral);
            if (mParams.mNeutralBtn != null) {
                FontManager.applyFontToTextView(FontManager.FONT_UBUNTU_REGULAR, neutralBtn);

                neutralBtn.setText(mParams.mNeutralBtn);
                neutralBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();

                        if (mListener != null) {
                            mListener.onClick(BeldeZaDialogFragment.this, Dialog.BUTTON_NEUTRAL);
                        }
                    }
                });
            } else {
                neutralBtn.setVisibility(View.GONE);
            }
        }

        // The inflated layout is the whole content, so the dialog has no title or buttons built by
        // AlertDialog itself.
        builder.setView(rootView);

        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Cleared first so a listener from an earlier attach is not kept when the new host does
        // not implement the interface.
        mListener = null;
        // Try to get listener from parent fragment
        // If there is no parent fragment, get listener from activity
        Fragment parentFragment = getParentFragment();
        // When nested in a parent fragment, only that fragment is asked; the activity is not used
        // as a fallback even if the parent does not implement the listener.
        if (parentFragment != null) {
            if (parentFragment instanceof BeldeZaDialogListener) {
                mListener = (BeldeZaDialogListener) parentFragment;
            }
        } else {
            if (activity instanceof BeldeZaDialogListener) {
                mListener = (BeldeZaDialogListener) activity;
            }
        }
    }

    /**
     * build hands this builder's DialogParams object to the fragment itself. Setters called after
     * build still change that fragment, and repeated builds share one params object, until the
     * fragment is recreated from its arguments.
     */
    public static class Builder {

        private final DialogParams P;

        public Builder() {
            P = new DialogParams();
        }

        public Builder setTitle(String title) {
            P.mTitle = title;
            return this;
        }

        public Builder setTitleImageResource(@DrawableRes int resource) {
            P.mTitleImageResource = resource;
            return this;
        }

        public Builder setMessage(String message) {
            P.mMessage = message;
            return this;
        }

        public Builder setPositiveBtn(String positiveBtn) {
            P.mPositiveBtn = positiveBtn;
            return this;
        }

        public Builder setNegativeBtn(String negativeBtn) {
            P.mNegativeBtn = negativeBtn;
            return this;
        }

        public Builder setNeutralBtn(String neutralBtn) {
            P.mNeutralBtn = neutralBtn;
            return this;
        }

        public BeldeZaDialogFragment build() {
            BeldeZaDialogFragment fragment = new BeldeZaDialogFragment();
            // The same object goes into both the field, used on first creation, and the arguments,
            // used after recreation.
            fragment.mParams = P;
            Bundle arguments = new Bundle();
            arguments.putSerializable(ARG_PARAMS, P);
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
