/*
 * Records, for one retailer, whether branding and sampling are required, chosen from two YES/NO
 * spinners. Pressing submit writes a local row through DatabaseConnection with the acting user
 * code and, when a network is available, starts UploadNewPSRRetailerMaster; the row is written
 * first, so it is kept when offline. retailerCode reaches the fragment through its constructor and
 * is restored from the arguments in onCreate.
 */
package com.beltavex.sc.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.beltavex.sc.R;
import com.beltavex.sc.Utils.DatabaseConnection;
import com.beltavex.sc.Utils.Util;
import com.beltavex.sc.task.UploadNewPSRRetailerMaster;

public class BrandingFrag extends Fragment {
    private View rootView;
    private Button submit;
    private ArrayAdapter<String> spinnerArrayAdapter;
private Spinner Branding,Sampling;
    /**
     * Both spinners share this two-item array, so each starts on YES and always has a selected
     * item for submit to read.
     */
    String arr[] = {"YES","NO"};
    private String retailerCode;

    /**
     * Needed by the framework to recreate the fragment; retailerCode then comes from the
     * arguments, or stays null if none were set.
     */
    public BrandingFrag(){

    }

    /**
     * retailerCode is stored with every insert. It is kept in the arguments too, so a fragment the
     * system recreates with the no-argument constructor gets it back in onCreate.
     */
    public  BrandingFrag(String retailerCode){
        this.retailerCode = retailerCode;
        Bundle args = new Bundle();
        args.putString("retailerCode", retailerCode);
        setArguments(args);
    }
    DatabaseConnection myDbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) retailerCode = getArguments().getString("retailerCode");
    }

       @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.branding_frag, container, false);
        Branding = (Spinner)rootView.findViewById(R.id.branding_required);
        Sampling=(Spinner)rootView.findViewById(R.id.sampling_required);
        submit = (Button) rootView.findViewById(R.id.btnSubmit);
        spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, arr);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Branding.setAdapter(spinnerArrayAdapter);
        Sampling.setAdapter(spinnerArrayAdapter);
        // Uses the shared instance from getInstance, which every click reuses for its insert.
        myDbHelper = DatabaseConnection.getInstance(getActivity());

        // permitAll lifts the StrictMode checks for the UI thread from here on, for the whole
        // process and not only this fragment.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        submit.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v) {



               SharedPreferences myPrefs = getActivity().getSharedPreferences("Myprefs", Context.MODE_PRIVATE);
               String userid = myPrefs.getString("usercode", "");
               // username keeps the user's own code even when userid is swapped for the PSR code
               // below.
               String username = myPrefs.getString("usercode", "");
               String sales = myPrefs.getString("userid", "");
               String usermode = myPrefs.getString("userType", "");
               SharedPreferences preferences = getActivity().getSharedPreferences("PSrSelected", Context.MODE_PRIVATE);
               String perSalesCode = preferences.getString("psrcode", "");
               // these user types record the data under the selected PSR code
               if (usermode.equals("11") || usermode.equals("12") || usermode.equals("13") ||  usermode.equals("14") ) {
                   userid = perSalesCode;
               }
               // Stores the spinner text, "YES" or "NO", for each of the two questions, together
               // with the acting user code and the retailer.
               myDbHelper.insertBrandingFrag(Branding.getSelectedItem().toString(),Sampling.getSelectedItem().toString(),userid,username,retailerCode);
               boolean connected = Util.isNetworkAvailable(getActivity());
               if (connected){
                   new UploadNewPSRRetailerMaster(getActivity(), myPrefs).execute();
               }

                // Shown on every click, whether or not the upload was started.
                Toast.makeText(getActivity(),"Data Submitted",Toast.LENGTH_LONG).show();


       }
    });
        return rootView;
    }
}
