/*
 * Shows, without a network, the image paths cached in the local database for one type. newInstance
 * stores name, type and id as arguments, and onCreate reads them back. onCreateView queries the
 * UrlDetails rows whose "type" column equals type and copies their image URLs into arrayList in
 * query order. It binds them to a grid of three columns for type "2" and two otherwise, or shows a
 * toast asking for internet when there are no rows. A tap opens the pager activity with the whole
 * list and the tapped position, and the database helper is opened lazily and released in
 * onDestroy.
 */
package brinoria.com.gatedesign.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import brinoria.com.gatedesign.Activity.ViewPagerOnlineAcivity;
import brinoria.com.gatedesign.Adopter.RecyclerAdapterImage;
import brinoria.com.gatedesign.Model.ModelImage;
import brinoria.com.gatedesign.Other.RecyclerTouchListener;
import brinoria.com.gatedesign.R;
import brinoria.com.gatedesign.data.DatabaseHelper;
import brinoria.com.gatedesign.data.UrlDetails;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Spliterator;
import java.util.function.UnaryOperator;

public class OfflineFragment extends Fragment {
    /**
     * Image URLs handed to both the adapter and each pager intent; they must stay in the same
     * order so a position means the same item in both.
     */
    ArrayList<String> arrayList=new ArrayList<>();
    /**
     * Copied from the arguments in onCreate. type filters the database rows and picks the column
     * count, name becomes the pager title, and id is passed on as the extension value.
     */
    String name,type,id;
    ArrayList<ModelImage> urlmodelnew;
    public RecyclerView recyclerView;
    private List<UrlDetails> detailsesList;
    private Dao<UrlDetails, Integer> urlDetailsDao;
    private DatabaseHelper databaseHelper = null;

    public OfflineFragment(){}

    public static OfflineFragment newInstance(String name,String type,String id){
        OfflineFragment offlineFragment=new OfflineFragment();
        Bundle bundle=new Bundle();
        bundle.putString("name",name);
        bundle.putString("type",type);
        bundle.putString("id",id);
        offlineFragment.setArguments(bundle);
        return offlineFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            name=getArguments().getString("name");
            type=getArguments().getString("type");
            id=getArguments().getString("id");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_offline, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        // type has to be set through newInstance, because equals is called on it here.
        if(type.equals("2")) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        else
        {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }

        try {
            urlDetailsDao = getHelper().geUrlDao();
            Log.d("check855",""+type);
            // Reads only the rows cached under this type, the same type value the online grid
            // stores with each path.
            detailsesList = urlDetailsDao.queryForEq("type",type);
            Log.d("check855",""+detailsesList.size());
        }
        catch (Exception e)
        {
            Log.d("check5",""+e);
        }
        if(detailsesList==null)
        {
            useEmptyList();
        }
        // With no rows the grid gets no adapter and stays blank, apart from the toast.
        if(detailsesList.size()> 0) {
            Log.d("Check5875","yes"+detailsesList.size());
            urlmodelnew = new ArrayList<>();
            // The fragment keeps its list when its view is made again, so it is filled afresh.
            arrayList.clear();
            for(int i=0;i<detailsesList.size();i++)
            {
                // Only the URL of each row is kept, in the order the query returned them.
                arrayList.add(detailsesList.get(i).imageurl);
            }
            // The adapter gets type just as the online grid passes check, so both grids lay out
            // images the same way.
            RecyclerAdapterImage recyclerAdapterImage = new RecyclerAdapterImage(getActivity(), arrayList,type);

            recyclerView.setAdapter(recyclerAdapterImage);
        }
        else
        {
            Toast.makeText(getActivity(), R.string.internetneed,Toast.LENGTH_LONG).show();
        }


        // Unlike the online grid, no ad is shown, so every tap opens the pager at once.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position)
            {

                Intent intent=new Intent(getContext(),ViewPagerOnlineAcivity.class);
                intent.putStringArrayListExtra("data", arrayList);
                // The extras use the same keys as the online grid, so the pager reads both the
                // same way.
                intent.putExtra("key1",""+position);
                intent.putExtra("title",""+name);
                Log.d("check4512",""+type);
                intent.putExtra("check",type);
                // id goes under "extensioncheck", the key the online grid uses for its extension
                // value.
                intent.putExtra("extensioncheck",id);
                startActivity(intent);

            }

            @Override
            public void onLongClick(View view, int position)
            {

            }
        }));
        return view;
    }
    /**
     * The helper opens on first use, and onDestroy releases it only if it was opened, so gets and
     * releases stay paired.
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
    // Replaces a missing query result with an always-empty list.
    void useEmptyList()
    {
        detailsesList=new List<UrlDetails>() {
            @Override
            public int size() {
                // onCreateView reads only size() from this list, and 0 sends it to the toast
                // branch.
                return 0;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }

            @Override
            public boolean contains(Object o) {
                return false;
            }

            @NonNull
            @Override
            public Iterator<UrlDetails> iterator() {
                return null;
            }

            @NonNull
            @Override
            public Object[] toArray() {
                return new Object[0];
            }

            @NonNull
            @Override
            public <T> T[] toArray(@NonNull T[] a) {
                return null;
            }

            @Override
            public boolean add(UrlDetails urlDetails) {
                return false;
            }


            @Override
            public boolean remove(Object o) {
                return false;
            }

            @Override
            public boolean containsAll(@NonNull Collection<?> c) {
                return false;
            }

            @Override
            public boolean addAll(@NonNull Collection<? extends UrlDetails> c) {
                return false;
            }

            @Override
            public boolean addAll(int index, @NonNull Collection<? extends UrlDetails> c) {
                return false;
            }

            @Override
            public boolean removeAll(@NonNull Collection<?> c) {
                return false;
            }

            @Override
            public boolean retainAll(@NonNull Collection<?> c) {
                return false;
            }

            @Override
            public void clear() {

            }

            @Override
            public UrlDetails get(int index) {
                return null;
            }

            @Override
            public UrlDetails set(int index, UrlDetails element) {
                return null;
            }

            @Override
            public void add(int index, UrlDetails element) {

            }

            @Override
            public UrlDetails remove(int index) {
                return null;
            }

            @Override
            public int indexOf(Object o) {
                return 0;
            }

            @Override
            public int lastIndexOf(Object o) {
                return 0;
            }

            @Override
            public ListIterator<UrlDetails> listIterator() {
                return null;
            }

            @NonNull
            @Override
            public ListIterator<UrlDetails> listIterator(int index) {
                return null;
            }

            @NonNull
            @Override
            public List<UrlDetails> subList(int fromIndex, int toIndex) {
                return null;
            }

            @Override
            public void replaceAll(@NonNull UnaryOperator<UrlDetails> operator) {

            }

            @Override
            public void sort(@Nullable Comparator<? super UrlDetails> c) {

            }

            @NonNull
            @Override
            public Spliterator<UrlDetails> spliterator() {
                return null;
            }
        };
    }
}
