/*
 * Shows the user's bookings in a RecyclerView with pull-to-refresh. A load is two chained
 * requests. onRefreshRequested fetches the user data; its response triggers fetchBookingList,
 * which fetches the bookings. Both requests carry this class as their tag, so a new refresh or
 * onStop cancels any that are pending. A response either fills the adapter and stores the first
 * booking as the last one, or shows an empty view inflated lazily from a ViewStub. The host
 * activity must implement SearchListener and BookingSelectionListener, and list taps and the
 * empty-state action are handed to it.
 */
package com.obterio.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.AppLog;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.BaseJsonRequest;
import com.obterio.app.api.request.UserBookingsRequest;
import com.obterio.app.api.request.UserVouchersRequest;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.bookingList.BookingCrate;
import com.obterio.app.model.crate.bookingList.BookingListCrate;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.ui.adapter.recyclerview.BookingListAdapter;
import com.obterio.app.ui.callbacks.BookingSelectionListener;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.callbacks.SearchListener;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.ui.classes.recycler_view.BookingListRecyclerView;
import com.obterio.app.ui.common.EmptyBookingView;
import com.obterio.app.ui.intent.BookingIntent;
import com.obterio.app.util.AnalyticsTracker;

public class BookingListFragment extends BaseFragment implements RefreshListener, TitleProvider {

    private SwipeRefreshLayout refreshLayout;
    private BookingListAdapter bookingAdapter;
    /**
     * Set from the host in onAttach; used for the toolbar title in onStart.
     */
    private SearchListener toolbarController;
    private BookingSelectionListener bookingSelectionListener;
    private ViewStub emptyViewStub;
    /**
     * Null until the first empty result inflates the stub. A ViewStub inflates only once, so this
     * reference is kept for later toggles.
     */
    private View emptyView;
    private LinearLayout bookingItemContainer;


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Only SearchListener is asserted. The next-but-one cast throws ClassCastException if the
        // host does not also implement BookingSelectionListener.
        DebugAssert.assertTrue(activity instanceof SearchListener);
        toolbarController = (SearchListener)activity;
        bookingSelectionListener = (BookingSelectionListener)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = createView(inflater, R.layout.booking_list_fragment, container);

        final BookingListRecyclerView bookingRecyclerView = (BookingListRecyclerView)rootView.findViewById(R.id.booking_list_fragment_recyclerview);
        bookingItemContainer = (LinearLayout) rootView.findViewById(R.id.booking_list_fragment_booking_item_container);

        //get a reference to empty view stub
        emptyViewStub = (ViewStub)rootView.findViewById(R.id.booking_list_fragment_empty_viewstub);


        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.booking_list_fragment_ptr_layout);

        DebugAssert.assertNotNull(bookingRecyclerView);
        DebugAssert.assertNotNull(bookingItemContainer);
        DebugAssert.assertNotNull(emptyViewStub);
        DebugAssert.assertNotNull(refreshLayout);

        //booking adapter
        bookingAdapter = new BookingListAdapter(getContext());
        bookingRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        bookingRecyclerView.setAdapter(bookingAdapter);

        bookingAdapter.setOnBookingClickListener(new BookingListAdapter.OnBookingClickListener() {
            @Override
            public void onBookingClick(View view, BookingCrate booking) {
                //Analytics
                AnalyticsTracker.getInstance().trackEventSimple(BookingListFragment.this, "booking.detail.clicked");
                // Launch booking detail.
                bookingSelectionListener.onBookingSelected(booking);

            }
        });

        // init empty view
        emptyView = null;

        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.hotel_detail_panel_background);
        refreshLayout.setColorSchemeResources(R.color.palette_blue1);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsTracker.getInstance().trackEventSimple(BookingListFragment.this, "refresh.list.of.bookings");
                // The swipe spinner is stopped at once, and refreshData takes over the load, so
                // the pull gesture does not stay spinning.
                stopRefreshing();
                refreshData();
            }
        });



        return rootView;
    }

    /**
     * The empty state's button is handled entirely by the host through onEmptyBookingsAction.
     */
    private void onEmptyRetry() {
        bookingSelectionListener.onEmptyBookingsAction();
    }

    @Override
    public void onRefreshRequested() {
        updateScreenState(true, false);

        // clear pending calls
        ObteRioApplication.getRequestQueue().cancelAll(BookingListFragment.class);

        UserVouchersRequest request = ObteRioModel.getInstance().getRequestFactory().createUserVouchersRequest(getActivity(), new Response.Listener<UserCrate>() {
                    @Override
                    public void onResponse(UserCrate userCrate) {
                        fetchBookingList(userCrate);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure in either step goes to the shared onError handling, then
                        // clears both the swipe spinner and the progress indicator.
                        BookingListFragment.this.onError(error);
                        BookingListFragment.this.setRefreshing(false);
                        BookingListFragment.this.showProgress(false);
                    }
                },
                new BaseJsonRequest.RequestOptions() {
                });

        // The tag must stay BookingListFragment.class to match the cancelAll calls in this method
        // and onStop.
        request.setTag(BookingListFragment.class);

        ObteRioApplication.getRequestQueue().add(request);

        showProgress(true);
    }

    private void fetchBookingList(UserCrate userCrate) {
        // The user is stored in the model before the bookings request is built, so the bookings
        // call follows the refreshed user.
        ObteRioModel.getInstance().loadUser(userCrate, getActivity());

        UserBookingsRequest userBookingsRequest = ObteRioModel.getInstance().getRequestFactory().createUserBookingsRequest(getActivity(), new Response.Listener<BookingListCrate>() {
                    @Override
                    public void onResponse(BookingListCrate bookings) {
                        AppLog.logMessage(getClass().getSimpleName(), "onResponse");
                        BookingListFragment.this.showProgress(false);
                        // A null crate, a null list and an empty list all show the empty view.
                        // With three bookings, the one at index 0 is stored as the last booking
                        // and all three go to the adapter.
                        if (bookings == null || bookings.bookings == null || bookings.bookings.size() == 0) {
                            showEmptyState(true);
                        } else {
                            ObteRioModel.getInstance().loadLastBooking(bookings.bookings.get(0), getActivity());
                            bookingAdapter.setBookings(bookings.bookings);
                            showEmptyState(false);
                            setRefreshing(false);
                            BookingListFragment.this.showProgress(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BookingListFragment.this.onError(error);
                        BookingListFragment.this.setRefreshing(false);
                        BookingListFragment.this.showProgress(false);
                    }
                },
                new BaseJsonRequest.RequestOptions() {
                });

        userBookingsRequest.setTag(BookingListFragment.class);

        ObteRioApplication.getRequestQueue().add(userBookingsRequest);
    }


    /**
     * Guarded because the layout is null until onCreateView has run.
     */
    private void setRefreshing(boolean isRefreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(isRefreshing);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.bookings.list");
        toolbarController.onQueryChanged(getString(R.string.title_nav_bar_bookings));

        // A load runs on every start, so returning to this screen always refreshes the list.
        refreshData();

    }

    public void onLoadingStateChanged(int id) {
    }


    @Override
    public void onStop() {

        super.onStop();

        // Cancelling here means no response callback touches the views after the fragment stops.
        ObteRioApplication.getRequestQueue().cancelAll(BookingListFragment.class);
    }


    /**
     * Once the view is inflated, the empty view and the list container swap visibility. Before
     * inflation, show=false does nothing because the list is already visible, and show=true
     * inflates the stub and hides the list.
     */
    public void showEmptyState(boolean show) {
        if(emptyView != null){
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
            bookingItemContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        } else {
            if(show) {
                //if viewstub is never inflated, inflate it.
                EmptyBookingView view = new EmptyBookingView();
                emptyView = view.inflateEmptyView(emptyViewStub, new EmptyBookingView.OnActionListener() {
                    @Override
                    public void onAction() {
                        onEmptyRetry();
                    }
                });
                emptyView.setVisibility(View.VISIBLE);
                bookingItemContainer.setVisibility(View.GONE);
            }
        }
    }

    private void stopRefreshing() {
        // Dereferences refreshLayout without a check; it is only called from the layout's own
        // refresh listener, where the layout exists.
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 5 with RESULT_OK replaces the list with the bookings carried
        // in the returned intent, using the same display rules as a network response.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            BookingListCrate bookings = BookingIntent.getBookingListCrate(data);
            if (bookings == null || bookings.bookings == null || bookings.bookings.size() == 0) {
                showEmptyState(true);
            } else {
                ObteRioModel.getInstance().loadLastBooking(bookings.bookings.get(0), getActivity());
                bookingAdapter.setBookings(bookings.bookings);
                showEmptyState(false);
                setRefreshing(false);
                this.showProgress(false);
            }
        }
    }

    @Override
    public String getScreenName() {
        return "Bookings list";
    }
}
