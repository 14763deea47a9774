// Stand-in for the Amazon In-App Purchasing SDK's user data response.
package com.amazon.device.iap.model;

public final class UserDataResponse {
}
