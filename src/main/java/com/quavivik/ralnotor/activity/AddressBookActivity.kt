/*
 * Hosts the address book fragment and overlays a search fragment in search_container once the
 * search bar starts a search. onSearchStart adds or shows that fragment and registers an input
 * callback with SearchService under a key the service creates. It also hooks a text watcher and an
 * editor action listener to the bar's EditText, so typing and the search action reach
 * SearchService under the same key. onSearchCancel hides the container, removes the fragment and
 * clears the callback. The activity observes ContactNotify from onCreate until onDestroy and
 * refreshes the address book fragment on the UI thread when that notifier fires.
 */
package com.quavivik.ralnotor.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.model.search.HotWordData
import com.quavivik.ralnotor.module.addressbook.ui.AddressBookFragment
import com.quavivik.ralnotor.search.SearchRequestIdVo
import com.quavivik.ralnotor.uikit.AbstractActivity
import java.util.Observable
import java.util.Observer
import o.ContactNotify
import o.ProxyFactory
import o.SearchBarListener
import o.SearchInputCallback
import o.SearchModeManager
import o.SearchService
import o.SearchStatusManager
import o.ServiceLocator2

class AddressBookActivity : AbstractActivity(),SearchBarListener,OnTouchListener,Observer {
    /**
     * This tag is used both to add the search fragment and to find it again, so every lookup in
     * this class depends on it.
     */
    private val SEARCH_TAG:String = "search"

    private lateinit var fragmentManager: FragmentManager
    private lateinit var mSearchContainer: RelativeLayout
    private var addressBookFragment: AddressBookFragment? = null
    /**
     * This is set true at the end of onSearchStart and false on cancel; onSearchResume reveals the
     * container only while it is true.
     */
    private var searchShown: Boolean = false
    private var searchFragment: Fragment? = null
    /**
     * The mode is fetched once from SearchModeManager on the first search and reused after that.
     */
    private var searchMode = -1;    //-1 表示尚未获取
    /**
     * This key comes from SearchService when a fragment is created; every later SearchService call
     * passes it, and it changes only when a new fragment is made.
     */
    private var searchKey:String?= null
    /**
     * This is lowered while setInputText writes into the bar, so the text watcher ignores that
     * change.
     */
    private var searchEnabled = true


    /**
     * Removing the fragment makes the next onSearchStart create a fresh key and fragment; the
     * callback under the current key is set to null.
     */
    override fun onSearchCancel(index: Int) {
        searchShown = false
        mSearchContainer.visibility = View.GONE
        searchFragment?.let {
            fragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        ServiceLocator2.getInstance().getService(SearchService::class.java)?.setSearchCallback(searchKey,null)
    }

    /**
     * This only makes the container visible again; the fragment is left as it is.
     */
    override fun onSearchResume(state: Int) {
        if(searchShown) mSearchContainer.visibility = View.VISIBLE
    }

    /**
     * initViews must run before any search or touch callback, because those callbacks use the
     * lateinit fragmentManager and mSearchContainer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adressbook)
        initViews()
        registerObserver()
    }

    private fun initViews() {
        mSearchContainer = findViewById(R.id.search_container)
        mSearchContainer.setOnTouchListener(this)
        fragmentManager = supportFragmentManager
        addressBookFragment = AddressBookFragment()
        supportFragmentManager.beginTransaction().replace(R.id.fr_content,addressBookFragment).commitAllowingStateLoss()
    }

    override fun onSearchStart(et: EditText?, from: Int, hotWord: HotWordData?) {
        searchFragment = fragmentManager.findFragmentByTag(SEARCH_TAG)
        var search = fragmentManager.findFragmentByTag(SEARCH_TAG)
        if (searchMode == -1) {
            searchMode = SearchModeManager.getInstance().getSearchMode(this)
        }
        // No fragment under SEARCH_TAG (the first search, or one after a cancel removed it): a new
        // key and fragment come from SearchService. Otherwise the fragment already added is shown.
        if (search == null) {
            val searchHelp = ServiceLocator2.getInstance().getService(SearchService::class.java)
            searchHelp?.let {
                // The key is created with true only when the search mode is 2.
                searchKey = it.createSearchKey(searchMode == 2)
                search = it.createSearchFragment(searchKey)
                                // The source is registered as 4, the same value passed as "from"
                                // in the fragment arguments below.
                                it.setSearchFrom(searchKey,4)
                                // Through this callback SearchService drives the bar's EditText:
                                // its focus, soft keyboard, hint and text.
                                it.setSearchCallback(searchKey,object :SearchInputCallback{
                                    override fun clearInputFocus() {
                                        et?.clearFocus()
                                    }

                                    override fun showSoftInput() {
                                        et?.let {
                                            val inputMgr = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                            inputMgr.showSoftInput(et, 0)
                                        }
                                    }

                                    // searchEnabled is lowered around setText so that
                                    // afterTextChanged returns early instead of sending this text
                                    // back to SearchService.
                                    override fun setInputText(originWord: String?) {
                                        searchEnabled = false
                                        et?.setText(originWord)
                                        et?.clearFocus()
                                        searchEnabled = true
                                    }

                                    override fun getInputText(): String {
                                        return et?.text.toString()
                                    }

                                    // The keyboard is hidden only when the view has a window
                                    // token; a view without a token is skipped.
                                    override fun hideSoftInput() {
                                        et?.let {
                                            it.windowToken?.let {
                                                val inputMgr = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                                inputMgr!!.hideSoftInputFromWindow(et.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                                            }
                                        }
                                    }

                                    override fun setInputHint(inputTips: String?) {
                                        et?.hint = inputTips
                                    }

                                    override fun requestInputFocus() {
                                        et?.requestFocus()
                                    }

                                })
                                // Arguments are set only when the service returned a fragment;
                                // they carry the source value 4 and the hot word.
                                val bundle = Bundle()
                                bundle.putInt("from",4)
                                bundle.putSerializable("hot_word", hotWord)
                                search?.let {
                                    it.arguments = bundle
                                }
                            }
            // The new fragment is added under SEARCH_TAG so that later searches and the text
            // watcher can find it.
            fragmentManager.beginTransaction().add(R.id.search_container,search, SEARCH_TAG).commitAllowingStateLoss()
            searchFragment = search
        } else {
            // An existing fragment is shown again, and the key and callback from when it was
            // created stay in use.
            fragmentManager.beginTransaction().show(search).commitAllowingStateLoss()
        }
        if(et!=null) {
            // Removing the watcher before adding it keeps a single copy on the EditText when
            // onSearchStart runs again for the same field.
            et.removeTextChangedListener(textWatcher)
            et.addTextChangedListener(textWatcher)
        }

        if(et!=null) {
            // This listener replaces any earlier one and always returns true, so the editor action
            // is consumed whether or not it started a search.
            et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // A search is triggered by the IME search action or by an Enter key event, and
                    // it runs under the current searchKey.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {

                        ServiceLocator2.getInstance().getService(SearchService::class.java)?.let {
                            it.doSearch(searchKey);
                        }
                    }
                    return true
                }

            })
        }
        searchShown = true
    }

    override fun onSearchBarReady() {

    }


    private fun registerObserver() {
        ProxyFactory.getInstance().getUiNotifyProxy().getContactNotify().addObserver(this);
    }

    private fun unregisterObserver() {
        ProxyFactory.getInstance().getUiNotifyProxy().getContactNotify().deleteObserver(this);
    }

    /**
     * Every touch on the search container is consumed, but only ACTION_DOWN is passed on to the
     * address book fragment.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if(event != null && event.action == MotionEvent.ACTION_DOWN){
            addressBookFragment?.let {
                it.onSearchContainerTouched()
            }
        }
        return true
    }

    /**
     * This pairs with registerObserver in onCreate, so contact updates stop once the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterObserver()

    }

    /**
     * Only ContactNotify triggers a refresh, and runOnUiThread makes the refresh run on the UI
     * thread whatever thread sends the notification.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (o is ContactNotify) {
            runOnUiThread(object :Runnable{
                override fun run() {
                    addressBookFragment?.refreshData()
                }
            })
        }
    }


    /**
     * Only afterTextChanged does anything; the other two callbacks are empty.
     */
    val textWatcher: TextWatcher = object :TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            if(!searchEnabled){
                return
            }
            // Non-empty text shows a hidden search fragment again and stores the text as searchKey
            // in the shared request id object, if one exists; empty text sets that object to null.
            if(!TextUtils.isEmpty(s.toString())){
                val search = fragmentManager.findFragmentByTag(SEARCH_TAG)
                if(search != null && !search.isVisible){
                    fragmentManager.beginTransaction().show(search).commitAllowingStateLoss()
                }
                val vo = SearchStatusManager.getInstance().getRequestIdVo();
                vo?.let {
                    it.searchKey = s.toString()
                    SearchStatusManager.getInstance().setRequestIdVo(vo);
                }
            }else{
                SearchStatusManager.getInstance().setRequestIdVo(null as SearchRequestIdVo?)
            }
            // SearchService is told of every change that searchEnabled does not suppress,
            // including a change to empty text.
            ServiceLocator2.getInstance().getService(SearchService::class.java)?.let {
                it.onSearchTextChanged(searchKey,s);
            }
        }
    }
}
