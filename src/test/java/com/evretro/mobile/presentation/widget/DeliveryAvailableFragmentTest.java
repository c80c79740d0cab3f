/*
 * Drives the order screen's Delivery tab and the settings address screen under Robolectric against
 * the class's shared back end. Addresses are seeded through the location core with save. choose
 * plays the Places search screen: it types, picks the first suggestion and returns the result to
 * the screen that opened it. find digs the save dialog out of nested fragment managers. After each
 * user step the tests wait on visible state, and one test reads the saved addresses back from the
 * back end. Answers from asynchronous listeners land in one-slot arrays or AtomicReferences
 * written from callbacks and awaited with TestSession.waitFor.
 */
package com.evretro.mobile.presentation.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evretro.mobile.BackendRule;
import com.evretro.mobile.R;
import com.evretro.mobile.TestSession;
import com.evretro.mobile.config.CoreConfig;
import com.evretro.mobile.core.CoreBaseDisposableResponseListener;
import com.evretro.mobile.model.location.DeliveryAddress;
import com.evretro.mobile.presentation.activity.NavOrderActivity;
import com.evretro.mobile.presentation.fragment.SaveAddressDialogFragment;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A saved delivery address is listed on the order screen's Delivery tab; choosing it shows the back end's estimate. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryAvailableFragmentTest {
    @ClassRule public static BackendRule backend = new BackendRule();

    @Test
    public void chooseSavedAddressShowsEstimate() throws InterruptedException {
        TestSession.signIn("demo@example.com", "Demo1234!");
        // The seeded address is typed HOME, and its street text is what the test later looks for
        // in the list.
        DeliveryAddress home = new DeliveryAddress("8 River Road, Columbus, OH 43201", "8 River Road", "", "Columbus",
                "OH", "43201", "US", "39.9960", "-83.0050", -1, "HOME", -1);
        // Saved before the order screen is built, so the Delivery tab's list can include it when
        // it loads.
        save(home);

        NavOrderActivity activity = Robolectric.buildActivity(NavOrderActivity.class).setup().get();
        TestSession.settle();
        // The sliding tabs layout's first child is the strip that holds the tab views, in display
        // order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.salad_sliding_tabs_layout)).getChildAt(0);
        strip.getChildAt(1).performClick(); // the Delivery tab
        // A one-slot array lets the polling lambda hand the found fragment back out.
        DeliveryAvailableFragment[] delivery = new DeliveryAvailableFragment[1];
        TestSession.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DeliveryAvailableFragment) delivery[0] = (DeliveryAvailableFragment) f;
            }
            // The fragment can be attached before its view is created, so the view is checked
            // before use.
            if (delivery[0] == null || delivery[0].getView() == null) return false;
            RecyclerView list = delivery[0].requireView().findViewById(R.id.saved_address_recycler_view);
            // Visible with at least one row means the saved addresses have arrived.
            return list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0;
        });
        View root = delivery[0].requireView();
        RecyclerView list = root.findViewById(R.id.saved_address_recycler_view);
        // RecyclerView only creates view holders during layout, so the list is measured and laid
        // out at 1080 by 1920 px before a row can be fetched by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Taps the last row; the later assertions expect 8 River Road, so the test relies on the
        // address it just saved being listed last.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();

        TextView address = root.findViewById(R.id.tvDeliveryAddressValue);
        TextView time = root.findViewById(R.id.tvDeliveryTimeValue);
        // Waits on the start of the text first, because the address fills in only after the back
        // end answers.
        TestSession.waitFor(() -> address.getText().toString().startsWith("8 River Road"));
        assertEquals("8 River Road, Columbus, OH 43201", address.getText().toString());
        // An enabled start button shows the chosen address was accepted for delivery.
        assertTrue(root.findViewById(R.id.delivery_available_start_delivery_button).isEnabled());
        // The pattern wants a non-digit, one to three digits, a run of non-digits, then one to
        // three digits at the end; for example, Estimated 15 - 30 matches with 15 and 30 as the
        // two numbers, and the failure message is the text itself.
        assertTrue(time.getText().toString(), time.getText().toString().matches(".*\\D\\d{1,3}\\D+\\d{1,3}")); // minutes, e.g. 15 30
    }

    /** Settings -> my delivery addresses: the add-other row holds its word at a finger's height and its tap opens the address search; a searched address saved as Other through the save dialog is listed beside the one saved before (as the delivery flow saves it); removing it deletes it there and from the screen. */
    @Test
    public void manageSavedAddressesSavesAndRemovesOne() throws InterruptedException {
        FragmentActivity settings = (FragmentActivity) TestSession.openSettingsSignedIn();
        // The back end's copy is kept because its address id is compared later.
        DeliveryAddress work = save(new DeliveryAddress("120 Main Street, Columbus, OH 43215", "120 Main Street", "", "Columbus",
                "OH", "43215", "US", "39.9612", "-82.9988", -1, "WORK", -1));
        settings.findViewById(R.id.settings_my_delivery_addresses_text_view).performClick();
        // The work row shows up only after the addresses screen has opened and loaded.
        TestSession.waitFor(() -> settings.findViewById(R.id.add_work) != null && settings.findViewById(R.id.add_work).isShown());
        TextView otherText = settings.findViewById(R.id.add_other);
        TextView workText = settings.findViewById(R.id.add_work);

        View otherRow = settings.findViewById(R.id.add_other_address_layout);
        TextView otherLabel = otherRow.findViewById(R.id.add_other_address); // the row's word stands inside it
        assertEquals(settings.getString(R.string.add_other_address), otherLabel.getText().toString());
        // 40 dp converted to pixels through the display density, so the height check holds on any
        // screen density.
        assertTrue(TestSession.inSight(otherRow) && otherRow.getHeight() >= otherRow.getResources().getDisplayMetrics().density * 40);
        otherRow.performClick();
        // The row's tap started the address search for a result; choose answers it with the first
        // suggestion for 8 River Road.
        choose(settings, "8 River Road");
        SaveAddressDialogFragment[] dialog = new SaveAddressDialogFragment[1];
        // The assignment inside the condition keeps the last lookup, and the wait also needs the
        // dialog's window, which exists only once it is shown.
        TestSession.waitFor(() -> (dialog[0] = find(settings.getSupportFragmentManager())) != null && dialog[0].getDialog() != null);
        TestSession.settle();
        dialog[0].getDialog().findViewById(R.id.dialog_button).performClick();
        // The work row is checked too, so the new Other address must be added beside the earlier
        // one rather than replacing it.
        TestSession.waitFor(() -> otherText.isShown() && otherText.getText().toString().startsWith("8 River Road") && workText.isShown());
        assertEquals(work.getAddress(), workText.getText().toString());

        // Removing asks first; the confirmation fragment is found by its tag and confirmed through
        // its start_your_order button.
        settings.findViewById(R.id.remove_button_other).performClick();
        TestSession.settle();
        Fragment confirm = settings.getSupportFragmentManager().findFragmentByTag("ReplaceAddressDialogFragment");
        confirm.requireView().findViewById(R.id.start_your_order).performClick();
        // The Other row hides once the removal has gone through.
        TestSession.waitFor(() -> !otherText.isShown());
        assertTrue(workText.isShown());

        AtomicReference<ArrayList<DeliveryAddress>> left = new AtomicReference<>();
        CoreConfig.buildLocationCore().getDeliveryAddress(new CoreBaseDisposableResponseListener<ArrayList<DeliveryAddress>>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onCompletionSuccess(ArrayList<DeliveryAddress> a) { left.set(a); }
            @Override public void onCompletionFailure(String error) { }
        });
        TestSession.waitFor(() -> left.get() != null);
        // Reads the addresses back from the back end: no OTHER address is left, and the WORK one
        // is still there under the id returned when it was saved.
        assertTrue(left.get().stream().noneMatch(a -> "OTHER".equals(a.getAddressType())));
        assertTrue(left.get().stream().anyMatch(a -> a.getAddressId().equals(work.getAddressId())));
    }

    /** The address search the caller opened for a result: the words typed, their first suggestion chosen, the result handed back. */
    private static void choose(Activity caller, String typed) throws InterruptedException {
        // Takes the next start-for-result off the caller's queue, so this must run right after the
        // tap that opened the search.
        Intent search = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity places = Robolectric.buildActivity(AutocompleteActivity.class, search).setup().get();
        // The search screen is found by position: under the content view's root, child 0 is the
        // text box and child 2 is the suggestion list.
        ViewGroup searchRoot = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) searchRoot.getChildAt(0)).setText(typed);
        ListView suggestions = (ListView) searchRoot.getChildAt(2);
        // Suggestions arrive asynchronously after the text changes, so the click waits for at
        // least one.
        TestSession.waitFor(() -> suggestions.getAdapter().getCount() > 0);
        suggestions.performItemClick(null, 0, 0);
        TestSession.waitFor(places::isFinishing);
        // The result goes back under the search intent, the same one the caller started.
        shadowOf(caller).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
    }

    /**
     * Searches depth first, checking each fragment and then its child fragment manager, and
     * returns the first save dialog found or null.
     */
    private static SaveAddressDialogFragment find(FragmentManager fragments) {
        for (Fragment f : fragments.getFragments()) {
            SaveAddressDialogFragment found = f instanceof SaveAddressDialogFragment ? (SaveAddressDialogFragment) f : find(f.getChildFragmentManager());
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Blocks until the location core's save answers and returns the address the back end sent
     * back; a failure leaves the slot null, so the wait does not end on it.
     */
    private static DeliveryAddress save(DeliveryAddress address) throws InterruptedException {
        AtomicReference<DeliveryAddress> saved = new AtomicReference<>();
        CoreConfig.buildLocationCore().saveDeliveryAddress(address, new CoreBaseDisposableResponseListener<DeliveryAddress>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onCompletionSuccess(DeliveryAddress a) { saved.set(a); }
            @Override public void onCompletionFailure(String error) { }
        });
        TestSession.waitFor(() -> saved.get() != null);
        return saved.get();
    }

    /** The save dialog the delivery screen's bookmark opens over a searched address stands on its own opaque panel, its Save button worded and in sight; Other then Save saves it under Other. */
    @Test
    public void saveDialogFromDeliveryScreenIsAPanelAndSaves() throws InterruptedException {
        TestSession.signIn("card@example.com", "Card1234!");
        // This account has no address chosen here; the tab is opened and a fresh address is
        // searched.
        DeliveryAvailableFragment delivery = openDeliveryTab();
        View root = delivery.requireView();
        root.findViewById(R.id.layoutEnterSearchAddress).performClick();
        FragmentActivity activity = delivery.requireActivity();
        choose(activity, "8 River Road");
        // The start button turns on only after the searched address is accepted, and the bookmark
        // is tapped after that.
        TestSession.waitFor(() -> root.findViewById(R.id.delivery_available_start_delivery_button).isEnabled());
        TestSession.settle();
        root.findViewById(R.id.ivSaveAddress).performClick();
        SaveAddressDialogFragment[] dialog = new SaveAddressDialogFragment[1];
        TestSession.waitFor(() -> (dialog[0] = find(activity.getSupportFragmentManager())) != null && dialog[0].getDialog() != null);
        TestSession.settle();

        TextView save = dialog[0].getDialog().findViewById(R.id.dialog_button);
        // The panel is the Save button's direct parent in the dialog layout.
        View panel = (View) save.getParent();
        assertTrue(TestSession.opaque(panel));
        assertEquals("Save", save.getText().toString());
        assertTrue(TestSession.inSight(save));
        View other = dialog[0].getDialog().findViewById(R.id.btnOthers);
        TestSession.waitFor(other::hasOnClickListeners); // the type buttons take taps once the saved addresses are back
        other.performClick();
        // Other is picked first, so the address is saved under the Other type.
        save.performClick();
        TextView label = root.findViewById(R.id.tvDeliveryAddress);
        // The address label on the delivery screen turns to Other once the save has gone through.
        TestSession.waitFor(() -> "Other".contentEquals(label.getText()));
    }

    /** The delivery screen starts with no error line, no address block and no apartment/suite length error; 8 River Road shows its address and bookmark, 20 characters in the field show the length error; a refused address (Toronto) then shows the error line, stays in the search row and takes the earlier address, its time range and its bookmark out of sight. */
    @Test
    public void refusedAddressHidesTheEarlierOne() throws InterruptedException {
        // A fresh account, so the delivery screen opens with no address chosen.
        TestSession.signIn("card@example.com", "Card1234!");
        DeliveryAvailableFragment delivery = openDeliveryTab();
        View root = delivery.requireView();
        View errorTitle = root.findViewById(R.id.error_title);
        View address = root.findViewById(R.id.tvDeliveryAddressValue);
        View time = root.findViewById(R.id.tvDeliveryTimeValue);
        View bookmark = root.findViewById(R.id.ivSaveAddress);
        TextView error = root.findViewById(R.id.apt_suit_long_length_error);
        // Checks the starting state: no error line, no address block, no bookmark and no length
        // error.
        assertTrue(!errorTitle.isShown() && !address.isShown() && !bookmark.isShown() && !error.isShown());
        root.findViewById(R.id.layoutEnterSearchAddress).performClick();
        choose(delivery.requireActivity(), "8 River Road");
        TestSession.waitFor(() -> root.findViewById(R.id.delivery_available_start_delivery_button).isEnabled());
        assertTrue(address.isShown() && bookmark.isShown() && !errorTitle.isShown() && !error.isShown());
        ((EditText) root.findViewById(R.id.etAPTSuit)).setText("ABCDEFGHIJKLMNOPQRST");
        // Twenty characters, A to T, in the apartment/suite field show the length error.
        assertTrue(error.isShown());

        // Tapping the shown address reopens the address search.
        address.performClick();
        // 300 Queen is the address the delivery check refuses.
        choose(delivery.requireActivity(), "300 Queen");
        TestSession.waitFor(errorTitle::isShown);
        // After the refusal, the earlier address, its time range and its bookmark are hidden.
        assertTrue(!address.isShown() && !time.isShown() && !bookmark.isShown());
        // The search row keeps the refused address that was typed.
        assertTrue(((TextView) root.findViewById(R.id.tvAddress)).getText().toString().startsWith("300 Queen"));
    }

    /**
     * Builds the order screen, taps the Delivery tab and returns its fragment once the fragment's
     * view exists; unlike the first test, it does not wait for saved addresses.
     */
    private static DeliveryAvailableFragment openDeliveryTab() throws InterruptedException {
        NavOrderActivity activity = Robolectric.buildActivity(NavOrderActivity.class).setup().get();
        TestSession.settle();
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.salad_sliding_tabs_layout)).getChildAt(0);
        strip.getChildAt(1).performClick(); // the Delivery tab
        DeliveryAvailableFragment[] delivery = new DeliveryAvailableFragment[1];
        TestSession.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DeliveryAvailableFragment) delivery[0] = (DeliveryAvailableFragment) f;
            }
            return delivery[0] != null && delivery[0].getView() != null;
        });
        return delivery[0];
    }
}
