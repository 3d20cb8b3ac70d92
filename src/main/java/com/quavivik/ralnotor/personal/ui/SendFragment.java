/*
 * Lists chat and group conversations as targets for sending, in the host activity, which must
 * implement OnSelectListener. Conversations are queried on IoScheduler, rows with status 2 are
 * dropped, and the result is copied into the list the adapter was built with, switching the
 * loading layout between loading, empty and content. Taps arrive through onClick and onItemClick.
 * In single mode a tap sends the built SendVO at once. In multi mode it toggles the target with
 * the listener and in selectedConversations, which the host can also drive through
 * selectConversation, deselectConversation, clearSelection and findConversation.
 */
package com.quavivik.ralnotor.personal.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.personal.R;
import com.quavivik.ralnotor.personal.vo.SendVO;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.LoadingStatusLayout;

import java.util.ArrayList;
import java.util.List;

import o.ConversationAdapter;
import o.CallbackWrapperFactory;
import o.Logger3;
import o.OnSelectListener;
import o.ProxyFactory;
import o.ResultCallback;
import o.IoScheduler;
import o.ToastUtils;
import o.UserNameFormatter;

public class SendFragment extends AbstractFragment
        implements ConversationAdapter.ItemClickListener {
    private static final String TAG = "SendFragment";

    private View rootView;
    private RecyclerView recyclerView;
    private ConversationAdapter adapter;
    private LoadingStatusLayout loadingLayout;
    private List<ConversationVo> conversations = new ArrayList<>();
    private OnSelectListener listener;
    private boolean multiSelect;
    private List<ConversationVo> selectedConversations = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Checked at attach time so that every later listener call can assume a non-null host.
        if (context instanceof OnSelectListener) {
            listener = (OnSelectListener) context;
        } else {
            throw new IllegalStateException("" +
                    "Activity must implement interface of OnSelectListener!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.cc_personal_fragment_send, container, false);

        initViews();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so loadingLayout and adapter already exist when
        // loadConversations uses them.
        loadConversations();
    }

    private void initViews() {
        loadingLayout = (LoadingStatusLayout)rootView.findViewById(
                R.id.loading_status_view_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.send_recycler_view);

        // The adapter gets the same list object that updateConversations later refills in place.
        adapter = new ConversationAdapter(getActivity(), conversations);
        adapter.setItemClickListener(SendFragment.this);
        recyclerView.setAdapter(adapter);
    }

    private void updateConversations(List<ConversationVo> conversationVos) {
        // On null or empty input the previous contents of conversations are left untouched and
        // only the empty state is shown.
        if (conversationVos == null || conversationVos.size() == 0) {
            // 显示空状态
            loadingLayout.showEmpty();
            return;
        }

        loadingLayout.showContent();

        // Refilled in place rather than replaced, so the adapter's list reference stays valid
        // before notifyDataSetChanged.
        conversations.clear();
        conversations.addAll(conversationVos);

        adapter.notifyDataSetChanged();
    }

    public void setMultiMode(boolean multiMode) {
        multiSelect = multiMode;
        // Before onCreateView the adapter is null, so only the flag is stored.
        if (adapter != null) {
            adapter.setMultiMode(multiMode);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans conversations for the first row whose user id (Chat) or group id (GroupChat) as a
     * string equals id. For example, id "42" matching a Chat row at index 3 marks it, updates
     * selectedConversations and refreshes only row 3. Other categories give an empty key and are
     * skipped, so they can never match.
     */
    private void setItemSelected(String id, boolean selected) {
        int idx = -1;
        int len = conversations.size();
        for (int i = 0; i < len; ++i) {
            ConversationVo item = conversations.get(i);
            if (item == null) {
                continue;
            }

            String sub = "";
            Object obj = item.getSubjectObject();
            MessageVo.CATEGORY cato = item.getCategory();
            switch (cato) {
                case Chat: {
                    UserInfoVo vo = (UserInfoVo) obj;
                    sub = String.valueOf(vo.getUserId());
                }
                break;
                case GroupChat: {
                    GroupVo vo = (GroupVo) obj;
                    sub = String.valueOf(vo.getGroupId());
                }
                break;
                default:
                    break;
            }
            if (TextUtils.isEmpty(sub)) {
                continue;
            }
            if (sub.equals(id)) {
                idx = i;
                item.setSelected(selected);
                if (selected) {
                    selectedConversations.add(item);
                } else {
                    selectedConversations.remove(item);
                }
                break;
            }
        }

        // idx stays -1 when nothing matched, and then no row is refreshed.
        if (idx > -1) {
            adapter.notifyItemChanged(idx);
        }
    }

    /**
     * Unmarks every tracked conversation and empties the tracking list.
     */
    public void clearSelection() {
        for (ConversationVo item : selectedConversations) {
            if (item == null) {
                continue;
            }

            item.setSelected(false);
        }

        selectedConversations.clear();
    }

    /**
     * In single mode it searches all conversations, and in multi mode only the selected ones,
     * comparing id with the string form of getSubjectId. Rows that are null or have no MessageVo
     * are skipped, and an empty id never matches, so the result is null in those cases.
     */
    public ConversationVo findConversation(String id) {
        if (!multiSelect) {
            for (ConversationVo item : conversations) {
                if (null == item || null == item.getMessageVo()) {
                    continue;
                }

                if (TextUtils.isEmpty(id)) {
                    continue;
                }

                if (id.equals(String.valueOf(item.getSubjectId()))) {
                    return item;
                }
            }
        } else {
            for (ConversationVo item : selectedConversations) {
                if (null == item || null == item.getMessageVo()) {
                    continue;
                }

                if (TextUtils.isEmpty(id)) {
                    continue;
                }

                if (id.equals(String.valueOf(item.getSubjectId()))) {
                    return item;
                }
            }
        }

        return null;
    }

    public void selectConversation(String id) {
        setItemSelected(id, true);
    }

    public void deselectConversation(String id) {
        setItemSelected(id, false);
    }

    private void loadConversations() {
        // Skips the query and the loading state when the host activity is already finishing.
        if (isActivityFinished()) {
            return;
        }

        loadingLayout.showLoading();

        ResultCallback<List<ConversationVo>> callback = new ResultCallback<List<ConversationVo>>() {
            @Override
            public void onSuccess(List<ConversationVo> conversationVos) {
                // The result can arrive after the activity has finished, so the check is repeated
                // before touching views.
                if (isActivityFinished()) {
                    return;
                }

                List<ConversationVo> validConversations = filterValid(conversationVos);
                updateConversations(validConversations);
            }

            @Override
            public void onFailure(Integer errorCode, String message) {
                if (isActivityFinished()) {
                    return;
                }

                // 显示空状态
                loadingLayout.showEmpty();
            }
        };

        // The query runs off the calling thread through IoScheduler. It asks only for the Chat and
        // GroupChat category values, passed as strings.
        IoScheduler.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ProxyFactory.getInstance().getConversationProxy()
                        .queryConversations(CallbackWrapperFactory.wrap(callback),
                                String.valueOf(MessageVo.CATEGORY.Chat.getValue()),
                                String.valueOf(MessageVo.CATEGORY.GroupChat.getValue()));
            }
        });
    }

    /**
     * Always returns a new, non-null list. Null or empty input yields an empty list, which then
     * leads to the empty state.
     */
    private List<ConversationVo> filterValid(List<ConversationVo> conversationVos) {
        List<ConversationVo> validConversations = new ArrayList<>();
        if (conversationVos != null && conversationVos.size() > 0) {
            for (ConversationVo vo : conversationVos) {
                // Conversations with status 2 are left out
                if (vo.getConversationStatus() != 2) {
                    validConversations.add(vo);
                }
            }
        }
        return validConversations;
    }

    /**
     * Builds a SendVO from the tapped conversation and either sends it directly or toggles it,
     * depending on multiSelect.
     */
    private void onItemClick(int position) {
        ConversationVo conversationVo = conversations.get(position);
        if (conversationVo == null) {
            Logger3.d(TAG, "conversationVo == null ");
            return;
        }
        // The limit only blocks adding. With 10 targets already counted by the listener, an
        // unselected row shows the toast, while a selected row can still be tapped to remove it.
        // The check applies in single mode too.
        if (listener.getSelectCount() > 9 && !conversationVo.isSelected()) {
            ToastUtils.show(getActivity(), R.string.cc_personal_transmit_limit);
            return;
        }

        Object obj = conversationVo.getSubjectObject();
        SendVO vo = new SendVO();
        String id = "";
        MessageVo.CATEGORY cato = conversationVo.getCategory();
        switch (cato) {
            case Chat: {
                UserInfoVo info = (UserInfoVo) obj;
                id = String.valueOf(info.getUserId());
                // Type 1 marks a single-user target and type 2 a group, and the id is the user or
                // group id as a string.
                vo.setType(1);
                vo.setId(id);
                vo.setAvatar(info.getAvatar());
                // The display name is derived from the user id, user name and nickname, with the
                // last two arguments passed as empty strings.
                String name = UserNameFormatter.format(info.getUserId(), info.getUserName(),
                        info.getNickName(), "", "");
                vo.setName(name);
            }
            break;
            case GroupChat: {
                GroupVo info = (GroupVo) obj;
                id = String.valueOf(info.getGroupId());
                vo.setType(2);
                vo.setId(id);
                vo.setAvatar(info.getGroupAvatar());
                vo.setName(info.getGroupName());
            }
            break;
            // Other categories leave id empty and the SendVO without type, id, avatar or name.
            default:
                break;
        }

        if (multiSelect) {
            toggleSelection(id, position, vo, conversationVo);
        } else {
            dispatchSendVO(vo);
        }
    }

    private void dispatchSendVO(SendVO vo) {
        listener.sendDirectly(vo);
    }

    /**
     * The decision uses the conversation's current selected flag, which is not changed here. The
     * inverted flag is passed as the change payload for that row, so the adapter receives the new
     * state.
     */
    private void toggleSelection(String id, int position, SendVO vo, ConversationVo conversationVo) {
        if (conversationVo.isSelected()) {
            listener.removeSend(id);
            selectedConversations.remove(conversationVo);
        } else {
            listener.addSend(id, vo);
            selectedConversations.add(conversationVo);
        }
        adapter.notifyItemChanged(position, !conversationVo.isSelected());
    }

    @Override
    public void onClick(View v) {
        // The row position is read from the view's tag. The bounds check keeps a tag left over
        // from an earlier, longer list from indexing past the current one.
        int position = (Integer) v.getTag();
        if (position < 0 || position >= conversations.size()) {
            Logger3.d(TAG, "position " + position + " is out of 0 and " + conversations.size());
            return;
        }

        onItemClick(position);
    }
}
