/*
 * Shows a swipeable pager of remote images whose URLs arrive in the launching intent, and lets the
 * user favourite, share or save the image on screen. Each of those three actions has its own
 * interstitial: if that ad is loaded it is shown and the action runs from the ad's onAdClosed,
 * otherwise the action runs at once. Favourites are DesignDetails rows matched on the "image url"
 * column plus a local copy written through Glide, and onPageScrolled keeps checkstaron, imageUrl
 * and position1 in step with the visible page for the click and ad handlers to read. A background
 * task fetches a promotion into static fields that onBackPressed reads before closing, and the
 * fifteenth page selection may open a rate dialog.
 */
package brinoria.com.gatedesign.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import brinoria.com.gatedesign.Adopter.ADopterViewPagerOnline;
import brinoria.com.gatedesign.BuildConfig;
import brinoria.com.gatedesign.Check.CheckArraylist;
import brinoria.com.gatedesign.Other.ImageViewTouchViewPager;
import brinoria.com.gatedesign.R;
import brinoria.com.gatedesign.data.DatabaseHelper;
import brinoria.com.gatedesign.data.DesignDetails;
import brinoria.com.gatedesign.json.JSONParser;
import brinoria.com.gatedesign.json.ServiceHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ViewPagerOnlineAcivity extends AppCompatActivity {
    /**
     * Custom pager; its adapter is built from data in onCreate, and getCurrentItem picks the URL
     * that save and share act on.
     */
    ImageViewTouchViewPager mViewPager;
    Button share, save, star;
    LinearLayout starLayout;
    ImageView imageView;
    /**
     * Last position reported by onPageScrolled; the favourite path that runs after the rate
     * interstitial closes passes it to favdownload.
     */
    int position1;
    /**
     * Created lazily by getHelper and released in onDestroy; null means no helper is currently
     * held.
     */
    private DatabaseHelper databaseHelper = null;
    private Dao<DesignDetails, Integer> designDetailses;
    /**
     * Result of the latest "image url" query; its first element decides checkstaron.
     */
    private List<DesignDetails> detailsesList;
    /**
     * Star state for the visible page, set in onPageScrolled and after each toggle: 1 means a row
     * exists with fav true, 2 means a row exists with fav false, 3 means no row. Being static, it
     * is shared by every instance of this activity.
     */
    static int checkstaron;
    /**
     * Image URLs in pager order, replaced by the "data" extra in onCreate and set to null in
     * onBackPressed.
     */
    ArrayList<String> data = new ArrayList<>();
    ADopterViewPagerOnline pageViewAdopter;
    String imageUrl;
    /**
     * The image loader singleton, used by mytask to fetch the promotion image.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * postion is written by favdownload with the position it was given, and the new-row branches
     * read it back to pick the URL stored in the row.
     */
    int dnowloadcheck, postion;
    /**
     * mInterstitialAd gates sharing, shareinterstitialAd gates saving and rateInterstitialAd gates
     * the star toggle; each one's AdListener runs the gated action when the ad closes.
     */
    InterstitialAd mInterstitialAd, shareinterstitialAd, rateInterstitialAd;
    /**
     * Page selections seen by this instance; the rate dialog is only considered when this reaches
     * 15.
     */
    int pageSelections = 0;
    /**
     * The "MyPref" store, read in onBackPressed for the count and list of packages already
     * promoted.
     */
    SharedPreferences pref;
    /**
     * The "lastPage" store holding the rate-dialog state: int "check" becomes 1 once the user
     * accepts, and "lastShownDate" records the day "later" was pressed. Its "check" key is
     * separate from the "check" key in pref.
     */
    public SharedPreferences prefs;
    public String MY_PREFS_NAME = "lastPage";
    public String lastShownDate;
    /**
     * Dialog returned by builder.show(); the two dialog buttons dismiss it through this field.
     */
    public AlertDialog ad = null;
    public String pckgename;
    /**
     * extensioncheck becomes the file suffix in download; wallpapercheck is only logged.
     */
    String wallpapercheck, extensioncheck;
    /**
     * Set by mytask from the promotion response and read by onBackPressed. Being static, they
     * outlive this instance, so later instances see the last fetched values.
     */
    static String link, img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager_online_acivity);
        // The loader must be initialised before mytask calls displayImage.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Each interstitial takes its ad unit ID from BuildConfig and starts loading here, so
        // isLoaded may already be true when a button is first tapped.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(BuildConfig.fav_more_interstitial);
        shareinterstitialAd = new InterstitialAd(this);
        shareinterstitialAd.setAdUnitId(BuildConfig.fav_share_interstitial);
        rateInterstitialAd = new InterstitialAd(this);
        rateInterstitialAd.setAdUnitId(BuildConfig.fav_rate_interstitial);
        // An "npa" value of "1" in the AdMob network extras asks for non-personalized ads; the
        // bundle is attached only when the stored consent status is NON_PERSONALIZED, and every
        // other status sends plain requests.
        Bundle extras = new Bundle();
        if (ConsentInformation.getInstance(this).getConsentStatus().equals(ConsentStatus.NON_PERSONALIZED)) {
            extras.putString("npa", "1");
            Log.d("eucon", "Nop");
            mInterstitialAd.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build());
            shareinterstitialAd.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build());
            rateInterstitialAd.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build());

        } else {
            Log.d("eucon", "Pp");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            shareinterstitialAd.loadAd(new AdRequest.Builder().build());
            rateInterstitialAd.loadAd(new AdRequest.Builder().build());

        }

        // Two separate preference files: pref for promotion bookkeeping, prefs for the rate
        // dialog.
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        lastShownDate = prefs.getString("lastShownDate", "67");
        pckgename = getPackageName();
        // Up navigation is handled by onSupportNavigateUp, which routes through onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mViewPager = findViewById(R.id.pager);
        share = findViewById(R.id.share);
        save = findViewById(R.id.dwonload);
        star = findViewById(R.id.star1);
        starLayout = findViewById(R.id.star);

        imageView = findViewById(R.id.imageloader);
        // Hidden target for the promotion image; loading into it is how mytask learns that the
        // image has downloaded.
        imageView.setVisibility(View.INVISIBLE);
        Intent intent = getIntent();
        // isConnected is true while a network is connected or connecting; a null active network
        // counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        CheckArraylist.setAdshow();
        Log.d("yes5", "" + CheckArraylist.getAdshow());
        // The promotion fetch runs at most once per CheckArraylist state: only after more than 3
        // counted visits (setAdshow adds one per visit), when the cache flag is 0, and while
        // the device is online. The flag is set to 1 straight away to block re-entry.
        if (CheckArraylist.getAdshow() > 3 && CheckArraylist.getCachecheck() == 0 && isConnected) {
            Log.d("yes5", "entry");
            // The fetch runs on a background thread; its result reaches onBackPressed only through
            // the static fields and CheckArraylist.
            new mytask().execute();
            CheckArraylist.setCachecheck(1);

        }
        // The "data" extra must be present: a missing one leaves data null and data.size() below
        // throws.
        data = intent.getStringArrayListExtra("data");
        extensioncheck = intent.getStringExtra("extensioncheck");
        Log.d("kay5", "" + data.size());
        pageViewAdopter = new ADopterViewPagerOnline(this, data);
        mViewPager.setAdapter(pageViewAdopter);


        setTitle(intent.getStringExtra("title"));
        // "key1" carries the starting page as a decimal string; a missing or non-numeric value
        // throws NumberFormatException here.
        int key = Integer.parseInt(intent.getStringExtra("key1"));

        wallpapercheck = intent.getStringExtra("check");

        // Must follow setAdapter, since the pager can only move to a page its adapter provides.
        mViewPager.setCurrentItem(key);

        Log.d("check4512", "view" + wallpapercheck);
        Log.d("kay2", "" + mViewPager.getCurrentItem());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int check = 0;

            @Override
            public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
                try {
                    imageUrl = data.get(position);
                    position1 = position;
                    // Reset before the query; if the query throws, the branches below still run on
                    // whatever detailsesList last held.
                    checkstaron = 0;
                    designDetailses = getHelper().getDesignDao();
                    // The column name "image url" must match the DesignDetails mapping; the same
                    // name is used for every lookup and update in this class.
                    detailsesList = designDetailses.queryForEq("image url", imageUrl);


                } catch (Exception e) {

                }
                // Example: a URL saved as a favourite has a row with fav true, giving state 1 and
                // the filled star; a row with fav false gives state 2 and no row gives state 3,
                // both with the empty star.
                if (detailsesList.size() > 0) {
                    if (detailsesList.get(0).fav) {
                        checkstaron = 1;
                        star.setBackgroundResource(R.drawable.ys);

                    } else {
                        checkstaron = 2;
                        star.setBackgroundResource(R.drawable.ws);
                    }
                } else {
                    checkstaron = 3;
                    star.setBackgroundResource(R.drawable.ws);
                }

                // A fresh listener is installed on each scroll callback; it captures this call's
                // position, which the state 2 and 3 branches pass to favdownload.
                starLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With the rate ad loaded, the tap only shows the ad, and the toggle
                        // happens later in rateInterstitialAd's onAdClosed.
                        if (rateInterstitialAd.isLoaded()) {
                            rateInterstitialAd.show();
                        } else {

                            Log.d("check8857", "yes" + checkstaron);
                            // State 1: clears fav but keeps the row and its local file, so a later
                            // re-favourite can reuse the stored copy.
                            if (checkstaron == 1) {
                                Log.d("check8857", "yes1");

                                try {
                                    designDetailses = getHelper().getDesignDao();
                                    UpdateBuilder<DesignDetails, Integer> updateBuilder = designDetailses.updateBuilder();
                                    updateBuilder.where().eq("image url", imageUrl);
                                    // The update matches by URL, so every row holding this URL
                                    // changes together.
                                    updateBuilder.updateColumnValue("fav", false);
                                    updateBuilder.update();
                                    star.setBackgroundResource(R.drawable.ws);
                                    checkstaron = 2;
                                    Toast.makeText(ViewPagerOnlineAcivity.this, R.string.favremove, Toast.LENGTH_SHORT).show();

                                } catch (Exception e) {

                                }


                            } else if (checkstaron == 2) {
                                Log.d("check8857", "yes2");

                                try {
                                    UpdateBuilder<DesignDetails, Integer> updateBuilder;
                                    updateBuilder = designDetailses.updateBuilder();
                                    designDetailses = getHelper().getDesignDao();
                                    detailsesList = designDetailses.queryForEq("image url", imageUrl);
                                    // In state 2 a row exists, so get(0) has an element;
                                    // imageaddress is the path an earlier favdownload returned.
                                    File file = new File(detailsesList.get(0).imageaddress);
                                    long length = file.length();

                                    Log.d("kay3url", "" + length);
                                    // Example: a stored copy of 48000 bytes only flips fav back to
                                    // true, while a length of 0 also rewrites "image address" with
                                    // the new path.
                                    if (length > 0) {
                                        updateBuilder.where().eq("image url", imageUrl);
                                        updateBuilder.updateColumnValue("fav", true);
                                        updateBuilder.update();
                                        star.setBackgroundResource(R.drawable.ys);
                                        checkstaron = 1;
                                        Toast.makeText(ViewPagerOnlineAcivity.this, R.string.favadd, Toast.LENGTH_SHORT).show();
                                        Log.d("kay3", "notnull");
                                    } else {
                                        // favdownload returns the destination path at once, while
                                        // the copy finishes later in Glide's callback. The row
                                        // therefore points at a file that may not exist yet, or
                                        // may never be written if the download fails. Without
                                        // storage permission it returns "" and nothing changes.
                                        String s = favdownload(imageUrl, position);
                                        if (s.isEmpty()) {
                                            return;
                                        }

                                        updateBuilder.where().eq("image url", imageUrl);
                                        updateBuilder.updateColumnValue("fav", true);
                                        updateBuilder.updateColumnValue("image address", s);

                                        updateBuilder.update();
                                        star.setBackgroundResource(R.drawable.ys);
                                        checkstaron = 1;
                                        Toast.makeText(ViewPagerOnlineAcivity.this, R.string.favadd, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Log.d("key3", "" + e);
                                }


                            } else if (checkstaron == 3) {
                                Log.d("check8857", "yes3");
                                String s = favdownload(imageUrl, position);
                                if (s.isEmpty()) {
                                    return;
                                }
                                DesignDetails details = new DesignDetails();
                                // favdownload has just set postion to position, so this is
                                // data.get(position); for position 4 the row stores data.get(4).
                                details.imageurl = data.get(postion);
                                details.fav = true;
                                details.imageaddress = s;
                                try {
                                    // If create throws, the error is swallowed and the star still
                                    // turns filled for this session.
                                    getHelper().getDesignDao().create(details);
                                } catch (Exception e) {

                                }
                                star.setBackgroundResource(R.drawable.ys);
                                checkstaron = 1;
                                Toast.makeText(ViewPagerOnlineAcivity.this, R.string.favadd, Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                });

            }

            @Override
            public void onPageSelected(int position) {
                // pageSelections counts for this activity instance only. The rate dialog is
                // considered once, on exactly the 15th selection, and never again until the
                // activity is recreated.
                pageSelections++;
                Log.d("swif", "" + pageSelections);
                if (pageSelections == 15) {
                    // Builds a day key: getDate is the day of the month, getMonth is zero-based
                    // and gets 1 added, and getYear counts years since 1900. Two reads on the same
                    // calendar day give the same string, which is all the comparison needs.
                    Date c = Calendar.getInstance().getTime();
                    String check = c.getDate() + "/" + (c.getMonth() + 1) + "/" + c.getYear();
                    // Re-read here because the "later" button may have stored a new date since
                    // onCreate.
                    prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                    lastShownDate = prefs.getString("lastShownDate", "67");
                    int check2 = prefs.getInt("check", 0);
                    Log.d("check45", "" + lastShownDate);
                    Log.d("check45", "" + check2);
                    Log.e("StringPut", "Get : " + check);
                    // Shown only while "check" is still 0 and the stored date differs from today,
                    // so pressing "later" hides the dialog for the rest of that day.
                    if (check2 == 0 && !check.equals(lastShownDate)) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(ViewPagerOnlineAcivity.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.dialog_rate, null);
                        // Not cancelable, so only the two buttons can close it, and each button
                        // records a choice.
                        builder.setCancelable(false);
                        Button yesButton = dialogView.findViewById(R.id.yesButton);
                        Button laterButton = dialogView.findViewById(R.id.laterButton);
                        builder.setView(dialogView);

                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Writing 1 to "check" stops the dialog from ever passing the test
                                // above again.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("check", 1);
                                editor.apply();
                                // Tries the store's market scheme first; when no app handles it,
                                // the ActivityNotFoundException branch opens the same listing as a
                                // web page.
                                Uri uri = Uri.parse("market://details?id=" + pckgename);
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                // NO_HISTORY keeps the store screen out of the back stack, and
                                // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + pckgename)));
                                }

                                ad.dismiss();

                            }
                        });

                        laterButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Date c = Calendar.getInstance().getTime();
                                String check = c.getDate() + "/" + (c.getMonth() + 1) + "/" + c.getYear();
                                Log.d("check45", "" + check);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("lastShownDate", check);
                                Log.e("StringPut", "Put : " + check);
                                editor.apply();
                                // remember today's date and close the dialog
                                ad.dismiss();


                            }
                        });

                        // show() builds and displays the dialog and returns it, so ad is set
                        // before either button can be tapped.
                        ad = builder.show();


                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Share runs shring directly, or shows mInterstitialAd and lets that ad's onAdClosed call
        // shring.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    shring();
                }


            }
        });


        // Save downloads the current page directly or after shareinterstitialAd closes; an empty
        // path means permission was missing and a request is already pending, so no toast is
        // shown.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareinterstitialAd.isLoaded()) {
                    shareinterstitialAd.show();
                } else {
                    String imgurl = data.get(mViewPager.getCurrentItem());
                    String s = download(imgurl);
                    if (!s.isEmpty()) {
                        Toast.makeText(ViewPagerOnlineAcivity.this, "" + s, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Repeats the star state machine once the rate ad closes, reading checkstaron, imageUrl
        // and position1 as the last onPageScrolled call left them. Nothing in this class reloads
        // rateInterstitialAd.
        rateInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d("check8857", "yes" + checkstaron);
                // Same three branches as the click handler, except that favdownload receives
                // position1 instead of a captured position.
                if (checkstaron == 1) {
                    Log.d("check8857", "yes1");

                    try {
                        designDetailses = getHelper().getDesignDao();
                        UpdateBuilder<DesignDetails, Integer> updateBuilder = designDetailses.updateBuilder();
                        updateBuilder.where().eq("image url", imageUrl);
                        updateBuilder.updateColumnValue("fav", false);
                        updateBuilder.update();
                        star.setBackgroundResource(R.drawable.ws);
                        checkstaron = 2;
                        Toast.makeText(ViewPagerOnlineAcivity.this, R.string.favremove, Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {

                    }


                } else if (checkstaron == 2) {
                    Log.d("check8857", "yes2");

                    try {
                        UpdateBuilder<DesignDetails, Integer> updateBuilder;
                        updateBuilder = designDetailses.updateBuilder();
                        designDetailses = getHelper().getDesignDao();
                        detailsesList = designDetailses.queryForEq("image url", imageUrl);
                        File file = new File(detailsesList.get(0).imageaddress);
                        long length = file.length();

                        Log.d("kay3url", "" + length);
                        if (length > 0) {
                            updateBuilder.where().eq("image url", imageUrl);
                            updateBuilder.updateColumnValue("fav", true);
                            updateBuilder.update();
                            star.setBackgroundResource(R.drawable.ys);
                            checkstaron = 1;
                            Toast.makeText(ViewPagerOnlineAcivity.this, R.string.favadd, Toast.LENGTH_SHORT).show();
                            Log.d("kay3", "notnull");
                        } else {
                            String s = favdownload(imageUrl, position1);
                            if (s.isEmpty()) {
                                return;
                            }

                            updateBuilder.where().eq("image url", imageUrl);
                            updateBuilder.updateColumnValue("fav", true);
                            updateBuilder.updateColumnValue("image address", s);

                            updateBuilder.update();
                            star.setBackgroundResource(R.drawable.ys);
                            checkstaron = 1;
                            Toast.makeText(ViewPagerOnlineAcivity.this, R.string.favadd, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.d("key3", "" + e);
                    }


                } else if (checkstaron == 3) {
                    Log.d("check8857", "yes3");
                    String s = favdownload(imageUrl, position1);
                    if (s.isEmpty()) {
                        return;
                    }
                    DesignDetails details = new DesignDetails();
                    details.imageurl = data.get(postion);
                    details.fav = true;
                    details.imageaddress = s;
                    try {
                        getHelper().getDesignDao().create(details);
                    } catch (Exception e) {

                    }
                    star.setBackgroundResource(R.drawable.ys);
                    checkstaron = 1;
                    Toast.makeText(ViewPagerOnlineAcivity.this, R.string.favadd, Toast.LENGTH_SHORT).show();

                }


            }
        });


        // Both listeners carry out the action the ad deferred, on the page that is current when
        // the ad closes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                shring();
            }
        });
        shareinterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                String imgurl = data.get(mViewPager.getCurrentItem());
                String s = download(imgurl);
                if (!s.isEmpty()) {
                    Toast.makeText(ViewPagerOnlineAcivity.this, "" + s, Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    void whatappshring() {
        String imgurl = data.get(mViewPager.getCurrentItem());
        String name1 = getString(R.string.app_name);


        if (isStoragePermissionGranted() == true) {
            // The folder is named after the app_name string inside public external storage and is
            // created on first use.
            File root = new File(Environment.getExternalStoragePublicDirectory("" + name1).getAbsolutePath());
            File file = new File("" + root);
            if (!file.exists()) {
                file.mkdirs();
            }
            // A fixed name, so every share overwrites the previously shared file.
            File file1 = new File(Environment.getExternalStoragePublicDirectory("" + name1).getAbsolutePath() + "/Sharinggif.gif");
            try {
                // Glide downloads into its own cache asynchronously; submit() returns at once, and
                // the listener copies the file and starts the share on completion.
                Glide.with(ViewPagerOnlineAcivity.this)
                        .download(imgurl)
                        .listener(new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                Log.d("check87548", "fail");
                                Toast.makeText(ViewPagerOnlineAcivity.this, "2131689555", Toast.LENGTH_SHORT).show();

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                Log.d("check87548", "" + resource);
                                // The copy uses a 500 KB buffer and closes both streams. An
                                // IOException part way through still leads on to sharing a
                                // partial file.
                                try (InputStream in = new FileInputStream(resource);
                                     OutputStream out = new FileOutputStream(file1)) {
                                    byte buf[] = new byte[512000];
                                    int len;
                                    while ((len = in.read(buf)) != -1) {
                                        out.write(buf, 0, len);
                                    }
                                } catch (IOException e) {

                                }
                                Log.d("check87548", "" + file1.getAbsolutePath());
                                Log.d("check87548", "" + String.valueOf(file1));
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/*");
                                Uri uri;
                                // From Android N, passing a file URI to another app throws, so a
                                // FileProvider content URI is used. Its authority is the package
                                // name plus ".my.package.name.provider" and must match a provider
                                // declared with that authority.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplication(), getApplication().getPackageName() + ".my.package.name.provider", file1);
                                } else {
                                    uri = Uri.fromFile(file1);
                                }

                                intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                // setPackage limits the chooser to that single app; if it is not
                                // installed, nothing matches.
                                intent.setPackage("com.whatsapp");
                                // Grants the receiving app read access to the content URI.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(intent, "Share Gif"));

                                // Returning false lets Glide go on delivering the result to its
                                // target as usual.
                                return false;
                            }
                        })
                        .submit();
            } catch (Exception e) {
                Log.d("check874", "" + e.getMessage());
            }
        }
    }

    /**
     * Same flow as whatappshring, except that it sends type image/gif to a different fixed target
     * package.
     */
    void fbshring() {
        String imgurl = data.get(mViewPager.getCurrentItem());
        String name1 = getString(R.string.app_name);


        if (isStoragePermissionGranted() == true) {
            File root = new File(Environment.getExternalStoragePublicDirectory("" + name1).getAbsolutePath());
            File file = new File("" + root);
            if (!file.exists()) {
                file.mkdirs();
            }
            File file1 = new File(Environment.getExternalStoragePublicDirectory("" + name1).getAbsolutePath() + "/Sharinggif.gif");
            try {
                Glide.with(ViewPagerOnlineAcivity.this)
                        .download(imgurl)
                        .listener(new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                Log.d("check87548", "fail");
                                Toast.makeText(ViewPagerOnlineAcivity.this, "2131689555", Toast.LENGTH_SHORT).show();

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                Log.d("check87548", "" + resource);
                                try (InputStream in = new FileInputStream(resource);
                                     OutputStream out = new FileOutputStream(file1)) {
                                    byte buf[] = new byte[512000];
                                    int len;
                                    while ((len = in.read(buf)) != -1) {
                                        out.write(buf, 0, len);
                                    }
                                } catch (IOException e) {

                                }
                                Log.d("check87548", "" + file1.getAbsolutePath());
                                Log.d("check87548", "" + String.valueOf(file1));
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/gif");
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplication(), getApplication().getPackageName() + ".my.package.name.provider", file1);
                                } else {
                                    uri = Uri.fromFile(file1);
                                }

                                intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.setPackage("com.facebook.katana");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(intent, "Share Gif"));

                                return false;
                            }
                        })
                        .submit();
            } catch (Exception e) {
                Log.d("check874", "" + e.getMessage());
            }
        }
    }

    /**
     * Copies the current page's file to Sharinggif.gif and offers it, with a store link as text,
     * to the apps that accept ACTION_SEND with type image/gif. Without permission it does nothing
     * beyond the permission request.
     */
    void shring() {
        String imgurl = data.get(mViewPager.getCurrentItem());
        String name1 = getString(R.string.app_name);


        if (isStoragePermissionGranted() == true) {
            File root = new File(Environment.getExternalStoragePublicDirectory("" + name1).getAbsolutePath());
            File file = new File("" + root);
            if (!file.exists()) {
                file.mkdirs();
            }
            File file1 = new File(Environment.getExternalStoragePublicDirectory("" + name1).getAbsolutePath() + "/Sharinggif.gif");
            try {
                Glide.with(ViewPagerOnlineAcivity.this)
                        .download(imgurl)
                        .listener(new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                Log.d("check87548", "fail");
                                Toast.makeText(ViewPagerOnlineAcivity.this, "2131689555", Toast.LENGTH_SHORT).show();

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                Log.d("check87548", "" + resource);
                                try (InputStream in = new FileInputStream(resource);
                                     OutputStream out = new FileOutputStream(file1)) {
                                    byte buf[] = new byte[512000];
                                    int len;
                                    while ((len = in.read(buf)) != -1) {
                                        out.write(buf, 0, len);
                                    }
                                } catch (IOException e) {

                                }
                                Log.d("check87548", "" + file1.getAbsolutePath());
                                Log.d("check87548", "" + String.valueOf(file1));
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/gif");
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(getApplication(), getApplication().getPackageName() + ".my.package.name.provider", file1);
                                } else {
                                    uri = Uri.fromFile(file1);
                                }

                                intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
                                intent.putExtra(Intent.EXTRA_STREAM, uri);

                                // With no setPackage, the chooser lists all matching apps.
                                startActivity(Intent.createChooser(intent, "Share Gif"));

                                return false;
                            }
                        })
                        .submit();
            } catch (Exception e) {
                Log.d("check874", "" + e.getMessage());
            }
        }
    }

    /**
     * Returns the path of fav<postion>.gif at once and fills the file later from Glide's callback.
     * Example: postion 4 gives "<app folder>/fav4.gif". It returns "" without permission, which
     * every caller treats as a signal to do nothing.
     */
    String favdownload(String imgurl, final int postion) {
        String name1 = getString(R.string.app_name);
        String webaddress = "";
        // Stored so the new-row branches can read back the position that was used.
        this.postion = postion;
        if (isStoragePermissionGranted() == true) {
            File root = new File(Environment.getExternalStoragePublicDirectory("" + name1).getAbsolutePath());
            File file = new File("" + root);
            if (!file.exists()) {
                file.mkdirs();
            }
            File file1 = new File(Environment.getExternalStoragePublicDirectory("" + name1).getAbsolutePath() + "/fav" + postion + ".gif");
            // Computed before the download starts, so the caller gets the path even if the copy
            // later fails.
            webaddress = file1.getAbsolutePath();


            try {
                Glide.with(ViewPagerOnlineAcivity.this)
                        .download(imgurl)
                        .listener(new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                Toast.makeText(ViewPagerOnlineAcivity.this, "2131689555", Toast.LENGTH_SHORT).show();

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                Log.d("check87548", "" + resource);
                                try (InputStream in = new FileInputStream(resource);
                                     OutputStream out = new FileOutputStream(file1)) {
                                    byte buf[] = new byte[512000];
                                    int len;
                                    while ((len = in.read(buf)) != -1) {
                                        out.write(buf, 0, len);
                                    }
                                } catch (IOException ex) {
                                    // A failed copy is only logged; the path already returned
                                    // stays in the row.
                                    Log.d("check88", "io exce" + ex.getMessage());
                                }


                                return false;
                            }
                        })
                        .submit();
            } catch (Exception e) {
                Log.d("check88", "ex exce" + e.getMessage());
            }


        }
        return webaddress;

    }

    /**
     * This saves the current image under a millisecond timestamp name. The extension comes from
     * the "extensioncheck" extra, so a missing extra produces a ".null" suffix. The return value
     * is the path, shown to the user as a toast, or "" without storage permission.
     */
    String download(String imgurl) {
        String name1 = getString(R.string.app_name);
        String webaddress = "";
        Log.d("check87548", "" + imgurl);
        if (isStoragePermissionGranted() == true) {
            File root = new File(Environment.getExternalStoragePublicDirectory("" + name1).getAbsolutePath());
            File file = new File("" + root);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Example: extensioncheck "gif" gives "<app folder>/<current millis>.gif", so each
            // save gets its own name unless two saves land in the same millisecond.
            File file1 = new File(Environment.getExternalStoragePublicDirectory("" + name1).getAbsolutePath() + "/" + System.currentTimeMillis() + "." + extensioncheck);
            webaddress = file1.getAbsolutePath();


            try {
                Glide.with(ViewPagerOnlineAcivity.this)
                        .download(imgurl)
                        .listener(new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                Log.d("check87548", "fail");
                                Toast.makeText(ViewPagerOnlineAcivity.this, "2131689555", Toast.LENGTH_SHORT).show();

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                Log.d("check87548", "" + resource);
                                try (InputStream in = new FileInputStream(resource);
                                     OutputStream out = new FileOutputStream(file1)) {
                                    byte buf[] = new byte[512000];
                                    int len;
                                    // read returns -1 at the end of the stream, and each write
                                    // copies only the len bytes just read.
                                    while ((len = in.read(buf)) != -1) {
                                        out.write(buf, 0, len);
                                    }
                                } catch (IOException ex) {

                                }
                                String location = file1.getAbsolutePath();
                                Log.d("check87548", "" + location);
                                // From KitKat the single new file goes to the media scanner so
                                // galleries list it; older versions get a MEDIA_MOUNTED broadcast
                                // for the whole external storage.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    File f = new File(location);
                                    Uri contentUri = Uri.fromFile(f);
                                    mediaScanIntent.setData(contentUri);
                                    sendBroadcast(mediaScanIntent);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" +
                                            Environment.getExternalStorageDirectory()));
                                    sendBroadcast(intent);
                                }
                                Log.d("check87548", "yes");

                                Log.d("check87548", "yes1");


                                return false;
                            }
                        })
                        .submit();
            } catch (Exception e) {
                Log.d("check874", "" + e.getMessage());
            }


        }
        return webaddress;

    }

    /**
     * Returns true at once below API 23, where permissions are granted at install. From 23 a
     * missing grant starts the system request with code 1 and returns false, so the calling action
     * is dropped and the user must repeat it after granting.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("ContentValues", "Permission is granted");
                return true;
            } else {

                Log.v("ContentValues", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            Log.v("ContentValues", "Permission is granted");
            return true;
        }
    }

    /**
     * Only logs a grant; the try catches the empty arrays delivered when the request is
     * interrupted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.v("ContentValues", "Permission: " + permissions[0] + "was " + grantResults[0]);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Obtains the ORMLite helper through OpenHelperManager at most once per instance; onDestroy
     * makes the single matching releaseHelper call.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }

        return databaseHelper;
    }

    /**
     * Releasing and nulling only when a helper was obtained keeps the get and release calls
     * balanced.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    /**
     * May start PromotionAcvity before closing. It does so only when all of these hold: the
     * promotion image finished loading (cachecheck 2), promotioncheck is 0, link is set, differs
     * from this package and from "yes", matches none of the stored promotion entries, img is set
     * and the device is online.
     */
    @Override
    public void onBackPressed() {
        // Drops the URL list before leaving.
        data = null;
        Log.d("yes5", "yes");
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        int pro = CheckArraylist.getPromotioncheck();
        int cachecheck = CheckArraylist.getCachecheck();
        Log.d("chechr", "" + cachecheck);
        if (cachecheck == 2) {
            Log.d("chechrp", "" + pro);
            if (pro == 0) {
                Log.d("chechrp", "" + link);
                // String.matches treats its argument as a regular expression over the whole
                // string, so dots in package names match any character.
                if (link != null && !link.matches("" + getPackageName())) {
                    // packageCount defaults to 1, so with nothing stored only "promotion1" is
                    // checked; a null entry becomes the text "null" in the pattern.
                    int packageCount = pref.getInt("check", 1);
                    Log.d("yes51", "" + packageCount);
                    boolean alreadyPromoted = false;

                    // Example: packageCount 3 checks "promotion1", "promotion2" and "promotion3";
                    // any full match marks the link as already promoted.
                    for (int i = 1; i <= packageCount; i++) {
                        Log.d("yes51", "yes");
                        String promotedPackage = pref.getString("promotion" + i, null);

                        Log.d("yes51", "" + promotedPackage);
                        if (link.matches("" + promotedPackage)) {
                            Log.d("yes51", "" + link);
                            alreadyPromoted = true;
                        }
                    }
                    if (!alreadyPromoted) {
                        if (isConnected) {
                            Log.d("chechr", "" + link);
                            if (!link.matches("yes") && img != null) {
                                Intent intent = new Intent(this, PromotionAcvity.class);
                                intent.putExtra("link", link);
                                intent.putExtra("img", img);
                                startActivity(intent);
                            }
                        }


                    }
                }
            }

        }
        // The promotion activity, if started above, is launched before this activity finishes.
        finish();
        super.onBackPressed();

    }

    /**
     * Clears the app's cache directory recursively and swallows any exception.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first, because File.delete() only removes empty directories. It stops and
     * returns false at the first child that fails, and it also returns false for null or for a
     * path that is neither a directory nor a file.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Deletes every entry in the app's data directory, found as the parent of the cache directory,
     * except "lib"; the result for each entry is ignored.
     */
    public void clearApplicationData() {
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteDir(new File(appDir, s));
                    Log.i("TAG", "File /data/data/APP_PACKAGE/" + s + " DELETED");
                }
            }
        }
    }

    /**
     * Sends the toolbar up arrow through onBackPressed, so the promotion check also runs there.
     */
    @Override
    public boolean onSupportNavigateUp() {

        Log.d("check85", "yes");
        onBackPressed();
        return true;
    }

    /**
     * Fetches the promotion off the main thread. It POSTs the promotionname string as "name" to
     * BuildConfig.promotionurl, reads the first object of the returned JSON array into the static
     * link and img, then starts loading img into the hidden imageView.
     */
    class mytask extends AsyncTask<String, String, String> {
        JSONObject promotion = new JSONObject();
        JSONArray promotions = null;
        JSONParser jsonParser = null;
        /**
         * Caches the image in memory and on disk; the error drawable is shown for an empty URI or
         * a failed load.
         */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.bigerror)
                .showImageOnFail(R.drawable.bigerror)
                .showImageOnLoading(R.color.colorAccent)
                .build();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            // A fresh parser and object are made on each run, so no state carries over from an
            // earlier task.
            jsonParser = new JSONParser();
            promotion = new JSONObject();
            String name = getString(R.string.promotionname);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String url = BuildConfig.promotionurl;
            params.add(new BasicNameValuePair("name", name));
            ServiceHandler serviceClient = new ServiceHandler();
            String json = serviceClient.makeServiceCall(url,
                    ServiceHandler.POST, params);
            Log.d("check85", "" + url);
            Log.d("check85", "" + json);
            try {

                // The response must be a JSON array whose first object holds "link" and "image";
                // anything else throws, is printed, and leaves link, img and cachecheck as they
                // were.
                promotions = new JSONArray(json);
                promotion = promotions.getJSONObject(0);
                Log.d("yes5", "" + promotion);
                link = promotion.getString("link");
                img = promotion.getString("image");
                Log.d("check85", "" + link);
                Log.d("check85", "" + img);
                // displayImage returns at once; only onLoadingComplete moves cachecheck to 2, so a
                // failed image load keeps onBackPressed from showing the promotion.
                imageLoader.displayImage(img,
                        imageView, options, new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                CheckArraylist.setCachecheck(2);
                                Log.d("yes5", "" + CheckArraylist.getCachecheck());
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only logs, since the loading listener above already updates the state that
            // onBackPressed reads.
            Log.d("yes5", link + img);

        }
    }
}
