package com.quavivik.ralnotor.model.search;

/**
 * What the search suggests for a text: groups, users and study accounts.
 */
public class AutoCompleteData {
    private java.util.List<GroupPropertyVo> groups;
    private java.util.List<UserInfoVo> users;
    private java.util.List<PublicAccountVo> publicAccounts;

    public java.util.List<GroupPropertyVo> getGroups() {
        return groups;
    }

    public java.util.List<UserInfoVo> getUsers() {
        return users;
    }

    public java.util.List<PublicAccountVo> getPublicAccounts() {
        return publicAccounts;
    }
}
