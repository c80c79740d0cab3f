/*
 * Shows three slots (home, work, other) for saved delivery addresses and lets the user fill or
 * clear each one. The view model's deliveryAddress live data drives the screen: every emission
 * redraws all three slots from the saved list. Tapping an empty slot records its type in
 * selectedDeliveryType and opens Places Autocomplete. The picked place comes back through
 * onActivityResult, is checked for delivery availability by the view model, and then opens a save
 * dialog tagged with that type. A remove button stores the matching saved address in
 * selectedDeliveryAddress and opens a confirmation dialog whose confirm callback,
 * confirmRemoveEvent, asks the view model to delete it.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.network.retrofit.managers.GoogleMapsApiManager
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.OnClickListenerAdapterIndex
import com.evretro.mobile.presentation.util.PresentationUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements IReplaceAddressDialog so the confirmation dialog opened by removeAddress can call
 * back into confirmRemoveEvent on this fragment.
 */
class MyDeliveryAddressesFragment : EvretroFragment(), ReplaceAddressDialogFragment.IReplaceAddressDialog {
    private lateinit var addOther: TextView
    private lateinit var addWork: TextView
    private lateinit var addHome: TextView

    /**
     * Rebuilt from scratch on every deliveryAddress emission. It holds only addresses with a real
     * id and an accepted type, and the remove listeners search it to find the address to delete.
     */
    private var alreadySavedAddressType = arrayListOf<DeliveryAddress>()
    /**
     * Set by a remove listener just before the confirmation dialog opens, and read later in
     * confirmRemoveEvent. Nothing clears it after use.
     */
    private var selectedDeliveryAddress: DeliveryAddress? = null

    /**
     * Created in onCreate, so it is null until then; every use goes through a safe call.
     */
    var viewModel: MyDeliveryAddressesDialogViewModel? = null

    private lateinit var addHomeAddressConstraintLayout: ConstraintLayout
    private lateinit var addWorkAddressConstraintLayout: ConstraintLayout
    private lateinit var addOtherAddressConstraintLayout: ConstraintLayout

    private lateinit var addOtherAddressTextView: TextView
    private lateinit var addWorkAddressTextView: TextView
    private lateinit var addHomeAddressTextView: TextView

    private lateinit var removeButtonWork:Button
    private lateinit var removeButtonHome:Button
    private lateinit var removeButtonOther:Button

    private lateinit var arrowButtonHome: ImageButton
    private lateinit var arrowButtonWork: ImageButton
    private lateinit var arrowButtonOther: ImageButton

    /**
     * Captured in onCreate; resetUI reads its placeholder strings through it.
     */
    private var fragmentContext: Context? = null
    /**
     * Set by an add listener before autocomplete opens and read in openSaveAddressDialog after the
     * round trip. While it is null, no save dialog can be built.
     */
    private var selectedDeliveryType: String? = null

    /**
     * When returning from autocomplete, onActivityResult runs before onResume. Setting this flag
     * there makes onResume skip one reload, so a fresh list does not overwrite the flow in
     * progress. onResume then resets it.
     */
    private var fromActivityResultFlag: Boolean = false

    /**
     * The three add listeners differ only in the type they record. They fire only while their
     * layout is clickable, which initUiWithSavedAddresses turns off once a slot is filled.
     */
    private val addHomeAddressClickListener: View.OnClickListener? = View.OnClickListener {
        selectedDeliveryType = AddressTypes.HOME.toString()
        goToPlacesAutoComplete()
    }

    private val addWorkAddressClickListener: View.OnClickListener? = View.OnClickListener {
        selectedDeliveryType = AddressTypes.WORK.toString()
        goToPlacesAutoComplete()
    }

    private val addOtherAddressClickListener: View.OnClickListener? = View.OnClickListener {
        selectedDeliveryType = AddressTypes.OTHER.toString()
        goToPlacesAutoComplete()
    }

    /**
     * Picks the first saved address of this type. The button is visible only when
     * initUiWithSavedAddresses found such an address, because resetUI hides it otherwise.
     */
    private val removeHomeAddressDialog: View.OnClickListener? = View.OnClickListener {
        selectedDeliveryAddress = alreadySavedAddressType.stream().filter {
            it.addressType==AddressTypes.HOME.toString()}?.findFirst()?.get()
        removeAddress()
    }

    private val removeWorkAddressDialog: View.OnClickListener? = View.OnClickListener {
        selectedDeliveryAddress = alreadySavedAddressType.stream().filter {
            it.addressType==AddressTypes.WORK.toString()}?.findFirst()?.get()
        removeAddress()
    }

    private val removeOtherAddressDialog: View.OnClickListener? = View.OnClickListener {
        selectedDeliveryAddress = alreadySavedAddressType.stream().filter {
            it.addressType==AddressTypes.OTHER.toString()}?.findFirst()?.get()
        removeAddress()
    }

    /**
     * The observer uses this fragment as lifecycle owner, so emissions arrive only while it is
     * started, after onCreateView has bound the lateinit views. Each emission dismisses the
     * progress dialog and redraws the slots.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setHasOptionsMenu(true)

        viewModel = ViewModelProvider(this).get(MyDeliveryAddressesDialogViewModel::class.java)
        fragmentContext = context

        viewModel?.deliveryAddress?.observe(this, Observer { response ->
            dismissProgressDialog()
            initUiWithSavedAddresses(response)
        })
        // The Places SDK is initialised here, before any slot can be tapped, because the
        // autocomplete intent is built from it.
        GoogleMapsApiManager.initializePlacesSDK(EvretroApplication.getInstance())

    }

    /**
     * Hides the bag item if it exists, then clears the whole menu, so this screen's toolbar shows
     * no option items.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val bagMenuItem: MenuItem? = menu.findItem(R.id.bag)
        if (bagMenuItem != null) {
            bagMenuItem.isVisible = false
        }
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
    }

    /**
     * Binds all views and wires both the add and the remove listeners. The lateinit fields must be
     * assigned here before resetUI or initUiWithSavedAddresses touches them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_my_delivery_addresses, container, false)
        configureToolbar(getString(R.string.my_delivery_addresses_title), R.drawable.ic_back_arrow_wbubble)
        addHomeAddressConstraintLayout = root.findViewById(R.id.add_home_address_layout)
        addWorkAddressConstraintLayout = root.findViewById(R.id.add_work_address_layout)
        addOtherAddressConstraintLayout = root.findViewById(R.id.add_other_address_layout)
        removeButtonHome = root.findViewById(R.id.remove_button_home)
        removeButtonWork = root.findViewById(R.id.remove_button_work)
        removeButtonOther = root.findViewById(R.id.remove_button_other)
        arrowButtonHome = root.findViewById(R.id.arrow_button_home)
        arrowButtonWork = root.findViewById(R.id.arrow_button_work)
        arrowButtonOther = root.findViewById(R.id.arrow_button_other)
        addHome = root.findViewById(R.id.add_home)
        addWork = root.findViewById(R.id.add_work)
        addOther = root.findViewById(R.id.add_other)
        addHomeAddressTextView = root.findViewById(R.id.add_home_address)
        addWorkAddressTextView = root.findViewById(R.id.add_work_address)
        addOtherAddressTextView = root.findViewById(R.id.add_other_address)

        addHomeAddressConstraintLayout.setOnClickListener(addHomeAddressClickListener)
        addWorkAddressConstraintLayout.setOnClickListener(addWorkAddressClickListener)
        addOtherAddressConstraintLayout.setOnClickListener(addOtherAddressClickListener)

        removeButtonHome.setOnClickListener(removeHomeAddressDialog)
        removeButtonWork.setOnClickListener(removeWorkAddressDialog)
        removeButtonOther.setOnClickListener(removeOtherAddressDialog)


        return root
    }

    /**
     * Resets every slot, then keeps only addresses whose addressId is not -1 and whose type is in
     * SaveAddressDialogFragment.addressTypeConstantSettingScreen. For example, HOME with id 5 plus
     * WORK with id -1 fills only the home slot, and work stays in its empty state. An empty list
     * leaves all three slots empty.
     */
    private fun initUiWithSavedAddresses(addresses: List<DeliveryAddress>) {
        resetUI()
        alreadySavedAddressType.clear()
        if(addresses.isNotEmpty()) {
            for(address in addresses) {
                if(address.addressId != -1 && SaveAddressDialogFragment.addressTypeConstantSettingScreen.contains(address.addressType)) {
                    alreadySavedAddressType.add(address)
                }
            }
        }
        for (address in alreadySavedAddressType) {
            // A filled slot shows its remove button and the address text, hides the arrow, and
            // switches the label to the bold type name. Its layout becomes unclickable, so tapping
            // it no longer starts a new search. If two kept addresses share a type, the later
            // one's text wins.
            when (address?.addressType) {
                AddressTypes.HOME.toString() -> {
                    removeButtonHome.visibility = View.VISIBLE
                    addHome.visibility = View.VISIBLE
                    arrowButtonHome.visibility = View.INVISIBLE
                    addHome.setText(address?.address)
                    addHomeAddressTextView.setText(context?.getString(R.string.nav_menu_home))
                    addHomeAddressTextView.setTypeface(PresentationUtil.getIntroBold(context))
                    addHomeAddressConstraintLayout.isClickable = false
                }
                AddressTypes.WORK.toString() -> {
                    removeButtonWork.visibility = View.VISIBLE
                    addWork.visibility = View.VISIBLE
                    arrowButtonWork.visibility = View.INVISIBLE
                    addWork.setText(address?.address)
                    addWorkAddressTextView.setText(context?.getString(R.string.work))
                    addWorkAddressTextView.setTypeface(PresentationUtil.getIntroBold(context))
                    addWorkAddressConstraintLayout.isClickable = false
                }
                AddressTypes.OTHER.toString() -> {
                    removeButtonOther.visibility = View.VISIBLE
                    addOther.visibility = View.VISIBLE
                    arrowButtonOther.visibility  = View.INVISIBLE
                    addOther.setText(address?.address)
                    addOtherAddressTextView.setText(context?.getString(R.string.other))
                    addOtherAddressTextView.setTypeface(PresentationUtil.getIntroBold(context))
                    addOtherAddressConstraintLayout.isClickable = false
                }
            }
        }
    }

    /**
     * Reloads all addresses each time the screen returns to the foreground, except right after an
     * autocomplete result, when the flag suppresses it once.
     */
    override fun onResume() {
        super.onResume()
        if(!fromActivityResultFlag) {
            viewModel?.getAllAddresses(null)
        }
        fromActivityResultFlag = false

    }

    /**
     * Puts all three slots back into the empty state: layouts clickable, remove buttons and
     * address text hidden, arrows shown, placeholder labels in semi-bold. This is needed because
     * the views keep their old state when an address disappears from the list.
     */
    private fun resetUI() {
        addWorkAddressConstraintLayout.isClickable = true
        addHomeAddressConstraintLayout.isClickable = true
        addOtherAddressConstraintLayout.isClickable = true
        removeButtonWork.visibility = View.INVISIBLE
        removeButtonHome.visibility = View.INVISIBLE
        removeButtonOther.visibility  = View.INVISIBLE
        addWork.visibility = View.GONE
        addHome.visibility = View.GONE
        addOther.visibility = View.GONE
        addWorkAddressTextView.setText(fragmentContext?.getString(R.string.add_work_address))
        addHomeAddressTextView.setText(fragmentContext?.getString(R.string.add_home_address))
        addOtherAddressTextView.setText(fragmentContext?.getString(R.string.add_other_address))
        arrowButtonHome.visibility = View.VISIBLE
        arrowButtonWork.visibility = View.VISIBLE
        arrowButtonOther.visibility  = View.VISIBLE
        addOtherAddressTextView.setTypeface(PresentationUtil.getIntroSemiBold(context))
        addHomeAddressTextView.setTypeface(PresentationUtil.getIntroSemiBold(context))
        addWorkAddressTextView.setTypeface(PresentationUtil.getIntroSemiBold(context))
    }

    /**
     * Returns without doing anything when the fragment is not attached. Otherwise it requests only
     * the place ID and name; the result returns through onActivityResult under
     * PLACE_AUTOCOMPLETE_REQUEST_CODE. Play Services errors are only logged, so a failed launch
     * leaves the screen unchanged.
     */
    private fun goToPlacesAutoComplete() {
        val activity: Activity? = activity
        if (activity == null) {
            return
        } else {
            try {
                // Set the fields to specify which types of place data to return after the user has made a selection.
                val fields = listOf(Place.Field.ID, Place.Field.NAME)
                // Intent to Places Autocomplete.
                val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).build(activity)
                // Started from the fragment rather than the activity, so the result is routed to
                // this fragment's onActivityResult.
                startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE)
            } catch (e: GooglePlayServicesRepairableException) {
                EvretroLog.LogError("DeliveryAvailableFragment: " + e.localizedMessage, e)
            } catch (e: GooglePlayServicesNotAvailableException) {
                EvretroLog.LogError("DeliveryAvailableFragment: " + e.localizedMessage, e)
            }
        }
    }

    /**
     * Does nothing when no saved address matched. The tag lookup keeps a double tap from stacking
     * a second dialog, and making it non-cancelable forces the user to answer through the dialog's
     * own buttons.
     */
    private fun removeAddress() {
        if(selectedDeliveryAddress != null){
            val replaceAddressDialog = ReplaceAddressDialogFragment.getInstance(this)
            val fm: FragmentManager = requireActivity().supportFragmentManager
            if(fm.findFragmentByTag(ReplaceAddressDialogFragment::class.java.simpleName) == null) {
                replaceAddressDialog.isCancelable = false
                replaceAddressDialog.show(requireActivity().supportFragmentManager, ReplaceAddressDialogFragment::class.java.simpleName)
            }
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the autocomplete result.
         */
        const val PLACE_AUTOCOMPLETE_REQUEST_CODE = 100

        val FRAGMENT_TAG: String = MyDeliveryAddressesFragment::class.java.simpleName

        /**
         * Attaches an empty arguments Bundle; this fragment reads no arguments.
         */
        @JvmStatic
        fun newInstance(): MyDeliveryAddressesFragment {
            val fragment = MyDeliveryAddressesFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /**
         * Slots are matched by comparing each name's toString() with DeliveryAddress.addressType.
         * RECENT has no slot on this screen.
         */
        enum class AddressTypes {
            HOME, WORK, OTHER, RECENT
        }
    }

    /**
     * Sets the flag first so the onResume that follows skips its reload. On RESULT_OK with data,
     * it hides the keyboard, shows progress, and asks the view model whether the chosen place can
     * be delivered to. Success opens the save dialog; failure only dismisses progress.
     * RESULT_CANCELED also dismisses progress.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        fromActivityResultFlag = true
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            val activity: Activity? = activity
            if (resultCode == Activity.RESULT_OK && activity != null) {
                if (data != null) {
                    PresentationUtil.hideSoftKeyboard(activity)
                    (activity as EvretroActivity).showProgressDialog(null)
                    val place = Autocomplete.getPlaceFromIntent(data)
                    showProgressDialog(null)
                    viewModel?.getDeliveryAvailableStatus(place, object : CoreBaseResponseListener<DeliveryAddress> {
                        override fun onCompletionSuccess(response: DeliveryAddress?) {
                            dismissProgressDialog()
                            openSaveAddressDialog(response)
                        }

                        override fun onCompletionFailure(failureMessage: String?) {
                            dismissProgressDialog()
                        }
                    })
                }
            }

            if (resultCode == Activity.RESULT_CANCELED) {
                dismissProgressDialog()
            }
        }
    }

    /**
     * Builds the dialog only when both the address and selectedDeliveryType are non-null.
     * Otherwise the variable stays null, and the safe calls below show nothing.
     */
    private fun openSaveAddressDialog(mDeliveryAddress: DeliveryAddress?) {
        var saveAddressDialogFragment: SaveAddressDialogFragment? = null

        if (mDeliveryAddress != null) {
            selectedDeliveryType?.let { type ->
            saveAddressDialogFragment = SaveAddressDialogFragment.newInstance(mDeliveryAddress, object : OnClickListenerAdapterIndex<DeliveryAddress> {
                override fun onItemSelect(index: Int?, data: DeliveryAddress) {
                    // The select callback may run off the main thread, so progress is dismissed
                    // through the main dispatcher before the view model saves the address.
                    GlobalScope.launch(Dispatchers.Main) {
                        dismissProgressDialog()
                    }
                   viewModel?.saveAddressInDatabase(data)
                }
            }, type)

            }
        }
        saveAddressDialogFragment?.isCancelable = false
        // Shown with an empty tag, so, unlike removeAddress, nothing here prevents a second copy
        // from opening.
        saveAddressDialogFragment?.show(parentFragmentManager, "")
    }

    /**
     * Posts the dismissal to the main dispatcher so that view model and dialog callbacks can call
     * it from any thread.
     */
    override fun dismissProgressDialog() {
        GlobalScope.launch(Dispatchers.Main) {
            super.dismissProgressDialog()
            }
    }

    /**
     * Shows progress and asks the view model to delete the stored address. The success handler
     * does nothing; the progress dialog is dismissed by the deliveryAddress observer the next time
     * it emits.
     */
    override fun confirmRemoveEvent() {
        showProgressDialog(null)
        if(selectedDeliveryAddress != null) {
            viewModel?.removeFavourite(selectedDeliveryAddress!!, object : CoreBaseResponselessListener {
                override fun onCompletionSuccess() {

                }

                // On failure, dismisses progress and shows the message in an error dialog, but
                // only while the fragment still has an activity to host it.
                override fun onCompletionFailure(failureMessage: String) {
                    dismissProgressDialog()
                    if(activity != null) {
                        AlertUtil.errorDialog(activity, failureMessage).show()
                    }
                }
            })
        }
    }

}
