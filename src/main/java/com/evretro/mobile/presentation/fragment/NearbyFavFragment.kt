/*
 * Shows either a list of nearby locations or a list of favourite locations, chosen by the is_fav
 * argument, and swaps in empty-state layouts when a list is empty, location permission is missing
 * or the user is logged out. newInstance packs both lists and the flags into the argument bundle,
 * onCreate unpacks them and registers the permission launcher, and onCreateView inflates the
 * binding and calls initUI, which builds the adapter and runs layoutVisibility to pick the visible
 * layout. Later permission changes arrive either through the launcher callback or through a
 * LiveData on the host activity; both paths record a status in LocationUtil and may re-run
 * layoutVisibility. setOnItemClickListener must be called before the view is created, because the
 * adapter is only built when that listener is already set.
 */
package com.evretro.mobile.presentation.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.OnRebindCallback
import androidx.lifecycle.MutableLiveData
import androidx.transition.TransitionManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evretro.mobile.R
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.config.setSafeOnClickListener
import com.evretro.mobile.core.customer.customer.CustomerCore
import com.evretro.mobile.core.location.LocationCore
import com.evretro.mobile.databinding.FragmentNearbyFavListBinding
import com.evretro.mobile.model.customer.User
import com.evretro.mobile.presentation.activity.LocationActivity
import com.evretro.mobile.presentation.activity.NavHomeActivity
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.proximity.util.LocationUtil

class NearbyFavFragment : EvretroFragment()
{
    /**
     * True selects favourites mode; it drives every branch of layoutVisibility and is handed to
     * the adapter.
     */
    private var isFav = false
    /**
     * Host fragment that gets item clicks, the forwarded permission result and login navigation;
     * its bottom sheet state also decides whether offsetView is shown.
     */
    private var onItemClickListener: StartOrderCAFragment? = null
    /**
     * Stays null when onItemClickListener was null during initUI, in which case the recycler gets
     * no adapter and every updateData call is skipped.
     */
    private var nearbyFavAdapter: NearbyFavItemRecyclerViewAdapter?=null
    /**
     * Nearby list; in nearby mode its emptiness chooses between an empty-state layout and the
     * list.
     */
    private var evretroLocations: ArrayList<EvretroLocation> = ArrayList()
    private lateinit var customerCore: CustomerCore
    private lateinit var locationHandler: LocationCore
    private var showNoOrdering = false
    /**
     * In favourites mode an empty list shows the favourites empty layout instead of the list.
     */
    private var favLocations: ArrayList<EvretroLocation> = ArrayList()
    private var currentUser: User? = null
    /**
     * Created in onCreate and launched from the empty-state button.
     */
    private var multiplePermissionLauncher: ActivityResultLauncher<Array<String>>? = null
    /**
     * Assigned in onCreateView, so layoutVisibility and setFavUI may only run after that.
     */
    lateinit var binding : FragmentNearbyFavListBinding

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Arguments exist only when the fragment was built through newInstance; otherwise both
        // flags stay false and both lists stay empty.
        if (arguments != null)
        {
            // The literal key must match the one written in newInstance.
            isFav = arguments?.getBoolean("is_fav")!!
            evretroLocations = arguments?.getSerializable(ARG_LOCATION_LIST) as ArrayList<EvretroLocation>
            showNoOrdering = arguments?.getBoolean(ARG_SHOW_NO_ORDERING)!!
            favLocations = arguments?.getSerializable(ARG_LOC_FAV_LIST) as ArrayList<EvretroLocation>
        }
        // This sets the mode on the host activity's whole window, not just this fragment, so the
        // keyboard neither resizes nor pans the layout.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // registerForActivityResult has to be called before the fragment is started, which is why
        // registration happens here rather than on the button click.
        setupActivityResult()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater,  R.layout.fragment_nearby_fav_list, container, false)
        // Before each rebind a delayed transition is begun on the root, so view changes from
        // pending bindings animate; returning the super value lets the rebind proceed.
        binding.addOnRebindCallback(object : OnRebindCallback<FragmentNearbyFavListBinding>() {
            override fun onPreBind(binding: FragmentNearbyFavListBinding): Boolean {
                val root = binding.root as ViewGroup
                TransitionManager.beginDelayedTransition(root)
                return super.onPreBind(binding)
            }
        })

        // Both cores are fetched before initUI because setFavUI relies on customerCore.
        locationHandler = CoreConfig.buildLocationCore()
        customerCore = CoreConfig.customerCoreInstance()

        initUI()
        return binding.root
    }

    private fun setupActivityResult() {
        val permissionRequest = ActivityResultContracts.RequestMultiplePermissions()
        val callback = getPermissionContractCallback()
        multiplePermissionLauncher = registerForActivityResult(permissionRequest) {
            callback.invoke(it)
        }
    }

    /**
     * Only the fine location entry of the result map is read; if the map has no such entry, no
     * status is recorded and nothing else happens.
     */
    private fun getPermissionContractCallback(): (results: Map<String, @JvmSuppressWildcards Boolean>) -> Unit {
        return { permissionResults ->
            val fineLocationPermission =
                permissionResults.entries.firstOrNull {
                    it.key == Manifest.permission.ACCESS_FINE_LOCATION
                }
            fineLocationPermission?.let {
                // Status 3 marks the permission as granted, 5 as denied without asking again
                if (fineLocationPermission.value) {
                    LocationUtil.setLocationPermissionStatus(3)
                    // On a grant, a RESULT_OK with an empty Intent and request code 2222 is
                    // forwarded to the host's onActivityResult, the same code used when the
                    // settings screen is opened below.
                    onItemClickListener?.onActivityResult(2222, Activity.RESULT_OK, Intent())
                } else {
                    LocationUtil.setLocationPermissionStatus(5)
                }
            }
        }
    }

    private fun initUI() {
        // Read again from the core instance on every init and handed to the adapter.
        currentUser = CoreConfig.customerCoreInstance().retrieveCurrentUser()
        // let yields null when no listener is set, so no adapter is created.
        nearbyFavAdapter = onItemClickListener?.let {
            NearbyFavItemRecyclerViewAdapter(isFav, context, currentUser, it)
        }

        binding.rvLocations.adapter = nearbyFavAdapter

        // Checked once at view creation to set the first layout; later changes come only from the
        // launcher or the LiveData observers.
        val isLocationPermissionGranted = ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        // updateData is true here so the adapter is loaded with the argument lists on first
        // display.
        layoutVisibility(isLocationPermissionGranted, true)


        // Requests the permission set defined in EvretroActivity; the answer lands in
        // getPermissionContractCallback.
        binding.nearbyEmptyView.locPermissionEnableBtn.setOnClickListener() {
            multiplePermissionLauncher?.launch(EvretroActivity.LOCATION_PERMISSION_REQUEST_TYPES)
        }


        // Favourites mode registers no observers, so only nearby mode reacts to permission changes
        // from the host.
        if (!isFav) {
            if (activity is NavHomeActivity) {

                val locationLiveDataModel: MutableLiveData<String>? =
                    (activity as NavHomeActivity).getLocationPermissionStatus

                // The fragment's view is the lifecycle owner, so the observer goes with the view.
                locationLiveDataModel?.observe(viewLifecycleOwner) { s ->
                    when(s) {
                        "location_permission_deny_and_don't_ask_again" -> {
                            // Skips the update when the fragment is no longer attached.
                            if (activity == null) {
                                return@observe
                            }
                            // The enable button is relabelled to send the user to settings.
                            val fakePermissionButton =
                                binding.nearbyEmptyView.locationEmptyStateLayout.findViewById<Button>(R.id.loc_permission_enable_btn)
                            fakePermissionButton.text =
                                activity?.getString(R.string.fake_location_permission_go_to_settings)
                            // The settings screen opens only when LocationUtil already holds
                            // status 5; otherwise only the label changes.
                            if (LocationUtil.getLocationPermissionStatus() == 5 && !isFav) {
                                val intentSetting = Intent()
                                intentSetting.action =
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                // A package URI for this app makes the details screen open on this
                                // app's page.
                                val uri = Uri.fromParts(
                                    "package",
                                    activity?.getPackageName(),
                                    null
                                )
                                intentSetting.data = uri
                                startActivityForResult(
                                    intentSetting,
                                    2222
                                )
                            }
                        }
                        "location_permission_granted" -> {
                            LocationUtil.setLocationPermissionStatus(3)
                            // updateData is false, so only visibility changes and the adapter
                            // keeps its data; with locations present the list shows, with none the
                            // no-locations message shows.
                            layoutVisibility(true, false)
                        }
                        "location_permission_denied" ->{ LocationUtil.setLocationPermissionStatus(4)}
                    }
                }
            }
            // Same handling for a LocationActivity host, except that requireActivity and the
            // fragment's getString are used instead of the nullable activity.
            if (activity is LocationActivity) {

                val locationLiveDataModel: MutableLiveData<String>? =
                    (activity as LocationActivity).getLocationPermissionStatus

                locationLiveDataModel?.observe(viewLifecycleOwner) { s ->
                    when(s) {
                        "location_permission_deny_and_don't_ask_again" -> {
                            val fakePermissionButton =
                                binding.nearbyEmptyView.locationEmptyStateLayout.findViewById<Button>(R.id.loc_permission_enable_btn)
                            fakePermissionButton.text = getString(R.string.fake_location_permission_go_to_settings)
                            if (LocationUtil.getLocationPermissionStatus() == 5 && !isFav) {
                                val intentSetting = Intent()
                                intentSetting.action =
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                val uri = Uri.fromParts(
                                    "package",
                                    requireActivity().getPackageName(),
                                    null
                                )
                                intentSetting.data = uri
                                startActivityForResult(
                                    intentSetting,
                                    2222
                                )
                            }
                        }
                        "location_permission_granted" -> {
                            LocationUtil.setLocationPermissionStatus(3)
                            layoutVisibility(true, false)
                        }
                        "location_permission_denied" ->{ LocationUtil.setLocationPermissionStatus(4)}
                    }
                }
            }
        }
    }

    /**
     * Picks one of four layouts. With isFav false: permission false and 0 locations shows the
     * permission empty state; permission true and 0 locations shows the no-locations message and
     * hides the button; 3 locations shows the list whatever the permission. The final else is
     * reached only when isFav is true, since the first three branches cover every nearby case.
     */
    private fun layoutVisibility(fineLocationPermission: Boolean, updateData: Boolean) {
        if (!fineLocationPermission && !isFav && evretroLocations.isEmpty()) {
            //EMPTY STATE UI SET CODE ON SAME SCREEN
            binding.nearbyEmptyView.locationEmptyStateLayout.setVisibility(View.VISIBLE)
            // Texts are set on every call because the no-locations branch writes to the same two
            // views.
            binding.nearbyEmptyView.fakePermissionPrimaryTextView.setText(EvretroActivity.toTitleCase(activity?.getString(R.string.fake_location_permission_primary_text_view)))
            binding.nearbyEmptyView.fakePermissionSecondaryTextView.setText(activity?.getString(R.string.fake_location_permission_enable_service_label))
            binding.mainScrollView.setVisibility(View.GONE)
        } else if (fineLocationPermission && !isFav && evretroLocations.isEmpty()) {
            //NO RESTAURANT LOCATION FOUND
            binding.mainScrollView.setVisibility(View.GONE)
            binding.nearbyEmptyView.fakePermissionPrimaryTextView.setText(EvretroActivity.toTitleCase(activity?.getString(R.string.title_uh_oh)))
            binding.nearbyEmptyView.fakePermissionSecondaryTextView.setText(activity?.getString(R.string.could_not_find_any_restaurant))
            binding.nearbyEmptyView.locPermissionEnableBtn.setVisibility(View.GONE)
            binding.nearbyEmptyView.locationEmptyStateLayout.setVisibility(View.VISIBLE)
        } else if (!isFav && !evretroLocations.isEmpty()) {
            //SHOW WENDY LOCATION LIST
            binding.nearbyEmptyView.locationEmptyStateLayout.setVisibility(View.GONE)
            binding.mainScrollView.setVisibility(View.VISIBLE)
            // With updateData false the adapter is not refreshed.
            if (updateData) {
                nearbyFavAdapter?.updateData(favLocations, evretroLocations, isFav)
            }

            // The offset view shows only when the host's bottom sheet is collapsed; a null
            // listener or null sheet hides it.
            if (onItemClickListener?.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                binding.offsetView.setVisibility(View.VISIBLE)
            } else {
                binding.offsetView.setVisibility(View.GONE)
            }
        } else {
            // Inside this else isFav is always true, so only the favourites list decides between
            // empty view and list.
            if (favLocations.isEmpty() && isFav) {
                //SHOW LAYOUT NEAR YOU NO FAV TABLE
                binding.favEmptyView.favEmptyLayout.setVisibility(View.VISIBLE)
                binding.mainScrollView.setVisibility(View.GONE)
                setFavUI()
            } else {
                //SHOW MY FAV LIST
                binding.favEmptyView.favEmptyLayout.setVisibility(View.GONE)
                binding.mainScrollView.setVisibility(View.VISIBLE)
                if (updateData) {
                    nearbyFavAdapter?.updateData(favLocations, evretroLocations, isFav)
                }
                if (onItemClickListener?.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                     binding.offsetView.setVisibility(View.VISIBLE)
                 } else {
                    binding.offsetView.setVisibility(View.GONE)
                 }
            }
        }
        // Runs after whichever branch was taken, so at status 5 the button carries the settings
        // label even while its layout is hidden.
        if (LocationUtil.getLocationPermissionStatus() == 5) {
            val fakePermissionButton =
                binding.nearbyEmptyView.locationEmptyStateLayout.findViewById<Button>(R.id.loc_permission_enable_btn)
            fakePermissionButton.text =
                activity?.getString(R.string.fake_location_permission_go_to_settings)
        }
    }

    /**
     * Logged-out users get their own padding, title, message, colours and a login button;
     * logged-in users see the layout's default content. Either way the favourites empty layout
     * ends visible with the list and offset view hidden.
     */
    private fun setFavUI() {
        if(!customerCore.isUserLoggedIn()) {
            binding.favEmptyView.ivFav.setPadding(
                0,
                resources.getDimensionPixelSize(R.dimen.acc_email_card_padding_top_bottom),
                0,
                0
            )
            binding.favEmptyView.tvTitle.setText(getString(R.string.no_favourites))
            binding.favEmptyView.tvTitle.setTextColor(
                resources.getColor(
                    R.color.grey_no_fav_title,
                    activity?.getTheme()
                )
            )
            binding.favEmptyView.tvFavouritesMessage.setText(getString(R.string.no_worries_favourites_unauthenticated_user_msg))
            binding.favEmptyView.tvFavouritesMessage.setTextColor(
                resources.getColor(
                    R.color.grey_no_fav_title,
                    activity?.getTheme()
                )
            )
            binding.favEmptyView.logInBtn.setVisibility(View.VISIBLE)
            binding.favEmptyView.logInBtn.setSafeOnClickListener {
                onItemClickListener?.navigateToLogin(true, null)
            }
        }
        binding.favEmptyView.favEmptyLayout.setVisibility(View.VISIBLE)
        binding.mainScrollView.setVisibility(View.GONE)
        binding.offsetView.setVisibility(View.GONE)
    }

    /**
     *
     * Listener for retrieving callback.
     * When specific object or event at specific item is selected.
     */
    fun setOnItemClickListener(onItemClickListener: StartOrderCAFragment)
    {
        // Must run before onCreateView, because initUI builds the adapter only when this is set; a
        // later call does not create one.
        this.onItemClickListener = onItemClickListener
    }

    companion object
    {
        // Keys shared by newInstance and onCreate for the argument bundle.
        const val ARG_LOCATION_LIST:String ="location_list"
        const val ARG_SHOW_NO_ORDERING:String ="show_no_ordering"
        const val ARG_LOC_FAV_LIST:String ="location_fav_list"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param isFav    Flag for user
         * @return A new instance of fragment NearbyFavFragment.
         */
        @JvmStatic
        fun newInstance(
            isFav: Boolean, evretroLocation:List<EvretroLocation>,
            showNoOrdering: Boolean, favLocation:List<EvretroLocation>): NearbyFavFragment
        {
            // Both lists are cast to ArrayList so they can be stored as Serializable; callers must
            // pass ArrayList instances, since any other List type makes the cast throw.
            val nearbyFavFragment = NearbyFavFragment()
            val args = Bundle()
            // This literal key must stay in step with the one read in onCreate.
            args.putBoolean("is_fav", isFav)
            args.putSerializable(ARG_LOCATION_LIST,
                evretroLocation as ArrayList<EvretroLocation>
            )
            args.putBoolean(ARG_SHOW_NO_ORDERING, showNoOrdering)
            args.putSerializable(
                ARG_LOC_FAV_LIST,
                favLocation as ArrayList<EvretroLocation>
            )
            nearbyFavFragment.arguments = args
            return nearbyFavFragment
        }
    }
}
