package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

/**
 * An account server's answer: Whether the user may use finance services.
 */
public class FinanceStatusResult extends BaseAccountModel {
}
