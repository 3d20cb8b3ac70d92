/*
 * onCreateView reads the group id from the host activity, wires the back, price and board rows,
 * and registers the notify callback that onDestroyView removes. It then starts three loads: the
 * locally kept group, the member list and the group's settings. The settings arrive through
 * showConfirm and are drawn by setGroupProperty. The price dialog sends its change through the
 * group proxy, and the board picker reloads the settings after a successful replace. Every Rx
 * subscription is bound to the fragment with bind.
 */
package com.quavivik.ralnotor.group.ui

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.business.tgroup.`object`.TGroupUserListItemVo
import com.quavivik.ralnotor.group.R
import com.quavivik.ralnotor.group.remote.vo.GroupPropertyVo
import com.quavivik.ralnotor.group.ui.board.BoardReplaceDialog
import com.quavivik.ralnotor.group.ui.board.LoadingDialog
import common.CountFormatter
import common.MessageDialog
import io.reactivex.functions.Consumer
import o.GroupApi
import o.ImageLoader2
import o.MainThreadDispatcher
import o.ProxyFactory
import o.RequestTransformer
import o.VerifyTypeHelper
import o.bind

/**
 * A group's info page (extra_subject_id of its activity): its avatar, name, number and members,
 * how users join it, a paid group's price (which its owner may change) and the board its page
 * shows (which its managers may replace). Changes of the group told through the group proxy
 * refresh it, close or finish it.
 */
class GroupSettingFragment : Fragment() {

    /**
     * Set in onCreateView from the activity's extra_subject_id; 0 when the extra or the activity
     * is missing.
     */
    var groupId: Long = 0
        private set
    lateinit var priceView: TextView
    /**
     * Set by showPriceDialog and dismissed in onDestroyView, so the dialog does not outlive the
     * view.
     */
    var dialog: Dialog? = null
    private lateinit var root: View
    private var property: GroupPropertyVo? = null
    /**
     * A single instance, so the object registered in onCreateView is the same one removed in
     * onDestroyView.
     */
    private val notifyCallback = NotifyCallback<Any>(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.cc_group_fragment_setting, container, false)
        groupId = activity?.intent?.getLongExtra("extra_subject_id", 0) ?: 0
        priceView = root.findViewById(R.id.text_price)
        root.findViewById<View>(R.id.image_back).setOnClickListener { activity?.finish() }
        root.findViewById<View>(R.id.row_price).setOnClickListener { showPriceDialog() }
        root.findViewById<View>(R.id.row_board).setOnClickListener { showBoards() }
        // Registered on each view creation and removed in onDestroyView, so a recreated view does
        // not add a second registration.
        ProxyFactory.getInstance().groupProxy.addGroupNotifyCallback(notifyCallback)
        ProxyFactory.getInstance().groupProxy.loadGroup(groupId, GroupLoadCallback(this))
        refreshGroupMembers()
        refreshVerifyType()
        return root
    }

    override fun onDestroyView() {
        ProxyFactory.getInstance().groupProxy.removeGroupNotifyCallback(notifyCallback)
        dialog?.dismiss()
        super.onDestroyView()
    }

    /** Runs the action on the main thread while the page is shown. */
    fun runAction(action: () -> Unit) {
        // isAdded is checked when the posted action runs, not when it is posted, so an action
        // queued before the fragment detaches is dropped.
        MainThreadDispatcher.post { if (isAdded) action() }
    }

    fun isActivityFinished() = activity == null || activity!!.isFinishing

    /** Shows the group as kept locally; loading shows the number alone. */
    fun updateTopMessage(loading: Boolean) {
        val group = ProxyFactory.getInstance().groupProxy.getLocalGroup(groupId)
        // While loading, the name is blank; the id line below is filled either way.
        root.findViewById<TextView>(R.id.text_group_name).text = if (loading) "" else group?.groupName
        root.findViewById<TextView>(R.id.text_group_id).text = getString(R.string.cc_group_group_name_mix, groupId.toString())
        ImageLoader2.loadImage(root.findViewById<ImageView>(R.id.image_group_avatar), group?.groupAvatar,
                R.drawable.cc_group_avatar_default, R.drawable.cc_group_avatar_default)
    }

    fun refreshGroupMembers() {
        // The count is the whole list's size, the user included; the names are sorted with
        // UserComparator and joined with '、', so members A and B give "A、B".
        RequestTransformer.transform(GroupApi.create().getMembers(groupId)).subscribe(Consumer<List<TGroupUserListItemVo>> { members ->
            root.findViewById<TextView>(R.id.text_members).text = getString(R.string.cc_group_setting_members, members.size,
                    members.sortedWith(UserComparator).joinToString("、") { it.nick ?: it.userId.toString() })
        }, Consumer<Throwable> { }).bind(this)
    }

    /** Shows how users join, and a paid group's price, from the group's settings. */
    fun refreshVerifyType() {
        // A failed load is ignored here, and the rows keep what they showed before.
        showConfirm({ setGroupProperty(it) }, {})
    }

    /** Loads the group's settings for the action; without them, the other one runs. */
    fun showConfirm(onLoaded: (GroupPropertyVo) -> Unit, onFailed: () -> Unit) {
        RequestTransformer.transform(GroupApi.create().getGroupProperty(groupId))
                .subscribe(Consumer<GroupPropertyVo> { onLoaded(it) }, Consumer<Throwable> { onFailed() }).bind(this)
    }

    fun setGroupProperty(vo: GroupPropertyVo) {
        property = vo
        root.findViewById<TextView>(R.id.text_verify_type).text = VerifyTypeHelper.getVerifyTypeName(requireContext(), vo.joinVerify, 0)
        // The price row shows only when isCharge is 1; any other value hides it, though the price
        // text below is still set.
        root.findViewById<View>(R.id.row_price).visibility = if (vo.isCharge == 1) View.VISIBLE else View.GONE
        priceView.text = CountFormatter.format(vo.price)
        root.findViewById<TextView>(R.id.text_board).text = vo.boardName
    }

    private fun showPriceDialog() {
        // Text that does not parse as a number returns from the lambda with nothing sent; for
        // example "12.5" sends 12.5, while "abc" sends nothing.
        dialog = MessageDialog(requireContext(), getString(R.string.cc_group_pay_price), getString(R.string.cc_group_edit_price_message_hint)) { d, text ->
            val price = text.toDoubleOrNull() ?: return@MessageDialog
            val loading = LoadingDialog(requireContext())
            loading.show()
            ProxyFactory.getInstance().groupProxy.setPrice(groupId, price, PriceCallback(this, loading, d, price))
        }.apply { show() }
    }

    private fun showBoards() {
        // This loading dialog is dismissed whether the board list loads or fails.
        val loading = LoadingDialog(requireContext())
        loading.show()
        RequestTransformer.transform(GroupApi.create().getBoards(groupId)).subscribe({ boards ->
            loading.dismiss()
            val replace = BoardReplaceDialog(requireContext())
            // A picked board is sent as groupId and contentId. On success the settings are
            // reloaded so the board row shows the new name; on failure only the picker closes.
            replace.showBoards(boards) { board ->
                RequestTransformer.transform(GroupApi.create().replaceBoard(hashMapOf<String, Any>("groupId" to groupId, "contentId" to board.contentId)))
                        .subscribe({ replace.dismiss(); refreshVerifyType() }, { replace.dismiss() }).bind(this)
            }
        }, { loading.dismiss() }).bind(this)
    }

    companion object {
        fun newInstance() = GroupSettingFragment()
    }
}
