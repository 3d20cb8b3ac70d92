package com.quavivik.account.api.model;

import com.quavivik.account.api.BaseAccountModel;

/**
 * An account server's answer: An image code (captcha) to show the user.
 */
public class MaskCode extends BaseAccountModel {
}
