// Stand-in for the Google consent SDK's ConsentForm (not served here): a plain AlertDialog that
// lists the ad options the builder enabled, stores the user's choice in ConsentInformation and
// reports it to the ConsentFormListener.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class ConsentForm {
    private static final String PERSONALIZED_LABEL = "Yes, show me relevant ads";
    private static final String NON_PERSONALIZED_LABEL = "No, show me ads that are less relevant";
    private static final String AD_FREE_LABEL = "Pay for the ad-free version";

    private final Context context;
    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;
    private final boolean adFreeOption;
    private boolean loaded;

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener != null ? builder.listener : new ConsentFormListener() {
        };
        this.personalizedOption = builder.personalizedOption;
        this.nonPersonalizedOption = builder.nonPersonalizedOption;
        this.adFreeOption = builder.adFreeOption;
    }

    public void load() {
        // Here loading always succeeds on the next main-looper turn without any network. The SDK
        // instead fetches its form online and reports failures through onConsentFormError.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) {
            listener.onConsentFormError("The form is not loaded yet");
            return;
        }
        final List<String> labels = new ArrayList<>();
        if (personalizedOption) {
            labels.add(PERSONALIZED_LABEL);
        }
        if (nonPersonalizedOption) {
            labels.add(NON_PERSONALIZED_LABEL);
        }
        if (adFreeOption) {
            labels.add(AD_FREE_LABEL);
        }
        // The SDK shows its own web-based form. This stub shows a plain list with one row per
        // enabled option.
        new AlertDialog.Builder(context)
                .setTitle("Can we use your data to show you relevant ads?")
                .setCancelable(false)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choose(labels.get(which));
                    }
                })
                .show();
        listener.onConsentFormOpened();
    }

    private void choose(String label) {
        ConsentInformation information = ConsentInformation.getInstance(context);
        if (label.equals(AD_FREE_LABEL)) {
            listener.onConsentFormClosed(information.getConsentStatus(), true);
            return;
        }
        ConsentStatus status = label.equals(PERSONALIZED_LABEL) ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED;
        information.setConsentStatus(status);
        listener.onConsentFormClosed(status, false);
    }

    public static final class Builder {
        private final Context context;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;
        private boolean adFreeOption;

        /** context must be an Activity, as the form is shown as a dialog over it. */
        public Builder(Context context, URL privacyUrl) {
            // privacyUrl is ignored here. The SDK requires a valid one and links to it from its
            // form.
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            this.personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            this.nonPersonalizedOption = true;
            return this;
        }

        public Builder withAdFreeOption() {
            this.adFreeOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
