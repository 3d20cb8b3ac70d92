/*
 * Handles the result of a price change on the group settings screen. Both paths stop if the
 * activity is finished and close the loading dialog. Success ignores the returned Boolean and
 * closes the entry dialog. It then shows the constructor's price through CountFormatter, clears
 * the fragment's stored dialog and opens a confirmation whose result goes to setGroupProperty.
 * Failure puts the message into the fragment's MessageDialog instead.
 */
package com.quavivik.ralnotor.group.ui

import android.content.DialogInterface
import com.quavivik.ralnotor.group.R
import com.quavivik.ralnotor.group.ui.board.LoadingDialog
import common.CountFormatter
import common.MessageDialog
import o.ResultCallback

class PriceCallback(private val fragment: GroupSettingFragment,
                    private val loadingDialog: LoadingDialog?,
                    private val dialogInterface: DialogInterface,
                    private val price: Double) : ResultCallback<Boolean> {
    override fun onSuccess(t: Boolean?) {
        if (fragment.isActivityFinished()){
            return
        }
        loadingDialog?.dismiss()
        dialogInterface.dismiss()
        fragment.priceView.text = CountFormatter.format(price)
        if (fragment.dialog != null){
            fragment.dialog = null
        }
        fragment.showConfirm({groupPropertyVo ->
            fragment.setGroupProperty(groupPropertyVo)
        },{
        })
    }

    override fun onFailure(type: Int?, msg: String?) {
        if (fragment.isActivityFinished()){
            return
        }
        loadingDialog?.dismiss()
        var dialog = fragment.dialog
        // Only a MessageDialog can show the error, so a missing dialog or one of another type
        // leaves the failure silent apart from closing the loading dialog.
        if (dialog == null || dialog !is MessageDialog){
            return
        }
        // Show the error inside the still visible dialog
        if (dialog.isShowing){
            dialog.setBackgroundRes(R.drawable.cc_group_dialog_bg_red)
            dialog.setMessage(R.color.cc_group_dialog_bg_red, msg ?: "")
        }
    }
}
