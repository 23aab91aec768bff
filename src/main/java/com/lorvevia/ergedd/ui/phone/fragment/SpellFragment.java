/*
 * Shows the albums of one playlist, whose id and name come from fragment arguments, along with
 * SyvaZo and course album sections. initData relies on recyclerView being set in initView; it
 * builds the list and starts a chain loadSyvaZoAlbums, then loadCourseAlbums, then loadAlbums,
 * where each step moves on after success or failure, so one failed section never blocks the rest.
 * loadAlbums pages by offset, using the current album count as the offset and 20 as the page size.
 * isLoading blocks overlapping requests, and isEnd stops paging after a short page. A network
 * reconnect restarts the chain only while the adapter has no rows.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.course.CourseAlbumModel;
import com.lorvevia.ergedd.data.syvazo.SyvaZoAlbumModel;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.SpellAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout;
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout;
import com.brironix.ergedd.api.Api;

import app.util.DeviceInfo;
import com.lorvevia.ergedd.view.pulltorefresh.RefreshHandler;

import java.util.List;

public class SpellFragment extends UIBaseFragment implements UIBaseFragment.ChildPageListener, NetworkUtils.OnNetworkStatusChangedListener {

    private RecyclerView recyclerView;
    private SpellAdapter adapter;
    private boolean isEnd = false;
    private WrapContentLinearLayoutManager layoutManager;
    private boolean isLoading = false;
    private int playlistId;
    private String playlistName;
    private PtrPendulumLayout refreshLayout;
    private ProgressBar loadingBar;
    private ImageView errorImage;

    /**
     * Rebinds every row each time the page becomes visible.
     */
    @Override
    public void onVisible() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onVisible();
    }
    /**
     * Built in initData as "video.home." plus the playlist name; with no arguments the name is
     * null and the result is "video.home.null".
     */
    private String statisticsSource = "";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_songlist;
    }

    @Override
    public boolean needNetworkListener() {
        return true;
    }

    @Override
    public NetworkUtils.OnNetworkStatusChangedListener getNetworkListener() {
        return this;
    }

    @Override
    public void initData() {
        // Without arguments playlistId stays 0 and that id is still used for requests and
        // reporting.
        if ( getArguments() != null ) {
            playlistId = getArguments().getInt( "PARMS_PLAYLIST_ID" );
            playlistName = getArguments().getString( "PARMS_PLAYLIST_NAME" );
        }

        statisticsSource = "video.home."+playlistName;

        recyclerView.setHasFixedSize( true );
        layoutManager = new WrapContentLinearLayoutManager( mActivity, LinearLayoutManager.VERTICAL, false );
        recyclerView.setLayoutManager( layoutManager );
        adapter = new SpellAdapter( mActivity, statisticsSource );
        adapter.setHasStableIds( true );
        recyclerView.setAdapter( adapter );
        recyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( RecyclerView recyclerView, int newState ) {
                super.onScrollStateChanged( recyclerView, newState );
            }

            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy ) {
                super.onScrolled( recyclerView, dx, dy );
                if ( adapter.getAlbumCount() == 0 ) {
                    return;
                }
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // Loads when the last visible row is within two of the end: with 22 rows, index 20
                // passes and 19 returns.
                if ( isEnd || isLoading || lastVisibleItemPosition < itemCount - 2 )
                    return;
                if ( dy > 0 ) {
                    loadAlbums();
                }
            }
        } );

        loadSyvaZoAlbums();
    }

    @Override
    public void initView( View view ) {

        refreshLayout = view.findViewById( R.id.layout_ptr );
        // Pull-to-refresh reloads nothing; it only hides the indicator after 1500 ms.
        refreshLayout.setPtrHandler( new RefreshHandler() {
            @Override
            public void onRefreshBegin( PtrFrameLayout frame ) {
                // A Handler built without arguments posts to the calling thread's Looper.
                Handler handler = new Handler();
                handler.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 1500 );
            }
        } );

        recyclerView = view.findViewById( R.id.rv_songlist_fragment_lists );
        loadingBar = view.findViewById( R.id.pbar_network_error_loading );
        errorImage = view.findViewById( R.id.img_network_error_default );

        setChildPageListener( this );
    }

    @Override
    public void onConnected( NetworkUtils.NetworkType networkType ) {
        // Skipped before initData creates the adapter or once rows exist; only an empty list is
        // reloaded, starting with the loading indicator.
        if ( adapter == null || adapter.getItemCount() != 0 )
            return;
        showLoadingState();
        loadSyvaZoAlbums();
    }

    private void appendAlbums( List<Album> items ) {
        adapter.addAlbums( items );
    }

    @Override
    public void updateReportLevel() {
        // Reporting level combines the va prefix with the playlist id, for example 7 gives the va
        // value followed by "_7".
        SourceManager.getInstance().getReport().setLevel1( StatisBusiness.Level1.va + "_" + playlistId );
    }

    private void showEmptyState() {
        recyclerView.setVisibility( View.GONE );
        errorImage.setVisibility( View.VISIBLE );
        loadingBar.setVisibility( View.GONE );
        ((View) loadingBar.getParent()).setVisibility( View.GONE );
    }

    private void loadCourseAlbums() {
        Api.getCourseServiceStatic().getCourseAlbums().enqueue( new BaseApiListener<List<CourseAlbumModel>>() {
            @Override
            public void onApiSuccess( List<CourseAlbumModel> response ) {
                // A null body leaves that section unset but still continues the chain.
                if ( response != null ) {
                    adapter.setCourseAlbums( response );
                }
                loadAlbums();
            }

            @Override
            public void onApiFailure( ApiErrorMessage error ) {
                loadAlbums();
            }
        } );
    }

    private void loadSyvaZoAlbums() {
        Api.getCourseServiceStatic().getSyvaZoAlbums().enqueue( new BaseApiListener<List<SyvaZoAlbumModel>>() {
            @Override
            public void onApiSuccess( List<SyvaZoAlbumModel> response ) {
                if ( response != null ) {
                    adapter.setSyvaZoAlbums( response );
                }
                loadCourseAlbums();
            }

            @Override
            public void onApiFailure( ApiErrorMessage error ) {
                loadCourseAlbums();
            }
        } );
    }

    private void loadAlbums() {
        isLoading = true;
        // An empty list resets isEnd so the first page can be fetched again, for example after a
        // failure followed by a reconnect.
        if ( adapter.getAlbumCount() == 0 ) {
            isEnd = false;
        }

        // Offset is the album count, so with 40 albums loaded this requests 20 albums starting at
        // 40.
        Api.getAlbumServiceStatic().getPlaylistAlbums( playlistId, "new", adapter.getAlbumCount(), 20, DeviceInfo.getDeviceId() ).enqueue( new BaseApiListener<List<Album>>() {
            @Override
            public void onApiSuccess( List<Album> response ) {

                isLoading = false;
                try {
                    // Fewer than 20 results marks the last page; for example, 13 results set isEnd
                    // and stop further scroll loads.
                    if ( response == null || response.size() < 20 ) {
                        isEnd = true;
                    }
                    // The first page replaces the list and shows it; later pages are appended.
                    if ( adapter.getAlbumCount() == 0 ) {
                        replaceAlbums( response );
                    } else {
                        appendAlbums( response );
                    }


                } catch ( Exception ex ) {
                    isLoading = false;
                    showEmptyState();
                }
            }

            @Override
            public void onApiFailure( ApiErrorMessage error ) {
                // When no albums are loaded yet, the list is hidden and the error image shown.
                handleApiError( error );
                // Clearing the flag lets the next qualifying scroll retry the same offset.
                isLoading = false;
                if ( adapter.getAlbumCount() == 0 ) {
                    showEmptyState();
                }
            }
        } );
    }

    private void showLoadingState() {
        loadingBar.setVisibility( View.VISIBLE );
        ((View) loadingBar.getParent()).setVisibility( View.VISIBLE );
    }

    /**
     * Replaces all albums and switches the screen from loading or error to the list.
     */
    private void replaceAlbums( List<Album> items ) {
        adapter.setAlbumList( items );
        recyclerView.setVisibility( View.VISIBLE );
        errorImage.setVisibility( View.GONE );
        loadingBar.setVisibility( View.GONE );
        ((View) loadingBar.getParent()).setVisibility( View.GONE );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onInvisible() {
    }

}
