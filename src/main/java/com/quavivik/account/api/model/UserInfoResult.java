package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

/**
 * An account server's answer: The user's account info.
 */
public class UserInfoResult extends BaseAccountModel {
}
