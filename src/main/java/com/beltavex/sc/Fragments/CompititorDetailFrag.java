/*
 * Captures a competitor entry for one retailer: a type chosen from local competitor-type rows,
 * free-text details and a camera photo. The photo button checks that a type is chosen and that
 * storage permission is granted, then starts capture with request code 1003. onActivityResult
 * resolves the photo's path, decodes it at half size and deletes the file; with a bitmap in hand
 * it inserts the entry locally and starts UploadNewPSRRetailerMaster when online. No row is
 * written unless competitorImage holds a bitmap.
 */
package com.beltavex.sc.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.FileUtils;
import com.beltavex.sc.Utils.MediaHelper;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.task.UploadNewPSRRetailerMaster;

import java.io.File;

public class CompititorDetailFrag extends Fragment {
    private View rootView;
    private TextView sucess;
    String[]arr;
    Bitmap competitorImage;
    private ImageView image;
    private Spinner competitorType;
    private EditText details;
    private Button imageButton;
    private ArrayAdapter<String> spinnerArrayAdapter;
    private String retailerCode;
    /**
     * Keeps the retailer id in the arguments as well, so onCreate can restore it when the system
     * recreates the fragment with the no-argument constructor.
     */
    public CompititorDetailFrag(String id) {
        this.retailerCode = id;
        Bundle args = new Bundle();
        args.putString("retailerCode", id);
        setArguments(args);
    }

    public CompititorDetailFrag() {

    }

    private DatabaseConnection myDbHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) retailerCode = getArguments().getString("retailerCode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.compititor_detail_frag, container, false);
        competitorType=(Spinner)rootView.findViewById(R.id.competitor_spinner);
        details=(EditText)rootView.findViewById(R.id.details);
        imageButton=(Button)rootView.findViewById(R.id.imagebutton);
        image=(ImageView)rootView.findViewById(R.id.image);
        sucess=(TextView)rootView.findViewById(R.id.sucess);
        image.setVisibility(View.INVISIBLE);
        sucess.setVisibility(View.INVISIBLE);

        // Set on the host activity's window, so it affects the whole activity: the window pans for
        // the keyboard instead of resizing, keeping the details field in view.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validator()) {
                    // A false result returns without starting capture or showing a toast.
                    if (!MediaHelper.checkPermissionREAD_EXTERNAL_STORAGE(getActivity()))
                        return;
                   // 1003 is the request code onActivityResult checks; the two values must stay
                   // equal.
                   MediaHelper.capturePhoto(CompititorDetailFrag.this,1003);
                }
                else
                    Toast.makeText(getActivity(),"Please select Type",Toast.LENGTH_LONG).show();
            }
        });
        // Assigned before fromLocal, which queries through it.
        myDbHelper = DatabaseConnection.getInstance(getActivity());
        fromLocal();
        return rootView;
    }

    /**
     * False only when the selected spinner text is exactly "SELECT"; any other type passes.
     */
    public boolean validator() {
         if (competitorType.getSelectedItem().toString().equals("SELECT")) {
            return false;
        }
        else
            return true;

    }



    /**
     * Copies column 0 of each competitor-type row into arr in cursor order. With no rows the user
     * is told to connect, and the spinner gets no adapter.
     */
    private void fromLocal() {
        Cursor cursor = myDbHelper.getCompetitorType();
        cursor.moveToFirst();
        int rowCount = cursor.getCount();
        arr = new String[rowCount];
        for (int row = 0; row < rowCount; row++) {

            arr[row] = cursor.getString(0);
            cursor.moveToNext();
        }
        if(rowCount==0)
        Toast.makeText(getContext(),"Connect to internet to fetch details ",Toast.LENGTH_SHORT).show();
        else {
            spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arr);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            competitorType.setAdapter(spinnerArrayAdapter);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultDate) {

        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 1003)
            {
                // The result Intent or its data can be null, for example when the camera wrote to
                // a preset output Uri; MediaHelper's pending Uri is used instead.
                Uri contentUri = (resultDate == null? null : resultDate.getData());
                if (contentUri == null)
                    contentUri = MediaHelper.obtainPendingUri();

                if (contentUri != null) {
                    Log.d("CompetitorDetail", "contentUri=====" + contentUri);
                    String photoFile = MediaHelper.getAbsolutePathFromURI(getActivity(), contentUri);
                    Log.d("CompetitorDetail", "photoFile=====" + photoFile);

                    if (!TextUtils.isEmpty(photoFile)) {
                        File file = new File(photoFile);
                        Log.d("CompetitorDetail", "File=====" + file);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 2 halves each side, so a 4000x3000 photo decodes to
                        // 2000x1500, a quarter of the pixels and memory.
                        options.inSampleSize = 2;
                        competitorImage = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        // The file is deleted once decoded; only the in-memory bitmap is kept and
                        // later stored.
                        if (file.exists())
                            FileUtils.deleteFile(file);
                    }
                }
                // competitorImage is a field, so it keeps its value from any earlier capture in
                // this fragment instance.
                if (competitorImage !=null){
                    SharedPreferences myPrefs = getActivity().getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
                    String userid = myPrefs.getString("usercode", "");
                    String username = myPrefs.getString("usercode", "");
                    String usermode = myPrefs.getString("userType", "");
                    SharedPreferences preferences = getActivity().getSharedPreferences("PSrSelected", Context.MODE_PRIVATE);
                    String perSalesCode = preferences.getString("psrcode", "");

                    // these user types record the data under the selected PSR code
                    if (usermode.equals("11") || usermode.equals("12") || usermode.equals("13") ||  usermode.equals("14") ) {
                        userid = perSalesCode;
                    }
                    // username stays the user's own code while userid may be the PSR code; the
                    // details text may be empty, since only the type is checked.
                    myDbHelper.insertCompetitorDetail(competitorType.getSelectedItem().toString(), details.getText().toString(),competitorImage,userid,username,retailerCode);

                    // The row is saved before the connectivity check, so it stays in the local
                    // table when no network is available.
                    boolean connected = Util.isNetworkAvailable(getActivity());
                    if (connected){
                        new UploadNewPSRRetailerMaster(getActivity(), myPrefs).execute();
                    }

                    Toast.makeText(getActivity(),"Data saved Successful",Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Passed to the base class for every result, after this fragment's own handling.
        super.onActivityResult(requestCode, resultCode, resultDate);
    }

}
