package com.quavivik.account;

/**
 * The options of the account library's pages.
 */
public class AccountOption {
}
