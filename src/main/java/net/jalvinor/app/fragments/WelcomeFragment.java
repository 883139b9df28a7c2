/*
 * A welcome-screen page that inflates one of four layouts, chosen by an integer stored in its
 * arguments.
 */
package net.jalvinor.app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.jalvinor.app.R;

@SuppressLint("ValidFragment")
public class WelcomeFragment extends Fragment {
    int layoutType;
    Boolean enabled = true;


    // Android recreates a fragment through this constructor and hands back its arguments.
    public WelcomeFragment() {
    }

    /**
     * Only layoutType is written to the arguments, so that is the value onCreateView relies on
     * after the fragment is recreated.
     */
    public WelcomeFragment(int layoutType, Boolean enabled) {
        this.layoutType = layoutType;
        this.enabled = enabled;
        Bundle arguments = new Bundle();
        arguments.putInt("layoutType", layoutType);
        setArguments(arguments);

    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is null unless the two-argument constructor or setArguments supplied a
        // Bundle, and a missing key reads as 0. Values outside 0 to 3 keep wl_0; for example, 5
        // inflates wl_0.
        layoutType = getArguments().getInt("layoutType");
        int tipe= R.layout.wl_0;
        if (layoutType==0){tipe=R.layout.wl_0; }
        if (layoutType==1){tipe=R.layout.wl_1; }
        if (layoutType==2){tipe=R.layout.wl_2; }
        if (layoutType==3){tipe=R.layout.wl_3; }



        return inflater.inflate(tipe, container, false);
    }

}
