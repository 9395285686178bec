/*
 * Creates the SQLite database that holds queued events at schema version 1, building its one table
 * in onCreate from decoded SQL pieces around a per-product table name from EventContract.
 * buildDatabaseName picks the file name. TaurusX_Ads_Sdk gets a decoded constant, App gets a name
 * that includes the package name, and any other product gets its lowercased name plus a decoded
 * suffix.
 */
package com.welsalin.ads.dataflyer.queue.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welsalin.ads.dataflyer.StringCrypto;
import com.welsalin.ads.dataflyer.sdkapi.Product;

public final class DbHelper extends SQLiteOpenHelper {

    private Context appContext;
    private Product product;

    public DbHelper(Context context, String databaseName, Product product) {
        super(context, databaseName, null, 1);
        // Keeps the application context, not the one passed in, so the helper does not hold an
        // Activity alive; onCreate needs it for the package name.
        this.appContext = context.getApplicationContext();
        this.product = product;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {

        Product product = this.product;
        String sql = StringCrypto.decode("") +
                EventContract.Columns.buildTableName(this.appContext, product) +
                StringCrypto.decode("") +
                StringCrypto.decode("") +
                StringCrypto.decode("") +
                StringCrypto.decode("") +
                StringCrypto.decode("");

        // onCreate runs only when the database file is first created, so a table-name change will
        // not reach an existing database.
        db.execSQL(sql);
    }

    public static String buildDatabaseName(Context context, Product product) {
        if (product == Product.TaurusX_Ads_Sdk) {
            return StringCrypto.decode("");
        } else if (product == Product.App) {
            return product.name().toLowerCase().concat(StringCrypto.decode("")).concat(context.getPackageName())
                    .concat(StringCrypto.decode(""));
        } else {
            return product.name().toLowerCase().concat(StringCrypto.decode(""));
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }


}
