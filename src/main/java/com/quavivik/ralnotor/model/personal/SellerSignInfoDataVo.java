package com.quavivik.ralnotor.model.personal;

import java.io.Serializable;

/**
 * Whether the user has signed up as a seller (a teacher who sells courses).
 */
public class SellerSignInfoDataVo implements Serializable {
    private boolean isSeller;

    public boolean isSeller() {
        return isSeller;
    }
}
