/*
 * Callbacks a product grid adapter uses to report item, join-button and add-to-cart taps.
 */
package com.norlatro.app.ui.fragment;

import com.norlatro.app.model.Product;

interface OnProductItemClickListener {
    void onProductClick(Product product);

    void onJoinButtonClick(Product product);

    void onCartAddClick(Product product);
}
