/*
 * Shows the activity_product_enable_disbale layout and adds no behaviour of its own.
 */
package com.ALDAREL.DEMANDSHEET.dairydemand;

import android.os.Bundle;

public class ProductEnableDisbale extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_enable_disbale);
    }
}
