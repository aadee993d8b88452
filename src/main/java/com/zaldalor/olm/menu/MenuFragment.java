/*
 * Shows the app's main menu as a vertical RecyclerView of six fixed entries and sends a tapped
 * entry to its screen. onAttach must run first: it takes the host as a MenuCallback and stores the
 * Activity used for the toolbar lookup, the layout manager, the adapter and the intents.
 * onViewCreated hides the host's toolbar title and fills the list. The adapter reports taps
 * through onMenuSelected, which matches the entry's display name and either calls the host's
 * business directory handler or starts a new activity.
 */
package com.zaldalor.olm.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldalor.olm.R;
import com.zaldalor.olm.about.AboutActivity;
import com.zaldalor.olm.classifieds.ClassifiedsListActivity;
import com.zaldalor.olm.deals.DealsListActivity;
import com.zaldalor.olm.events.EventListActivity;
import com.zaldalor.olm.menu.adapter.MenuAdapter;
import com.zaldalor.olm.menu.callback.MenuCallback;
import com.zaldalor.olm.menu.callback.MenuItemListener;
import com.zaldalor.olm.menu.model.MenuEntry;
import com.zaldalor.olm.visitorsGuide.VisitorsGuideListActivity;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment implements MenuItemListener
{
    /**
     * The host activity, set in onAttach; it handles the entries this fragment does not open by
     * itself.
     */
    private MenuCallback listener;

    private RecyclerView recyclerView;

    /**
     * Set in onAttach and used from then on in place of calling getActivity each time.
     */
    private Activity activity;

    public MenuFragment()
    {

    }

    /**
     * Factory that attaches an empty arguments bundle; no arguments are read back anywhere in this
     * class.
     */
    public static MenuFragment newInstance()
    {
        MenuFragment fragment = new MenuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        //hide toolbar title
        TextView toolBarTitle = activity.findViewById(R.id.toolbar_title);
        toolBarTitle.setVisibility(View.GONE);

        // Must be assigned before populateMenu runs, because populateMenu sets the adapter on it.
        recyclerView = view.findViewById(R.id.recycler_view_menu_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setHasFixedSize(true); //changes in content do not change layout size of RecyclerView
        recyclerView.setLayoutManager(linearLayoutManager);

        populateMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    private void populateMenu()
    {
        // The order of the adds is the order shown on screen. Each label must match a case in
        // onMenuSelected exactly.
        List<MenuEntry> menuEntryList = new ArrayList<>();
        menuEntryList.add(new MenuEntry("Business Directory", R.drawable.ic_business_directory, false));
        menuEntryList.add(new MenuEntry("Classifieds", R.drawable.ic_classified, true));
        menuEntryList.add(new MenuEntry("Deals", R.drawable.ic_coupons, true));
        menuEntryList.add(new MenuEntry("Events", R.drawable.ic_events, false));
        menuEntryList.add(new MenuEntry("Visitors' Guide", R.drawable.ic_visitors_guide, false));
        menuEntryList.add(new MenuEntry("About the App", R.drawable.ic_about, true));

        // Passes this fragment as the item listener, so taps arrive at onMenuSelected.
        MenuAdapter menuAdapter = new MenuAdapter(activity,
                menuEntryList, this);
        recyclerView.setAdapter(menuAdapter);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Throws unless the host implements MenuCallback, so the listener field is never null
        // after attach.
        if (context instanceof MenuCallback)
            listener = (MenuCallback) context;
        else
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");

        // Uses getActivity when it is available; otherwise it casts the context to
        // FragmentActivity.
        if(getActivity() != null)
            activity = getActivity();
        else
            activity = (FragmentActivity) context;
    }

    @Override
    public void onMenuSelected(MenuEntry menuEntry)
    {
        // Matches on the exact label text. If a label in populateMenu is renamed without changing
        // its case here, tapping that entry does nothing.
        switch (menuEntry.getMenu_name())
        {
            // This is the only entry handed to the host through the listener; the others start
            // their own activities from this fragment.
            case "Business Directory":
                //handled by the host activity
                listener.openBusinessDirectory();
            break;

            case "Classifieds":
                startActivity(new Intent(activity,
                        ClassifiedsListActivity.class));
                break;

            case "Deals":
                startActivity(new Intent(activity,
                        DealsListActivity.class));
                break;

            case "Events":
                startActivity(new Intent(activity, EventListActivity.class));
                break;

            case "Visitors' Guide":
                startActivity(new Intent(activity, VisitorsGuideListActivity.class));
                break;

            case "About the App":
                Intent aboutTheApp = new Intent(activity, AboutActivity.class);
                startActivity(aboutTheApp);
                break;
            }
        }
}
