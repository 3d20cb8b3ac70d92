package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

/**
 * An account server's answer: The user's security info (password, pay password, real name).
 */
public class SecurityResult extends BaseAccountModel {
}
