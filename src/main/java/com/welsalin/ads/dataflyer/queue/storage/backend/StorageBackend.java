package com.welsalin.ads.dataflyer.queue.storage.backend;

import android.content.Context;

import com.welsalin.ads.dataflyer.sdkapi.Product;

/** Where a product's event store lives: the application context and the product it belongs to. */
public final class StorageBackend {

    public final Context context;
    public final Product product;

    private StorageBackend(Context context, Product product) {
        this.context = context;
        this.product = product;
    }

    public static StorageBackend create(Context context, Product product) {
        return new StorageBackend(context.getApplicationContext(), product);
    }
}
