/*
 * Drives the delivery-address screen. The user picks a saved address from a list or searches for
 * one in the Places autocomplete activity. LocationCore then decides whether delivery is possible,
 * and the screen shows a time estimate, an external delivery link, or an error layout. The
 * landing, loading, saved-list and delivery-available layouts are switched by visibility, and
 * showProgressDialog and dismissProgressDialog bracket every lookup. Starting the order writes the
 * chosen address and the delivery order mode into ShoppingBagCore. It then sends a logged-out user
 * through onboarding first, and a logged-in user to the menu, the bag or the offer item.
 */
package com.evretro.mobile.presentation.widget

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.evretro.mobile.R
import com.evretro.mobile.EvretroApplication
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.CoreBaseDisposableResponseListener
import com.evretro.mobile.core.CoreBaseResponseListener
import com.evretro.mobile.core.CoreBaseResponselessListener
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.AnalyticsFulfillmentCore
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.location.LocationCore
import com.evretro.mobile.core.offer.OfferManager
import com.evretro.mobile.core.order.bag.ShoppingBagCore
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.model.location.DeliveryAddress
import com.evretro.mobile.model.location.DeliveryEstimate
import com.evretro.mobile.model.responses.RewardOfferResponse
import com.evretro.mobile.network.retrofit.managers.GoogleMapsApiManager
import com.evretro.mobile.presentation.activity.BagActivity
import com.evretro.mobile.presentation.activity.LoginActivity
import com.evretro.mobile.presentation.activity.NavHomeActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.OrderMenuActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.adapter.SaveAddressAdapter
import com.evretro.mobile.presentation.contracts.OfferRewardDetailContract
import com.evretro.mobile.presentation.fragment.MenuFragment
import com.evretro.mobile.presentation.fragment.OfferBreakfastMissingDialogFragment
import com.evretro.mobile.presentation.fragment.OfferItemNotAvailableDialogFragment
import com.evretro.mobile.presentation.fragment.ReplaceAddressDialogFragment
import com.evretro.mobile.presentation.fragment.SaveAddressDialogFragment
import com.evretro.mobile.presentation.fragment.EvretroFragment
import com.evretro.mobile.presentation.handlers.DeliveryAvailableFragmentViewModel
import com.evretro.mobile.presentation.handlers.RewardOfferHandler
import com.evretro.mobile.presentation.model.DeliveryAvailable
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.DeliveryCoordinatorUtil
import com.evretro.mobile.presentation.util.OnClickListenerAdapterIndex
import com.evretro.mobile.presentation.util.OnboardingFlowChooser
import com.evretro.mobile.presentation.util.PresentationUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 *
 * Fragment that lets the user pick or search a delivery address, checks whether
 * delivery is available for it and shows the estimate or an error, and starts the
 * order flow in delivery mode.
 *
 */

class DeliveryAvailableFragment : EvretroFragment(), OfferRewardDetailContract.ViewModelHandler,
    ReplaceAddressDialogFragment.IReplaceAddressDialog {
    /**
     * Warning label that the TextWatcher in populateUI shows when the apartment field holds
     * exactly 20 characters.
     */
    private var aptSuitLongLengthError: TextView? = null

    /**
     * Created in onCreateView with ViewModelProvider(this), so it is scoped to this fragment. It
     * feeds the saved-address LiveData and performs address saves and removals.
     */
    private var deliveryAvailableFragmentViewModel: DeliveryAvailableFragmentViewModel? = null
    private var mAnalyticsCore: AnalyticsCore? = null
    /**
     * Built by CoreConfig only on first access, which is in
     * trackFulfillmentFlowAndStartOrderEvent.
     */
    private val analyticsFulfillmentCore: AnalyticsFulfillmentCore by lazy { CoreConfig.buildAnalyticsFulfillmentCore() }
    /**
     * Collects the Rx subscriptions handed over in onSubscribe by the location lookups. They are
     * cleared in onDestroyView, so results arriving later no longer reach the destroyed views.
     */
    private val mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * True while a saved, non-RECENT address is shown. The bookmark button then opens the replace
     * dialog instead of the save dialog. resetOrderUI sets it back to false.
     */
    var isBookmarkedUI: Boolean = false

    /**
     * Shared by the search row and the shown address value, so tapping either one starts a new
     * Places search.
     */
    private val goToPlacesClick = View.OnClickListener {

        goToPlacesAutoComplete()
    }
    /**
     * Bookmark button handler. What it does depends on whether the current address is already a
     * saved one.
     */
    private val showSaveAddress = View.OnClickListener {
        if (isBookmarkedUI) {
            // The tag lookup below keeps repeated taps from stacking a second replace dialog.
            val replaceAddressDialogFragment = ReplaceAddressDialogFragment.getInstance(this)
            val prev = requireActivity().supportFragmentManager.findFragmentByTag(ReplaceAddressDialogFragment.FRAGMENT_TAG)
            if (prev == null) {
                // Not cancelable, so the dialog closes only through its own buttons. Its
                // confirmation comes back through confirmRemoveEvent.
                replaceAddressDialogFragment.isCancelable = false
                replaceAddressDialogFragment.show(requireActivity().supportFragmentManager, ReplaceAddressDialogFragment.FRAGMENT_TAG)
            }
            return@OnClickListener
        }

        // Copies the typed apartment number into the address before the save dialog reads it. An
        // empty field leaves the stored value as it was.
        if (!TextUtils.isEmpty(mAptSuit?.text.toString())) {
            mDeliveryAddress?.apartmentNumber = mAptSuit?.text.toString()
        }
        val addressDialogFragment =
            mDeliveryAddress?.let { SaveAddressDialogFragment.newInstance(it, SaveAddressClickListener(this)) }
        addressDialogFragment?.isCancelable = false
        addressDialogFragment?.show(parentFragmentManager, "")
    }
    /**
     * RewardOfferHandler created in onCreateView. Its results come back through the
     * ViewModelHandler overrides below.
     */
    private var mOfferRewardDetailHandler: OfferRewardDetailContract.EventHandler? = null
    /**
     * Read from the "offer_argument" entry in onCreateView. When it is set and the offer funnel is
     * active, startOrderFunnel opens the offer item instead of the menu.
     */
    private var mOffer: Offer? = null
    private val mOfferManager = OfferManager.mInstance
    /**
     * The address confirmed by a delivery estimate. startDeliveryModeClick acts only when this and
     * its addressId are non-null.
     */
    var mDeliveryAddress: DeliveryAddress? = null

    /**
     * The saved entry tapped in the list. It is reset to null after a Places search, so
     * handleDeliveryEstimate treats that result as a new address. confirmRemoveEvent also uses it
     * as the address to remove.
     */
    var selectedDeliveryAddress: DeliveryAddress? = null
    private var saveAddressAdapter: SaveAddressAdapter? = null

    /**
     * Returns the screen to an empty search with the landing texts restored. The tap is ignored
     * while the loading layout is visible, so a running lookup is not interrupted.
     */
    var crossOnClickListener: View.OnClickListener = View.OnClickListener {
        if (mLoadingLayout?.visibility == View.GONE) {
            mTvAddress?.text = context?.getString(R.string.EMPTY)
            ivClear?.visibility = View.GONE
            ivSearch?.visibility = View.VISIBLE
            errorTitle?.visibility = View.GONE
            (mLandingLayout?.findViewById<View>(R.id.delivery_available_dialog_delivery_title) as TextView).text =
                context?.getString(R.string.just_need_your_address)
            (mLandingLayout?.findViewById<View>(R.id.delivery_available_dialog_delivery_content) as TextView).text =
                context?.getString(R.string.delivery_message)
            // Reloads the saved addresses. Because ivClear was just hidden, the observer in
            // initView may now swap the landing layout for the saved list.
            deliveryAvailableFragmentViewModel?.loadAllAddress()
            mLandingLayout?.visibility = View.VISIBLE
        }
    }


    companion object {
        /**
         * Request code that onActivityResult matches to recognise the Places autocomplete result.
         */
        const val PLACE_AUTOCOMPLETE_REQUEST_CODE:Int = 1

        /**
         * Used both as the dialog tag and as the argument for the breakfast-missing dialog.
         */
        val FRAGMENT_TAG: String = DeliveryAvailableFragment::class.java.simpleName
        /**
         * The offer may be null. It is stored under the same key that onCreateView reads back.
         */
        fun newInstance(offer: Offer?): DeliveryAvailableFragment {
            val args = Bundle()
            args.putParcelable("offer_argument", offer)
            val fragment = DeliveryAvailableFragment()
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * The order of steps matters here. The view model and adapter must exist, and the views must
     * be found, before initView observes the LiveData, attaches the adapter and sets the click
     * listeners.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout resource always inflates to a view, so the non-null assertion holds.
        val rootView = inflater.inflate(R.layout.dialog_fragment_delivery_available, container, false)!!
        val argument = arguments
        argument?.run {
            if (containsKey("offer_argument")) mOffer = getParcelable("offer_argument")
        }
        // Must be created before initView, which observes getAllDeliveryAddress on it.
        deliveryAvailableFragmentViewModel = ViewModelProvider(this).get(DeliveryAvailableFragmentViewModel::class.java)
        mOfferRewardDetailHandler = RewardOfferHandler(this)
        // Tapping a saved entry hides the list, shows loading and starts the same estimate lookup
        // that a searched address uses.
        saveAddressAdapter = SaveAddressAdapter(context, object : OnClickListenerAdapterIndex<DeliveryAddress> {
            override fun onItemSelect(index: Int?, data: DeliveryAddress) {
                saveAddressRecyclerView?.visibility = View.GONE
                val context = this@DeliveryAvailableFragment.context
                if (context != null) {
                    // showProgressDialog calls resetOrderUI. Running it first means the bookmark
                    // state set just below is not wiped out again.
                    showProgressDialog()
                    // Only entries with an addressType go on to the lookup.
                    data.addressType?.let {
                        // RECENT entries keep the default title, an editable apartment field and
                        // the empty bookmark icon. Entries of any other type are marked as
                        // bookmarked.
                        if (it != "RECENT") {
                            tvDeliveryAddressTitle?.text = EvretroActivity.toTitleCase(data.addressType)
                            mAptSuit?.setText(EvretroActivity.toTitleCase(data.apartmentNumber))
                            ivBookmarkSave?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_fill_address))
                            isBookmarkedUI = true
                        }
                        // Remembering the entry lets handleDeliveryEstimate copy its addressType
                        // and addressId onto the confirmed address.
                        selectedDeliveryAddress = data
                        switchImageToCurrentAddressMode(data)
                        determineDeliveryForNewFlow(data)
                    }
                }
            }
        })

        // These core objects back the location lookups, the bag updates and the login check used
        // throughout the fragment.
        mLocationCore = CoreConfig.buildLocationCore()
        mShoppingBagCore = CoreConfig.shoppingBagCoreInstance()
        mCustomerCore =  CoreConfig.customerCoreInstance()


        saveAddressRecyclerView = rootView.findViewById(R.id.saved_address_recycler_view)
        mEnterSearchAddressLayout = rootView.findViewById(R.id.layoutEnterSearchAddress)
        mLandingLayout = rootView.findViewById(R.id.landingLayout)
        mLoadingLayout = rootView.findViewById(R.id.loadingLayout)
        mGoToDeliveryButton = rootView.findViewById(R.id.delivery_available_start_delivery_button)
        mTvAddress = rootView.findViewById(R.id.tvAddress)
        errorTitle = rootView.findViewById(com.evretro.nutritiontool.R.id.error_title)
        tvDeliveryAddressValue = rootView.findViewById(R.id.tvDeliveryAddressValue)
        tvDeliveryTimeValue = rootView.findViewById(R.id.tvDeliveryTimeValue)
        mAptSuit = rootView.findViewById(R.id.etAPTSuit)
        ivSearch = rootView.findViewById(R.id.ivSearch)
        ivClear = rootView.findViewById(R.id.ivClear)
        ivLocation = rootView.findViewById(R.id.ivLocation)
        ivBookmarkSave = rootView.findViewById(R.id.ivSaveAddress)
        ivLocationPin = rootView.findViewById(R.id.ivLocationPin)
        mDeliveryAvailableLayout = rootView.findViewById(R.id.layoutDeliveryAvailable)
        tvDeliveryAddressTitle = rootView.findViewById(R.id.tvDeliveryAddress)
        aptSuitLongLengthError = rootView.findViewById<TextView>(R.id.apt_suit_long_length_error)


        // crossOnClickListener is a public var. Replacing it after this line does not change the
        // listener already attached here.
        ivClear?.setOnClickListener(crossOnClickListener)
        initView()
        populateUI()
        // Initializes the Places SDK with the application context, so the autocomplete intent
        // built in goToPlacesAutoComplete can be used.
        GoogleMapsApiManager.initializePlacesSDK(EvretroApplication.getInstance())
        return rootView
    }

    /**
     * Refreshes saved addresses for a logged-in user on each visible resume. The exception is the
     * resume that follows onActivityResult: that one only resets fromActivityResultFlag, so the
     * refresh is skipped exactly once.
     */
    override fun onResume() {
        super.onResume()
        if (isVisible) {
            if (!fromActivityResultFlag && isVisible && CoreConfig.customerCoreInstance().isUserLoggedIn) {
                deliveryAvailableFragmentViewModel?.getAllAddresses(null)
            } else fromActivityResultFlag = false
        }
    }

    /**
     * Only the text watcher for the apartment field is set up here.
     */
    private fun populateUI() {
        mAptSuit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(apartmentNumber: Editable?) {
                apartmentNumber?.let {
                    // The label appears only at exactly 20 characters. Typing the 20th character
                    // shows it, and deleting one hides it again.
                    if (it.isNotEmpty() && it.length == 20) {
                        aptSuitLongLengthError?.visibility = View.VISIBLE
                    } else {
                        aptSuitLongLengthError?.visibility = View.GONE
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Wires listeners and the saved-address observer. It relies on the views and the view model
     * that onCreateView set up just before.
     */
    private fun initView() {
        mAnalyticsCore = CoreConfig.buildAnalyticsCore()

        // Decides which path getDeliveryAvailableStatus takes: the in-app estimate flow when true,
        // the external delivery link flow when false.
        mInAppDeliveryAvailable = DeliveryCoordinatorUtil.isNewDeliveryFlowAvailable()

        mEnterSearchAddressLayout?.setOnClickListener(goToPlacesClick)
        tvDeliveryAddressValue?.setOnClickListener(goToPlacesClick)

        // The default action of the start button. getDeliveryAvailableStatus and
        // handleDeliveryAvailable swap it for goToDeliveryClick when the result is an external
        // link.
        mGoToDeliveryButton?.setOnClickListener(startDeliveryModeClick)
        ivBookmarkSave?.setOnClickListener(showSaveAddress)
        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed. The
        // adapter always receives the new list. The list replaces the landing layout only if a
        // saved address exists, no estimate is shown and ivClear is hidden. For example, a fresh
        // screen with two saved addresses shows the list, while a screen showing an estimate keeps
        // it.
        deliveryAvailableFragmentViewModel?.getAllDeliveryAddress()?.observe(viewLifecycleOwner) {
            it?.let {
                saveAddressAdapter?.setData(ArrayList(it))
                if (saveAddressAdapter?.saveAddressAvailable() != true || mDeliveryAvailableLayout?.visibility == View.VISIBLE || ivClear?.visibility == View.VISIBLE) {
                    return@observe
                }
                mLandingLayout?.visibility = View.GONE
                saveAddressRecyclerView?.visibility = View.VISIBLE
            }
        }
        saveAddressRecyclerView?.layoutManager = LinearLayoutManager(context)
        saveAddressRecyclerView?.adapter = saveAddressAdapter
    }

    /**
     * Returns at once when the fragment is detached, because the intent builder needs an activity.
     */
    private fun goToPlacesAutoComplete() {
        val fragmentActivity: FragmentActivity = activity ?: return

        try {
            // Only these place fields are requested. LocationCore converts the returned Place into
            // an address.
            val fields = listOf(
                    Place.Field.ID,
                    Place.Field.NAME,
                    Place.Field.ADDRESS,
                    Place.Field.ADDRESS_COMPONENTS)
            val intent =
                Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                    .build(fragmentActivity)
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult with PLACE_AUTOCOMPLETE_REQUEST_CODE.
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE)
        } catch (e: GooglePlayServicesRepairableException) {
            // Play services errors are only logged, so the search simply does not open.
            EvretroLog.LogError("DeliveryAvailableFragment: " + e.localizedMessage, e)
        } catch (e: GooglePlayServicesNotAvailableException) {
            EvretroLog.LogError("DeliveryAvailableFragment: " + e.localizedMessage, e)
        }

    }

    /**
     * The external-link action. It opens mDeliveryAvailable.url with outbound analytics and closes
     * the host activity. The survey is engaged on every tap, even when no result is known yet.
     */
    private val goToDeliveryClick = View.OnClickListener {
        val activity = activity
        SurveyManager.engage(activity, SurveyManager.START_DELIVER_ORDER)

        if (mDeliveryAvailable != null && activity != null) {
            PresentationUtil.openURLWithOutboundAnalytics(activity, mDeliveryAvailable?.url, "Button Click")
            activity.finish()
        }
    }

    /**
     * Writes the address, the delivery order mode and the address type into the bag before any
     * navigation, so the order screens find them. A logged-out user goes through onboarding
     * started with request code 1333. onActivityResult continues with startOrderFunnel only when
     * that returns RESULT_OK.
     */
    internal fun startOrderFlowAfterCheckingAPTSUIT(deliveryAddress: DeliveryAddress?) {
        val addressType = deliveryAddress?.addressType
        val addressId = deliveryAddress?.addressId
        val aptSuitNo = deliveryAddress?.apartmentNumber

        EvretroLog.LogInfo("Delivery Address :: Address type: $addressType, Address Id: $addressId Apt/Suit No: $aptSuitNo")
        mShoppingBagCore?.setDeliveryAddress(deliveryAddress)

        mShoppingBagCore?.run {
            setOrderMode(OrderMode(
                    OrderMode.DELIVERY_ID.toString(),
                    getString(R.string.delivery_bag_title)))
        }

        mShoppingBagCore?.setDeliveryAddressType(deliveryAddress?.addressType)
        if(mCustomerCore != null && mCustomerCore!!.isUserLoggedIn) {
            startOrderFunnel(activity)
        } else {
            val onboardingType = OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(RemoteConfigValues.shouldUseNewOnboardingFlow)
            val onboardingIntent = Intent(activity, onboardingType)
            onboardingIntent.apply {
                putExtra(LoginActivity.FROM_START_ORDER_EXTRA, true)
            }
            startActivityForResult(onboardingIntent, 1333)

        }
    }

    /**
     * Sends analytics, then branches on the host activity. NavHomeActivity keeps the flow inside
     * its own container. Any other host hands over to OrderMenuActivity.
     */
    private fun startOrderFunnel(activityEntity: FragmentActivity?) {
        trackFulfillmentFlowAndStartOrderEvent()

        // The menu type is chosen from the bag's location. A null location, or one not serving
        // breakfast now, gives the lunch menu.
        if (activity is NavHomeActivity) {// For Home
            val location = mShoppingBagCore?.location
            (activity as NavHomeActivity?)?.run {

                val type =
                    if (location != null && location.isServingBreakFastNow) Menu.MenuType.BREAKFAST_MENU
                    else Menu.MenuType.LUNCH_MENU
                CoreConfig.shoppingBagCoreInstance().orderMenuType = type
            }

            // If a reward offer response is already cached, the offer item opens at once.
            // Otherwise the handler fetches it, and showRewardOfferItemSuccess caches the response
            // and opens the item.
            if (mOffer != null && EvretroActivity.IN_OFFER_FUNNEL) {
                if (mOfferManager.getRewardOfferResponse() != null) {
                    (activity as NavOrderActivity?)?.mOffer = mOffer
                    (activity as NavOrderActivity?)?.openOfferItem()
                }
                else mOfferRewardDetailHandler?.getOfferRewardItems(mOffer?.offerId, mShoppingBagCore?.location?.id)
            } else {
                // When the arguments contain this key, the bag activity opens instead of the menu
                // and the rest of the method is skipped.
                arguments?.let {
                    if (it.containsKey("move_to_get_your_evretro_menu_then_bag")) {
                        val intent = Intent(context, BagActivity::class.java)
                        intent.putExtra(EvretroActivity.CALLING_ENTITY_EXTRA, javaClass.simpleName)
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        activity?.startActivityForResult(intent, 7440)

                        return
                    }
                }

                // The menu fragment receives this fragment's arguments unchanged.
                val fragment = MenuFragment.newInstance()
                fragment.arguments = arguments
                (activity as NavHomeActivity?)?.addFragment(R.id.home_container_layout, fragment)
            }
        } else {
            // CLEAR_TOP with SINGLE_TOP reuses an OrderMenuActivity already in the task instead of
            // stacking another. Finishing the host keeps the back button from returning here.
            val intent = Intent(activityEntity, OrderMenuActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activityEntity?.startActivity(intent)
            activityEntity?.finish()
        }
    }

    /**
     * Records the start-order event and the fulfillment step on every funnel entry, including an
     * entry made after onboarding.
     */
    private fun trackFulfillmentFlowAndStartOrderEvent() {
        mAnalyticsCore?.trackStartOrderEvent("In App Delivery | DoorDash")
        analyticsFulfillmentCore.trackFullfillmentFlowEvent("Start Delivery")
    }

    /**
     * Set by onActivityResult and read once by onResume, which uses it to skip a single address
     * refresh.
     */
    private var fromActivityResultFlag = false
    /**
     * Handles both the onboarding result (request code 1333) and the Places result. The flag is
     * set first, so the resume that follows skips the saved-address reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        fromActivityResultFlag = true
        val activity = activity
        if (requestCode == 1333 && resultCode == RESULT_OK && activity != null) {
            startOrderFunnel(activity)
        }

        // A picked place shows the loading layout and fills the address text. It clears
        // selectedDeliveryAddress, because a searched place is never a saved entry. The button
        // stays disabled until a lookup result enables it. A cancel only hides the loading layout,
        // and any other result code changes nothing.
        if (requestCode === PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode === RESULT_OK && activity != null) {
                PresentationUtil.hideSoftKeyboard(activity)
                showProgressDialog()
                val place = Autocomplete.getPlaceFromIntent(data!!)
                mTvAddress?.text = place.address
                selectedDeliveryAddress = null
                getDeliveryAvailableStatus(place)
                mGoToDeliveryButton?.isEnabled = false
            } else if (resultCode === RESULT_CANCELED) {
                dismissProgressDialog()
            }
        }
    }

    /**
     * Disposes pending lookups before the view goes away, so their callbacks never touch views
     * from a destroyed layout.
     */
    override fun onDestroyView() {
        mCompositeDisposable.clear()
        super.onDestroyView()
    }

    /**
     * In the in-app flow, the Place is first converted to a DeliveryAddress. It then goes through
     * determineDeliveryForNewFlow, the same estimate lookup used for tapped saved entries.
     */
    private fun getDeliveryAvailableStatus(place: Place) {

        if (mInAppDeliveryAvailable) {
            mLocationCore?.retrieveDeliveryAddressFromPlace(place, object : CoreBaseResponseListener<DeliveryAddress> {
                override fun onCompletionFailure(failureMessage: String?) {
                    handleDeliveryFailure()

                }

                override fun onCompletionSuccess(response: DeliveryAddress?) {
                    response?.let {
                        determineDeliveryForNewFlow(it)
                    }

                }
            })
            return
        }

        // In the external flow, the result carries a label and a URL for goToDeliveryClick. The
        // loading layout is dismissed and the button enabled only when the label is non-empty. A
        // failure disables the button, shows the unavailable text and removes its listener, so
        // taps do nothing.
        mLocationCore?.determineDeliveryAvailability(
                place,
                object : CoreBaseDisposableResponseListener<DeliveryAvailable?> {
                    override fun onSubscribe(d: Disposable) {
                        mCompositeDisposable.add(d)
                    }

                    override fun onCompletionSuccess(response: DeliveryAvailable?) {
                        mDeliveryAvailable = response
                        mGoToDeliveryButton?.setOnClickListener(goToDeliveryClick)
                        if (!TextUtils.isEmpty(mDeliveryAvailable?.label)) {
                            dismissProgressDialog()
                            mGoToDeliveryButton?.run {
                                text=mDeliveryAvailable?.label
                            }
                            mGoToDeliveryButton?.isEnabled = true
                        }
                    }

                    override fun onCompletionFailure(failureMessage: String?) {
                        dismissProgressDialog()

                        mGoToDeliveryButton?.run {
                            isEnabled = false
                            setText(R.string.delivery_action_title_unavailable)
                            setOnClickListener(null)
                        }
                    }
                }
        )
    }

    /**
     * Requires an address confirmed by an estimate, with a non-null addressId. An empty field, or
     * one matching the stored apartment, goes straight to the order when the id is not -1 and the
     * type is set. For example, a saved HOME entry with "4B" and "4B" typed is not saved again.
     * Any other case copies the field into the address, marks it RECENT and saves it first.
     * StartDeliveryModeResponseListener receives the save outcome.
     */
    private val startDeliveryModeClick =
            View.OnClickListener {
                val activity = activity
                if (mDeliveryAddress != null && activity != null && mDeliveryAddress!!.addressId != null) {

                    /**
                     * If the edit text is empty or the same as the previous apt/suit number
                     * and the address type is valid and proceed to next step
                     */
                    if (TextUtils.isEmpty(mAptSuit?.text.toString()) && mDeliveryAddress!!.addressId != -1 && mDeliveryAddress!!.addressType != null) {
                        // An emptied field also clears any apartment number stored on the address.
                        mDeliveryAddress?.apartmentNumber = ""
                        startOrderFlowAfterCheckingAPTSUIT(mDeliveryAddress)
                        return@OnClickListener
                    } else if (mAptSuit?.text.toString() == mDeliveryAddress?.apartmentNumber && mDeliveryAddress!!.addressId != -1 && mDeliveryAddress!!.addressType != null) {
                        startOrderFlowAfterCheckingAPTSUIT(mDeliveryAddress)
                        return@OnClickListener
                    }

                    if(TextUtils.isEmpty(mAptSuit?.text.toString())) mDeliveryAddress?.apartmentNumber = ""
                    else mDeliveryAddress?.apartmentNumber = mAptSuit?.text.toString()
                    (activity as? EvretroActivity)?.showProgressDialog(null)
                    // Every address saved from here is stored as RECENT, whatever type it had
                    // before.
                    mDeliveryAddress?.addressType = "RECENT"
                    deliveryAvailableFragmentViewModel?.saveAddress(mDeliveryAddress, StartDeliveryModeResponseListener(this, activity))

                }
            }


    /**
     * Maps the four outcomes of the lookup to the screen states. An external service becomes a
     * link button, an estimate leads to the store lookup, closed hours show the no-driver landing,
     * and any failure shows the error landing.
     */
    private fun determineDeliveryForNewFlow(address: DeliveryAddress) {
        mLocationCore?.determineDeliveryServiceAvailability(address, object : LocationCore.DeliveryEstimateResponseListener {
            override fun onDeliveryServiceResult(deliveryService: DeliveryAvailable) {
                handleDeliveryAvailable(deliveryService)
            }

            override fun onCompletionSuccess(deliveryEstimate: DeliveryEstimate) {
                loadSiteLocationThenHandleDeliveryEstimate(address, deliveryEstimate)
            }

            override fun onDeliveryNotAvailableDueToClosedHours() {
                handleDeliveryNotAvailableDueToClosedHours()
            }

            override fun onCompletionFailure(failureMessage: String?) {
                handleDeliveryFailure()

            }
        })

    }

    /**
     * Turns the start button into the external link action labelled by the service, like the
     * result of the external flow.
     */
    private fun handleDeliveryAvailable(deliveryAvailable: DeliveryAvailable) {
        dismissProgressDialog()
        mDeliveryAvailable = deliveryAvailable
        mGoToDeliveryButton?.setOnClickListener(goToDeliveryClick)
        mGoToDeliveryButton?.text = deliveryAvailable.label
        mGoToDeliveryButton?.visibility = View.VISIBLE
        mGoToDeliveryButton?.isEnabled = true
    }

    /**
     * The store lookup and the estimate display run only when the estimate names a siteNum.
     * Without one, the method does nothing.
     */
    private fun loadSiteLocationThenHandleDeliveryEstimate(deliveryAddress: DeliveryAddress, deliveryEstimate: DeliveryEstimate) {
        if(deliveryEstimate.siteNum != null) {
            mLocationCore?.loadEvretroLocationBySiteId(deliveryEstimate.siteNum!!, object : CoreBaseDisposableResponseListener<EvretroLocation?> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onCompletionFailure(failureMessage: String?) {
                    handleDeliveryFailure()
                }

                override fun onCompletionSuccess(response: EvretroLocation?) {
                    // The store found for the site is saved as the customer's current location
                    // before the estimate is shown.
                    mCustomerCore?.saveCurrentLocation(response)
                    handleDeliveryEstimate(deliveryAddress, deliveryEstimate)

                }

            })
        }
    }

    /**
     * Shows the confirmed address and the time range. timeMin and timeMax are the two format
     * arguments of delivery_time_range, so 25 and 40 fill its two placeholders.
     */
    private fun handleDeliveryEstimate(deliveryAddress: DeliveryAddress, deliveryEstimate: DeliveryEstimate) {
        dismissProgressDialog()

       mDeliveryAddress = deliveryAddress

        mDeliveryAvailableLayout?.visibility = View.VISIBLE
        mEnterSearchAddressLayout?.visibility  = View.GONE
        errorTitle?.visibility = View.GONE
        tvDeliveryAddressValue?.text = deliveryAddress.address
        val string = getString(R.string.delivery_time_range, deliveryEstimate.timeMin, deliveryEstimate.timeMax)
        tvDeliveryTimeValue?.text = string
        // A searched address, or a selection without a real id (null or -1), keeps what the lookup
        // returned. A saved selection copies its type and id across, so startDeliveryModeClick
        // sees an id other than -1 and can skip the save.
        if(selectedDeliveryAddress == null || selectedDeliveryAddress?.addressId == null || selectedDeliveryAddress?.addressId == -1) {
            EvretroLog.LogInfo("Save Address: Saving Recent Address")

        } else {
            EvretroLog.LogInfo("Save Address: Address Already Saved Skipping........ Save")
            mDeliveryAddress?.addressType = selectedDeliveryAddress?.addressType
            mDeliveryAddress?.addressId = selectedDeliveryAddress?.addressId

        }

        mGoToDeliveryButton?.isEnabled = true
    }


    /**
     * Brings back the search row and the landing layout with the no-driver texts and the car icon.
     * The error title stays hidden and the button disabled.
     */
    private fun handleDeliveryNotAvailableDueToClosedHours() {
        mEnterSearchAddressLayout?.visibility = View.VISIBLE
        mDeliveryAvailableLayout?.visibility = View.GONE
        mLandingLayout?.visibility = View.VISIBLE
        errorTitle?.visibility = View.GONE
        mGoToDeliveryButton?.isEnabled = false
        ivLocation?.setImageResource(R.drawable.ic_long_hours_car)
        (mLandingLayout?.findViewById<View>(R.id.delivery_available_dialog_delivery_title) as TextView).text =
            context?.getString(R.string.delivery_error_no_driver)
        (mLandingLayout?.findViewById<View>(R.id.delivery_available_dialog_delivery_content) as TextView).text =
            context?.getString(R.string.unfortunately_we_dont)
        dismissProgressDialog()
    }


    /**
     * Brings back the landing layout with the unavailable texts, the error title and the clear
     * button, so the user can reset through crossOnClickListener. The pin icon replaces any
     * earlier image.
     */
    private fun handleDeliveryFailure() {
        mEnterSearchAddressLayout?.visibility = View.VISIBLE
        mDeliveryAvailableLayout?.visibility = View.GONE
        mLandingLayout?.visibility = View.VISIBLE
        mGoToDeliveryButton?.isEnabled =false
        errorTitle?.visibility = View.VISIBLE
        ivSearch?.visibility = View.GONE
        ivClear?.visibility = View.VISIBLE
        ivLocation?.setImageResource(R.drawable.ic_pin)
        (mLandingLayout?.findViewById<View>(R.id.delivery_available_dialog_delivery_title) as TextView).text =
            context?.getString(R.string.delivery_unavailable_title)
        (mLandingLayout?.findViewById<View>(R.id.delivery_available_dialog_delivery_content) as TextView).text =
            context?.getString(R.string.delivery_unavailable_message)
        dismissProgressDialog()
    }

    override fun showReplaceOfferDialog() {

    }

    /**
     * Picks the dialog by a prefix match against the localized out-of-stock message. A match shows
     * the item-not-available dialog for mOffer. Anything else shows a non-cancelable alert whose
     * only button dismisses it.
     */
    override fun showRedeemErrorMessage(message: String) {

        val outOfStockErrorMessage = getString(R.string.offer_item_not_available_message1)
        if (message.startsWith(outOfStockErrorMessage)) {
            val errorFragment = OfferItemNotAvailableDialogFragment.newInstance(mOffer)
            errorFragment.show(parentFragmentManager, null)
        } else {
            with(EvretroAlertBuilder(this@DeliveryAvailableFragment.requireContext())) {
                setTitle(requireContext().getString(R.string.alert_no_gps_title))
                setMessage(requireContext().getString(R.string.alert_no_gps_body))

                setNegativeButton(requireContext().getString(R.string.alert_no_gps_ignore)) { dialog, _ ->
                    dialog.dismiss()
                }

                setCancelable(false)
                show()
            }

        }
    }

    /**
     * Disables and dims the clear button, so crossOnClickListener cannot run during a lookup. It
     * hides every content layout, including the saved list, and resets the bookmark state through
     * resetOrderUI.
     */
    override fun showProgressDialog() {
        ivClear?.isEnabled = false
        ivClear?.alpha = .5f

        mLoadingLayout?.visibility = View.VISIBLE
        mLandingLayout?.visibility = View.GONE
        mDeliveryAvailableLayout?.visibility = View.GONE
        resetOrderUI()
        ivSearch?.visibility = View.GONE
        ivClear?.visibility = View.VISIBLE
        saveAddressRecyclerView?.visibility = View.GONE
    }

    /**
     * Only ends the loading state. The caller has already chosen which layout to show next.
     */
    override fun dismissProgressDialog() {
        mLoadingLayout?.visibility = View.GONE
        ivClear?.isEnabled = true
        ivClear?.alpha = 1f
    }

    override fun showRedeemSuccess() {}

    /**
     * The response is cached first, so a later startOrderFunnel finds it and opens the offer item
     * without fetching again.
     */
    override fun showRewardOfferItemSuccess(rewardOfferResponse: RewardOfferResponse) {
        mOfferManager.saveRewardOfferResponse(rewardOfferResponse)
        if (activity is NavOrderActivity) {
            (activity as NavOrderActivity?)?.also {
                it.mOffer = mOffer
                it.openOfferItem()
            }

        }
    }

    /**
     * The result can arrive after the fragment is detached. parentFragmentManager would throw
     * then, so nothing is shown.
     */
    override fun showBreakfastMissingDialog() {
        if (!isAdded)
            return
        val dialog = OfferBreakfastMissingDialogFragment.newInstance(FRAGMENT_TAG)
        dialog.show(parentFragmentManager, FRAGMENT_TAG)
        dialog.setErrorDialogListener(BreakfastMissingDialogClickListener(dialog))
    }

    /**
     * Called when the replace dialog is confirmed. It removes selectedDeliveryAddress from the
     * saved addresses. On success it returns the bookmark controls to their unsaved look, and on
     * failure it shows the failure message in an error dialog.
     */
    override fun confirmRemoveEvent() {
        (requireActivity() as EvretroActivity).showProgressDialog(null)
        selectedDeliveryAddress?.let {
            deliveryAvailableFragmentViewModel?.removeFavourite(it, object : CoreBaseResponselessListener {
                override fun onCompletionFailure(failureMessage: String?) {
                    (requireActivity() as EvretroActivity).dismissProgressDialog()
                    activity?.let { activity ->
                        AlertUtil.errorDialog(activity, failureMessage).show()
                    }
                }

                override fun onCompletionSuccess() {
                    (requireActivity() as EvretroActivity).dismissProgressDialog()
                    resetOrderUI()

                }

            })
        }

    }

    /**
     * Returns the bookmark icon, the pin icon, the title and the apartment field to their unsaved
     * state. This runs only while a context is available.
     */
    private fun resetOrderUI() {
        isBookmarkedUI = false
        context?.let { context ->
            ivBookmarkSave?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_bookmark_address))
            ivLocationPin?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_toolbar_location))
            tvDeliveryAddressTitle?.text = context.getString(R.string.delivery_bag_delivery_address)
            mAptSuit?.isEnabled = true
            mAptSuit?.visibility = View.VISIBLE
        }
    }


    /**
     * HOME, WORK and OTHER set their own icon and title and fill the apartment field. A non-empty
     * value is locked, and an empty field is hidden. For example, HOME with "12" shows "12"
     * disabled. Any other type, such as RECENT, only fills a non-empty value and leaves the field
     * editable.
     */
    internal fun switchImageToCurrentAddressMode(data: DeliveryAddress) {
        context?.let { context ->
            if (data.addressType != null) {

                when (data.addressType) {
                    "HOME" -> {
                        ivLocationPin?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_delivery_house_icon))
                        tvDeliveryAddressTitle?.text = context.getString(R.string.nav_menu_home)
                        mAptSuit?.setText(data.apartmentNumber)
                        mAptSuit?.run {
                            if (length() > 0) {
                                isEnabled = false
                            }
                            if (length() == 0) visibility = View.GONE
                        }
                    }
                    "WORK" -> {
                        ivLocationPin?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_work_icon))
                        tvDeliveryAddressTitle?.text = context.getString(R.string.work)
                        mAptSuit?.setText(data.apartmentNumber)
                        mAptSuit?.run {
                            if (length() > 0) {
                                isEnabled = false
                            }
                            if (length() == 0) visibility = View.GONE
                        }
                    }
                    "OTHER" -> {
                        ivLocationPin?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_address_other))
                        tvDeliveryAddressTitle?.text = context.getString(R.string.other)
                        mAptSuit?.setText(data.apartmentNumber)
                        mAptSuit?.run {
                            if (length() > 0) {
                                isEnabled = false
                            }
                            if (length() == 0) {
                                visibility = View.GONE
                            }
                        }
                    }

                    else -> {
                        val apartmentNumber = data.apartmentNumber
                        if (!apartmentNumber.isNullOrEmpty()) mAptSuit?.setText(data.apartmentNumber)
                    }
                }
            }
        }
    }

    /**
     * No offer data is supplied to the handler through this path.
     */
    override fun getData(): Offer? = null

    private var mShoppingBagCore: ShoppingBagCore? = null
    private var mGoToDeliveryButton: Button? = null
    private var ivSearch: ImageView? = null
    private var ivClear: ImageView? = null
    private var mTvAddress: TextView? = null
    private var errorTitle: TextView? = null
    private var tvDeliveryAddressValue: TextView? = null
    /**
     * Set once in initView from DeliveryCoordinatorUtil and read by getDeliveryAvailableStatus.
     */
    private var mInAppDeliveryAvailable: Boolean = false
    private var tvDeliveryTimeValue: TextView? = null
    /**
     * Result of the external flow or of handleDeliveryAvailable. goToDeliveryClick reads its url.
     */
    private var mDeliveryAvailable: DeliveryAvailable? = null
    private var mLocationCore: LocationCore? = null
    private var mEnterSearchAddressLayout: ConstraintLayout? = null
    private var mLandingLayout: ConstraintLayout? = null
    private var mLoadingLayout: ConstraintLayout? = null
    private var mCustomerCore: CustomerCore? = null
    private var mDeliveryAvailableLayout: ConstraintLayout? = null
    private var mAptSuit: EditText? = null
    private var ivLocation: ImageView? = null
    /**
     * Public, unlike the other views. It is changed by the list click, resetOrderUI and the
     * bookmark flow.
     */
    var ivBookmarkSave: ImageView? = null
    private var ivLocationPin: ImageView? = null
    private var tvDeliveryAddressTitle: TextView? = null
    private var saveAddressRecyclerView: RecyclerView? = null


}
