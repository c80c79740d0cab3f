/*
 * Shows a list of restaurant locations, either the user's favorites or those nearby, chosen by a
 * boolean argument that newInstance puts in the fragment's arguments. onViewCreated reads that
 * flag, builds the adapter, shows the empty state and subscribes to the matching pair of LiveData
 * streams on the activity-scoped view model. Each list that arrives decides whether the empty
 * state shows and is handed to the adapter. On the nearby screen, an empty list offers a button
 * that either asks for fine location permission or opens the app's system settings page. A granted
 * permission is recorded in LocationUtil and reported to the shared view model through
 * setLocationEnabled(true).
 */
package com.evretro.mobile.features.pickupdelivery.presentation.pickup.location

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.evretro.mobile.R
import com.evretro.mobile.core.util.viewstate.ViewState
import com.evretro.mobile.databinding.FragmentLocationsListBinding
import com.evretro.mobile.features.pickupdelivery.presentation.pickup.location.viewModel.SelectLocationViewModel
import com.evretro.mobile.network.model.EvretroError
import com.evretro.mobile.presentation.activity.EvretroActivity
import com.evretro.mobile.presentation.extensions.capitalizeWords
import com.evretro.mobile.presentation.extensions.setVisibleIf
import com.evretro.mobile.presentation.model.EvretroLocation
import com.evretro.mobile.presentation.util.AlertUtil
import com.evretro.mobile.presentation.widget.EvretroProgressDialog
import com.evretro.mobile.proximity.util.LocationUtil
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LocationsListFragment : Hilt_LocationsListFragment() {
    private lateinit var binding: FragmentLocationsListBinding
    /**
     * Stays null unless registerClickListener ran before onViewCreated, because setupRecyclerView
     * only builds an adapter when a listener is already set.
     */
    private var locationsAdapter: LocationsAdapter? = null
    private var onItemClickListener: LocationsAdapter.LocationListener? = null
    private val evretroProgressDialog: EvretroProgressDialog by lazy {
        EvretroProgressDialog.newInstance(requireContext())
    }
    /**
     * This instance is scoped to the fragment and is only asked for the distance unit, while the
     * activity-scoped instance below supplies the lists and receives permission changes.
     */
    private val locationViewModel: SelectLocationViewModel by viewModels()
    private val selectLocationViewModel: SelectLocationViewModel by activityViewModels()
    private var isFavoriteScreen = false
    private var requestPermissionLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Both launchers are registered in onCreate, because registerForActivityResult must be called
     * before the fragment reaches STARTED.
     */
    private var multiplePermissionLauncher: ActivityResultLauncher<Array<String>>? = null

    companion object {
        private const val IS_FAVORITE = "IsFavorite"
        /**
         * The flag is stored in the arguments rather than a field so it survives the fragment
         * being recreated.
         */
        fun newInstance(isFavorite: Boolean): LocationsListFragment {
            val locationsListFragment = LocationsListFragment()
            val bundle = bundleOf(
                IS_FAVORITE to isFavorite
            )
            locationsListFragment.arguments = bundle
            return locationsListFragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupActivityResult()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLocationsListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleArguments()
        setupRecyclerView()
        // Starts in the empty state so that something shows before the first list arrives from the
        // observers.
        setupView(true)
        setupObservers()
        setupListeners()
    }

    /**
     * Given isEmpty = false, every empty-state element is hidden and the permission check has no
     * visible effect. Given true on the favorites screen, the favorite image and the no-content
     * texts show whatever the permission state. On the nearby screen, the texts and the button
     * depend on whether fine location is currently granted.
     */
    private fun setupView(isEmpty: Boolean) {
        val hasPermission = checkLocationPermission()
        binding.groupEmptyState.setVisibleIf(isEmpty)
        if (!isEmpty) {
            binding.buttonEnablePermission.visibility = View.GONE
            binding.imageViewFavorite.visibility = View.GONE
        } else {
            if (isFavoriteScreen) {
                binding.imageViewFavorite.visibility = View.VISIBLE
                binding.buttonEnablePermission.visibility = View.GONE
                binding.textViewEmptyStateTitle.text =
                    getString(R.string.locations_no_content_ca)
                binding.textViewEmptyStateDescription.text =
                    getString(R.string.locations_no_content_sub)
            } else {
                if (hasPermission) {
                    binding.textViewEmptyStateTitle.text =
                        getString(R.string.title_uh_oh).capitalizeWords()
                    binding.textViewEmptyStateDescription.text =
                        getString(R.string.could_not_find_any_restaurant)

                    binding.buttonEnablePermission.visibility = View.GONE
                } else {
                    binding.textViewEmptyStateTitle.text =
                        getString(R.string.fake_location_permission_primary_text_view).capitalizeWords()
                    binding.textViewEmptyStateDescription.text =
                        getString(R.string.fake_location_permission_enable_service_label)
                    binding.buttonEnablePermission.visibility = View.VISIBLE
                }
                // Status 5: the permission request was denied, so only the settings screen can grant it
                if (LocationUtil.getLocationPermissionStatus() == 5) {
                    binding.buttonEnablePermission.text = getString(R.string.fake_location_permission_go_to_settings)
                }
            }
        }
    }

    private fun setupActivityResult() {
        // Only the ACCESS_FINE_LOCATION entry of the result map is used, and nothing happens if
        // that key is missing.
        multiplePermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permission ->
                permission.entries.find { it.key == Manifest.permission.ACCESS_FINE_LOCATION }
                    ?.let { permissionAccessLocationGranted ->
                        if (permissionAccessLocationGranted.value) {
                            // Status 3: fine location granted
                            LocationUtil.setLocationPermissionStatus(3)
                            selectLocationViewModel.setLocationEnabled(true)
                        } else {
                            LocationUtil.setLocationPermissionStatus(5)
                        }
                    }
            }
        // The settings screen returns no useful result, so the permission is checked again
        // directly once the user comes back, and nothing changes if it is still denied.
        requestPermissionLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) {
                if (checkLocationPermission()) {
                    LocationUtil.setLocationPermissionStatus(3)
                    selectLocationViewModel.setLocationEnabled(true)
                }
            }
    }

    private fun setupListeners() {
        binding.buttonEnablePermission.setOnClickListener {
            // Any status other than 5, including the initial one, still leads to the system
            // permission dialog.
            if (LocationUtil.getLocationPermissionStatus() != 5) {
                multiplePermissionLauncher?.launch(EvretroActivity.LOCATION_PERMISSION_REQUEST_TYPES)
            } else {
                goToSettings()
            }
        }
    }

    private fun goToSettings() {
        val myAppSettings = Intent()
        myAppSettings.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package URI makes the settings screen open on this app's detail page instead of the
        // general app list.
        val uri = Uri.fromParts("package", requireActivity().packageName, null)
        myAppSettings.data = uri
        requestPermissionLauncher?.launch(myAppSettings)
    }

    private fun setupRecyclerView() {
        // Without a registered listener, no adapter is attached, and later lists passed to
        // submitList are dropped because locationsAdapter is null.
        onItemClickListener?.let { safeClickListenerListener ->
            locationsAdapter =
                LocationsAdapter(
                    listener = safeClickListenerListener,
                    displayDistanceInMiles = locationViewModel.shouldDisplayDistanceInMiles()
                )
            binding.recyclerViewLocations.adapter = locationsAdapter
        }
    }

    private fun handleArguments() {
        // With no arguments, isFavoriteScreen keeps its default of false and the nearby list is
        // shown.
        arguments?.let { data -> isFavoriteScreen = data.getBoolean(IS_FAVORITE) }
    }

    private fun setupObservers() {
        // Only one pair of streams is observed, and the favorites flag never changes after
        // handleArguments, so each fragment instance shows a single kind of list.
        if (isFavoriteScreen) {
            selectLocationViewModel.favoriteLocationsViewStateLiveData.observe(
                viewLifecycleOwner,
                ::handleLocationViewState
            )
            selectLocationViewModel.favoriteLocationsLiveData.observe(
                viewLifecycleOwner,
                ::handleLoadLocationSuccess
            )
        } else {
            selectLocationViewModel.nearbyLocationViewStateLiveData.observe(
                viewLifecycleOwner,
                ::handleLocationViewState
            )
            selectLocationViewModel.nearbyLocationsLiveData.observe(
                viewLifecycleOwner,
                ::handleLoadLocationSuccess
            )
        }
    }

    /**
     * Only failure and progress are handled here, because the list contents arrive through the
     * separate data LiveData.
     */
    private fun handleLocationViewState(viewState: ViewState<List<EvretroLocation>>?) {
        viewState?.handleIt(
            onFailure = ::handleError,
            isLoading = ::handleProgressbar
        )
    }

    private fun handleLoadLocationSuccess(data: List<EvretroLocation>) {
        // Updates the empty state before submitting, so an empty list shows the empty state and
        // also clears the adapter.
        setupView(data.isEmpty())
        locationsAdapter?.submitList(data)
    }

    private fun handleError(error: EvretroError) {
        AlertUtil.errorDialog(
            requireContext(),
            error.message.takeIf { message -> message.isNullOrEmpty().not() }
                ?: getString(R.string.oops_something_went_wrong)
        ).show()
    }

    private fun handleProgressbar(show: Boolean) {
        // The dialog is created lazily on its first use, so it needs the fragment to be attached
        // when it is first shown.
        if (show) {
            evretroProgressDialog.showDialog()
        } else {
            evretroProgressDialog.dismissDialog()
        }
    }

    /**
     * Must be called before the view is created, for example right after newInstance, or the list
     * gets no adapter.
     */
    fun registerClickListener(listener: LocationsAdapter.LocationListener) {
        onItemClickListener = listener
    }

    private fun checkLocationPermission(): Boolean {
        // When the fragment is detached, activity is null, the comparison is null against
        // PERMISSION_GRANTED, and the result is false.
        return activity?.let {
            ContextCompat.checkSelfPermission(
                it,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        } == PackageManager.PERMISSION_GRANTED
    }
}
