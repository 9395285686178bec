/*
 * Adds product routing to IPrivacyData so implementations can log under the right product.
 */
package com.welsalin.ads.dataflyer.identity;

import com.welsalin.ads.dataflyer.sdkapi.IPrivacyData;
import com.welsalin.ads.dataflyer.sdkapi.Product;

public interface PrivacyDataProvider extends IPrivacyData {
    void setProduct(Product product);
}
