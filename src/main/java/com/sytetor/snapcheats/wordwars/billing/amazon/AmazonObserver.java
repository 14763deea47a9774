/*
 * Handles Amazon purchasing callbacks for AmazonBilling. Product data responses cache prices,
 * purchase update responses cache entitlements, and purchase responses report results to the
 * billing's purchase listener. The status listener is told once both the product load and the
 * receipt load have finished, with true only if both succeeded; both handlers run the same check
 * because either response may arrive last.
 */
package com.sytetor.snapcheats.wordwars.billing.amazon;

import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.sytetor.snapcheats.wordwars.billing.PurchaseResult;
import com.sytetor.snapcheats.wordwars.billing.PurchaseStore;
import com.sytetor.snapcheats.wordwars.billing.Sku;

import java.util.Map;

public class AmazonObserver implements PurchasingListener {

    /**
     * Loaded flags mark that a request finished at all, whatever its outcome; succeeded flags
     * record whether it worked.
     */
    private boolean purchasesLoaded = false;
    private boolean productsLoaded = false;
    private boolean purchaseSucceeded = false;
    private boolean productSucceeded = false;

    private AmazonBilling billing;

    public AmazonObserver(Context context, AmazonBilling billing) {
        this.billing = billing;
    }

    /**
     * Receives the purchase receipts of this app. Entitlement receipts are stored as
     * owned unless cancelled; uncancelled consumable receipts are reported and fulfilled.
     * Further receipts are requested while more are available.
     *
     * @see  PurchasingService#getPurchaseUpdates(boolean)
     */
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {

        if (response.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            for (final Receipt receipt : response.getReceipts()) {
                final Sku sku = Sku.fromSku(receipt.getSku());
                if (receipt.getProductType() == ProductType.ENTITLED) {
                    // A cancelled entitlement receipt clears the stored flag, so the item stops
                    // counting as owned.
                    if (receipt.isCanceled()) {
                        PurchaseStore.setEntitled(sku, false);
                    } else {
                        PurchaseStore.setEntitled(sku, true);
                    }
                } else if (receipt.getProductType() == ProductType.CONSUMABLE) {
                    // If this purchase is cancelled, don't revoke anything because it's a consumable
                    if (billing.purchaseListener != null && !receipt.isCanceled()) {
                        billing.purchaseListener.onPurchaseResult(sku, PurchaseResult.SUCCESS);
                        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                    }
                }
            }

            // Receipts arrive in pages; asking again with false fetches the next page, and loading
            // counts as done only after the last one.
            if (response.hasMore()) {
                PurchasingService.getPurchaseUpdates(false);
            } else {
                purchasesLoaded = true;
                purchaseSucceeded = true;
            }
        } else {
            // A failed request still marks purchases as loaded so startup can finish and report
            // failure.
            purchasesLoaded = true;
            purchaseSucceeded = false;
        }

        // Fires only if the product response has already arrived; otherwise onProductDataResponse
        // reports once it does.
        if (productsLoaded && purchasesLoaded) {
            if (billing.statusListener != null) {
                billing.statusListener.onStatusChanged(productSucceeded && purchaseSucceeded);
            }
        }
    }

    /**
     * @see  PurchasingService#purchase(String)
     */
    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        // Any status not named in the switch leaves the result as FAILURE.
        PurchaseResult result = PurchaseResult.FAILURE;

        // Only a successful response reads the receipt, so every other outcome is reported against
        // AD_FREE whichever item was bought.
        Sku sku = Sku.AD_FREE;
        switch (response.getRequestStatus()) {
            case ALREADY_PURCHASED:
                result = PurchaseResult.ALREADY_OWNED;
                break;
            case SUCCESSFUL:
                sku = Sku.fromSku(response.getReceipt().getSku());
                if (response.getReceipt().getProductType() == ProductType.ENTITLED) {
                    // The entitlement is stored before the listener runs, so the listener already
                    // sees isPurchased as true.
                    PurchaseStore.setEntitled(sku, true);
                }
                if (billing.purchaseListener != null) {
                    billing.purchaseListener.onPurchaseResult(sku, PurchaseResult.SUCCESS);

                    // A consumable is confirmed as fulfilled only when a listener received it.
                    if (response.getReceipt().getProductType() == ProductType.CONSUMABLE) {
                        PurchasingService.notifyFulfillment(response.getReceipt().getReceiptId(), FulfillmentResult.FULFILLED);
                    }
                }

                // Returns here so the success is not reported a second time by the code after the
                // switch.
                return;
            case FAILED:
            case INVALID_SKU:
            case NOT_SUPPORTED:
                result = PurchaseResult.FAILURE;
                break;
        }

        if (billing.purchaseListener != null) {
            billing.purchaseListener.onPurchaseResult(sku, result);
        }
    }

    @Override
    public void onUserDataResponse(UserDataResponse userDataResponse) {
    }

    /**
     * @see  PurchasingService#getProductData(java.util.Set)
     */
    @Override
    public void onProductDataResponse(ProductDataResponse response) {

        Map<String, Product> products = null;
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:

                products = response.getProductData();

                // Each returned product's price string is cached under its Sku for display.
                for (String key : products.keySet()) {
                    Product product = products.get(key);
                    PurchaseStore.setPrice(Sku.fromSku(product.getSku()), product.getPrice());
                }

                productsLoaded = true;
                productSucceeded = true;
                break;
            case FAILED:
            case NOT_SUPPORTED:
                productsLoaded = true;
                productSucceeded = false;
                break;
        }

        // Any status not named above leaves both product flags unchanged, so such a response can
        // report nothing.
        if (productsLoaded && purchasesLoaded) {
            if (billing.statusListener != null) {
                billing.statusListener.onStatusChanged(productSucceeded && purchaseSucceeded);
            }
        }
    }

}
