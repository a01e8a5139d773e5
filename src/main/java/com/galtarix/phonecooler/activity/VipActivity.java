/*
 * Subscription screen backed by a BillingManager that onCreate sets up with the three subscription
 * IDs from resources. The billing callbacks feed shared state: onProductsFetched sets
 * productsLoaded, which gates purchasing, and onPurchasedProductsFetched fills purchasedProducts,
 * which restore reads. The radio group sets selectedPlan, and the purchase button maps it to one
 * of those IDs. A successful purchase, a matching restore or a 999-gem exchange sets the VIP and
 * premium flags in AppPrefs. Leaving either opens MainActivity directly or goes through
 * MainActivity.showAdThenFinish, depending on the "id" extra.
 */
package com.galtarix.phonecooler.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galtarix.phonecooler.R;
import com.galtarix.phonecooler.utils.Analytics;
import com.galtarix.phonecooler.utils.AppPrefs;
import com.galtarix.phonecooler.utils.AppUtils;
import com.galtarix.phonecooler.utils.NativeAdLoader;

import iab.billing.core.BillingListener;
import iab.billing.core.BillingManager;
import iab.billing.core.model.BillingError;
import iab.billing.core.model.ProductItem;
import iab.billing.core.model.PurchaseRecord;
import iab.billing.core.type.ProductKind;

import java.util.ArrayList;
import java.util.List;

public class VipActivity extends AppCompatActivity implements BillingListener, android.view.View.OnClickListener {

    BillingManager billing;
    ArrayList<String> subscriptionIds = new ArrayList<>();
    /**
     * Stays false until the billing library reports the product list. Until then the purchase
     * button only shows vip_detail_3, and billing errors are logged without a toast.
     */
    private boolean productsLoaded = false;
    private RadioGroup subGroup;
    /**
     * Holds 1, 2 or 3, matching the 1-, 3- and 6-month radio buttons and ID_SUBSCRIPTION_1 to
     * ID_SUBSCRIPTION_3 in that order.
     */
    int selectedPlan = 1;
    /**
     * Read from the boolean "id" extra in onCreate, defaulting to false; onBackPressed uses it to
     * choose the exit path.
     */
    boolean returnToMain = false;
    /**
     * Appended to by onPurchasedProductsFetched and read by restorePurchases.
     */
    ArrayList<ProductItem> purchasedProducts = new ArrayList<>();
    ImageView cancelImage;
    Button restoreButton;
    Button purchaseButton;
    Button privacyButton;
    Button termOfUseButton;

    /**
     * A selectedPlan outside 1 to 3 matches no branch, so no purchase is started and no message is
     * shown.
     */
    private void purchaseSelectedPlan() {
        if (productsLoaded) {
            if (selectedPlan == 1)
                billing.subscribe(this, getString(R.string.ID_SUBSCRIPTION_1));
            else if (selectedPlan == 2)
                billing.subscribe(this, getString(R.string.ID_SUBSCRIPTION_2));
            else if (selectedPlan == 3)
                billing.subscribe(this, getString(R.string.ID_SUBSCRIPTION_3));
        } else
            Toast.makeText(this, getString(R.string.vip_detail_3), Toast.LENGTH_SHORT).show();
    }

    private void initViews() {
        subGroup = findViewById(R.id.rbSubGroup);
        restoreButton = findViewById(R.id.btRestore);
        purchaseButton = findViewById(R.id.btPurchase);
        privacyButton = findViewById(R.id.btPrivacy);
        termOfUseButton = findViewById(R.id.btTermOfUse);
        cancelImage = findViewById(R.id.imgCancel);
        cancelImage.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        termOfUseButton.setOnClickListener(this);
        // Each checked ID matches at most one of the three tests. An ID that matches none leaves
        // the previous selectedPlan unchanged.
        subGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbSub1Month) {
                selectedPlan = 1;
            }
            if (checkedId == R.id.rbSub3Month) {
                selectedPlan = 2;
            }
            if (checkedId == R.id.rbSub6Month) {
                selectedPlan = 3;
            }
        });
    }

    /**
     * Relies on onPurchasedProductsFetched having run first, because before that the list is empty
     * and the user only sees vip_detail_1. The first item whose product ID equals any of the three
     * subscription IDs sets both flags, shows vip_detail_2 and returns, so later items are not
     * checked.
     */
    private void restorePurchases() {
        if (purchasedProducts.size() != 0) {
            for (int i = 0; i < purchasedProducts.size(); i++) {
                if (purchasedProducts.get(i).getProductId().equals(getString(R.string.ID_SUBSCRIPTION_1)) || purchasedProducts.get(i).getProductId().equals(getString(R.string.ID_SUBSCRIPTION_2)) || purchasedProducts.get(i).getProductId().equals(getString(R.string.ID_SUBSCRIPTION_3))) {
                    AppPrefs.setVip(this, true);
                    AppPrefs.setPremium(this, true);
                    Toast.makeText(this, getString(R.string.vip_detail_2), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } else Toast.makeText(this, getString(R.string.vip_detail_1), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPurchaseAcknowledged(PurchaseRecord purchase) {
        AppUtils.log("onPurchaseAcknowledged");
    }

    @Override
    public void onPurchaseConsumed(PurchaseRecord purchase) {
        AppUtils.log("onPurchaseConsumed");
    }

    @Override
    public void onBillingError(BillingManager billingManager, BillingError error) {
        AppUtils.log("onPurchaseConsumed " + error.getType().toString());
        // Before the product list arrives, errors (such as failures while connecting) are only
        // logged, so the user sees no toast.
        if (productsLoaded)
            Toast.makeText(this, getString(R.string.vip_detail_3), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPurchasedProductsFetched(ProductKind productKind, List<PurchaseRecord> purchases, boolean fromSyncCall) {
        AppUtils.log("onPurchasedProductsFetched " + purchases.size());
        // Keeps only the product of each record, because restorePurchases compares product IDs.
        for (int i = 0; i < purchases.size(); i++) {
            purchasedProducts.add(purchases.get(i).getProduct());
        }

    }

    @Override
    public void onProductsPurchased(List<PurchaseRecord> products) {
        AppUtils.log("onProductsPurchased");
        for (int i = 0; i < products.size(); i++) {
            // Every matching record grants the bonus separately, so a callback carrying two
            // subscription records adds 400 gems.
            if (products.get(i).getProductId().equals(getString(R.string.ID_SUBSCRIPTION_1)) || products.get(i).getProductId().equals(getString(R.string.ID_SUBSCRIPTION_2)) || products.get(i).getProductId().equals(getString(R.string.ID_SUBSCRIPTION_3))) {
                AppPrefs.setVip(this, true);
                AppPrefs.setPremium(this, true);
                AppPrefs.setGems(this, AppPrefs.getGems(this) + 200);
                Toast.makeText(this, getString(R.string.buy_success), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onProductsFetched(List<ProductItem> products) {
        AppUtils.log("onProductsFetched " + products.size());
        productsLoaded = true;
    }

    @Override
    public void onBackPressed() {
        // When true, super finishes this screen as usual and MainActivity is started in its place.
        // Otherwise the shared helper shows an ad before finishing.
        if (returnToMain) {
            super.onBackPressed();
            startActivity(new Intent(this, MainActivity.class));
        } else {
            MainActivity.showAdThenFinish(this, true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Terms of use is handled at the bottom and cancel right after the switch. Every switch
        // branch returns, so neither tail line runs for the other buttons.
        if (id != R.id.btTermOfUse) {
            if (id != R.id.imgCancel) {
                switch (id) {
                    case R.id.btPrivacy:
                        Analytics.logEvent(this, "Vip", "privacy");
                        // PolicyActivity receives "id" true for privacy here and false for terms
                        // of use below.
                        startActivity(new Intent(this, PolicyActivity.class).putExtra("id", true));
                        return;
                    case R.id.btPurchase:
                        Analytics.logEvent(this, "Vip", "purchase");
                        purchaseSelectedPlan();
                        return;
                    case R.id.btRestore:
                        Analytics.logEvent(this, "Vip", "restore");
                        restorePurchases();
                        return;
                    default:
                        return;
                }
            }
            Analytics.logEvent(this, "Vip", "cancel");
            onBackPressed();
            return;
        }
        Analytics.logEvent(this, "Vip", "termOfUse");
        startActivity(new Intent(this, PolicyActivity.class).putExtra("id", false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        AppUtils.setStatusBarColor(this, R.color.color_status_vip);

        // A failure reading the extra is printed, and returnToMain keeps its false default.
        try {
            returnToMain = getIntent().getBooleanExtra("id", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // plan by default : 1month.
        selectedPlan = 1;

        //init our views..
        initViews();

        //setup subscription IDs.
        subscriptionIds.add(getString(R.string.ID_SUBSCRIPTION_1));
        // These are the same IDs that purchaseSelectedPlan subscribes to and that restore and
        // purchase handling compare against.
        subscriptionIds.add(getString(R.string.ID_SUBSCRIPTION_2));
        subscriptionIds.add(getString(R.string.ID_SUBSCRIPTION_3));

        // Built with the BASE64 string resource. Purchases are set to be acknowledged and consumed
        // automatically.
        BillingManager bp = new BillingManager(this, getString(R.string.BASE64));
        bp.setSubscriptionIds(this.subscriptionIds);
        bp.autoAcknowledge();
        bp.autoConsume();
        bp.enableLogging();
        bp.connect();
        this.billing = bp;
        bp.setBillingListener(this);

        findViewById(R.id.btBuyGems).setOnClickListener(v -> {
            // Costs 999 gems and then credits the same 200-gem bonus as a real purchase. For
            // example, 1000 gems become 1 and then 201. With 998 or fewer, only dont_enough_gems
            // is shown.
            if (AppPrefs.getGems(VipActivity.this) >= 999) {
                AppPrefs.setGems(VipActivity.this, AppPrefs.getGems(VipActivity.this) - 999);
                AppPrefs.setVip(VipActivity.this, true);
                AppPrefs.setPremium(VipActivity.this, true);
                AppPrefs.setGems(VipActivity.this, AppPrefs.getGems(VipActivity.this) + 200);
                Toast.makeText(VipActivity.this, getString(R.string.buy_success), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(VipActivity.this, getString(R.string.dont_enough_gems), Toast.LENGTH_LONG).show();
            }
        });

        // The ad is loaded into the lnNative container of this layout.
        NativeAdLoader.loadNativeAd(findViewById(R.id.lnNative), VipActivity.this, true);
    }
}
