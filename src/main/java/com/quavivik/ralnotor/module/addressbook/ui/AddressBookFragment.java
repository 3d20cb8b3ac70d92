/*
 * Inflates the address book, puts the header fragment into its slot, and registers that fragment
 * with the study proxy's unread observable until the view is destroyed. Focus on the search field
 * and taps on cancel drive a search session in the host activity, but only when the host
 * implements SearchBarListener. The searching flag makes onSearchStart fire once per session,
 * while onSearchResume fires on every focus gain.
 */
package com.quavivik.ralnotor.module.addressbook.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.uikit.AbstractFragment;

import o.ProxyFactory;
import o.SearchBarListener;

/**
 * The address book: a search bar over the header rows (groups, study accounts with their unread
 * badge). Focusing the bar starts a search in the host (a SearchBarListener); cancel ends it.
 */
public class AddressBookFragment extends AbstractFragment {
    /** The page a search is started from, for the search's tracking: the address book. */
    private static final int FROM_CONTACT = 4;

    private EditText searchInput;
    private AddressBookHeaderFragment headerFragment;
    private boolean searching;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_address_book, container, false);
        searchInput = (EditText) root.findViewById(R.id.et_address_search);
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    startSearch();
                }
            }
        });
        root.findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSearch();
            }
        });
        headerFragment = new AddressBookHeaderFragment();
        // commitNow adds the header synchronously, so it is attached before it starts observing
        // and before the first unread refresh is requested.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_address_header, headerFragment).commitNow();
        ProxyFactory.getInstance().getStudyProxy().getUnreadObservable().addObserver(headerFragment);
        ProxyFactory.getInstance().getStudyProxy().refreshUnread();
        if (getActivity() instanceof SearchBarListener) {
            ((SearchBarListener) getActivity()).onSearchBarReady();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // This undoes the addObserver in onCreateView. Without it, each recreated view would leave
        // its old header fragment registered beside the new one.
        ProxyFactory.getInstance().getStudyProxy().getUnreadObservable().deleteObserver(headerFragment);
        super.onDestroyView();
    }

    private void startSearch() {
        if (!(getActivity() instanceof SearchBarListener)) {
            return;
        }
        SearchBarListener host = (SearchBarListener) getActivity();
        // For example, if the field gains focus, loses it and gains it again, onSearchStart runs
        // once and onSearchResume runs twice. The flag stays set until cancelSearch.
        if (!searching) {
            searching = true;
            host.onSearchStart(searchInput, FROM_CONTACT, null);
        }
        host.onSearchResume(0);
    }

    private void cancelSearch() {
        // Resetting the flag lets the next focus start a new session.
        searching = false;
        searchInput.setText("");
        hideSoftInput();
        // Dropping focus means the next tap on the field gains focus again and so calls
        // startSearch.
        searchInput.clearFocus();
        if (getActivity() instanceof SearchBarListener) {
            ((SearchBarListener) getActivity()).onSearchCancel(0);
        }
    }

    private void hideSoftInput() {
        // This needs the fragment to be attached, because getActivity() is dereferenced directly.
        InputMethodManager input = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        input.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /** A touch on the search's results: the keyboard closes. */
    public void onSearchContainerTouched() {
        hideSoftInput();
    }

    /** The contacts changed: the unread badge is counted anew. */
    public void refreshData() {
        ProxyFactory.getInstance().getStudyProxy().refreshUnread();
    }
}
