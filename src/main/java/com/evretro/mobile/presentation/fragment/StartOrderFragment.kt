/*
 * Drives the start-order screen, where the user confirms a location and pick-up method before
 * being sent into the menu. `onCreateView` builds a `StartOrderDataModel` and a
 * `StartOrderEventHandler` around an optional offer from the arguments. The fragment then acts as
 * the contract's view handler, taking callbacks from the pick-up, curbside-vehicle and CCPA
 * dialogs it opens. The shared shopping bag core holds the chosen order mode, vehicle and
 * location, which this screen reads and sometimes clears. Results come back from child screens by
 * request code in `onActivityResult`, and most of them lead on to `navigateToStartOrder`, which
 * picks the menu screen by region and offer.
 */
package com.evretro.mobile.presentation.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceManager
import com.evretro.mobile.R
import com.evretro.mobile.component.appremoteconfig.RemoteConfigValues
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.CoreConfig.shoppingBagCoreInstance
import com.evretro.mobile.core.analytics.AnalyticsCore
import com.evretro.mobile.core.analytics.AnalyticsFulfillmentCore
import com.evretro.mobile.core.analytics.SurveyManager
import com.evretro.mobile.core.offer.OfferManager
import com.evretro.mobile.core.util.LocaleUtil
import com.evretro.mobile.databinding.FragmentStartOrderBinding
import com.evretro.mobile.model.requests.location.LocationQueryWrapper
import com.evretro.mobile.model.vehicle.VehicleType
import com.evretro.mobile.network.model.OrderModeStatus
import com.evretro.mobile.persistence.repository.util.EvretroSharedPreferences
import com.evretro.mobile.presentation.activity.BagActivity
import com.evretro.mobile.presentation.activity.ChangeLocationActivity
import com.evretro.mobile.presentation.activity.FreeItemSelectionContainer
import com.evretro.mobile.presentation.activity.LocationDetailActivity
import com.evretro.mobile.presentation.activity.LoginActivity
import com.evretro.mobile.presentation.activity.NavHomeActivity
import com.evretro.mobile.presentation.activity.NavOrderActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.contracts.StartOrderContract
import com.evretro.mobile.presentation.handlers.StartOrderEventHandler
import com.evretro.mobile.presentation.model.Offer
import com.evretro.mobile.presentation.model.StartOrderDataModel
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.model.menu.Menu
import com.evretro.mobile.presentation.model.ordermode.OrderMode
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.util.OnboardingFlowChooser
import com.evretro.mobile.presentation.widget.CustomTypefaceSpan
import com.evretro.mobile.presentation.widget.IntroBoldTextView
import com.evretro.mobile.presentation.widget.EvretroAlertBuilder

class StartOrderFragment :
        EvretroFragment(),
        StartOrderContract.ViewModelHandler,
        PickUpMethodFragment.PickUpSelectionListener,
        ShowCCPAComplianceDialogFragment.ShowCCPAComplianceDialogListener,
        CurbsideVehicleTypeColorFragment.ICurbsideVehicleDismiss,
        IMenuInterface {

    /**
     * Built lazily, so the fulfillment analytics core is only created the first time a start-order
     * event is tracked.
     */
    private val analyticsFulfillmentCore: AnalyticsFulfillmentCore by lazy {
        CoreConfig.buildAnalyticsFulfillmentCore()
    }
    /**
     * Set in `onCreateView`; every access is null-safe, so calls made before inflation do nothing.
     */
    var binding: FragmentStartOrderBinding? = null
    private var mEventHandler: StartOrderContract.EventHandler? = null
    private var mDataModel: StartOrderDataModel? = null
    /**
     * Non-null only when the fragment was created with an offer argument while the offer funnel
     * flag was set; it decides which branch `navigateToStartOrder` takes and is passed on to every
     * dialog opened from here.
     */
    private var mOffer: Offer? = null
    private var mtvPickUpTextView: TextView? = null
    private var mJustBrowse: TextView? = null
    private var mOfferManager: OfferManager? = null
    private var mOfferLayout: ConstraintLayout? = null
    private var mTvOfferTitle: TextView? = null
    private var mTvTopInstructions: IntroBoldTextView? = null
    private var typeface: Typeface? = null
    /**
     * Holds the last mode picked in the pick-up sheet so that `getSelectedOrderMode` can report it
     * back to the dialogs.
     */
    private var seletedOrderMode: OrderMode? = null
    private var iCurbsideVehicleDismiss: CurbsideVehicleTypeColorFragment.ICurbsideVehicleDismiss? = null
    /**
     * Kept so the pick-up sheet can be closed after a non-curbside choice in `onPickupSelected` or
     * after the vehicle dialog ends in `dismiss`.
     */
    private var mPickupFragment: PickUpMethodFragment? = null
    private var mAnalyticsCore: AnalyticsCore? = null
    /**
     * One listener shared by the "just browse" text view; each tap shows a new dialog on the
     * parent fragment manager.
     */
    private val showJustBrowseDialog = View.OnClickListener {
        JustBrowseDialogFragment().show(parentFragmentManager, JustBrowseDialogFragment.FRAGMENT_TAG)
    }

    override fun getFragmentTag(): String = FRAGMENT_TAG

    override fun getData(): StartOrderDataModel? {
        return mDataModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentStartOrderBinding.inflate(inflater, container, false)
        mOfferManager = OfferManager.mInstance
        mOfferLayout = binding?.layoutOffer?.findViewById(R.id.layout_offer)
        mTvOfferTitle = binding?.layoutOffer?.findViewById(R.id.tv_offer_title)
        mTvTopInstructions = binding?.startOrderTopInstructions1
        mtvPickUpTextView = binding?.tvPickupMethod
        mJustBrowse = binding?.justBrowseTextview
        arguments = getArguments()
        // The offer is only taken from the arguments when the global funnel flag is also set;
        // otherwise `mOffer` stays null even if the bundle carries one.
        if ((arguments?.containsKey("offer_argument") == true) && EvretroActivity.IN_OFFER_FUNNEL) {
            mOffer = arguments?.getParcelable("offer_argument")
            mOffer?.let {
                mOfferLayout?.visibility = View.VISIBLE
                mTvOfferTitle?.text = it.offerTitle
                // Only non-reward offers get the highlighted background; reward offers keep the
                // layout's default colour.
                if(!it.isReward){
                    mOfferLayout?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.menu_text_selected_color))
                }
            }
            mTvTopInstructions?.setText(R.string.start_order_description_1)
        } else {
            mTvTopInstructions?.setText(R.string.start_order_description_1)
        }
        // The data model has to exist before the event handler, because the handler is built with
        // it.
        mDataModel = StartOrderDataModel(mOffer)
        binding?.viewModelHandler = this
        // Registering the handler through `addDisposable` ties its lifetime to this fragment, and
        // it is started before being bound to the layout.
        mEventHandler = addDisposable(StartOrderEventHandler(this, mDataModel, mOffer)) as StartOrderContract.EventHandler?
        mEventHandler?.start()
        binding?.eventHandler = mEventHandler
        setHasOptionsMenu(true)
        // Runs after the event handler exists, because a non-null mode is forwarded to
        // `mEventHandler.selectOrderMode`.
        updateOrderModeMessage(shoppingBagCoreInstance().orderMode)
        iCurbsideVehicleDismiss = this
        mJustBrowse?.setOnClickListener(showJustBrowseDialog)
        mAnalyticsCore = CoreConfig.buildAnalyticsCore()
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        // The `isVisible` guard skips the refresh while the fragment is hidden behind another
        // fragment in the same container.
        if (isVisible) {
            SurveyManager.inOrderFlow = true

            val vehicleType : VehicleType? = shoppingBagCoreInstance().vehicleType
            // Builds the label as colour then type; for example, a colour shown as "Red" and a
            // type shown as "Sedan" give "Red Sedan".
            vehicleType?.let{ mDataModel?.vehicleTypeName = shoppingBagCoreInstance().vehicleColor?.displayText + " " +shoppingBagCoreInstance().vehicleType?.displayText}
            mDataModel?.curbsideCloseTime = shoppingBagCoreInstance().location?.curbsideCloseTime

            // Curbside timing values come from the bag's location, so they only refresh once a
            // location has been chosen.
            shoppingBagCoreInstance().location?.let {
                mDataModel?.setCurbsideSubmitBuffer(it.curbsideSubmitBuffer)
                mDataModel?.setUtcOffset(it.utcOffset)
            }
            updateOrderModeMessage(CoreConfig.shoppingBagCoreInstance().orderMode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {

            // Pairs with the target request code set on `OrderTypeFragment` in
            // `navigateToOrderType`; a successful result moves on into the menu.
            101 -> if (resultCode == Activity.RESULT_OK) {
                navigateToStartOrder()
            }
            // Pairs with `showSelectLocation`. The handler is told about the new location only
            // when the result carries a selected location and `should_update` is true, or missing,
            // since it defaults to true.
            3367 -> if (resultCode == Activity.RESULT_OK) {
                val locationSelected = data != null && data.hasExtra("selected_location")
                val shouldUpdate = data != null && data.getBooleanExtra(LocationDetailActivity.INTENT_RESULT_SHOULD_UPDATE_EXTRA, true)
                if (Activity.RESULT_OK == resultCode && locationSelected && shouldUpdate) {
                    mEventHandler?.selectedLocation()
                }
            }
            // Pairs with `navigateToLogin`; after a successful sign-in the handler resumes the
            // start-order flow.
            LoginActivity.ACTIVITY_REQUEST_LOGIN -> if (resultCode == Activity.RESULT_OK) {
                mEventHandler?.userLoggedIn()
            }
            // This result is checked against the raw value 1 rather than `RESULT_OK`, and on a
            // match it closes the hosting activity.
            1333 -> {
                if (resultCode == 1) {
                    activity?.finish()
                }
            }
        }
    }

    override fun showSelectLocation() {
        val activity = activity ?: return
        val intent = Intent(activity, ChangeLocationActivity::class.java)
        startActivityForResult(intent, 3367)
    }

    /**
     * A fresh pick-up sheet is created on every call; the current offer travels in its arguments,
     * and the selection comes back through `onPickupSelected`.
     */
    override fun showOrderModesDialog(orderModes: List<OrderMode>) {

        mPickupFragment =  PickUpMethodFragment.newInstance()
        val bundle = Bundle()
        mOffer?.let { bundle.putParcelable("offer_argument", it) }
        mPickupFragment?.setArguments(bundle)
        mPickupFragment?.setPickUpSelectionListener(this)
        mPickupFragment?.show(childFragmentManager, PickUpMethodFragment.FRAGMENT_TAG);
    }

    override fun navigateToLogin(fromFav: Boolean, evretroLocation: EvretroLocation?) {
        val activity = activity ?: return
        // The remote-config flag picks which onboarding activity is launched; the extra marks that
        // it was opened from start order.
        val shouldUseNewOnboard = RemoteConfigValues.shouldUseNewOnboardingFlow
        val intent = Intent(activity, OnboardingFlowChooser.OnboardingType.getOnboardingClassByFlag(shouldUseNewOnboard))
        intent.putExtra(LoginActivity.FROM_START_ORDER_EXTRA, true)
        startActivityForResult(intent, LoginActivity.ACTIVITY_REQUEST_LOGIN)
    }

    override fun callSurveyManagerEvent() {
        activity?.let { SurveyManager.engage(it, SurveyManager.START_ORDER) }
    }

    /**
     * The steps run in order: track analytics, normalise the menu type, then choose a destination.
     * A null or ALL_MENU type becomes LUNCH_MENU, and any other type is kept.
     */
    override fun navigateToStartOrder() {

        trackFulfillmentFlowAndStartOrderEvent()

        if(shoppingBagCoreInstance().orderMenuType == null){
            shoppingBagCoreInstance().orderMenuType = Menu.MenuType.LUNCH_MENU;

        }else if(shoppingBagCoreInstance().orderMenuType != null && shoppingBagCoreInstance().orderMenuType == Menu.MenuType.ALL_MENU ){
            shoppingBagCoreInstance().orderMenuType = Menu.MenuType.LUNCH_MENU;
        }

        // In the US region the offer decides the route; outside it the offer is ignored and a
        // plain menu is added only when hosted in `NavHomeActivity`.
        if(LocaleUtil.isUSRegion()){
            if (mOffer == null) {
                // With no offer, any offer still held by the manager is reset so it doesn't follow
                // the user into the menu.
                mOfferManager?.resetOffer()
                if (activity is NavHomeActivity) {
                    val menuFragment = MenuFragment.newInstance()

                    if (arguments != null) {
                        // When this argument key is present, the bag opens instead of the menu.
                        // The host activity starts it, so its result reaches the activity rather
                        // than this fragment, and the early return skips adding the menu.
                        if (arguments?.containsKey("move_to_get_your_evretro_menu_then_bag") == true) {
                            val intent = Intent(context, BagActivity::class.java)
                            intent.putExtra(EvretroActivity.CALLING_ENTITY_EXTRA, javaClass.simpleName)
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            activity?.startActivityForResult(intent, 7440)
                            return
                        }
                    }
                    (activity as NavHomeActivity).addFragment(R.id.home_container_layout, menuFragment)
                }
            } else if (activity is NavOrderActivity) {
                //move to menu
                val menuFragment = MenuFragment.newInstance()
                // Registering this fragment as the menu's interface lets `onMenuLoadComplete` here
                // run the offer's reward operation.
                menuFragment.iMenuInterface = this
                (activity as NavHomeActivity).addFragment(R.id.home_container_layout, menuFragment)
            }
        }else{
            if (activity is NavHomeActivity) {
                val menuFragment = MenuFragment.newInstance()
                (activity as NavHomeActivity).addFragment(R.id.home_container_layout, menuFragment)
            }
        }
    }

    private fun trackFulfillmentFlowAndStartOrderEvent() {
        mEventHandler?.trackStartOrderAnalytic()
        analyticsFulfillmentCore.trackFullfillmentFlowEvent("Start Non Delivery")
    }


    /**
     * Mode id 4 opens the vehicle dialog and leaves the pick-up sheet open until `dismiss` is
     * called back. Any other id hides the vehicle row, closes the sheet and updates the message
     * straight away.
     */
    override fun onPickupSelected(orderMode: OrderMode) {
        seletedOrderMode = orderMode
        if (orderMode.id == OrderMode.CURBSIDE_ID) {
           openCurbSideVehicalTypeDialog(orderMode)
        }else{
            binding?.vehicalTypeLayout?.setVisibility(View.GONE)
            mPickupFragment?.dismiss()
            updateOrderModeMessage(orderMode)

        }
    }

     fun openCurbSideVehicalTypeDialog(orderMode : OrderMode?) {
        var surrentOrderMode : OrderMode? = null
        // When no mode is passed it falls back to the bag's current mode; if both are null no
        // fragment is built and nothing is shown.
        surrentOrderMode = if(orderMode == null) shoppingBagCoreInstance().orderMode else orderMode
        var curbsideVehicleTypeColorFragment : CurbsideVehicleTypeColorFragment? = null
        curbsideVehicleTypeColorFragment = surrentOrderMode?.let { CurbsideVehicleTypeColorFragment(
            this,
            it
        ) }
        val bundle = Bundle()
        mOffer?.let {  bundle.putParcelable("offer_argument", it) }
        curbsideVehicleTypeColorFragment?.setArguments(bundle)
        curbsideVehicleTypeColorFragment?.show(childFragmentManager, CurbsideVehicleTypeColorFragment.Companion.FRAGMENT_TAG);
    }

    /**
     * Refreshes the pick-up label and the mode chosen in the bag from the given order mode.
     */
    private fun updateOrderModeMessage(orderMode: OrderMode?) {
        // The font is looked up by resource name once and cached, because
        // `updatePickUpMethodStatus` and `updatePickUpMethodStatusFromApi` use it in their
        // typeface spans.
        if (typeface == null) {
            typeface = ResourcesCompat.getFont(
                requireContext(), resources.getIdentifier(
                    "fontfabric_intro_bold", "font",
                    requireActivity().packageName
                )
            )
        }
        // A null mode or id 3 is treated as no selection: the prompt text is shown again and the
        // bag's order mode is cleared.
        if (orderMode == null || orderMode.id == OrderMode.DELIVERY_ID) {
            mtvPickUpTextView?.text = getString(R.string.pickup_delivery_select_pickup_method)
            mtvPickUpTextView?.setTextAppearance(R.style.Fontfabric_IntroSemiBold)
            shoppingBagCoreInstance().setOrderMode(null)
        } else {
            // Other modes go to the event handler first, then the data model's hint is refreshed
            // from the bag's order mode.
            mEventHandler?.selectOrderMode(orderMode)
            mEventHandler?.getLocationStatus()
            setOrderModeMessage()
        }
    }

    /**
     * Uses the same no-selection rule as `updateOrderModeMessage`, and also hides the vehicle row.
     */
    override fun updatePickUpMethodStatus(orderMode: OrderMode?) {
        if (orderMode == null || orderMode.id == OrderMode.DELIVERY_ID) {
            mtvPickUpTextView?.text = getString(R.string.pickup_delivery_select_pickup_method)
            mtvPickUpTextView?.setTextAppearance(R.style.Fontfabric_IntroSemiBold)
            shoppingBagCoreInstance().setOrderMode(null)
            binding?.vehicalTypeLayout?.setVisibility(View.GONE)

        } else {
            // The status text comes from the mode's own status. `getOrderStatusColor` maps that
            // text back to a colour, so a status of "open" is drawn green across the whole string.
            val stringBuffer : String? =getOrderMode(orderMode)
            val spannable: Spannable = SpannableStringBuilder(stringBuffer)
            stringBuffer?.length?.let {
                spannable.setSpan(
                    CustomTypefaceSpan(getOrderStatusColor(orderMode.getOrderModeStatus(requireContext()).status.orEmpty()), typeface),
                    0,
                    it, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            mtvPickUpTextView?.text = spannable
            mtvPickUpTextView?.setTextAppearance(R.style.Fontfabric_IntroBold)

        }
    }

    override fun updatePickUpMethodStatusFromApi(orderMode: OrderModeStatus)
    {
        // Precedence is stopping soon, then starting soon, then active, and otherwise closed. For
        // example, a mode that is both active and stopping soon shows the closing-soon text.
        val stringBuffer : String = if (getContext() != null) {
            if (orderMode.isStopingSoon) { getContext()?.getText(R.string.closing_soon).toString() } else { if (orderMode.isStartingSoon) { getContext()?.getText(R.string.opening_soon).toString() } else { if (orderMode.isActive) { getContext()?.getText(R.string.open).toString() } else { getContext()?.getText(R.string.closed).toString()
            }
            }
            }
        } else {
            ""
        }
        val spannable: Spannable = SpannableStringBuilder(stringBuffer)
        // The span covers the whole string, and its colour is chosen by matching the text just
        // picked against the same localized strings.
        spannable.setSpan(
            CustomTypefaceSpan(
                getOrderStatusColor(stringBuffer), typeface),
            0,
            stringBuffer.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mtvPickUpTextView?.text = spannable
        mtvPickUpTextView?.setTextAppearance(R.style.Fontfabric_IntroBold)
        // Also refreshes the data model's hint from the bag's order mode, not from the status
        // passed in.
        setOrderModeMessage()
    }


    override fun showErrorMessage(message: String) {
        // Messages that start with the localized offer-unavailable text open the offer dialog for
        // the current offer. Every other message shows a fixed alert whose text does not come from
        // `message`.
        if (message.startsWith(getString(R.string.offer_item_not_available_message1))) {
            OfferItemNotAvailableDialogFragment.newInstance(mOffer).show(parentFragmentManager, null)
        } else {
            EvretroAlertBuilder(requireContext()).apply {
                setTitle(requireContext().getString(R.string.alert_no_gps_title))
                setMessage(requireContext().getString(R.string.alert_no_gps_body))
                setNegativeButton(requireContext().getString(R.string.alert_no_gps_ignore)) { dialog, _ ->
                    dialog.dismiss()}
                setCancelable(false)
            }.show()
        }
    }

    override fun navigateToOrderType(location: EvretroLocation) {
        if (activity == null) {
            return
        }

        val orderTypeFragment = OrderTypeFragment.newInstance()
        orderTypeFragment.setTargetFragment(this, 101)
        // The fragment's own arguments bundle is reused as-is and gains the location and offer, so
        // the same bundle object is shared by both fragments.
        val bundle = arguments
        bundle?.putSerializable("location", location)
        mOffer?.let { bundle?.putParcelable("offer_argument", it) }
        orderTypeFragment.arguments = bundle
        // `NavHomeActivity` adds the fragment through its own helper. Any other host adds it to
        // the title container and puts it on the back stack under its tag, so back returns here.
        if (activity is NavHomeActivity) {
            (activity as NavHomeActivity).addFragment(
                R.id.home_container_layout,
                orderTypeFragment
            )
        } else {

            val manager = activity?.supportFragmentManager
            val transaction = manager?.beginTransaction()
            transaction?.add(
                R.id.container_title_container_layout,
                orderTypeFragment,
                OrderTypeFragment.FRAGMENT_TAG
            )
            transaction?.addToBackStack(OrderTypeFragment.FRAGMENT_TAG)
            transaction?.commit()
        }
    }

    override fun onClick(view: View) {}

    override fun showDeliveryAvailableDialog() {
    }
    override fun onFavouriteToggled(isFavourite: Boolean, evretroLocation: EvretroLocation) {}
    override fun loadSearchLocations(evretroLocation: List<EvretroLocation>, showNoOrdering: Boolean) {}

    override fun loadAmbiguousSearchResults(
        newSearchTerm: String,
        mLocationQueryWrapper: LocationQueryWrapper,
        mSelectedFilters: BooleanArray,
        mShowNoOrdering: Boolean,
        mIsMobileOrderingOnly: Boolean
    ) {
    }
    override fun navigateToGetYourEvretro(evretroLocation: EvretroLocation) {}
    override fun loadFavouriteLocationsResult(evretroFavLocations: List<EvretroLocation>) {}
    override fun onBackPressed() {
        // Only mode ids 0, 1 and 2 engage a closing survey; any other id, or a missing data model,
        // does nothing.
        when (mDataModel?.orderModeId) {
            0 -> SurveyManager.engage(activity, SurveyManager.DRIVE_THRU_CLOSE)
            1 -> SurveyManager.engage(activity, SurveyManager.DINE_IN_CLOSE)
            2 -> SurveyManager.engage(activity, SurveyManager.CARRY_OUT_CLOSE)
        }
    }

    /**
     * Callback for the CCPA dialog listener; it runs the same remote-config alert check as the
     * branch in `showCCPAScreen` that shows no dialog.
     */
    override fun startOrderAfterCCPACompliance(){
        AlertUtil.checkFirebaseConfig(context, EvretroSharedPreferences.StartOrderAlertEnabled, EvretroSharedPreferences.StartOrderAlertData, mEventHandler, FRAGMENT_TAG)
    }

    override fun getSelectedOrderMode(): OrderMode? {
        return seletedOrderMode
    }

    /**
     * Called back when the vehicle dialog ends. It closes the pick-up sheet and shows the vehicle
     * row only when the bag holds a vehicle type, with colour then type as the label.
     */
    override fun dismiss(orderMode: OrderMode) {
        mPickupFragment?.dismiss()
        val vehicleType : VehicleType? = shoppingBagCoreInstance().vehicleType
        if (vehicleType != null) {
            mDataModel?.setVehicleTypeName(shoppingBagCoreInstance().vehicleColor?.displayText + " " +shoppingBagCoreInstance().vehicleType?.displayText)
            binding?.vehicalTypeLayout?.setVisibility(View.VISIBLE)
            binding?.vehicalTypeColor?.setText( mDataModel?.getVehicleTypeName())
        } else {
            binding?.vehicalTypeLayout?.setVisibility(View.GONE)
        }
        updateOrderModeMessage(orderMode)
    }

    override fun openVehiclePickUpDialog(orderMode: OrderMode) {
        openCurbSideVehicalTypeDialog(orderMode);
    }


    /**
     * Matches status text case-insensitively against the localized strings. Opening soon and
     * closing soon share one colour, and unmatched text gets the medium text colour.
     */
    private fun getOrderStatusColor(orderMode: String): Int {
        val color: Int
        color = when {
            orderMode.equals(getString(R.string.open), ignoreCase = true) -> {
                ContextCompat.getColor(requireContext(), R.color.evretro_green)
            }
            orderMode.equals(getString(R.string.closed), ignoreCase = true) -> {
                ContextCompat.getColor(requireContext(), R.color.evretro_red)
            }
            orderMode.equals(getString(R.string.closing_soon), ignoreCase = true) -> {
                ContextCompat.getColor(requireContext(), R.color.closing_opening_soon_txt_color)
            }
            orderMode.equals(getString(R.string.opening_soon), ignoreCase = true) -> {
                ContextCompat.getColor(requireContext(), R.color.closing_opening_soon_txt_color)
            }
            else -> {
                ContextCompat.getColor(requireContext(), R.color.evretro_medium_text)
            }
        }
        return color
    }

    /**
     * The dialog shows at most once, and only in the US region. The shared-preference flag is
     * written before the dialog is shown, so it is not shown again even if it is dismissed early.
     */
    override fun showCCPAScreen() {
        val activity = activity ?: return
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext);
        var ccpaComplianceShown: Boolean = sharedPreferences.getBoolean("isCCPAComplianceShown", false)
        if (!ccpaComplianceShown && LocaleUtil.isUSRegion()) {

            sharedPreferences.edit().putBoolean("isCCPAComplianceShown", true).apply();
            var showCCPAComplianceDialogFragment  =   ShowCCPAComplianceDialogFragment.getInstance(this);
            this.getActivity()?.let {  showCCPAComplianceDialogFragment.show(it.getSupportFragmentManager(), ShowCCPAComplianceDialogFragment.FRAGMENT_TAG)
            }

        }else{
            AlertUtil.checkFirebaseConfig(context, EvretroSharedPreferences.StartOrderAlertEnabled, EvretroSharedPreferences.StartOrderAlertData, mEventHandler, FRAGMENT_TAG)
        }
    }

    /**
     * Returns an empty string for a null mode and the mode's status text otherwise; it never
     * returns null, despite its nullable type.
     */
    override fun getOrderMode(orderMode: OrderMode?): String? {

        var orderStatus =  ""

         orderMode?.let {  orderStatus=  it.getOrderModeStatus(requireActivity()).status.orEmpty()}

        return orderStatus
    }

    /**
     * Does nothing when the bag has no order mode, so a hint set earlier stays in the data model.
     */
    fun setOrderModeMessage() {
        if(CoreConfig.shoppingBagCoreInstance().orderMode != null ) {
            mDataModel?.setOrderModeMessage(CoreConfig.shoppingBagCoreInstance().orderMode
                    ?.getOrderModeStatus(requireContext())?.statusHint)
        }
    }


    companion object {
        /**
         * Used as this fragment's tag and passed to the alert checks so they can tell which screen
         * asked.
         */
        val FRAGMENT_TAG: String = StartOrderFragment::class.java.simpleName
        const val COUNTRY_ARG = "country"

        @JvmStatic
        fun newInstance(offer: Offer?): StartOrderFragment {
            val args = Bundle()
            offer?.let { args.putParcelable("offer_argument", it) }
            val fragment = StartOrderFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Runs once the menu reports that it has loaded. It shows a progress dialog and then hands the
     * offer to the free-item container for the reward operation.
     */
    override fun onMenuLoadComplete() {
        showProgressDialog(null)
        FreeItemSelectionContainer(activity as EvretroActivity?, mOffer, true, false).performRewardOperation()
    }

}
