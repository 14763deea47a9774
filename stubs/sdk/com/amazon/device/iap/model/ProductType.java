// Stand-in for the Amazon In-App Purchasing SDK's product types.
package com.amazon.device.iap.model;

public enum ProductType {
    CONSUMABLE,
    ENTITLED,
    SUBSCRIPTION
}
