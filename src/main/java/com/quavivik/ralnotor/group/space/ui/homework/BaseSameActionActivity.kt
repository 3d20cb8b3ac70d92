/*
 * Lets a screen open a user's profile page, directly for the signed-in user's own id and only
 * after a server access check for anyone else. onCreate obtains a HomeWorkPostViewModel and then
 * registers observers on its check result and error message. openUserProfile either navigates,
 * starts that check, or asks the user to log in. The check's answer comes back through those
 * observers, which navigate on success or show a toast.
 */
package com.quavivik.ralnotor.group.space.ui.homework

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.TextUtils

import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.uikit.AbstractActivity

import o.AccountSdk
import o.ServiceLocator2 as ServiceLocator
import o.ToastUtils
import o.UserProfileNavigator

open class BaseSameActionActivity : AbstractActivity() {
    /**
     * Sent unchanged with every access check; it stays empty unless a subclass or caller assigns
     * it before openUserProfile runs.
     */
    var groupId: String = ""
    private lateinit var mHomeWorkPostViewModel: HomeWorkPostViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this activity through ViewModelProviders, so it and its
        // LiveData values can outlive a single activity instance.
        mHomeWorkPostViewModel = ViewModelProviders.of(this).get(HomeWorkPostViewModel::class.java)
        refreshBottomBar()
    }

    private fun refreshBottomBar() {
        // A result or error already held when the observers register belongs to an earlier instance.
        val heldResult = mHomeWorkPostViewModel.getLinkCheckResult().value
        mHomeWorkPostViewModel.getLinkCheckResult().observe(this, Observer<Pair<Boolean?, Int?>?> { result ->
            if (result == null || result === heldResult) return@Observer
            if (result.first!!) {
                val navigator: UserProfileNavigator? =
                    ServiceLocator.getInstance().getService(UserProfileNavigator::class.java)
                if (navigator != null) {
                    // Navigates with the userId carried back in the result, not with any field of
                    // this activity.
                    navigator.navigateToProfile(this, result.second!!, 13)
                }
            } else {
                ToastUtils.showToast(this, R.string.cc_group_space_goto_personal_denied)
            }
        })
        val heldError = mHomeWorkPostViewModel.errorMessage.value
        mHomeWorkPostViewModel.errorMessage.observe(this, Observer<String?> { value ->
            if (TextUtils.isEmpty(value) || value === heldError) return@Observer
            ToastUtils.showToastWithDuration(applicationContext, value, 0)
        })
    }

    /**
     * Example: signed in as 42, userId 42 opens the profile at once; userId 7 starts the server
     * check and the outcome arrives later in the observer. If nobody is signed in, login starts
     * instead.
     */
    protected fun openUserProfile(userId: Int) {
        val accountSdk: AccountSdk = AccountSdk.getInstance()
        if (accountSdk.isLoggedIn()) {
            // The account id is converted with toInt before it is compared with the Int userId.
            if (userId == accountSdk.getUserId().toInt()) {
                val navigator: UserProfileNavigator? =
                    ServiceLocator.getInstance().getService(UserProfileNavigator::class.java)
                if (navigator != null) {
                    navigator.navigateToProfile(this, userId, 13)
                }
            } else {
                mHomeWorkPostViewModel.checkUserInfoAccess(groupId, userId, 1)
            }
        } else {
            loginAccount()
        }
    }

    /**
     * Open so that subclasses can replace how login is started.
     */
    protected open fun loginAccount() {
        AccountSdk.getInstance().login(this, false, null)
    }
}
