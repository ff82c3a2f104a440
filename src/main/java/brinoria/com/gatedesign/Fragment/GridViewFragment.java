/*
 * Shows a grid of image paths fetched from a server for one category. newInstance packs four
 * strings into the arguments, and onCreate reads them back. onCreateView then builds the grid,
 * loads a banner and an interstitial ad and starts a GetImages fetch. GetImages posts the category
 * to the base URL, collects each returned path into arrayList and stores any new path for this
 * check in the local database. Taps open a pager activity with the whole list and the tapped
 * position, and some positions show the interstitial first. onStop cancels a running fetch and
 * onStart restarts it, while the retry and offline buttons handle a failed fetch.
 */
package brinoria.com.gatedesign.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import brinoria.com.gatedesign.Activity.OfflineGridviewActivity;
import brinoria.com.gatedesign.Activity.ViewPagerOnlineAcivity;
import brinoria.com.gatedesign.Adopter.RecyclerAdapterImage;
import brinoria.com.gatedesign.BuildConfig;
import brinoria.com.gatedesign.Other.RecyclerTouchListener;
import brinoria.com.gatedesign.R;
import brinoria.com.gatedesign.data.DatabaseHelper;
import brinoria.com.gatedesign.data.UrlDetails;
import brinoria.com.gatedesign.json.ServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GridViewFragment extends Fragment
{
    /**
     * Holds the "msg" argument. The fetch sends it as the "fname" form field, and the offline
     * button passes it on as "urlParameter".
     */
    public String param;
    /**
     * Position of the last tapped item. The interstitial's close listener has no position of its
     * own, so it reads this value to open the pager at the tapped item.
     */
    int pos;
    public String title;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    /**
     * Image paths from the latest fetch, in server order. The background task, the adapter and
     * every pager intent all use this one list, and each fetch clears it first.
     */
    public ArrayList<String>arrayList=new ArrayList<>();
    InterstitialAd mInterstitialAd;
    /**
     * Category type string. "2" gives a three-column grid and any other value gives two; it is
     * also stored as the type of each cached row.
     */
    public String check;
    public String extenshioncheck;
    Button retry,offline;
    public TextView nointernet;
    /**
     * Latest GetImages run. onStop keeps it so it can cancel the run, and onStart checks it to
     * tell whether the run was cancelled.
     */
    AsyncTask task;
    /**
     * Raw response of the last fetch. onPostExecute shows the failure message only while this is
     * null.
     */
    String json;
    boolean isConnected;

    List<UrlDetails> detailsesList;
    private DatabaseHelper databaseHelper = null;
    public GridViewFragment(){}

    /**
     * The strings go into the argument bundle so they survive re-creation of the fragment;
     * onCreate reads them back under the same keys.
     */
    public static GridViewFragment newInstance(final String msg, String title,String check,String extenshioncheck){
        GridViewFragment griddViewFragment=new GridViewFragment();
        Bundle bundle=new Bundle();
        bundle.putString("msg",msg);
        bundle.putString("title",title);
        bundle.putString("check",check);
        bundle.putString("extenshioncheck",extenshioncheck);
        griddViewFragment.setArguments(bundle);
        return griddViewFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all four fields stay null. onCreateView calls check.equals, so the
        // fragment has to be made through newInstance.
        if(getArguments()!=null){
            param=getArguments().getString("msg");
            title=getArguments().getString("title");
            check=getArguments().getString("check");
            extenshioncheck=getArguments().getString("extenshioncheck");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        View view=inflater.inflate(R.layout.fragment_three, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar=view.findViewById(R.id.progressBar1);
        // For example, check "2" gives rows of three images, while "1" or any other value gives
        // rows of two.
        if(check.equals("2")) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        else
        {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }
        nointernet=view.findViewById(R.id.nointernet);
        // The failure message and both buttons stay hidden until a fetch fails or the retry button
        // finds no network.
        nointernet.setVisibility(View.GONE);

        // Set up AdMob banner ad.
        View adContainer = view.findViewById(R.id.adMobView);
        // The banner gets its adaptive size from getAdSize before the ad loads.
        AdView adMobView = new AdView(getContext());
        adMobView.setAdSize(getAdSize());
        adMobView.setAdUnitId(BuildConfig.cat_Activity_banner_ad_unit_id);
        ((RelativeLayout) adContainer).addView(adMobView);

        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(BuildConfig.load_interstitial);

        Bundle extras = new Bundle();
        // With non-personalized consent, both the banner and the interstitial request carry the
        // "npa" = "1" extra for the AdMob adapter; otherwise plain requests are sent.
        if (ConsentInformation.getInstance(getActivity()).getConsentStatus().equals(ConsentStatus.NON_PERSONALIZED)) {
            extras.putString("npa", "1");
            Log.d("eucon","Nop");
            adMobView.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build());
            // load interstitial ad
            mInterstitialAd.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build());
        } else {
            //request regular ads
            Log.d("eucon","Pp");
            adMobView.loadAd(new AdRequest.Builder().build());
            // load interstitial ad
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        offline=view.findViewById(R.id.offline);
        retry=view.findViewById(R.id.retry);

        offline.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);

        Log.d("check451",""+param);
        Log.d("check451",""+title);
        Log.d("check451","yes");
        // The fetch starts together with the view, and onPostExecute fills the grid with its
        // result.
        task = new GetImages().execute();



        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The tapped position is kept here because a tap that shows an ad opens the pager
                // later, from onAdClosed.
                pos=position;



                // Positions 3, 6, 9 and so on try the interstitial, and position 0 never does. For
                // example, 4 % 3 = 1 opens the pager at once, while 6 % 3 = 0 with 6 != 0 shows
                // the ad if one is loaded.
                if(position%3==0 && position!=0) {
                    Log.d("check","yes");
                    if (mInterstitialAd.isLoaded()) {
                        Toast.makeText(getActivity(), R.string.loading, Toast.LENGTH_SHORT).show();
                        Log.d("check","yes2");
                        // The ad shows 1200 ms after the loading toast. The pager is not opened
                        // here; onAdClosed opens it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mInterstitialAd.show();
                            }
                        },1200);
                    }
                    else
                    {
                        // No ad is loaded, so the pager opens directly with the same extras as an
                        // untouched position.
                        Intent intent=new Intent(getActivity(),ViewPagerOnlineAcivity.class);
                        intent.putStringArrayListExtra("data", arrayList);
                        Log.d("check4512",""+title);
                        // The position travels as a string under "key1". The extension value goes
                        // under "extensioncheck", which is spelled differently from the argument
                        // key.
                        intent.putExtra("key1",""+position);
                        intent.putExtra("title",""+title);
                        Log.d("check4512","yes"+check);
                        intent.putExtra("check",check);
                        intent.putExtra("extensioncheck",extenshioncheck);
                        startActivity(intent);

                    }
                }
                else
                {
                    Intent intent=new Intent(getActivity(),ViewPagerOnlineAcivity.class);
                    intent.putStringArrayListExtra("data", arrayList);
                    Log.d("check4512",""+title);
                    intent.putExtra("key1",""+position);
                    intent.putExtra("title",""+title);
                    Log.d("check4512","yes"+check);
                    intent.putExtra("extensioncheck",extenshioncheck);
                    intent.putExtra("check",check);
                    startActivity(intent);
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        // When the interstitial closes, the pager opens at pos, so a tap that showed an ad still
        // reaches the tapped item.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d("check4","yes");
                Intent intent=new Intent(getActivity(),ViewPagerOnlineAcivity.class);
                intent.putStringArrayListExtra("data", arrayList);
                Log.d("check4512",""+title);
                intent.putExtra("key1",""+pos);
                intent.putExtra("title",""+title);
                Log.d("check4512","yes"+check);
                intent.putExtra("extensioncheck",extenshioncheck);
                intent.putExtra("check",check);
                startActivity(intent);
            }
        });

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The retry button first resets the screen to its loading state and then checks
                // for a network.
                progressBar.setVisibility(View.VISIBLE);
                nointernet.setVisibility(View.GONE);
                retry.setVisibility(View.GONE);
                offline.setVisibility(View.GONE);
                ConnectivityManager cm =(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo gives null when no network is active, so the null check
                // comes before isConnectedOrConnecting.
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnectedOrConnecting())
                {
                    // The progress bar is hidden here, but the new task's onPreExecute shows it
                    // again while fetching.
                    progressBar.setVisibility(View.GONE);
                    // A fresh task is created because an AsyncTask can run only once.
                    task = new GetImages().execute();
                }
                else
                {
                    // With no network, the message and both buttons come back after 200 ms, so the
                    // progress bar shows briefly first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            nointernet.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.VISIBLE);
                            offline.setVisibility(View.VISIBLE);
                        }
                    },200);
                }

            }
        });
        offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Opens the offline grid with the same category values, then finishes the host
                // activity so Back does not return to this online screen.
                Intent i=new Intent(getActivity(), OfflineGridviewActivity.class);
                i.putExtra("page",title);
                i.putExtra("urlParameter",param);
                i.putExtra("check",check);
                i.putExtra("extensioncheck",extenshioncheck);
                startActivity(i);
                getActivity().finish();
            }
        });

        return view;
    }


    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner.
     * For example, 1080 px at density 2.75 gives 1080 / 2.75 = 392.7, which the cast cuts to 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get Ad size
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }


    /**
     * Starts again a fetch that onStop cancelled, so the grid or the retry message still shows.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Only a task that onStop cancelled is started again. On the first start the task from
        // onCreateView is not cancelled, so no second fetch begins.
        if (task != null && task.isCancelled()) {
            task = new GetImages().execute();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(task!=null) {
            // A task that has already finished is left alone. cancel(true) may also interrupt the
            // background thread while it is waiting on the network.
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                Log.d("check78", "stop");
                task.cancel(true);
            }
        }

    }

    /**
     * The ORMLite helper is opened on first database use. onDestroy releases it only if it was
     * opened, which keeps each get paired with one release.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper =
                    OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    /**
     * onPreExecute hides the grid and shows progress on the UI thread. doInBackground fetches and
     * caches the paths off it, and onPostExecute shows either the grid or the failure message.
     */
    private class GetImages extends AsyncTask<String, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("check451","yes");
            Log.d("check451",""+recyclerView);
            Log.d("check451",""+progressBar);
            if(recyclerView!=null || progressBar!=null)
            {
                Log.d("check451","yes1");
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                nointernet.setVisibility(View.GONE);
            }
        }

        @Override
        protected Void doInBackground(String... arg0) {
            ServiceHandler serviceHandler = new ServiceHandler();

            List<NameValuePair> params = new ArrayList<>();
            // The category goes as "fname" and the build-time value BuildConfig.pass as "pass",
            // both posted to BuildConfig.baseUrl.
            params.add(new BasicNameValuePair("fname", param));
            params.add(new BasicNameValuePair("pass", BuildConfig.pass));
            // AsyncTasks run one at a time, so a cancelled fetch has ended before this one starts
            // the list again.
            arrayList.clear();
            // Any exception here, from the call, JSON parsing or the database, ends the loop.
            // Paths added before it stay in arrayList and still reach the grid.
            try {
                json = serviceHandler.makeServiceCall(BuildConfig.baseUrl, ServiceHandler.POST,params);
                Log.e("CheckArray3", "" + json);
                JSONObject jObjact = new JSONObject(json);
                // The response has to be an object holding an "images" array of objects, each with
                // "name" and "path" strings.
                JSONArray images = jObjact.getJSONArray("images");



                for (int i = 0; i < images.length(); i++)
                {
                    JSONObject c = images.getJSONObject(i);

                    // getString throws if "name" is missing, which ends the loop through the catch
                    // below.
                    c.getString("name");

                    String path = c.getString("path");
                    arrayList.add(path);
                    // Each path is kept once for the offline grid of this check.
                    Map<String, Object> row = new HashMap<>();
                    row.put("imageurl", path);
                    row.put("type", check);
                    // The match uses both columns, so the same path under a different check gets
                    // its own row.
                    detailsesList = getHelper().geUrlDao().queryForFieldValuesArgs(row);
                    if (detailsesList.isEmpty()) {
                        UrlDetails urlDetails = new UrlDetails();
                        urlDetails.imageurl = path;
                        urlDetails.type = check;
                        getHelper().geUrlDao().create(urlDetails);
                    }
                }

            } catch (Exception e)
            {
                e.printStackTrace();
                Log.e("CheckArray3", "" + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            Log.d("check451","yes");
            Log.d("check451",""+recyclerView);
            Log.d("check451",""+progressBar);
            Log.e("CheckArray3", "" + arrayList.size());
        // Only a null response counts as a failure. A response that came back but failed to parse
        // still shows the grid, holding whatever paths were collected, possibly none.
        if (json==null)
        {
            progressBar.setVisibility(View.GONE);
            nointernet.setVisibility(View.VISIBLE);

            // This text replaces the layout's default no-internet text for this failure.
            nointernet.setText("Too Slow Internet Connectivity ");

            retry.setVisibility(View.VISIBLE);
            offline.setVisibility(View.VISIBLE);
        }
        else {
            if (recyclerView != null || progressBar != null) {
                Log.d("check451", "yes1");
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // Each successful fetch gets a new adapter over the same arrayList, with check
                // passed along to it.
                RecyclerAdapterImage recyclerAdapterImage = new RecyclerAdapterImage(getContext(), arrayList, check);
                recyclerView.setAdapter(recyclerAdapterImage);
            }
        }

        }

    }

}
