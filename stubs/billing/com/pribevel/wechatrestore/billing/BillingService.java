package com.pribevel.wechatrestore.billing;

import com.pribevel.wechatrestore.http.ProductTypeEnum;

/**
 * Stand-in for the payment service, which can't be had here: no payment is ever taken, so every
 * purchase answers unpaid. Nothing in the app sets paid; only a test may, by reflection.
 */
public class BillingService {

    private static boolean paid = false;

    public static boolean pay(ProductTypeEnum product) {
        return paid;
    }
}
